/*
 * Faster PatrolEnemy variant (state 3) that patrols a third of the screen width. It drops a bullet
 * straight down each time the inherited patrol logic flips its horizontal direction. Health and
 * score come from per-difficulty tables, and its death spawns effect kind 3.
 */
import javax.microedition.lcdui.Graphics;

public class FastEnemy
  extends PatrolEnemy
{
  private static final int[][] hitBoxes = { { 2, 1, 11, 11 }, { 2, 11, 7, 6 } };
  private static final int[] healths = { 800, 1000, 1200 };
  private static final int[] scores = { 40, 50, 60 };

  public FastEnemy(GameScreen game, int x, int y) {
    this.state = 3;
    this.game = game;
    this.x = x;
    this.y = y;
    this.preciseX = (x << 8);
    this.preciseY = (y << 8);

    this.speedX = (game.random.nextInt() < 0 ? -500 : 500);

    this.speedY = 800;
    this.health = healths[game.difficulty];
    this.score = scores[game.difficulty];

    this.rangeWidth = (GameScreen.SCREEN_WIDTH / 3);
    // The range is centred on the spawn x and clamped to the full screen width, with no side
    // margin.
    this.minX = (x - this.rangeWidth / 2);
    if (this.minX < 0)
      this.minX = 0;
    else if (this.minX + this.rangeWidth > GameScreen.SCREEN_WIDTH) {
      this.minX = (GameScreen.SCREEN_WIDTH - this.rangeWidth);
    }
    setImage(ImageUtil.loadImage("enemy3"), 5, 1);
    setAnchor(Graphics.HCENTER | Graphics.VCENTER);
    setShapes(hitBoxes);
  }

  public boolean takeDamage(int damage) {
    this.health -= damage;

    if (this.health <= 0) {
      this.game.effectLayer.add(new Shot(this.game, this.x, this.y, this.speedX, this.speedY, 3));

      this.dead = true;
    } else {
      Animator.hitFlash = 1;
      this.game.startTimerOnce(this, 0, 75);
    }

    if (this.dead) {
      // Stops timer event 1 once dead, so no scheduled callback runs for this enemy afterwards.
      this.game.stopTimer(this, 1);
    }
    return this.dead;
  }

  public void update()
  {
    int oldSpeedX = this.speedX;
    super.update();
    // A changed speedX means super.update just bounced off an edge of the range.
    if (oldSpeedX != this.speedX)
      this.game.enemyBulletLayer.add(new FighterPlane(this.game, 2, this.x, this.y, 0, 1200));
  }
}
