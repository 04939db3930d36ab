import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

public class BattleScene implements LevelData {

	public SpriteFrame[][] frames;
	public GameHost host;
	public GameMidlet midlet;
	public int[] pickOrder = new int[5];
	public int[] keyCodes = { 38, 37, 36, 34, 35 };
	public static int offsetX = 0;
	public static int offsetY = 0;
	public static int cameraX = 0;
	public static int cameraY = 0;
	public static int stage = 0;
	public static int attempts = 5;
	public static int maxStage = 0;
	public static boolean easyMode = false;
	public static int levelIndex = 0;
	public static int actionType = 0;
	public int score;
	public int[][] entities;
	public static boolean finished = false;
	public static boolean attacking = false;
	public static boolean levelEnded = false;
	public static boolean inputLocked = false;
	public static int difficulty = 1;
	public static int[][] stageTable = { { 3, 4, 1 }, { 3, 7, 1 }, { 3, 5, 1 }, { 5, 2, 1 }, { 5, 5, 1 } };
	public static int[] indexTable = new int[BattleScene.stageTable[0][0]];
	public static int[] cellMarks = new int[BattleScene.stageTable[0][0]];
	public int shotTimer;
	public int shotCount;
	public int phase2;
	public int[] barXs;
	public boolean barsMoving;
	public int blinkTimer;
	public int animFrame;
	public int hintCount;
	public boolean animating;
	public int flashCounter;
	public int combo;
	public int flashStep;
	public int cycleLength;
	public int direction;
	public boolean locked;
	public boolean bonusReady;
	public boolean frozen;
	public boolean canStart;
	public int clearRow;
	public int actionKind;
	public int bonus;
	public int dropTimer;
	public int dropOffset;
	public int phaseCount;
	public int timeB;
	public int attempts2;
	public int bonusPoints;
	public int extraLife;
	public int barHeight;
	public int pushState;
	public int heroStep;
	public int holdTimer;
	public boolean canHold;
	public boolean blinking2;
	public int pressCount;
	public int focusRow;
	public int lastCode;
	public int scaledValue;
	public int randomStep;
	public int aimBaseX;
	public int aimAngle;
	public int ballX;
	public int ballY;
	public int ballDX;
	public int ballDY;
	public boolean ballHit;
	public boolean gameLost;
	public boolean cursorLocked;
	public int ended;
	public int lockDelay;
	public int chargeLevel;
	public int charge;
	public byte chain;
	public int radius;
	public int fallSpeed;
	public int creditsTimer;
	public boolean caught;
	public static int heroRow = 0;
	public int lastDirection3;
	public boolean levelSelected;
	public int bonus4;
	public byte highlightColumn;
	public boolean cursorVisible;
	public boolean cursorBlink;
	public int selectedColumn;
	public byte stepState;
	public boolean doubleSpeed;
	public int hintTimer;
	public int hintIndex;
	public int baseX;
	public int baseY;
	public boolean hintShown;
	public boolean musicPlaying;
	public boolean levelUp;
	public boolean finished2;
	public int[] itemIndices;
	public int[] keyReleaseCounts;
	public int[] cardValues;
	public int[][] positions;
	public int[][] obstaclePositions;
	public int[] numbers;
	public boolean loadingDone;
	public int pointsEarned;
	public int bonus2;
	public int answeredCount;
	public int bonus3;
	public int bestTime;
	public int bestScore;
	public int bestLevel;
	public int cursorSlot;
	public short[][] headsConfig;

	// Stores the line through both points as slope and intercept, scaled by 1000
	private void setLine(int startX, int startY, int endX, int endY) {
		// A vertical or horizontal line would make dx or dy zero; nudging the start by one keeps
		// the slope division below defined.
		if (startX == endX) {
			startX++;
		}
		if (startY == endY) {
			startY++;
		}
		baseX = startX;
		baseY = startY;
		int dx = endX - startX;
		int dy = endY - startY;
		// Slope times 1000 in integer math, e.g. start (10,20) to end (30,60) gives 40*1000/20 =
		// 2000, and the intercept is 20 - 2000*10/1000 = 0.
		hintTimer = (dy * 1000) / dx;
		hintIndex = startY - (hintTimer * startX) / 1000;
		// Records whether x or y changes faster, and flips the sign of entities[1][9] when travel
		// along that axis is negative.
		if (this.abs(dx) > this.abs(dy)) {
			hintShown = true;
			if (dx < 0) {
				entities[1][9] = -entities[1][9];
			}
		} else {
			hintShown = false;
			if (dy < 0) {
				entities[1][9] = -entities[1][9];
			}
		}
	}

	private int abs(int value) {
		if (value < 0) {
			return -value;
		}
		return value;
	}

	/**
	 * Mode 0 needs box 1 strictly inside box 2 horizontally and overlapping vertically; 1 checks
	 * only horizontal containment, 2 only vertical overlap, 3 only vertical containment, 4 full
	 * containment on both axes. Any other mode returns false.
	 */
	public boolean checkOverlap(int cx1, int cw1, int cy1, int ch1, int cx2, int cw2, int cy2, int ch2, int mode) {

		switch (mode) {
			case 0:
				if (cx1 > cx2 && cx1 + cw1 < cx2 + cw2 && cy1 + ch1 > cy2 && cy2 + ch2 > cy1) {
					return true;
				}
				break;
			case 1:
				if (cx1 > cx2 && cx1 + cw1 < cx2 + cw2) {
					return true;
				}
				break;
			case 2:
				if (cy1 + ch1 > cy2 && cy2 + ch2 > cy1) {
					return true;
				}
				break;
			case 3:
				if (cy1 > cy2 && cy1 + ch1 < cy2 + ch2) {
					return true;
				}
				break;
			case 4:
				if (cy1 > cy2 && cy1 + ch1 < cy2 + ch2 && cx2 < cx1 && cx2 + cw2 > cx1 + cw1) {
					return true;
				}
				break;
		}
		return false;
	}

	public final int tileIndex(int x, int y)

	{
		// Only the low 11 bits of the tile value are the index; the bits above are masked off.
		return host.map.getTile(x, y) & 0x7ff;
	}

	/**
	 * Drops sprite sets 2 to 7 so they can be reloaded later; slots 0, 1 and any above 7 are kept.
	 */
	public void releaseSprites() {
		for (int i = 2; i <= 7; i++) {
			if (i > 1 || i < 8) {
				frames[i] = null;
			}
		}
		System.gc();
	}

	public void nextRound() {
		resetState();

		if (attempts > 0) {
			// A stage has stageTable[stage][0] + stageTable[stage][1] rounds; t is one past that,
			// so levelIndex == t - 1 is the last regular round.
			int t = stageTable[stage][0] + stageTable[stage][1] + 1;

			// While replaying failed rounds, levelIndex is set by the replay search rather than
			// advanced.
			if (!finished2) {
				levelIndex++;
			}

			if (levelIndex == t - 1) {
				finished2 = true;
			}

			if (levelIndex < t) {
				// Each pass replays at most one marked round and clears its mark, so the replay
				// loop ends once no marks remain.
				if (finished2) {
					int v = 0;

					// replay the first round that was marked as failed
					for (int i = 0; i < t - 1; i++) {
						if (cellMarks[i] != -1) {
							v = 1;
							indexTable[i] = cellMarks[i];
							levelIndex = i;
							cellMarks[i] = -1;

							break;
						}
					}

					// No failed rounds left, so the index is pushed to the last round and replay
					// mode ends.
					if (v == 0) {
						levelIndex = t - 1;
						finished2 = false;
					}
				}

				actionType = LevelData.actionTable[stage][indexTable[levelIndex]];
				GameHost.action = actionType;
				loadStage(indexTable[levelIndex]);

				if (loadingDone) {
					requestRepaint();

					loadingDone = false;
				}

				setupEntities();
				loadStageResources();
				// Offsets are in pixels and tiles are 8 pixels wide, so shifting by 3 gives the
				// tile origin.
				host.map.setOrigin(offsetX >> 3, offsetY >> 3);
				host.setMode(0);
				host.nextState = 15;
			} else if (stage < 4) {
				stage++;

				if (maxStage < stage) {
					maxStage++;
					levelUp = true;
				}

				musicPlaying = true;
				this.transferState((byte) 1);
				levelIndex = 0;

				// Easy mode restores five attempts per stage; otherwise only one is allowed.
				if (easyMode) {
					attempts = 5;
				} else {
					attempts = 1;
				}
			} else {
				stage++;

				if (maxStage < stage) {
					maxStage++;
				}

				// Score is bonus3 minus 100 for each answered round that earned no bonus2, clamped
				// at 0; e.g. 7 answered, 5 bonus, bonus3 900 gives 700.
				score = (answeredCount - bonus2) * -100 + bonus3 > 0 ? (answeredCount - bonus2) * -100 + bonus3 : 0;
				this.transferState((byte) 1);
			}
		}

		host.postEvent(1001);
	}

	public void setupEntities() {
		initEffectQueue();
		this.host.map.setLayer(-1, false);

		if (actionType == 10) {
			// copy the visible tiles three times to the right
			for (int i = 1; i <= 3; i++) {
				// The view is 256 by 128 pixels, 32 by 16 tiles, so each copy lands 32 columns
				// further right; copying stops at the map's last column.
				for (int x = cameraX >> 3; x < cameraX + 256 >> 3; x++) {
					for (int y = cameraY >> 3; y < cameraY + 128 >> 3; y++) {
						if (x + 32 * i <= this.host.map.getColumns() - 1) {
							int obj = host.map.getTile(x, y);
							this.host.map.setTile(x + 32 * i, y, obj);
						} else {
							break;
						}
					}
				}
			}

			// Signals nextRound to repaint once after the map was changed.
			loadingDone = true;
		}

		if (actionType == 9) {

			scaledValue = getScaledValue();
			entities[0][6] = randomInRange(3, 8) * 10;
			randomStep = randomInRange(1, 3);
		} else if (actionType == 12) {
			// Shuffles the five key codes; entities[5][8] remembers which slot got the first key
			// code.
			pickOrder = randomDistinctInRange(0, 5);

			for (int i = 0; i < 5; i++) {
				entities[i][3] = keyCodes[pickOrder[i]];

				if (entities[i][3] == keyCodes[0]) {
					entities[5][8] = i;
				}
			}
		} else if (actionType == 16) {
			itemIndices = randomDistinctInRange(0, 5);
			for (int i = 0; i < 5; i++) {
				entities[1 + i][1] = offsetX + LevelData.pickOffsets[itemIndices[i]];
			}
			entities[0][4] = cursorSlot;

			return;
		} else if (actionType == 19) {

			entities[0][5] = randomInRange(8, 20);
			// Holds count + 2 points, and both rows are filled from distinct draws of size 30, so
			// count stays within 8 to 19.
			positions = new int[2][entities[0][5] + 2];
			positions[0] = randomDistinctInRange(3, 30);
			positions[1] = randomDistinctInRange(4, 30);

			for (int i = 0; i < entities[0][5] + 2; i++) {

				positions[0][i] *= 10;
				positions[0][i] += offsetX + 32;
				// Small y values are spaced 10 pixels apart, larger ones only 4, keeping the
				// points inside the field.
				if (positions[1][i] < 12) {
					positions[1][i] *= 10;
				} else {
					positions[1][i] *= 4;
				}
				positions[1][i] += offsetY + 56;
			}
		} else if (actionType == 25) {
			keyReleaseCounts = randomDistinctInRange(0, 7);
			int limit = randomInRange(2, 6);
			// Slots 2 to limit+1 get sprite 72 and the rest 71; entities[0][6] holds how many got
			// 71.
			entities[0][6] = (7 - limit);
			for (int i = 2; i <= 8; i++) {

				if (i <= limit + 1) {
					entities[i][3] = 72;
					entities[i][4] = -1;
				} else {
					entities[i][3] = 71;
					entities[i][4] = -1;
				}
			}
		} else if (actionType == 14) {

			host.map.setLayer(3, false);
			int index = (LevelData.stageSlots[stage][indexTable[levelIndex]][0] % 10) + 1;

			// Sprite set is loaded on demand before its frame 33 is drawn into the map.
			if (frames[index] == null) {
				setupStage(index - 1, 7171);
			}
			host.map.drawTile(frames[index][33], 224, 83 + cameraY, 0);
			host.map.drawTile(frames[index][33], 364, 83 + cameraY, 0);
			host.map.drawTile(frames[index][33], 504, 83 + cameraY, 0);
		} else if (actionType == 31) {
			obstaclePositions = new int[5][3];

			obstaclePositions = LevelData.obstaclePositions;

			host.map.setLayer(5, false);

			int key = (LevelData.stageSlots[stage][indexTable[levelIndex]][0] % 10) + 1;

			host.map.drawTile(frames[key][5], obstaclePositions[0][0], obstaclePositions[0][1], 0);
			host.map.drawTile(frames[key][4], obstaclePositions[1][0], obstaclePositions[1][1], 0);
			host.map.drawTile(frames[key][4], obstaclePositions[2][0], obstaclePositions[2][1], 0);
			host.map.drawTile(frames[key][4], obstaclePositions[3][0], obstaclePositions[3][1], 0);
			host.map.drawTile(frames[key][4], obstaclePositions[4][0], obstaclePositions[4][1], 0);
		} else if (actionType == 40) {
			if (difficulty == 1) {
				((GameCanvas) host).setValue(1, 4096, 12);
				((GameCanvas) host).setValue(2, 4096, 12);
				entities[1][3] = 57;
				entities[2][3] = 57;
			}
		} else if (actionType == 45) {
			cardValues = randomDistinctInRange(0, 10);
			for (int i = 0; i < cardValues.length; i++) {

				switch (cardValues[i]) {
					case 0:
					case 1:
						entities[i + 10][3] = 50;
						break;
					case 2:
					case 3:
						entities[i + 10][3] = 51;
						break;
					case 4:
					case 5:
						entities[i + 10][3] = 52;
						break;
					case 6:
					case 7:
						entities[i + 10][3] = 53;
						break;
					case 8:
					case 9:
						entities[i + 10][3] = 54;
						break;
					default:
						break;
				}
			}
		} else if (actionType == 42) {
			// One slot sel keeps a freely chosen tens digit; other single-digit numbers get a tens
			// digit of 2 to 7 added.
			short sel = randomBetween(4, 8);
			numbers = randomDistinctInRange(0, 9);

			for (int i = 0; i < numbers.length; i++) {
				numbers[i] = (numbers[i] + 1);
				short val = randomBetween(2, 8);
				if (i != sel && numbers[i] < 10) {
					numbers[i] += (val * 10);
				}
			}
			numbers[sel] += randomBetween(0, 8) * 10;
			((GameCanvas) host).setValue(3, 8192, 50 + (numbers[sel] / 10));
			entities[3][3] = 108 + (numbers[sel] / 10);

			((GameCanvas) host).setValue(4, 8192, 50 + (numbers[sel] % 10));
			entities[4][3] = 108 + (numbers[sel] % 10);

			// The tens digit for the first two numbers is shown only when the number exceeds 10.
			if (numbers[0] > 10) {

				((GameCanvas) host).setValue(7, 8192, 50 + numbers[0] / 10);
				entities[7][3] = 108 + numbers[0] / 10;
			}

			((GameCanvas) host).setValue(6, 8192, 50 + (numbers[0] % 10));
			entities[6][3] = 108 + (numbers[0] % 10);

			if (numbers[1] > 10) {
				((GameCanvas) host).setValue(10, 8192, 50 + (numbers[1] / 10));
				entities[10][3] = 108 + (numbers[1] / 10);
			}

			((GameCanvas) host).setValue(9, 8192, 50 + (numbers[1] % 10));
			entities[9][3] = 108 + (numbers[1] % 10);
		} else if (actionType == 30) {
			aimBaseX = randomBetween(75, 115);

			// aimBaseX in 75 to 114 makes aimAngle 66 to 105; the chain below picks one sprite per
			// angle band.
			aimAngle = 180 - aimBaseX;

			if (aimAngle >= 126) {
				entities[0][3] = 86;
			} else if (aimAngle > 117) {
				entities[0][3] = 87;
			} else if (aimAngle > 108) {
				entities[0][3] = 88;
			} else if (aimAngle > 99) {
				entities[0][3] = 89;
			} else if (aimAngle > 81 && aimAngle <= 99) {
				entities[0][3] = 90;
			} else if (aimAngle > 72) {
				entities[0][3] = 91;
			} else if (aimAngle > 63) {
				entities[0][3] = 92;
			} else if (aimAngle > 54) {
				entities[0][3] = 93;
			} else if (aimAngle >= 45) {
				entities[0][3] = 94;
			}

			ballX = entities[0][1] + 11 + rotateX(128, aimAngle);
			ballY = entities[0][2] + rotateY(128, aimAngle);
		} else if (actionType == 6) {
			int enemy = 1;

			short orbitSpriteWidth = headsConfig[(stage + 2)][entities[entities[enemy][0]][3]
					- stageShifts[stage][indexTable[levelIndex]][0]];
			short heroSpriteWidth = headsConfig[(stage + 2)][entities[enemy][3]
					- stageShifts[stage][indexTable[levelIndex]][0]];
			entities[entities[enemy][0]][1] = randomInRange(32, 170 - orbitSpriteWidth - 32) + offsetX;
			entities[enemy][1] = randomInRange(52, 160 - heroSpriteWidth - 32) + offsetX;

			// When the target lies left of the hero the facing flips to -1 and the side sprite
			// changes.
			if (entities[entities[enemy][0]][1] < entities[enemy][1]) {
				direction = -1;
				entities[3][3] = 69;
			}

			entities[3][1] = direction == 1 ? entities[enemy][1] - 13 : entities[enemy][1] + 5;
			entities[3][2] = entities[enemy][2] - 40;

			int startX = entities[enemy][1] + 9;
			int startY = entities[enemy][2] + 7;
			int endX = entities[entities[enemy][0]][1] + 14;
			int endY = entities[entities[enemy][0]][2] + 6;

			int entityDistance = this.distanceSquared(startX, startY, endX, endY);

			// find the angle that points from the start to the target
			for (int angle = 0; angle < 360; angle++) {
				int x = startX + (entityDistance * this.sine(angle)) / 10000;
				int y = startY + (entityDistance * this.cosine(angle)) / 10000;

				if (this.abs(x - endX) < 3 && this.abs(y - endY) < 3) {
					entities[enemy][5] = angle + 10;
					break;
				}
			}
			// Higher difficulty shortens the reach by 15 pixels per level so the swing stops short
			// of the target.
			radius = entityDistance - (15 * difficulty);
			entities[enemy][6] = startX + (radius * this.sine(entities[enemy][5])) / 10000;
			entities[enemy][8] = startY + (radius * this.cosine(entities[enemy][5])) / 10000;
			int finX = entities[enemy][6];
			int finY = entities[enemy][8];

			entities[enemy][12]++;
		} else if (actionType == 32) {

			int enemy = 1;

			short orbitSpriteWidth = headsConfig[(stage + 2)][entities[entities[enemy][0]][3]
					- stageShifts[stage][indexTable[levelIndex]][0]];
			short heroSpriteWidth = headsConfig[(stage + 2)][entities[enemy][3]
					- stageShifts[stage][indexTable[levelIndex]][0]];
			entities[entities[enemy][0]][1] = randomInRange(32, 170 - orbitSpriteWidth - 32) + offsetX;
			entities[enemy][1] = randomInRange(52, 160 - heroSpriteWidth - 32) + offsetX;

			if (entities[entities[enemy][0]][1] < entities[enemy][1]) {
				direction = -1;
				entities[2][3] = 18;
			}

			int startX = entities[enemy][1] + 9;
			int startY = entities[enemy][2] + 7;

			entities[2][1] = direction == 1 ? entities[enemy][1] - 13 : entities[enemy][1] + 5;
			entities[2][2] = entities[enemy][2] - 40;

			int endX = entities[entities[enemy][0]][1] + 14;
			int endY = entities[entities[enemy][0]][2] + 6;

			int entityDistance = this.distanceSquared(startX, startY, endX, endY);

			for (int angle = 0; angle < 360; angle++) {
				int x = startX + (entityDistance * this.sine(angle)) / 10000;
				int y = startY + (entityDistance * this.cosine(angle)) / 10000;

				if (this.abs(x - endX) < 3 && this.abs(y - endY) < 3) {
					entities[enemy][5] = angle + 10;
					break;
				}
			}
			radius = entityDistance - (15 * difficulty);
			entities[enemy][6] = startX + (radius * this.sine(entities[enemy][5])) / 10000;
			entities[enemy][8] = startY + (radius * this.cosine(entities[enemy][5])) / 10000;
			int finX = entities[enemy][6];
			int finY = entities[enemy][8];

		}

	}

	public void resetState() {
		this.canStart = false;
		this.host.pending = 0;
		this.cursorSlot = 0;

		attacking = false;
		levelEnded = false;

		inputLocked = false;

		pointsEarned = 0;
		lockDelay = 0;
		charge = 0;
		chargeLevel = 0;
		chain = 0;
		shotCount = 0;
		// Starts negative so the first shot waits ten ticks.
		shotTimer = -10;
		fallSpeed = 0;
		// The earlier assignment of 0 is overridden; chain starts at -1.
		chain = -1;
		cycleLength = 2;
		phaseCount = 0;
		direction = 1;
		attempts2 = 0;
		lastCode = -1;
		lastDirection3 = -1;
		this.pressCount = 0;
		this.focusRow = 0;

		this.highlightColumn = 0;
		this.selectedColumn = 0;

		this.cursorVisible = false;
		this.cursorBlink = false;

		this.cursorLocked = false;

		this.ended = 0;

		this.stepState = 0;

		this.blinkTimer = 0;

		// Bars start off screen to the left, 124 pixels apart.
		this.barXs = new int[] { -104, -228, -352 };

		this.barsMoving = false;

		this.animFrame = 0;

		this.hintCount = 0;

		this.holdTimer = 0;

		this.canHold = false;

		this.blinking2 = true;

		this.levelSelected = false;

		this.dropTimer = -1;

		this.dropOffset = 0;

		this.actionKind = -1;

		this.bonus = 0;
		this.clearRow = 0;
		this.caught = false;
		this.creditsTimer = 0;

		heroRow = -40;
		this.bonus4 = 0;
		flashCounter = 0;
		animating = false;
		this.combo = 0;
		flashStep = 1;
		pushState = 0;
		heroStep = 0;
		doubleSpeed = false;
		timeB = 0;

		aimBaseX = 90;
		// 90 means straight ahead.
		aimAngle = 180 - aimBaseX;

		ballX = 0;
		ballY = 0;
		ballDX = 0;
		ballDY = 0;
		ballHit = false;
		gameLost = false;

		locked = false;
		bonusReady = false;
		frozen = false;
		phase2 = 0;
		bonusPoints = 0;
		barHeight = 0;
		extraLife = 0;
	}

	public void finishAttempt() {
		pointsEarned++;
		// Runs only on the sixth call; earlier calls just count up.
		if (this.pointsEarned > 5) {
			if (GameMidlet.gameMode == 1) {
				this.midlet.saveProgress();
			}
			log("success   " + finished);
			if (!finished) {
				attempts--;
				// remember the failed round so it can be replayed later
				cellMarks[levelIndex] = indexTable[levelIndex];

				if (levelIndex == indexTable.length - 1) {
					finished2 = true;
				}
			} else {
				// Faster answers earn more: bonus3 grows by 360 minus the cursorSlot value.
				this.bonus3 += (360 - cursorSlot);

				bonus2++;
				this.bestTime++;
			}

			answeredCount++;
			pointsEarned = 0;
			if (GameMidlet.gameMode == 1) {
				this.midlet.reportProgress(2 + stage + (finished ? 6 : 12));
			}

			// nextRound runs before the result flag is posted, so the event carries this round's
			// outcome.
			nextRound();

			((GameCanvas) this.host).clearMask(10240);

			((GameCanvas) this.host).setValue(1001, 10240, finished ? 0 : 1);
			this.host.flush();
			this.bestScore++;
			// Every third round reports progress on a background timer after half a second;
			// failures there are only printed.
			if (this.bestScore % 3 == 0) {
				try {
					new Timer().schedule(new TimerTask() {
						public void run() {
							try {
								Progress.update(actionType * 100 / 36, 1, actionType);
							} catch (Throwable e) {
								System.out.println("Error in IASDK.updateStatus " + e);
							}
						}
					}, 500L);
				} catch (Exception e) {
				}
			}
			this.host.nextState = 17;

			this.host.postEvent(1002);
		}
	}

	// pseudo-random value in [min, max) taken from the clock
	public static int randomInRange(int min, int max) {
		// The clock value serves as the random source, so calls within the same millisecond return
		// the same result; max must exceed min.
		long v = System.currentTimeMillis();

		return (int) java.lang.Math.abs(v % (max - min)) + min;
	}

	public void paintEntities(Graphics graphics) {
		graphics.drawImage(GameHost.barImage, 170, 34, 20);
		// Digits are drawn only in one of every three 8-frame windows, giving a blink.
		if ((this.bestLevel >> 3) % 3 == 0) {
			for (int i = entities.length - 1; i >= 0; i--) {
				if (entities[i][0] == -10) {
					for (int index = 0; index < entities[i].length; index++) {
						if (entities[i][index] > 0) {
							if (index == 1 && (entities[i][index] < 0 || entities[i][index] > 10)) {
								entities[i][index] -= offsetX;
							} else if (index == 2 && (entities[i][index] < 0 || entities[i][index] > 10)) {
								entities[i][index] -= offsetY;
							}
							if (entities[i][index] > 0 && entities[i][index] <= 10) {
								// Values 1 to 10 map to a 3-wide grid of 10 by 11 pixel cells next
								// to the bar image.
								int x = 170 + ((entities[i][index] - 1) % 3) * 10;
								int y = 34 + ((entities[i][index] - 1) / 3) * 11;
								graphics.drawImage(GameHost.numberImage, x, y, 20);
							}
						}
					}
				}
			}
		}

		this.bestLevel++;
	}

}
