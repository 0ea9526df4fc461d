/*
 * Plays level 1 until the game reports success, then checks the sequence that follows. Blast
 * effects must run before the success dialog appears, and the dialog must list the scores. The
 * best score, star, unlock level and total must be saved in the records. The dialog's next button
 * must load level 2. A restart must keep the records, while another grade must have records of its
 * own.
 */
package com.wp.zuma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wp.zuma.game.Blast;
import com.wp.zuma.game.Dialog;
import com.wp.zuma.game.Eff;
import com.wp.zuma.game.GameScreen;
import com.wp.zuma.game.Record;
import com.wp.zuma.game.ScoreMgr;
import com.wp.zuma.game.SuccessDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Its own JVM: the game plays differently once the licence check has run (see README). */
@RunWith(RobolectricTestRunner.class)
public class WinTest {
	@Test
	public void winningShowsTheResultSavesTheRecordsAndNextLoadsTheNextLevel() throws Exception {
		Player player = new Player();
		// Unlock level 1 is stored before the level opens.
		Record.save("0unlock", 1);
		GameScreen game = player.openLevel(0, 1);
		player.until(Player.GAME, 20);
		ScoreMgr scores = Player.get(game, "scores");
		boolean blasts = false;
		// Each step plays 0.3 s; after 400 steps the loop stops even without success, and the
		// asserts then fail.
		for (int i = 0; i < 400 && !(boolean) Player.get(game, "success"); i++) {
			player.play(0.3f);
		}
		assertTrue(scores.isEnd());
		assertEquals(0, player.balls().size());
		// Frames run one at a time until the dialog appears, noting whether any Blast effect
		// showed up on the way.
		while (Player.get(game, "dialog") == null) {
			for (Eff e : (List<Eff>) Player.get(game, "effs")) {
				blasts |= e instanceof Blast;
			}
			player.phone.frame();
		}
		assertTrue(blasts);
		Dialog dialog = Player.get(game, "dialog");
		assertTrue(dialog instanceof SuccessDialog);
		assertTrue(scores.maxCombo > 1 && scores.maxChain >= 3);
		// On a first win the best score equals this score.
		assertArrayEquals(new String[] { "Score : " + scores.score, "Best Score : " + scores.score,
				"Max Combo : " + scores.maxCombo, "Max Chain : " + scores.maxChain }, Player.get(dialog, "contexts"));
		assertEquals(scores.score, Record.getBestScore(1));
		assertEquals((int) Player.get(game, "star"), Record.getStar(1));
		assertEquals(2, Record.getUnlockLevel());
		assertEquals((int) Player.get(scores, "totalScore"), Record.getScore());
		assertTrue(Record.getScore() >= scores.score);

		// The tap at (238, 125) closes the dialog and loads level 2, which starts by showing its
		// line.
		player.tapGame(238, 125);
		assertNull(Player.get(game, "dialog"));
		assertEquals(2, (int) Player.get(game, "level"));
		assertEquals(Player.SHOW_LINE, player.state());

		// The records outlive a restart, and the other difficulties keep their own.
		int best = Record.getBestScore(1);
		// A new Player boots again, so these reads come from stored records.
		new Player();
		assertEquals(best, Record.getBestScore(1));
		assertEquals(2, Record.getUnlockLevel());
		Record.setGrade(1);
		// Grade 1 reads as best score 0 and unlock level 3.
		assertEquals(0, Record.getBestScore(1));
		assertEquals(3, Record.getUnlockLevel());
	}
}
