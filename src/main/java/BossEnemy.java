/*
 * Boss that slides down from its spawn point while the background scrolls, moving in 8-bit fixed
 * point, so speedY 500 is about 2 pixels per update. On reaching its stage's row in BOSS_POSITIONS
 * it halts scrolling, adds the game's bossController to enemyGroup and switches to the stage's
 * third spawn-phase entry. Its state 0 makes it the sprite that other enemies and the player test
 * for collisions.
 */
import javax.microedition.lcdui.Graphics;

public class BossEnemy
  extends ShooterEnemy
{
  private static final int[][] SHAPES = { { 5, 5, 9, 11 } };
  private static final int[] SCORES = { 70, 90, 110 };
  private static final int[] HEALTHS = { 1500, 1800, 2200 };
  private int timerA;
  private int timerB;
  private int stepIndex = 0;
  private boolean flagged = false;

  public BossEnemy(GameScreen game, int x, int y) {
    this.state = 0;
    this.game = game;
    this.x = x;
    this.y = y;
    this.preciseX = (x << 8);
    this.preciseY = (y << 8);
    this.speedY = 500;
    this.score = SCORES[game.difficulty];
    this.health = HEALTHS[game.difficulty];
    setImage(ImageUtil.loadImage("bossbackItem"), 2, 1);
    setCurrentFrame(game.stage - 1);
    setAnchor(Graphics.HCENTER | Graphics.VCENTER);
    setShapes(SHAPES);
  }

  public void update() {
    if (game.background.scrollSpeed != 0)
    {
      this.preciseY += this.speedY;
      this.y = (this.preciseY >> 8);
      if (this.y >= GameScreen.BOSS_POSITIONS[(game.stage - 1) * 2][1])
      {
        game.bossSpawned = false;
        game.background.setScrollSpeed(0);
        game.enemyGroup.add(game.bossController);
        game.setSpawnRates(GameScreen.SPAWN_PHASES[(game.stage - 1)][2]);
      }
    }
    setCurrentFrame(game.stage - 1);
  }
  public boolean takeDamage(int damage) {
    return this.dead;
  }

  public void onEvent(int event, int arg)
  {
  }
}
