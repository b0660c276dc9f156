/*
 * Player ship driven by game timers keyed by event number. Event 0 runs every 50 ms to read keys,
 * move and drop bombs; 1 fires the main shot and 6 fires a side spread. Event 2 re-arms the bomb,
 * 3 ends invulnerability and 4 blinks the sprite until then. Power picks the shot level and the
 * side-fire period through the lookup tables, and collect raises it and restarts the fire timers.
 * reset restores a fresh life and is called by the constructor after the input timer starts.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Graphics;

public class PlayerShip
  extends Sprite2
{
  private static final int[][] hitBoxes = { { 3, 5, 10, 12 } };

  /**
   * For each shot level, the first bullet's x offset and the gap between bullets: level 2 fires
   * three bullets at x-7, x and x+7.
   */
  private static final short[] xOffsets = { 0, -4, -7, -9 };

  private static final short[] xGaps = { 0, 8, 7, 6 };

  /**
   * Main-fire period in ms for each shot level.
   */
  private static final short[] fireIntervals = { 80, 125, 150, 175 };

  /**
   * Side-spread period indexed by powerSteps. Index 0 is never read, because step 0 starts no
   * spread.
   */
  private static final short[] fireDelays = { 0, 1600, 1200, 800, 600 };

  /**
   * levels and powerSteps are indexed by power 0..7, which stays in range because no maxPower
   * entry exceeds 7.
   */
  private static final byte[] levels = { 0, 1, 1, 2, 2, 3, 3, 3 };

  private static final byte[] powerSteps = { 0, 0, 1, 1, 2, 2, 3, 4 };

  private static final int[] maxPower = { 4, 5, 7 };

  private static final int[] startPower = { 0, 0, 1 };

  GameScreen game;

  public int power = 0;

  public int bombs = 3;

  public int moveStep = 5;

  public boolean invulnerable = true;

  public boolean dying = false;

  int hitPoints = 100;

  boolean bombReady = true;

  int shotLevel = 0;

  /**
   * Frame offset: 0 normally and 5 while shielded, which selects the second half of the 10-frame
   * image.
   */
  int shieldPhase = 0;

  boolean shielded = false;

  /**
   * Normal horizontal bounds. While a boss is active the ship may move anywhere from 10 to the
   * screen width.
   */
  int leftLimit = 15;

  int rightLimit = 115;

  int shieldHits = 0;

  public PlayerShip(GameScreen game)
  {
    this.game = game;
    setImage(ImageUtil.loadImage("myControl"), 10, 1);

    setAnchor(Graphics.HCENTER | Graphics.VCENTER);
    setShapes(hitBoxes);
    game.startTimer(this, 0, 50);
    reset();
  }

  public void cancelTimers() {
    // Stops every timer event number this class schedules.
    this.game.stopTimer(this, 0);
    this.game.stopTimer(this, 1);
    this.game.stopTimer(this, 2);
    this.game.stopTimer(this, 3);
    this.game.stopTimer(this, 4);
    this.game.stopTimer(this, 6);
  }

  public void reset() {
    this.shieldHits = 0;
    this.shielded = false;
    this.hitPoints = 100;

    this.x = (GameScreen.SCREEN_WIDTH / 2);
    this.y = (GameScreen.SCREEN_HEIGHT - 30);
    this.bombs = 3;
    this.shotLevel = 0;

    this.bombReady = true;
    this.dying = false;

    this.game.stopTimer(this, 6);

    // The ship stays invulnerable for 2.5 s after reset and blinks every 150 ms until event 3
    // stops the blink.
    this.game.startTimerOnce(this, 3, 2500);

    this.game.startTimer(this, 4, 150);

    this.shieldPhase = 0;
    this.invulnerable = true;

    // Starts one below the difficulty's starting power because collect(1) adds one back and
    // starts the fire timers.
    this.power = (startPower[this.game.difficulty] - 1);
    collect(1);
  }

  boolean blockedByEnemy()
  {
    ObjectList data = this.game.enemyGroup.sprites;
    boolean blocks = false;
    // Returns true if the ship overlaps any enemy with state 0. Other enemy kinds don't block
    // movement.
    for (int i = data.size; --i >= 0; ) {
      PatrolEnemy enemy = (PatrolEnemy)data.elements[i];
      if (enemy.state != 0)
        continue;
      if (blocks)
      {
        break;
      }
      blocks = collidesWith(enemy, true);
    }

    return blocks;
  }

  public void onEvent(int event, int arg) {
    switch (event)
    {
    case 0:
      int keys = this.game.keyState;
      if (this.dying) {
        break;
      }
      // Left input wins over right, and up wins over down. With no horizontal key pressed, the
      // ship alternates its two idle frames.
      if (((keys & LayeredCanvas.keyBit2) == 0) && ((keys & LayeredCanvas.keyBit22) == 0))
      {
        if (((keys & LayeredCanvas.keyBit5) == 0) && ((keys & LayeredCanvas.keyBit24) == 0))
        {
          if (getCurrentFrame() == 1 + this.shieldPhase)
            setCurrentFrame(2 + this.shieldPhase);
          else
            setCurrentFrame(1 + this.shieldPhase);
        }
        else if ((this.x < this.rightLimit) || ((this.game.bossActive) && (this.x < GameScreen.SCREEN_WIDTH)))
        {
          this.x += this.moveStep;
          // Each move is undone if it lands on a blocking enemy.
          if (blockedByEnemy()) {
            this.x -= this.moveStep;
          }
          setCurrentFrame(0 + this.shieldPhase);
        }
      }
      else if ((this.x > this.leftLimit) || ((this.game.bossActive) && (this.x > 10)))
      {
        this.x -= this.moveStep;
        if (blockedByEnemy()) {
          this.x += this.moveStep;
        }
        setCurrentFrame(3 + this.shieldPhase);
      }

      if (((keys & LayeredCanvas.keyBit1) != 0) || ((keys & LayeredCanvas.keyBit20) != 0))
      {
        if (this.y > 0) {
          this.y -= this.moveStep;
          if (blockedByEnemy()) {
            this.y += this.moveStep;
          }
        }
      }
      else if ((((keys & LayeredCanvas.keyBit6) != 0) || ((keys & LayeredCanvas.keyBit26) != 0)) && (this.y < GameScreen.SCREEN_HEIGHT - 10))
      {
        this.y += this.moveStep;
        if (blockedByEnemy()) {
          this.y -= this.moveStep;
        }
      }

      // Bomb key: clears enemies and costs one bomb. It is locked until event 2 fires one second
      // later.
      if ((((keys & LayeredCanvas.keyBit23) != 0) || ((keys & LayeredCanvas.keyBit8) != 0) || ((keys & LayeredCanvas.keyBit14) != 0)) && (this.bombReady) && (this.bombs > 0))
      {
        this.game.dropBomb();
        this.bombs -= 1;
        this.bombReady = false;

        this.game.startTimerOnce(this, 2, 1000);
      }
      break;
    case 2:
      this.bombReady = true;
      break;
    case 1:
      if ((!this.dying) && (this.game.phase == 0))
      {
        // Shot level n fires n+1 bullets straight up. At level 3 they start at x-9 and sit 6
        // apart, ending at x+9.
        int bulletX = this.x + xOffsets[this.shotLevel];

        int stepX = xGaps[this.shotLevel];
        for (int n = this.shotLevel + 1; --n >= 0; ) {
          this.game.bulletLayer.add(new FighterPlane(this.game, 1, bulletX, this.y - 10, 0, -3000));

          bulletX += stepX;
        }

      }

      break;
    case 4:
      this.visible = (!this.visible);
      break;
    case 3:
      this.invulnerable = false;
      this.game.stopTimer(this, 4);
      this.visible = true;
      break;
    case 6:
      if (!this.dying) {
        // Eight bullets, at 200, 220 and so on up to 340 degrees, with speed scaled by 5000.
        int angle = 200;

        while (angle <= 340) {
          this.game.bulletLayer.add(new FighterPlane(this.game, 3, this.x, this.y, GameScreen.cosScaled(angle, 5000), GameScreen.sinScaled(angle, 5000)));

          angle += 20;
        }
      }

    }
  }

  public boolean isVisible()
  {
    // A dying ship stays hidden even when the blink has left visible set.
    return (super.isVisible()) && (!this.dying);
  }

  /**
   * Hits count only while the ship is not invulnerable. A shield takes three hits and then gives
   * 2 seconds of invulnerability; without a shield, hit points drop. Returns the remaining hit
   * points.
   */
  public int applyDamage(int damage)
  {
    if (this.game.effectsOn) {
      // The vibration runs on every hit while effects are on, even when the ship is invulnerable.
      // Any exception from the device API is ignored.
      try {
         DeviceControl.startVibra(50, 100L);
      }
      catch (Exception e)
      {
      }
    }

    if (!this.invulnerable) {
      if (this.shielded) {
        this.shieldHits += 1;

        if (this.shieldHits == 3) {
          this.shieldPhase = 0;
          this.shielded = false;
          this.shieldHits = 0;

          this.game.effectLayer.add(new Shot(this.game, this.x, this.y, 0, 0, 8));

          // Breaking the shield gives 2 s of invulnerability without starting the blink timer.
          this.game.startTimerOnce(this, 3, 2000);
          this.invulnerable = true;
        }

      }
      else
      {
        this.hitPoints -= damage;
        System.out.println("lifePoint " + this.hitPoints + " damage " + damage);

        if (this.hitPoints <= 0) {
          this.dying = true;

          this.game.effectLayer.add(new Shot(this.game, this.x, this.y, 0, 0, 0));
          if (this.power >= 3) {
            // Masking the sign bit keeps the random angle in 0..359. With power 3 or more, the
            // ship drops an encouragement sprite moving in that direction.
            int angle = (this.game.random.nextInt() & 0x7FFFFFFF) % 360;
            this.game.encourageLayer.add(new EncouragementSprite(this.game, 1, this.x, this.y, GameScreen.cosScaled(angle, 900), GameScreen.sinScaled(angle, 900)));
          }
          
        }
      }
    }

    return this.hitPoints;
  }

  /**
   * Pickup handler. Kind 0 adds a bomb, up to 5, then turns into a 12-shot ring. Kind 2 raises
   * the shield. Any other kind adds power, up to the difficulty's maximum, then turns into the
   * ring.
   */
  public void collect(int kind) {
    int angle;
    if (kind == 0)
    {
      if (this.bombs >= 5) {
        angle = 0;

        // Twelve bullets, one every 30 degrees.
        while (angle < 360) {
          this.game.bulletLayer.add(new FighterPlane(this.game, 4, this.x, this.y, GameScreen.cosScaled(angle, 2500), GameScreen.sinScaled(angle, 2500)));

          angle += 30;
        }
      } else {
        this.bombs += 1;
      }
    } else if (kind == 2)
    {
      this.shieldPhase = 5;
      this.shieldHits = 0;
      this.shielded = true;
      
    }
    else if (this.power >= maxPower[this.game.difficulty]) {
      angle = 0;

      while (angle < 360) {
        this.game.bulletLayer.add(new FighterPlane(this.game, 4, this.x, this.y, GameScreen.cosScaled(angle, 2500), GameScreen.sinScaled(angle, 2500)));

        angle += 30;
      }
    } else {
      this.power += 1;
      // On difficulty 2, reset calls this with power 0. That gives power 1, shot level 1, a 125 ms
      // fire period and no side spread.
      this.shotLevel = levels[this.power];
      this.game.startTimer(this, 1, fireIntervals[this.shotLevel]);
      // Timer 1 restarts with the new period. The side spread starts from power 2; power 7 gives
      // step 4 and a 600 ms period.
      if (powerSteps[this.power] > 0)
        this.game.startTimer(this, 6, fireDelays[powerSteps[this.power]]);
    }
  }
}
