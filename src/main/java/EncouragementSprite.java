/**
 * A pickup. Its phase is what PlayerShip.changePhase gets: 0 a bomb, 1 power, 2 the shield.
 */
public class EncouragementSprite
  extends Sprite2
{
  int phase;
  int speedX;
  int speedY;
  int preciseX;
  int preciseY;

  public EncouragementSprite(GameScreen game, int phase, int x, int y, int speedX, int speedY) {
    this.phase = phase;
    this.x = x;
    this.y = y;
    this.preciseX = (x << 8);
    this.preciseY = (y << 8);
    this.speedX = speedX;
    this.speedY = speedY;
    setImage(ImageUtil.loadImage("encourage"), 3, 1);
    setFrame(3);
    gotoState(phase);
  }

  /**
   * One step by its speeds, once per collision tick.
   */
  public void advance() {
    this.preciseX += this.speedX;
    this.preciseY += this.speedY;
    this.x = (this.preciseX >> 8);
    this.y = (this.preciseY >> 8);
  }
}
