/*
 * Static holder for the atlases, textures and fonts the game draws with, filled once by load();
 * until then every field but the arrays is null. load() builds the atlases before the fonts
 * because each FontSet looks up its glyph page in the pub and game atlases.
 */
package com.wp.zuma;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Assets {
	public static TextureAtlas uiAtlas;
	public static TextureAtlas gameAtlas;
	public static TextureAtlas pubAtlas;
	public static Texture background;
	public static TextureAtlas.AtlasRegion[] dialog=new TextureAtlas.AtlasRegion[12];
	public static FontSet[] scoreFonts = new FontSet[6];
	public static TextureRegion[][] balls;
	public static Texture ball;
	
	/**
	 * 加载纹理
	 */
	public static Texture loadTexture(String file) {
		return new Texture(Gdx.files.internal(file));
	}

	
	/**
	 * 加载资源
	 */
	public static void load() {
		uiAtlas=new TextureAtlas("ta/ui.atlas");
		gameAtlas=new TextureAtlas("ta/game.atlas");
		pubAtlas=new TextureAtlas("ta/pub.atlas");
		for(int i=0;i<dialog.length;i++)
		{
			// Dialog pieces are regions f0 to f11 of the pub atlas; a name the atlas lacks leaves
			// that slot null.
			dialog[i]=pubAtlas.findRegion("f"+i);
		}
		
		ball = loadTexture("g/balls.png");
		ball.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		balls=new TextureRegion[5][15];
		int w=35,h=35,m=0;
		for(int i=0;i<balls.length;i++)
		{
		  for(int j=0;j<balls[i].length;j++)
		  {
		    // Cells are 35 px square and each 33 px ball image starts 1 px inside its cell; for a
		    // sheet 350 px wide, m=12 gives x=(12%10)*35+1=71 and y=(12/10)*35+1=36.
		    int x=(m%(ball.getWidth()/w))*w+1;
			int y=(m/(ball.getWidth()/w))*h+1;
			balls[i][j]=new TextureRegion(ball, x, y, 33, 33);
			m++;
		  }
		}
		
		
		for (int i = 0; i < scoreFonts.length; i++) {
			scoreFonts[i] = new FontSet("gf" + i + ".fnt");
		}
	}

}
