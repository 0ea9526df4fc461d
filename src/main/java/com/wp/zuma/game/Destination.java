/*
 * Draws the exit hole's fire gate and slides its flame piece open or shut based on a distance the
 * caller passes to draw each frame. The constructor fixes both sprites' rotation and the gate's
 * centre. Each draw call then updates the open state, steps the opening ratio toward its target
 * and places the flame along the hole's direction.
 */
package com.wp.zuma.game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.wp.zuma.Assets;

public class Destination {
	private Sprite dst0, dst1;// 火焰门
	private float x, y; // 洞位置
	private boolean open;// 状态
	private float dest;// 火苗打开距离比
	private float degrees;// 火焰门方向
	private float dx, dy;// 火苗移动长度

	public Destination(float x, float y, float angle) {
		this.x = x;
		this.y = y;
		// The incoming angle is in radians; it is turned into degrees and shifted by -90 so the
		// sprites face along the path.
		degrees = (float) (angle * 180 / Math.PI - 90);
		dst0 = new Sprite(Assets.gameAtlas.findRegion("dst0"));
		dst0.setRotation(degrees);
		dst0.setPosition(x - dst0.getWidth() / 2, y - dst0.getHeight() / 2);
		dst1 = new Sprite(Assets.gameAtlas.findRegion("dst1"));
		dst1.setRotation(degrees);
		// The flame piece's full travel is 20 px along the angle; for angle 0 that is dx = 20 and
		// dy = 0.
		dx = (float) (20 * Math.cos(angle));
		dy = (float) (20 * Math.sin(angle));
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * 设置dest
	 */
	public void draw(SpriteBatch batcher, float d) {
		// A distance under 240 opens the gate; the End sound plays only on the closed-to-open
		// change, not on every frame.
		if (d < 240) {
			if (!open) {
				open = true;
				SoundMgr.play(SoundMgr.End);
			}
		} else if (open) {
			open = false;
		}
		if (open) {
			// The ratio moves 0.02 per call and is clamped to 0..1, so a full open or close takes
			// 50 draw calls.
			if (dest < 1.0f) {
				dest += 0.02f;
				dest = dest > 1.0f ? 1.0f : dest;
			}
		} else {
			if (dest > 0.0f) {
				dest -= 0.02f;
				dest = dest < 0f ? 0f : dest;
			}
		}
		dst1.setPosition(x + dx * dest - dst1.getWidth() / 2, y + dy * dest
				- dst1.getHeight() / 2);
		dst0.draw(batcher);
		dst1.draw(batcher);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
