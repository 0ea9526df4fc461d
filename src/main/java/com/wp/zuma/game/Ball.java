/*
 * A ball drawn through one libGDX Sprite whose region, position, rotation and scale are kept in
 * step with its fields. type picks a row of Assets.balls, and frame indexes that row: nextFrame
 * advances it and setPos derives it from the path position. setXY centres the sprite on (x, y),
 * and move adds the speed once per call, not per elapsed time. The remaining fields are plain
 * state that other game code reads and writes.
 */
package com.wp.zuma.game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.wp.zuma.Assets;
import com.wp.zuma.T;

public class Ball {

	public static final byte Diam = 32;
	public static final byte Radius = Diam / 2;
	public static final int NormalCount = 5;
	
	public static final int FrameCount = 15;

	private float x, y;
	private int type = -1;
	private float degrees;
	private boolean over;
	private int flag;
	private Ball insert;
	private int frame;
	private float pos;
	private int add;
	/**
	 * Built from the first frame of the first type before the constructor runs, so Assets.balls
	 * must be loaded before any Ball is created.
	 */
	private final Sprite spr = new Sprite(Assets.balls[0][0]);
	private TextureRegion[] regions;
	private int range;
	private float speedx, speedy;
	private boolean ignore;
	private boolean visible = true;
	private int layer;
	private float lastDes;

	public Ball(int type) {
		setType(type);
	}

	/**
	 * Picks a random type from 0 to NormalCount - 1.
	 */
	public Ball() {
		this(T.random(NormalCount));
	}
	
	public void draw(SpriteBatch batcher) {
		spr.draw(batcher);
	}
	
	public void nextFrame(float f) {
	}

	public float getPos() {
		return pos;
	}

	/**
	 * pos keeps the raw value, while the frame uses a copy wrapped to be non-negative: -17 becomes
	 * 13, so frame 13; 31.7 is cast to 31 before the modulo, giving frame 1.
	 */
	public void setPos(float p) {
		this.pos = p;
		while (p < 0) {
			p += FrameCount;
		}
		frame = (int) p % FrameCount;
		spr.setRegion(regions[frame]);
	}

	/**
	 * Before the start the ball shrinks: pos = -16 gives 16 * (1 - 16/42) / 32, about 0.31, and
	 * pos at or below -32 gives 0. Past length it shrinks linearly, reaching 0.5 at 11 over and 0
	 * from 18 over. Inside, the scale is reset only when it is not already 1.
	 */
	public void resetScale(float length) {
		if (pos < 0) {
			spr.setScale(pos > -Diam ? (Diam + pos) * (1 + pos / 42f) / Diam : 0);
		} else if (pos > length) {
			float np = pos - length;
			spr.setScale(np < 18 ? (22 - np) / 22 : 0);
		} else if (spr.getScaleX() != 1 || spr.getScaleY() != 1) {
			spr.setScale(1f);
		}
	}

	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public int getType() {
		return type;
	}

	/**
	 * angle is in radians and becomes degrees plus 90, so an angle of 0 sets a rotation of 90.
	 */
	public void setData(float x, float y, float angle) {
		this.degrees = (float) (180f * angle / Math.PI + 90);
		spr.setRotation(degrees);
		setXY(x, y);
	}

	public boolean isOver() {
		return over;
	}

	public void setOver(boolean over) {
		this.over = over;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setFlag(int f) {
		this.flag = f;
	}

	public int getFlag() {
		return flag;
	}

	public void setInsert(Ball ball) {
		this.insert = ball;
	}

	public Ball getInsert() {
		return this.insert;
	}

	public void setXY(float x, float y) {
		this.x = x;
		this.y = y;
		spr.setPosition(x - spr.getWidth() / 2, y - spr.getHeight() / 2);
	}

	/**
	 * Keeps the current frame index, so type must index Assets.balls and its row must hold more
	 * than frame entries.
	 */
	public void setType(int type) {
		this.type = type;
		this.regions = Assets.balls[type];
		spr.setRegion(regions[frame]);
	}

	public float getLastDes() {
		return lastDes;
	}

	public void setLastDes(float lastDes) {
		this.lastDes = lastDes;
	}

	public void setAdd(int b) {
		this.add = b;
	}

	public int getAdd() {
		return add;
	}

	/**
	 * Turns 18 degrees per call, one way when flag is 0 and the other way for any other value.
	 */
	public void rotate() {
		degrees += flag == 0 ? 18 : -18;
		spr.setRotation(degrees);
	}

	public void setScale(float s) {
		spr.setScale(s);
	}

	public void unscaled() {
		spr.setScale(1);
	}

	public void setDegrees(float degrees) {
		this.degrees = degrees;
		spr.setRotation(degrees);
	}

	public void setSpeed(float speedx, float speedy) {
		this.speedx = speedx;
		this.speedy = speedy;

	}

	/**
	 * Only false has an effect, resetting the scale to 1.
	 */
	public void setScaled(boolean b) {
		if (!b)
			spr.setScale(1);
	}

	public void move() {
		setXY(x + speedx, y + speedy);
	}

	/**
	 * Maps types 0 to 4 to opaque red, yellow, blue, green and magenta; any other type gives 0,
	 * which is fully transparent.
	 */
	public static int getColor(int type) {
		int c = 0;
		switch (type) {
		case 0:
			c = 0xFFFF0000;
			break;
		case 1:
			c = 0xFFFFFF00;
			break;
		case 2:
			c = 0xFF0000FF;
			break;
		case 3:
			c = 0xFF00FF00;
			break;
		case 4:
			c = 0xFFFF00FF;
			break;
		}
		return c;
	}

	public void nextFrame() {
		frame = (frame + 1) % FrameCount;
		spr.setRegion(regions[frame]);
	}

	public void setIgnore(boolean b) {
		this.ignore = b;
	}

	public boolean isIgnore() {
		return ignore;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean v) {
		this.visible = v;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

}
