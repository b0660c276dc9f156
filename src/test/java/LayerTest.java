/*
 * Checks the timing and drawing base that the screens use. A LayeredCanvas is driven by calling
 * run in a loop or through markShown on the event thread, and Rows counts the events of each table
 * row. Solid squares made by sprite check collision boxes and layer painting pixel by pixel. Each
 * test asks Phone for the game first, so the MIDlet and its display exist before canvases and
 * images are made.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The row timers, collision boxes and sprite layers that every screen runs on. */
public class LayerTest
{
	/** Counts the events of each row. */
	static class Rows extends IntRowTable
	{
		/**
		 * One counter per row, so rows 0 to 7 can be used.
		 */
		int[] events = new int[8];

		public void onEvent(int row, int time)
		{
			events[row]++;
		}
	}

	static void runFor(LayeredCanvas canvas, long millis)
	{
		// A busy loop on the test thread, so the timers are checked against real elapsed time and
		// not against a count of calls.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
		{
			canvas.run();
		}
	}

	@Test
	public void rowTimersRepeatFireOnceStopAndPause()
	{
		LayeredCanvas canvas = new LayeredCanvas(Phone.game().midlet);
		canvas.run();
		Rows rows = new Rows();
		// Row 0 repeats every 30 ms; row 5 fires once at 30 ms and is then dropped, leaving a
		// count of 1.
		canvas.startTimer(rows, 0, 30);
		canvas.startTimerOnce(rows, 5, 30);
		runFor(canvas, 250);
		assertTrue("a shown row fires again and again", rows.events[0] >= 3);
		assertEquals("a held row fires once", 1, rows.events[5]);
		assertEquals(1, rows.count);

		canvas.stopTimer(rows, 0);
		int fired = rows.events[0];
		runFor(canvas, 100);
		assertEquals("a released row stops", fired, rows.events[0]);
		// Stopping the last enabled row of a table frees the table's slot in activeTables.
		assertNull("the table's slot is freed", canvas.activeTables[0]);

		Rows held = new Rows();
		// Fires once at 400 ms. After 150 ms running, 300 ms paused and 50 ms more, only 200 ms
		// have counted; 300 ms later 500 ms have counted, past 400, so it fires once.
		canvas.startTimerOnce(held, 1, 400);
		runFor(canvas, 150);
		canvas.setTimerPaused(held, 1, true);
		runFor(canvas, 300);
		assertEquals("no event while paused", 0, held.events[1]);
		canvas.setTimerPaused(held, 1, false);
		runFor(canvas, 50);
		assertEquals("the progress before the pause is kept", 0, held.events[1]);
		runFor(canvas, 300);
		assertEquals(1, held.events[1]);
	}

	@Test
	public void hiddenAndShownAgainKeepsOneLoop()
	{
		final LayeredCanvas canvas = new LayeredCanvas(Phone.game().midlet);
		final Rows rows = new Rows();
		// markShown starts the canvas's loop on the event thread.
		Phone.ui(new Runnable() { public void run() { canvas.markShown(); } });
		Phone.sleep(100);
		final int[] before = new int[1];
		Phone.ui(new Runnable() { public void run() {
			// An interval of 0 fires the row on every tick of the loop.
			canvas.startTimer(rows, 0, 0);
			// hidden and shown again while the loop's next tick is still queued
			canvas.markHidden();
			canvas.markShown();
		} });
		Phone.sleep(100);
		Phone.ui(new Runnable() { public void run() { canvas.markHidden(); before[0] = rows.events[0]; } });
		Phone.sleep(200);
		// After hiding, only the tick already queued fires; a second loop started by the re-show
		// would add another.
		assertEquals("one queued tick left to end", 1, rows.events[0] - before[0]);
	}

	@Test
	public void frameSequencesAndTileBlocksStayInRange()
	{
		Phone.game();
		// A 40 by 4 image in 10 columns gives ten 4 by 4 frames; frame 7 lies past the two-entry
		// sequence, so drawing sets the current frame back to 0.
		FrameSprite frames = new FrameSprite(Image.createImage(40, 4), 10, 1);
		frames.setCurrentFrame(7);
		frames.setFrameIndices(new int[] { 2, 3 });
		frames.drawCurrent(Image.createImage(8, 8).getGraphics(), 0, 0);
		assertEquals("a shorter sequence starts again", 0, frames.getCurrentFrame());

		// A grid of 4 columns by 3 rows over two 4 by 4 tiles; the block of tile 2 covers cells
		// (1,1) to (2,2), and the cells around it stay 0.
		TileLayer tiles = new TileLayer(4, 3, Image.createImage(8, 4), 2, 1);
		tiles.fillCells(1, 1, 2, 2, 2);
		assertEquals("outside the block", 0, tiles.getCell(0, 0));
		assertEquals(0, tiles.getCell(3, 2));
		assertEquals(0, tiles.getCell(1, 0));
		assertEquals(2, tiles.getCell(1, 1));
		assertEquals(2, tiles.getCell(2, 2));
	}

	static Sprite2 sprite(int color, int x, int y)
	{
		// A mutable image starts white; with the centre anchor, the filled 10 by 10 square has its
		// top-left corner at x - 5, y - 5.
		Image image = Image.createImage(10, 10);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 10, 10);
		Sprite2 sprite = new Sprite2(image);
		sprite.setAnchor(Graphics.HCENTER | Graphics.VCENTER);
		sprite.setPosition(x, y);
		return sprite;
	}

	@Test
	public void boxesCollideByTheCentreAnchor()
	{
		Phone.game();
		// With a at 50,50 the box spans 47 to 51. b at 53,51 starts at 50,48 and overlaps; at 54
		// it starts at 51, and the shared edge counts; at 55 it starts at 52 and is apart; at
		// 50,55 its box starts at y 52, below a's bottom edge at 51.
		int[][] box = { { 2, 2, 4, 4 } };
		Sprite2 a = sprite(0, 50, 50);
		Sprite2 b = sprite(0, 53, 51);
		a.setShapes(box);
		b.setShapes(box);
		assertTrue("overlapping", a.collidesWith(b, true));
		b.setPosition(54, 50);
		assertTrue("touching", a.collidesWith(b, true));
		assertTrue(b.collidesWith(a, true));
		b.setPosition(55, 50);
		assertFalse("apart", a.collidesWith(b, true));
		b.setPosition(50, 55);
		assertFalse("apart", b.collidesWith(a, true));
	}

	@Test
	public void layerShowsOnlyVisibleSpritesLaterOnTop()
	{
		// The layer's area is the 128 by 128 screen from 0,0.
		SpriteLayer layer = new SpriteLayer(Phone.game());
		Sprite2 under = sprite(0xFF0000, 20, 20);
		Sprite2 over = sprite(0x00FF00, 24, 20);
		Sprite2 hidden = sprite(0x0000FF, 80, 80);
		Sprite2 leaving = sprite(0x0000FF, 60, -5);
		layer.add(under);
		layer.add(over);
		layer.add(hidden);
		layer.add(leaving);
		hidden.setVisible(false);
		// At y -5 the square spans -10 to 0 and touches the top edge, which counts; one pixel
		// higher it is outside.
		assertTrue("touching the top edge", leaving.isVisible());
		leaving.translate(0, -1);
		assertFalse("out of the layer's area", leaving.isVisible());

		Image screen = Image.createImage(128, 128);
		layer.paintLayer(screen.getGraphics(), 0);
		// under spans x 15 to 24 and over spans 19 to 28; x 16 shows only under, x 22 shows both
		// and over wins as the later sprite, and hidden leaves 80,80 white.
		assertEquals(0xFF0000, Phone.pixel(screen, 16, 20));
		assertEquals("the later sprite on top", 0x00FF00, Phone.pixel(screen, 22, 20));
		assertEquals(0xFFFFFF, Phone.pixel(screen, 80, 80));
	}
}
