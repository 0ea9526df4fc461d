package com.wp.zuma.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.wp.zuma.T;

/**
 * 分数
 */
public class Number{
	private Bitmap image;
	private short[] position;
	private Rect src = new Rect();
	private Rect dst = new Rect();
	
	/**
	 * 分数
	 * @param type 数字图片类型
	 */
	public Number(int type){
		// The strip holds digits 0-9 left to right, then a "+" sign. Each entry is the right edge
		// of one digit, and everything after the last entry is the "+".
		image = T.loadBitmap("num/n" + type + ".png");
		position = new short[]{19,34,51,69,88,106,125,141,160,179};
		src.bottom = image.getHeight();
	}
	
	/**
	 * 分数的宽
	 * @param number	数字
	 * @return 宽度
	 */
	public int width(int number){
		int w = 0;
		// Only positive numbers get a leading "+". Zero and negative numbers are drawn as their
		// absolute value with no sign.
		if(number > 0){
			w += image.getWidth() - position[position.length - 1];	//绘制 +
		}else {
			number = -number;
		}
		int base = 1;
		// This finds the smallest power of ten that is above number, and the step after drops it
		// by one place. For 250 the loop stops at 1000 and base becomes 100, so the digits 2,
		// 5, 0 are read in order.
		for(; base <= number ; base *= 10);
		base /= 10;
		do{
			// For 0 the base is 0, so a single "0" is drawn.
			int a = base == 0 ? 0 : number / base;
			w += a == 0 ? position[0] : position[a] - position[a - 1];
			number = base > 0 ? number % base : 0;
			base /= 10;
		}while(base > 0);
		
		return w;
	}
	
	/**
	 * 画出分数
	 * @param canvas
	 * @param number	分数
	 * @param x		绘画坐标x
	 * @param y		绘画坐标y
	 */
	public void drawNumber(Canvas canvas,int number,int x,int y){
		if(number > 0){
			// src.top stays 0 and src.bottom was set in the constructor. Only the columns change
			// on each call.
			src.left = position[position.length - 1];	//绘制 +
			src.right = image.getWidth();
			dst.left = x;
			dst.right = src.width() + x;
			dst.top = y;
			dst.bottom = image.getHeight() + y;
			canvas.drawBitmap(image, src, dst, null);
			x += src.width();
		}else {
			number = -number;
		}
		int base = 1;
		for(; base <= number ; base *= 10);
		base /= 10;
		do{
			int a = base == 0 ? 0 : number / base;
			src.left = a == 0 ? 0 : position[a - 1] + 1;
			src.right = position[a];
			dst.left = x;
			dst.right = src.width() + x;
			dst.top = y;
			dst.bottom = image.getHeight() + y;
			canvas.drawBitmap(image, src, dst, null);
			x += src.width();
			number = base > 0 ? number % base : 0;
			base /= 10;
		}while(base > 0);
	}
}
