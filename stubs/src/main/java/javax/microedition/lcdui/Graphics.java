// Stand-in for the MIDP-on-Android layer, which cannot be had: only what this project calls.
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws on an android.graphics.Canvas. Shapes use the colour, images the alpha (an extension).
 */
public class Graphics
{
	// Anchors as this layer reads them: 20 is top left, 24 top right, 80 top centre, 96 centred.
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	/**
	 * MIDP's values differ (HCENTER 1, VCENTER 2, BOTTOM 32, BASELINE 64), so here 32 reads as a
	 * vertical centre where MIDP means bottom.
	 */
	public static final int VCENTER = 32;
	public static final int HCENTER = 64;

	private final android.graphics.Canvas canvas;
	private final Paint paint = new Paint();
	private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	Graphics(android.graphics.Canvas canvas)
	{
		this.canvas = canvas;
	}

	public void setColor(int rgb)
	{
		paint.setColor(0xFF000000 | rgb);
	}

	/** Not MIDP: the opacity, 0 to 255, of the images drawn after it. */
	public void setAlpha(int alpha)
	{
		imagePaint.setAlpha(alpha);
	}

	public void setClip(int x, int y, int width, int height)
	{
		// The first save holds the unclipped state, so each clip replaces the one before.
		canvas.restoreToCount(1);
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	public void fillRect(int x, int y, int width, int height)
	{
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/** The outline covers width + 1 by height + 1 pixels. */
	public void drawRect(int x, int y, int width, int height)
	{
		fillRect(x, y, width + 1, 1);
		fillRect(x, y + height, width + 1, 1);
		fillRect(x, y, 1, height + 1);
		fillRect(x + width, y, 1, height + 1);
	}

	public void drawImage(Image img, int x, int y, int anchor)
	{
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
	}

	/** Only transform 0 (none) is known. */
	public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor)
	{
		// No anchor is rejected and there is no bottom or baseline case, unlike MIDP, which throws
		// IllegalArgumentException for an invalid anchor.
		if((anchor & HCENTER) != 0)
		{
			xDest -= width >> 1;
		}
		else if((anchor & RIGHT) != 0)
		{
			xDest -= width;
		}
		if((anchor & VCENTER) != 0)
		{
			yDest -= height >> 1;
		}
		drawScaledRegion(src, xSrc, ySrc, width, height, xDest, yDest, width, height);
	}

	/** Not MIDP: the region drawn scaled into destWidth x destHeight, top left at xDest, yDest. */
	public void drawScaledRegion(Image src, int xSrc, int ySrc, int width, int height, int xDest, int yDest, int destWidth, int destHeight)
	{
		canvas.drawBitmap(src.getBitmap(), new Rect(xSrc, ySrc, xSrc + width, ySrc + height),
				new Rect(xDest, yDest, xDest + destWidth, yDest + destHeight), imagePaint);
	}
}
