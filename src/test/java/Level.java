import javax.microedition.lcdui.Canvas;

/**
 * Test helper: builds one level of a stage through state 13, as the game does (stages past 0 are
 * reached only this way in the trial), then plays it frame by frame and records how it ended.
 */
public class Level {
	// One host for every level: the map view is made once, on the first stage build.
	static Play p;
	static GameHost h;
	static BattleScene s;

	int frame;
	Boolean result;

	/** The game at its main menu. */
	static Level menu() {
		if (p == null) {
			p = new Play().toMenu();
			h = p.host;
			s = h.logic;
		}
		// Resets the shared host to the main menu with the first item selected, wherever the last
		// test left it.
		h.pageState = 3;
		h.cursorIndex = 0;
		return new Level();
	}

	/** Builds slot `slot` of `stage`, rebuilding until the stage's shuffle puts it at that index. */
	static Level start(int stage, int slot) {
		menu();
		// Each build shuffles roundOrder; only a build that keeps the slot at its own index and
		// reaches page 15 is used.
		for (int t = 0; t < 500; t++) {
			BattleScene.stage = stage;
			BattleScene.attempts = 5;
			s.resetState();
			BattleScene.levelIndex = slot;
			h.introStep = 0;
			h.pageState = 13;
			p.frames(1);
			if (BattleScene.roundOrder[slot] == slot && h.pageState == 15) {
				return new Level();
			}
		}
		throw new IllegalStateException("slot " + slot + " of stage " + stage + " did not start");
	}

	int[][] e() {
		return s.entities;
	}

	/** One frame; the first time levelEnded turns true, finished is the result. */
	boolean step() {
		p.frames(1);
		frame++;
		// Later frames never overwrite the result, so it keeps the first outcome.
		if (result == null && BattleScene.levelEnded) {
			result = Boolean.valueOf(BattleScene.finished);
		}
		return result != null;
	}

	void press(int gameAction) {
		key(h.getKeyCode(gameAction));
	}

	void key(int keyCode) {
		h.keyPressed(keyCode);
		step();
		h.keyReleased(keyCode);
		step();
	}

	void fire() {
		press(Canvas.FIRE);
	}

	/** Steps until the level ends or max frames have passed; true if it was won. */
	boolean end(int max) {
		while (result == null && frame < max) {
			step();
		}
		if (result == null) {
			throw new IllegalStateException("level did not end in " + max + " frames");
		}
		return result.booleanValue();
	}
}
