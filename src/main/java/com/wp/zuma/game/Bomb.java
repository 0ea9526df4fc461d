/*
 * Steps through bitmap frames on an Android canvas, one per draw call, centred on x, y using the
 * first frame's size. After the last frame it holds that frame and isRemove turns true.
 */
package com.wp.zuma.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Bomb
{
	private int x, y, frame;
	private boolean remove;
	private Bitmap[] images;
	
	public Bomb(int x, int y, Bitmap[] bombImages) 
	{
		this.x = x;
		this.y = y;
		this.images = bombImages;
	}

	public void draw(Canvas canvas) 
	{
		canvas.drawBitmap(images[frame], 
				x - images[0].getWidth() / 2, 
				y - images[0].getHeight() / 2, 
				null);
		
		if (++frame >= images.length) {
			remove = true;
			frame = images.length - 1;
		}
	}

	public boolean isRemove() {
		return remove;
	}

}
