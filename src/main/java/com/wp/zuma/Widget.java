/*
 * Base class for on-screen UI pieces, whose hooks are empty defaults for subclasses to override.
 * check and keyBack return -1, outside the action constants, and a subclass may return one of
 * those constants instead.
 */
package com.wp.zuma;

import android.graphics.Canvas;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Widget {

	public static final int Exit = 1;
	public static final int Close = 2;
	public static final int Restart = 3;
	public static final int NextLevel = 4;
	public static final int ResetItem = 5;

	private boolean visible = true;

	public boolean isVisible() {
		return visible;
	}
	
	@Deprecated
	public void draw(Canvas canvas) {
	}
	
	public void render(SpriteBatch batcher) {
	}
	
	@Deprecated
	public void logic() {
	}

	public void update(float deltaTime) {
	}
	
	public int check(float x, float y) {
		return -1;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int keyBack() {
		return -1;
	}

}
