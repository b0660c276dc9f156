/**
 * Frame and hit-flash state shared by the ordinary enemies.
 */
public class Animator
{
  /** 1 while an enemy shows a hit, back to 0 by its 75 ms timer. */
  public static int hitFlash = 0;

  /**
   * Static, so every ordinary enemy shows the same frame index at the same time.
   */
  private static int frame = 0;

  public static int getFrame() {
    return frame;
  }

  public static void setFrame(int frame) {
    Animator.frame = frame;
  }
}
