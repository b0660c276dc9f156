/*
 * Abstract base for drawable objects. It holds a position, a size and a visibility flag with plain
 * accessors, and leaves paint to subclasses. translate moves by an offset, while setPosition
 * replaces the position.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Sprite extends IntRowTable
{
  public int x;
  public int y;
  public int width;
  public int height;
  public boolean visible = true;

  public static final int MAX_SPRITE_ID = 20;
  protected SpriteLayer owner;

  public int getHeight()
  {
    return this.height;
  }

  public int getWidth() {
    return this.width;
  }

  public int getX() {
    return this.x;
  }

  public int getY() {
    return this.y;
  }

  public void translate(int x, int y) {
    this.x += x;
    this.y += y;
  }

  public void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public boolean isVisible() {
    return this.visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public abstract void paint(Graphics graphics);
}
