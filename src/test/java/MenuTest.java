/*
 * Runs the pause menu over a game in play. choose moves the menu's bar with DOWN until the private
 * selected field matches, then presses the left soft key; openByKey opens the menu from the game
 * and waits until the game is hidden. One test walks the options in turn on the same game, so each
 * step relies on where the step before left the menu. effectsOutput tells from printed output
 * whether sound and vibration were played.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Pause menu, effects, and the game hidden behind it. */
public class MenuTest
{
	GameScreen game;

	void menuKey(final int keyCode)
	{
		Phone.ui(new Runnable() { public void run() { game.menu.keyPressed(keyCode); } });
	}

	/** Moves the menu's bar to the option with the arrows, then presses the select key. */
	void choose(int option)
	{
		// At most six DOWN presses, one for each option, before selecting.
		for (int i = 0; i < 6 && ((Integer) Phone.field(game.menu, "selected")).intValue() != option; i++)
		{
			menuKey(game.menu.getKeyCode(Canvas.DOWN));
		}
		menuKey(LayeredCanvas.softKeyLeft);
	}

	void openByKey()
	{
		Phone.ui(new Runnable() { public void run() { game.keyPressed(LayeredCanvas.softKeyLeft); } });
		Phone.waitFor("the menu", new Phone.Check() { boolean ok() { return Phone.current() == game.menu && game.hidden; } });
	}

	void waitForGame()
	{
		Phone.waitFor("the game", new Phone.Check() { boolean ok() { return Phone.current() == game && !game.hidden; } });
	}

	/** What the game prints while it makes an explosion and takes a hit. */
	String effectsOutput()
	{
		// Sound and vibration calls show up as printed text, so System.out is swapped for a
		// buffer; the finally block restores the old stream even when the action fails.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out));
		try
		{
			Phone.ui(new Runnable() { public void run() {
				// An explosion shot and a 1-point hit: the two events whose output is checked for
				// sound and vibration.
				new Shot(game, 60, 60, 0, 0, 1);
				game.hero.applyDamage(1);
			} });
		}
		finally
		{
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void menuPausesTheGameAndEachOptionDoesItsJob()
	{
		game = Phone.play();
		// Opened while the hero is still invulnerable: the hidden time does not count.
		openByKey();
		int offset = game.background.scrollOffset;
		// Hidden for three seconds, longer than the whole invulnerable time.
		Phone.sleep(3000);
		assertEquals("no scrolling while hidden", offset, game.background.scrollOffset);
		assertTrue(game.hero.invulnerable);

		choose(0);
		waitForGame();
		assertTrue("2.5 s of invulnerability, less the hidden time", game.hero.invulnerable);
		// Once resumed, the remaining invulnerability runs out within 3 s and the background moves
		// again.
		Phone.waitFor("the end of invulnerability", new Phone.Check() { boolean ok() { return !game.hero.invulnerable; } }, 3000);
		assertTrue("scrolling again", game.background.scrollOffset > offset);

		openByKey();
		// The menu's own label array, read again after each toggle to see the text change in
		// place.
		String[] options = (String[]) Phone.field(game.menu, "options");
		choose(2);
		// Option 2 switches effectsOn and its label between off and on.
		assertFalse(game.effectsOn);
		assertEquals("效果：关", options[2]);
		String output = effectsOutput();
		assertFalse(output, output.contains("Sound.play") || output.contains("DeviceControl"));
		choose(2);
		assertTrue(game.effectsOn);
		assertEquals("效果：开", options[2]);
		output = effectsOutput();
		assertTrue(output, output.contains("Sound.play"));
		assertTrue(output, output.contains("DeviceControl.startVibra"));

		// Options 3 and 4 open text pages (state 1): the right soft key on the help page returns
		// to the list, and the left soft key on the service page returns to the game.
		choose(3);
		assertEquals(1, Phone.field(game.menu, "state"));
		assertEquals("游戏帮助", Phone.field(game.menu, "title"));
		menuKey(LayeredCanvas.softKeyRight);
		assertEquals("back to the list", 0, Phone.field(game.menu, "state"));
		assertSame(game.menu, Phone.current());
		choose(4);
		assertEquals(1, Phone.field(game.menu, "state"));
		assertEquals("客服信息", Phone.field(game.menu, "title"));
		menuKey(LayeredCanvas.softKeyLeft);
		waitForGame();

		openByKey();
		// The right soft key on the list resumes the game.
		menuKey(LayeredCanvas.softKeyRight);
		waitForGame();

		openByKey();
		// Option 1 restarts, landing at the title (state 0, intro mode 1).
		choose(1);
		waitForGame();
		assertEquals("the title", 0, game.state);
		assertEquals(1, game.intro.mode);

		// showMenu opens the menu directly, since the title has no key for it here.
		Phone.ui(new Runnable() { public void run() { game.menu.showMenu(); } });
		choose(5);
		// Option 5 ends the MIDlet; the sign is that the host's current MIDlet is no longer this
		// instance.
		Phone.waitFor("the MIDlet's end", new Phone.Check() { boolean ok() { return MIDletBridge.getCurrentMIDlet() != PiaoKe.instance; } });
	}
}
