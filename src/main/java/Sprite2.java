import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite drawn from the frames of one image, with collision boxes.
 */
public class Sprite2 extends Sprite
{
  public FrameSprite skin;

  /**
   * Collision boxes {x, y, width, height} within a frame, from its top-left corner; the whole
   * frame until setShapes is called.
   */
  protected int[][] shapes;

  public Sprite2() {
  }

  public Sprite2(Image image) {
    setImage(image, 1, 1);
  }

  public Sprite2(Image image, int columns, int rows) {
    setImage(image, columns, rows);
  }

  public void setImage(Image image, int columns, int rows) {
    this.skin = new FrameSprite(image, columns, rows);
    this.width = this.skin.frameWidth;
    this.height = this.skin.frameHeight;
    // A new image resets the boxes to one whole-frame box, so setShapes must come after setImage.
    this.shapes = new int[][] { { 0, 0, this.width, this.height } };
  }

  /**
   * Sets the skin's anchor: HCENTER | VCENTER makes x, y the sprite's centre.
   */
  public void setAnchor(int anchor) {
    this.skin.setAnchor(anchor);
  }

  public void setCurrentFrame(int frame) {
    this.skin.setCurrentFrame(frame);
  }

  public int getCurrentFrame() {
    return this.skin.getCurrentFrame();
  }

  public void setShapes(int[][] shapes) {
    this.shapes = shapes;
  }

  /**
   * True when a box of this sprite overlaps a box of the other, edges included.
   */
  public boolean collidesWith(Sprite other, boolean exact) {
    // other must be a Sprite2; the cast throws ClassCastException otherwise.
    Sprite2 sprite = (Sprite2)other;
    // Boxes count from the frame's top-left corner, so the anchor offset turns x, y into that
    // corner; for example, with the centre anchor and a 10 px frame, the corner is x - 5.
    int left = this.x + this.skin.offsetX;
    int top = this.y + this.skin.offsetY;
    int otherLeft = sprite.x + sprite.skin.offsetX;
    int otherTop = sprite.y + sprite.skin.offsetY;
    for (int i = this.shapes.length; --i >= 0; ) {
      int[] box = this.shapes[i];
      for (int j = sprite.shapes.length; --j >= 0; ) {
        int[] otherBox = sprite.shapes[j];
        if (ImageUtil.rectsOverlap(left + box[0], top + box[1], box[2], box[3],
          otherLeft + otherBox[0], otherTop + otherBox[1], otherBox[2], otherBox[3])) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Not visible once its frame leaves its layer's area.
   */
  public boolean isVisible() {
    // With no owner layer only the flag counts. Otherwise the frame must overlap the layer's area,
    // and a frame touching its edge still counts as visible.
    return (this.visible) &&
      ((this.owner == null) ||
      (ImageUtil.rectsOverlap(this.owner.ownerX, this.owner.ownerY, this.owner.ownerWidth, this.owner.ownerHeight, this.x + this.skin.offsetX, this.y + this.skin.offsetY, this.width, this.height)));
  }

  public void paint(Graphics g) {
    this.skin.drawCurrent(g, this.x, this.y);
  }
}
