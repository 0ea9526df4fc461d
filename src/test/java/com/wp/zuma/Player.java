package com.wp.zuma;

import com.wp.zuma.game.Ball;
import com.wp.zuma.game.BallArray;
import com.wp.zuma.game.GameScreen;
import com.wp.zuma.game.Shooter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import phone.Phone;

/** Plays the app on the phone stand-in as a person would, and reads what the screens hold. */
public class Player {
	public static final int SHOW_LINE = 1, PREPARE = 2, GAME = 3;
	public final Phone phone;

	public Player() throws Exception {
		phone = new Phone();
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Main menu button i (EASY, MEDIUM, HARD, EXIT) in phone pixels. */
	public void tapMenu(int i) throws Exception {
		phone.tap(249, 386 + 80 * i);
	}

	/** Level tile on the level screen's first page. */
	public void tapLevel(int level) throws Exception {
		phone.tap(98 + 98 * ((level - 1) % 4), 238 + 110 * ((level - 1) / 4));
	}

	public GameScreen openLevel(int grade, int level) throws Exception {
		tapMenu(grade);
		tapLevel(level);
		return game();
	}

	public GameScreen game() {
		return (GameScreen) phone.screen();
	}

	/** A tap at a point of the game's space (360 wide, y up). */
	public void tapGame(float x, float y) throws Exception {
		phone.tap(x * 480 / 360, 800 - y * 800 / 633);
	}

	public int state() throws Exception {
		return get(game(), "gameState");
	}

	public void until(int state, float seconds) throws Exception {
		for (int i = 0; i < seconds * 60 && state() != state; i++) {
			phone.frame();
		}
	}

	public void untilDialog(float seconds) throws Exception {
		for (int i = 0; i < seconds * 60 && get(game(), "dialog") == null; i++) {
			phone.frame();
		}
	}

	public List<Ball> balls() throws Exception {
		List<Ball> all = new ArrayList<Ball>();
		for (BallArray b : (BallArray[]) get(game(), "ballList")) {
			for (BallArray m = b; m != null; m = m.next) {
				all.addAll(m.getBalls());
			}
		}
		return all;
	}

	public Shooter shooter() throws Exception {
		return get(game(), "shooter");
	}

	/** Shoots at the nearest shown ball of the shooter's colour (or any shown ball). */
	public void shoot() throws Exception {
		Shooter s = shooter();
		Ball best = null;
		double bestD = 1e9;
		for (Ball b : balls()) {
			double d = Math.hypot(b.getX() - s.getX(), b.getY() - s.getY());
			if (b.getLayer() <= 0 || b.getPos() <= 0 || d < 50) {
				continue;
			}
			if (b.getType() != s.getColor()) {
				d += 1000;
			}
			if (d < bestD) {
				best = b;
				bestD = d;
			}
		}
		if (best != null) {
			tapGame(best.getX(), best.getY());
		}
	}

	/** Shoots every 0.3 s until the game has a dialog or the time is up. */
	public void play(float seconds) throws Exception {
		for (int i = 0; i < seconds / 0.3f && get(game(), "dialog") == null; i++) {
			shoot();
			phone.waitSeconds(0.3f);
		}
	}
}
