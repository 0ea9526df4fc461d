/*
 * Checks the main menu: the sound button flips and stores the sound setting, each difficulty
 * button opens the level screen for its grade without leaking buffers, snowflakes move downward,
 * and a press released away from its button does nothing.
 */
package com.wp.zuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.BufferUtils;
import com.wp.zuma.game.Record;
import com.wp.zuma.game.SoundMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Test
	public void soundButtonSwitchesSoundAndSavesIt() throws Exception {
		Player player = new Player();
		boolean on = SoundMgr.soundOn;
		player.phone.tap(32, 768);
		assertEquals(!on, SoundMgr.soundOn);
		assertEquals(!on, Record.soundOn());
		// The second tap restores the setting the test started with.
		player.phone.tap(32, 768);
		assertEquals(on, Record.soundOn());
		assertTrue(player.phone.screen() instanceof MainMenuScreen);
	}

	@Test
	public void eachDifficultyOpensTheLevelScreenForItsGrade() throws Exception {
		Player player = new Player();
		// This is libGDX's count of bytes held in unsafe buffers. It must be the same after three
		// trips to the level screen and back.
		int bytes = BufferUtils.getAllocatedBytesUnsafe();
		for (int grade = 0; grade < 3; grade++) {
			player.tapMenu(grade);
			assertTrue(player.phone.screen() instanceof LevelScreen);
			assertEquals(grade, Record.getGrade());
			player.phone.back();
			assertTrue(player.phone.screen() instanceof MainMenuScreen);
		}
		// Each screen left has given back what it drew with.
		assertEquals(bytes, BufferUtils.getAllocatedBytesUnsafe());
	}

	@Test
	public void everySnowflakeShownFalls() throws Exception {
		// The Player is built only for the phone it starts.
		new Player();
		Snow snow = new Snow(200, 480, 800);
		snow.update(1 / 60f);
		float[] xy = Player.get(snow, "xy");
		// Each flake takes six floats. Each one is either parked left of x -100 or has a negative
		// value in its fourth slot.
		for (int i = 0; i < xy.length; i += 6) {
			assertTrue(xy[i] < -100 || xy[i + 3] < 0);
		}
	}

	@Test
	public void aReleaseOutsideTheButtonPressedDoesNothing() throws Exception {
		Player player = new Player();
		// The press starts on EASY (249, 386) and ends at 720, below EXIT at 626. No button takes
		// the release, and the pressed bound is cleared.
		player.phone.drag(249, 386, 249, 720, 0.2f);
		assertTrue(player.phone.screen() instanceof MainMenuScreen);
		assertNull(Player.get(player.phone.screen(), "selBound"));
	}
}
