/*
 * An integer rectangle with public fields; the getters recompute their values from the fields on
 * every call.
 */
package sk.minotra.mahjongmania2.util;

public class Rectangle
{
	public int x, y, width, height;

	public Rectangle(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	public int getCenterX()
	{
		// Halving rounds down, so x 10 with width 5 gives 12.
		return x + (width >> 1);
	}
	public int getCenterY()
	{
		return y + (height >> 1);
	}
	public int getRight()
	{
		return x + width;
	}
	public int getBottom()
	{
		return y + height;
	}
	/**
	 * The left and top edges are inside, the right and bottom ones outside.
	 */
	public boolean contains(int px, int py)
	{
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
