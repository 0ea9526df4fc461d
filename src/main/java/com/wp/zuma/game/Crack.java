/*
 * Shatter effect of seven particles thrown from one point, each drawing the "break0" and "break1"
 * sprites tinted with the ball type's colour. Every particle takes its scale and alpha from the
 * Crack's shared elapsed time. update therefore advances time before the particles, and returns
 * true only when each particle's alpha0 is 0.
 */
package com.wp.zuma.game;

import android.graphics.Paint;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.wp.zuma.Assets;

import java.util.Random;

public class Crack 
{
	private static final Random rnd = new Random();

	private Sprite spr0, spr1;
	
	public Paint paint = new Paint();
	
	private float time;

	private int min = 288;
	private int max = 312;
	private float p1 = 0;
	private float p2 = 12;

	private int count = 7;
	private Entity[] entities;
	
	public Crack(float x, float y, int type) 
	{
		entities = new Entity[count];
		for (int i = 0; i < entities.length; i++) {
			entities[i] = new Entity(x, y);
		}
		
		// The colour is packed as ARGB with 8 bits per channel; each channel is scaled to 0..1 for
		// Sprite.setColor.
		int c = Ball.getColor(type);
		float r = ((c >> 16) & 0xFF) / 255f;
		float g = ((c >> 8) & 0xFF) / 255f;
		float b = (c & 0xFF) / 255f;
		float a = ((c >> 24) & 0xFF) / 255f;

		spr0 = new Sprite(Assets.gameAtlas.findRegion("break0"));
		spr1 = new Sprite(Assets.gameAtlas.findRegion("break1"));
		
		spr0.setColor(r, g, b, a);
		spr1.setColor(r, g, b, a);
	}

	public boolean update(float deltaTime) 
	{	
		time += deltaTime;
		
		boolean end = true;
		for (int i = 0; i < entities.length; i++) 
		{
			if (!entities[i].update(deltaTime)) {
				end = false;
			}
		}
		
		return end;
	}

	public void draw(SpriteBatch batcher) 
	{
		for (int i = 0; i < entities.length; i++) {
			entities[i].draw(batcher);
		}
	}

	class Entity
	{
		private float x, y;
		private float scale0, alpha0;
		private float scale1, alpha1;
		private float speedx, speedy, gravity;
		
		public Entity(float x, float y) 
		{
			this.x = x;
			this.y = y;
			
			init();
			// update(0) fills scale and alpha before the first draw.
			update(0);
		}
		
		private void init() 
		{
			// Speed is random in [min, max) with a random direction, and the start point is pushed
			// along it by p1 to p2 percent of that speed.
			float sp = rnd.nextFloat() * (max - min) + min;  
			double ang = 2 * Math.PI * rnd.nextFloat();  
			speedx = (float)(sp * Math.cos(ang));  
			speedy = (float)(sp * Math.sin(ang));  
			float range = (p1 + rnd.nextFloat() * (p2 - p1)) / 100f;  
			x += speedx * range;
			y += speedy * range;
		}

		public boolean update(float deltaTime) 
		{
			scale0 = time < 2 ? 
					0.6f : 
						0.6f - (time - 2) * 36;
						
			// alpha0 rises from 0 at time 0 to 1 at 0.5 and falls back to 0 at 1.0, which ends the
			// effect.
			alpha0 = time < 0.5f ? 
					1 - (0.5f - time) * 2 : 
						1 - (time - 0.5f) * 2;
			
			scale1 = time < .1f ? 
					1.2f : 
						1.2f - (time - .1f) * 14;
				
			alpha1 = time < 2 ? 
					1 : 
						1 - (time - 2) * 32;
						
			if (time > 1.3f) {
				speedx *= 0.88f;
				speedy *= 0.82f;
			} else {
				speedx *= 0.92f;
				speedy *= 0.9f;
			}
			
			alpha1 = alpha1 < 0 ? 0 : (alpha1 > 1 ? 1 : alpha1);
			alpha0 = alpha0 < 0 ? 0 : (alpha0 > 1 ? 1 : alpha0);
			
			scale0 = scale0 < 0 ? 0 : scale0;
			scale1 = scale1 < 0 ? 0 : scale1;
			
			x += speedx * deltaTime;
			y += speedy * deltaTime;
			// gravity grows by 0.005 on each call and is added to speedy, so the downward pull
			// builds per frame.
			gravity -= 0.005f;
			speedy += gravity;
			
			return alpha0 == 0;
		}
		
		public void draw(SpriteBatch batcher, 
				Sprite m, float scale, float alpha) 
		{
			float tx = x - m.getWidth() / 2;
			float ty = y - m.getHeight() / 2;
			
			m.setRotation(45);
			m.setPosition(tx, ty);
			m.setScale(scale);
			m.draw(batcher, alpha);
		}
		
		public void draw(SpriteBatch batcher) {
			draw(batcher, spr0, scale0, alpha0);
			draw(batcher, spr1, scale1, alpha1);
		}
	}
}
