/*
 * Checks the text and effect helpers on their own, without starting the game. It covers
 * PreparedText's wrapping, GFont's widths for lower case and unknown characters, ResourceBundle's
 * lookup of texts by number, and Particles' motion, lifetime and reset. font reloads the small
 * white font from the 480x800 folder for each use. The particle test paints through a Sprite whose
 * overrides record where each particle's centre would be drawn, instead of drawing.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.text.PreparedText;
import sk.minotra.mahjongmania2.text.ResourceBundle;
import sk.minotra.mahjongmania2.util.Particles;

/** The rules the menus' texts and the game's bursts rest on: GFont, PreparedText, ResourceBundle, Particles. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextAndParticlesTest
{
	@Test
	public void preparedTextWrapsToTheWidthAndBreaksAtNewLines()
	{
		GFont font = font();
		PreparedText text = new PreparedText(font);
		// The width is exactly that of "ONE TWO", so THREE needs a new line. The empty line
		// between the two \n still takes a line's height, giving 4 lines.
		text.prepareText("ONE TWO THREE\n\nFOUR", font.stringWidth("ONE TWO".toCharArray()));
		assertArrayEquals(new String[]{"ONE TWO", "THREE", "", "FOUR"}, lines(text, 4));
		assertEquals(4 * font.getHeight(), text.getTextHeight());
		// a word wider than the width gets a line of its own
		text.prepareText("A WIDERTHANALL B", font.stringWidth("A B".toCharArray()));
		assertArrayEquals(new String[]{"A", "WIDERTHANALL", "B"}, lines(text, 3));
		assertEquals(3 * font.getHeight(), text.getTextHeight());
	}

	@Test
	public void gFontReadsLowerCaseAsCapitalsAndUnknownCharactersAsSpaces()
	{
		GFont font = font();
		assertEquals(font.stringWidth("SETTINGS".toCharArray()), font.stringWidth("Settings".toCharArray()));
		assertEquals(font.getSpaceWidth(), font.stringWidth("<".toCharArray()));
		assertEquals(font.stringWidth("A B".toCharArray()), font.stringWidth("A<B".toCharArray()));
		assertTrue(font.stringWidth("A B".toCharArray()) > font.stringWidth("AB".toCharArray()));
	}

	@Test
	public void resourceBundleGivesTheTextOfANumber()
	{
		// ResourceBundle is given a MIDlet to load through; one with empty lifecycle methods is
		// enough here.
		MIDlet midlet = new MIDlet()
		{
			protected void startApp()
			{
			}

			protected void pauseApp()
			{
			}

			public void destroyApp(boolean unconditional)
			{
			}
		};
		ResourceBundle texts = new ResourceBundle(midlet, "/lang/en/m.csr");
		assertEquals("PLAY", texts.getHashedString(6));
		assertTrue("a written \\n is a line break", texts.getHashedString(86).contains("\n"));
		// An unknown number and a missing file both give an empty string rather than null.
		assertEquals("", texts.getHashedString(77777));
		assertEquals("a missing file has no texts", "", new ResourceBundle(midlet, "/lang/xx/m.csr").getHashedString(6));
	}

	@Test
	public void particlesMoveAndAreGoneAfterTheirLife() throws Exception
	{
		List<int[]> painted = new ArrayList<int[]>();
		Image image = Image.createImage("/480x800/score_star.png");
		Sprite probe = new Sprite(image, image.getWidth(), image.getHeight())
		{
			int x, y;

			public void setPosition(int x, int y)
			{
				// The position given is the sprite's top-left corner, so half its size is added to
				// record the centre the asserts compare.
				this.x = x + (getWidth() >> 1);
				this.y = y + (getHeight() >> 1);
			}

			public void paint(Graphics g)
			{
				painted.add(new int[]{x, y});
			}
		};
		Particles.resetParticles();
		Particles.createParticle(100, 100, 16, 16, 0, 0, probe, 0, 1);
		// speeds are in 1/16 pixel: WIDTH / 6 on 480 is 5 px an update; 40 updates is the longest life
		Particles.createParticle(240, 400, 80, -80, 0, 16, probe, 0, 40);
		Particles.update();
		Particles.paint(null);
		Particles.update();
		Particles.paint(null);
		// The x speed 80 moves 5 px each update: 245, then 250. The y speed grows by 16 after each
		// move: 400 - 80/16 = 395, then 395 - 64/16 = 391.
		assertArrayEquals(new int[]{245, 395}, painted.get(0));
		assertArrayEquals(new int[]{250, 391}, painted.get(1));
		// The particle with a life of 1 is already gone after its single update, so it is never
		// painted.
		assertEquals("the first is spent", 2, painted.size());
		for(int i = 2; i < 39; i++)
		{
			Particles.update();
		}
		Particles.paint(null);
		// After 39 updates the burst is still alive and is painted a third time.
		assertEquals("the burst stays on the screen", 3, painted.size());
		assertTrue(painted.get(2)[0] < 480);
		Particles.update();
		Particles.paint(null);
		assertEquals("and is gone after its life", 3, painted.size());
		Particles.createParticle(100, 100, 0, 0, 0, 0, probe, 0, 5);
		// Reset removes a particle that still has life left, so nothing more is painted.
		Particles.resetParticles();
		Particles.paint(null);
		assertEquals(3, painted.size());
	}

	private static GFont font()
	{
		Resources.initGraphicsDirs(480, 800);
		Resources.freeGFont(Resources.GFONT_MAIN_WHITE_SMALL);
		Resources.loadGFont(Resources.GFONT_MAIN_WHITE_SMALL);
		return Resources.resGFonts[Resources.GFONT_MAIN_WHITE_SMALL];
	}

	private static String[] lines(PreparedText text, int count)
	{
		String[] lines = new String[count];
		for(int i = 0; i < count; i++)
		{
			lines[i] = text.getText(i);
		}
		return lines;
	}
}
