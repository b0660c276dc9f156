import javax.microedition.lcdui.Graphics;

/**
 * A pickup; it drifts as a bullet flies. Its kind is what PlayerShip.collect gets: 0 a bomb,
 * 1 power, 2 the shield.
 */
public class EncouragementSprite
  extends FighterPlane
{
  int kind;

  public EncouragementSprite(GameScreen game, int kind, int x, int y, int speedX, int speedY) {
    super(x, y, speedX, speedY);
    this.kind = kind;
    setImage(ImageUtil.loadImage("encourage"), 3, 1);
    setAnchor(Graphics.HCENTER | Graphics.VCENTER);
    // The image holds three frames in a row, so kind 0 to 2 picks its own frame.
    setCurrentFrame(kind);
  }

  /**
   * One step by its speeds, once per collision tick.
   */
  public void advance() {
    move(0);
  }
}
