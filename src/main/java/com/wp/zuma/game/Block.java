/*
 * Draws one atlas region at a fixed position, keeping its own width but sized to height h.
 */
package com.wp.zuma.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class Block 
{
	private TextureAtlas.AtlasRegion region;
	private float x, y, h;
	
	public Block(TextureAtlas.AtlasRegion region, float x, float y, float h) 
	{
		this.region = region;
		this.x = x; this.y = y; this.h = h;
	}
	
	public void draw(SpriteBatch batcher) 
	{
		batcher.draw(region, x, y, region.getRegionWidth(), h); 
	}
}
