/*
 * Shows a level-selection grid as horizontally scrolling pages of 16 levels (4 by 4) in a 480 by
 * 800 camera view, with page dots, lock icons, numbers and stars read from Record. The whole strip
 * of pages shifts by offset, which is 0 on the first page and -480 for each later page. Dragging
 * moves offset directly; a fling or a release sets a target page tar and a speed, and update moves
 * offset until it reaches tar and snaps. A tap on an unlocked level stores it as
 * Record.currentLevel and starts the game.
 */
package com.wp.zuma;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureAdapter;
import com.badlogic.gdx.math.Vector3;
import com.wp.grma.R;
import com.wp.zuma.game.Record;
import com.wp.zuma.game.SoundMgr;

public class LevelScreen implements Screen, InputProcessor {
	private SpriteBatch batch;
	private OrthographicCamera camera;
	private TextureAtlas.AtlasRegion frame;
	private TextureAtlas.AtlasRegion top;
	private TextureAtlas.AtlasRegion levelImg;
	private TextureAtlas.AtlasRegion levelLockImg;
	private TextureAtlas.AtlasRegion sel;
	private TextureAtlas.AtlasRegion sign;
	private TextureAtlas.AtlasRegion btnBack;
	private TextureAtlas.AtlasRegion bg1, bg2;
	private TextureAtlas.AtlasRegion star1;
	private TextureAtlas.AtlasRegion star2;
	private TextureAtlas.AtlasRegion bottom;
	private boolean touch;
	/**
	 * offset is the strip's x shift, base is offset at touch-down, and speed is units per second
	 * that update applies while no finger is down.
	 */
	private int offset, page, base, speed;
	/**
	 * tar is the page being scrolled to, and min is the offset of the last page, the lower limit
	 * before rubber-banding.
	 */
	private int tar, ry, min;
	private int[] score;
	private int[] stars;
	private int rx;
	private int unlock;
	private boolean touchMove;
	private Snow snow;
	private Widget widget;
	private float touchX;
	private boolean selected;

	private FontSet font;

	private int pages;
	private int touchLevel = -1;
	private int selLevel = -1;
	private GameMain game;
	/**
	 * Each grid cell is 98 by 110 units, and the grid starts 36 units in from the frame's left
	 * edge and 48 units down from its top.
	 */
	private int tw = 98;
	private int th = 110;
	private int spLeft = 48 - 12; // 左边距
	private int spTop = 76 - 28; // 上边距
	private int pageLevels = 16;// 每页关数
	private int cols = 4;
	private final int sw = 480;
	private final int sh = 800;
	
	private Vector3 p = new Vector3();
	public LevelScreen(GameMain g) {
		this.game = g;
		unlock = Record.getUnlockLevel();
		camera = new OrthographicCamera(sw, sh);
		camera.position.set(sw / 2, sh / 2, 0);
		batch = new SpriteBatch();
		init();

		InputMultiplexer m = new InputMultiplexer();
		// The gesture detector is added ahead of this screen, so it sees each event first; a fling
		// faster than 600 per second sets tar one page over and returns true only when that page
		// exists.
		m.addProcessor(new GestureDetector(new GestureAdapter() {
			public boolean fling(float velocityX, float velocityY, int button) {
				touch = false;
				if (velocityX > 600) {
					if (page > 0) {
						speed = 2352;
						tar = page - 1;
						return true;
					}
				} else if (velocityX < -600) {
					if (page + 1 < pages) {
						speed = -2352;
						tar = page + 1;
						return true;
					}
				}
				return false;
			}
		}));
		m.addProcessor(this);
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setInputProcessor(m);
	}

	private void init() {
		sel = Assets.pubAtlas.findRegion("sel");
		sign = Assets.uiAtlas.findRegion("sign");
		frame = Assets.uiAtlas.findRegion("frame");
		// The shift binds looser than the minus, so this is (480 - width) / 2, which centers the
		// frame.
		rx = sw - frame.getRegionWidth() >> 1;
		ry = sh - frame.getRegionHeight() >> 1;
		// Ceiling division: 40 levels give 2 full pages plus 1, so 3 pages.
		pages = Record.MaxLevel / pageLevels + (Record.MaxLevel % pageLevels == 0 ? 0 : 1);// 总页数

		// Opens on the page holding the current level: level 17 gives (17 - 1) / 16 = page 1.
		page = tar = (Record.currentLevel - 1) / pageLevels;// 起始页
		min = -sw * (pages - 1);
		offset = -page * sw;
		SoundMgr.playMedia(R.raw.s2);
		snow = new Snow(38, sw, sh);
		// Scores and stars are kept only for unlocked levels, at index level - 1.
		score = new int[unlock];
		stars = new int[score.length];
		for (int i = 0; i < score.length; i++) {
			score[i] = Record.getBestScore(i + 1);
			stars[i] = Record.getStar(i + 1);
		}

		bg1 = Assets.uiAtlas.findRegion("main1");
		bg2 = Assets.uiAtlas.findRegion("main2");
		top = Assets.uiAtlas.findRegion("top");
		bottom = Assets.uiAtlas.findRegion("bottom");
		btnBack = Assets.pubAtlas.findRegion("back");

		levelImg = Assets.uiAtlas.findRegion("level");
		levelLockImg = Assets.uiAtlas.findRegion("level_lock");
		star1 = Assets.uiAtlas.findRegion("star1");
		star2 = Assets.uiAtlas.findRegion("star2");
		font = new FontSet("font0.fnt");
	}

	public void update(float deltaTime) {
		snow.update(deltaTime);
		if (widget != null)
			widget.update(deltaTime);
		// Auto-scrolling runs only while no finger is down, so dragging owns offset.
		if (!touch) {
			setOffset((int) (offset + speed * deltaTime));
			// When heading to another page, stop as soon as offset passes that page's position in
			// the direction of travel, then snap to it exactly.
			if (tar != page) {
				if (page < tar) {
					if (offset < -tar * sw) {
						speed = 0;
						page = tar;
						offset = -(page * sw);
					}
				} else if (offset > -tar * sw) {
					speed = 0;
					page = tar;
					offset = -(page * sw);
				}
			} else {
				// On the same page, the sign of speed tells which side offset is springing back
				// from.
				if (speed < 0) {
					if (offset < -page * sw) {
						speed = 0;
						offset = -(page * sw);
					}
				} else if (speed > 0) {
					if (offset > -page * sw) {
						speed = 0;
						offset = -(page * sw);
					}
				}
			}
		}
	}

	/**
	 * Rubber band past either end: off = 100 becomes 50, and with min = -960, off = -1060 becomes
	 * -1010, so only half the overshoot shows.
	 */
	private void setOffset(int off) {
		offset = off;
		if (off > 0) {
			offset = off / 2;
		} else if (off < min) {
			offset = (min - off) / 2 + off;
		}
	}

	private void drawLevels() {
		int lv = 1;
		int x, y;
		for (int k = 0; k < pages; k++) {
			// Page dots are centered and 30 apart: with 3 pages they sit at 210, 240 and 270; the
			// current page's dot is drawn at full size, the others at 14 by 14.
			x = (sw - (pages - 1) * 30) / 2 + k * 30;
			y = ry - 36;
			if (k == page) {
				batch.draw(sign, x - 12, y - 12);
			} else {
				batch.draw(sign, x - 7, y - 7, 14, 14);
			}

			x = rx + offset + sw * k;
			y = ry;
			// A page fully off screen is skipped, but lv still advances by 16 so the numbers on
			// later pages stay right.
			if (x > sw || frame.getRegionWidth() + x < 0) {
				lv += pageLevels;
				continue;
			}
			batch.draw(frame, x, y);
			for (int i = 0; i < pageLevels && lv <= Record.MaxLevel; i++, lv++) {
				int tx = i % cols * tw + x + spLeft;
				// Rows are laid out downward from the grid's top: each row sits 110 units below
				// the one before.
				int ty = sh - ry - spTop;
				ty -= i / cols * th;
				if (tx >= sw || levelImg.getRegionWidth() + tx <= 0) {
					continue;
				}
				drawLevel(tx, ty - levelImg.getRegionHeight(), lv);

			}
		}
	}

	private void drawLevel(int tx, int ty, int lv) {
		if (lv == selLevel) {
			// The highlight extends 32 units past the icon on every side.
			batch.draw(sel, tx - 32, ty - 32,
					32 * 2 + levelImg.getRegionWidth(), 32 * 2
							+ levelImg.getRegionHeight());
		}
		int w;
		batch.draw(lv <= unlock ? levelImg : levelLockImg, tx, ty);
		if (lv <= unlock) {
			// Centers the number at 17 units per digit: level 12 gives w = 34, so the text starts
			// 23 units right of tx.
			w = (lv > 99 ? 3 : (lv > 9 ? 2 : 1)) * 17;
			font.draw(batch, lv, tx - w / 2 + 40, ty + 27, 17);
			// stars holds only unlocked levels, so any later level shows three empty stars.
			int star = lv - 1 < stars.length ? stars[lv - 1] : 0;
			int sx = tx + 7;
			for (int j = 0; j < 3; j++) {
				batch.draw(j < star ? star1 : star2, sx, ty + 2);
				sx += 20;
			}
		}
	}

	/**
	 * Maps a touch in world space to a 1-based level number, or -1 when it hits nothing: y is
	 * flipped to count down from the top, the page comes from x / 480, then the column and row
	 * come from the 98 by 110 cells.
	 */
	private int touchLevel(float x, float y) {
		y = sh - y;
		x -= rx + offset;
		y -= ry;
		int p = (int) Math.floor(x / sw);
		if (p < 0 || p >= pages) {
			return -1;
		}
		x -= spLeft;
		y -= spTop;
		x -= sw * p;
		int c = (int) Math.floor(x / tw);// 第几列
		int r = (int) Math.floor(y / th);// 第几行
		// There are 16 / 4 = 4 rows per page.
		if (c < 0 || r < 0 || c >= cols || r >= pageLevels / cols) {
			return -1;
		}
		x -= tw * c;
		y -= th * r;
		// Rejects touches in the gap between an icon and the next cell.
		if (x >= levelImg.getRegionWidth() || y >= levelImg.getRegionHeight()) {
			return -1;
		}
		// Page 1, row 2, column 3 gives 16 + 8 + 3 + 1 = level 28.
		return p * pageLevels + cols * r + c + 1;
	}

	public void keyBack() {
		// With no widget open, the back action returns to the main menu; otherwise the widget
		// decides whether to close itself or exit.
		if (widget == null) {
			SoundMgr.play(SoundMgr.Button);
			game.setScreen(new MainMenuScreen(game));
		} else {
			int n = widget.keyBack();
			if (n == Widget.Close) { // 摧毁
				widget = null;
			} else if (n == Widget.Exit) {
				game.setScreen(new MainMenuScreen(game));
			}
		}
	}

	@Override
	public void render(float delta) {
		update(delta);
		GLCommon gl = Gdx.gl;
		gl.glClearColor(1, 0, 0, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// bg1 is drawn with blending off, as an opaque layer; the later layers are drawn with
		// blending on.
		batch.disableBlending();
		batch.begin();
		batch.draw(bg1, 0, sh - bg1.getRegionHeight());
		batch.end();
		batch.enableBlending();
		batch.begin();
		batch.draw(bg2, 0, 0);
		batch.draw(bottom, 0, 0);
		batch.draw(top, 0, sh - top.getRegionHeight());
		// Highlights the back button while it is pressed.
		if (selected) {
			batch.draw(sel, -12, -12, 48 + 64, 48 + 64);
		}
		snow.draw(batch);
		if (widget == null) {
			drawLevels();
		} else {
			widget.update(delta);
			widget.render(batch);
		}
		batch.draw(btnBack, 4, 0, 64, 69);
		batch.end();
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
	public boolean keyDown(int keycode) {
		// BACK is consumed on key-down as well, but the action runs only on key-up.
		if (keycode == Keys.BACK) { // 后退键
			return true;
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		if (keycode == Keys.BACK) { // 后退键
			keyBack();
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

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// The unprojected point is kept in p, which checkButton reads.
		camera.unproject(p.set(x, y, 0));
		touchX = p.x;
		// Setting touch stops update from scrolling while the finger is down.
		base = offset;
		touch = true;
		touchMove = false;
		selLevel = touchLevel(p.x, p.y);
		// touchLevel keeps the level pressed at touch-down, so touchUp can require the same level
		// on release.
		touchLevel = selLevel;
		checkButton(false);
		return true;
	}

	private void checkButton(boolean touchUp) {
		selected = false;
		if (p.x < 68 && p.y < 68) {
			selected = true;
			if (touchUp) {
				keyBack();
			}
		}
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		camera.unproject(p.set(x, y, 0));
		// Horizontal movement over 8 units turns the touch into a drag, after which it can no
		// longer count as a tap.
		if (Math.abs(p.x - touchX) > 8) {
			touchMove = true;
		}
		if (touchMove) {
			setOffset((int) (base + p.x - touchX));
		}
		selLevel = touchLevel(p.x, p.y);
		checkButton(false);
		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		camera.unproject(p.set(x, y, 0));
		// The target page changes only if the strip was dragged more than half a page (240) past
		// it: with tar 0, an offset of -250 moves tar to 1.
		if (offset < -tar * sw) {
			if (tar < pages - 1 && offset < -tar * sw - sw / 2) {
				tar++;
			}
		} else if (offset > -tar * sw) {
			if (tar > 0 && offset > -tar * sw + sw / 2) {
				tar--;
			}
		}
		if (offset < -tar * sw) {
			// sw * 70 / 100 * 16 / 3 is 1792 in integer math, and the other argument always has
			// the opposite sign, so the speed is 1792 toward tar.
			speed = Math.max(sw * 70 / 100 * 16 / 3, (offset + tar * sw) / 3);
		} else if (offset > -tar * sw) {
			speed = Math.min(-sw * 70 / 100 * 16 / 3, (offset + tar * sw) / 3);
		}
		touch = false;
		selLevel = touchLevel(p.x, p.y);

		// A tap counts only without a drag, on the same level as at touch-down, and on a level
		// that is both unlocked and within MaxLevel.
		if (!touchMove && selLevel == touchLevel && selLevel >= 1
				&& selLevel <= unlock && selLevel <= Record.MaxLevel) { // 实现点击功能
			SoundMgr.play(SoundMgr.Button);
			Record.currentLevel = selLevel;
			game.startGame();

		} else {
			selLevel = -1;
			checkButton(true);
		}
		// Clearing the pressed level stops a later release from matching it.
		touchLevel = -1;
		return true;
	}
}
