/*
 * Plays stage 3's eight slots through Level to a win and to a loss, reading entity rows and scene
 * fields such as gemGameState, targetGem and hitState to decide each key. The runner-tapping slot
 * also forces a stop x between the runner's steps and checks that the tap and the wait counter
 * still behave. Slots are started out of order, since Level.start builds each one on its own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Stage 3's mini-games, each played to a win and to a loss. */
public class Stage3Test {

	@Test
	public void runnerJumpsOverTheObstacle() {
		Level l = Level.start(3, 6);
		// The obstacle sits at world x 252, so it is at screen x 120 once cameraX reaches 132.
		while (252 - BattleScene.cameraX > 120) {
			l.step();
		}
		l.fire();
		assertTrue(l.end(400));
		assertFalse(Level.start(3, 6).end(400));
	}

	@Test
	public void stackBothPiecesOnTheBase() {
		Level l = Level.start(3, 1);
		while (l.result == null && l.frame < 400) {
			// Steers piece 1 while its field 4 is not -1 and piece 2 after; it waits until the
			// piece's field 11 reaches 20, then keeps x within 112 to 120.
			int p = l.e()[1][4] != -1 ? 1 : 2;
			int x = l.e()[p][1];
			if (l.e()[p][11] < 20) {
				l.step();
			} else if (x < 112) {
				l.press(Canvas.RIGHT);
			} else if (x > 120) {
				l.press(Canvas.LEFT);
			} else {
				l.step();
			}
		}
		assertTrue(l.end(400));
		l = Level.start(3, 1);
		while (l.result == null && l.frame < 400) {
			l.press(Canvas.LEFT);
		}
		assertFalse(l.end(400));
	}

	@Test
	public void catcherTakesBothFalls() {
		Level l = Level.start(3, 2);
		while (l.result == null && l.frame < 400) {
			// Follows object 2 when e[2][7] is 27 and object 1 otherwise, aiming the catcher's x +
			// 11 at the object's x + 8 to within 4 px.
			int d = l.e()[2][7] == 27 ? 2 : 1;
			int centre = l.e()[d][1] + 8;
			int x = l.e()[0][1] + 11;
			if (l.e()[d][4] == -1 || Math.abs(centre - x) < 4) {
				l.step();
			} else {
				l.press(centre < x ? Canvas.LEFT : Canvas.RIGHT);
			}
		}
		assertTrue(l.end(400));
		l = Level.start(3, 2);
		while (l.result == null && l.frame < 400) {
			// Always moving right misses the falls and loses.
			l.press(Canvas.RIGHT);
		}
		assertFalse(l.end(400));
	}

	@Test
	public void pickTheCellHidingTheTargetGem() {
		Level l = Level.start(3, 3);
		while (Level.s.gemGameState != 4) {
			l.step();
		}
		int cell = 0;
		while (l.e()[10 + cell][0] != Level.s.targetGem) {
			cell++;
		}
		// Cells start at row 10 and take keys from KEY_NUM1 on, so cell 0 is key 1.
		l.key(Canvas.KEY_NUM1 + cell);
		assertTrue(l.end(400));
		l = Level.start(3, 3);
		while (Level.s.gemGameState != 4) {
			l.step();
		}
		// Presses key 2 when cell 0 holds the target gem, key 1 otherwise.
		l.key(Canvas.KEY_NUM1 + (l.e()[10][0] == Level.s.targetGem ? 1 : 0));
		assertFalse(l.end(400));
	}

	@Test
	public void tapEachRunnerInTheBox() {
		Level l = Level.start(3, 4);
		while (l.result == null && l.frame < 400) {
			int[][] e = l.e();
			int r = 1;
			// The first runner that is out (field 4 not -1) and not yet tapped (field 9 of 0); 6
			// means none.
			while (r < 6 && (e[r][4] == -1 || e[r][9] != 0)) {
				r++;
			}
			// Wait at x 100, or where the runner will stop (its first 4-px step that reaches [10]
			// of row 0); tap when the runner, 8 px on a frame, will be in the box at the player's
			// x + 11.
			int goal = r < 6 ? e[0][1] : 100;
			int key = 0;
			if (r < 6) {
				// A runner with field 6 of 0 moves toward higher x.
				int dir = e[r][6] == 0 ? 1 : -1;
				int x = e[r][1];
				int ahead = (e[0][10] - x) * dir;
				boolean stops = ahead > -4;
				// Rounds the distance to the stop x in e[0][10] up to the runner's 4-px steps:
				// from x 91 to 98, ahead is 7, (7 + 3) / 4 x 4 gives 8, so it stops at 99.
				int stop = x + dir * ((ahead + 3) / 4 * 4);
				// Where the runner will be next frame, the stop when within 8 px and else 8 px on,
				// measured from the player's x + 11; a tap lands when that is 4 to 19.
				int d = e[0][1] + 11 - (stops && Math.abs(stop - x) <= 8 ? stop : x + 8 * dir);
				if (d >= 4 && d <= 19 && !Level.s.attacking) {
					key = Canvas.FIRE;
				} else if (stops) {
					goal = stop;
				}
			}
			if (key == 0 && Math.abs(goal - e[0][1]) > 4) {
				key = goal < e[0][1] ? Canvas.LEFT : Canvas.RIGHT;
			}
			// Presses and releases inside one frame, so each loop pass costs a single step.
			if (key != 0) {
				Level.h.keyPressed(Level.h.getKeyCode(key));
				Level.h.keyReleased(Level.h.getKeyCode(key));
			}
			l.step();
		}
		assertTrue(l.end(400));
		assertFalse(Level.start(3, 4).end(400));
		// A stop x off the runner's 4-px steps still stops it in the player's box; tapped there,
		// it runs on, and the wait starts again from 0 for the next runner.
		l = Level.start(3, 4);
		while (Level.s.hitState == 0 || l.e()[Level.s.hitState][4] != 1) {
			l.step();
		}
		int runner = Level.s.hitState;
		// 98 lies off the runner's 4-px steps.
		l.e()[0][10] = 98;
		while (l.e()[0][6] == 0 && l.frame < 100) {
			l.step();
		}
		// Field 6 of the player is the wait, which has started counting.
		assertTrue(l.e()[0][6] > 0);
		l.fire();
		while (l.e()[runner][4] == 1 && l.frame < 200) {
			l.step();
		}
		// The tapped runner is marked in field 9 and the wait is back to 0.
		assertEquals(1, l.e()[runner][9]);
		assertEquals(0, l.e()[0][6]);
	}

	@Test
	public void playerMovesUnderTheBouncer() {
		Level l = Level.start(3, 5);
		// Waits until e[0][12] reaches 10, then moves row 0 to within 10 px of the bouncer's x -
		// 9, giving up after frame 100.
		while (l.e()[0][12] < 10) {
			l.step();
		}
		int goal = l.e()[1][1] - 9;
		while (Math.abs(l.e()[0][1] - goal) > 10 && l.frame < 100) {
			l.press(l.e()[0][1] < goal ? Canvas.RIGHT : Canvas.LEFT);
		}
		assertTrue(l.end(400));
		assertFalse(Level.start(3, 5).end(400));
	}

	@Test
	public void pumpTheRiserAboveTheLine() {
		Level l = Level.start(3, 0);
		// Five pumps lift the riser above the line; with none it loses within 600 frames.
		for (int i = 0; i < 5; i++) {
			l.fire();
		}
		assertTrue(l.end(400));
		assertFalse(Level.start(3, 0).end(600));
	}

	@Test
	public void beamHitsAPassingTarget() {
		Level l = Level.start(3, 7);
		// Fires once row 0 reaches x 85; firing at the first frame misses.
		while (l.e()[0][1] < 85) {
			l.step();
		}
		l.fire();
		assertTrue(l.end(400));
		l = Level.start(3, 7);
		l.fire();
		assertFalse(l.end(400));
	}
}
