/*
 * Full-screen splash shown before the game. A key press swaps the first image for the box image,
 * and the next key press switches the display to the screen given to the constructor. The two
 * flags select what paint draws, and each image is released once it can no longer be shown.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SplashCanvas extends FullCanvas{
	// midlet, 游戏类
	MIDlet midlet;
	Displayable nextScreen;
	// 标示是哪张图片
	boolean showingPrompt = true;
	boolean showingBox  = false;
	// splash图片
	Image promptImage;
	Image boxImage;
	
	public SplashCanvas(MIDlet midlet, Displayable nextScreen) {
		try {
			this.midlet = midlet;
			this.nextScreen = nextScreen;
			promptImage = Image.createImage("/res/first.png"); 
			boxImage = Image.createImage("/res/box.png");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 绘图方法
	public void paint(Graphics g) {
		try {
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, getWidth(), getHeight()); 					
			g.setColor(0x000000);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));// 设置字体
			//画开始页中的图和 "按任意键继续 " 字符串
			if (showingPrompt) {
				g.drawImage(promptImage, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
				g.drawString("按任意键继续", getWidth() / 2, getHeight() - 3,
				Graphics.HCENTER | Graphics.BOTTOM);
			}
			//画游戏简介中的盒子和字符串
			if(showingBox){
				g.drawImage(boxImage, getWidth() / 2  , 30  , Graphics.HCENTER | Graphics.TOP);
				g.drawString("按任意键继续", getWidth() / 2, getHeight() - 3,Graphics.HCENTER | Graphics.BOTTOM);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	protected void keyPressed(int keyCode) {
		// 输出开始页面图片的话
		if (showingPrompt) {
			// 变为游戏简介
			showingPrompt = false;
			showingBox =true;
			// 重画游戏简介
			repaint();
			// The flag is cleared before the image is dropped, so the pending repaint never draws
			// the null prompt image.
			promptImage = null;
			System.gc();//Garbage Collection 的作用是寻找出那些没有用的对象，然后释放
			return;
		}
		// 输出游戏简介图片的话
		if(showingBox){
			boxImage = null;
			System.gc();
			// 进入游戏
			Display.getDisplay(midlet).setCurrent(nextScreen);
			return;
		}
		
	}
}
