/*
 * Tests single game classes without playing a level: chains of balls on a straight path 1000 long,
 * scoring and stars, a shooter's aim, fonts, saved records and path pieces. Each test runs on a
 * new instance, so the path from boot and the cracks list start fresh. Only the star test uses the
 * Player to open a real level. MoveLine takes a start point followed by pairs of control and end
 * points, one quadratic piece per pair, as the last test shows.
 */
package com.wp.zuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.wp.zuma.game.Ball;
import com.wp.zuma.game.BallArray;
import com.wp.zuma.game.Crack;
import com.wp.zuma.game.Curve;
import com.wp.zuma.game.GameScreen;
import com.wp.zuma.game.MoveLine;
import com.wp.zuma.game.Record;
import com.wp.zuma.game.ScoreMgr;
import com.wp.zuma.game.Shooter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that play rests on, on the game's own classes. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private Player player;
	private MoveLine line;
	/**
	 * checkClear adds one entry here per ball it clears, for example three for three matching
	 * balls.
	 */
	private final List<Crack> cracks = new ArrayList<Crack>();

	@Before
	public void boot() throws Exception {
		player = new Player();
		// A straight path from (0,100) to (1000,100).
		line = new MoveLine(new Point[] { new Point(0, 100), new Point(0, 100), new Point(1000, 100) }, 1, 1, 0);
		// With no cover ranges, every ball on the line is shown and open to shots.
		line.setCoverRanges(new short[0], 0);
	}

	/** A chain whose last ball stands at pos, with the given colours from the rear. */
	private BallArray chain(float pos, int... types) {
		BallArray a = new BallArray(line, 0);
		// Even though the colours are added in reverse, getBalls lists them in the given order,
		// rear first: chain(400, 0, 1, 1, 2) reads 0112.
		for (int i = types.length - 1; i >= 0; i--) {
			Ball b = new Ball(types[i]);
			b.setPos(pos);
			a.add(b);
		}
		// One update with no elapsed time lays the balls out behind pos. In the first test, ball 1
		// of four then stands at 336, so balls are 32 apart.
		a.update(null, 0);
		return a;
	}

	private static String colours(BallArray a) {
		StringBuilder s = new StringBuilder();
		for (Ball b : a.getBalls()) {
			s.append(b.getType());
		}
		return s.toString();
	}

	private static void settle(BallArray a) {
		// Sixty zero-time updates let an inserted ball move into its place before the colours are
		// read.
		for (int i = 0; i < 60; i++) {
			a.update(null, 0);
		}
	}

	@Test
	public void aShotGoesToTheSideOfTheBallItHitsThatIsNearer() throws Exception {
		BallArray a = chain(400, 0, 1, 2, 3);
		// Ahead of ball 1 (pos 336): inserted after it.
		Ball shot = new Ball(4);
		// The shot is 20 above the line at x 350. That is 14 ahead of ball 1 (336) and 18 behind
		// ball 2 (368), so it goes after ball 1.
		shot.setXY(350, 120);
		assertTrue(a.checkShoot(shot));
		settle(a);
		assertEquals("01423", colours(a));
		// Behind ball 0: inserted in front of it.
		shot = new Ball(4);
		// This point is 14 behind ball 0, nearer its rear side.
		shot.setXY(a.getBallPos(0) - 14, 120);
		assertTrue(a.checkShoot(shot));
		settle(a);
		assertEquals("401423", colours(a));
		// A miss touches nothing.
		shot.setXY(600, 300);
		// This point is 200 off the line and far from every ball.
		assertFalse(a.checkShoot(shot));
	}

	@Test
	public void coverRangesHideBallsAndRefuseShots() throws Exception {
		// The numbers are read in pairs: 300 to 420 and 600 to 700.
		line.setCoverRanges(new short[] { 300, 420, 600, 700 }, 1);
		BallArray a = chain(400, 0, 1, 2, 3);
		// Ball 3, at 400, lies in the first range. It is hidden at layer -1, and a shot at it is
		// refused without setting an insert.
		assertEquals(-1, a.getBalls().get(3).getLayer());
		Ball shot = new Ball(4);
		shot.setXY(400, 110);
		assertFalse(a.checkShoot(shot));
		assertNull(a.getBalls().get(3).getInsert());
		// Later ranges draw the balls under the middle band, and refuse inserts only well inside.
		assertEquals(0, chain(650, 1).getBalls().get(0).getLayer());
		assertEquals(1, line.checkLayer(605f));
		assertEquals(-1, line.checkLayer(650f));
		assertEquals(-1, line.checkLayer(303f));
		assertEquals(1, chain(800, 1).getBalls().get(0).getLayer());
	}

	@Test
	public void threeOfAColourClearAndSplitTheChainTwoDoNot() throws Exception {
		ScoreMgr scores = new ScoreMgr(null);
		BallArray a = chain(400, 0, 1, 1, 2);
		a.getBalls().get(1).setAdd(1);
		// Ball 1 is marked through setAdd, but with only two 1s nothing clears.
		assertFalse(a.checkClear(cracks, scores));
		assertEquals("0112", colours(a));

		a = chain(400, 0, 1, 1, 1, 2, 3);
		a.getBalls().get(2).setAdd(1);
		// Three 1s around the marked ball clear. The ball behind stays in this chain, and the two
		// ahead become a new chain in next.
		assertTrue(a.checkClear(cracks, scores));
		assertEquals("0", colours(a));
		assertEquals("23", colours(a.next));
		assertEquals(3, cracks.size());
		// Each cleared ball scores 10, so 3 balls give 30.
		assertEquals(30, scores.score);
	}

	@Test
	public void theRearChainCatchesUpMergesAndAMatchClearsAgain() throws Exception {
		ScoreMgr scores = new ScoreMgr(null);
		BallArray rear = chain(200, 0, 2, 2);
		BallArray front = chain(400, 2, 3);
		rear.next = front;
		// The rear runs at 120 while the front stands still. 600 frames of 1/60 s give it up to
		// ten seconds to catch up, and only rear.update is called.
		rear.speedTarget = 120;
		front.speedTarget = 0;
		for (int i = 0; i < 600 && rear.next != null; i++) {
			rear.update(null, 1 / 60f);
		}
		assertNull(rear.next);
		// After the merge, 022 behind 23 reads 02223. The three 2s meeting at the join clear with
		// no ball marked.
		assertEquals("02223", colours(rear));
		assertTrue(rear.checkClear(cracks, scores));
		assertEquals("0", colours(rear));
		assertEquals("3", colours(rear.next));
	}

	@Test
	public void aFrontChainWhoseFirstColourMatchesTheRearIsPulledBack() throws Exception {
		BallArray rear = chain(200, 0, 1);
		BallArray front = chain(400, 1, 3);
		rear.next = front;
		front.speedTarget = 40;
		rear.update(null, 1 / 60f);
		// The front starts with colour 1 and the rear ends with 1. So, despite a forward target of
		// 40, the front moves backward after one step.
		assertTrue(front.getSpeed() < 0);

		rear = chain(200, 0, 1);
		front = chain(400, 2, 3);
		rear.next = front;
		front.speedTarget = 40;
		rear.update(null, 1 / 60f);
		// With colours 1 and 2 meeting there is no pull, and the front moves forward.
		assertTrue(front.getSpeed() > 0);
	}

	@Test
	public void clearsWithin2point6SecondsAreCombosWithABonus() throws Exception {
		ScoreMgr scores = new ScoreMgr(null);
		scores.add(0, 3, 100, 100);
		scores.update(2.5f);
		scores.add(1, 4, 100, 100);
		// That is 30 for three balls and 40 for four, plus a 20 bonus, because the second clear
		// came 2.5 s after the first.
		assertEquals(30 + 40 + 20, scores.score);
		assertEquals(2, scores.maxCombo);
		assertEquals(4, scores.maxChain);
		scores.update(2.7f);
		scores.add(2, 3, 100, 100);
		// 2.7 s is past the window, so the third clear earns only its 30, and the best combo stays
		// 2.
		assertEquals(90 + 30, scores.score);
		assertEquals(2, scores.maxCombo);
	}

	@Test
	public void starsFollowHowWellTheLevelWasPlayed() throws Exception {
		GameScreen game = player.openLevel(0, 1);
		ScoreMgr scores = Player.get(game, "scores");
		// Ten shots, ten clears in one combo: three stars.
		game.shootCount = 10;
		for (int i = 0; i < 10; i++) {
			scores.add(0, 3, 100, 100);
			scores.update(0.5f);
		}
		assertEquals(3, scores.getResult());
		// Thirty shots, three clears far apart: none.
		scores.reset();
		game.shootCount = 30;
		for (int i = 0; i < 3; i++) {
			scores.add(0, 3, 100, 100);
			scores.update(3);
		}
		assertEquals(0, scores.getResult());
	}

	@Test
	public void aShooterOnASlantedTrackAimsAcrossItTowardThePlay() throws Exception {
		// Two tracks along the same line y = x, below and right of the middle of play (180,290).
		for (int end : new int[] { 100, 300 }) {
			Shooter shooter = new Shooter();
			// The tracks run from (0, 0) to (100, 100) and to (300, 300).
			shooter.setPos(new Point[] { new Point(0, 0), new Point(end, end) }, 1);
			float xCos = Player.get(shooter, "xCos"), ySin = Player.get(shooter, "ySin");
			// The aim is (-0.707, 0.707): across y = x, toward the side where y is greater than x,
			// as at (180, 290). It is the same for both track lengths.
			assertEquals(-Math.sqrt(0.5), xCos, 1e-4);
			assertEquals(Math.sqrt(0.5), ySin, 1e-4);
		}
	}

	@Test
	public void fontsDrawOnACanvasToo() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
		FontSet font = new FontSet("font7.fnt");
		// The test passes if drawing a string and a number onto an Android Canvas raises no
		// exception.
		font.draw(new Canvas(bitmap), "level 12", 0, 0, 0);
		font.draw(new Canvas(bitmap), 12, 0, 0, 20);
	}

	@Test
	public void recordsAreKeptPerDifficultyAndOnlyGrow() throws Exception {
		Record.setGrade(0);
		Record.saveStar(5, 2);
		// A lower star count does not replace the higher one.
		Record.saveStar(5, 1);
		assertEquals(2, Record.getStar(5));
		Record.saveUnlockLevel(9);
		Record.saveUnlockLevel(7);
		// Lower levels do not replace 9, and 68 is not taken either.
		Record.saveUnlockLevel(68);
		assertEquals(9, Record.getUnlockLevel());
		Record.saveScore(1234);
		Record.setGrade(2);
		// HARD keeps its own record: no stars, level 3 open and current, and no score.
		assertEquals(0, Record.getStar(5));
		assertEquals(3, Record.getUnlockLevel());
		assertEquals(3, Record.currentLevel);
		assertEquals(0, Record.getScore());
		Record.setGrade(0);
		// Back on EASY, the current level is the saved unlock level, 9, and the score is kept.
		assertEquals(9, Record.currentLevel);
		assertEquals(1234, Record.getScore());
	}

	@Test
	public void pathPiecesMeasureAndPlacePointsByArcLength() throws Exception {
		// The start and control points coincide, so the piece is the straight segment to (30, 40),
		// of length 50. Half way along, at 25, lies (15, 20).
		Curve straight = new Curve(0, 0, 0, 0, 30, 40);
		float[] data = new float[3];
		assertEquals(50, straight.getLength(), 1e-4);
		straight.getData(25, data);
		assertEquals(15, data[0], 1e-4);
		assertEquals(20, data[1], 1e-4);

		Curve bend = new Curve(0, 0, 100, 0, 100, 100);
		double len = 0, px = 0, py = 0;
		// This sums 10000 chords of the quadratic Bezier through (0, 0), (100, 0) and (100, 100)
		// to estimate its length.
		for (int k = 1; k <= 10000; k++) {
			double t = k / 10000.0, u = 1 - t;
			double x = 2 * u * t * 100 + t * t * 100, y = t * t * 100;
			len += Math.hypot(x - px, y - py);
			px = x;
			py = y;
		}
		assertEquals(len, bend.getLength(), 0.01);
		bend.getData(bend.getLength() / 2, data);
		// The curve is symmetric about x + y = 100. So its arc-length midpoint lies on that line,
		// heading at 45 degrees.
		assertEquals(data[0], 100 - data[1], 0.01);
		assertEquals(Math.PI / 4, data[2], 0.01);
		// The line joins its pieces: past the first piece's end, the second one takes over.
		MoveLine two = new MoveLine(new Point[] { new Point(0, 0), new Point(0, 0), new Point(100, 0), new Point(100, 0),
				new Point(100, 50) }, 1, 1, 0);
		// The pieces are 100 and 50 long. Position 120 is 20 into the second, upright piece, at
		// (100, 20).
		assertEquals(150, two.length(), 1e-3);
		two.getData(120, data);
		assertEquals(100, data[0], 1e-3);
		assertEquals(20, data[1], 1e-3);
	}
}
