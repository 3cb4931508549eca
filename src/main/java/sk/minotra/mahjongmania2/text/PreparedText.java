/*
 * prepareText fills the line list once for a given width. drawText then draws those lines, shifted
 * up by textOffsetY so a caller can scroll text taller than its box. getTextHeight gives the full
 * height to scroll against.
 */
package sk.minotra.mahjongmania2.text;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.util.Rectangle;

/**
 * A text broken into lines of a GFont.
 */
public class PreparedText
{
	private final GFont font;
	private final ArrayList<String> lines = new ArrayList<String>();
	private int textOffsetY = 0;

	public PreparedText(GFont font)
	{
		this.font = font;
	}
	/**
	 * Breaks the text at each '\n' and between words so that every line fits the width; a word
	 * wider than the width gets a line of its own.
	 */
	public void prepareText(String text, int width)
	{
		lines.clear();
		// The -1 limit keeps empty pieces, so "a\n\nb" gives three lines with an empty one in the
		// middle.
		String[] paragraphs = text.split("\n", -1);
		for(int p = 0; p < paragraphs.length; p++)
		{
			String[] words = paragraphs[p].split(" ", -1);
			String line = words[0];
			for(int i = 1; i < words.length; i++)
			{
				String s = line + " " + words[i];
				// Requiring a non-empty line stops an empty first word, as from a leading space,
				// from becoming a line of its own; it joins the next word instead.
				if(line.length() > 0 && font.stringWidth(s.toCharArray()) > width)
				{
					lines.add(line);
					line = words[i];
				}
				else
				{
					line = s;
				}
			}
			lines.add(line);
		}
	}
	public String getText(int line)
	{
		return lines.get(line);
	}
	public int getTextHeight()
	{
		// Line count times the glyph height; three lines of a 12-pixel font give 36.
		return lines.size() * font.getHeight();
	}
	public void setTextOffsetY(int offsetY)
	{
		textOffsetY = offsetY;
	}
	public int getTextOffsetY()
	{
		return textOffsetY;
	}
	/**
	 * Line i goes to rect.y + i * height - offset, centred in the rectangle for anchor 80 and
	 * from its left edge for 20.
	 */
	public void drawText(Graphics g, Rectangle rect, int anchor)
	{
		int x = (anchor & Graphics.HCENTER) != 0 ? rect.getCenterX() : rect.x;
		int h = font.getHeight();
		for(int i = 0; i < lines.size(); i++)
		{
			font.drawString(g, lines.get(i).toCharArray(), x, rect.y + i * h - textOffsetY, anchor);
		}
	}
}
