import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ImageUtil
{

	static Hashtable imageCache = new Hashtable();

	public static int loadCount = 0;

	public static int maxCacheSize = 100;

	static long lastTime;

	static byte[] buffer;

	/**
	 * 读取指定名称的图像资源 /res/<i>name</i>.png, 并放入图片缓存.
	 * 读取失败时返回 null.
	 * @param name 图像的文件名(不包括文件的扩展名).
	 */
	public static final Image loadImage(String name)
	{
		// Cache hits skip decoding. A failed load is not cached, so later calls try again and
		// return null again. maxCacheSize is not checked here.
		Image image = (Image) imageCache.get(name);
		if (image == null)
		{
			try
			{
				image = Image.createImage("/res/" + name + ".png");
				imageCache.put(name, image);
			} catch (IOException e)
			{
			}
		}
		return image;
	}

	/**
	 * 从图片缓存中移除指定名称的图像.
	 * @param name 图像的文件名(不包括文件的扩展名).
	 */
	public static final void unloadImage(String name)
	{
		imageCache.remove(name);
	}

	/**
	 * 判断两个矩形是否重叠.
	 * 如果为接触矩形则返回 true.
	 *
	 * @param x1 矩形 1 的左边 x 坐标.
	 * @param y1 矩形 1 的上边 y 坐标.
	 * @param width1 矩形 1 的宽度.
	 * @param height1 矩形 1 的高度.
	 * @param x2 矩形 2 的左边 x 坐标.
	 * @param y2 矩形 2 的上边 y 坐标.
	 * @param width2 矩形 2 的宽度.
	 * @param height2 矩形 2 的高度.
	 * @return true 代表矩形相交.
	 */
	public static final boolean rectsOverlap(
		int x1,
		int y1,
		int width1,
		int height1,
		int x2,
		int y2,
		int width2,
		int height2)
	{
		// The widths and heights are used as given, with edges included: rectangles that only
		// touch count as overlapping. Example: x1 = 0, x2 = 5, width1 = 5 passes the x test.
		return (x2 + width2 >= x1 && x2 - width1 <= x1 && y2 + height2 >= y1 && y2 - height1 <= y1);
	}

	/**
	 * 判断两个矩形是否重叠.
	 * 重叠规则参见 {@link #rectsOverlap(int, int, int, int, int, int, int, int)}.
	 *
	 * @param box1 矩形 1 的 x, y, 宽度, 高度.
	 * @param box2 矩形 2 的 x, y, 宽度, 高度.
	 * @return true 为矩形相交.
	 * @see #rectsOverlap(int, int, int, int, int, int, int, int)
	 */
	public static final boolean rectsOverlapArrays(int[] box1, int[] box2)
	{
		return rectsOverlap(box1[0], box1[1], box1[2], box1[3], box2[0], box2[1], box2[2],
			box2[3]);
	}

	/**
	 * 判断点是否处在给定的矩形内部.
	 *
	 * @param x 点坐标.
	 * @param y 点坐标.
	 * @param left 矩形左上角坐标.
	 * @param top 矩形左上角坐标.
	 * @param w 给定矩形尺寸.
	 * @param h 给定矩形尺寸.
	 * @return 返回判断结果.
	 */
	public static final boolean pointInRect(int x, int y, int left, int top, int w, int h)
	{
		// Left and top edges are inside; right and bottom edges are outside.
		return (x >= left && x < left + w && y >= top && y < top + h);
	}
}
