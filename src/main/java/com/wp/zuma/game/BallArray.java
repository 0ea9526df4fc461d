/*
 * Keeps one run of touching balls on a MoveLine path; runs are chained through next in order of
 * increasing path position. update is called on the first run with a null predecessor and recurses
 * down the chain, passing each run the one before it. Each call picks a speed, moves firstPos,
 * snaps or merges the run onto its predecessor when they touch, slides shot balls into gaps, and
 * lays every ball out along the path. checkShoot turns a hit into a pending insert on a ball.
 * checkClear removes marked runs of three or more same-type balls and splits the balls past them
 * into a new next run.
 */
package com.wp.zuma.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

public class BallArray 
{	
	/**
	 * Squared-distance threshold: always compared against dx * dx + dy * dy, never against a plain
	 * distance.
	 */
	private static final int Diam2 = 1024;
	
	private MoveLine line;
	/**
	 * Sorted by path position: index 0 is the rearmost ball at firstPos, and each later ball sits
	 * at least Ball.Diam further along.
	 */
	private List<Ball> balls = new ArrayList<Ball>();
	/**
	 * May be negative while balls are still before the start of the line, which is why getData is
	 * clamped to 0 when balls are laid out.
	 */
	public float firstPos;
	private float speed;
	public float speedTarget;
	public float accelerate = 12;
	private boolean speedUp;
	/**
	 * The run further along the path; null at the end of the chain.
	 */
	public BallArray next;
	
	/**
	 * Scratch buffer that line.getData fills with x, y and angle; every method shares it, so it is
	 * only meaningful right after a getData call.
	 */
	private float[] data = new float[3];

	public BallArray(MoveLine line, float dis) 
	{
		this.line = line;
		firstPos = dis;
	}

	/**
	 * The first ball keeps its own position; each later one is put Ball.Diam behind the current
	 * rear, so balls added as A, B, C lie C, B, A along the path.
	 */
	public void add(Ball ball) 
	{
		if (balls.size() == 0) {
			firstPos = ball.getPos();
		} else {
			firstPos -= Ball.Diam;
			ball.setPos(firstPos);
			ball.resetScale(line.length());
		}
		balls.add(0, ball);
		
		line.getData(ball.getPos(), data);
		ball.setData(data[0], data[1], data[2]);
	}
	
	public int getBallCount() {
		return balls.size();
	}

	/**
	 * When this run merges into pre, the recursion goes on with pre as the predecessor, so the
	 * next run is compared with the merged one.
	 */
	public void update(BallArray pre, float deltaTime) 
	{
		// A run emptied by checkClear unlinks itself from pre and lets next update against pre.
		if (balls.size() == 0) {
			if (pre != null) {
				pre.next = this.next;
				if (next != null) {
					next.update(pre, deltaTime);
				}
			}
			return;
		}
		
		Ball preLast = null;
		// attract holds when pre's front ball has the same type as this run's rear ball and its
		// layer is above 0; the run is then pulled backwards.
		if (pre != null && pre.balls.size() > 0) {
			preLast = pre.balls.get(pre.balls.size() - 1);
		}
		
		Ball first = balls.get(0);
		boolean attract = false;
		if (preLast != null && preLast.getLayer() > 0 && 
			preLast.getType() == first.getType()) 
		{
			attract = true;
		}
		
		// Speed-up starts while the run's front, firstPos plus ball count times Ball.Diam, is
		// below 96. It ends once firstPos passes 96 or the front passes a third of the line.
		if (firstPos + balls.size() * Ball.Diam < 96) {
			speedUp = true;
		}
		
		if (speedUp) 
		{ // 加速
			if (speed < 64) {
				speed += 16;
			}
			if (firstPos > 96 || 
				firstPos + balls.size() * Ball.Diam > line.length() / 3f) 
			{
				speedUp = false;
			}
		} 
		else if (attract && speed < 24) 
		{ // 吸附
			// Attraction lowers speed by 10 per update down to about -480, so firstPos moves back
			// toward pre.
			if (speed > -32 * 15) {
				speed -= 10;
			}
		} 
		else 
		{ // 匀速
			// Speed steps by accelerate toward speedTarget without overshooting: speed 10, target
			// 30 and accelerate 12 give 22, then 30.
			if (speed < speedTarget) {
				speed += accelerate;
				if (speed > speedTarget) {
					speed = speedTarget;
				}
			} else {
				speed -= accelerate;
				if (speed < speedTarget) {
					speed = speedTarget;
				}
			}
		}
			
		firstPos += speed * deltaTime;
		
		boolean linked = false;
		// Linking takes one of three cases: an insert going in front of this rear ball (flag 0),
		// an insert going after pre's front ball (flag 1), or plain contact.
		if (preLast != null) 
		{
			Ball ins = first.getInsert();
			Ball lastIns = preLast.getInsert();
			if (ins != null) 
			{
				if (ins.getFlag() == 0 && 
					firstPos - preLast.getPos() <= Ball.Diam * 2) 
				{
					line.getData(firstPos, data);
					float dx = ins.getX() - preLast.getX();
					float dy = ins.getY() - preLast.getY();
					// The insert must already lie within the Diam2 radius of its neighbour before
					// the runs join.
					if (dx * dx + dy * dy < Diam2) 
					{
						linked = true;
						// r is the gap kept for the insert, clamped to [0, Ball.Diam]. With
						// firstPos = preLast + Ball.Diam + 5, r is 8 and firstPos becomes preLast
						// + 8 + Ball.Diam.
						int r = (int)(firstPos - Ball.Diam - preLast.getPos() + 3);
						if (r < 0) r = 0;
						else if (r > Ball.Diam) r = Ball.Diam; 
						ins.setRange(r);
						firstPos = preLast.getPos() + r + Ball.Diam;
					}
				}
			} 
			else if (lastIns != null) 
			{
				if (lastIns.getFlag() == 1 && 
					firstPos - preLast.getPos() <= Ball.Diam * 2) 
				{
					line.getData(firstPos, data);
					float dx = data[0] - lastIns.getX();
					float dy = data[1] - lastIns.getY();
					if (dx * dx + dy * dy < Diam2) 
					{
						linked = true;
						int r = (int)(firstPos - Ball.Diam - preLast.getPos() + 3);
						if (r < 0) r = 0;
						else if (r > Ball.Diam) r = Ball.Diam; 

						lastIns.setRange(r);
						firstPos = preLast.getPos() + r + Ball.Diam;
					}
				}
			} 
			else if (firstPos - preLast.getPos() <= Ball.Diam) 
			{
				// Plain contact puts this rear ball exactly one Ball.Diam after preLast.
				firstPos = preLast.getPos() + Ball.Diam;
				linked = true;
			}
		}
		
		// add 2 on the rear ball makes the next checkClear test the joined run as a merge-caused
		// clear.
		if (linked) {
			SoundMgr.play(SoundMgr.Chime);
			// 检测合并产生移除可能
			balls.get(0).setAdd(2);
		}
		
		boolean allUnder = true;
		float pos = firstPos;
		// pos is carried from the rear forward; an insert widens the spacing by its range r, which
		// grows by 3 per update up to Ball.Diam unless linking already set it.
		for (int i = 0; i < balls.size(); i++) 
		{
			Ball ball = balls.get(i);
			
			float nextPos;
			Ball ins = ball.getInsert();
			if (ins != null) 
			{ // 有凹陷
				ins.rotate();
				int r = ins.getRange();
				if (!linked) {
					if (r + 3 < Ball.Diam) {
						r += 3;
					} else {
						r = Ball.Diam;
					}
					ins.setRange(r);
				}
				float tar;
				// Flag 0 puts the insert before its ball and flag 1 after it. At index 0 with flag
				// 0 the ball keeps pos and the insert aims behind it, or just after preLast when
				// linked.
				if (i == 0) {
					if (ins.getFlag() == 0) {
						nextPos = pos + Ball.Diam;
						if (linked) {
							tar = preLast.getPos() + Ball.Diam;
						} else {
							tar = pos - Ball.Diam;
						}
					} else {
						tar = pos + Ball.Diam;
						nextPos = pos + r + Ball.Diam;
					}
				} else {
					if (ins.getFlag() == 0) {
						tar = pos;
						pos += r;
						nextPos = pos + Ball.Diam;
					} else {
						tar = pos + Ball.Diam;
						nextPos = pos + r + Ball.Diam;
					}
				}
				
				ins.setPos(tar);
				line.getData(tar, data);
				float tx = data[0];
				float ty = data[1];
				
				// lastDes is the insert's remaining distance to its slot, shrinking by 3 per
				// update.
				float des = ins.getLastDes();
				des -= 3;
				// Under 1 the insert becomes a list ball; add(i++) and add(++i) both move i past
				// the new entry so the loop skips it, and add 1 queues it for checkClear.
				if (des < 1) 
				{ // 归位
					ball.setInsert(null);
					if (ins.getAdd() == 0) {
						ins.setAdd(1);
					}
					if (ins.getFlag() == 0) {
						if (i == 0 && !linked) {
							firstPos = pos - Ball.Diam;
							nextPos = pos + Ball.Diam;
						}
						balls.add(i++, ins);
					} else {
						balls.add(++i, ins);
					}
				} 
				else 
				{
					// The insert is placed on the line from the target through its current spot,
					// des away from the target.
					float dx = tx - ins.getX();
					float dy = ty - ins.getY();
					float nd = (float)Math.sqrt(dx * dx + dy * dy);
					ins.setXY(tx - dx * des / nd, ty - dy * des / nd);
					ins.setRange(r);
					ins.setLastDes(des);
				}
			} else {
				nextPos = pos + Ball.Diam;
			}
			
			ball.setPos(pos);
			line.getData(pos < 0 ? 0 : pos, data);
			ball.setData(data[0], data[1], data[2]);
			ball.resetScale(line.length());
			
			line.checkLayer(ball);
			if (ball.getLayer() > 0) {
				allUnder = false;
			}
			
			pos = nextPos;
		}
		
		// With no ball above layer 0, no link or attraction, a positive speedTarget and firstPos
		// beyond 32, speed jumps to 180 and then eases back with accelerate 3.
		if (allUnder) {
			if (!linked && !attract && 
				speedTarget > 0 && firstPos > 32) 
			{
				speed = 180;
				accelerate = 3;
			}
		}
		
		BallArray st = this;
		
		// 注意：对象引用作用域
		if (linked) 
		{
			// pre is non-null here because linking needs preLast. A backward-moving run pushes pre
			// back by at most 56: 3 balls at speed -10 give 3 * 12 * 12 + 8 = 440, capped to 56.
			if (speed < 0) {
				float sp = balls.size() * (-speed + 2) * 12 + 8;
				if (sp > 56) {
					sp = 56;
				}
				pre.speed -= sp;
			} else {
				// Otherwise the merged speed is the ball-count-weighted average: 4 balls at 20 and
				// 2 at 50 give (80 + 100) / 6 = 30.
				pre.speed = pre.speed * pre.balls.size() + speed * balls.size();
				pre.speed /= pre.balls.size() + balls.size();
			}
			
			pre.accelerate = 1.6f;
			// pre takes these balls and skips this run in the chain.
			pre.balls.addAll(balls);
			pre.next = next;
			st = pre;
		}

		if (next != null) {
			next.update(st, deltaTime);
		}
	}

	/**
	 * Returns true at the first hit. Balls with pos outside [0, length] or on a negative layer are
	 * ignored.
	 */
	public boolean checkShoot(Ball shoot) 
	{
		float sx = shoot.getX();
		float sy = shoot.getY();
		for (int i = 0; i < balls.size(); i++) 
		{
			Ball b = balls.get(i);
			if (b.getPos() < 0 || b.getPos() > line.length() || b.getLayer() < 0) {
				continue;
			}
			float dx = b.getX() - sx;
			float dy = b.getY() - sy;
			if (-Ball.Diam <= dx && dx <= Ball.Diam && 
				-Ball.Diam <= dy && dy <= Ball.Diam) // 快速碰撞测试
			{
				float des = dx * dx + dy * dy;
				if (des <= Diam2) 
				{
					// d1 and d2 are squared distances from the shot to the path points one
					// Ball.Diam behind and ahead of the hit ball.
					line.getData(b.getPos() - Ball.Diam, data);
					float dx1 = data[0] - sx;
					float dy1 = data[1] - sy;
					float d1 = dx1 * dx1 + dy1 * dy1;
					
					line.getData(b.getPos() + Ball.Diam, data);
					float dx2 = data[0] - sx;
					float dy2 = data[1] - sy;
					float d2 = dx2 * dx2 + dy2 * dy2;

					int flag;
					// When the shot is nearer the front slot, the insert goes after b; otherwise
					// it goes after the previous ball. Only the rear ball gets a flag 0 insert.
					if (d2 < d1) {
						des = d2;
						flag = 1;
					} else {
						if (i > 0) {
							b = balls.get(i - 1);
							flag = 1;
						} else {
							des = d1;
							flag = 0;
						}
					}
					
					float pos = flag == 0 ? 
							b.getPos() - Ball.Diam : 
								b.getPos() + Ball.Diam;
					// If line.checkLayer rejects the slot, the scan goes on to later balls.
					if (line.checkLayer(pos) >= 0) 
					{
						Ball ball = new Ball(shoot.getType());
						ball.setXY(sx, sy);
						ball.setFlag(flag);
						ball.setLastDes((float)Math.sqrt(des));
						b.setInsert(ball);
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Scored runs leave Crack effects in cracks; returns true if any run was scored.
	 */
	public boolean checkClear(List<Crack> cracks, ScoreMgr score) {
		boolean clear = false;
		
		for (int i = 0; i < balls.size(); i++) 
		{
			Ball b = balls.get(i);
			int a = b.getAdd();
			if (a > 0)
			{
				b.setAdd(0);
				
				// end and st stop just outside the same-type run: types A B B B C marked at index
				// 2 give end 4, st 0 and count 3.
				int end = i + 1;
				while (end < balls.size() && 
						balls.get(end).getType() == b.getType()) 
				{
					end++;
				}
				
				int st = i - 1;
				while (st >= 0 && balls.get(st).getType() == b.getType()) {
					st--;
				}
				
				int count = end - st - 1;
				
				// Runs of two or fewer are only unmarked.
				if (count <= 2) {
					continue;
				}
				
				score.add(b.getType(), count, 
						(int)b.getX(), (int)b.getY() - 32);
				
				clear= true;
				
				// Balls past the run move, with their positions, into a new run linked right after
				// this one. A merge-caused clear (add 2) boosts it more than add 1; with speedUp
				// set and speed at 0 or more, it starts at speed 0.
				if (end < balls.size()) 
				{
					BallArray newArr = new BallArray(line, balls.get(end).getPos());
					for (int j = end; j < balls.size(); j++) {
						newArr.balls.add(balls.get(j));
					}
					newArr.next = next;
					next = newArr;
					
					if (a == 2) 
					{
						if (speed < 0) {
							newArr.speed = 56;
							newArr.accelerate = 1.2f;
						} else {
							if (!speedUp) {
								newArr.speed = speed + 56;
								newArr.accelerate = 1.2f;
							}
						}
					} 
					else 
					{
						if (speed < 0) {
							newArr.speed = 36;
							newArr.accelerate = 12;
						} else {
							if (!speedUp) {
								newArr.speed = speed + 36;
								newArr.accelerate = 1.2f;
							}
						}
					}
				}
				
				boolean out = true;
				if (st < 0) 
				{
					if (end < balls.size()) {
						firstPos = balls.get(end).getPos();
						i = end - 1;
						out = false;
					}
				}
				
				// Removes everything from the run's start to the list's end, since the tail now
				// lives in newArr. Only run balls leave a Crack, and line.success ends at the
				// rearmost removed position.
				for (int j = balls.size() - 1; j > st; j--) 
				{
					Ball clr = balls.get(j);
					if (j < end) {
						cracks.add(new Crack((int)clr.getX(), (int)clr.getY(), clr.getType()));
					}
					balls.remove(j);
					
					line.success = clr.getPos();
				}

				// The scan ends after the first clear unless the run began at index 0 with balls
				// after it.
				if (out) {
					break;
				}
			}
		}
		
		return clear;
	}

	public void setSpeed(float sp) {
		speed = sp;
	}

	public float getSpeed() {
		return speed;
	}

	public int getBallColor(int i) {
		return balls.get(i).getType();
	}
	
	/**
	 * Returns the position of the last ball of the last non-empty run in the chain, or 0 if all
	 * are empty.
	 */
	public float getLastPos() {
		float p = 0;
		BallArray m = this;
		do {
			if (m.balls.size() > 0) {
				p = m.balls.get(m.balls.size() - 1).getPos();
			}
			m = m.next;
		} while (m != null);
		return p;
	}

	public List<Ball> getBalls() {
		return balls;
	}
	
	public boolean hasColor(int t) {
		for (int i = 0; i < balls.size(); i++) {
			if (balls.get(i).getType() == t) {
				return true;
			}
		}
		return false;
	}

	public float getBallPos(int i) {
		return balls.get(i).getPos();
	}

	/**
	 * Only layer-0 balls and their pending inserts are drawn here; drawBallsOver does layer 1, so
	 * other layers are drawn by neither.
	 */
	public void drawBallsUnder(SpriteBatch batch) {
		for (int i = 0; i < balls.size(); i++)
		{
			Ball b = balls.get(i);
			if (b.getLayer() == 0) 
			{
				b.draw(batch);
				if (b.getInsert() != null) {
					b.getInsert().draw(batch);
				}
			}
		}
	}

	public void drawBallsOver(SpriteBatch batcher) {
		for (int i = 0; i < balls.size(); i++)
		{
			Ball b = balls.get(i);
			if (b.getLayer() == 1) 
			{
				b.draw(batcher);
				if (b.getInsert() != null) {
					b.getInsert().draw(batcher);
				}
			}
		}
	}

}
