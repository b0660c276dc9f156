/*
 * Runs the second boss. It uses the same fixed-point descent as the first boss, then patrols in a
 * randomly chosen direction and fires missile volleys driven by shotCounter rather than by timers.
 * Each patrol update advances shotCounter, and ten counts in every 180-update cycle launch a
 * volley. When health runs out, track 0 spawns explosion effects through onEvent, and a single
 * track-1 event after 2000 removes the boss and clears the stage.
 */
import javax.microedition.lcdui.Graphics;

public class BossTwo
  extends PatrolEnemy
{
  private static final int[][] hitBoxes = {{2, 1, 11, 11}, {2, 11, 7, 6}};
  static final int[] maxHealthByDifficulty = new int[] { 30000, 80000, 100000 };
  private static final int[] scoreByDifficulty = new int[] { 3000, 4000, 5000 };
  boolean dying = false;
  
  public BossTwo(GameScreen game)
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
    setImage(ImageUtil.loadImage("boss2"), 4, 1);
    setAnchor(Graphics.HCENTER | Graphics.VCENTER);
    setShapes(hitBoxes);
  }
  
  /**
   * Frames toggle between 0 and 1 moving left, 0 and 2 moving right, and 0 and 3 while descending.
   */
  public void updateSprite()
  {
    if (this.speedX < 0)
    {
      if (this.skin.getCurrentFrame() == 1) {
        this.skin.setCurrentFrame(0);
      } else {
        this.skin.setCurrentFrame(1);
      }
    }
    else if (this.speedX > 0)
    {
      if (this.skin.getCurrentFrame() == 2) {
        this.skin.setCurrentFrame(0);
      } else {
        this.skin.setCurrentFrame(2);
      }
    }
    else if (this.skin.getCurrentFrame() == 0) {
      this.skin.setCurrentFrame(3);
    } else {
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
        // nextInt() returns any int. A positive value sends the boss right; zero or a negative
        // value sends it left.
        this.speedX = (800 * (this.game.random.nextInt() > 0 ? 1 : -1));
      }
    }
    else
    {
      this.preciseX += this.speedX;
      this.x = (this.preciseX >> 8);
      // Volleys fire at ten counts in each 180-update cycle, so a cycle launches 40 missiles, or
      // 60 on difficulty 2.
      switch (this.shotCounter % 180)
      {
      case 10: 
      case 20: 
      case 40: 
      case 50: 
      case 70: 
      case 80: 
      case 100: 
      case 111: 
      case 161: 
      case 170: 
        // Right-side missiles leave 18 pixels right of centre at 30 and 70 degrees. The left-side
        // ones mirror them at 110 and 150.
        this.game.enemyGroup.add(new Missile(this.game, this.x + 18, this.y, GameScreen.cosScaled(30, 1600), GameScreen.sinScaled(30, 1600)));
        
        this.game.enemyGroup.add(new Missile(this.game, this.x + 18, this.y, GameScreen.cosScaled(70, 1600), GameScreen.sinScaled(70, 1600)));
        
        this.game.enemyGroup.add(new Missile(this.game, this.x - 18, this.y, GameScreen.cosScaled(110, 1600), GameScreen.sinScaled(110, 1600)));
        
        this.game.enemyGroup.add(new Missile(this.game, this.x - 18, this.y, GameScreen.cosScaled(150, 1600), GameScreen.sinScaled(150, 1600)));
        // Difficulty 2 adds a middle missile on each side, at 50 and 130 degrees.
        if (this.game.difficulty == 2)
        {
          this.game.enemyGroup.add(new Missile(this.game, this.x + 18, this.y, GameScreen.cosScaled(50, 1600), GameScreen.sinScaled(50, 1600)));
          
          this.game.enemyGroup.add(new Missile(this.game, this.x - 18, this.y, GameScreen.cosScaled(130, 1600), GameScreen.sinScaled(130, 1600)));
        }
        break;
      }
      this.shotCounter += 1;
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
      // Volleys stop as soon as dying is set, because update then returns at once.
      if (this.health <= 0)
      {
        this.game.startTimer(this, 0, 400);
        this.game.startTimerOnce(this, 1, 2000);
        this.dying = true;
      }
    }
    return false;
  }
  
  /**
   * Counts patrol updates only; the descent does not advance it.
   */
  int shotCounter = 0;
  private int idleTimer = 0;
  int spareTimer = 0;
  
  public void onEvent(int trackId, int arg)
  {
    switch (trackId)
    {
    case 0: 
      this.game.effectLayer.add(new Shot(this.game, this.x, this.y, this.speedX, this.speedY, 6));
      break;
    case 1: 
      this.game.stopTimer(this, 0);
      this.dead = true;
      this.game.clearStage();
      this.game.clearSprites();
    }
  }
  
  public void paint(Graphics g)
  {
    this.skin.drawCurrent(g, this.x, this.y);
  }
}
