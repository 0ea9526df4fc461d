/*
 * Runs a monster that paces along a straight segment, throws a spinning skull at the Shooter and
 * takes hits. setPoints must be called before update or draw: it fixes the segment, the facing and
 * the health-pip offsets. update drives a timed state machine that alternates between Stand and
 * Move and counts down after death, while a skull in flight is advanced on its own track.
 * checkOnAttack applies damage, and draw counts down the hit-flash and immunity frames that it
 * sets.
 */
package com.wp.zuma.game;

import android.graphics.Point;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.wp.zuma.Assets;
import com.wp.zuma.T;

public class Monster {
	private boolean attack; // 攻击状态
	private float shootAngle; // 发射角度
	private float speedx, speedy; // 发射速度向量
	/**
	 * 状态 交替移动与静止 与攻击互不冲突
	 */
	private static final byte Stand = 0, Move = 1, Dead = 3;
	private int x0, y0, x1, y1;
	private int len, position; // 移动长度与当前位
	private int x, y;
	/**
	 * cos and sin belong to the facing angle, which is the segment normal; the facing angle is
	 * also used for sprite rotation.
	 */
	private float cos, sin;// 运动与所在位置图形的旋转角度与cos,sin值
	private float degrees;// 角色图片旋转向量
	private float interval = 1;// 切换时间 单位秒
	private byte dir; // 移动方向 -1,0,1
	/**
	 * A frame countdown that draw decrements: a positive value shows the hit image, and hits are
	 * only accepted while it is below 4.
	 */
	private int onAttack;

	private final int chance[] = new int[3]; // 随机数
	private final int base[] = { 40, 30, 12 };// 初始设置值

	public void setPoints(Point[] ps) {
		x0 = ps[0].x;
		y0 = ps[0].y;
		x1 = ps[1].x;
		y1 = ps[1].y;
		// The two points must differ, because len becomes a divisor in updateXY.
		float dy = ps[1].y - ps[0].y;
		float dx = ps[1].x - ps[0].x;
		float angle = (float) Math.atan2(dy, dx);
		// 不同旋转方向产生的逻辑位哪边？
		float isle;
		// 0点在(center,175)处，球运动在左则为正
		isle = (290 - ps[0].y) * dx - (180 - ps[0].x) * dy;
		// isle is the cross product of the segment direction with the vector from the first point
		// to (180, 290). Turning by -90 or +90 degrees according to its sign makes the normal
		// point away from that spot, so the skull spawn point at x - cos * 24 lies on its side.
		if (isle > 0)
			angle -= Math.PI / 2;
		else
			angle += Math.PI / 2;
		cos = (float) Math.cos(angle);
		sin = (float) Math.sin(angle);
		degrees = (float) (180.0f * angle / Math.PI);
		// 长度
		len = (int) Math.sqrt(dx * dx + dy * dy);
		// The monster starts at the midpoint of the segment.
		position = len / 2;
		updateXY();
		// 血位
		rotate(hpxy, angle);
	}

	/**
	 * 按angle弧度数旋转
	 * 
	 * @param xys
	 *            旋转数据
	 * @param angle
	 *            旋转弧度
	 */
	private void rotate(float[] xys, float angle) {
		float dx, dy, des, a;
		for (int i = 0; i < xys.length; i += 2) {
			dx = xys[i];
			dy = xys[i + 1];
			des = (float) Math.sqrt(dx * dx + dy * dy);
			a = (float) Math.atan2(dy, dx) + angle;
			xys[i] = (float) Math.cos(a) * des;
			xys[i + 1] = (float) Math.sin(a) * des;
		}
	}

	private void updateXY() {
		// Integer interpolation along the segment, truncated toward zero; position is kept within
		// 0..len.
		x = x0 + (x1 - x0) * position / len;
		y = y0 + (y1 - y0) * position / len;
	}

	/****************************** 攻击 **********************************/
	private Shooter shooter;// 攻击鹰目标
	private int shootx, shooty;// 头骨位置
	private int screenWidth = GameScreen.width, screenHeight = GameScreen.height;// 屏幕
	private Sprite skull; // 头骨
	private float scale;// 攻击开始大小

	/****************************** 血条 **********************************/
	private int hp = 16;
	private float[] hpxy = { -12, 56, 0, 56, 12, 56, 24, 56, 36, 56 };
	private Sprite hpImg;
	private Sprite[] imgs;

	public Monster(Shooter shooter) {
		this.shooter = shooter;
		imgs = new Sprite[5];
		System.arraycopy(base, 0, chance, 0, chance.length);
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = new Sprite(Assets.gameAtlas.findRegion("ms" + i));
		}
		skull = new Sprite(Assets.gameAtlas.findRegion("skull"));
		hpImg = new Sprite(Assets.gameAtlas.findRegion("hp"));
	}

	private byte state = Stand;

	/**
	 * 状态改变 true 死亡
	 * 
	 * @param deltaTime
	 *            距上次调用的时间间隔
	 */
	public boolean update(float deltaTime) {
		// interval counts down seconds in every state; a new state is chosen only once it goes
		// negative.
		interval -= deltaTime;
		switch (state) {
		/********静止*******/
		case Stand:
			if (interval < 0) {
				// From Stand, a roll of n below 2 moves, below 4 throws a skull, and otherwise
				// stands again.
				int n = T.random(6);
				if (n < 2)
					randomMove(0.2f, 0.8f);
				else if (n < 4)
					setAttack();
				else
					randomStand(0.2f, 1.6f);
			}
			break;
		/********移动*******/
		case Move:
			if (interval < 0) {
				int n = T.random(6);
				if (n == 0)
					setAttack();
				else if (n == 1)
					randomMove(0.2f, 0.6f);
				else
					randomStand(0.6f, 1.2f);
			} else {
				// position is an int, so each step is truncated: at 60 fps the step is 380 *
				// 0.0167 ≈ 6.3, which becomes 6 px. The result is then clamped to the segment
				// ends.
				position += dir * 380 * deltaTime;
				if (position < 0 || position > len) {
					position = position < 0 ? 0 : len;
				}
				updateXY();
			}
			break;
		/********死亡*******/
		case Dead:
			// Returns true once the 3 s death countdown set in checkOnAttack has passed.
			if (interval < 0)
				return true;
			break;
		}
		// 攻击
		if (attack) {
			// The skull grows from 0.2 at 2 per second and only starts travelling and spinning
			// above 0.3, that is after about 0.05 s. It then moves 312 px/s along a unit vector
			// and spins 860 degrees per second.
			if (scale > 0.3f) {
				shootAngle += 860 * deltaTime;
				shootx += 312 * speedx * deltaTime;
				shooty += 312 * speedy * deltaTime;
			}
			if (scale < 1) {
				scale += deltaTime * 2;
				if (scale > 1)
					scale = 1;
				skull.setScale(scale);
			}
			skull.setRotation(shootAngle);
			skull.setPosition(shootx - skull.getRegionWidth() / 2, shooty
					- skull.getRegionHeight() / 2);
			// 出界或命中检测
			if (shootx < -32 || shootx > screenWidth + 32 || shooty < -32
					|| shooty > screenHeight + 32) {
				attack = false;
			} else {
				float dx = shootx - shooter.getX();
				float dy = shooty - shooter.getY();
				if (((dx > 0 ? dx : -dx) < 54) && ((dy > 0 ? dy : -dy) < 54)
						&& (dx * dx + dy * dy < 54 * 54)) {
					shooter.setOnAttack();
					attack = false;
				}
			}
		}
		return false;
	}

	/**
	 * 对方主动攻击
	 * 
	 * @param x1
	 *            对方位置X
	 * @param y1
	 *            对方位置Y
	 * @return true 成功攻击 false 不在攻击范围内
	 */
	public boolean checkOnAttack(float x1, float y1) {
		boolean on = false;
		if (state != Dead) {
			// 攻击范围54x54 攻击区域
			if (onAttack < 4) {
				// 远端打击判定
				float dx = x - x1;
				float dy = y - y1;
				if (((dx > 0 ? dx : -dx) < 54) && ((dy > 0 ? dy : -dy) < 54)
						&& (dx * dx + dy * dy < 54 * 54)) {
					// Each hit removes 4 of the 16 hp, so the fourth hit kills. Death sets a 3 s
					// countdown and a huge onAttack, which keeps the hit image showing and blocks
					// any further hits.
					if ((hp -= 4) <= 0) {
						hp = 0;
						state = Dead;
						interval = 3;
						onAttack = 999999;
					} else {
						onAttack = 28;
						// A surviving monster starts a random move lasting 0.2 to 1.5 s.
						randomMove(0.2f,1.5f);
					}
					on = true;
				}
			}
		}
		return on;
	}

	/*
	 * 随机静止 在min到max秒内
	 */
	private void randomStand(float min, float max) {
		state = Stand;
		interval = T.random() * (max - min) + min;
	}

	/**
	 * 随机移动 在min到max秒内
	 */
	private void randomMove(float min, float max) {
		state = Move;
		interval = T.random() * (max - min) + min;
		// dir is T.random(3) - 1; a zero dir makes the Move phase a pause in place.
		dir = (byte) (T.random(3) - 1);
	}

	/**
	 * 投射头骨攻击
	 */
	private void setAttack() {
		// Only one skull can be in flight at a time; while one exists, the call does nothing.
		if (!attack) {
			attack = true;
			scale = 0.2f;
			shootx = (int) (x - cos * 24);
			shooty = (int) (y - sin * 24);
			float sx = shooter.getX();
			float sy = shooter.getY();
			// The aim point is the shooter plus a random offset on each axis; the direction is
			// normalised so speedx and speedy form a unit vector.
			float dx = sx - shootx + T.random(80) + 1;
			float dy = sy - shooty + T.random(80) + 1;
			float des = (float) Math.sqrt(dx * dx + dy * dy);
			speedx = dx / des;
			speedy = dy / des;
			shootAngle = degrees;
			// After throwing, the monster stands for 0.4 to 1.0 s.
			randomStand(0.4f, 1.0f);
		}
	}

	public void draw(SpriteBatch batch) {
		Sprite img;
		if (onAttack > 0) {
			onAttack--;
			img = imgs[1];
		} else {
			img = imgs[0];
		}
		int w = img.getRegionWidth();
		int h = img.getRegionHeight();
		// The body is drawn twice, 22 px either side of (x, y) along the segment, with the second
		// copy flipped vertically by the (1, -1) scale.
		img.setPosition(x - w / 2 - sin * 22, y - h / 2
				+ cos * 22);
		img.setScale(1);
		img.setRotation(degrees);
		img.draw(batch);
		img.setPosition(x - w / 2 + sin * 22, y - h / 2
				- cos * 22);
		img.setScale(1, -1);
		img.draw(batch);

		hpImg.setRotation(degrees - 90);
		// One pip is drawn per 4 hp, using offset pair i / 2; full health of 16 uses pairs 0 to 3.
		for (int i = 0; i < hp; i += 4) {
			hpImg.setPosition(x - hpxy[i / 2], y - hpxy[i / 2 + 1]);
			hpImg.draw(batch);
		}
		if (attack) {
			skull.draw(batch);
		}
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean isDead() {
		return state == Dead;
	}

	public void reset() {
		// Only cancels a skull in flight; position, hp and state are kept.
		attack = false;
	}
}
