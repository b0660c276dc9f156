import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * This is a menu class.
 *
 */
public class MenuCanvas extends FullCanvas
{
	private MIDlet midlet;

	private Displayable previous;

	private EventListener listener;

	private int width = getWidth();

	private int height = getHeight();

	private int selectKey;

	private int backKey;

	private String[] options;

	private Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	private Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
		Font.SIZE_SMALL);

	// the index of selected option
	private int selected = 0;

	// the top y-coordinate of menu contents (in pixels)
	private int top = 20;

	// the height of each option (in pixels)
	private int lineHeight = boldFont.getHeight() + 2;

	private int highlightColor = 0xB1B310;

	private int normalColor = 0xFFFFFF;

	private final int initialMode = 1;

	private final int initialState = 0;

	private int state = initialState;

	private String title;

	private String text;

	private int scrollOffset = 0;

	/**
	 * The text box keeps 28 pixels for the bottom and 20 for the top from the screen height.
	 */
	private int textTop = 5, textLeft = 10, textTopStart = textTop + 20, // y-coordinate of first line of text (in pixels)
		textWidth = width - 2 * textLeft, textHeight = height - 28 - 20;

	private String separator = "_";

	private int textLineHeight = plainFont.getHeight();

	/**
	 * charWidth is the width of two characters, so charsPerLine counts two-character units unless
	 * the case below doubles it.
	 */
	private int charWidth = plainFont.stringWidth("aa");

	private int charsPerLine;

	private int textLength;

	private int lineCount;

	private int visibleLines;

	/**
	 * Instantiates a menu.
	 * 
	 * @param midlet The MIDlet to which the menu belongs to
	 * @param previous The previous screen
	 * @param listener The listener for menu events
	 * @param options The text of menu options
	 * @param selectKey The key code of the "select" key
	 * @param backKey The key code of the "back" key
	 */
	public MenuCanvas(MIDlet midlet, Displayable previous, EventListener listener,
		String[] options, int selectKey, int backKey)
	{
		this.midlet = midlet;
		this.previous = previous;
		this.listener = listener;
		this.options = options;
		this.selectKey = selectKey;
		this.backKey = backKey;
	}

	/**
	 * Changes an option.
	 * 
	 * @param index The option index
	 * @param option The option text
	 */
	public void setOption(int index, String option)
	{
		options[index] = option;
		this.repaint();
	}

	protected void paint(Graphics g)
	{
		// Make a black background
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		g.setColor(0xFFFFFF);
		// Set this as current clip
		g.setClip(0, 0, width, height);
		// Set bold font
		g.setFont(boldFont);
		g.setColor(0xffff00);
		switch (state)
		{
			case 0:

				title = "-=\u83dc\u5355=-";

				g.drawString(title, width / 2, 2, Graphics.TOP | Graphics.HCENTER);

				// Draw a line under the title
				g.drawLine(5, lineHeight + 2, width - 5, lineHeight + 2);

				// Draw the highlight bar of the selected option in dark cyan
				g.setColor(0x073F3F);
				// The bar starts 1 pixel above the option text and is one lineHeight tall per
				// option.
				g.fillRect(0, top - 1 + selected * lineHeight, width, lineHeight);

				for (int i = 0; i < options.length; i++)
				{
					if (i == selected)
					{
						// Option is selected, so draw it in the highlight color
						g.setColor(highlightColor);
						g.setFont(boldFont);
					}
					else
					{
						// Option is not selected, so draw it in white
						g.setColor(normalColor);
						g.setFont(plainFont);
					}
					g.drawString(options[i], width / 2, top + lineHeight * i,
						Graphics.TOP | Graphics.HCENTER);
				}

				// draw softkey labels
				g.setColor(0xffff00);
				g.drawString("\u9009\u62e9", 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString("\u8fd4\u56de", width, height - 2, Graphics.BOTTOM | Graphics.RIGHT);

				break;

			case 1:

				// Make a black background
				g.setColor(0);
				g.fillRect(0, 0, width, height);
				g.setColor(0xffff00);
				g.drawString(title, width / 2, textTop, Graphics.TOP | Graphics.HCENTER);

				// draw softkey labels
				g.drawString("\u56de\u6e38\u620f", 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString("\u56de\u83dc\u5355", width, height - 2, Graphics.BOTTOM | Graphics.RIGHT);

				g.setClip(textLeft, textTopStart, textWidth, textHeight);
				g.setColor(0xFFFFFF);

				int i = 0, j = 0;

				lineCount = 0;
				int count = 0, x = charWidth;

				// Compared with == on purpose to match these exact constants; equal text from
				// another source does not match.
				if (title == "\u5ba2\u670d\u4fe1\u606f" || title == "\u6392\u884c\u699c")
				{
					charsPerLine = textWidth / charWidth * 2;
				}

				for (i = 0; i < textLength; i++)
				{
					count++;
					// A line ends at the line-length limit, at the separator "_", or at the last
					// character; the separator itself is never drawn.
					if (count == charsPerLine || text.substring(i, i + 1).equals(separator)
						|| i == textLength - 1)
					{
						int to;
						if (i == textLength - 1)
						{
							to = textLength;
						}
						else
						{
							to = i;
						}

						// Lines above scrollOffset get a negative y and are clipped; the line
						// pitch is the font height plus 5.
						g.drawString(text.substring(j, to), textLeft + x, textTopStart
							+ (lineCount - scrollOffset)
							* (textLineHeight + 5),
							Graphics.TOP | Graphics.LEFT);

						// After a separator, the next line skips it and is indented by charWidth;
						// a wrapped line continues at x 0.
						if (text.substring(i, i + 1).equals(separator))
						{
							j = to + 1;
							x = charWidth;
							count = 0;
						}
						else
						{
							j = to;
							x = 0;
							count = 0;
						}

						lineCount++;
					}

				}
				g.setClip(0, 0, width, height);

				break;
		}
	}

	protected void keyPressed(int keyCode)
	{
		int gameAction = getGameAction(keyCode);
		switch (state)
		{
			case 0://菜单页
				switch (gameAction)
				{
					case Canvas.UP:
						selected--;
						if (selected < 0)
						{
							selected = options.length - 1;
						}
						break;
					case Canvas.DOWN:
						selected++;
						if (selected >= options.length)
						{
							selected = 0;
						}
						break;
				}
				// FIRE selects as well, so the select key and the centre key both work.
				if (keyCode == selectKey || gameAction == Canvas.FIRE)
				{
					listener.onEvent(selected, options[selected]);
				}
				if (keyCode == backKey)
				{
					goBack();
				}
				break;

			case 1://文本页
				// In the text page, select leaves the whole menu, while back returns to the option
				// list.
				if (keyCode == selectKey)
				{
					state = 0;
					goBack();
					break;
				}
				else if (keyCode == backKey)
				{
					state = 0;
					break;
				}

				if (gameAction == Canvas.UP)
				{
					if (scrollOffset > 0)
					{
						scrollOffset--;
					}
				}
				if (gameAction == Canvas.DOWN)
				{
					// lineCount comes from the last paint, so the scroll limit follows what was
					// actually laid out.
					if (scrollOffset < lineCount - visibleLines)
					{
						scrollOffset++;
					}
				}

				break;
		}
		this.repaint();
	}

	/**
	 * Displays the menu.
	 */
	public void showMenu()
	{
		Display.getDisplay(midlet).setCurrent(this);
	}

	/**
	 * Returns to the previous screen.
	 */
	public void goBack()
	{
		if (listener != null)
		{
			// The -1 index with null text tells the listener the menu closed. Nothing happens when
			// there is no listener.
			listener.onEvent(-1, null);
			Display.getDisplay(midlet).setCurrent(previous);
		}
	}

	/**
	 * Displays a text in a scrollable text view.
	 * 
	 * @param title The title of the text view
	 * @param text The text to be displayed
	 */
	public void showText(String title, String text)
	{
		this.title = title;
		this.text = text;

		this.charsPerLine = textWidth / charWidth;
		this.textLength = this.text.length();
		// Uses the same pitch as paint, font height plus 5, so the visible line count matches the
		// scroll limit.
		this.visibleLines = textHeight / (textLineHeight + 5);

		this.scrollOffset = 0;
		this.state = 1;

		repaint();
	}

}
