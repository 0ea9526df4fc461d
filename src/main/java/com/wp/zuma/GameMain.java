/*
 * libGDX game object: create() loads saved records, then assets, then sounds, and opens the main
 * menu. Every screen change disposes the screen being left. startGame builds a GameScreen from the
 * activity and view stored by setApp, so setApp must run before a game is started.
 */
package com.wp.zuma;

import android.view.View;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.FPSLogger;
import com.wp.zuma.game.GameScreen;
import com.wp.zuma.game.Record;
import com.wp.zuma.game.SoundMgr;

public class GameMain extends Game {
	FPSLogger fps;
	boolean firstTimeCreate = true;
	private AppMain appMain;
	private View gameView;

	@Override
	public void create() {

		Record.load();
		// Assets are loaded before the first screen is built, so that screen can read them.
		Assets.load();
		SoundMgr.init();
		setScreen(new MainMenuScreen(this));

		fps = new FPSLogger();
	}
	
	/**
	 * Screens are not shown again once left, so the one left is disposed.
	 */
	@Override
	public void setScreen(Screen screen) {
		Screen left = getScreen();
		super.setScreen(screen);
		if (left != null) {
			left.dispose();
		}
	}

	public void startGame(){
		setScreen(new GameScreen(this, appMain, gameView));
	}

	@Override
	public void render() {
		super.render();
		fps.log();
	}

	@Override
	public void dispose() {
		super.dispose();
		// The current screen is disposed here as well, since setScreen only disposes screens that
		// are being left.
		getScreen().dispose();
	}

	public void setApp(AppMain app, View gameView) {
		this.appMain = app;
		this.gameView = gameView;
	}

}
