/*
 * Drives the game frame by frame through the Level helpers and checks page states, attempts,
 * scores and names on Level.h and the static fields of BattleScene. playUntil is the shared
 * driver: it confirms page 17, wins page 15 through Stage0Test.win when asked, and otherwise just
 * steps. Static BattleScene fields outlive each test in the same JVM, so tests that change
 * hardModeUnlocked or stage set them back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Play around the levels: easy mode through stage 0, game over, hard mode, pause and name entry. */
public class FlowTest {

	/** Runs the game from the current page until `page`, winning (or idling through) each level. */
	static void playUntil(Level l, int page, boolean win, int max) {
		// Bounded by max frames; if the page is never reached, the assert below fails rather than
		// the loop running forever.
		for (int f = 0; f < max && Level.h.pageState != page; f++) {
			// Fire on page 17 is held back until its frame counter passes 5.
			if (Level.h.pageState == 17 && Level.h.frameCounter > 5) {
				l.fire();
			} else if (Level.h.pageState == 15 && win) {
				Stage0Test.win(l);
			} else {
				l.step();
			}
		}
		assertEquals(page, Level.h.pageState);
	}

	@Test
	public void easyModeClearsStageZeroAndStopsAtTheBuyPage() {
		Level l = Level.menu();
		l.fire();
		assertEquals(4, Level.h.pageState);
		l.fire();
		playUntil(l, 15, true, 200);
		playUntil(l, 30, true, 20000);
		assertEquals(1, BattleScene.stage);
		assertEquals(8, Level.s.roundsWon);
		assertEquals("YES", Level.h.leftSoftKey);
		for (int i = 0; i < 20; i++) {
			l.step();
		}
		assertEquals(30, Level.h.pageState);
		Level.p.right();
		assertEquals(3, Level.h.pageState);
	}

	@Test
	public void losingEveryAttemptIsGameOverAndYesRetries() {
		Level l = Level.menu();
		l.fire();
		l.fire();
		playUntil(l, 18, false, 20000);
		// Game over comes with no attempts left; YES on the left soft key restores five.
		assertEquals(0, BattleScene.attempts);
		Level.p.left();
		assertEquals(5, BattleScene.attempts);
		playUntil(l, 15, false, 100);
	}

	@Test
	public void hardModeIsOfferedOnceUnlockedAndStartsWithOneAttempt() {
		Level l = Level.menu();
		BattleScene.hardModeUnlocked = 1;
		l.fire();
		assertEquals(24, Level.h.pageState);
		l.press(Canvas.DOWN);
		l.fire();
		assertEquals(21, Level.h.pageState);
		assertTrue(BattleScene.hardMode);
		l.fire();
		assertEquals(1, BattleScene.attempts);
		assertEquals(0, BattleScene.stage);
		playUntil(l, 15, false, 100);
		// Set back so later tests are not offered the hard-mode choice.
		BattleScene.hardModeUnlocked = -1;
	}

	@Test
	public void pauseResumesTogglesMusicShowsHelpAndQuits() {
		Level l = Level.menu();
		l.fire();
		l.fire();
		playUntil(l, 15, false, 200);
		Level.p.right();
		assertEquals(12, Level.h.pageState);
		l.fire();
		assertEquals(15, Level.h.pageState);
		Level.h.onEvent(1);
		assertEquals(12, Level.h.pageState);
		assertTrue(Level.s.suspended);
		Level.h.onEvent(2);
		assertFalse(Level.s.suspended);
		byte music = GameMidlet.soundMode;
		l.press(Canvas.DOWN);
		l.fire();
		assertEquals(1 - music, GameMidlet.soundMode);
		l.press(Canvas.DOWN);
		l.fire();
		assertEquals(5, Level.h.pageState);
		Level.p.right();
		assertEquals(12, Level.h.pageState);
		l.press(Canvas.UP);
		l.fire();
		assertEquals(-2, Level.h.pageState);
		Level.p.right();
		assertEquals(12, Level.h.pageState);
		l.press(Canvas.UP);
		l.fire();
		Level.p.left();
		assertEquals(3, Level.h.pageState);
	}

	@Test
	public void aQualifyingScoreAsksForANameAndStoresIt() {
		Level l = Level.menu();
		BattleScene s = Level.s;
		BattleScene.easyMode = true;
		BattleScene.hardMode = false;
		s.easyScores = new int[] { 900, 700, 500, 300, 100 };
		s.roundsFinished = 4;
		s.roundsWon = 3;
		s.timeBonus = 700;
		Level.h.pageState = 18;
		Level.p.right();
		assertEquals(16, Level.h.pageState);
		// 600 lies between the stored 700 and 500, so it takes index 2 and 500 shifts to index 3,
		// pushing 100 off the table.
		assertEquals(600, s.score);
		l.press(Canvas.DOWN);
		l.press(Canvas.DOWN);
		l.press(Canvas.RIGHT);
		l.press(Canvas.UP);
		l.fire();
		assertEquals(7, Level.h.pageState);
		assertEquals("AZ     ", s.easyNames[2]);
		assertEquals(600, s.easyScores[2]);
		assertEquals(500, s.easyScores[3]);

		s.roundsFinished = 1;
		s.roundsWon = 1;
		s.timeBonus = 350;
		Level.h.pageState = 18;
		Level.p.right();
		// Firing with no letter edits stores the default ANON; 350 beats the last stored 300, so
		// it takes index 4.
		l.fire();
		assertEquals("ANON", s.easyNames[4]);
		assertEquals(350, s.easyScores[4]);
	}

	@Test
	public void failedLevelsAreReplayedBeforeTheClosingLevel() {
		Level.start(0, 0);
		BattleScene s = Level.s;
		BattleScene.easyMode = true;
		s.replayingFailed = false;
		BattleScene.levelIndex = 6;
		// Only level slot 2 failed, holding round 3; the rest are -1.
		BattleScene.failedRounds = new int[] { -1, -1, 3, -1, -1, -1, -1, -1 };
		// From slot 6 the run goes back to replay slot 2, clearing its failed mark and loading the
		// action of round 3.
		s.nextRound();
		assertEquals(2, BattleScene.levelIndex);
		assertEquals(3, BattleScene.roundOrder[2]);
		assertEquals(-1, BattleScene.failedRounds[2]);
		assertEquals(LevelData.actionTable[0][3], BattleScene.actionType);
		// With nothing left to replay, the closing slot 7 follows and replay mode ends; the round
		// after it clears the stage.
		s.nextRound();
		assertEquals(7, BattleScene.levelIndex);
		assertFalse(s.replayingFailed);
		s.nextRound();
		assertEquals(1, BattleScene.stage);
		assertTrue(s.stageCleared);
		s.stageCleared = false;
		BattleScene.stage = 0;
	}
}
