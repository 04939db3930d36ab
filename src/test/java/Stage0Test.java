/*
 * Plays each of stage 0's eight slots through Level, once with a policy that reads entity rows and
 * scene fields before every frame and presses at the right moment, and once with a mistimed press
 * or none, expecting a loss. Entity rows come from Level.e() as [entity][field], with field 1 read
 * as x and 2 as y. Level.end throws when no result comes within its frame limit, so each loss case
 * also shows that the level ends by itself. win gathers the same policies behind one switch on
 * BattleScene.actionType.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Stage 0's mini-games, each played to a win and to a loss. */
public class Stage0Test {

	/**
	 * Codes 2, 4 and 6 map to UP, LEFT and RIGHT; any other code, such as 8, maps to DOWN.
	 */
	static int direction(int code) {
		return code == 2 ? Canvas.UP : code == 4 ? Canvas.LEFT : code == 6 ? Canvas.RIGHT : Canvas.DOWN;
	}

	/** One frame of play that wins whichever stage-0 level is on. */
	static void win(Level l) {
		int[][] e = l.e();
		BattleScene s = Level.s;
		boolean idle = !BattleScene.attacking;
		switch (BattleScene.actionType) {
		case 2:
			// The 16-px target must lie wholly between x 104 and 152 while no shot is in flight.
			if (idle && e[3][1] > 104 && e[3][1] + 16 < 152) {
				l.fire();
				return;
			}
			break;
		case 4:
			if (!s.locked && e[0][11] > 10) {
				l.press(direction(e[4][0]));
				return;
			}
			break;
		case 40:
			// Finds the first reel k whose field 3 is not yet 45 + k, moves the cursor in e[6][4]
			// toward it and fires on it; nothing is pressed once e[8][9] is 5.
			for (int k = 0; idle && e[8][9] != 5 && k < 5; k++) {
				if (e[k][3] != 45 + k) {
					l.press(e[6][4] < k ? Canvas.RIGHT : e[6][4] > k ? Canvas.LEFT : Canvas.FIRE);
					return;
				}
			}
			break;
		case 41:
			if (idle && e[0][1] <= 124 && e[0][1] > 112) {
				l.fire();
				return;
			}
			break;
		case 46:
			// A kick has two presses: aim when e[3][3] reaches 70 in phase 1, then power with
			// barHeight 10 to 14 in phase 2.
			if ((s.kickPhase == 1 && e[3][3] == 70) || (s.kickPhase == 2 && s.barHeight >= 10 && s.barHeight <= 14)) {
				l.fire();
				return;
			}
			break;
		case 1:
			if (idle && e[4][1] > 100 && e[4][1] + 16 < 148) {
				l.fire();
				return;
			}
			break;
		case 5:
			if (idle && s.canStart && e[0][1] > 92 && e[0][1] + 16 < 132) {
				l.fire();
				return;
			}
			break;
		case 12:
			// Row 5 is the 60 x 44 spotlight and its field 8 the marked item; it moves until the
			// item's 36 x 18 box lies inside it.
			int t = e[5][8];
			if (!BattleScene.finished) {
				int move = e[t][1] <= e[5][1] ? Canvas.LEFT : e[t][1] + 36 >= e[5][1] + 60 ? Canvas.RIGHT
						: e[t][2] <= e[5][2] ? Canvas.UP : e[t][2] + 18 >= e[5][2] + 44 ? Canvas.DOWN : 0;
				if (move != 0) {
					l.press(move);
					return;
				}
			}
			break;
		}
		l.step();
	}

	@Test
	public void shooterHitsTheTargetThreeTimes() {
		Level l = Level.start(0, 0);
		while (l.result == null && l.frame < 400) {
			int x = l.e()[3][1];
			if (!BattleScene.attacking && x > 104 && x + 16 < 152) {
				l.fire();
			} else {
				l.step();
			}
		}
		assertTrue(l.end(400));
		l = Level.start(0, 0);
		// Fires once the target is at x 60 or less, outside the window, for a miss.
		while (l.e()[3][1] > 60) {
			l.step();
		}
		l.fire();
		assertFalse(l.end(400));
	}

	@Test
	public void guessTheDirectionFourRounds() {
		Level l = Level.start(0, 1);
		while (l.result == null && l.frame < 600) {
			// Answers only after e[0][11] passes 10 and while the scene is not locked; e[4][0]
			// holds the direction code to press.
			if (!Level.s.locked && l.e()[0][11] > 10) {
				l.press(direction(l.e()[4][0]));
			} else {
				l.step();
			}
		}
		assertTrue(l.end(600));
		l = Level.start(0, 1);
		while (l.e()[0][11] <= 10) {
			l.step();
		}
		// Presses DOWN when the answer is 2 and UP otherwise, always a wrong direction.
		l.press(direction(l.e()[4][0] == 2 ? 8 : 2));
		assertFalse(l.end(600));
	}

	@Test
	public void slotMachineReelsAllMatch() {
		Level l = Level.start(0, 2);
		while (l.result == null && l.frame < 600) {
			int k = 0;
			// Counts the reels already stopped on their match; with k at 5 every reel matches and
			// only stepping is left.
			while (k < 5 && l.e()[k][3] == 45 + k) {
				k++;
			}
			if (BattleScene.attacking || l.e()[8][9] == 5 || k == 5) {
				l.step();
			} else if (l.e()[6][4] != k) {
				l.press(l.e()[6][4] < k ? Canvas.RIGHT : Canvas.LEFT);
			} else {
				l.fire();
			}
		}
		assertTrue(l.end(600));
		// With no input the reels never match and the level is lost.
		assertFalse(Level.start(0, 2).end(600));
	}

	@Test
	public void liftCatchesTheObjectOnlyInItsWindow() {
		Level l = Level.start(0, 3);
		// Fires at the first frame the object is at y 120 or less, inside the catch window; at 150
		// it is still too high.
		while (l.e()[0][1] > 120) {
			l.step();
		}
		l.fire();
		assertTrue(l.end(400));
		l = Level.start(0, 3);
		while (l.e()[0][1] > 150) {
			l.step();
		}
		l.fire();
		assertFalse(l.end(400));
	}

	@Test
	public void penaltyKickScoresWithCentreAimAndPower() {
		Level l = Level.start(0, 4);
		while (!(Level.s.kickPhase == 1 && l.e()[3][3] == 70)) {
			l.step();
		}
		l.fire();
		while (!(Level.s.kickPhase == 2 && Level.s.barHeight >= 10 && Level.s.barHeight <= 14)) {
			l.step();
		}
		l.fire();
		assertTrue(l.end(600));
		l = Level.start(0, 4);
		// Three kicks with power 2 each, all weak, within 2000 frames for the misses to end the
		// level.
		for (int kick = 0; kick < 3 && l.result == null; kick++) {
			while (!(Level.s.kickPhase == 1 && l.e()[3][3] == 70) && l.result == null) {
				l.step();
			}
			l.fire();
			while (!(Level.s.kickPhase == 2 && Level.s.barHeight == 2) && l.result == null) {
				l.step();
			}
			l.fire();
			while (Level.s.kickPhase != 1 && l.result == null) {
				l.step();
			}
		}
		assertFalse(l.end(2000));
	}

	@Test
	public void riserMustStartUnderTheTarget() {
		Level l = Level.start(0, 5);
		// Fires when the riser's 16 px lie between x 100 and 148; at 80 or less it starts outside.
		while (!(l.e()[4][1] > 100 && l.e()[4][1] + 16 < 148)) {
			l.step();
		}
		l.fire();
		assertTrue(l.end(400));
		l = Level.start(0, 5);
		while (l.e()[4][1] > 80) {
			l.step();
		}
		l.fire();
		assertFalse(l.end(400));
	}

	@Test
	public void catchTheCreatureInOneShot() {
		Level l = Level.start(0, 6);
		// Needs canStart and the creature wholly between x 92 and 132; past 150 the single shot
		// misses.
		while (!(Level.s.canStart && l.e()[0][1] > 92 && l.e()[0][1] + 16 < 132)) {
			l.step();
		}
		l.fire();
		assertTrue(l.end(400));
		l = Level.start(0, 6);
		while (!(Level.s.canStart && l.e()[0][1] > 150)) {
			l.step();
		}
		l.fire();
		assertFalse(l.end(400));
	}

	@Test
	public void spotlightMustEncloseTheMarkedItem() {
		Level l = Level.start(0, 7);
		// The marked item's index is read once, before any move.
		int t = l.e()[5][8];
		while (l.result == null && !BattleScene.finished && l.frame < 400) {
			int[][] e = l.e();
			if (e[t][1] <= e[5][1]) {
				l.press(Canvas.LEFT);
			} else if (e[t][1] + 36 >= e[5][1] + 60) {
				l.press(Canvas.RIGHT);
			} else if (e[t][2] <= e[5][2]) {
				l.press(Canvas.UP);
			} else if (e[t][2] + 18 >= e[5][2] + 44) {
				l.press(Canvas.DOWN);
			} else {
				l.step();
			}
		}
		assertTrue(l.end(400));
		// Without moving the spotlight the level is lost.
		assertFalse(Level.start(0, 7).end(400));
	}
}
