/*
 * Enemy (state 2) that descends at speed 560. Each time its y passes a multiple of 50, it runs a
 * stepwise routine on timer event 1: slow down, pause, fire one bullet aimed at the hero, then
 * speed back up. That routine also drives the animation, so updateSprite is left empty. Other
 * events go to PatrolEnemy.
 */
import javax.microedition.lcdui.Graphics;

public class ShooterEnemy
  extends PatrolEnemy
{
  private static final int[][] hitBoxes = { { 2, 1, 11, 11 }, { 2, 11, 7, 6 } };
  private static final int[] scores = { 30, 40, 60 };

  private static final int[] healths = { 600, 800, 1100 };
  private int shotStep = 0;

  int direction = 0;

  protected ShooterEnemy() {
  }

  public ShooterEnemy(GameScreen game, int x, int y) {
    this.state = 2;
    // nextInt() % 2 is -1, 0 or 1, and 0 becomes -1, so direction is always -1 or 1. It is the
    // sidestep the enemy takes when blocked.
    this.direction = (game.random.nextInt() % 2);
    if (this.direction == 0) {
      this.direction = -1;
    }
    this.game = game;
    this.x = x;
    this.y = y;
    this.speedX = 0;
    this.speedY = 560;
    this.preciseX = (x << 8);
    this.preciseY = (y << 8);
    this.score = scores[game.difficulty];
    this.health = healths[game.difficulty];

    setImage(ImageUtil.loadImage("enemy2"), 4, 1);
    setAnchor(Graphics.HCENTER | Graphics.VCENTER);
    setShapes(hitBoxes);
    this.lastX = x;
    this.lastY = y;
  }

  public void update() {
    int oldY = this.y;
    this.preciseY += this.speedY;
    this.y = (this.preciseY >> 8);

    if (hitsOtherEnemy()) {
      this.y = this.lastY;
      this.preciseY -= this.speedY;
      this.x += this.direction;
    }
    this.lastY = this.y;
    this.lastX = this.x;

    // The remainder drops only when y crosses a multiple of 50 going down; 148 to 151 gives 48 >
    // 1. A stopped enemy never triggers it.
    if (oldY % 50 > this.y % 50) {
      this.shotStep = 0;
      this.game.startTimerOnce(this, 1, 300);
    }
    updateSprite();
  }

  public void updateSprite()
  {
  }

  public void onEvent(int event, int arg)
  {
    switch (event)
    {
    case 1:
      int delay = 300;
      boolean shouldContinue = true;
      // Ticks come every 300 ms. Speed drops from 560 to 0 over four ticks, and the fifth tick
      // moves to step 1, which waits one tick. Step 2 fires, and step 3 climbs back to 560 over
      // four ticks, then ends the chain.
      switch (this.shotStep) {
      case 0:
        if (this.speedY != 0)
          this.speedY -= 140;
        else
          this.shotStep += 1;
        break;
      case 1:
        this.shotStep += 1;
        break;
      case 2:
        int angle = GameScreen.atan2Degrees(this.game.hero.x - this.x, this.game.hero.y - this.y);
        this.game.enemyBulletLayer.add(new FighterPlane(this.game, 2, this.x, this.y, GameScreen.cosScaled(angle, 1000), GameScreen.sinScaled(angle, 1000)));

        this.shotStep += 1;
        break;
      case 3:
        if (this.speedY != 560)
          this.speedY += 140;
        else {
          this.shotStep = 0;
          shouldContinue = false;
        }
        break;
      }
      // Frames 2 and 3 alternate on the tick just before firing; frames 0 and 1 are used
      // otherwise.
      if (this.shotStep == 2)
      {
        if (Animator.getFrame() == 2)
          Animator.setFrame(3);
        else
          Animator.setFrame(2);
      }
      else if (Animator.getFrame() == 0)
        Animator.setFrame(1);
      else {
        Animator.setFrame(0);
      }

      if (shouldContinue) {
        this.game.startTimerOnce(this, 1, delay);
      }
      break;
    default:
      super.onEvent(event, arg);
    }
  }

  public boolean takeDamage(int damage)
  {
    this.health -= damage;

    if (this.health <= 0) {
      this.game.effectLayer.add(new Shot(this.game, this.x, this.y, this.speedX, this.speedY, 2));

      this.dead = true;
    } else {
      Animator.hitFlash = 1;
      this.game.startTimerOnce(this, 0, 75);
    }

    if (this.dead) {
      // Stopping event 1 ends any slowdown or firing routine that is still scheduled.
      this.game.stopTimer(this, 1);
    }
    return this.dead;
  }
}
