/*
 * Checks the path from the title through the stage intro into play, and checks how the story box
 * lays out, measures and draws its lines. The first test polls the intro's mode and countdown
 * while its timers run on their own. The second builds a TextLabel directly and traces its line
 * breaks against the width of a few W characters.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Title, stage intro and the story box. */
public class IntroTest
{
	@Test
	public void titleLeadsThroughTheIntroIntoPlay()
	{
		// Restarting through the menu means this begins at the title, whatever an earlier test
		// left.
		final GameScreen game = Phone.title();
		assertEquals(1, game.intro.mode);
		assertFalse(game.allStagesCleared);
		Phone.key('1');
		assertEquals(7, game.state);

		// A countdown between 0 and 50 means the image is sliding in, which is mode 3.
		Phone.waitFor("the image sliding in", new Phone.Check() { boolean ok() { return game.intro.countdown < 50 && game.intro.countdown > 0; } });
		assertEquals(3, game.intro.mode);
		Phone.waitFor("the story box", new Phone.Check() { boolean ok() { return game.messageBox.visible; } });
		assertEquals("the name and the image in place", 4, game.intro.mode);
		assertEquals(0, game.intro.countdown);
		assertEquals(0, game.messageBox.scrollOffset);
		// The story is laid out to more than 100 pixels of lines.
		assertTrue(game.messageBox.contentHeight > 100);
		Phone.waitFor("the story scrolling", new Phone.Check() { boolean ok() { return game.messageBox.scrollOffset > 0; } });
		assertEquals(7, game.state);

		// Nothing skips the story here, so it scrolls out by itself; up to 40 s is allowed.
		Phone.waitFor("play", new Phone.Check() { boolean ok() { return game.state == 1; } }, 40000);
		assertTrue(game.messageBox.scrollOffset >= game.messageBox.contentHeight);
		assertFalse(game.messageBox.visible);
		// When play starts, the hero is the first sprite in the encourage layer.
		assertSame(game.hero, game.encourageLayer.sprites.get(0));
		final int offset = game.background.scrollOffset;
		Phone.waitFor("the background scrolling", new Phone.Check() { boolean ok() { return game.background.scrollOffset > offset; } }, 1000);
	}

	@Test
	public void storyBoxBreaksLinesAndScrolls()
	{
		Phone.game();
		Font font = Font.getFont(0, 1, 8);
		// The box is three W's wide; "\n \nab" gives an empty line, a line holding one space and
		// "ab", so three lines at font height each with no gap.
		TextLabel label = new TextLabel("\n \nab", font, 3 * font.charWidth('W'), 50);
		assertEquals(3, label.lines.size());
		assertEquals("", label.lines.elementAt(0));
		assertEquals("ab", label.lines.elementAt(2));
		assertEquals(3 * font.getHeight(), label.contentHeight);

		label.scroll(5);
		// At i = 3 the first four W's pass the width, so "WWW" closes and that W starts the next
		// line; the same happens at 6, then '\n' ends "W" and the last "W" is its own line: WWW,
		// WWW, W, W.
		label.setText("WWWWWWW\nW");
		assertEquals("setText starts from the top", 0, label.scrollOffset);
		assertEquals(4, label.lines.size());
		assertEquals("WWW", label.lines.elementAt(0));
		assertEquals("W", label.lines.elementAt(2));
		assertEquals("W", label.lines.elementAt(3));
		label.lineHeight = 2;
		label.setText("W\nW");
		// Every line takes the font height plus the gap, including the last: 2 * (height + 2).
		assertEquals(2 * (font.getHeight() + 2), label.contentHeight);

		Graphics g = Image.createImage(128, 128).getGraphics();
		// paint narrows the clip to the box with clipRect and must restore this clip afterwards.
		g.setClip(1, 2, 100, 110);
		label.paint(g);
		assertEquals("the caller's clip restored", 100, g.getClipWidth());
		assertEquals(2, g.getClipY());
	}
}
