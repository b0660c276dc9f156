import javax.microedition.lcdui.Graphics;

/**
 * A pickup; it drifts as a bullet flies. Its phase is what PlayerShip.changePhase gets: 0 a bomb,
 * 1 power, 2 the shield.
 */
public class EncouragementSprite
  extends FighterPlane
{
  int phase;

  public EncouragementSprite(GameScreen game, int phase, int x, int y, int speedX, int speedY) {
    super(x, y, speedX, speedY);
    this.phase = phase;
    setImage(ImageUtil.loadImage("encourage"), 3, 1);
    setAnchor(Graphics.HCENTER | Graphics.VCENTER);
    setCurrentFrame(phase);
  }

  /**
   * One step by its speeds, once per collision tick.
   */
  public void advance() {
    move(0);
  }
}
