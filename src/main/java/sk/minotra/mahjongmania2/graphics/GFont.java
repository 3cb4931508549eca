/*
 * The constructor sums the widths into offsets, so offsets[i] is glyph i's x in the strip; widths
 * 5, 7 and 6, for example, give offsets 0, 5 and 12. stringWidth and drawString look up each
 * character the same way and advance by the same amounts, so right-aligned or centred text lands
 * where it was measured.
 */
package sk.minotra.mahjongmania2.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font over one strip of glyphs. Glyph i of chars lies in the strip after the glyphs
 * before it, widths[i] wide and as tall as the strip. The strip holds capitals only, so lower
 * case is drawn as capitals; a character it lacks takes the width of a space.
 */
public class GFont
{
	private final Image img;
	private final char[] chars;
	private final short[] widths;
	private final int[] offsets;
	private final short spacing;
	private final short spaceWidth;

	public GFont(Image img, char[] chars, short[] widths, short spacing, short spaceWidth)
	{
		this.img = img;
		this.chars = chars;
		this.widths = widths;
		this.spacing = spacing;
		this.spaceWidth = spaceWidth;
		offsets = new int[chars.length];
		int x = 0;
		// chars and widths must be the same length; a shorter widths throws here.
		for(int i = 0; i < chars.length; i++)
		{
			offsets[i] = x;
			x += widths[i];
		}
	}
	public int getHeight()
	{
		return img.getHeight();
	}
	public int getSpaceWidth()
	{
		return spaceWidth;
	}
	/**
	 * Index of the glyph of c, or -1 when the strip lacks it.
	 */
	private int indexOf(char c)
	{
		// Lookup is a linear scan, and the first match wins when chars holds a character twice.
		c = Character.toUpperCase(c);
		for(int i = 0; i < chars.length; i++)
		{
			if(chars[i] == c)
				return i;
		}
		return -1;
	}
	/**
	 * The widths of the characters plus the spacing between each two of them.
	 */
	public int stringWidth(char[] str)
	{
		int w = 0;
		for(int i = 0; i < str.length; i++)
		{
			int idx = indexOf(str[i]);
			w += idx < 0 ? spaceWidth : widths[idx];
			// Spacing goes between characters, not after the last: "AB" with widths 5 and 7 and
			// spacing 1 is 13 wide.
			if(i > 0)
				w += spacing;
		}
		return w;
	}
	/**
	 * x is the left edge for anchor 20 (top left), the right edge for 24 (top right) and the
	 * centre for 80 (top, centred horizontally); y is the top.
	 */
	public void drawString(Graphics g, char[] str, int x, int y, int anchor)
	{
		if((anchor & Graphics.RIGHT) != 0)
			x -= stringWidth(str);
		else if((anchor & Graphics.HCENTER) != 0)
			x -= stringWidth(str) >> 1;
		int h = img.getHeight();
		for(int i = 0; i < str.length; i++)
		{
			int idx = indexOf(str[i]);
			if(idx < 0)
			{
				// A missing character advances by the space width plus spacing, as stringWidth
				// counts it.
				x += spaceWidth + spacing;
			}
			else
			{
				g.drawRegion(img, offsets[idx], 0, widths[idx], h, 0, x, y, Graphics.TOP | Graphics.LEFT);
				x += widths[idx] + spacing;
			}
		}
	}
}
