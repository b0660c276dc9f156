/*
 * Draws a grid of tiles cut from one image. Each byte cell is 0 for empty, a positive n for tile
 * n-1 of tileSet, or a negative -k that looks up a 1-based tile number in frameIds[k-1], so
 * setFrame can retarget every such cell without touching the grid. setTile attaches int data to a
 * cell value, and getTiles returns that data. initTileLayout must run before any cell is used, and
 * paint draws only the tiles that meet the clip.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileLayer
  extends Sprite
{
  protected int[][][] tilesPositive;
  protected int[] frameIds;
  protected int[][][] tilesNegative;
  public byte[][] cells;
  public int columns;
  public int rows;
  public int tileWidth;
  public int tileHeight;
  public FrameSprite tileSet;
  protected int frameCount;
  
  protected TileLayer() {}
  
  /**
   * 
   * @param columns 瓦片的列数
   * @param rows    瓦片所占的行数
   * @param image   瓦片图象
   * @param w      瓦片图象中的列数
   * @param h      瓦片图象中的行数
   */
  public TileLayer(int columns, int rows, Image image, int w, int h)
  {
	this.columns = columns;           
	this.rows = rows;             
    initTiles(image, w, h);           
  }
  
  public TileLayer(int columns, int rows, Image image, int x, int y, int width, int height, int tw, int th)
  {
	this.columns = columns;
	this.rows = rows;
    initTileLayout(image, x, y, width, height, tw, th);
  }
  
  public void setTile(int tileNo, int[][] data)
  {
    if (tileNo > 0) {
      tilesPositive[(tileNo - 1)] = data;
    } else if (tileNo < 0) {
      tilesNegative[(-tileNo - 1)] = data;
    }
  }
  
  public int[][] getTiles(int x, int y)
  {
    int cell = this.cells[y][x];
    // Returns null for empty cells, and also for values whose slot was never filled by setTile.
    return cell == 0 ? null : cell > 0 ? this.tilesPositive[(cell - 1)] : this.tilesNegative[(-cell - 1)];
  }
  
  public int addFrame(int frameId)
  {
    // When both arrays are full they grow by doubling, for example from 4 to 8.
    if (this.frameCount == this.frameIds.length)
    {
      int[] newFrameIds = new int[this.frameCount << 1];
      System.arraycopy(this.frameIds, 0, newFrameIds, 0, this.frameCount);
      this.frameIds = newFrameIds;
      
      int[][][] newTiles = new int[this.frameCount << 1][][];
      System.arraycopy(this.tilesNegative, 0, newTiles, 0, this.frameCount);
      this.tilesNegative = newTiles;
    }
    this.frameIds[this.frameCount] = frameId;
    // The first call returns -1, the second -2, and so on; that return value is what gets stored
    // in cells.
    return -++this.frameCount;
  }
  
  
  /**
   * Fills rows y to y+rows-1 and columns x to x+columns-1, counting down.
   */
  public void fillCells(int x, int y, int columns, int rows, int index)
  {
    int rowIndex = y + rows;
    while (--rowIndex >= y)
    {
      int colIndex = x + columns;
      while (--colIndex >= x) {
        // The cast keeps only the low byte, so values outside -128 to 127 wrap; for example, 200
        // is stored as -56.
        this.cells[rowIndex][colIndex] = ((byte)index);
      }
    }
  }
  
  public int getCell(int x, int y)
  {
    return this.cells[y][x];
  }
  
  public void setCell(int x, int y, int index)
  {
    this.cells[y][x] = ((byte)index);
  }
  
  public int getTileHeight()
  {
    return this.tileHeight;
  }
  
  public int getTileWidth()
  {
    return this.tileWidth;
  }
  
  public int getColumns()
  {
    return this.columns;
  }
  
  public int getRows()
  {
    return this.rows;
  }
  
  public int getFrame(int cell)
  {
    // Takes the negative cell value, so -1 reads frameIds[0].
    return this.frameIds[(-cell - 1)];
  }
  
  public void setFrame(int cell, int tileNo)
  {
    this.frameIds[(-cell - 1)] = tileNo;
  }
  
  public void initTiles(Image image, int w, int h)
  {
    int width = image.getWidth();
    int height = image.getHeight();
    // Tile size is the image size divided by the counts, so a 64 by 32 image with w 4 and h 2
    // gives 16 by 16 tiles.
    initTileLayout(image, 0, 0, width, height, width / w, height / h);
  }
  
  public void initTileLayout(Image image, int x, int y, int width, int height, int tw, int th)
  {
    // MAX_VALUE on the first call forces the grid to be allocated below.
    int prevFrames = this.tileSet == null ? Integer.MAX_VALUE : this.tileSet.frameX.length;
    if (this.tileSet == null) {
      this.tileSet = new FrameSprite(image, x, y, width, height, tw, th);
    } else {
      this.tileSet.setRegion(image, x, y, width, height, tw, th);
    }
    this.tileWidth = tw;
    this.tileHeight = th;
    this.width = (tw * this.columns);
    this.height = (th * this.rows);
    
    int frames = this.tileSet.frameX.length;
    this.tilesPositive = new int[frames][][];
    // The grid and the animated entries survive a reload only when the new tile set has at least
    // as many frames. tilesPositive is reset every time.
    if (frames < prevFrames)
    {
      this.cells = new byte[this.rows][this.columns];
      
      this.frameIds = new int[4];
      this.tilesNegative = new int[4][][];
      this.frameCount = 0;
    }
  }
  
  public boolean isVisible()
  {
    // A layer with an owner counts as visible only while its bounds overlap the owner's area.
    return (this.visible) && 
      ((this.owner == null) || 
      (ImageUtil.rectsOverlap(this.owner.ownerX, this.owner.ownerY, this.owner.ownerWidth, this.owner.ownerHeight, this.x, this.y, this.width, this.height)));
  }
  
  public void paint(Graphics g)
  {
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    
    // Converts the clip to tile indices. With 16-pixel tiles and clipX 40 past the layer, startCol
    // is 2; a clip that starts left of the layer clamps to 0.
    int startCol = (clipX - this.x) / this.tileWidth;
    if (startCol < 0) {
      startCol = 0;
    }
    int startRow = (clipY - this.y) / this.tileHeight;
    if (startRow < 0) {
      startRow = 0;
    }
    // A partial tile adds one: clipWidth 100 with startCol 2 gives endCol 2+6+1 = 9, which is then
    // clamped to the last column.
    int endCol = startCol + clipWidth / this.tileWidth + (clipWidth % this.tileWidth == 0 ? 0 : 1);
    int endRow = startRow + clipHeight / this.tileHeight + (clipHeight % this.tileHeight == 0 ? 0 : 1);
    if (endCol >= this.columns) {
      endCol = this.columns - 1;
    }
    if (endRow >= this.rows) {
      endRow = this.rows - 1;
    }
    int px = this.x + startCol * this.tileWidth;
    int py = this.y + startRow * this.tileHeight;
    int r = startRow;
    for (int dy = py; r <= endRow; dy += this.tileHeight)
    {
      int dx = px;
      for (int c = startCol; c <= endCol; dx += this.tileWidth)
      {
        int cell = this.cells[r][c];
        if (cell != 0)
        {
          // Narrows the clip to this tile so that only one frame of the sheet shows, and restores
          // the full clip after each draw.
          g.clipRect(dx, dy, this.tileWidth, this.tileHeight);
          int tileNo = cell > 0 ? cell - 1 : this.frameIds[(-cell - 1)] - 1;
          // The sheet is offset so that frame tileNo lands at (dx,dy).
          g.drawImage(this.tileSet.image, dx - this.tileSet.frameX[tileNo], dy - this.tileSet.frameY[tileNo], Graphics.TOP | Graphics.LEFT);
          g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
        c++;
      }
      r++;
    }
  }
}
