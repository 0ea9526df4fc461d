/*
 * Draws the main menu over falling snow and maps touches to four stacked entries and a 64 by 64
 * sound toggle in the bottom-left corner. A touch selects whichever bounds contains it, with the
 * sound toggle checked first, and the selection is drawn highlighted. Releasing inside the same
 * bounds acts on it: the first three entries set a difficulty and open the level screen, and the
 * fourth exits. The back key also exits.
 */
package com.wp.zuma;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.wp.zuma.game.Record;
import com.wp.zuma.game.SoundMgr;

public class MainMenuScreen implements Screen, InputProcessor {
	Vector3 p=new Vector3();
	GameMain game;
	OrthographicCamera camera;
	SpriteBatch      batch;
	private TextureAtlas.AtlasRegion bg1, bg2;
	private TextureAtlas.AtlasRegion logo1,logo2;
	private TextureAtlas.AtlasRegion music;
	private TextureAtlas.AtlasRegion menuBg;
	private TextureAtlas.AtlasRegion sel;
	private Rectangle[] bounds;
	private TextureAtlas.AtlasRegion[] menus;
	private final int sw=480;
	private final int sh=800;
	private Rectangle selBound;
	private Snow snow;
	private TextureAtlas.AtlasRegion off;
	Rectangle musicBounds;
	public MainMenuScreen(GameMain g){
		snow=new Snow(80,sw,sh);
		game=g;
		camera=new OrthographicCamera(sw, sh);
		camera.position.set(sw/2, sh/2, 0);
		batch=new SpriteBatch();
		bg1=Assets.uiAtlas.findRegion("main1");
		bg2=Assets.uiAtlas.findRegion("main2");
		logo1=Assets.uiAtlas.findRegion("logo1");
		logo2=Assets.uiAtlas.findRegion("logo2");
		menuBg=Assets.uiAtlas.findRegion("menu");
		// The four entries use regions menu1 to menu4, in order from top to bottom.
		menus=new TextureAtlas.AtlasRegion[4];
		for(int i=0; i<menus.length; i++){
			menus[i]=Assets.uiAtlas.findRegion("menu"+(i+1));
		}
		sel=Assets.pubAtlas.findRegion("sel");
		music=Assets.uiAtlas.findRegion("music");
		off=Assets.uiAtlas.findRegion("off");
		musicBounds=new Rectangle(0,0,64,64);
		bounds=new Rectangle[menus.length];
		// Each hit box is the image padded 60 units wide and 26 tall, centered and shifted 9 units
		// right, with bottoms at y 376, 296, 216 and 136.
		for(int i=0 ;i<menus.length; i++){
			int w=menus[i].getRegionWidth()+60;
			int h=menus[i].getRegionHeight()+26;
			int x=((sw-w)>>1)+9;
			int y=376-i*80;
			bounds[i]=new Rectangle(x,y,w,h);
		}
		// Setting this screen as the input processor replaces whatever screen was receiving input
		// before.
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setInputProcessor(this);
	}
	public void update(float deltaTime){
		snow.update(deltaTime);
	}
	public void draw(float deltaTime){
		GLCommon gl=Gdx.gl;
		gl.glClearColor(1,0,0,1);//指定清屏时使用的颜色
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);//指定使用预置颜色来清屏
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		batch.disableBlending();
		batch.begin();
		batch.draw(bg1, 0, sh-bg1.getRegionHeight());
		batch.end();
		batch.enableBlending();
		batch.begin();
		// Snow is drawn first, so bg2 and the later layers are painted over the flakes where they
		// overlap.
		snow.draw(batch);
		batch.draw(bg2, 0,0);
		batch.draw(logo1, 36, 776-logo1.getRegionHeight()-AppMain.AdH);
		batch.draw(logo2, 136, 518);
		batch.draw(menuBg, 0,0);
		if(selBound!=null){
			// The highlight extends 16 units past the selected bounds on every side.
			batch.draw(sel, selBound.x-16, selBound.y-16, selBound.width+32, selBound.height+32);
		}
		for(int i=0; i<menus.length; i++){
			int w=menus[i].getRegionWidth();
			int h=menus[i].getRegionHeight();
			// Centers each image inside its padded hit box.
			float x=bounds[i].x+(bounds[i].getWidth()-w)/2;
			float y=bounds[i].y+(bounds[i].getHeight()-h)/2;
			batch.draw(menus[i], x,y);
		}
		batch.draw(music, 9,6);
		// The off overlay marks the sound toggle while sound is off.
		if(!SoundMgr.soundOn){
			batch.draw(off, 2,2);
		}
		batch.end();
	}
	@Override
	public void render(float delta) {
		update(delta);
		draw(delta);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		batch.dispose();
	}
	@Override
	public boolean keyDown(int k) {
		return false;
	}
	@Override
	public boolean keyTyped(char k) {
		return false;
	}
	@Override
	public boolean keyUp(int k) {
		if(k==Keys.BACK){
			exit();
			return true;
		}
		return false;
	}
	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}
	
	@Override
	public boolean scrolled(int n) {
		return false;
	}
	/**
	 * Sets selBound to the sound toggle, else to the first entry containing p, else to null.
	 */
	private void check(){
		float x=p.x;
		float y=p.y;
		if(musicBounds.contains(x, y)){
			selBound=musicBounds;
			return;
		}
		for(int i=0; i<bounds.length; i++){
			if(bounds[i].contains(x, y)){
				selBound=bounds[i];
				return;
			}
		}
		selBound=null;
	}
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		camera.unproject(p.set(x, y, 0));
		check();
		return true;
	}
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		camera.unproject(p.set(x, y, 0));
		check();
		return true;
	}
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		camera.unproject(p.set(x, y, 0));
		// The action fires only if the release is still inside the bounds chosen at touch-down or
		// during the drag.
		if(selBound!=null&&selBound.contains(p.x, p.y)){
			if(selBound!=musicBounds){
				for(int i=0; i<bounds.length; i++){
					if(bounds[i]==selBound){
						// Cases 0 to 2 map top to bottom to easy, medium and hard.
						switch(i){
					    case 0:
					    	Record.setGrade(Record.LevelEasy);
					    	game.setScreen(new LevelScreen(game));
					    	break;
					    case 1:
					    	Record.setGrade(Record.LevelMedium);
					    	game.setScreen(new LevelScreen(game));
					    	break;
					    case 2:
					    	Record.setGrade(Record.LevelHard);
					    	game.setScreen(new LevelScreen(game));
					    	break;
					    case 3:
					    	exit();
					    	break;
					    }
						break;
					}
				}
			}else{
				SoundMgr.soundSwitch();
			}
		}
		// The selection is cleared after every release, whether or not anything fired.
		selBound=null;
		return true;
	}
	private void exit(){
		// Disposes the batch before ending the process with System.exit(0).
		dispose();
		System.exit(0);
	}
}
