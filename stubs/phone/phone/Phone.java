// Stand-in for the phone (the device is not part of this project): boots AppMain under Robolectric,
// plays the GL surface with a GL10 that draws nothing, runs frames at 60 a second of game time and
// hands touches and keys to the game view. The tests and the start command (PhoneSession) use it.
package phone;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGL10;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.wp.zuma.AppMain;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

public class Phone {
	public static final int WIDTH = 480, HEIGHT = 800;
	private static final long FRAME = 1000000000L / 60;

	public final ActivityController<AppMain> controller;
	public final AppMain app;
	public final View gameView;
	private final AndroidGraphics graphics;
	private final GL10 gl;
	private final Field lastFrameTime;
	private long downTime;

	public Phone() throws Exception {
		// The media player is told that every source is a one-second track it can play.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(AppMain.class).setup();
		app = controller.get();
		graphics = (AndroidGraphics) app.getGraphics();
		gameView = graphics.getView();
		gl = blankGl();
		// The device's GL surface: Robolectric has no EGL, so the game draws into a GL10 that
		// draws nothing, and the surface is reported at the phone's size.
		Gdx.gl = Gdx.gl10 = new AndroidGL10(gl);
		lastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
		lastFrameTime.setAccessible(true);
		graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
		frame();
	}

	/** A GL10 that draws nothing and hands out fresh ids from glGen*. */
	private static GL10 blankGl() {
		int[] next = { 1 };
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, m, args) -> {
			if (m.getName().startsWith("glGen")) {
				if (args[1] instanceof IntBuffer) {
					IntBuffer b = (IntBuffer) args[1];
					for (int i = 0; i < (Integer) args[0]; i++) {
						b.put(b.position() + i, next[0]++);
					}
				} else {
					int[] a = (int[]) args[1];
					for (int i = 0; i < (Integer) args[0]; i++) {
						a[(Integer) args[2] + i] = next[0]++;
					}
				}
			}
			Class<?> r = m.getReturnType();
			return r == int.class ? 0 : r == boolean.class ? false : r == String.class ? "" : null;
		});
	}

	/** One frame, 1/60 s of game time after the last. */
	public void frame() throws Exception {
		lastFrameTime.setLong(graphics, System.nanoTime() - FRAME);
		graphics.onDrawFrame(gl);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	public void waitSeconds(float s) throws Exception {
		frames(Math.round(s * 60));
	}

	public Screen screen() {
		return ((Game) app.getApplicationListener()).getScreen();
	}

	private void touch(int action, float x, float y) throws Exception {
		long now = android.os.SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
		gameView.dispatchTouchEvent(e);
		e.recycle();
		frame();
	}

	public void tap(float x, float y) throws Exception {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/** Touch down, move in steps paced in real time over the given seconds, release. */
	public void drag(float x1, float y1, float x2, float y2, float seconds) throws Exception {
		int steps = Math.max(2, Math.round(seconds * 60));
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= steps; i++) {
			Thread.sleep(1000 / 60);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frame();
	}

	public void key(int code) throws Exception {
		gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(2);
	}

	public void back() throws Exception {
		key(KeyEvent.KEYCODE_BACK);
	}

	/** Leaves the app and comes back; frames run on their own thread while the activity pauses. */
	public void home() throws Exception {
		AtomicBoolean paused = new AtomicBoolean();
		Thread renderer = new Thread(() -> {
			try {
				while (!paused.get()) {
					frame();
					Thread.sleep(1000 / 60);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		renderer.start();
		controller.pause();
		paused.set(true);
		renderer.join();
		controller.resume();
		frames(2);
	}
}
