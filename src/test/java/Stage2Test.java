/*
 * Plays stage 2's nine slots through Level to a win and to a loss, reading entity rows and scene
 * fields such as throwState, guardState and moveState each frame to time presses. The guard slot
 * is random, so its win is allowed three fresh levels. The runner slot reads the map through
 * tileIndex and the camera to jump just before obstacles.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Stage 2's mini-games, each played to a win and to a loss. */
public class Stage2Test {

	/**
	 * True gives LEFT and false gives RIGHT.
	 */
	static int side(boolean left) {
		return left ? Canvas.LEFT : Canvas.RIGHT;
	}

	static int direction(int angle) {
		// Angle 0 gives DOWN, 90 LEFT, 180 UP and any other angle RIGHT.
		return angle == 0 ? Canvas.DOWN : angle == 90 ? Canvas.LEFT : angle == 180 ? Canvas.UP : Canvas.RIGHT;
	}

	@Test
	public void pickTheSideTheBallGoes() {
		Level l = Level.start(2, 0);
		while (Level.s.throwState != 1) {
			l.step();
		}
		// A throwSide of 1 means the ball goes left; the loss case presses the other side.
		l.press(side(Level.s.throwSide == 1));
		assertTrue(l.end(400));
		l = Level.start(2, 0);
		while (Level.s.throwState != 1) {
			l.step();
		}
		l.press(side(Level.s.throwSide != 1));
		assertFalse(l.end(400));
	}

	@Test
	public void craneGrabsThePrizeOnlyOverIt() {
		Level l = Level.start(2, 1);
		// The claw's x must be strictly between 102 and 118; at 140 or more it grabs nothing.
		while (!(l.e()[1][1] > 102 && l.e()[1][1] < 118)) {
			l.step();
		}
		l.fire();
		assertTrue(l.end(400));
		// The claw carries the prize up.
		assertTrue(l.e()[0][2] < 190);
		l = Level.start(2, 1);
		while (l.e()[1][1] < 140) {
			l.step();
		}
		l.fire();
		assertFalse(l.end(400));
	}

	@Test
	public void dropIntoTheSlotFiveTimes() {
		Level l = Level.start(2, 2);
		while (l.result == null && l.frame < 400) {
			// The drop point is row 0's x + 40 and must land 5 to 20 px past the slot's x; 30 px
			// past misses.
			int x = l.e()[0][1] + 40;
			if (!BattleScene.attacking && x > l.e()[1][1] + 5 && x < l.e()[1][1] + 20) {
				l.fire();
			} else {
				l.step();
			}
		}
		assertTrue(l.end(400));
		l = Level.start(2, 2);
		while (l.result == null && l.frame < 400) {
			int x = l.e()[0][1] + 40;
			if (!BattleScene.attacking && x > l.e()[1][1] + 30) {
				l.fire();
			} else {
				l.step();
			}
		}
		assertFalse(l.end(400));
	}

	/** Pushes to 3 at any time and past it only while the guard looks away long enough. */
	static boolean pushUnseen(Level l) {
		while (l.result == null && l.frame < 400) {
			BattleScene s = Level.s;
			int pushed = l.e()[1][5];
			// Frames the guard will still look away: 99 in guard state 3, the rest of its duration
			// in state 1, and 0 otherwise.
			int away = s.guardState == 3 ? 99 : s.guardState == 1 ? s.guardDuration - s.guardTicks : 0;
			if (BattleScene.finished) {
				l.step();
			} else if (pushed < 3 || away > 2 * (9 - pushed) + 3) {
				l.press(Canvas.LEFT);
			} else if (pushed > 3) {
				l.press(Canvas.RIGHT);
			} else {
				l.step();
			}
		}
		return l.end(400);
	}

	@Test
	public void pushOnlyWhileTheGuardLooksAway() {
		// The guard may look for most of the time limit; give the random guard three levels.
		boolean won = false;
		for (int t = 0; t < 3 && !won; t++) {
			won = pushUnseen(Level.start(2, 3));
		}
		assertTrue(won);
		Level l = Level.start(2, 3);
		// Six pushes in a row, whatever the guard does, are seen and lose.
		for (int i = 0; i < 6; i++) {
			l.press(Canvas.LEFT);
		}
		assertFalse(l.end(400));
	}

	@Test
	public void followTheBallRoundTheCups() {
		Level l = Level.start(2, 4);
		while (Level.s.moveState != 3) {
			l.step();
		}
		int cup = 0;
		// The cup whose field 0 matches row 4's holds the ball; its field 5 angle gives the key,
		// and the opposite angle loses.
		while (l.e()[cup][0] != l.e()[4][0]) {
			cup++;
		}
		l.press(direction(l.e()[cup][5]));
		assertTrue(l.end(400));
		l = Level.start(2, 4);
		while (Level.s.moveState != 3) {
			l.step();
		}
		cup = 0;
		while (l.e()[cup][0] != l.e()[4][0]) {
			cup++;
		}
		l.press(direction((l.e()[cup][5] + 180) % 360));
		assertFalse(l.end(400));
	}

	@Test
	public void dropOnceOnEachPassingBar() {
		Level l = Level.start(2, 5);
		while (l.result == null && l.frame < 400) {
			// e[0][8] selects the current bar in barXs; fires while that bar is between x 100 and
			// 145 and no marker shows.
			int bar = Level.s.barXs[l.e()[0][8]];
			if (!BattleScene.attacking && !Level.s.markerShown && bar > 100 && bar < 145) {
				l.fire();
			} else {
				l.step();
			}
		}
		assertTrue(l.end(400));
		l = Level.start(2, 5);
		l.fire();
		assertFalse(l.end(400));
	}

	@Test
	public void catchThePasserInItsTarget() {
		Level l = Level.start(2, 6);
		while (l.result == null && l.frame < 400) {
			int[] p = l.e()[1];
			// Passer field 8 of 1 puts the target at x 130, any other value at 70; fires when the
			// passer is 3 to 17 px past it.
			int t = p[8] == 1 ? 130 : 70;
			if (l.e()[0][5] != -5 && !BattleScene.attacking && p[1] > t + 3 && p[1] < t + 17) {
				l.fire();
			} else {
				l.step();
			}
		}
		assertTrue(l.end(400));
		l = Level.start(2, 6);
		// Fires as soon as e[0][5] leaves -5, before the passer reaches its target.
		while (l.e()[0][5] == -5) {
			l.step();
		}
		l.fire();
		assertFalse(l.end(400));
	}

	@Test
	public void grabTheCreatureInOneShot() {
		Level l = Level.start(2, 7);
		// Needs e[0][11] over 50 and the creature strictly between x 76 and 86; past 150 is a
		// miss.
		while (!(l.e()[0][11] > 50 && l.e()[1][1] > 76 && l.e()[1][1] < 86)) {
			l.step();
		}
		l.fire();
		assertTrue(l.end(400));
		l = Level.start(2, 7);
		while (!(l.e()[0][11] > 50 && l.e()[1][1] > 150)) {
			l.step();
		}
		l.fire();
		assertFalse(l.end(400));
	}

	@Test
	public void runnerJumpsTheObstacles() {
		Level l = Level.start(2, 8);
		while (l.result == null && l.frame < 400) {
			int[] r = l.e()[0];
			// Turns the runner's screen position into map coordinates; the shift applies to the
			// whole sum, giving an 8-px tile row.
			int x = r[1] + BattleScene.cameraX - 28 + r[5];
			int y = r[2] + BattleScene.cameraY - 96 + r[6] >> 3;
			boolean ahead = false;
			for (int d = 1; d <= 24; d++) {
				// Looks 1 to 24 px ahead; a tile index above 224 counts as an obstacle, and x + d
				// >> 3 gives its tile column, so from x 100 the farthest is column 15.
				ahead |= Level.s.tileIndex(x + d >> 3, y) > 224;
			}
			if (!BattleScene.attacking && ahead) {
				l.fire();
			} else {
				l.step();
			}
		}
		assertTrue(l.end(400));
		assertFalse(Level.start(2, 8).end(400));
	}
}
