/*
 * Plays level 1 through its phases, checked against the game's state numbers: SHOW_LINE while the
 * path is traced, PREPARE while the balls roll in, and GAME for play. Further tests check that a
 * shot joins the chain in its colour and that a tap on the shooter swaps its two balls. The last
 * one leaves a HARD level unplayed: the chain ends past its path's end, and the dialog's button
 * restarts the same level.
 */
package com.wp.zuma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wp.zuma.game.Ball;
import com.wp.zuma.game.BallArray;
import com.wp.zuma.game.Dialog;
import com.wp.zuma.game.Eff;
import com.wp.zuma.game.Flicker;
import com.wp.zuma.game.GameScreen;
import com.wp.zuma.game.MoveLine;
import com.wp.zuma.game.ScoreMgr;
import com.wp.zuma.game.Shooter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	@Test
	public void aLevelTracesItsPathThenTheBallsRollInFastAndSlowDown() throws Exception {
		Player player = new Player();
		GameScreen game = player.openLevel(0, 1);
		assertEquals(Player.SHOW_LINE, player.state());
		assertEquals("level 1", Player.get(game, "levelStr"));
		// After ten frames, the first effect is the Flicker that traces the path.
		player.phone.frames(10);
		List<Eff> effs = Player.get(game, "effs");
		assertTrue(effs.get(0) instanceof Flicker);
		player.until(Player.PREPARE, 10);
		player.phone.frame();
		BallArray chain = ((BallArray[]) Player.get(game, "ballList"))[0];
		// One frame after PREPARE begins, the lead chain rolls in at speed 856.
		assertEquals(856, chain.getSpeed(), 0);
		player.until(Player.GAME, 10);
		assertNull(Player.get(game, "levelStr"));
		player.phone.waitSeconds(3);
		// Three seconds into play it has slowed to 10.1, with more than 20 balls out.
		assertEquals(10.1f, chain.getSpeed(), 0.001f);
		assertTrue(chain.getBallCount() > 20);
	}

	@Test
	public void aShotFliesIntoTheChainAndIsInserted() throws Exception {
		Player player = new Player();
		GameScreen game = player.openLevel(0, 1);
		player.until(Player.GAME, 20);
		player.phone.waitSeconds(3);
		// These are the balls before the shot, so that new ones can be told apart afterwards.
		Set<Ball> before = new HashSet<Ball>(player.balls());
		int color = player.shooter().getColor();
		player.shoot();
		assertEquals(1, game.shootCount);
		player.phone.waitSeconds(1);
		int inserted = 0;
		for (Ball b : player.balls()) {
			// A ball that was not there before and is past position 100 is the inserted shot, not
			// a ball still entering at the start of the path.
			if (!before.contains(b) && b.getPos() > 100) {
				assertEquals(color, b.getType());
				inserted++;
			}
		}
		ScoreMgr scores = Player.get(game, "scores");
		// Either the shot stands in the chain, or it completed a match and cleared, which shows as
		// score.
		assertTrue(inserted == 1 || scores.score > 0);
	}

	@Test
	public void tappingTheShooterSwapsItsBallsWithoutShooting() throws Exception {
		Player player = new Player();
		GameScreen game = player.openLevel(0, 1);
		player.until(Player.GAME, 20);
		player.phone.waitSeconds(1);
		Shooter shooter = player.shooter();
		int color = shooter.getColor(), next = shooter.getNextColor();
		// Tapping the shooter's own position swaps instead of shooting, so shootCount stays 0.
		player.tapGame(shooter.getX(), shooter.getY());
		assertEquals(next, shooter.getColor());
		assertEquals(color, shooter.getNextColor());
		assertEquals(0, game.shootCount);
	}

	@Test
	public void theChainReachingTheHoleEndsTheGameAndTryAgainReloads() throws Exception {
		Player player = new Player();
		GameScreen game = player.openLevel(2, 1);
		player.until(Player.GAME, 20);
		player.untilDialog(200);
		assertTrue((boolean) Player.get(game, "fail"));
		// This is the path's length. Every ball has passed it once the game is lost.
		float end = ((MoveLine[]) Player.get(game, "lines"))[0].length();
		for (Ball b : player.balls()) {
			assertTrue(b.getPos() > end);
		}
		Dialog dialog = Player.get(game, "dialog");
		assertArrayEquals(new String[] { "Game over." }, Player.get(dialog, "contexts"));
		// The game point (180, 262) is the button under "Game over." that starts the level again.
		player.tapGame(180, 262);
		assertNull(Player.get(game, "dialog"));
		assertFalse((boolean) Player.get(game, "fail"));
		assertEquals(Player.SHOW_LINE, player.state());
		// The same level restarts from tracing its path.
		assertEquals(1, (int) Player.get(game, "level"));
	}
}
