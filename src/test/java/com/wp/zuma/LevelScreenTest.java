/*
 * Drives the level screen on the phone: turning pages by drag and fling, which levels of a
 * difficulty are open and what stars they show, a tap while a page is still sliding, and the two
 * ways back to the main menu. Pages are 480 pixels wide. page() reads the current page and also
 * checks that the slide has settled on it.
 */
package com.wp.zuma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wp.zuma.game.GameScreen;
import com.wp.zuma.game.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelScreenTest {
	private static int page(Player player) throws Exception {
		int page = Player.get(player.phone.screen(), "page");
		// A settled screen sits exactly one page width to the left per page, so page 2 is at
		// offset -960. A slide still moving fails here, which is why each check follows
		// waitSeconds(1).
		assertEquals(-480 * page, (int) Player.get(player.phone.screen(), "offset"));
		return page;
	}

	@Test
	public void dragAndFlingChangePagesAndSnapToThem() throws Exception {
		Player player = new Player();
		player.tapMenu(0);
		assertEquals(0, page(player));
		// A slow drag over more than half a screen, starting on a level tile, turns the page.
		player.phone.drag(294, 238, 20, 238, 1);
		player.phone.waitSeconds(1);
		assertEquals(1, page(player));
		assertTrue(player.phone.screen() instanceof LevelScreen);
		// A short slow drag springs back.
		player.phone.drag(300, 500, 200, 500, 1);
		player.phone.waitSeconds(1);
		assertEquals(1, page(player));
		// A short fast fling turns the page, both ways.
		player.phone.drag(300, 500, 200, 500, 0.1f);
		// The same 100-pixel drag that sprang back at 1 s turns the page when done in 0.1 s.
		player.phone.waitSeconds(1);
		assertEquals(2, page(player));
		player.phone.drag(200, 500, 300, 500, 0.1f);
		player.phone.waitSeconds(1);
		assertEquals(1, page(player));
		// The first page can't be passed.
		player.phone.drag(100, 500, 450, 500, 0.1f);
		// The second fling starts before the first slide ends, and the screen still stops at page
		// 0.
		player.phone.drag(100, 500, 450, 500, 0.1f);
		player.phone.waitSeconds(1);
		assertEquals(0, page(player));
	}

	@Test
	public void unlockedLevelsShowStarsAndOpenLockedOnesDont() throws Exception {
		Player player = new Player();
		// Grade 1 is MEDIUM, the second menu button, and its level 2 is given three stars.
		Record.setGrade(1);
		Record.saveStar(2, 3);
		player.tapMenu(1);
		// Three levels are open for this grade. stars holds one entry per open level, at index
		// level - 1.
		assertEquals(3, (int) Player.get(player.phone.screen(), "unlock"));
		assertArrayEquals(new int[] { 0, 3, 0 }, Player.get(player.phone.screen(), "stars"));
		// Level 4 is locked, so the tap keeps the level screen.
		player.tapLevel(4);
		assertTrue(player.phone.screen() instanceof LevelScreen);
		player.tapLevel(2);
		GameScreen game = player.game();
		assertEquals(2, (int) Player.get(game, "level"));
		// Opening a level keeps the difficulty that was chosen.
		assertEquals(1, Record.getGrade());
	}

	@Test
	public void aTapDuringTheSlideOpensTheLevelUnderTheFinger() throws Exception {
		Player player = new Player();
		Record.setGrade(0);
		Record.saveUnlockLevel(20);
		player.tapMenu(0);
		// With level 20 unlocked, the screen opens on page 1 rather than page 0.
		assertEquals(1, page(player));
		// Fling back to the first page and, while it slides in, tap level 4's tile on it.
		player.phone.drag(200, 500, 300, 500, 0.1f);
		// Level 4's tile is at x 392 on page 0 (98 + 98 * 3). Adding the current offset gives
		// where it is drawn mid-slide, and that point must still be on screen.
		float x = 392 + (int) Player.get(player.phone.screen(), "offset");
		assertTrue(x > 20 && x < 460);
		player.phone.tap(x, 238);
		assertEquals(4, (int) Player.get(player.game(), "level"));
	}

	@Test
	public void backButtonAndBackKeyReturnToTheMainMenu() throws Exception {
		Player player = new Player();
		player.tapMenu(2);
		// The point (30, 770) is the on-screen back button. phone.back() below is the back key.
		player.phone.tap(30, 770);
		assertTrue(player.phone.screen() instanceof MainMenuScreen);
		player.tapMenu(2);
		player.phone.back();
		assertTrue(player.phone.screen() instanceof MainMenuScreen);
	}
}
