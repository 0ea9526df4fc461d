/*
 * Animates one floating score pop: the constructor keeps its text inside the screen, and update
 * opens then settles the letter spacing, fades it in for a second and out after while it drifts
 * upward, and returns true once fully faded so ScoreMgr drops it.
 */
package com.wp.zuma.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.wp.zuma.Assets;
import com.wp.zuma.FontSet;

/**
 * 得分消除显示
 */
public class ScoreShow {
	private FontSet font;
	private float space = -6;
	private int num;
	private String combo;
	private float x, y, time;
	private int alpha = 105;
	private int sw = GameScreen.width;
	private int sh = GameScreen.height;
	
	/**
	 * 显示消除效果
	 * @param type		消除的颜色
	 * @param x		x坐标
	 * @param y		y坐标
	 * @param num	得分
	 * @param combo	文字描述
	 */
	public ScoreShow(int type, float x, float y, int num, String combo) {
		font = Assets.scoreFonts[type];
		this.x = x;
		this.y = y;
		this.num = num;
		this.combo = combo;
		float t = font.width(num, 2, true) / 2f;
		if(combo != null){
			t = Math.max(t, font.width(combo, 2) / 2f);
		}
		// Clamps the centre x so the pop stays within the screen width.
		if(x < t / 2f){
			this.x = t / 2f;
		}else if(x > sw - t / 2f){
			this.x = sw - t / 2f;
		}
		if(y >= 72 && y > sh - 24){
			this.y = sh - 24;
		}
	}
	
	public void draw(SpriteBatch batch){
		float x = this.x - font.width(num, space, true) / 2f;
		font.draw(batch, num, x, y, space, alpha / 255f, true);
		if(combo != null){
			x = this.x - font.width(combo, space) / 2f;
			font.draw(batch, combo, x, 36 + y, space, alpha / 255f);
		}
	}
	
	public boolean update(float delta){
		time += delta;
		if(time < 0.12f){
			// Spacing starts near -6 and opens out over the first 0.12 s, then shrinks by 0.1 per
			// update to a floor of 1.
			space = (time - 0.1f) * 62;
		}else {
			space = (space -= 0.1f) < 1 ? 1 : space;
		}
		if(time < 1){
			alpha = alpha < 245 ? (alpha += 10) : 255;
		}else {
			alpha = alpha > 15 ? (alpha -= 15) : 0;
		}
		y += delta * 40;
		return alpha == 0;
	}
}
