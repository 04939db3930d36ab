/*
 * Plays each round of stage 4 through Level.start(4, n) for n from 0 to 10. Each test steers by
 * reading the table from l.e() on every frame and pressing or holding keys. It asserts that
 * l.end(400) returns true for the scripted play and false for an idle or wrong play. The tests
 * share static state (Level.h, Level.s, Level.p and the BattleScene flags), so the last test puts
 * the mode flags back and calls transferState.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Stage 4's mini-games, each played to a win and to a loss, and the pages after the last level. */
public class Stage4Test {

	/** Holds a game action for two frames (the chase moves the player every second frame). */
	static void hold(Level l, int gameAction) {
		// Uses the host's own mapping from game action to key code and keeps the key down for two
		// steps. The release is needed because a key left down would keep acting on every later
		// step.
		int key = Level.h.getKeyCode(gameAction);
		Level.h.keyPressed(key);
		l.step();
		l.step();
		Level.h.keyReleased(key);
	}

	/** Plays the maze from its start to the end: right along the top, down the side, left along the bottom. */
	static boolean walkTheMaze(Level l) {
		// Steps until e[15][11] is above 5 before the first press, the same wait the losing maze
		// run uses.
		while (l.e()[15][11] <= 5) {
			l.step();
		}
		l.press(Canvas.RIGHT);
		int turns = 0;
		// The turns counter lets each turn fire once: DOWN once e[15][1] reaches 118, then LEFT
		// once e[15][2] reaches 146. Every other frame just steps. The 400-frame cap matches the
		// bound given to end.
		while (l.result == null && l.frame < 400) {
			int[][] e = l.e();
			if (turns == 0 && e[15][1] >= 118) {
				l.press(Canvas.DOWN);
				turns++;
			} else if (turns == 1 && e[15][2] >= 146) {
				l.press(Canvas.LEFT);
				turns++;
			} else {
				l.step();
			}
		}
		return l.end(400);
	}

	@Test
	public void chaseIsSurvivedInTheCornerAndLostByRunningIntoAChaser() {
		// Winning run: hold RIGHT until e[0][1] reaches 136, then UP while e[0][2] is above 160,
		// then only step.
		Level l = Level.start(4, 0);
		while (l.result == null && l.frame < 400) {
			int[][] e = l.e();
			if (e[0][1] < 136) {
				hold(l, Canvas.RIGHT);
			} else if (e[0][2] > 160) {
				hold(l, Canvas.UP);
			} else {
				l.step();
			}
		}
		assertTrue(l.end(400));
		// Losing run: steers entity 0 at entity 2, horizontally while the gap is more than 4 and
		// vertically after that. For example, dx = -10 picks LEFT and dx = 3 picks UP or DOWN.
		l = Level.start(4, 0);
		while (l.result == null && l.frame < 400) {
			int[][] e = l.e();
			int dx = e[2][1] - e[0][1];
			hold(l, Math.abs(dx) > 4 ? (dx < 0 ? Canvas.LEFT : Canvas.RIGHT) : (e[2][2] < e[0][2] ? Canvas.UP : Canvas.DOWN));
		}
		assertFalse(l.end(400));
	}

	@Test
	public void mazeCollectsEveryShownItemBeforeTheTimeRunsOut() {
		assertTrue(walkTheMaze(Level.start(4, 1)));
		// Same wait as in walkTheMaze, but the first press is LEFT, and this run must lose.
		Level l = Level.start(4, 1);
		while (l.e()[15][11] <= 5) {
			l.step();
		}
		l.press(Canvas.LEFT);
		assertFalse(l.end(400));
	}

	@Test
	public void countTheScrollingItemsWithOneFireEach() {
		Level l = Level.start(4, 2);
		// The count is read once, at the start. A fire is only sent while BattleScene.attacking is
		// false, so every press counts; the idle run fires none and loses.
		int items = l.e()[0][5];
		for (int fired = 0; l.result == null && l.frame < 400;) {
			if (fired < items && !BattleScene.attacking) {
				l.fire();
				fired++;
			} else {
				l.step();
			}
		}
		assertTrue(l.end(400));
		assertFalse(Level.start(4, 2).end(400));
	}

	@Test
	public void shotBouncesUpOnlyFromTheBodysCentre() {
		Level l = Level.start(4, 3);
		while (l.result == null && l.frame < 400) {
			int[][] e = l.e();
			// Compares entity 1's x plus 11 with entity 0's x plus 18. For example, 50 and 30 give
			// d = 13, so RIGHT is pressed; presses stop inside the ±4 band.
			int d = e[1][1] + 11 - (e[0][1] + 18);
			if (!BattleScene.attacking && d > 4) {
				l.press(Canvas.RIGHT);
			} else if (!BattleScene.attacking && d < -4) {
				l.press(Canvas.LEFT);
			} else {
				l.step();
			}
		}
		assertTrue(l.end(400));
		l = Level.start(4, 3);
		l.step();
		// Moves twelve times away from the side that entity 1 is on, judged against 95.
		int away = l.e()[1][1] + 11 > 95 ? Canvas.LEFT : Canvas.RIGHT;
		for (int i = 0; i < 12; i++) {
			l.press(away);
		}
		assertFalse(l.end(400));
	}

	@Test
	public void countTheFlashesOfOneKind() {
		Level l = Level.start(4, 4);
		boolean[] counted = new boolean[9];
		while (l.result == null && l.frame < 400) {
			int k = 2;
			// Finds the first entity from 2 to 8 whose e[k][3] is 68 and that is not yet counted.
			// Because of the counted flags, an entity that stays at 68 over many frames is fired
			// on only once.
			while (k < 9 && !(l.e()[k][3] == 68 && !counted[k])) {
				k++;
			}
			if (k < 9) {
				counted[k] = true;
				l.fire();
			} else {
				l.step();
			}
		}
		assertTrue(l.end(400));
		assertFalse(Level.start(4, 4).end(400));
	}

	@Test
	public void fireOnTheFallingNumberThatMatchesTheTarget() {
		Level l = Level.start(4, 5);
		while (l.result == null && l.frame < 400) {
			int[][] e = l.e();
			if (!BattleScene.attacking && e[0][11] >= 8 && e[9][3] == e[4][3] && e[8][2] < e[11][2]) {
				l.fire();
			} else {
				l.step();
			}
		}
		assertTrue(l.end(400));
		l = Level.start(4, 5);
		// Losing run: fires as soon as e[0][11] reaches 8, whatever the numbers are.
		while (l.e()[0][11] < 8) {
			l.step();
		}
		l.fire();
		assertFalse(l.end(400));
	}

	@Test
	public void fireWhileTheHighlightIsOnTheMatchingCard() {
		Level l = null;
		// Starts up to ten fresh rounds and stops at the first win, so a round whose layout never
		// lines up does not fail the test.
		for (int t = 0; t < 10 && (l == null || !l.result.booleanValue()); t++) {
			l = Level.start(4, 6);
			while (l.result == null && l.frame < 400) {
				int[][] e = l.e();
				// e[9][8] + 10 selects the entity under the highlight, whose e[..][3] is compared
				// with e[19][3].
				if (!BattleScene.attacking && e[9][6] == 1 && e[e[9][8] + 10][3] == e[19][3]) {
					l.fire();
				} else {
					l.step();
				}
			}
		}
		assertTrue(l.end(400));
		l = Level.start(4, 6);
		// Losing run: waits for a highlighted entity that does not match, then fires once.
		while (!(l.e()[9][6] == 1 && l.e()[l.e()[9][8] + 10][3] != l.e()[19][3])) {
			l.step();
		}
		l.fire();
		assertFalse(l.end(400));
	}

	@Test
	public void shootTheBobbingTargetFromItsLane() {
		Level l = Level.start(4, 7);
		while (l.result == null && l.frame < 400) {
			int[][] e = l.e();
			// Moves entity 4 one press at a time into the lane. It fires only when e[3][2] - 70
			// lies from e[1][2] to e[1][2] + 33.
			int lane = e[0][1] - 13;
			if (BattleScene.attacking) {
				l.step();
			} else if (e[4][1] != lane) {
				l.press(e[4][1] < lane ? Canvas.RIGHT : Canvas.LEFT);
			} else if (e[3][2] - 70 >= e[1][2] && e[3][2] - 70 <= e[1][2] + 33) {
				l.fire();
			} else {
				l.step();
			}
		}
		assertTrue(l.end(400));
		l = Level.start(4, 7);
		l.fire();
		assertFalse(l.end(400));
	}

	@Test
	public void holdFireOnceTheHopperHasLanded() {
		Level l = Level.start(4, 8);
		// Waits for the attack to begin, then keeps FIRE held through the rest of the round.
		while (!BattleScene.attacking) {
			l.step();
		}
		int fire = Level.h.getKeyCode(Canvas.FIRE);
		Level.h.keyPressed(fire);
		boolean won = l.end(400);
		Level.h.keyReleased(fire);
		assertTrue(won);
		assertFalse(Level.start(4, 8).end(400));
	}

	@Test
	public void catchTheDropOnlyWhileItCoversTheCatcher() {
		Level l = Level.start(4, 9);
		while (l.result == null && l.frame < 400) {
			int[][] e = l.e();
			// Fires only in dropPhase 2, when y to y + 9 lies strictly inside entity 1's span of
			// e[1][2] plus e[1][6].
			int y = e[0][2] + e[0][6];
			if (!BattleScene.attacking && Level.s.dropPhase == 2 && y > e[1][2] && y + 9 < e[1][2] + e[1][6]) {
				l.fire();
			} else {
				l.step();
			}
		}
		assertTrue(l.end(400));
		l = Level.start(4, 9);
		l.fire();
		assertFalse(l.end(400));
	}

	@Test
	public void climbAboveTheGoalByHoldingFire() {
		Level l = Level.start(4, 10);
		int fire = Level.h.getKeyCode(Canvas.FIRE);
		Level.h.keyPressed(fire);
		boolean won = l.end(400);
		Level.h.keyReleased(fire);
		assertTrue(won);
		assertFalse(Level.start(4, 10).end(400));
	}

	@Test
	public void winningTheLastLevelOfStageFourEndsTheGame() {
		// Sets the statics so that winning the maze counts as the last level. Pass 0 has hard mode
		// locked: it goes through page 25 to stage 0, and its fire sets hardModeUnlocked to 1.
		// Both passes must then reach page 16 with the name buffer cleared.
		for (int pass = 0; pass < 2; pass++) {
			Level l = Level.start(4, 1);
			BattleScene s = Level.s;
			BattleScene.levelIndex = 10;
			BattleScene.roundOrder[10] = 1;
			s.replayingFailed = false;
			BattleScene.easyMode = true;
			BattleScene.hardMode = false;
			BattleScene.hardModeUnlocked = (byte) (pass == 0 ? -1 : 1);
			s.easyScores = new int[5];
			s.roundsFinished = 0;
			s.roundsWon = 0;
			s.timeBonus = 0;
			assertTrue(walkTheMaze(l));
			assertTrue(Level.p.until(17, 20));
			assertEquals(5, BattleScene.stage);
			assertTrue(s.score > 0);
			if (pass == 0) {
				assertTrue(Level.p.until(25, 40));
				assertEquals(0, BattleScene.stage);
				l.fire();
				assertEquals(1, BattleScene.hardModeUnlocked);
			}
			assertTrue(Level.p.until(16, 40));
			assertEquals("-------", s.nameBuffer.toString());
		}
		// Resets the shared statics so that later tests in the same JVM start from normal mode.
		BattleScene.easyMode = false;
		BattleScene.hardModeUnlocked = -1;
		Level.s.transferState((byte) 1);
	}
}
