/*
 * Basic enemy, and base class for the other enemies. Position is kept in 8-bit fixed point, with
 * preciseX and preciseY holding the position times 256. The enemy drifts down while bouncing left
 * and right inside a horizontal range, and it undoes any step that overlaps an enemy whose state
 * is 0. takeDamage and timer event 0 handle the hit flash and the death effect. Subclasses reuse
 * the fields through the protected no-arg constructor.
 */
import javax.microedition.lcdui.Graphics;

public class PatrolEnemy extends Sprite2
{
  private static final int[][] hitBoxes = { { 2, 1, 11, 11 }, { 2, 11, 7, 6 } };
  private static final int[] healths = { 300, 400, 500 };

  private static final int[] scores = { 10, 20, 30 };

  GameScreen game;

  int health = 300;

  int score = 10;

  int speedX;

  int speedY;

  int preciseX;

  int preciseY;

  boolean dead = false;

  protected int minX;

  protected int rangeWidth;

  boolean invulnerable = false;

  int state = 1;

  int lastY;

  int lastX;

  protected PatrolEnemy()
  {
  }

  public PatrolEnemy(GameScreen game, int x, int y) {
    this.state = 1;
    this.game = game;
    this.x = x;
    this.y = y;
    this.preciseX = (x << 8);
    this.preciseY = (y << 8);

    this.speedX = (game.random.nextInt() < 0 ? -600 : 600);

    this.speedY = 900;
    this.health = healths[game.difficulty];
    this.score = scores[game.difficulty];

    // The range is a quarter of the screen centred on the spawn x, shifted to stay at least 25
    // pixels inside each edge.
    this.rangeWidth = (GameScreen.SCREEN_WIDTH / 4);
    this.minX = (x - this.rangeWidth / 2);
    if (this.minX < 25)
      this.minX = 25;
    else if (this.minX + this.rangeWidth > GameScreen.SCREEN_WIDTH - 25) {
      this.minX = (GameScreen.SCREEN_WIDTH - this.rangeWidth - 25);
    }
    setImage(ImageUtil.loadImage("enemy1"), 5, 1);
    setAnchor(Graphics.HCENTER | Graphics.VCENTER);
    setShapes(hitBoxes);
    this.lastY = y;
    this.lastX = x;
  }

  boolean hitsOtherEnemy()
  {
    // Every element of enemyGroup is cast to PatrolEnemy, but only state-0 entries are tested. The
    // loop stops at the first overlap and returns true.
    ObjectList data = this.game.enemyGroup.sprites;
    boolean hits = false;
    for (int i = data.size; --i >= 0; ) {
      PatrolEnemy enemy = (PatrolEnemy)data.elements[i];
      if (enemy.state != 0)
        continue;
      if (hits)
      {
        break;
      }
      hits = collidesWith(enemy, true);
    }

    return hits;
  }

  public void update() {
    int oldY = this.y;
    this.preciseY += this.speedY;
    this.y = (this.preciseY >> 8);
    int threshold = GameScreen.SCREEN_HEIGHT - 11;

    if ((oldY < threshold) && (this.y >= threshold))
    {
      if ((this.game.random.nextInt() & 0x7FFFFFFF) % 4 == 0)
      {
        this.speedY = (-this.speedY);
        this.preciseY += this.speedY;
      }
    }

    this.y = (this.preciseY >> 8);

    // The vertical and horizontal steps are checked separately, so a blocked axis doesn't cancel
    // movement on the other.
    if (hitsOtherEnemy()) {
      this.y = this.lastY;
      this.preciseY -= this.speedY;
    }
    this.preciseX += this.speedX;
    this.x = (this.preciseX >> 8);

    if (hitsOtherEnemy()) {
      this.x = this.lastX;
      this.preciseX -= this.speedX;
    }

    // It bounces only while moving down, so an enemy that has turned upward keeps its horizontal
    // direction.
    if ((this.speedY > 0) && (
      (this.x < this.minX) || (this.x > this.minX + this.rangeWidth)))
    {
      this.speedX = (-this.speedX);
    }
    this.lastY = this.y;
    this.lastX = this.x;
    updateSprite();
  }

  public void updateSprite() {
    if (this.speedX < 0) {
      if (Animator.getFrame() == 2)
        Animator.setFrame(1);
      else
        Animator.setFrame(2);
    }
    else if (this.speedX > 0) {
      if (Animator.getFrame() == 4)
        Animator.setFrame(3);
      else
        Animator.setFrame(4);
    }
    else
      Animator.setFrame(0);
  }

  public boolean takeDamage(int damage)
  {
    this.health -= damage;

    if (this.health <= 0) {
      this.game.effectLayer.add(new Shot(this.game, this.x, this.y, this.speedX, this.speedY, 1));

      this.dead = true;
    } else {
      Animator.hitFlash = 1;
      this.game.startTimerOnce(this, 0, 75);
    }

    return this.dead;
  }

  public void onEvent(int event, int arg) {
    switch (event)
    {
    case 0:
      Animator.hitFlash = 0;
      break;
    }
  }
}
