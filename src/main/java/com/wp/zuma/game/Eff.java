/*
 * Animated effect contract: update advances by elapsed seconds; draw renders.
 */
package com.wp.zuma.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface Eff {
	boolean update(float deltaTime);

	void draw(SpriteBatch batcher);
}
