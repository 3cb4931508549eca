/*
 * Each particle is a slot in parallel static arrays. update moves each particle by its speed, adds
 * its acceleration to the speed, and removes it once its life runs out. paint draws each live
 * particle centred on its position. One Sprite may back many particles, since paint sets its frame
 * and position just before drawing each one.
 */
package sk.minotra.mahjongmania2.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A static pool of particles. Positions, speeds and accelerations are kept in 1/16 pixel, so a
 * speed of MainCanvas.WIDTH / 6 moves a particle by a 96th of the width per update and a burst
 * of 5 to 40 updates stays around its origin.
 */
public class Particles
{
	private static final int MAX_PARTICLES = 256;
	/**
	 * Shifting by 4 gives the 1/16 pixel: 10 pixels are stored as 160.
	 */
	private static final int SHIFT = 4;

	private static int count = 0;
	private static final int[] posX = new int[MAX_PARTICLES], posY = new int[MAX_PARTICLES];
	private static final int[] velX = new int[MAX_PARTICLES], velY = new int[MAX_PARTICLES];
	private static final int[] accX = new int[MAX_PARTICLES], accY = new int[MAX_PARTICLES];
	private static final int[] frame = new int[MAX_PARTICLES], life = new int[MAX_PARTICLES];
	private static final Sprite[] sprite = new Sprite[MAX_PARTICLES];

	/**
	 * Adds a particle at x, y (pixels) that lives for the given number of updates. A full pool
	 * takes no more particles.
	 */
	public static void createParticle(int x, int y, int vX, int vY, int aX, int aY, Sprite spr, int frm, int lifeTime)
	{
		if(count < MAX_PARTICLES && lifeTime > 0)
		{
			posX[count] = x << SHIFT;
			posY[count] = y << SHIFT;
			velX[count] = vX;
			velY[count] = vY;
			accX[count] = aX;
			accY[count] = aY;
			sprite[count] = spr;
			frame[count] = frm;
			life[count] = lifeTime;
			count++;
		}
	}
	public static void update()
	{
		int i = 0;
		while(i < count)
		{
			// Position moves before speed changes, so the first update moves a particle by exactly
			// the speed it was created with.
			posX[i] += velX[i];
			posY[i] += velY[i];
			velX[i] += accX[i];
			velY[i] += accY[i];
			// A lifeTime of 3 moves three times and is removed in its third update.
			if(--life[i] <= 0)
			{
				// The last particle takes the spent one's place.
				count--;
				posX[i] = posX[count]; posY[i] = posY[count];
				velX[i] = velX[count]; velY[i] = velY[count];
				accX[i] = accX[count]; accY[i] = accY[count];
				sprite[i] = sprite[count]; frame[i] = frame[count]; life[i] = life[count];
				sprite[count] = null;
			}
			else
			{
				// i stays put after a removal, so the particle moved into the slot is still
				// updated in this pass.
				i++;
			}
		}
	}
	public static void paint(Graphics g)
	{
		for(int i = 0; i < count; i++)
		{
			Sprite spr = sprite[i];
			spr.setFrame(frame[i]);
			spr.setPosition((posX[i] >> SHIFT) - (spr.getWidth() >> 1), (posY[i] >> SHIFT) - (spr.getHeight() >> 1));
			spr.paint(g);
		}
	}
	public static void resetParticles()
	{
		for(int i = 0; i < count; i++)
		{
			// Clears the sprite references so that spent particles hold no sprites.
			sprite[i] = null;
		}
		count = 0;
	}
}
