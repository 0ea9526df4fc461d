package com.wp.zuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wp.zuma.game.Destination;
import com.wp.zuma.game.GameScreen;
import com.wp.zuma.game.Monster;
import com.wp.zuma.game.MoveLine;
import com.wp.zuma.game.ScoreMgr;
import com.wp.zuma.game.Shooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 3: two paths, a shooter sliding on a track, a monster. */
@RunWith(RobolectricTestRunner.class)
public class MonsterLevelTest {
	@Test
	public void theShooterSlidesTheMonsterWalksStunsItAndDiesAfterFourHits() throws Exception {
		Player player = new Player();
		GameScreen game = player.openLevel(0, 3);
		assertEquals(2, ((MoveLine[]) Player.get(game, "lines")).length);
		Destination[] holes = Player.get(game, "dests");
		assertTrue(holes[0] != null && holes[1] != null);
		assertEquals(2000, (int) Player.get(Player.get(game, "scores"), "target"));
		player.until(Player.GAME, 20);

		// The shooter slides along its track to the touch.
		Shooter shooter = player.shooter();
		player.tapGame(200, 300);
		assertEquals(200, shooter.getX(), 1);
		assertEquals(40, shooter.getY(), 0);
		player.tapGame(20, 300);
		assertEquals(100, shooter.getX(), 0);

		// The monster walks its track and throws skulls that stun the shooter.
		Monster monster = Player.get(game, "monster");
		int x = monster.getX();
		boolean walked = false, stunned = false;
		for (int i = 0; i < 40 * 60 && !(walked && stunned); i++) {
			player.phone.frame();
			walked |= monster.getX() != x;
			stunned |= (boolean) Player.get(shooter, "onAttack");
		}
		assertTrue(walked && stunned);

		// Shots from below hit it; the fourth kills it.
		for (int i = 0; i < 100 && !monster.isDead(); i++) {
			player.tapGame(monster.getX(), 300);
			player.phone.waitSeconds(0.6f);
		}
		assertTrue(monster.isDead());
		assertEquals(0, (int) Player.get(monster, "hp"));
		assertNotNull(Player.get(game, "monster"));
		player.phone.waitSeconds(3.1f);
		assertNull(Player.get(game, "monster"));
		assertEquals(2000, (int) Player.get((ScoreMgr) Player.get(game, "scores"), "target"));
	}
}
