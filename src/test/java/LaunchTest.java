/*
 * Checks the launch: on a 128 by 128 screen the splash canvas first shows its prompt; key 5 turns
 * it to the box, and a second key 5 hands over to the game screen at the title (state 0, intro
 * mode 1, visible).
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LaunchTest
{
	@Test
	public void splashPagesLeadToTheTitle()
	{
		Phone.launch();
		final GameScreen game = Phone.game();
		final SplashCanvas splash = PiaoKe.instance.splashCanvas;
		assertSame(splash, Phone.current());
		assertTrue(splash.showingPrompt);
		assertEquals(128, splash.getWidth());
		assertEquals(128, splash.getHeight());

		// The first key 5 swaps the prompt for the box on the same canvas.
		Phone.ui(new Runnable() { public void run() { splash.keyPressed('5'); } });
		assertTrue(splash.showingBox);
		assertSame(splash, Phone.current());

		Phone.ui(new Runnable() { public void run() { splash.keyPressed('5'); } });
		Phone.waitFor("the game screen", new Phone.Check() { boolean ok() { return Phone.current() == game; } });
		assertEquals(0, game.state);
		assertEquals(1, game.intro.mode);
		assertTrue(game.intro.visible);
	}
}
