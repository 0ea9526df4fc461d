/*
 * Checks music and effects through SoundMgr's static media player and sound pool. They are read by
 * reflection, and the pool through Robolectric's shadow, which records the sounds played. The
 * tests cover each screen's looping track, the track chosen per level, pausing when leaving the
 * app, and the sound-off setting.
 */
package com.wp.zuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.wp.grma.R;
import com.wp.zuma.game.Record;
import com.wp.zuma.game.SoundMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	static MediaPlayer media() throws Exception {
		java.lang.reflect.Field f = SoundMgr.class.getDeclaredField("media");
		f.setAccessible(true);
		// The fields are static, so get takes null.
		return (MediaPlayer) f.get(null);
	}

	static int mediaId() throws Exception {
		java.lang.reflect.Field f = SoundMgr.class.getDeclaredField("mediaId");
		f.setAccessible(true);
		return f.getInt(null);
	}

	static ShadowSoundPool pool() throws Exception {
		java.lang.reflect.Field f = SoundMgr.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		return Shadows.shadowOf((SoundPool) f.get(null));
	}

	@Test
	public void eachScreenPlaysItsMusicInALoopAndEffectsPlayThroughThePool() throws Exception {
		Player player = new Player();
		assertTrue(SoundMgr.soundOn);
		player.tapMenu(0);
		// The level screen plays s2 in a loop.
		assertEquals(R.raw.s2, mediaId());
		assertTrue(media().isPlaying() && media().isLooping());
		// The record is cleared so that only sounds from the level onward count.
		pool().clearPlayed();
		player.tapLevel(1);
		assertEquals(R.raw.s0, mediaId());
		assertTrue(media().isPlaying() && media().isLooping());
		player.phone.frames(10);
		// Within ten frames of the level starting, gemvanishes has played.
		assertTrue(pool().wasResourcePlayed(R.raw.gemvanishes));
		// Leaving the app pauses the music; resuming the game starts it again.
		player.phone.home();
		assertFalse(media().isPlaying());
		MenuTest.tapOption(player, 0);
		assertTrue(media().isPlaying());
	}

	@Test
	public void levelsPickTheirMusicByBand() throws Exception {
		Player player = new Player();
		Record.saveUnlockLevel(16);
		player.tapMenu(0);
		player.phone.tap(30, 770);
		// Level 6 plays s1 and level 14 plays s2. Both are tapped as first-page tiles, so 14 is at
		// (196, 568).
		int[] levels = { 6, 14 };
		int[] music = { R.raw.s1, R.raw.s2 };
		for (int i = 0; i < levels.length; i++) {
			Record.setGrade(0);
			player.tapMenu(0);
			player.tapLevel(levels[i]);
			assertEquals(levels[i], (int) Player.get(player.game(), "level"));
			assertEquals(music[i], mediaId());
			player.phone.back();
			// Each round leaves through the in-game menu: the back key, MAIN MENU, yes, then back
			// from the level screen to the main menu.
			MenuTest.tapOption(player, 1);
			player.tapGame(126, 220);
			player.phone.back();
		}
	}

	@Test
	public void withSoundOffNothingPlaysUntilItIsSwitchedOn() throws Exception {
		Player player = new Player();
		// The point (32, 768) is the sound button. The test starts with sound on.
		player.phone.tap(32, 768);
		assertFalse(SoundMgr.soundOn);
		player.tapMenu(0);
		pool().clearPlayed();
		player.tapLevel(1);
		player.phone.frames(10);
		assertFalse(pool().wasResourcePlayed(R.raw.gemvanishes));
		// The media player may not exist yet while sound is off.
		assertTrue(media() == null || !media().isPlaying());
		player.phone.back();
		MenuTest.tapOption(player, 2);
		// Switching sound on from the in-game menu starts the level's track at once.
		assertEquals(R.raw.s0, mediaId());
		assertTrue(media().isPlaying() && media().isLooping());
	}
}
