/*
 * A one-shot spark that grows and fades in, then shrinks and fades out, spinning 8 degrees per
 * update. update returns true when its time is used up. The sprite is centred on the given point,
 * and the constructor calls update(0) so the first draw already has a valid scale and alpha.
 */
package com.wp.zuma.game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class Flicker implements Eff {
	private Sprite sprite;
	private float alpha = 0.3f;
	private float time; // 随时间的加入而移动
	private float scale = 0.4f;
	private float degrees;
	private boolean inverse = true;

	public Flicker(TextureAtlas.AtlasRegion flicker, float x, float y) {
		sprite = new Sprite(flicker);
		sprite.setPosition(x - sprite.getRegionWidth() / 2, y
				- sprite.getRegionHeight() / 2);
		update(0);
	}

	/**
	 * 更新变化 inverse时 0～0.5秒 否则 0～0.25秒
	 */
	@Override
	public boolean update(float deltaTime) {
		boolean del = false;
		time += deltaTime;
		int end = inverse ? 4 : 2;
		if (time > end * 0.125f) {
			return true;
		} else {
			// Scale and alpha peak at 1 when t = 0.25 and fall off linearly on both sides: t = 0
			// gives 0.5, and t = 0.1 gives 0.7. Because inverse starts true and this class never
			// changes it, the effect lasts 0.5 s.
			scale = 1 - Math.abs(0.25f - time) * 2;
			alpha = 1 - Math.abs(0.25f - time) * 2;
			degrees += 8f;
		}
		return del;
	}

	@Override
	public void draw(SpriteBatch batcher) {
		sprite.setScale(scale);
		sprite.setRotation(degrees);
		sprite.draw(batcher, alpha);
	}
}
