/*
 * Animates a fixed pool of rotating snow sprites, packing six floats per flake into xy: x, y, x
 * velocity, y velocity, rotation and rotation step. A flake whose x is -999 counts as hidden;
 * update may respawn it at the top, and one that falls below -10 is hidden again.
 */
package com.wp.zuma;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Snow{
	private final int sw;
	private final int sh;
	private float[] xy;
	private Sprite sprite;
	public Snow(int count, int sw, int sh){
		this.sw=sw;
		this.sh=sh;
		xy=new float[count*6];
		int n;
		for(int i=0;i<xy.length; i+=6){
			n=T.random(100);
			if(n<15){
				xy[i]=-999;
			}else{ 
				if(n<90){
					randomXYSpeed(xy, i);
					xy[i+0]=T.random(sw);
					if(n<18){
						xy[i+1]=T.random(24)+sh;
					}else{
						xy[i+1]=T.random(sh+24);
					}
				}else{
					xy[i]=-999;
				}
			}
			
		}
		sprite=new Sprite(Assets.uiAtlas.findRegion("snow"));
	}
	private void randomXYSpeed(float[] xy, int i){
		xy[i+0]=T.random(sw*2)-sw/2;
		xy[i+1]=sh+T.random(24);
		xy[i+2]=T.random()*81-40;
		xy[i+3]=-(T.random(40)+60);
		xy[i+4]=(float) (T.random()*Math.PI);
		xy[i+5]=T.random()*6;
	}
	public void update(float deltaTime){
		for(int i=0;i<xy.length; i+=6){
			if(xy[i]<-100){//隐藏的
				if(T.random(3)==0){
					randomXYSpeed(xy, i);
				}
			}else{
				xy[i]+=xy[i+2]*deltaTime;
				xy[i+1]+=xy[i+3]*deltaTime;
				// The rotation step is added once per frame and is not scaled by deltaTime.
				xy[i+4]+=xy[i+5];
				if(xy[i+1]<-10){
					xy[i]=-999;
				}
			}
		}
	}
	public void draw(SpriteBatch batcher){
		for(int i=0;i<xy.length; i+=6){
			sprite.setPosition(xy[i]-sprite.getWidth()/2, xy[i+1]-sprite.getHeight()/2);
			sprite.setRotation(xy[i+4]);
			sprite.draw(batcher);
		}
	}
}
