/*
 * Plays stage 1's eleven slots through Level to a win and to a loss, reading scene fields such as
 * aimAngle, throwerState, choice and answerIndex, and the path in LevelData.pathNodes, to pick
 * each key. Each press runs two frames, so a loop that presses until a condition holds checks it
 * every second frame. throwAfter serves both rope slots, which differ only in slot number.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Stage 1's mini-games, each played to a win and to a loss. */
public class Stage1Test {

	/**
	 * Indexed by Level.s.choice, so choices 0 to 3 are answered with UP, RIGHT, DOWN and LEFT.
	 */
	static final int[] THROWS = { Canvas.UP, Canvas.RIGHT, Canvas.DOWN, Canvas.LEFT };

	/**
	 * Level.start builds random levels of the stage before the one asked for. The rope setups (aT 6
	 * and 32) read sprite widths that an earlier level has measured, as level 0 always has in the game.
	 */
	@BeforeClass
	public static void measureTheStageSprites() {
		Level.start(1, 0);
	}

	@Test
	public void rayReflectsOffTheWallOntoTheTarget() {
		Level l = Level.start(1, 0);
		// LEFT turns the aim until aimAngle reaches 128; left unaimed, the ray misses.
		while (Level.s.aimAngle < 128) {
			l.press(Canvas.LEFT);
		}
		assertTrue(l.end(400));
		assertFalse(Level.start(1, 0).end(400));
	}

	@Test
	public void flyerCrashesOrRisesAboveTheObstacles() {
		Level l = Level.start(1, 1);
		// Without input the flyer crashes; pressing UP until its y is 84 or less clears the
		// obstacles.
		assertFalse(l.end(400));
		l = Level.start(1, 1);
		while (l.e()[0][2] > 84) {
			l.press(Canvas.UP);
		}
		assertTrue(l.end(400));
	}

	@Test
	public void dropperMustFallInsideTheTarget() {
		Level l = Level.start(1, 2);
		// The dropper's span from x + 5 to x + 11 must lie inside 90 to 138; waiting until x + 11
		// reaches 160 drops it outside.
		while (!(l.e()[2][1] + 5 > 90 && l.e()[2][1] + 11 < 138)) {
			l.step();
		}
		l.fire();
		assertTrue(l.end(400));
		l = Level.start(1, 2);
		while (l.e()[2][1] + 11 < 160) {
			l.step();
		}
		l.fire();
		assertFalse(l.end(400));
	}

	@Test
	public void answerFourThrowsWithTheirKeys() {
		Level l = Level.start(1, 3);
		while (l.result == null && l.frame < 400) {
			// Answers only while throwerState is 1 and no attack is running; the loss case presses
			// the next key in THROWS.
			if (Level.s.throwerState == 1 && !BattleScene.attacking) {
				l.press(THROWS[Level.s.choice]);
			} else {
				l.step();
			}
		}
		assertTrue(l.end(400));
		l = Level.start(1, 3);
		while (Level.s.throwerState != 1) {
			l.step();
		}
		l.press(THROWS[(Level.s.choice + 1) % 4]);
		assertFalse(l.end(400));
	}

	@Test
	public void zapperZapsAllFiveTargetsInTime() {
		Level l = Level.start(1, 4);
		while (l.result == null && l.frame < 400) {
			// Picks the first of targets 1 to 4 whose field 6 is not 1, or 5 when those four all
			// are, and steers row 0 to within 3 px of that target's x + 5.
			int t = 1;
			while (t < 5 && l.e()[t][6] == 1) {
				t++;
			}
			int dx = l.e()[t][1] + 5 - l.e()[0][1];
			if (dx > 3) {
				l.press(Canvas.RIGHT);
			} else if (dx < -3) {
				l.press(Canvas.LEFT);
			} else {
				l.step();
			}
		}
		assertTrue(l.end(400));
		assertFalse(Level.start(1, 4).end(400));
	}

	@Test
	public void pieceFollowsThePathAndDropsThroughTheOpenGate() {
		int[] keys = { Canvas.RIGHT, Canvas.UP, Canvas.LEFT, Canvas.DOWN };
		Level l = Level.start(1, 5);
		while (l.e()[0][2] != LevelData.pathNodes[6][1]) {
			// The current node's angle over 90 picks the key, so 180 gives index 2, LEFT; moving
			// stops when row 0's y equals node 6's y.
			l.press(keys[LevelData.pathNodes[Level.s.hintCount][2] / 90]);
		}
		while (!Level.s.gateOpen) {
			l.step();
		}
		l.press(Canvas.DOWN);
		assertTrue(l.end(400));
		l = Level.start(1, 5);
		while (l.e()[0][2] != LevelData.pathNodes[6][1]) {
			l.press(keys[LevelData.pathNodes[Level.s.hintCount][2] / 90]);
		}
		// Waiting until the gate has closed makes the same DOWN press lose.
		while (Level.s.gateOpen) {
			l.step();
		}
		l.press(Canvas.DOWN);
		assertFalse(l.end(400));
	}

	@Test
	public void fiveSwingsWin() {
		Level l = Level.start(1, 6);
		while (l.result == null && l.frame < 400) {
			// Fires every second frame until the level ends.
			l.fire();
		}
		assertTrue(l.end(400));
		assertFalse(Level.start(1, 6).end(400));
	}

	@Test
	public void pointerPicksTheMatchingShape() {
		Level l = Level.start(1, 7);
		// Waits until e[0][5] is 1, then presses RIGHT answerIndex times, counting from selection
		// 0.
		while (l.e()[0][5] != 1) {
			l.step();
		}
		for (int i = 0; i < Level.s.answerIndex; i++) {
			l.press(Canvas.RIGHT);
		}
		l.fire();
		assertTrue(l.end(400));
		l = Level.start(1, 7);
		while (l.e()[0][5] != 1) {
			l.step();
		}
		// One LEFT, and a second when the first landed on the answer, leaves the selection off it.
		l.press(Canvas.LEFT);
		if (Level.s.selection == Level.s.answerIndex) {
			l.press(Canvas.LEFT);
		}
		l.fire();
		assertFalse(l.end(400));
	}

	@Test
	public void catchTheBallAsItComesDown() {
		Level l = Level.start(1, 8);
		// Fires once the ball's y passes 147; firing at the first frame loses.
		while (l.e()[2][2] <= 147) {
			l.step();
		}
		l.fire();
		assertTrue(l.end(400));
		l = Level.start(1, 8);
		l.fire();
		assertFalse(l.end(400));
	}

	/** Throws the hero of aT 6 (slot 9) or 32 (slot 10) after swing frames of the rope; true if it hit. */
	static boolean throwAfter(int slot, int swing) {
		// Waits until the rope counter in e[1][11] reaches swing before firing.
		Level l = Level.start(1, slot);
		while (l.e()[1][11] < swing) {
			l.step();
		}
		l.fire();
		return l.end(400);
	}

	@Test
	public void heroSwingsOnTheRopeAndFliesAtTheTarget() {
		// The rope starts 10 degrees past the target and swings back 2 degrees a frame.
		assertTrue(throwAfter(9, 5));
		// At 2 degrees a frame from 10 past the target, 5 frames lands on it (10 - 5 x 2 = 0) and
		// 20 frames lands 30 degrees the other way.
		assertFalse(throwAfter(9, 20));
	}

	@Test
	public void ropeThrowHitsOnlyWhenAimedAtTheTarget() {
		// Slot 10 hits and misses at the same swing counts as slot 9.
		assertTrue(throwAfter(10, 5));
		assertFalse(throwAfter(10, 20));
	}
}
