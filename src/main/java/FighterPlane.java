import javax.microedition.lcdui.Graphics;

/**
 * A bullet. Kinds: 1 the hero's main shot, 2 an enemy bullet, 3 the hero's spread volley, 4 the
 * ring of shots. Speeds are 8.8 fixed point.
 */
public class FighterPlane
  extends Sprite2
{
  /** Damage dealt, indexed by kind. */
  private static final int[] DAMAGES = { 0, 100, 20, 60, 200 };

  int health;
  int speedX;
  int speedY;
  int preciseX;
  int preciseY;

  protected FighterPlane(int x, int y, int speedX, int speedY) {
    this.x = x;
    this.y = y;
    // Position is kept in 8.8 fixed point so that small speeds add up over ticks; for example,
    // speedX 128 moves one pixel every second step.
    this.preciseX = (x << 8);
    this.preciseY = (y << 8);
    this.speedX = speedX;
    this.speedY = speedY;
  }

  public FighterPlane(GameScreen game, int kind, int x, int y, int speedX, int speedY) {
    this(x, y, speedX, speedY);
    // kind must be 1 to 4: it indexes DAMAGES, and kind - 1 picks one of the image's four frames.
    this.health = DAMAGES[kind];
    setImage(ImageUtil.loadImage("bullet"), 4, 1);
    setAnchor(Graphics.HCENTER | Graphics.VCENTER);
    setCurrentFrame(kind - 1);
  }

  /**
   * One step by its speeds, once per collision tick.
   */
  public void move(int owner) {
    this.preciseX += this.speedX;
    this.preciseY += this.speedY;
    this.x = (this.preciseX >> 8);
    this.y = (this.preciseY >> 8);
  }
}
