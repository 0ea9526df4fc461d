/*
 * Path piece through three points: a straight segment when they are collinear, otherwise a
 * quadratic Bezier. getData turns a distance along the piece into x, y and a tangent angle. For
 * the Bezier it inverts the closed-form arc length with Newton steps.
 */
package com.wp.zuma.game;

public class Curve {
	
	private int x0, y0, x1, y1, x2, y2;
	private float angle;
	
	private float length = 0;
	
	private boolean line;
	
	private float quadA;
	
	private float quadB;
	
	private float quadC;
	
	private int ax;
	
	private int ay;
	
	private int bx;
	
	private int by;

	public Curve(int x0, int y0, int x1, int y1, int x2, int y2) 
	{
		this.x0 = x0; this.y0 = y0;
		this.x1 = x1; this.y1 = y1;
		this.x2 = x2; this.y2 = y2;
		
		// A zero cross product of the two legs from the middle point means the three points are
		// collinear.
		if ((x0 - x1) * (y2 - y1) == (x2 - x1) * (y0 - y1)) 
		{
			line = true;
			int dx = x2 - x0;
			int dy = y2 - y0;
			length = (float)Math.sqrt(dx * dx + dy * dy);
			angle = (float)Math.atan2(dy, dx);
		}
		else
		{
			line = false;
			
			// With a = P0 - 2P1 + P2 and b = 2(P1 - P0), the derivative is 2at + b, whose squared
			// length is quadA t^2 + quadB t + quadC.
			ax = (x0 - (x1 * 2) + x2);
			ay = (y0 - (y1 * 2) + y2);
			
			bx = ((x1 * 2) - (x0 * 2));
			by = ((y1 * 2) - (y0 * 2));
			
			quadA = ((ax * ax) + (ay * ay)) * 4;
			quadB = ((ax * bx) + (ay * by)) * 4;
			quadC = ((bx * bx) + (by * by));
			
			length = (float)arcLength(1d);
		}
	}
	
	public void getData(float len, float[] data) 
	{
		if (line) 
		{
			data[0] = x0 + (x2 - x0) * len / length;
			data[1] = y0 + (y2 - y0) * len / length;
			data[2] = angle;
		} 
		else 
		{
			// Newton starts from the uniform guess len / length.
			double t = InvertL(len / length, len);
			
			double a = 1 - t;
	        double x = x0 * (a * a) + 2 * x1 * t * a + x2 * (t * t);
	        double y = y0 * (a * a) + 2 * y1 * t * a + y2 * (t * t);

			data[0] = (float)x;
			data[1] = (float)y;
			
			// The tangent angle is the direction between the two de Casteljau points at t.
			double xa = x0 + (x1 - x0) * t;
			double ya = y0 + (y1 - y0) * t;
			double xb = x1 + (x2 - x1) * t;
			double yb = y1 + (y2 - y1) * t;
			data[2] = (float) Math.atan2(yb - ya, xb - xa);
		}
		
	}
	
	/**
	 * Length of the derivative at t, which is the slope of arcLength and serves as Newton's
	 * divisor.
	 */
	double speedAt(double t) {
		return Math.sqrt(quadA * t * t + quadB * t + quadC);
	}
	
	// closed-form arc length of the quadratic Bezier from 0 to t
	double arcLength(double t) {
		double temp1 = Math.sqrt(quadC + (quadB + quadA * t) * t);
		double temp2 = 2 * quadA * t * temp1 + quadB * (temp1 - Math.sqrt(quadC));
		double temp3 = Math.log(quadB + 2 * Math.sqrt(quadA) * Math.sqrt(quadC));
		double temp4 = Math.log(quadB + 2 * quadA * t + 2 * Math.sqrt(quadA) * temp1);
		double temp5 = 2 * Math.sqrt(quadA) * temp2;
		double temp6 = (quadB * quadB - 4 * quadA * quadC) * (temp3 - temp4);
		return (temp5 + temp6) / (8 * Math.pow(quadA, 1.5));
	}
	
	// Newton iteration for the parameter t at arc length l
	double InvertL(double t, double l) {
		double curT = t;
		while (true) {
			double helperNext = curT - (arcLength(curT) - l) / speedAt(curT);
			if (Math.abs(curT - helperNext) < .000001) {
				return helperNext;
			}
			curT = helperNext;
		}
	}
	
	public float getLength() {
		return length;
	}
}
