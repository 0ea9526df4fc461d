/*
 * Plays a nine-frame explosion cut from equal-width slices of the "blast" atlas region and drawn
 * centred on the given point. update moves to the next slice every 0.1 s and returns true once all
 * nine have shown.
 */
package com.wp.zuma.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.wp.zuma.Assets;

public class Blast implements Eff
{
	private float x, y;
	private TextureRegion texture;
	private float time;

	private int srcx, srcy;
	
	public Blast(float x, float y) 
	{
		TextureAtlas.AtlasRegion r = Assets.gameAtlas.findRegion("blast");
		Texture t = r.getTexture();
		srcx = r.getRegionX();
		srcy = r.getRegionY();
		int w = r.getRegionWidth() / 9;
		int h = r.getRegionHeight();
		texture = new TextureRegion(t, srcx, srcy, w, h);
		
		this.x = x - w / 2;
		this.y = y - h / 2;
	}

	@Override
	public boolean update(float deltaTime) 
	{
		time += deltaTime;
		
		// At time 0.35 frame is 3, so the region starts at srcx + 3 * w.
		int frame = (int) (time / 0.1f);
		
		if (frame >= 9) {
			return true;
		} else {
			int w = texture.getRegionWidth();
			int h = texture.getRegionHeight();
			texture.setRegion(srcx + frame * w, srcy, w, h);
		}
		
		return false;
	}
	
	@Override
	public void draw(SpriteBatch batcher) 
	{
		batcher.draw(texture, x, y); 
	}

}
