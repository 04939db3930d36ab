import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** SCRATCH (stage-0 level data check): plays each stage-0 level to a win and to a loss. */
public class Stage0Scratch {
	// one host for all levels: BattleScene.firstRun is static, so only the first host gets its viewport
	static Play p;
	static GameHost h;
	static BattleScene s;

	int key(int action) {
		return h.getKeyCode(action);
	}

	void dump(String tag) {
		System.out.println("---- " + tag + " aT=" + BattleScene.actionType + " page=" + h.pageState);
		for (int i = 0; i < s.entities.length; i++) {
			StringBuilder b = new StringBuilder("  r" + i + ":");
			for (int j = 0; j < 13; j++)
				b.append(' ').append(s.entities[i][j]);
			System.out.println(b);
		}
	}

	/** Builds stage-0 slot `slot` through state 13 (retrying until the shuffle puts it there). */
	void start(int slot) {
		if (p == null) {
			p = new Play();
			p.toMenu();
			h = p.host;
			s = h.logic;
		}
		for (int t = 0; t < 200; t++) {
			BattleScene.stage = 0;
			BattleScene.attempts = 5;
			s.resetState();
			BattleScene.levelIndex = slot;
			h.pageState = 13;
			p.frames(1);
			if (BattleScene.indexTable[slot] == slot)
				break;
		}
		if (BattleScene.indexTable[slot] != slot || h.pageState != 15)
			throw new IllegalStateException("could not start slot " + slot + " page " + h.pageState);
		dump("start slot " + slot);
	}

	int frame;
	Boolean result;

	/** One frame; records finished the first time levelEnded turns true. */
	boolean step() {
		p.frames(1);
		frame++;
		if (result == null && BattleScene.levelEnded) {
			result = BattleScene.finished;
			System.out.println("  levelEnded at frame " + frame + " finished=" + result);
			dump("end");
		}
		return result != null;
	}

	void press(int k) {
		h.keyPressed(k);
		step();
		h.keyReleased(k);
		step();
	}

	void reset() {
		frame = 0;
		result = null;
	}

	String finish(String tag, int max) {
		while (result == null && frame < max)
			step();
		// let finishAttempt run (6 frames) and see that the game goes back to page 17
		for (int i = 0; i < 10; i++)
			p.frames(1);
		String r = tag + ": result=" + result + " after " + frame + " frames, page now " + h.pageState;
		System.out.println("RESULT " + r);
		return r;
	}

	// ---------------------------------------------------------------- aT 2
	@Test
	public void at2() {
		start(0);
		reset();
		while (result == null && frame < 400) {
			int x = s.entities[3][1];
			if (!BattleScene.attacking && x > 104 && x + 16 < 152)
				press(key(Canvas.FIRE));
			else
				step();
		}
		finish("aT2 win (fire inside)", 400);
		start(0);
		reset();
		for (int i = 0; i < 6; i++) { // fire outside the target: nothing happens
			while (s.entities[3][1] > 60 || BattleScene.attacking)
				step();
			press(key(Canvas.FIRE));
		}
		finish("aT2 loss (misses, then time-out)", 600);
	}

	// ---------------------------------------------------------------- aT 4
	static int dirKey(GameHost h, int code) {
		switch (code) {
		case 2: return h.getKeyCode(Canvas.UP);
		case 4: return h.getKeyCode(Canvas.LEFT);
		case 6: return h.getKeyCode(Canvas.RIGHT);
		default: return h.getKeyCode(Canvas.DOWN);
		}
	}

	@Test
	public void at4() {
		start(1);
		reset();
		int rounds = 0;
		while (result == null && frame < 600) {
			if (!s.locked && s.entities[0][11] > 10) {
				rounds++;
				System.out.println("  round " + rounds + " answer " + s.entities[4][0] + " chain " + s.chain);
				press(dirKey(h, s.entities[4][0]));
			} else
				step();
		}
		finish("aT4 win (right key each round)", 600);
		start(1);
		reset();
		while (s.entities[0][11] <= 10)
			step();
		int wrong = s.entities[4][0] == 2 ? 8 : 2;
		press(dirKey(h, wrong));
		finish("aT4 loss (wrong key)", 600);
		start(1);
		reset();
		finish("aT4 loss (no key, round time-out)", 600);
	}

	// ---------------------------------------------------------------- aT 40
	@Test
	public void at40() {
		start(2);
		reset();
		int spins = 0;
		while (result == null && frame < 600) {
			if (BattleScene.attacking || s.entities[8][9] == 5) {
				step();
				continue;
			}
			int k = -1;
			for (int i = 0; i < 5; i++)
				if (s.entities[i][3] != 45 + i) {
					k = i;
					break;
				}
			if (k < 0) {
				step();
				continue;
			}
			while (s.entities[6][4] < k)
				press(key(Canvas.RIGHT));
			while (s.entities[6][4] > k)
				press(key(Canvas.LEFT));
			press(key(Canvas.FIRE));
			spins++;
		}
		System.out.println("  spins " + spins);
		finish("aT40 win (spin the wrong reels)", 600);
		start(2);
		reset();
		finish("aT40 loss (no spin, time-out)", 600);
	}

	// ---------------------------------------------------------------- aT 41
	@Test
	public void at41() {
		for (int t = 160; t >= 70; t -= 3) {
			start(3);
			reset();
			while (s.entities[0][1] > t && result == null)
				step();
			press(key(Canvas.FIRE));
			finish("aT41 fire at object x<=" + t, 400);
		}
		start(3);
		reset();
		finish("aT41 no fire", 400);
	}

	// ---------------------------------------------------------------- aT 46
	@Test
	public void at46() {
		start(4);
		reset();
		while (!(s.bonusPoints == 1 && s.entities[3][3] == 70))
			step();
		press(key(Canvas.FIRE));
		while (!(s.bonusPoints == 2 && s.barHeight >= 10 && s.barHeight <= 14))
			step();
		System.out.println("  power " + s.barHeight);
		press(key(Canvas.FIRE));
		finish("aT46 win (centre, power 10..14)", 600);

		System.out.println("  hasHP2 before the next aT46 level: " + s.hasHP2);
		for (int run = 0; run < 2; run++) {
		start(4);
		if (run == 1)
			s.hasHP2 = false; // work around: the flag is never reset between levels
		reset();
		for (int a = 0; a < 3 && result == null; a++) {
			while (!(s.bonusPoints == 1 && s.entities[3][3] == 70) && result == null)
				step();
			press(key(Canvas.FIRE));
			while (!(s.bonusPoints == 2 && s.barHeight == 2) && result == null)
				step();
			press(key(Canvas.FIRE));
			while (s.bonusPoints != 1 && result == null && frame < 2000)
				step();
			System.out.println("  attempt " + a + " done at frame " + frame);
		}
		finish("aT46 loss (centre but weak, 3 times), run " + run + (run == 0 ? " (stale hasHP2)" : " (hasHP2 cleared)"), 2000);
		}
		start(4);
		s.hasHP2 = false;
		reset();
		finish("aT46 loss (no key, time-out)", 2000);
	}

	// ---------------------------------------------------------------- aT 1
	@Test
	public void at1() {
		start(5);
		reset();
		while (!(s.entities[4][1] > 100 && s.entities[4][1] + 16 < 148))
			step();
		press(key(Canvas.FIRE));
		finish("aT1 win (fire inside)", 400);
		start(5);
		reset();
		while (s.entities[4][1] > 80)
			step();
		press(key(Canvas.FIRE));
		finish("aT1 loss (fire outside)", 400);
		start(5);
		reset();
		finish("aT1 loss (time-out)", 400);
	}

	// ---------------------------------------------------------------- aT 5
	@Test
	public void at5() {
		start(6);
		reset();
		while (!(s.canStart && s.entities[0][1] > 92 && s.entities[0][1] + 16 < 132) && frame < 400)
			step();
		press(key(Canvas.FIRE));
		finish("aT5 win (fire with row 0 in the catcher)", 400);
		start(6);
		reset();
		while (!(s.canStart && s.entities[0][1] > 150) && frame < 400)
			step();
		press(key(Canvas.FIRE));
		finish("aT5 loss (fire too early)", 400);
		start(6);
		reset();
		finish("aT5 loss (time-out)", 400);
	}

	// ---------------------------------------------------------------- aT 12
	@Test
	public void at12() {
		start(7);
		reset();
		int t = s.entities[5][8];
		System.out.println("  target row " + t);
		int guard = 0;
		while (result == null && !BattleScene.finished && guard++ < 200) {
			int bx = s.entities[5][1], by = s.entities[5][2];
			int ix = s.entities[t][1], iy = s.entities[t][2];
			if (ix <= bx)
				press(key(Canvas.LEFT));
			else if (ix + 36 >= bx + 60)
				press(key(Canvas.RIGHT));
			else if (iy <= by)
				press(key(Canvas.UP));
			else if (iy + 18 >= by + 44)
				press(key(Canvas.DOWN));
			else
				step();
		}
		finish("aT12 win (box onto the frame-38 item)", 400);
		start(7);
		reset();
		finish("aT12 loss (time-out)", 400);
	}

	// ---------------------------------------------------------------- whole stage through the game's own flow
	/** One winning input (or one frame) for the current level. */
	void policy() {
		int[][] e = s.entities;
		switch (BattleScene.actionType) {
		case 2:
			if (!BattleScene.attacking && e[3][1] > 104 && e[3][1] + 16 < 152) { press(key(Canvas.FIRE)); return; }
			break;
		case 4:
			if (!s.locked && e[0][11] > 10) { press(dirKey(h, e[4][0])); return; }
			break;
		case 40:
			if (!BattleScene.attacking && e[8][9] != 5) {
				for (int i = 0; i < 5; i++)
					if (e[i][3] != 45 + i) {
						if (e[6][4] < i) press(key(Canvas.RIGHT));
						else if (e[6][4] > i) press(key(Canvas.LEFT));
						else press(key(Canvas.FIRE));
						return;
					}
			}
			break;
		case 41:
			if (!BattleScene.attacking && e[0][1] <= 124 && e[0][1] > 112) { press(key(Canvas.FIRE)); return; }
			break;
		case 46:
			if ((s.bonusPoints == 1 && e[3][3] == 70) || (s.bonusPoints == 2 && s.barHeight >= 10 && s.barHeight <= 14)) { press(key(Canvas.FIRE)); return; }
			break;
		case 1:
			if (!BattleScene.attacking && e[4][1] > 100 && e[4][1] + 16 < 148) { press(key(Canvas.FIRE)); return; }
			break;
		case 5:
			if (!BattleScene.attacking && s.canStart && e[0][1] > 92 && e[0][1] + 16 < 132) { press(key(Canvas.FIRE)); return; }
			break;
		case 12:
			if (!BattleScene.finished) {
				int t = e[5][8];
				if (e[t][1] <= e[5][1]) { press(key(Canvas.LEFT)); return; }
				if (e[t][1] + 36 >= e[5][1] + 60) { press(key(Canvas.RIGHT)); return; }
				if (e[t][2] <= e[5][2]) { press(key(Canvas.UP)); return; }
				if (e[t][2] + 18 >= e[5][2] + 44) { press(key(Canvas.DOWN)); return; }
			}
			break;
		}
		step();
	}

	@Test
	public void wholeStage() {
		start(0); // makes the host (and the viewport); then start the stage as the game does
		BattleScene.stage = 0;
		BattleScene.attempts = 5;
		s.resetState();
		BattleScene.easyMode = true;
		BattleScene.levelIndex = 0;
		h.loadProgress = h.tierTable.length - 5;
		h.pageState = 13;
		p.frames(1);
		System.out.println("  after state 13: page " + h.pageState + " order " + java.util.Arrays.toString(BattleScene.indexTable));
		int played = 0;
		for (int f = 0; f < 20000 && BattleScene.stage == 0 && played < 8; f++) {
			if (h.pageState == 17) {
				if (h.frameCounter > 5) p.fire(); else p.frames(1);
				if (h.pageState == 15) { reset(); System.out.println("  level " + BattleScene.levelIndex + " slot " + BattleScene.indexTable[BattleScene.levelIndex] + " aT " + BattleScene.actionType); }
			} else if (h.pageState == 15 && result == null) {
				policy();
				if (result != null) { played++; System.out.println("RESULT flow aT " + BattleScene.actionType + " won=" + result); }
			} else if (h.pageState == 15) {
				p.frames(1);
			} else {
				System.out.println("  page " + h.pageState);
				break;
			}
		}
		System.out.println("  end: stage " + BattleScene.stage + " levelIndex " + BattleScene.levelIndex + " attempts " + BattleScene.attempts + " page " + h.pageState + " played " + played);
	}
}
