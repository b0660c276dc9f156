/*
 * Overlay that shows the title or ending text and each stage's intro. mode selects what paint
 * draws: 1 the text, 3 the level image sliding in, 4 the character name over the still image. The
 * initial 6 and the 0 set by hideLevel draw nothing. show starts the slide, and timer event 2,
 * started by event 1, counts it down until the story text appears in the game's message box.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelIntro
  extends Sprite
{
  GameScreen game;

  Image levelImage;

  int mode = 6;

  int countdown = 50;

  public LevelIntro(GameScreen game) {
    this.game = game;
    this.visible = false;
  }

  public void show() {
    this.visible = true;
    this.mode = 3;
    this.levelImage = null;

    // countdown is also the image's x. It must start even, because event 2 subtracts 2 and only an
    // exact 0 ends the slide.
    this.countdown = 50;

    this.levelImage = ImageUtil.loadImage("level" + this.game.stage);
  }

  public void showTitle()
  {
    this.visible = true;
    this.mode = 1;
  }

  public void hideLevel() {
    this.mode = 0;
    this.game.stopTimer(this, 0);
  }

  public void onEvent(int event, int arg)
  {
    if (event == 1) {
      // Timer 2 repeats every 100 ms and is registered on game.intro rather than on this object.
      this.game.startTimer(this.game.intro, 2, 100);
    }
    else if (event == 2) {
      this.countdown -= 2;

      // Starting from 50, this takes 25 ticks, about 2.5 s, and moves the image from x 50 to 0.
      if (this.countdown == 0) {
        this.game.stopTimer(this.game.intro, 2);
        this.mode = 4;
        this.game.messageBox.setText(GameScreen.STORY_TEXTS[(this.game.stage - 1)]);
        this.game.messageBox.setWidth(80);
        this.game.messageBox.setHeight(100);
        this.game.messageBox.setPosition(GameScreen.SCREEN_WIDTH / 2 + 10, 70);
        this.game.messageBox.setVisible(true);
        this.game.messageBox.lineHeight = 0;
      }
    }
  }

  public void paint(Graphics g) {
    if (this.mode == 1) {
      // White (0xFFFFFF) bold small system text. allStagesCleared picks the ending lines over the
      // opening story.
      g.setColor(16777215);
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

      if (this.game.allStagesCleared) {
        g.drawString("你终于抓到了镇上所有的罪犯！", GameScreen.SCREEN_WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);

        g.drawString("从此过上了幸福的生活......", GameScreen.SCREEN_WIDTH / 2, 70, Graphics.HCENTER | Graphics.TOP);
      }
      else {
        g.drawString("荒野大镖客", 64, 1, Graphics.HCENTER | Graphics.TOP);
		
        g.drawString("  十九世纪美国西部，", GameScreen.SCREEN_WIDTH / 2, 20, Graphics.HCENTER | Graphics.TOP);
        g.drawString("盗贼猖狂，治安混乱。", GameScreen.SCREEN_WIDTH / 2, 35, Graphics.HCENTER | Graphics.TOP);
        g.drawString("警局对此无能为力只能", GameScreen.SCREEN_WIDTH / 2, 50, Graphics.HCENTER | Graphics.TOP);
        g.drawString("悬赏有能耐的牛仔去消", GameScreen.SCREEN_WIDTH / 2, 65, Graphics.HCENTER | Graphics.TOP);
        g.drawString("灭恶势力，身怀绝技的", GameScreen.SCREEN_WIDTH / 2, 80, Graphics.HCENTER | Graphics.TOP);
        g.drawString("你理所当然的成为了大", GameScreen.SCREEN_WIDTH / 2, 95, Graphics.HCENTER | Graphics.TOP);
        g.drawString("家众望所归的人物...", GameScreen.SCREEN_WIDTH / 2, 110, Graphics.HCENTER | Graphics.TOP);
		
      }
    }

    if (this.mode == 3) {
      g.drawImage(this.levelImage, this.countdown, 40, Graphics.TOP | Graphics.LEFT);
    }

    if (this.mode == 4) {
      g.drawString(this.game.CHARACTER_NAMES[(this.game.stage - 1)], GameScreen.SCREEN_WIDTH / 2, 0, Graphics.HCENTER | Graphics.TOP);

      g.drawImage(this.levelImage, 0, 40, Graphics.TOP | Graphics.LEFT);
    }
  }
}
