import java.util.Random;

public class BattleScene implements LevelData {
	private static final int MOVE_SHOT = 8;

	private static final int HIT_NONE = 39;

	private static final int HIT_STRIKE = 40;

	private static final int SEG_SPEED = 8;

	private static final int ATTACK_FRAME_MAIN = 22;

	private static final int RNG_MIN = 35;

	private static final int RNG_MAX = 130;

	private static final int FOCUS_PERIOD = 20;

	private static final int BOLT_DIST = 10;

	private static final int HIT_MARGIN = 3;

	private static final int LOAD_TICKS = 20;

	private static final int CONNECT_MARGIN = 15;

	private static final int STRIKE_ON_BODY = 8;

	private static final int STRIKE_OFF_BODY = 6;

	private static final int BASE_HEIGHT = 21;

	private static final int ATTACK_SFX = 8192;

	public GameHost host;

	public static int offsetX = 0;

	public static int stage = 0;

	public static int levelIndex = 0;

	private Random random;

	public int[][] entities;

	public static boolean finished = false;

	public static boolean attacking = false;

	public static boolean levelEnded = false;

	public static int difficulty = 1;

	public static int[] indexTable = new int[BattleScene.levelCounts[0][0]];

	public int soundPos;

	private int phaseTicks;

	public short[][] spriteWidths;

	public short[][] heights;

	/**
	 * Moves entities left or right within the screen margins, places and animates the type-1
	 * entities, then tests entity 1 against the body of entity 0; entities 0 to 2 must exist.
	 */
	public void updateEntities(boolean _left, boolean _right, int dir) {
		int bodyIndex, bodyWidth, bodyHeight;
		int shotIndex, shotWidth, shotHeight;
		int speed = SEG_SPEED;

		// Field 5 of entity 0 restarts the phase counter once, so the timing below starts from the
		// first call after it is cleared.
		if (entities[0][5] == 0) {
			phaseTicks = 0;
			entities[0][5] = 1;
		}

		phaseTicks++;

		// Sprite tables are indexed relative to the level's first frame id, so entity frame 39
		// with a base of 30 reads column 9.
		bodyIndex = entities[0][3]
				- LevelData.levelTable[stage][indexTable[levelIndex]][0];
		bodyWidth = spriteWidths[stage + 2][bodyIndex];
		bodyHeight = heights[stage + 2][bodyIndex];

		shotIndex = entities[1][3]
				- LevelData.levelTable[stage][indexTable[levelIndex]][0];
		shotWidth = spriteWidths[stage + 2][shotIndex];
		shotHeight = heights[stage + 2][shotIndex];

		for (int i = 0; i < entities.length; i++) {
			if (entities[i][7] == 0 && entities[i][0] != -10) {
				if (_left) {
					if (entities[i][1] > 0 + offsetX + 32) {
						entities[i][1] -= speed;
					}
					if (entities[i][1] < 0 + offsetX + 32) {
						entities[i][1] = 0 + offsetX + 32;
					}
				} else if (_right) {
					if (entities[i][1] + bodyWidth < 240
							+ offsetX - 32) {
						entities[i][1] += speed;
					}
					System.out.println("X_POS  "+speed);
					// The right limit keeps the body's right edge 32 pixels in from the screen
					// edge plus HIT_MARGIN; with width 40 the x clamps to 240 + offsetX - 5.
					if (entities[i][1] + bodyWidth > 240
							+ offsetX
							- (bodyWidth - HIT_MARGIN - 32)) {
						entities[i][1] = 240 + offsetX
								- (bodyWidth - HIT_MARGIN - 32);
					}

				}
			}

			if (entities[i][7] == 1) {
				// place the entity at a random horizontal position once
				if (entities[i][11] == 0) {
					int ranX = 0;
					// Math.abs of Integer.MIN_VALUE stays negative, so ranX can be negative and
					// then clamps to RNG_MIN like any small value.
					ranX = Math.abs(random.nextInt()) % 240;
					if (ranX < RNG_MIN) {
						entities[i][1] = offsetX + RNG_MIN;
					} else if (ranX > RNG_MAX) {
						entities[i][1] = offsetX + RNG_MAX;
					} else {
						entities[i][1] = offsetX + ranX;
					}
				}

				// For the first 20 ticks the entity faces -1, then alternates every other tick for
				// 20 more, and after tick 40 it faces 1 and moves down each tick by 8 plus
				// difficulty.
				if (phaseTicks < FOCUS_PERIOD) {
					entities[i][4] = -1;
				} else if (phaseTicks >= FOCUS_PERIOD
						&& phaseTicks < FOCUS_PERIOD
								+ LOAD_TICKS) {
					// tickEvery shares soundPos with any other caller, so the alternation phase
					// depends on those calls too.
					if (tickEvery(2)) {
						entities[i][4] = -1;
					} else {
						entities[i][4] = 1;
					}
				} else {
					entities[i][4] = 1;
					entities[i][2] += STRIKE_ON_BODY + difficulty;
				}
				entities[i][11] = 1;
			}
		}

		{
			int colXShift = 16;
			int colExt = CONNECT_MARGIN;
			
			int BX = entities[1][1] + 11;
			int HX = entities[0][1] + 18;

			// Hits only count while entity 0 shows frame HIT_NONE, so one strike cannot trigger
			// twice before the frame is reset.
			if (BX <= HX + colXShift / 2
					&& BX >= HX - colXShift / 2
					&& entities[1][2] >= entities[0][2]
							- shotHeight
					&& entities[1][2] <= entities[0][2]
							- colExt
					&& entities[0][3] == HIT_NONE) {
				// shot hits the centre of the body
				((GameScreen) host).hostVibrate(0, ATTACK_SFX, ATTACK_FRAME_MAIN);
				entities[0][8] = 5;
				entities[0][3] = HIT_STRIKE;
				entities[0][2] -= BASE_HEIGHT;

				entities[2][4] = 1;
				entities[2][1] = entities[0][1] - MOVE_SHOT;
				entities[2][2] = entities[0][2] - HIT_STRIKE/ 2;
				attacking = true;
			} else if (entities[1][2] >= entities[0][2]
							 - shotHeight
							 && entities[1][2] <= entities[0][2]
									 - colExt
									 && entities[0][3] == HIT_NONE) {
				// shot at body height: deflect to the side it came from
				if (BX < HX
						&& BX > HX - 15) {
					((GameScreen) host).hostVibrate(0, ATTACK_SFX, ATTACK_FRAME_MAIN);
					entities[1][1] -= shotWidth;
					entities[1][2] += shotHeight;
					entities[0][8] = STRIKE_OFF_BODY;
					entities[0][3] = HIT_STRIKE;
				} else if (BX > HX
						&& BX < HX + 15) {
					((GameScreen) host).hostVibrate(0, ATTACK_SFX, ATTACK_FRAME_MAIN);
					entities[1][1] += shotWidth;
					entities[1][2] += shotHeight;
					entities[0][8] = 7;
					entities[0][3] = HIT_STRIKE;
				} else {
					((GameScreen) host).hostVibrate(0, ATTACK_SFX, ATTACK_FRAME_MAIN);
					entities[0][3] = HIT_NONE;
				}

				attacking = true;
			}
		}
	}

	/**
	 * Moves the shot by the direction recorded in field 8 of entity 0: 5 sends it up, 6 and 7 send
	 * it down and to the side, anything else straight down.
	 */
	public void advanceShot() {
		entities[2][4] = -1;

		if (entities[0][8] == 5) {
			entities[1][2] -= BOLT_DIST;
		} else if (entities[0][8] == STRIKE_OFF_BODY) {
			entities[1][1] -= 4;
			entities[1][2] += BOLT_DIST;
		} else if (entities[0][8] == STRIKE_OFF_BODY + 1) {
			entities[1][1] += 4;
			entities[1][2] += BOLT_DIST;
		} else {
			entities[1][2] += BOLT_DIST;
		}

		// shot left the screen at the bottom or the top
		if (entities[1][2] > 320) {
			host.gameState = 0;
			levelEnded = true;
			finished = false;
		} else if (entities[1][2] < 0) {
			host.gameState = 0;
			levelEnded = true;
			finished = true;
		}
	}

	public boolean tickEvery(int period) {
		soundPos++;
		if (soundPos % period == 0)
			return true;
		return false;
	}

}
