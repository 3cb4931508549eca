// Stand-in for the MIDP-on-Android layer, which cannot be had: only what this project calls.
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames of equal size cut from an image, numbered left to right, then top to bottom. The zoom
 * ratio (an extension) scales the frame as drawn and as measured.
 */
public class Sprite
{
	private final Image image;
	private final int frameWidth, frameHeight;
	private int frame = 0, x = 0, y = 0;
	private double zoomRatio = 1.0;

	public Sprite(Image image, int frameWidth, int frameHeight)
	{
		if(image.getWidth() % frameWidth != 0 || image.getHeight() % frameHeight != 0)
		{
			throw new IllegalArgumentException("not whole frames");
		}
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
	}

	public void setFrame(int frame)
	{
		// There is no range check here; MIDP's setFrame throws IndexOutOfBoundsException for an
		// index outside the frame sequence.
		this.frame = frame;
	}

	public void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int getWidth()
	{
		return (int)(frameWidth * zoomRatio);
	}

	public int getHeight()
	{
		return (int)(frameHeight * zoomRatio);
	}

	public void setZoomRatio(double zoomRatio)
	{
		this.zoomRatio = zoomRatio;
	}

	public double getZoomRatioY()
	{
		return zoomRatio;
	}

	/** The current frame, its top left at the position. */
	public void paint(Graphics g)
	{
		int columns = image.getWidth() / frameWidth;
		g.drawScaledRegion(image, (frame % columns) * frameWidth, (frame / columns) * frameHeight, frameWidth, frameHeight,
				x, y, getWidth(), getHeight());
	}
}
