/*
 * Runs the player's ball launcher: it holds a loaded ball and a queued next colour, aims at touch
 * points, launches the loaded ball on touch-up and reloads. setPos supplies the point array. In
 * type 0 the shooter turns about its centre and hops between points; in type 1 it slides along the
 * segment from points[0] to points[1] with a fixed heading. update must run every frame to advance
 * the hop, the recoil offsets, the spin after setOnAttack and the growth of a new ball. touchDown,
 * touchMove and getShootBallOnTouchUp run in that order and share the press flag.
 */
package com.wp.zuma.game;

import android.graphics.Point;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.wp.zuma.Assets;
import com.wp.zuma.T;

public class Shooter {

	// 运动标记 touchUp之后后退
	private boolean moveBack;
	// 移动偏移量
	private float moveX;
	private float moveY;
	private float backTime;

	private float x;
	private float y;
	private Sprite sprite;
	private Sprite eyeSprite;
	private float degrees;
	// 位置
	private Point[] points;
	private int shooterIndex;
	// 位置类型 0--在各个位置间移动并朝向触摸点 1--只在两点间的线段上移动
	private int shooterType;
	// cos sin 移动方向
	private float xCos;
	private float ySin;
	private Ball shootBall;

	// 发射状态 等待发射
	private boolean shootable;
	// 发射球的缩放比例
	private float shootScale;

	// 受攻击时旋转
	private boolean onAttack;
	private float onAttackDegrees;
	// 将要发射的小球
	private int nextColor;

	private boolean move;

	// 按住shooter标记
	private boolean press;
	private float frameTime;
	private int colorX;
	private int colorY;
	private Texture texture;

	private int timer;
	private byte speedX;
	private byte speedY;

	/**
	 * Five selection weights, indexed like the colour passed to setNextColor; randomNextColor
	 * reads and rewrites them.
	 */
	private byte[] random = { 20, 20, 20, 20, 20 };

	public Shooter() {
		sprite = new Sprite(Assets.gameAtlas.findRegion("shooter"));
		eyeSprite = new Sprite(Assets.gameAtlas.findRegion("eye"));
		TextureAtlas.AtlasRegion colors = Assets.gameAtlas
				.findRegion("colors");
		colorX = colors.getRegionX();
		colorY = colors.getRegionY();
		texture = colors.getTexture();
		// 初始时发射小球
		shootBall = new Ball(T.nextInt(5));
		randomNextColor();
	}

	// 同样颜色避免连续出现 相同个数避免出现个数不均等
	private void randomNextColor() {
		int n = 0;
		for (int i = 0; i < random.length; i++) {
			n += random[i];
		}
		n = T.nextInt(n);
		for (int i = 0; i < random.length; i++) {
			if (n >= random[i]) {
				n -= random[i];
			} else {
				setNextColor(i);
				for (int j = 0; j < random.length; j++) {
					if (j == i) {
						random[j] = 20;
					} else {
						random[j] = (byte) Math.min(80, random[j] * 6 / 5);
					}
				}
				break;
			}
		}
	}

	public void setNextColor(int type) {
		this.nextColor = type;
	}

	public int getNextColor() {
		return nextColor;
	}

	public int getColor() {
		return shootBall.getType();
	}

	public void setColor(int type) {
		shootBall.setType(type);
	}

	public void setPos(Point[] pos, int type) {
		// A y outside -10..590 means no position was given, so a random spot is written into the
		// caller's own pos[0].
		if (pos[0].y < -10 || pos[0].y > 590) {
			// 如果未设置Y 则X和Y都在屏幕内随机创建一个位置
			pos[0].y = T.random(580);
			pos[0].x = T.random(320);
		}
		points = pos;
		setXY(pos[0].x, pos[0].y);
		shooterType = type;
		// For type 1 the heading is perpendicular to the segment. The cross-product test adds PI
		// so that this perpendicular points to the side holding (180, 290).
		if (shooterType == 1) {
			// 计算旋转角度
			float dy = pos[1].y - pos[0].y;
			float dx = pos[1].x - pos[0].x;
			float a = (float) Math.atan2(dy, dx);
			if ((290 - pos[0].y) * dx
					- (180 - pos[0].x) * dy > 0) {
				a += Math.PI;
			}
			degrees = (float) (180f * a / Math.PI);
			sprite.setRotation(degrees);
			shootBall.setDegrees(degrees);
			xCos = (float) Math.cos(a - Math.PI / 2);
			ySin = (float) Math.sin(a - Math.PI / 2);
			resetPos();
		}
		// 若设置的位置不会移动则只是一个朝上的shooter
		setTarget(x, y - 100);
	}

	/**
	 * Type 0 only rotates: degrees is the atan2 angle plus 90, and xCos/ySin form the unit vector
	 * toward the target; for a target to the right this gives degrees 90, xCos 1, ySin 0. Type 1
	 * never rotates; instead it moves the shooter to the point on its segment nearest the target.
	 */
	private void setTarget(float targetX, float targetY) {
		float radX = targetX - x;
		float radY = targetY - y;
		// A target exactly on the centre would make des zero and xCos/ySin NaN.
		if (radX == 0 && radY == 0) {
			return;
		}
		if (shooterType == 0) {
			degrees = 90 + (float) (Math.atan2(radY, radX) * 180 / Math.PI);
			sprite.setRotation(degrees);
			shootBall.setDegrees(degrees);
			float des = (float) Math.sqrt(radX * radX + radY * radY);
			xCos = radX / des;
			ySin = radY / des;
			resetPos();
		} else {
			// 将要指向的点移到线上
			int startX = points[0].x, startY = points[0].y;
			int endX = points[1].x, endY = points[1].y;
			float tempX, tempY;

			// Vertical and horizontal segments are handled apart; only the other coordinate needs
			// clamping to the segment's range.
			if (startX == endX) {
				tempX = startX;
				tempY = targetY;
				if (targetY < (startY < endY ? startY : endY)) {
					tempY = startY < endY ? startY : endY;
				} else if (targetY > (startY > endY ? startY : endY)) {
					tempY = startY > endY ? startY : endY;
				}
			} else if (startY == endY) {
				tempX = targetX;
				tempY = endY;
				if (targetX < (startX < endX ? startX : endX)) {
					tempX = startX < endX ? startX : endX;
				} else if (targetX > (startX > endX ? startX : endX)) {
					tempX = startX > endX ? startX : endX;
				}
			} else {
				radX = endX - startX;
				radY = endY - startY;
				// k is the projection parameter along the segment, 0 at start and 1 at end.
				// Example: start (0,0), end (10,10), target (10,0) gives k = 100/200 = 0.5, so the
				// point is (5,5).
				float k = -1
						* ((startX - targetX) * radX + (startY - targetY)
								* radY)
						/ (radX * radX + radY * radY);
				tempX = k * radX + startX;
				tempY = k * radY + startY;
				// A projection past either end is snapped to the endpoint on that side, judged
				// first by x and then by y.
				if (tempX < (startX < endX ? startX : endX)) {
					tempX = startX < endX ? startX : endX;
					tempY = startX < endX ? startY : endY;
				} else if (tempX > (startX > endX ? startX : endX)) {
					tempX = startX > endX ? startX : endX;
					tempY = startX > endX ? startY : endY;
				} else if (tempY < (startY < endY ? startY : endY)) {
					tempX = startY < endY ? startX : endX;
					tempY = startY < endY ? startY : endY;
				} else if (tempY > (startY > endY ? startY : endY)) {
					tempX = startY > endY ? startX : endX;
					tempY = startY > endY ? startY : endY;
				}
			}
			setXY(tempX, tempY);
		}
	}

	/**
	 * True only when the points are strictly closer than d; the cheap box test runs before the
	 * squared-distance test.
	 */
	private boolean checkDistance(float x1, float y1, float x2, float y2, int d) {
		float x = x2 - x1;
		float y = y2 - y1;
		x = x > 0 ? x : -x;
		y = y > 0 ? y : -y;
		if (x < d && y < d && x * x + y * y < d * d) {
			return true;
		}
		return false;
	}

	public void update(float deltaTime) {
		// 更新发射球的动画帧
		frameTime += deltaTime;
		// The loop catches up on several 0.032 s animation frames after a long delta.
		while (frameTime > 0.032f) {
			frameTime -= 0.032f;
			shootBall.nextFrame();
		}
		// Recoil: it moves 156 units/s against the heading for 0.05 s (7.8 units), then 96 units/s
		// forward for 0.05 s (4.8 units). The remaining 3 units are removed by zeroing the offsets
		// at the end.
		if (moveBack) {
			backTime += deltaTime;
			if (backTime < 0.05f) {
				moveX -= 156 * xCos * deltaTime;
				moveY -= 156 * ySin * deltaTime;
			} else if (backTime < 0.1f) {
				moveX += 96 * xCos * deltaTime;
				moveY += 96 * ySin * deltaTime;
			} else {
				moveBack = false;
				moveX = moveY = 0;
			}
			resetPos();
		}
		if (move) {
			// 更新位置
			float dx = points[shooterIndex].x - x;
			float dy = points[shooterIndex].y - y;
			float len = dx * dx + dy * dy;
			if (len < 16 * 16) {
				shootable = true;
				move = false;
				setXY(points[shooterIndex].x, points[shooterIndex].y);
			} else {
				// len holds the squared distance, so d scales (dx, dy) to a step of 620*deltaTime
				// units. Within 16 units the shooter snaps onto the point and can shoot again.
				float d = (float) (620 * deltaTime / Math.sqrt(len));
				setXY(x + dx * d, y + dy * d);
			}
		} else if (onAttack) {
			// Spins at 660 deg/s until past 700 degrees (about 1.06 s). rotate(0) then restores
			// the stored heading, because onAttackDegrees is back at 0.
			if (onAttackDegrees > 700) {
				onAttack = false;
				shootable = true;
				onAttackDegrees = 0;
				rotate(0);// 校正一下
				resetPos();
			} else {
				rotate(deltaTime);
			}
		}
		// A new ball grows from 0.1 at 2.6 per second, about 0.35 s in all. Its distance from the
		// centre is r = 16*scale + 18, for example 26 at scale 0.5, which reaches the resting 34
		// at scale 1.
		if (shootScale < 1) {
			shootScale += 2.6f * deltaTime;
			float cx = x + moveX;
			float cy = y + moveY;
			if (shootScale > 1) {
				shootScale = 1;
				shootBall.unscaled();
				shootBall.setXY(cx + 34 * xCos, cy + 34 * ySin);
			} else {
				shootBall.setScale(shootScale);
				float r = 16f * shootScale + 34 - 16f;
				shootBall.setXY(cx + r * xCos, cy + r * ySin);
			}
		}
	}

	/**
	 * Turns only the sprite and the direction vector; degrees itself stays unchanged, so the base
	 * heading can be restored.
	 */
	private void rotate(float deltaTime) {
		onAttackDegrees += 660 * deltaTime;
		float deg = degrees + onAttackDegrees;
		sprite.setRotation(deg);
		float a = (float) (deg * Math.PI / 180);
		xCos = (float) Math.cos(a - Math.PI / 2);
		ySin = (float) Math.sin(a - Math.PI / 2);
	}

	public void draw(SpriteBatch sb) {
		// The 17x17 next-colour swatch is cut from the "colors" region at column nextColor*17. It
		// sits 22 units behind the centre, shifted by 8 to centre it.
		float cx = x - 22 * xCos - 8;
		float cy = y - 22 * ySin - 8;
		sb.draw(texture, cx, cy, colorX + nextColor * 17, colorY, 17, 17);
		sprite.draw(sb);
		// The eyes show only during recoil, 15 units from the centre at the heading plus 2.9 and
		// plus 0.24 rad.
		if (moveBack) {
			eyeSprite.setRotation(degrees);
			float a = (float) (degrees * Math.PI / 180);
			float tempX = (float) (Math.cos(a + 2.9f) * 15);
			float tempY = (float) (Math.sin(a + 2.9f) * 15);
			eyeSprite.setPosition(
					x + moveX + tempX - eyeSprite.getWidth() / 2f,
					y + moveY + tempY - eyeSprite.getHeight() / 2f);
			eyeSprite.draw(sb);
			tempX = (float) (Math.cos(a + 0.24f) * 15);
			tempY = (float) (Math.sin(a + 0.24f) * 15);
			eyeSprite.setPosition(
					x + moveX + tempX - eyeSprite.getWidth() / 2f,
					y + moveY + tempY - eyeSprite.getHeight() / 2f);
			eyeSprite.draw(sb);
		}
		if (shootable) {
			shootBall.draw(sb);
		}
	}

	public void setShootable(boolean shootable) {
		// A request to turn shooting on during a hop is ignored. Going from off to on loads a
		// fresh ball; every other accepted case cancels recoil and shows the ball at full size.
		if ((!shootable) || (!move)) {
			if (shootable && (!this.shootable)) {
				newShootBall();
			} else {
				moveBack = false;
				moveX = moveY = 0;
				shootBall.setScale(shootScale = 1);
			}
			this.shootable = shootable;
		}
	}

	/**
	 * The queued colour becomes the loaded ball, starting at 0.1 scale, and a new next colour is
	 * drawn. setXY places the new ball at the current heading.
	 */
	private void newShootBall() {
		shootBall = new Ball(nextColor);
		shootBall.setDegrees(degrees);
		shootBall.setScale(shootScale = 0.1f);
		randomNextColor();
		setXY(this.x, this.y);
	}

	public void touchDown(float x, float y) {
		press = false;
		// Touches are ignored while hopping or spinning. For type 0 with several points, touching
		// another point starts a hop there.
		if (move || onAttack) {
			return;
		}
		if (shooterType == 0 && points.length > 1) {
			for (int i = 0; i < points.length; i++) {
				if (shooterIndex != i
						&& this.checkDistance(x, y, points[i].x, points[i].y,
								sprite.getRegionWidth() / 2)) {
					this.setTarget(points[i].x, points[i].y);
					shooterIndex = i;
					move = true;
					shootable = false;
					return;
				}
			}
		}
		// A touch within half the sprite width of the centre only arms press; anywhere else it
		// aims.
		if (checkDistance(x, y, this.x, this.y, sprite.getRegionWidth() / 2)) {
			press = true;
		} else {
			setTarget(x, y);
		}
	}

	public void touchMove(float x, float y) {
		// Inside the body the shooter holds still for type 0, or for type 1 while pressed.
		// Dragging elsewhere cancels press and aims.
		if (move || onAttack) {

		} else if (checkDistance(x, y, this.x, this.y, sprite.getRegionWidth()
				/ 2)
				&& (shooterType == 0 || press)) {
			// 不动
		} else {
			if (press) {
				press = false;
			}
			setTarget(x, y);
		}
	}

	/**
	 * Returns null when not ready to shoot. A press and release on the body swaps the loaded and
	 * next colours and returns null. Otherwise the ball is aimed and launched, then a reload and
	 * the recoil start.
	 */
	public Ball getShootBallOnTouchUp(float x, float y) {
		Ball temp;
		if (move || onAttack || !shootable) {
			temp = null;
		} else if (press
				&& checkDistance(x, y, this.x, this.y,
						sprite.getRegionWidth() / 2)) {
			int c = shootBall.getType();
			shootBall.setType(nextColor);
			nextColor = c;
			temp = null;
		} else {
			temp = shootBall;
			if (shooterType == 0
					&& checkDistance(x, y, this.x, this.y, sprite.getRegionWidth()
							/ 2)) {
				temp = null;
			} else {
				// The shooter is re-aimed first so the launch speed uses the release point's
				// heading; temp keeps the launched ball before newShootBall replaces it.
				setTarget(x, y);
				temp.setSpeed(4 * xCos, 4 * ySin);
				newShootBall();
				moveBack = true;
				backTime = 0;
				temp.unscaled();
			}
		}
		return temp;
	}

	/**
	 * Cycles to the next point, wrapping to 0. Type 0 turns toward it before update carries out
	 * the hop.
	 */
	public void tip() {
		if (points.length > 1 && !move) {
			shooterIndex = (shooterIndex + 1) % points.length;
			if (shooterType == 0) {
				setTarget(points[shooterIndex].x, points[shooterIndex].y);
			}
			move = true;
			shootable = false;
		}
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setOnAttack() {
		// Repeated calls during a spin are ignored. timer is reset so a later ranOut waits again.
		if (!onAttack) {
			onAttack = true;
			shootable = false;
			timer = 0;
			onAttackDegrees = 0;
		}
	}

	public void over() {
		shootable = false;
		// A random drift direction, truncated to whole units between -16 and 16.
		float a = (float) (T.random() * Math.PI * 2);
		speedX = (byte) (Math.cos(a) * 16);
		speedY = (byte) (Math.sin(a) * 16);
	}

	public void ranOut() {
		// From the 14th call onward, each call turns the shooter 60 degrees and moves it by the
		// drift.
		if (timer++ > 12) {
			degrees += 60;
			sprite.setRotation(degrees);
			shootBall.setDegrees(degrees);
			setXY(x + speedX, y + speedY);
		}
	}

	private void setXY(float x, float y) {
		this.x = x;
		this.y = y;
		resetPos();
	}

	/**
	 * The sprite is centred on the position plus the recoil offset, and the ball sits 34 units
	 * ahead along the heading.
	 */
	private void resetPos() {
		float cx = x + moveX;
		float cy = y + moveY;
		sprite.setPosition(cx - sprite.getWidth() / 2,
				cy - sprite.getHeight() / 2);
		shootBall.setXY(cx + 34 * xCos, cy + 34 * ySin);
	}
}
