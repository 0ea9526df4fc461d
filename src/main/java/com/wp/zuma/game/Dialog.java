/*
 * Builds a framed popup window from twelve or more atlas pieces and turns touches on its lines
 * into id callbacks. It lays out an optional title, wrapped text lines, a vertical list of options
 * and a row of buttons downward from the top edge. resetSize snaps the requested box to whole
 * repeats of the border tiles. draw and checkOptions walk the same vertical layout: draw renders
 * it and highlights the item whose id equals selection, while checkOptions hit-tests it. Each
 * touch event re-runs the hit test, and onTouchUp passes a non-negative selected id to the
 * Listener.
 */
package com.wp.zuma.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.wp.zuma.Assets;
import com.wp.zuma.FontSet;
import com.wp.zuma.T;

public class Dialog {
	private TextureAtlas.AtlasRegion[] res;
	private FontSet fontTitle, fontText;
	protected int x, y;// 位置
	private int width, height;// 尺寸
	private int horizontalRepeats, verticalRepeats;// 背景重复次数
	private String title; // 标题
	private String[] contexts; // 文本
	private String[] options; // 选项
	/**
	 * Parallel to options and buttons: entry i of each id array is the id reported for entry i of
	 * its text array.
	 */
	private int[] optionIds, buttonIds;// id编码
	private String[] buttons; // 钮
	protected int otherSpace; // 增加间距(背包操作栏)
	/** 钮的高，标题高，文本项间距 默认选项高 */
	private final byte top = 64, titleHeight = 48, contextHeight = 36,
			optionsHeight = 45;
	/**
	 * Only stored and returned through getId; the dialog's own logic never reads it.
	 */
	private int id; // 应用自定义值，传回返回值时作为判定byte

	private int selection; // 选择项

	private TextureAtlas.AtlasRegion sel;// 项目选择背景图
	private TextureAtlas.AtlasRegion round;// 圆角窗口图
	private Listener listener;

	public Dialog(TextureAtlas.AtlasRegion[] regions, int x, int y, int width,
			int height, FontSet fontTitle, FontSet fontText, String title,
			String context, int id) {
		res = regions;
		this.fontTitle = fontTitle;
		this.fontText = fontText;
		this.title = title;
		this.id = id;
		resetSize(x, y, width, height);// 设置尺寸
		if (context != null) {
			// The text is wrapped with T.split to the frame width minus 60, using the width
			// already snapped by resetSize.
			contexts = T.split(context, this.width - 60, fontText, 0);
		}
		sel = Assets.pubAtlas.findRegion("sel");
		round = Assets.pubAtlas.findRegion("round");
	}

	public int getId() {
		return id;
	}

	/**
	 * 修改尺寸(中心位置)
	 */
	private void resetSize(int x, int y, int width, int height) {
		// Width is pieces 0, 2 and 4 plus 2 * horizontalRepeats tiles of piece 1, with the repeat
		// count rounded up. For width 400, piece widths 40, 80 and 40, and a tile of 32: w = 120,
		// giving 3 repeats plus a remainder, so 4 repeats and a final width of 416.
		int w1 = res[1].getRegionWidth();
		int w = (width - res[0].getRegionWidth() - res[2].getRegionWidth() - res[4]
				.getRegionWidth()) / 2;
		horizontalRepeats = w / w1;
		if (w % w1 != 0)
			horizontalRepeats++;
		this.width = res[0].getRegionWidth() + res[2].getRegionWidth()
				+ res[4].getRegionWidth() + horizontalRepeats * 2 * w1;
		// 高
		int h5 = res[5].getRegionHeight();
		int h = height - res[0].getRegionHeight() - res[5].getRegionHeight()
				- res[7].getRegionHeight();
		verticalRepeats = h / h5;
		if (h % h5 != 0)
			verticalRepeats++;
		this.height = res[0].getRegionHeight() + verticalRepeats * h5
				+ res[7].getRegionHeight();
		// The snapped frame is centred on the requested box; in the example above x moves 8 px
		// left.
		this.x = (width - this.width) / 2 + x;
		this.y = (height - this.height) / 2 + y;
	}

	/**
	 * Here (x, y) is the top-left corner, with y growing upward, so the top edge sits half the
	 * height above the centre.
	 */
	public void setCenter(int x, int y) {
		this.x = x - width / 2;
		this.y = y + height / 2;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void draw(SpriteBatch batch) {
		// 背景
		drawDialog(batch);
		// The layout runs downward from 64 px below the top: 48 for the title, a 12 px gap, 36 per
		// text line, 45 per option, then otherSpace + 53 before the buttons.
		int ty = y - top;
		float tx;
		// 标题
		if (title != null) {
			ty -= titleHeight;
			tx = x + (width - fontTitle.width(title,0)) / 2;
			fontTitle.draw(batch, title, tx, ty,0);
		}
		// 文本
		if (contexts != null) {
			ty -= 12;
			for (int i = 0; i < contexts.length; i++) {
				ty -= contextHeight;
				tx = x + (width - fontText.width(contexts[i],0)) / 2;
				fontText.draw(batch, contexts[i], tx, ty,0);
			}
		}
		// 选项
		if (options != null) {
			float w;
			for (int i = 0; i < options.length; i++) {
				ty -= optionsHeight;
				w = fontText.width(options[i],0);// 选项长度
				tx = x + (width - w) / 2;
				// The sel image is drawn before the text, so it shows behind whichever item
				// carries the selected id.
				if (optionIds[i] == selection) {
					batch.draw(sel, tx - 30, ty - 36, w + 60, 92);
				}
				fontText.draw(batch, options[i], tx, ty,0);
			}
		}
		// 钮
		if (buttons != null) {
			ty = ty - otherSpace - 53;
			float w;
			// The buttons share the width evenly: with width 416 and 2 buttons, tw = 138, so their
			// centres fall at x + 138 and x + 276.
			int tw = width / (buttons.length + 1);
			for (int i = 0; i < buttons.length; i++) {
				w = fontTitle.width(buttons[i],0);// 钮长度
				tx = x + (i + 1) * tw - w / 2;
				if (buttonIds[i] == selection) {
					batch.draw(sel, tx - 30, ty - 36, w + 60, 92);
				}
				fontTitle.draw(batch, buttons[i], tx, ty,0);
			}
		}
	}

	/** 绘制背景 */
	private void drawDialog(SpriteBatch batcher) {
		// The rounded fill is inset inside the border. Pieces 0 to 4 form the top row, with the
		// repeated tiles placed on both sides of centre piece 2, which sits 76 px lower. Piece 5
		// is the left column, pieces 7 to 11 form the bottom row, and piece 6 is the right column.
		batcher.draw(round, x + 16, y - height + 30, width - 32, height - 46);

		batcher.draw(res[0], x, y - res[0].getRegionHeight());
		int nx = x + res[0].getRegionWidth();
		for (int i = 0; i < horizontalRepeats; i++) {
			batcher.draw(res[1], nx, y - res[1].getRegionHeight());
			nx += res[1].getRegionWidth();
		}
		batcher.draw(res[2], nx, y - 76);
		nx += res[2].getRegionWidth();
		for (int i = 0; i < horizontalRepeats; i++) {
			batcher.draw(res[3], nx, y - res[3].getRegionHeight());
			nx += res[3].getRegionWidth();
		}
		batcher.draw(res[4], nx, y - res[4].getRegionHeight());

		int ny = y - res[0].getRegionHeight() - res[5].getRegionHeight();
		for (int i = 0; i < verticalRepeats; i++) {
			batcher.draw(res[5], x, ny);
			ny -= res[5].getRegionHeight();
		}
		batcher.draw(res[7], x, y - height);
		nx = x + res[7].getRegionWidth();
		for (int i = 0; i < horizontalRepeats; i++) {
			batcher.draw(res[8], nx, y - height);
			nx += res[8].getRegionWidth();
		}
		batcher.draw(res[9], nx, y - height - 38);
		nx += res[9].getRegionWidth();
		for (int i = 0; i < horizontalRepeats; i++) {
			batcher.draw(res[10], nx, y - height);
			nx += res[10].getRegionWidth();
		}
		batcher.draw(res[11], nx, y - height);

		ny = y - res[4].getRegionHeight() - res[6].getRegionHeight();
		nx = nx + res[11].getRegionWidth() - res[6].getRegionWidth();
		for (int i = 0; i < verticalRepeats; i++) {
			batcher.draw(res[6], nx, ny);
			ny -= res[6].getRegionHeight();
		}
	}

	/**
	 * The hit box grows down and right from the top-left corner (x, y), matching drawDialog.
	 */
	public boolean contains(float x, float y) {
		return x > this.x && y < this.y && x < this.x + width
				&& y > this.y - height;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** 单项选择并提示信息，点击即触发事件 */
	public void setOptions(String[] options, int[] ids) {
		this.options = options;
		this.optionIds = ids;
	}

	/** 正文 */
	public void setContext(String[] ctx) {
		this.contexts = ctx;
	}

	/** 按钮项，按水平排列 */
	public void setButtons(String[] strs, int[] ids) {
		this.buttons = strs;
		this.buttonIds = ids;
	}

	/** 选项检测 */
	private void checkOptions(float touchX, float touchY) {
		// Clears the selection first, so a touch outside every item leaves it at -1. Options are
		// checked first and the first hit wins, with a 9 px margin around each item.
		selection = -1;
		float w, tx;
		int ty = y - top;
		if (title != null)
			ty -= titleHeight;
		if (contexts != null) {
			ty -= 12;
			ty -= contextHeight * contexts.length;
		}
		if (options != null) {
			for (int i = 0; i < options.length; i++) {
				w = fontText.width(options[i],0);// 选项长度
				tx = x + (width - w) / 2;
				if (touchX > tx - 9 && touchX < tx + w + 9 && touchY < ty + 9
						&& touchY > ty - optionsHeight - 9) {
					selection = optionIds[i];
					return;
				}
				ty -= optionsHeight;
			}
		}
		if (buttons != null) {
			// Buttons are only checked when no option was hit, since an option hit returns early.
			ty = ty - otherSpace - 8;
			int tw = width / (buttons.length + 1);
			for (int i = 0; i < buttons.length; i++) {
				w = fontTitle.width(buttons[i],0);// 钮长度
				tx = x + (i + 1) * tw - w / 2;
				if (touchX > tx - 9 && touchX < tx + w + 9 && touchY < ty + 9
						&& touchY > ty - optionsHeight - 9) {
					selection = buttonIds[i];
					break;
				}
			}
		}
	}

	/**
	 * Touch事件消息
	 */
	public void onTouchDown(float x, float y, int point) {
		checkOptions(x, y);
	}

	public void onTouchMove(float x, float y, int point) {
		checkOptions(x, y);
	}

	public void onTouchUp(float x, float y, int point) {
		checkOptions(x, y);
		// Only a release over an item fires the listener, so ids must be non-negative to be
		// reported. The selection is cleared afterwards, so the highlight disappears once the
		// finger is lifted.
		if (selection >= 0)
			listener.actionPerformed(selection);
		selection = -1;
	}

	/**
	 * 修改某个option的内容
	 */
	public void setOption(int id, String str) {
		// Changes only the first option whose id matches and does nothing when none match;
		// setOptions must have been called first.
		for (int i = 0; i < options.length; i++) {
			if (id == optionIds[i]) {
				options[i] = str;
				break;
			}
		}
	}
}
