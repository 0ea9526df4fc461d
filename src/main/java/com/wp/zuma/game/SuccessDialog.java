/*
 * Extends the generic dialog with a row of three stars for a result. The first star values are
 * drawn with the star2 region, the rest with star1.
 */
package com.wp.zuma.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.wp.zuma.Assets;
import com.wp.zuma.FontSet;

public class SuccessDialog extends Dialog {

	private int star;
	private TextureAtlas.AtlasRegion star1 = Assets.gameAtlas.findRegion("star1");
	private TextureAtlas.AtlasRegion star2 = Assets.gameAtlas.findRegion("star2");

	public SuccessDialog(TextureAtlas.AtlasRegion[] background, int x, int y,
			int width, int height, FontSet fontTitle, FontSet fontText, String title,
			String context, int id, int star) {
		super(background, x, y, width, height, fontTitle, fontText, title, context, id);
		otherSpace = 78;
		this.star = star;
	}

	@Override
	public void draw(SpriteBatch sb) {
		super.draw(sb);
		// Stars start 66 right of the dialog's x and 350 below its y, spaced 78 apart; star = 2
		// draws star2, star2, star1.
		int startX = this.x + 66;
		for (int i = 0; i < 3; i++) {
			sb.draw(i < star ? star2 : star1, startX, y - 350);
			startX += 78;
		}
	}
}
