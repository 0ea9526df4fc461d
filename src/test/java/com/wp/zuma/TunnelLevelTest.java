/*
 * Opens level 2 and lets it run for three seconds, then checks several things. Each ball's layer
 * must follow its position on the first line, and the level must have four blocks. Tapping another
 * of the shooter's spots must move the shooter without counting a shot, and a shot aimed into the
 * rock must end as a crack.
 */
package com.wp.zuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.wp.zuma.game.Ball;
import com.wp.zuma.game.Block;
import com.wp.zuma.game.GameScreen;
import com.wp.zuma.game.MoveLine;
import com.wp.zuma.game.Shooter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 2: a tunnel, a bridge, blocks in three bands, a rock and a shooter with three positions. */
@RunWith(RobolectricTestRunner.class)
public class TunnelLevelTest {
	@Test
	public void tunnelHidesBallsBlocksStandInBandsTheShooterMovesAndTheRockCracksShots() throws Exception {
		Player player = new Player();
		GameScreen game = player.openLevel(0, 2);
		player.until(Player.GAME, 20);
		player.phone.waitSeconds(3);
		MoveLine line = ((MoveLine[]) Player.get(game, "lines"))[0];
		int hidden = 0, under = 0;
		for (Ball b : player.balls()) {
			float p = b.getPos();
			// Position decides the expected layer: 507 to 607 gives -1, 884 to 984 gives 0,
			// anything else gives 1. For example, 550 gives -1, 900 gives 0 and 700 gives 1.
			assertEquals(p >= 507 && p <= 607 ? -1 : p >= 884 && p <= 984 ? 0 : 1, b.getLayer());
			hidden += b.getLayer() < 0 ? 1 : 0;
			under += b.getLayer() == 0 ? 1 : 0;
		}
		// Requiring at least one ball in each band keeps the per-ball check from passing on no
		// balls at all.
		assertTrue(hidden > 0 && under > 0);
		// The line's own checkLayer must agree with the same bands.
		assertEquals(-1, line.checkLayer(550f));
		assertEquals(1, line.checkLayer(700f));

		Block[] blocks = Player.get(game, "blocks");
		assertEquals(4, blocks.length);
		assertEquals(1, (int) Player.get(game, "block0"));
		assertEquals(2, (int) Player.get(game, "block1"));

		// Tapping another of the shooter's positions sends it there.
		Shooter shooter = player.shooter();
		assertEquals(90, shooter.getX(), 0);
		assertEquals(360, shooter.getY(), 0);
		player.tapGame(270, 360);
		player.phone.waitSeconds(1);
		assertEquals(270, shooter.getX(), 0);
		assertEquals(360, shooter.getY(), 0);
		// Moving the shooter does not count as a shot.
		assertEquals(0, game.shootCount);

		// A shot into the rock stops there with a crack.
		assertEquals(new Rect(308, 340, 340, 380), Player.get(game, "breakRange"));
		player.tapGame(340, 360);
		player.phone.frames(3);
		assertEquals(1, game.shootCount);
		assertEquals(1, ((List<?>) Player.get(game, "cracks")).size());
		// The shot is counted, leaves one crack and no shot ball stays in flight.
		assertEquals(0, ((List<?>) Player.get(game, "shootBalls")).size());
	}
}
