/*
 * Keeps the sprites of one screen layer: add ties each sprite to this layer, so Sprite2.isVisible
 * tests it against the full-screen area, and paintLayer draws the visible ones in list order.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 画板一个层级上的精灵列表. 精灵按加入的顺序绘制, 后加入的在上.
 */
public class SpriteLayer extends IntRowTable
{
	public ObjectList sprites = new ObjectList();

	/** 本层显示的区域: 画板的整个屏幕. */
	public int ownerX, ownerY, ownerWidth, ownerHeight;

	public SpriteLayer(GameScreen game)
	{
		ownerWidth = game.getWidth();
		ownerHeight = game.getHeight();
	}

	public void add(Sprite sprite)
	{
		// The owner link is what Sprite2.isVisible clips against.
		sprite.owner = this;
		sprites.add(sprite);
	}

	public void remove(Sprite sprite)
	{
		sprites.remove(sprite);
	}

	public int count()
	{
		return sprites.size;
	}

	/**
	 * The layer argument is not used here.
	 */
	public void paintLayer(Graphics g, int layer)
	{
		for (int i = 0; i < sprites.size; i++)
		{
			Sprite sprite = (Sprite) sprites.elements[i];
			if (sprite.isVisible())
			{
				sprite.paint(g);
			}
		}
	}
}
