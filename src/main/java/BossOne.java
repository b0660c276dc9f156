/*
 * Runs the first boss. It descends from the top centre until its y reaches half its width plus 10,
 * then patrols left and right and fires fans of projectiles on timer track 2. Positions are kept
 * in 8-bit fixed point, so a speed of 800 moves it 3.125 pixels per update. Timer events come back
 * through onEvent by track id. takeDamage sets dying, which freezes update and hands control to
 * track 0 for explosion effects and track 1 for removal.
 */
import javax.microedition.lcdui.Graphics;

public class BossOne
  extends PatrolEnemy
{
  private static final int[][] hitBoxes = {{2, 1, 11, 11}, {2, 11, 7, 6}};
  /**
   * Indexed by game.difficulty, so that value must be 0, 1 or 2.
   */
  public static final int[] maxHealthByDifficulty = { 20000, 50000, 60000 };
  private static final int[] scoreByDifficulty = new int[] { 1000, 2500, 3000 };
  boolean dying = false;
  int phaseTimer = 0;
  int initialDelay = 3600;
  int volleyCount = 0;
  
  public BossOne(GameScreen game)
  {
    this.game = game;
    this.x = (GameScreen.SCREEN_WIDTH / 2);
    this.y = 1;
    this.preciseX = (this.x << 8);
    this.preciseY = (this.y << 8);
    this.speedX = 0;
    this.speedY = 800;
    
    this.health = maxHealthByDifficulty[game.difficulty];
    this.score = scoreByDifficulty[game.difficulty];
    this.invulnerable = true;
    setImage(ImageUtil.loadImage("boss1"), 5, 1);
    setAnchor(Graphics.HCENTER | Graphics.VCENTER);
    setShapes(hitBoxes);
    this.state = 5;
    System.out.println("enemy pos is" + this.x + " " + this.y);
  }
  
  /**
   * Alternates frames 1 and 2 while moving left, 3 and 4 while moving right, and shows 0 while
   * still.
   */
  public void updateSprite()
  {
    if (this.speedX < 0)
    {
      if (this.skin.getCurrentFrame() == 2) {
        this.skin.setCurrentFrame(1);
      } else {
        this.skin.setCurrentFrame(2);
      }
    }
    else if (this.speedX > 0)
    {
      if (this.skin.getCurrentFrame() == 4) {
        this.skin.setCurrentFrame(3);
      } else {
        this.skin.setCurrentFrame(4);
      }
    }
    else {
      this.skin.setCurrentFrame(0);
    }
  }
  
  public void update()
  {
    if (this.dying) {
      return;
    }
    if (this.y < this.width / 2 + 10)
    {
      this.preciseY += this.speedY;
      this.y = (this.preciseY >> 8);
      if (this.y >= this.width / 2 + 10)
      {
        this.speedY = 0;
        this.speedX = 800;
        // Fans start only once the boss reaches its patrol height.
        this.game.startTimer(this, 2, this.initialDelay);
        this.phaseTimer = 800;
      }
    }
    else
    {
      int oldX = this.x;
      this.preciseX += this.speedX;
      this.x = (this.preciseX >> 8);
      // The speed is reversed after crossing the 15-pixel margin but x is not clamped, so the boss
      // can overshoot by a few pixels before it turns back.
      if ((this.x < 15) || (this.x > GameScreen.SCREEN_WIDTH - 15)) {
        this.speedX = (-this.speedX);
      }
    }
    updateSprite();
  }
  
  public boolean takeDamage(int damage)
  {
    if (!this.dying)
    {
      this.health -= damage;
      // The dying flag lets this branch run only once, so later hits cannot restart the timers.
      // Health may end below zero.
      if (this.health <= 0)
      {
        this.game.startTimer(this, 0, 400);
        this.game.startTimerOnce(this, 1, 3200);
        this.dying = true;
        this.game.stopTimer(this, 2);
        this.game.stopTimer(this, 4);
      }
    }
    return false;
  }
  
  public void onEvent(int trackId, int arg)
  {
    switch (trackId)
    {
    case 0: 
      this.game.effectLayer.add(new Shot(this.game, this.x, this.y, this.speedX, this.speedY, 5));
      break;
    case 1: 
      this.game.stopTimer(this, 0);
      this.dead = true;
      this.game.clearStage();
      this.game.clearSprites();
      break;
    case 2: 
      // Angles 10 to 170 in steps of 20 give nine projectiles at speed 1500.
      for (int angle = 10; angle <= 170; angle += 20) {
        this.game.enemyBulletLayer.add(new FighterPlane(this.game, 2, this.x, this.y, GameScreen.cosScaled(angle, 1500), GameScreen.sinScaled(angle, 1500)));
      }
      break;
    case 4: 
      this.volleyCount += 1;
      // Track 4 is stopped after its sixth event, and the count is reset for the next start.
      if (this.volleyCount == 6)
      {
        this.volleyCount = 0;
        this.game.stopTimer(this, 4);
      }
      break;
    }
  }
  
  public void paint(Graphics g)
  {
    this.skin.drawCurrent(g, this.x, this.y);
  }
}
