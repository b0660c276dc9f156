/*
 * Shows a short-lived effect from the ten-frame "exp" strip, picking its frame by type and
 * optionally playing a sound. The constructor starts timer track 0. On each event, onEvent blinks
 * the frame and moves the sprite down by the halved speedY unless a boss is active. After its
 * sixteenth event it removes the sprite from effectLayer and stops its timer.
 */
import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Graphics;

public class Shot
  extends Sprite2
{
  /**
   * KIND values match the type argument and the frame index it selects.
   */
  public static final int KIND_0 = 0;
  public static final int KIND_1 = 1;
  public static final int KIND_2 = 2;
  public static final int KIND_3 = 3;
  public static final int KIND_4 = 4;
  public static final int KIND_5 = 5;
  public static final int KIND_6 = 6;
  public static final int KIND_7 = 7;
  public static final int KIND_8 = 8;
  public static final int KIND_9 = 9;
  GameScreen game;
  int speedX;
  int speedY;
  int fixedX;
  int fixedY;
  int type = -1;
  
  private static final byte[] shotSoundData = new byte[]{2, 74, 58, -128, 64, 1, 82, 72, 45, 2, 113, 73, 24, 32, -44, 18, 114, 0, 0};
  
  private static final byte[] hitSoundData = new byte[]{2, 74, 58, -128, 64, 1, 82, 72, 45, 2, 113, 73, 24, 32, -44, 18, 114, 0, 0};
  
  Sound shotSound;
  Sound hitSound;
  
  public Shot() {}
  
  public Shot(GameScreen game, int x, int y, int speedX, int speedY, int type)
  {
    // If building the sound fails, the field stays null; the later play call then throws, and that
    // exception is caught and printed.
    if (this.shotSound == null) {
      try
      {
        this.shotSound = new Sound(shotSoundData, 1);
      }
      catch (Exception ignored)
      {
    	  
      }
    }
    if (this.hitSound == null) {
      try
      {
        this.hitSound = new Sound(hitSoundData, 1);
      }
      catch (Exception ignored)
      {
    	  
      }
    }
    this.type = type;
    this.game = game;
    this.x = x;
    this.y = y;
    this.fixedX = (x << 8);
    this.fixedY = (y << 8);
    // Both speeds are halved. The horizontal speed is kept in speedX but not used for
    // motion here.
    this.speedX = (speedX / 2);
    this.speedY = (speedY / 2);
    setImage(ImageUtil.loadImage("exp"), 10, 1);
    setAnchor(Graphics.HCENTER | Graphics.VCENTER);
    game.startTimer(this, 0, 75);
    // Types 0 and 8 make no sound, type 9 plays hitSound, and every other type plays shotSound, in
    // each case only when effectsOn is set.
    if ((type == 0) || (type == 8) || (type == 9))
    {
      if ((type == 9) && (game.effectsOn)) {
        try
        {
          this.hitSound.play(1);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    else if (game.effectsOn) {
      try
      {
        this.shotSound.play(1);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    this.skin.currentFrame = type;
    this.frameCounter = 0;
  }
  
  int frameCounter = 0;
  
  public void onEvent(int trackId, int arg)
  {
    // On counts that are multiples of 5 the frame is kept. On other counts it swaps between frame
    // 9 and the type's own frame, except for type 9, which never changes.
    if ((this.frameCounter % 5 != 0) && (this.type != 9)) {
      if (this.skin.currentFrame != 9) {
        this.skin.currentFrame = 9;
      } else {
        this.skin.currentFrame = this.type;
      }
    }
    this.frameCounter += 1;
    if (!this.game.bossActive)
    {
      this.fixedY += this.speedY;
      this.y = (this.fixedY >> 8);
    }
    if (this.frameCounter > 15)
    {
      this.game.effectLayer.remove(this);
      this.game.stopTimer(this, 0);
    }
  }
}
