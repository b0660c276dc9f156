/*
 * Draws the stage's scrolling backdrop and a shared strip of side decorations. The backdrop is one
 * tile image repeated in a grid that covers the screen. setScrollSpeed drives a 100 ms repeating
 * timer whose event 0 advances both offsets, and paint reads them. While stageStarted is set,
 * paint only clears the screen to black.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Background extends TileLayer
{
  GameScreen game;

  int scrollSpeed = 0;

  int scrollOffset = 0;

  static Sprite2 itemSprite = new Sprite2(ImageUtil.loadImage("backitem"), 4, 1);

  int itemFrame = 0;

  int itemY;

  public Background(GameScreen game) {
    this.game = game;
    Image img = ImageUtil.loadImage("bg" + game.stage);

    int tileW = img.getWidth();
    int tileH = img.getHeight();
    // Ceiling division so that a partial tile still gets a cell: a 50-pixel tile on a
    // 128-pixel-wide screen gives 2 + 1 = 3 columns.
    this.columns = (GameScreen.SCREEN_WIDTH / tileW + (GameScreen.SCREEN_WIDTH % tileW == 0 ? 0 : 1));
    this.rows = (GameScreen.SCREEN_HEIGHT / tileH + (GameScreen.SCREEN_HEIGHT % tileH == 0 ? 0 : 1));

    initTiles(img, 1, 1);
    this.x = ((GameScreen.SCREEN_WIDTH - this.width) / 2);

    // Each stage uses a pair of frames, one for the left side and one for the right, so stage 2
    // starts at frame 2.
    this.itemFrame = ((game.stage - 1) * 2);
    itemSprite.setCurrentFrame((game.stage - 1) * 2);

    fillCells(0, 0, this.columns, this.rows, 1);
  }

  public void setScrollSpeed(int speed) {
    this.scrollSpeed = speed;
    if (speed > 0)
      this.game.startTimer(this, 0, 100);
    else
      this.game.stopTimer(this, 0);
  }

  public void onEvent(int event, int arg)
  {
    this.scrollOffset += this.scrollSpeed;
    this.itemY += this.scrollSpeed;
    if (this.itemY > GameScreen.SCREEN_HEIGHT + 200)
      this.itemY = -64;
  }

  public void paint(Graphics g)
  {
    if (this.game.stageStarted) {
      g.setColor(0);
      g.fillRect(0, 0, GameScreen.SCREEN_WIDTH, GameScreen.SCREEN_HEIGHT);
    }
    else {
      // Two copies close the wrap gap. With height 160 and scrollOffset 370, yOfs is 50, so one
      // copy sits at -110 and the other at 50. Afterwards y goes back to 0.
      int yOfs = this.scrollOffset % this.height;

      if (yOfs > 0) {
        this.y = (yOfs - this.height);
        super.paint(g);
      }
      this.y = yOfs;
      super.paint(g);
      this.y = 0;

      if (!this.game.bossActive) {
        for (int i = 0; i < 3; i++) {
          itemSprite.setCurrentFrame(this.itemFrame);
          itemSprite.setPosition(-2, this.itemY - i * 40);
          itemSprite.paint(g);

          itemSprite.setCurrentFrame(this.itemFrame + 1);
          itemSprite.setPosition(120, this.itemY - i * 40);
          itemSprite.paint(g);
        }
      }
    }
  }
}
