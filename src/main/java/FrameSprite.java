/*
 * Cuts an image region into a grid of equal frames, records each frame's top-left corner, and
 * draws one frame at a time by clipping to frame size and shifting the whole image so that frame
 * lands in the clip. Both constructors and initGrid go through setRegion, which ends by calling
 * setAnchor so the offsets match the new frame size. An optional frameIndices array maps sequence
 * positions to grid frames. nextFrame and prevFrame wrap currentFrame within frameCount.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 帧动画精灵, 各帧取自图像中的网格区域
public class FrameSprite
{
	/**
	 * 对齐标志, 值同 Graphics.HCENTER (水平居中).
	 */
	public static final int ALIGN_HCENTER = 1;

	/**
	 * 对齐标志, 值同 Graphics.VCENTER (垂直居中).
	 */
	public static final int ALIGN_VCENTER = 1 << 1;

	/**
	 * 对齐标志, 值同 Graphics.LEFT (水平靠左).
	 */
	public static final int ALIGN_LEFT = 1 << 2;

	/**
	 * 对齐标志, 值同 Graphics.RIGHT (水平靠右).
	 */
	public static final int ALIGN_RIGHT = 1 << 3;

	/**
	 * 对齐标志, 值同 Graphics.TOP (垂直靠上).
	 */
	public static final int ALIGN_TOP = 1 << 4;

	/**
	 * 对齐标志, 值同 Graphics.BOTTOM (垂直靠下).
	 */
	public static final int ALIGN_BOTTOM = 1 << 5;

	/**
	 * 默认对齐方式: 左上角对齐.
	 */
	private static final int ANCHOR_DEFAULT = Graphics.TOP | Graphics.LEFT;

	public Image image;

	public int frameWidth, frameHeight;

	public int frameIndices[];

	public int frameCount;

	public int currentFrame;

	protected int frameX[];

	protected int frameY[];

	protected int anchor = ANCHOR_DEFAULT;

	protected int offsetX = 0;

	protected int offsetY = 0;

	protected FrameSprite()
	{
	}

	/**
	 * 创建 Frame 精灵.
	 *
	 * @param image 含有精灵帧的图像
	 * @param columns 帧列数
	 * @param rows 帧行数
	 */
	public FrameSprite(Image image, int columns, int rows)
	{
		initGrid(image, columns, rows);
	}

	/**
	 * 创建 Frame 精灵.
	 *
	 * @param image 含有精灵帧的图像
	 * @param x 矩形域左上角水平坐标
	 * @param y 矩形域左上角垂直坐标
	 * @param width 矩形域宽度
	 * @param height 矩形域高度
	 * @param frameWidth 精灵帧宽度
	 * @param frameHeight 精灵帧高度
	 */
	public FrameSprite(Image image, int x, int y, int width, int height, int frameWidth,
		int frameHeight)
	{
		setRegion(image, x, y, width, height, frameWidth, frameHeight);
	}

	/**
	 * 将整幅图像按网格划分为精灵帧.
	 *
	 * @param image 含有精灵帧的图像
	 * @param columns 帧列数
	 * @param rows 帧行数
	 */
	public void initGrid(Image image, int columns, int rows)
	{
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();

		// The image size must divide evenly by columns and rows: 100 px wide with 3 columns gives
		// frameWidth 33, and 100 % 33 leaves 1, so setRegion throws.
		setRegion(image, 0, 0, imageWidth, imageHeight, imageWidth / columns, imageHeight
			/ rows);
	}

	public void setRegion(Image image, int x, int y, int width, int height,
		int frameWidth, int frameHeight)
	{
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();

		if (x < 0 || y < 0 || width <= 0 || height <= 0 || x + width > imageWidth
			|| y + height > imageHeight || frameWidth <= 0 || frameHeight <= 0
			|| width % frameWidth != 0 || height % frameHeight != 0)
		{
			throw new IllegalArgumentException();
		}

		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;

		int columns = width / frameWidth;
		int rows = height / frameHeight;
		int count = columns * rows;

		// If the new grid has fewer frames than the old one, the kept indices or currentFrame
		// could point past the new arrays, so they are reset. The first call has no arrays, and
		// MAX_VALUE makes it count as shrinking.
		int oldCapacity = frameX == null ? Integer.MAX_VALUE : frameX.length;

		frameX = new int[count];
		frameY = new int[count];

		// Frames are numbered row by row. With 3 columns, the frame at row 1, column 2 is frame 5,
		// at x + 2 * frameWidth.
		for (int row = rows; --row >= 0;)
		{
			for (int col = columns; --col >= 0;)
			{
				int frame = row * columns + col;
				frameX[frame] = x + frameWidth * col;
				frameY[frame] = y + frameHeight * row;
			}
		}

		if (frameIndices == null || frameX.length < oldCapacity)
		{ // avoid array index overflow
			frameIndices = null;
			frameCount = count;
			currentFrame = 0;
		}

		// Offsets depend on the frame size, so they are recomputed with the current anchor.
		setAnchor(anchor);
	}

	public int getCurrentFrame()
	{
		return currentFrame;
	}

	public int getFrameCount()
	{
		return frameCount;
	}

	public int getFrameCapacity()
	{
		return frameX.length;
	}

	public void nextFrame()
	{
		currentFrame++;
		if (currentFrame >= frameCount)
		{
			currentFrame = 0;
		}
	}

	public void prevFrame()
	{
		currentFrame--;
		if (currentFrame < 0)
		{
			currentFrame = frameCount - 1;
		}
	}

	public void setCurrentFrame(int frameIndex)
	{
		// There is no range check here. drawFrame uses this value as an array index.
		currentFrame = frameIndex;
	}

	public void setFrameIndices(int[] frameIndices)
	{
		// The array is kept by reference, so later changes by the caller change the sequence.
		this.frameCount = frameIndices.length;
		this.frameIndices = frameIndices;
		if (currentFrame >= frameCount)
		{
			currentFrame = 0;
		}
	}

	public void setAnchor(int anchor)
	{
		this.anchor = anchor;
		offsetX = 0;
		offsetY = 0;

		if ((anchor & Graphics.HCENTER) != 0)
		{
			// HCENTER is tested first, so it wins over RIGHT. An odd width of 15 gives an offset
			// of -7.
			offsetX = -(frameWidth >> 1);
		}
		else if ((anchor & Graphics.RIGHT) != 0)
		{
			offsetX = -frameWidth;
		}

		if ((anchor & Graphics.VCENTER) != 0)
		{
			offsetY = -(frameHeight >> 1);
		}
		else if ((anchor & Graphics.BOTTOM) != 0)
		{
			offsetY = -frameHeight;
		}
	}

	public void drawCurrent(Graphics g, int x, int y)
	{
		drawFrame(g, currentFrame, x, y);
	}

	public void drawFrame(Graphics g, int frame, int x, int y)
	{
		// clipRect only narrows the clip, so the caller's clip is saved and restored afterwards.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(x + offsetX, y + offsetY, frameWidth, frameHeight);

		int index = frameIndices == null ? frame : frameIndices[frame];
		// Moving the image left by frameX puts that frame's corner at x + offsetX. With frameX 32
		// and x 10, the image is drawn at -22.
		g.drawImage(image, x + offsetX - frameX[index], y + offsetY - frameY[index],
			ANCHOR_DEFAULT);

		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
