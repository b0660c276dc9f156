import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Box of wrapped text that scrolls up. Lines break at '\n' and where the next character would
 * pass the box's width.
 */
public class TextLabel
  extends Sprite
{
  String text;
  Font font;
  int color = 0;
  int align = Graphics.LEFT;
  int anchor = Graphics.TOP | Graphics.LEFT;
  Vector lines = new Vector();

  /** Gap added between lines, in pixels. */
  public int lineHeight = 0;

  /** Height of all laid-out lines. */
  public int contentHeight = 0;

  /** How far the text is moved up. */
  public int scrollOffset = 0;

  public TextLabel(String text, Font font, int width, int height) {
    this.text = text;
    this.width = width;
    this.height = height;
    // A null font falls back to the default. setFont lays out the text, so text must not be null
    // here.
    setFont(font == null ? Font.getDefaultFont() : font);
  }

  public void setText(String text) {
    this.text = text;
    this.scrollOffset = 0;
    layout();
  }

  public void setFont(Font font) {
    this.font = font;
    layout();
  }

  public void setWidth(int width) {
    this.width = width;
    layout();
  }

  /**
   * Height only bounds the drawing, so no new layout is needed.
   */
  public void setHeight(int height) {
    this.height = height;
  }

  public void setColor(int color) {
    this.color = color;
  }

  /**
   * Graphics.HCENTER centres each line in the box; anything else sets it on the left.
   */
  public void setAlign(int align) {
    this.align = align;
  }

  /**
   * HCENTER and VCENTER bits make x, y the box's centre instead of its top-left corner.
   */
  public void setAnchor(int anchor) {
    this.anchor = anchor;
  }

  public void scroll(int pixels) {
    this.scrollOffset += pixels;
  }

  private void layout() {
    this.lines.removeAllElements();
    int start = 0;
    for (int i = 0; i < this.text.length(); i++) {
      char c = this.text.charAt(i);
      if (c == '\n') {
        this.lines.addElement(this.text.substring(start, i));
        start = i + 1;
      } else if (i > start && this.font.substringWidth(this.text, start, i - start + 1) > this.width) {
        this.lines.addElement(this.text.substring(start, i));
        // The character that overflowed starts the next line; unlike '\n', it is kept.
        start = i;
      }
    }
    // The rest is always added, so empty text or a trailing '\n' still gives a line; for example,
    // "\n \nab" gives "", " " and "ab".
    this.lines.addElement(this.text.substring(start));
    // For example, 3 lines with font height 10 and lineHeight 2 give 36. Only layout reads
    // lineHeight for this, so set lineHeight before setText.
    this.contentHeight = this.lines.size() * (this.font.getHeight() + this.lineHeight);
  }

  public void paint(Graphics g) {
    int left = this.x;
    int top = this.y;
    if ((this.anchor & Graphics.HCENTER) != 0) {
      left -= this.width / 2;
    }
    if ((this.anchor & Graphics.VCENTER) != 0) {
      top -= this.height / 2;
    }
    // The caller's clip is saved so it can be put back afterwards, because clipRect only narrows
    // it.
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    g.clipRect(left, top, this.width, this.height);
    g.setColor(this.color);
    g.setFont(this.font);
    int lineX = this.align == Graphics.HCENTER ? left + this.width / 2 : left;
    int lineY = top - this.scrollOffset;
    for (int i = 0; i < this.lines.size(); i++) {
      // Only the lines that fall in the box are drawn.
      if (lineY + this.font.getHeight() > top && lineY < top + this.height) {
        g.drawString((String)this.lines.elementAt(i), lineX, lineY, this.align | Graphics.TOP);
      }
      lineY += this.font.getHeight() + this.lineHeight;
    }
    g.setClip(clipX, clipY, clipWidth, clipHeight);
  }
}
