/*
 * Flies a PatrolEnemy subclass in a straight line: the constructor seeds the 8.8 fixed-point
 * position from whole pixels, and update adds the speeds each call.
 */
import javax.microedition.lcdui.Graphics;

/**
 * BossTwo's missile: flies straight and bursts on the blockers (state 9).
 */
public class Missile
  extends PatrolEnemy
{
  public Missile(GameScreen game, int x, int y, int speedX, int speedY) {
    this.state = 9;
    this.game = game;
    this.x = x;
    this.y = y;
    this.preciseX = (x << 8);
    this.preciseY = (y << 8);
    this.speedX = speedX;
    this.speedY = speedY;
    this.health = 100;
    this.score = 5;
    setImage(ImageUtil.loadImage("missile"), 1, 1);
    setAnchor(Graphics.HCENTER | Graphics.VCENTER);
  }

  /**
   * A speed of 256 moves one pixel per call; 128 moves one pixel every second call, because the
   * fraction carries over in preciseX.
   */
  public void update() {
    this.preciseX += this.speedX;
    this.preciseY += this.speedY;
    this.x = (this.preciseX >> 8);
    this.y = (this.preciseY >> 8);
  }
}
