/*
 * Maps a distance travelled along a path to path data by chaining Curve segments, each built from
 * three points. Consecutive curves share an endpoint, so the constructor expects 2n + 1 points for
 * n curves. It also sets init, the distance that outInit tests against. Its value depends on the
 * level, Record.getGrade() and random choices, and it is scaled by 0.68 when there is more than
 * one line. coverRanges holds start and end pairs of covered path spans, and the checkLayer
 * methods test positions against them.
 */
package com.wp.zuma.game;

import android.graphics.Point;

import com.wp.zuma.T;

public class MoveLine {
	private Curve[] curves;
	private float length;// 曲线列表及长度
	public float success;
	private short[] coverRanges;
	private int hide;// 隐藏
	private int init;// 怪通过线

	public float length() {
		return length;
	}

	public MoveLine(Point[] pos, int level,int lines,int fangdao) {
		curves = new Curve[pos.length / 2];
		Point p0, p1, p2;
		for (int i = 0, j = 0; j < curves.length; j++, i += 2) {
			p0 = pos[i];
			p1 = pos[i + 1];
			p2 = pos[i + 2];
			curves[j] = new Curve(p0.x, p0.y, p1.x, p1.y, p2.x, p2.y);
			length += curves[j].getLength();
		}
		/*
		 * 初始位置由level决定
		 */
		init=(int) (length / 3f+level+(Record.getGrade()-1)*20);
		init+=T.random(3)/2*(fangdao/20)*(fangdao/30-101);
		if(T.random() < 0.6f)
			init=(int) ((Record.getGrade()-1)*20+level+length / 3f);
		if(lines>1){
			init=(int)(init*0.68f);
		}
	}

	/**
	 * Subtracts each curve's length until d falls inside one; a d beyond the total gives the data
	 * for the end of the last curve.
	 */
	public void getData(float d, float[] data) {
		for (int i = 0; i < curves.length; i++) {
			if (d < curves[i].getLength()) {
				curves[i].getData(d, data);
				return;
			} else
				d -= curves[i].getLength();
		}
		// 超出总长度时取末端
		curves[curves.length - 1].getData(curves[curves.length - 1].getLength(), data);
	}

	/**
	 * 设置球层次1为上 -1为下
	 */
	public void checkLayer(Ball ball) {
		int i;
		float p = ball.getPos();
		int layer = 1;
		// The first hide pairs put the ball under the cover (-1), later pairs give 0, and
		// positions outside every span give 1; the first matching span wins.
		for (i = 0; i < coverRanges.length; i += 2) {
			if (p >= coverRanges[i] && p <= coverRanges[i + 1]) {
				if (i / 2 < hide)
					layer = -1;
				else
					layer = 0;
				break;
			}
		}
		ball.setLayer(layer);
	}

	/**
	 * 检测层次
	 * @param p 球当前位置
	 * @return -1 在遮挡范围内，否则 1
	 */
	public int checkLayer(float p) {
		int i;
		int layer = 1;
		for (i = 0; i < coverRanges.length; i += 2) {
			// Pairs from index hide onward are trimmed by 8 at each end before testing, and the
			// bounds are exclusive.
			int k = i/2 < hide ? 0 : 8;
			if (p > coverRanges[i]+k && p < coverRanges[i + 1]-k) {
				layer = -1;
				break;
			}
		}
		return layer;
	}

	public void setCoverRanges(short[] rs, int hide) {
		this.coverRanges = rs;
		this.hide = hide;
	}
	
	public void setMonster(){
		// Resets the threshold to a third of the path length, dropping the level, grade and random
		// terms.
		init=(int) (length / 3f);
	}

	public boolean outInit(float pos) {
		if (pos > init) {
			return true;
		}
		return false;
	}
}
