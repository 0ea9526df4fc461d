/*
 * Checks dialogs and the in-game menu. Two tests build a Dialog directly, to check text wrapping
 * and the area that takes touches. The rest open level 1 of EASY, bring up the menu by the pause
 * button, the back key or leaving the app, and step through RESUME, MAIN MENU with its
 * confirmation, and SOUND. The helpers turn option numbers into taps and read, by reflection, the
 * shown dialog's id and the lead chain's position.
 */
package com.wp.zuma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.wp.zuma.game.BallArray;
import com.wp.zuma.game.Dialog;
import com.wp.zuma.game.GameScreen;
import com.wp.zuma.game.Record;
import com.wp.zuma.game.SoundMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * These are dialog ids: 4 for the in-game menu and 5 for the "Are you sure?" confirmation.
	 * MENU also equals the game state while that menu shows.
	 */
	static final int MENU = 4, CONFIRM = 5;

	/** Option i of the in-game menu, in phone pixels. */
	static void tapOption(Player player, int i) throws Exception {
		// Options stand 45 game units apart, going down from y 350. Option 1, at y 305, lands at
		// phone pixel (240, 414) through tapGame.
		player.tapGame(180, 350 - 45 * i);
	}

	static int dialogId(GameScreen game) throws Exception {
		Dialog dialog = Player.get(game, "dialog");
		// -1 means no dialog is shown.
		return dialog == null ? -1 : dialog.getId();
	}

	static float chainPos(Player player) throws Exception {
		// The position is compared exactly below, so any movement at all counts.
		return ((BallArray[]) Player.get(player.game(), "ballList"))[0].firstPos;
	}

	/** The chain stands while the menu shows, and rolls on after RESUME. */
	static void assertHeldUntilResumed(Player player) throws Exception {
		float pos = chainPos(player);
		player.phone.waitSeconds(1);
		// A full second of frames must leave the chain exactly where it was.
		assertEquals(pos, chainPos(player), 0);
		tapOption(player, 0);
		assertNull(Player.get(player.game(), "dialog"));
		player.phone.waitSeconds(1);
		assertNotEquals(pos, chainPos(player), 0);
	}

	@Test
	public void aDialogWrapsItsTextWithinItsWidth() throws Exception {
		new Player();
		FontSet font = new FontSet("font7.fnt");
		String text = "You will need to restart this level to try it again from the start";
		Dialog dialog = new Dialog(Assets.dialog, 0, 0, 200, 300, font, font, null, text, 1);
		String[] lines = Player.get(dialog, "contexts");
		int width = Player.get(dialog, "width");
		// Joining the lines with single spaces gives back the text. So wrapping breaks only at
		// spaces and loses no word.
		assertEquals(text, String.join(" ", lines));
		for (String line : lines) {
			// Each line leaves 60 pixels of the dialog's width free.
			assertTrue(line, font.width(line, 0) <= width - 60);
		}
	}

	@Test
	public void aCentredDialogIsAsTallAsItsTilesAndHoldsWhatItDrawsBelowItsTop() throws Exception {
		new Player();
		TextureAtlas.AtlasRegion[] tiles = Assets.dialog.clone();
		tiles[5] = Assets.dialog[2];
		// Between the 16 high corners and one 76 high side tile, a span of two more side tiles.
		FontSet font = new FontSet("font7.fnt");
		// The height works out to 16 + 228 + 16 = 260.
		Dialog dialog = new Dialog(tiles, 0, 0, 300, 16 + 3 * 76 + 16, font, font, null, null, 1);
		dialog.setCenter(240, 400);
		assertTrue(dialog.contains(240, 310));
		// Once centred at (240, 400), the bottom edge lies between y 306 and y 310.
		assertFalse(dialog.contains(240, 306));
		// The option, drawn 64 below the top, is inside and takes the touch.
		int[] chosen = { -1 };
		dialog.setListener(id -> chosen[0] = id);
		dialog.setOptions(new String[] { "A" }, new int[] { 7 });
		// A touch-up at the centre picks the only option. The listener gets the id 7 given for it,
		// not its index 0.
		dialog.onTouchUp(240, 400, 0);
		assertEquals(7, chosen[0]);
		assertTrue(dialog.contains(240, 400));
	}

	@Test
	public void pauseButtonOpensTheMenuWhichHoldsTheGameAndResumeGoesOn() throws Exception {
		Player player = new Player();
		GameScreen game = player.openLevel(0, 1);
		player.until(Player.GAME, 20);
		player.phone.waitSeconds(3);
		// The point (40, 770) is the pause button.
		player.phone.tap(40, 770);
		assertEquals(MENU, dialogId(game));
		Dialog menu = Player.get(game, "dialog");
		assertEquals("level 1", Player.get(menu, "title"));
		// The sound label shows the current setting.
		assertArrayEquals(new String[] { "RESUME", "MAIN MENU", "SOUND " + (SoundMgr.soundOn ? "ON" : "OFF"), "QUIT" },
				Player.get(menu, "options"));
		assertHeldUntilResumed(player);
	}

	@Test
	public void mainMenuAsksFirstAndBackGoesBackOneStep() throws Exception {
		Player player = new Player();
		GameScreen game = player.openLevel(0, 1);
		// The back key during play opens the menu.
		player.phone.back();
		assertEquals(MENU, dialogId(game));
		tapOption(player, 1);
		assertEquals(CONFIRM, dialogId(game));
		assertEquals("Are you sure?", ((String[]) Player.get(Player.get(game, "dialog"), "contexts"))[0]);
		// The point (233, 220) is the confirmation's other button, which returns to the menu. The
		// point (126, 220) used later is yes.
		player.tapGame(233, 220);
		assertEquals(MENU, dialogId(game));
		tapOption(player, 1);
		// Back on the confirmation returns to the menu, back on the menu closes it, and back again
		// reopens it.
		player.phone.back();
		assertEquals(MENU, dialogId(game));
		player.phone.back();
		assertEquals(-1, dialogId(game));
		player.phone.back();
		tapOption(player, 1);
		player.tapGame(126, 220);
		// Confirming MAIN MENU leaves the game for the level screen.
		assertTrue(player.phone.screen() instanceof LevelScreen);
	}

	@Test
	public void soundOptionSwitchesSoundAndItsLabel() throws Exception {
		Player player = new Player();
		GameScreen game = player.openLevel(0, 1);
		boolean on = SoundMgr.soundOn;
		player.phone.tap(40, 770);
		tapOption(player, 2);
		assertEquals(!on, SoundMgr.soundOn);
		assertEquals(!on, Record.soundOn());
		// The label flips in place while the menu stays open.
		assertEquals("SOUND " + (on ? "OFF" : "ON"), ((String[]) Player.get(Player.get(game, "dialog"), "options"))[2]);
		tapOption(player, 2);
		assertEquals("SOUND " + (on ? "ON" : "OFF"), ((String[]) Player.get(Player.get(game, "dialog"), "options"))[2]);
	}

	@Test
	public void leavingTheAppOpensTheMenuAndStopsTheGameUntilResumed() throws Exception {
		Player player = new Player();
		GameScreen game = player.openLevel(0, 1);
		player.until(Player.GAME, 20);
		player.phone.waitSeconds(1);
		// home() leaves the app. The game opens its menu by itself.
		player.phone.home();
		assertEquals(MENU, dialogId(game));
		assertEquals(MENU, player.state());
		long time = Player.get(game, "gameTime");
		assertTrue(time > 0);
		assertHeldUntilResumed(player);
		assertEquals(Player.GAME, player.state());
		// The gameTime read on leaving is unchanged after the resume and a second of play.
		assertEquals(time, (long) Player.get(game, "gameTime"));
	}

	@Test
	public void backOnTheGameOverDialogGoesToTheLevelScreen() throws Exception {
		Player player = new Player();
		GameScreen game = player.openLevel(2, 1);
		// Level 1 of HARD, with no shots, ends in a failure dialog within 200 seconds.
		player.untilDialog(200);
		assertTrue((boolean) Player.get(game, "fail"));
		player.phone.back();
		assertTrue(player.phone.screen() instanceof LevelScreen);
	}
}
