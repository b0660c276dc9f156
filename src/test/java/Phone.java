import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: starts PiaoKe in MicroEmulator's Headless host (once, or again after the MIDlet
 * was destroyed) and drives it on the host's event thread.
 */
public class Phone
{
	/** The running game, started if there is none. */
	static GameScreen game()
	{
		// Launches again when no MIDlet runs or the host runs another one.
		if (PiaoKe.instance == null || MIDletBridge.getCurrentMIDlet() != PiaoKe.instance)
		{
			launch();
		}
		// The game screen is the splash's next screen, which exists once launch has finished.
		return (GameScreen) PiaoKe.instance.splashCanvas.nextScreen;
	}

	/** A new MIDlet, as the host starts it; a running one ends first. */
	static void launch()
	{
		if (PiaoKe.instance != null && MIDletBridge.getCurrentMIDlet() == PiaoKe.instance)
		{
			// The running MIDlet is ended on its own event thread before a new host starts.
			ui(new Runnable() { public void run() { PiaoKe.instance.notifyDestroyed(); } });
		}
		// Cleared so that current() gives null until the new MIDlet sets the instance.
		PiaoKe.instance = null;
		// A 128 x 128 screen, which the tests' pixel checks depend on; records are kept in memory.
		Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory",
			"--resizableDevice", "128", "128", "PiaoKe" });
		waitFor("the splash", new Check() { boolean ok() { return current() instanceof SplashCanvas; } });
	}

	static Displayable current()
	{
		return PiaoKe.instance == null ? null : Display.getDisplay(PiaoKe.instance).getCurrent();
	}

	/** Runs the action on the host's event thread, as the game's own loop and keys run. */
	static void ui(final Runnable action)
	{
		final boolean[] done = { false };
		// callSerially runs the action on the event thread, in turn with the game's ticks and
		// keys.
		Display.getDisplay(PiaoKe.instance).callSerially(new Runnable()
		{
			public void run()
			{
				try
				{
					action.run();
				}
				finally
				{
					// Set even if the action throws, so the waiting thread wakes.
					synchronized (done)
					{
						done[0] = true;
						done.notifyAll();
					}
				}
			}
		});
		synchronized (done)
		{
			long end = System.currentTimeMillis() + 5000;
			// A hung event thread costs at most 5 s; each wait is checked under the lock, so no
			// notify is missed.
			while (!done[0] && System.currentTimeMillis() < end)
			{
				try
				{
					done.wait(100);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
		// Only a timeout fails here; an exception thrown by the action does not come back to the
		// test.
		assertTrue("the event thread ran the action", done[0]);
	}

	/** A key pressed and released on the game. */
	static void key(final int keyCode)
	{
		final GameScreen game = game();
		ui(new Runnable() { public void run() { game.keyPressed(keyCode); game.keyReleased(keyCode); } });
	}

	static abstract class Check
	{
		abstract boolean ok();
	}

	static void waitFor(String what, Check check)
	{
		waitFor(what, check, 30000);
	}

	static void waitFor(String what, Check check, long millis)
	{
		long end = System.currentTimeMillis() + millis;
		while (!check.ok())
		{
			// Fails naming what was awaited once the time is up; polls every 20 ms.
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
		}
	}

	/** Back to the title through the menu's restart, from wherever the game is. */
	static GameScreen title()
	{
		final GameScreen game = game();
		if (current() instanceof SplashCanvas)
		{
			// Two presses pass the prompt and then the box.
			ui(new Runnable() { public void run() { PiaoKe.instance.splashCanvas.keyPressed('1'); } });
			ui(new Runnable() { public void run() { PiaoKe.instance.splashCanvas.keyPressed('1'); } });
		}
		ui(new Runnable() { public void run() { game.menu.showMenu(); } });
		waitFor("the menu", new Check() { boolean ok() { return current() == game.menu && game.hidden; } });
		// The menu's restart event goes straight to the game.
		ui(new Runnable() { public void run() { game.onEvent(1, "重新游戏"); } });
		waitFor("the game screen", new Check() { boolean ok() { return current() == game && !game.hidden; } });
		return game;
	}

	/** From the title into play: the intro runs on its timers, its story scrolled out at once. */
	static GameScreen play()
	{
		final GameScreen game = title();
		key('1');
		waitFor("the story box", new Check() { boolean ok() { return game.messageBox.visible; } });
		// Moving the scroll to the content's end ends the story at once.
		ui(new Runnable() { public void run() { game.messageBox.scrollOffset = game.messageBox.contentHeight; } });
		waitFor("play", new Check() { boolean ok() { return game.state == 1; } });
		return game;
	}

	/** The colour of one pixel of an image. */
	static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Alpha is masked off so colours compare as 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}

	static Object field(Object owner, String name)
	{
		try
		{
			// Only fields declared on the object's own class are found, not inherited ones.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
