/*
 * Bitmap font read from a binary asset: a byte that is skipped, the glyph characters as a UTF
 * string, a short count, four shorts (x, y, w, h) per glyph, then the name of the atlas region
 * holding the glyph image. The character at index i of chars uses rects[i], whose coordinates are
 * relative to that region. Text can be drawn on an Android Canvas through a bitmap cut from the
 * atlas page, or on a libGDX SpriteBatch through the atlas texture with the region origin added. A
 * space advances by the width of rects[0], and a character missing from chars is skipped without
 * advancing.
 */
package com.wp.zuma;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FileTextureData;

import java.io.DataInputStream;

public class FontSet {
	private Bitmap image;
	private String chars;
	private Rect[] rects;
	private Rect dst = new Rect();
	private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Texture texture;
	private Sprite sprite;
	private int srcx, srcy;

	public FontSet(String filename) {
		try {
			// If reading or the atlas lookup throws, the exception is printed and the fields
			// assigned after that point stay null.
			DataInputStream is = new DataInputStream(T.openAssets(filename));
			is.readByte();
			chars = is.readUTF();
			int count = is.readShort();
			rects = new Rect[count];
			for (int i = 0; i < count; i++) {
				int x = is.readShort();
				int y = is.readShort();
				int w = is.readShort();
				int h = is.readShort();
				rects[i] = new Rect(x, y, x + w, y + h);
			}
			String png = is.readUTF();
			is.close();
			// The pub atlas is searched first, and the game atlas only when pub has no region of
			// that name.
			TextureAtlas.AtlasRegion region = Assets.pubAtlas.findRegion(png);
			if (region == null) {
				region = Assets.gameAtlas.findRegion(png);
			}

			texture = region.getTexture();
			sprite = new Sprite(texture);
			srcx = region.getRegionX();
			srcy = region.getRegionY();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The glyphs for Canvas drawing, cut from the atlas page on first use, so that rects[i] fits
	 * them as it fits the region.
	 */
	private Bitmap image() {
		if (image == null) {
			Bitmap page = T.loadImage(((FileTextureData) texture.getTextureData()).getFileHandle().path());
			// The crop starts at the region origin, so the region-relative rects index straight
			// into it.
			image = Bitmap.createBitmap(page, srcx, srcy, page.getWidth() - srcx, page.getHeight() - srcy);
			page.recycle();
		}
		return image;
	}

	public void draw(Canvas canvas, String str, int x, int y, int offset) {
		// A null paint draws the glyphs at full opacity.
		draw(canvas, str, x, y, offset, null);
	}

	public void draw(Canvas canvas, String str, int x, int y, int offset, int alpha) {
		// paint is static and shared by all fonts, so this alpha stays in effect for any later
		// draw that uses it.
		paint.setAlpha(alpha);
		draw(canvas, str, x, y, offset, paint);
	}

	/**
	 * Draws one character and returns the x just past it, with no spacing added, so callers add
	 * their own offset.
	 */
	public int draw(Canvas canvas, char ch, int x, int y, Paint paint) {
		if (ch == ' ') {
			x += rects[0].width();
		} else {
			int i = chars.indexOf(ch);
			if (i >= 0) {
				dst.set(x, y, x + rects[i].width(), y + rects[i].height());
				canvas.drawBitmap(image(), rects[i], dst, paint);
				x += rects[i].width();
			}
		}
		return x;
	}

	/**
	 * offset is added after every drawn glyph and every space, including the last one.
	 */
	public void draw(Canvas canvas, String str, int x, int y, int offset, Paint paint) {
		for (int j = 0; j < str.length(); j++) {
			char c = str.charAt(j);
			if (c == ' ') {
				x += rects[0].width() + offset;
			} else {
				int i = chars.indexOf(c);
				if (i >= 0) {
					dst.set(x, y, x + rects[i].width(), y + rects[i].height());
					canvas.drawBitmap(image(), rects[i], dst, paint);
					x += rects[i].width() + offset;
				}
			}
		}
	}
	
	/**
	 * 显示数字
	 */
	public void draw(Canvas canvas, int n, int x, int y, int offset, int alpha) {
		paint.setAlpha(alpha);
		draw(canvas, n, x, y, offset, paint, true);
	}

	/**
	 * 显示数字
	 */
	public void draw(Canvas canvas, int n, int x, int y, int offset, Paint pt, boolean plus) {
		// A non-negative n gets a leading '+' only when plus is true; a negative n is negated and
		// gets a '-'.
		if (n >= 0) {
			if (plus) {
				x = draw(canvas, '+', x, y, pt) + offset;
			}
		} else {
			n = -n ;
			x = draw(canvas, '-', x, y, pt) + offset;
		}
		// b ends as the largest power of ten not above n: for n=305 it grows 1, 10, 100, 1000 and
		// drops back to 100, so the loop emits 3, 0, 5. For n=0, b becomes 0 and the loop runs
		// once to draw '0'.
		int b = 1;
		while (b <= n) {
			b *= 10;
		}
		b /= 10;
		do {
			int i = (b == 0) ? 0 : (n / b);
			i = chars.indexOf('0' + i);
			if (i >= 0) {
				dst.set(x, y, x + rects[i].width(), y + rects[i].height());
				canvas.drawBitmap(image(), rects[i], dst, pt);
				x += rects[i].width() + offset;
			}
			n = (b > 0) ? (n % b) : 0;
			b /= 10;
		} while (b > 0);
	}

	/**
	 * 显示序号
	 */
	public void draw(Canvas canvas, int n, int x, int y, int w) {
		// Negative numbers are drawn without a sign.
		if (n <= 0) {
			n = -n;
		}

		int b = 1;
		while (b <= n) {
			b *= 10;
		}
		b /= 10;
		do {
			int i = (b == 0) ? 0 : (n / b);
			i = chars.indexOf('0' + i);
			if (i >= 0) {
				// Each digit is centred in a cell w wide, and x moves a whole cell per drawn
				// digit, so every digit takes the same width.
				dst.set((w - rects[i].width()) / 2 + x, y, (w + rects[i].width()) / 2 + x, y + rects[i].height());
				canvas.drawBitmap(image(), rects[i], dst, null);
				x += w;
			}
			n = (b > 0) ? (n % b) : 0;
			b /= 10;
		} while (b > 0);
	}

	/**
	 * 根据字串计算出字串显示的宽度
	 */
	public float width(String str, float offset) {
		// Uses the same advances as the string draw methods, so the result includes the offset
		// after the last character.
		float w = 0;
		for (int j = 0; j < str.length(); j++) {
			char c = str.charAt(j);
			if (c == ' ') {
				w += rects[0].width() + offset;
			} else {
				int i = chars.indexOf(c);
				if (i >= 0) {
					w += rects[i].width() + offset;
				}
			}
		}
		return w;
	}

	/**
	 * 计算某一个字的显示宽度
	 */
	public int width(char ch) {
		int w = 0;
		int i = chars.indexOf(ch);
		// A character not in chars has width 0, except a space, which takes the width of rects[0].
		if (i >= 0) {
			w = rects[i].width();
		} else if (ch == ' ') {
			w = rects[0].width();
		}
		return w;
	}

	/**
	 * 求出一个字的高度
	 */
	public int height(char ch) {
		int h = 0;
		// Returns the height of the first matching glyph, or 0 when ch is not in chars.
		for (int j = 0; j < chars.length(); j++) {
			char c = chars.charAt(j);
			if (ch == c) {
				h = rects[j].height();
				break;
			}
		}
		return h;
	}

	/**
	 * 计算数字的显示宽度
	 */
	public float width(int n, float offset, boolean plus) {
		float w = 0;
		if (n < 0) {
			w = width('-') + offset;
			n = -n;
		} else if (plus) {
			w = width('+') + offset;
		}

		// Follows the same digit split as the number drawing; the final subtraction removes the
		// offset after the last digit.
		int b = 1;
		while (b <= n) {
			b *= 10;
		}
		b /= 10;
		do {
			int i = (b == 0) ? 0 : (n / b);
			w += width((char) ('0' + i)) + offset;
			n = (b > 0) ? (n % b) : 0;
			b /= 10;
		} while (b > 0);// 直到个位数
		return w - offset;
	}
	
	/**
	 * 显示字串
	 */
	public void draw(SpriteBatch batch, String str, float x, float y, float offset) {
		for (int j = 0; j < str.length(); j++) {
			char c = str.charAt(j);
			if (c == ' ') {
				x += rects[0].width() + offset;
			} else {
				int i = chars.indexOf(c);
				if (i >= 0) {
					// The source rectangle is shifted by the region origin because rects are
					// relative to the region; no alpha is applied here beyond the batch's own
					// colour.
					batch.draw(texture, x, y, srcx + rects[i].left, srcy + rects[i].top, rects[i].width(), rects[i].height());
					x += rects[i].width() + offset;
				}
			}
		}
	}
	
	/**
	 * 显示序号
	 */
	public void draw(SpriteBatch batch, int n, int x, int y, int w) {
		if (n <= 0) {
			n = -n;
		}

		int b = 1;
		while (b <= n) {
			b *= 10;
		}
		b /= 10;
		do {
			int i = (b == 0) ? 0 : (n / b);
			i = chars.indexOf('0' + i);
			if (i >= 0) {
				batch.draw(texture, (w - rects[i].width()) / 2 + x, y, srcx + rects[i].left, srcy + rects[i].top, rects[i].width(), rects[i].height());
				x += w;
			}
			n = (b > 0) ? (n % b) : 0;
			b /= 10;
		} while (b > 0);
	}
	
	/**
	 * 显示数字
	 */
	public void draw(SpriteBatch batch, int n, float x, float y, float offset, float alpha, boolean plus) {
		if (n < 0) {
			n = -n;
			x = draw(batch, '-', x, y, alpha) + offset;
		} else if (plus) {
			x = draw(batch, '+', x, y, alpha) + offset;
		}

		int b = 1;
		while (b <= n) {
			b *= 10;
		}
		b /= 10;
		do {
			int i = (b == 0) ? 0 : (n / b);
			i = chars.indexOf('0' + i);
			if (i >= 0) {
				// One shared sprite is re-pointed and moved for each glyph before being drawn with
				// the given alpha.
				sprite.setRegion(srcx + rects[i].left, srcy + rects[i].top, rects[i].width(), rects[i].height());
				sprite.setBounds(x, y, rects[i].width(), rects[i].height());
				sprite.draw(batch, alpha);
				x += rects[i].width() + offset;
			}
			n = (b > 0) ? (n % b) : 0;
			b /= 10;
		} while (b > 0);
	}
	
	/**
	 * 绘制一个字
	 */
	public float draw(SpriteBatch batch, char ch, float x, float y, float alpha) {
		if (ch == ' ') {
			int i = chars.indexOf(ch);
			// Unlike the Canvas version, a space that has its own glyph advances by that glyph's
			// width, and otherwise by rects[0].
			x += rects[i >= 0 ? i : 0].width();
		} else {
			int i = chars.indexOf(ch);
			if (i >= 0) {
				sprite.setRegion(srcx + rects[i].left, srcy + rects[i].top, rects[i].width(), rects[i].height());
				sprite.setBounds(x, y, rects[i].width(), rects[i].height());
				sprite.draw(batch, alpha);
				x += rects[i].width();
			}
		}
		return x;
	}
	
	/**
	 * 绘制文本
	 */
	public void draw(SpriteBatch batch, String str, float x, float y, float offset, float alpha) {
		for (int j = 0; j < str.length(); j++) {
			char c = str.charAt(j);
			int i = chars.indexOf(c);
			if (c == ' ') {
				// A space is measured the same way as in the single-character method above.
				x += rects[i >= 0 ? i : 0].width() + offset;
			} else {
				if (i >= 0) {
					sprite.setRegion(srcx + rects[i].left, srcy + rects[i].top, rects[i].width(), rects[i].height());
					sprite.setBounds(x, y, rects[i].width(), rects[i].height());
					sprite.draw(batch, alpha);
					x += rects[i].width() + offset;
				}
			}
		}
	}

}
