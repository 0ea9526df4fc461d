/*
 * Static helpers shared across the game: one Random, a shared Paint, Rect pair, Matrix and
 * bitmap-smoothing DrawFilter, plus asset loaders for images, typefaces, streams and preferences.
 * Every loader reads through the static context, so it must be assigned before any of them is
 * called. The scaled image loaders decode an asset and redraw it with filtering into a new
 * ARGB_8888 bitmap, recycling the decoded source. The drawing helpers reuse the static paint,
 * r1/r2 and matrix, so calls from different threads would overwrite each other's values.
 * Point-in-box tests and word wrapping for a FontSet round it out.
 */
package com.wp.zuma;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.FloatMath;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class T {

	public final static int SW = 480, SH = 800;
	public static float density;
	public static Context context;
	private final static String SharedName = "SharedData";
	private static Random random = new Random();

	public static int[] temp = new int[5];
	public static Paint paint = new Paint();

	/**
	 * Clears no flags and sets FILTER_BITMAP_FLAG, so any canvas given this filter smooths bitmaps
	 * that are drawn scaled.
	 */
	public static DrawFilter filter = new PaintFlagsDrawFilter(0,
			Paint.FILTER_BITMAP_FLAG);

	/**
	 * Scratch rectangles reused by drawRange, so no Rect is allocated per draw.
	 */
	public static Rect r1 = new Rect(), r2 = new Rect();
	public static Matrix matrix = new Matrix();

	public static int nextInt(int x) {
		return random.nextInt(x);
	}

	public static float random() {
		return random.nextFloat();
	}

	/**
	 * x and y are scale factors, and each size is rounded up: a 101 px wide image at x = 0.5 gives
	 * ceil(50.5) = 51. Any failure, including a null decode that then throws on getWidth, prints
	 * the stack trace and returns null.
	 */
	public static Bitmap loadImage(String file, float x, float y) {
		Bitmap result = null;
		try {
			InputStream in = context.getAssets().open(file);
			Bitmap m = BitmapFactory.decodeStream(in);
			in.close();
			int width = (int) FloatMath.ceil(m.getWidth() * x);
			int height = (int) FloatMath.ceil(m.getHeight() * y);
			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			canvas.setDrawFilter(filter);
			canvas.drawBitmap(m,
					new Rect(0, 0, m.getWidth(), m.getHeight()),
					new Rect(0, 0, width, height), null);
			// Only the scaled copy is returned, so the decoded original is freed at once.
			m.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Both ends are inclusive: random(2, 5) calls nextInt(4), giving 0..3, then adds 2 for 2..5. b
	 * must be at least a, or nextInt throws IllegalArgumentException.
	 */
	public static int random(int a, int b) {
		return random.nextInt(b - a + 1) + a;
	}

	public static int random(int b) {
		return random.nextInt(b);
	}

	public static Typeface loadTypeface(String name) {
		return Typeface.createFromAsset(context.getAssets(), name);
	}

	public static SharedPreferences getSharedPreferences() {
		return context.getSharedPreferences(SharedName, Context.MODE_PRIVATE);
	}

	/**
	 * True when (a, b) and (c, d) are closer than r on both axes, a square box and not a circle;
	 * (10,10) and (14,12) with r = 5 pass, but a gap of exactly 5 fails.
	 */
	public static boolean checkRange(double a, double b, double c, double d,
			int r) {
		return Math.abs(a - c) < r && Math.abs(b - d) < r;
	}

	public static DataInputStream getDataInput(String key) throws IOException {
		return new DataInputStream(context.getAssets().open(key));
	}

	public static InputStream openAssets(String key) throws IOException {
		return context.getAssets().open(key);
	}

	/**
	 * Scales src to w by h; src is recycled afterwards and must not be used again. Returns null if
	 * anything throws.
	 */
	public static Bitmap createBitmap(Bitmap src, int w, int h) {
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			canvas.setDrawFilter(filter);

			canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(),
					src.getHeight()), new Rect(0, 0, w, h), null);
			src.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * An interruption is swallowed and the method simply returns early.
	 */
	public static void sleep(int i) {
		try {
			Thread.sleep(i);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when the asset cannot be opened, and BitmapFactory also yields null for data it
	 * cannot decode.
	 */
	public static Bitmap loadImage(String name) {
		Bitmap bitmap = null;
		try {
			InputStream in = context.getAssets().open(name);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Loads only when the given bitmap is still null, so it can be used for lazy caching.
	 */
	public static Bitmap loadImage(Bitmap bitmap, String name) {
		if (bitmap == null) {
			return loadImage(name);
		}
		return bitmap;
	}

	/**
	 * Draws a 7 px black cross centred on (mx, my), leaving the shared paint set to black.
	 */
	public static void drawCross(Canvas canvas, int mx, int my) {
		paint.setColor(Color.BLACK);
		canvas.drawLine(mx - 3, my, mx + 3, my, paint);
		canvas.drawLine(mx, my - 3, mx, my + 3, paint);
	}

	/**
	 * Copies a width by height block from (i, j) in the bitmap to (x, y) on the canvas without
	 * scaling.
	 */
	public static void drawRange(Bitmap bitmap, int i, int j, int width,
			int height, Canvas canvas, int x, int y, Paint paint) {
		r1.set(i, j, i + width, j + height);
		r2.set(x, y, x + width, y + height);
		canvas.drawBitmap(bitmap, r1, r2, paint);
	}

	/**
	 * Unlike the factor version there is no catch: a missing asset leaves temp null and getWidth
	 * throws.
	 */
	public static Bitmap loadImage(String name, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Bitmap temp = loadImage(name);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(temp, new Rect(0, 0, temp.getWidth(), temp
				.getHeight()), new Rect(0, 0, bitmap.getWidth(), bitmap
				.getHeight()), null);
		temp.recycle();
		return bitmap;
	}

	/**
	 * Edges count as inside, since all four comparisons are inclusive.
	 */
	public static boolean checkRange(float mx, float my, float left, float top,
			float width, float height) {
		return mx >= left && my >= top && mx <= left + width
				&& my <= top + height;
	}

	public static Rect newRect(int x, int y, int w, int h) {
		return new Rect(x, y, x + w, y + h);
	}

	// The '%' in the name is replaced by the image index.
	public static Bitmap[] loadImages(String name, int count) {
		// For "ball%.png" and count 3 this loads ball0.png, ball1.png and ball2.png. A name
		// without '%' makes index -1, and substring(0, -1) throws StringIndexOutOfBoundsException.
		Bitmap[] result = new Bitmap[count];
		int index = name.indexOf('%');
		String pre = name.substring(0, index);
		String next = name.substring(index + 1);
		for (int i = 0; i < result.length; i++) {
			result[i] = loadImage(pre + i + next);
		}
		return result;
	}

	/**
	 * Four copies offset by 1 px left, right, up and down in color make a 1 px outline, then the
	 * text is drawn in dst on top. reset() first clears any earlier settings on the shared paint.
	 */
	public static void drawShade(Canvas cs, int size, String text, int x,
			int y, int color, int dst) {
		paint.reset();
		paint.setTextSize(size);
		paint.setColor(color);
		cs.drawText(text, x + 1, y, paint);
		cs.drawText(text, x - 1, y, paint);
		cs.drawText(text, x, y + 1, paint);
		cs.drawText(text, x, y - 1, paint);
		paint.setColor(dst);
		cs.drawText(text, x, y, paint);
	}

	/**
	 * The scale is applied about (x, y), so the top-left corner stays put while the bitmap covers
	 * nw by nh; a 64 px wide bitmap with nw = 32 is scaled by 0.5.
	 */
	public static void drawBitmap(Canvas cs, Bitmap bm, int x, int y, int nw,
			int nh) {
		matrix.setTranslate(x, y);
		matrix.postScale((float) nw / bm.getWidth(), (float) nh / bm.getHeight(), x, y);
		cs.drawBitmap(bm, matrix, null);
	}

	public static Bitmap loadBitmap(String string) {
		return null;
	}

	// Wraps the text at spaces into lines no wider than the given width.
	public static String[] split(String text, int width, FontSet fs, int space) {
		// sum is the width of the current line, with a space counted after each word kept. Example
		// with width 100, word widths 40, 40, 40 and space 5: sums of 45 and 90 fit, the third
		// word makes 130, so the first two words become a line and the next line starts at 45.
		float sw = fs.width(" ", space);
		String[] result = null;
		String[] str = text.split(" ");
		List<String> list = new ArrayList<String>();
		int st = 0;
		int sum = 0;
		for (int i = 0; i < str.length; i++) {
			sum += fs.width(str[i], space);
			if (sum > width) {
				StringBuffer temp = new StringBuffer();
				for (int j = st; j < i; j++) {
					if (j > st) {
						temp.append(' ');
					}
					temp.append(str[j]);
				}
				list.add(temp.toString());
				st = i;
				sum = (int) (fs.width(str[i], space) + sw);
			} else {
				sum += sw;
			}
		}
		// Flushes the words still pending as the last line.
		if (st < str.length) {
			StringBuffer temp = new StringBuffer();
			for (int j = st; j < str.length; j++) {
				if (j > st) {
					temp.append(' ');
				}
				temp.append(str[j]);
			}
			list.add(temp.toString());
		}
		result = list.toArray(new String[list.size()]);
		return result;
	}

	public static DataInputStream dataInputStream(String fileName)
			throws IOException {
		return new DataInputStream(context.getAssets().open(fileName));
	}

}
