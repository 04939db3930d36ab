import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameHost extends GameCanvas implements LevelData {
	public static int PAGE_TITLE = 22;
	public static int PAGE_HELP = 14;
	public static int PAGE_OPTIONS = 15;
	public static int PAGE_SCORE = 16;
	public static int PAGE_LEVEL = 17;
	public static int PAGE_RESULT = 18;
	public static int PAGE_PAUSE = 19;
	public static int PAGE_EXIT = 20;
	public static int PAGE_CREDITS = 21;
	public int loadProgress = 0;
	private SpriteFrame[] fontNormal;
	private SpriteFrame[] fontHighlight;
	private SpriteFrame[] fontSmall;
	private SpriteFrame[] fontPlain;
	public int[] tierTable;
	private int[] tierTableAlt;
	public boolean isActive;
	public static int selectedIndex = -1;
	public static Image splashImage;
	public static Image bgMain;
	public static Image bgLeft;
	public static Image bgLogo;
	public static Image bgRight;
	public static Image pictureImage;
	public static Image spareImage;
	public static Image spareImage2;
	public static Image arrowImage;
	public static Image scrollArrowImage;
	public static Image stageImage;
	public static Image stageLabelImage;
	public byte pageState;
	public int frameCounter;
	public int cursorIndex;
	public int pendingAction;
	public int drawFlags;
	public BattleScene logic;
	public SpriteFrame[] titleFrames;
	public int spareCounter;
	public boolean wasPaused;
	private byte lastCommand;
	public int savedPage;
	public int tickCount;
	public int retryCount;
	public int scoreDisplay;
	public long startTime;
	public long lastTick;
	public static int scrollOffset = 0;
	public int lastLoggedPage;
	public int blinkPhase;
	public byte lastFocus;
	public int lastMenuIndex;
	public static int charWidth;
	public static int fontHeight;
	public static int lineHeight;
	public int textAnchor;
	public int textX;
	public int lineSpacing;
	public int pendingOption;
	public int menuType;
	public String rightSoftKey;
	public String leftSoftKey;
	public byte spriteFrame;
	public byte spriteLayer;
	public ScrollView viewport;
	public int spriteImageId;
	
	public GameHost(MIDlet arg0) {
		super(arg0);
		// Both tables have 21 entries. The page 17 thresholds are derived from tierTable.length.
		tierTable= (new int[] { 0, 1, 2, 3, 2, 3, 2, 3, 2, 3, 2,
				3, 0, 4, 0, 5, 6, 7, 8, 9, 10 });
		tierTableAlt = (new int[] { 0, 1, 10, 11, 10, 11, 10, 11,
				10, 11, 10, 11, 0, 4, 0, 5, 6, 7, 8, 9, 10 });
		frameCounter = 0;
		cursorIndex = 0;
		pendingAction = 0;
		drawFlags = 0;
		wasPaused = false;
		lastCommand = -100;
		savedPage = 0;
		retryCount = 0;
		scoreDisplay = 0;
		startTime = 1L;
		lastTick = 0L;
		// -100 matches no page, so the first painted page is always logged.
		lastLoggedPage = -100;
		blinkPhase = 0;
		lastFocus = -100;
		lastMenuIndex = 0;
		textAnchor = 20;
		textX = 10;
		lineSpacing = 15;
		pendingOption = 0;
		menuType = -1;
		rightSoftKey = "";
		leftSoftKey = "";
		logic = new BattleScene(this);
		isActive = true;
		loadStrings(3072);
	}
	
	public void onEvent(int paramInt) {
		if (paramInt == 0) {
			setFrameDelay(80);
			// The null checks keep a repeated start event from reloading fonts and menu
			// backgrounds. The splash, picture, title and arrow images reload every time.
			if (bgMain == null) {
				bgMain = SpriteLoader.getImage(14337);
				bgLeft = SpriteLoader.getImage(14338);
				bgLogo = SpriteLoader.getImage(14339);
				bgRight = SpriteLoader.getImage(14340);
			}
			if (fontNormal == null) {
				fontNormal = SpriteLoader.loadFrames(11264);
				fontHighlight = SpriteLoader.loadFrames(11266);
				fontSmall = SpriteLoader.loadFrames(11265);
				fontPlain = SpriteLoader.loadFrames(11268);
			}
			splashImage = SpriteLoader.getImage(9222);
			pictureImage = SpriteLoader.getImage(10242);
			titleFrames = SpriteLoader.loadFrames(10241);
			arrowImage = SpriteLoader.getImage(9219);
			scrollArrowImage = SpriteLoader.getImage(9218);
			setLoadProgress(100);
			pageState = 1;
			setSoftKeys(3);
			loadStrings(3072);
		} else if (paramInt == 1) {
			pauseGame();
		} else if (paramInt == 2) {
			resumeGame();
		}
		// The superclass sees every event, after the local handling.
		super.onEvent(paramInt);
	}
	
	public void update() {
		// Captured before tick and logic.run, so the whole frame uses one time value.
		tickCount = getTickCount();
		tick();
		logic.run();
	}
	
	public void openFullGame() {
		platformRequest(super.midlet.getAppProperty("FullGame_URL"));
	}
	
	public void openMoreGames() {
		platformRequest(super.midlet.getAppProperty("GET_MORE_GAMES"));
	}
	
	public void paintPage(Graphics paramGraphics) {
		if (lastLoggedPage != pageState) {
			log("page " + pageState);
			lastLoggedPage = pageState;
		}
		// Screens shorter than 320 px get only a centered message. The whole layout below assumes
		// a fixed 240x320 area.
		if (getScreenHeight() < 320) {
			paramGraphics.setColor(0);
			paramGraphics.fillRect(0, 0, getScreenWidth(), getScreenHeight());
			if (fontSmall == null) {
				fontSmall = SpriteLoader.loadFrames(11268);
			}
			drawAlignedText(paramGraphics, getText(139), getScreenWidth() / 2,
					(getScreenWidth() - 20), 4, (getScreenHeight() >> 1) - 25, 17,
					0, 2);
			return;
		}
		// Page 15 draws the play field. The map view is drawn offset by (32, 96) to sit inside the
		// frame, and the offset is undone before the overlay layers are painted.
		if (pageState == 15) {
			viewport.scrollTo(BattleScene.cameraX, BattleScene.cameraY);
			paramGraphics.translate(32, 96);
			viewport.paint(paramGraphics);
			paramGraphics.translate(-32, -96);
			logic.renderAll(paramGraphics);
			drawFrame(paramGraphics, logic.frames[10], 30, 0, 0, 0);

			logic.paintPhase(paramGraphics);
			logic.paintEntities(paramGraphics);
		} else {
			switch (pageState) {
			case 0:
				if (splashImage == null) {
					splashImage = SpriteLoader.getImage(14336);
				}
				paramGraphics.setColor(0);
				paramGraphics.fillRect(0, 0, 240, 320);
				// The bar's fill is frameCounter px wide, up to 199, inside a 200 px outline. Menu
				// assets load from frame 31 while the bar still runs, so page 2 finds them ready.
				if (frameCounter < 200) {
					if (splashImage != null) {
						paramGraphics.
								drawImage(splashImage, 120, 160 - (splashImage.getHeight() >> 1), 17);
					}
					paramGraphics.setColor(255, 255, 255);
					paramGraphics.drawRect(20, 300, 200, 8);
					paramGraphics.setColor(255, 0, 0);
					paramGraphics.fillRect(21, 301, frameCounter, 7);
				}
				if (frameCounter > 30) {
					if (bgMain == null) {
						bgMain = SpriteLoader.getImage(14337);
						bgLeft = SpriteLoader.getImage(14338);
						bgLogo = SpriteLoader.getImage(14339);
						bgRight = SpriteLoader.getImage(14340);
					}
					if (fontNormal == null) {
						fontNormal = SpriteLoader.loadFrames(11264);
						fontHighlight = SpriteLoader.loadFrames(11266);
						fontSmall = SpriteLoader.loadFrames(11265);
						fontPlain = SpriteLoader.loadFrames(11268);
					}
				}
				frameCounter++;
				if (frameCounter > 200) {
					splashImage = null;
					if (logic.midlet.soundMode == 1) {
						logic.midlet.play(0);
					}
					pageState = 2;
					repaintScreen(47);
				}
				break;
			// Pages -7 and -6 each hold for 250 frames. Page -7 draws splashImage without a null
			// check, so it must be loaded on entry; page -6 follows it with no image of its own
			// loaded and draws one only when set. Each page drops its image and collects garbage
			// before the next image loads, so only one splash is held at a time.
			case -7:
				paramGraphics.drawImage(splashImage, 120,
						160 - (splashImage.getHeight() >> 1), 17);
				if (frameCounter < 250) {
					frameCounter++;
				} else {
					frameCounter = 0;
					splashImage = null;
					System.gc();
					pageState = -6;
				}
				break;
			case -6:
				if (splashImage != null) {
					paramGraphics.drawImage(splashImage, 120,
							160 - (splashImage.getHeight() >> 1), 17);
				}
				if (frameCounter < 250) {
					frameCounter++;
				} else {
					frameCounter = 0;
					splashImage = null;
					System.gc();
					splashImage = SpriteLoader.getImage(14336);
					pageState = 0;
				}
				break;
			case 1:
				paramGraphics.setColor(16777215);
				paramGraphics.fillRect(0, 0, 240, 320);
				paramGraphics.drawImage(splashImage, 120, 160, 17);
				break;
			case 2:
				if (splashImage != null) {
					splashImage = null;
				}
				paramGraphics.drawImage(bgMain, 0, 0, 20);
				paramGraphics.drawImage(bgLeft, 0, 89, 20);
				paramGraphics.drawImage(bgLogo, 55, 16, 20);
				paramGraphics.drawImage(bgRight, 206, 3, 20);
				setSoftKeys(4);
				break;
			case 27:
				drawMenu(paramGraphics);
				break;
			case 3:
				if (bgLeft != null) {
					bgLeft = null;
					bgRight = null;
				}
				drawStartMenu(paramGraphics);
				break;
			case 4:
				drawOptionsMenu(paramGraphics);
				break;
			case 5:
				drawGameOver(paramGraphics);
				break;
			case 24:
				drawConfirmMenu(paramGraphics);
				break;
			case 12:
				drawExitMenu(paramGraphics);
				break;
			case 7:
			case 14:
				drawScoreTable(paramGraphics);
				break;
			case 16:
				drawBackground(paramGraphics);
				drawLabel(paramGraphics, getText(49), 120, 155,
						17, 1, 1);
				if ((drawFlags & 4) == 0) {
					// Each arrow is drawn through a 12x6 clip, one above and one below the
					// character at cursorX. Characters sit 10 px apart from x 70, so cursorX 3
					// gives x 100. Drawing is skipped while bit 4 of drawFlags is set, which makes
					// the cursor blink.
					paramGraphics.setClip(70 + logic.cursorX * 10 - 6, 222,
							12, 6);
					paramGraphics.drawImage(arrowImage, 70 + logic.cursorX * 10,
							216, 17);
					paramGraphics.setClip(0, 0, 240, 320);
					paramGraphics.setClip(70 + logic.cursorX * 10 - 6, 195,
							12, 6);
					paramGraphics.drawImage(arrowImage, 70 + logic.cursorX * 10,
							195, 17);
					paramGraphics.setClip(0, 0, 240, 320);
				}
				for (int j = 0; j < logic.nameBuffer.length(); j++) {
					if (j != logic.cursorX) {
						drawLabel(paramGraphics,
								new StringBuffer()
										.append(logic.nameBuffer.charAt(j)).toString(),
								70 + j * 10, 200, 17, 0, 1);
					}
					if ((drawFlags & 4) == 0) {
						drawLabel(paramGraphics,
								new StringBuffer().append(
										logic.nameBuffer.charAt(logic.cursorX))
										.toString(), 70 + logic.cursorX * 10,
								200, 17, 0, 1);
					}
				}
				break;
			case -5:
				drawBackground(paramGraphics);
				drawLabel(paramGraphics, getText(42), 120, 80, 17, 0, 1);
				break;
			case -3:
				drawBackground(paramGraphics);
				drawLabel(paramGraphics, getText(29), 120, 80, 17, 0, 1);
				break;
			case -4:
				drawBackground(paramGraphics);
				drawWrappedText(paramGraphics, getText(104), 220, 3, 170, 17, 0, 1);
				break;
			case -2:
				drawBackground(paramGraphics);
				drawWrappedText(paramGraphics, getText(105), 220, 3, 170, 17, 0, 1);
				break;
			case 8:
				drawPauseMenu(paramGraphics);
				break;
			case 9:
				drawQuitPrompt(paramGraphics);
				break;
			case 10:
				drawWinPrompt(paramGraphics);
				break;
			case 30:
				drawBackground(paramGraphics);
				drawLabel(paramGraphics, "DO YOU WANT TO BUY", 120, 150, 17,
						0, 1);
				drawLabel(paramGraphics, "FULL VERSION?", 120, 170, 17, 0, 1);
				break;
			case 11:
				drawBackground(paramGraphics);
				drawWrappedText(paramGraphics, getText(28), 220, 3, 160, 17, 0, 1);
				break;
			case 18:
				drawBackground(paramGraphics);
				drawLabel(paramGraphics, getText(42), 120, 160, 17, 0, 1);
				break;
			case 21:
				drawBackground(paramGraphics);
				drawFooter(paramGraphics, selectedIndex);
				break;
			case 22:
				drawHelpMenu(paramGraphics);
				break;
			case 25:
				drawBackground(paramGraphics);
				drawWrappedText(paramGraphics, getText(108), 220, 3, 160, 17, 1, 1);
				break;
			case 29:
				paramGraphics.setColor(0);
				paramGraphics.fillRect(0, 0, 240, 320);
				paramGraphics.drawImage(splashImage, 120, 110, 17);
				if (frameCounter > 240) {
					if (logic.midlet.soundMode == 1) {
						logic.midlet.play(0);
					}
					pageState = 2;
					repaintScreen(47);
				}
				frameCounter++;
				break;
			case 13:
				paramGraphics.drawImage(bgMain, 0, 0, 20);
				drawBlinkHint(paramGraphics);
				break;
			case 28:
				paramGraphics.setColor(238, 230, 189);
				paramGraphics.fillRect(0, 0, getViewWidth(), getViewHeight());
				drawWrappedText(paramGraphics, getText(121), getViewWidth() >> 1, 4,
						(getViewHeight() >> 2) + 30, 17, 0, 1);
				break;
			case 17: {
				drawFrame(paramGraphics, logic.frames[10], 30, 0, 0, 0);
				if (logic.musicPlaying == false) {
					logic.paintPhase(paramGraphics);
				}
				paramGraphics.drawImage(pictureImage, 32, 96, 20);
				setAnimationTime(1001, tickCount);
				drawFrame(paramGraphics, titleFrames, 1001, 56, 192, 0);
				// logic.confirmed is set while paused, which freezes this countdown. loadProgress
				// counts frames up to tierTable.length - 2, which is 19 with the 21-entry table.
				if (logic.confirmed == false
						&& loadProgress < tierTable.length - 2) {
					loadProgress++;
					// On passing tierTable.length - 5 (16) while music plays, hard mode pins
					// progress at 16 and leaves for page 13. Easy mode reports progress after 500
					// ms and leaves for page 30.
					if (loadProgress > tierTable.length - 5
							&& logic.musicPlaying == true) {
						logic.musicPlaying = false;
						if (BattleScene.hardMode) {
							loadProgress = tierTable.length - 5;
							logic.bestTime = 0;
							clearSoftKeys();
							pageState = 13;
						} else if (BattleScene.easyMode) {
							try {
								Timer timer = new Timer();
								timer.schedule(
										new TimerTask() {
											public void run() {
												try {
													// Integer percentage: actionType 9 gives 9 * 100 /
													// 36 = 25.
													Progress.updateStatus(
															BattleScene.actionType
																	* 100
																	/ 36, 1,
															BattleScene.actionType);
												} catch (Throwable fghdfc) {
													System.out
															.println("Error in IASDK.updateStatus "
																	+ fghdfc);
												}
											}
										}, 500);
							} catch (Exception exception) {
							}
							pageState = 30;
							setSoftKeys(3);
							System.out.println("Here in PAGE_BUY");
						}
					}
				} else if (logic.confirmed == false
						&& loadProgress >= tierTable.length - 2) {
					if (logic.midlet.soundMode == 1) {
						logic.midlet.stop();
					}
					if (BattleScene.attempts <= 0) {
						setSoftKeys(3);
						pageState = 18;
					} else {
						// Past stage 4 the run is over: stage and levelIndex are reset after the
						// high-score check.
						if (BattleScene.stage > 4) {
							if (BattleScene.difficulty2 == -1) {
								setSoftKeys(4);
								pageState = 25;
							} else {
								if (logic.prepareHighScoreSlot() == 1) {
									logic.charIndex = -1;
									logic.cursorX = 0;
									logic.nameBuffer = new StringBuffer(
											"-------");
									setSoftKeys(5);
									pageState = 16;
								} else {
									setSoftKeys(1);
									pageState = 3;
								}
							}
							BattleScene.stage = 0;
							BattleScene.levelIndex = 0;
						} else {
							// Counts up to 100 and then wraps to 5. The soft keys are therefore
							// set at frame 4 only on the first pass after entering from below 4.
							if (frameCounter < 100)
								frameCounter++;
							else
								frameCounter = 5;
							if (frameCounter == 4) {
								setSoftKeys(4);
							}
							// The grid squares show on 4 of every 16 frames.
							if ((frameCounter >> 2) % 4 == 0) {
								int k = logic.entities.length - 1;
								for (int m = 1; m < logic.entities[k].length; m++) {
									// In the last entity row, slots 1 and 2 that hold values
									// outside 0..10 are shifted by offsetX and offsetY. Only
									// positive values are drawn.
									if ((m == 1)
											&& ((logic.entities[k][m] < 0) || (logic.entities[k][m] > 10)))
										logic.entities[k][m] -= BattleScene.offsetX;
									else if ((m == 2)
											&& ((logic.entities[k][m] < 0) || (logic.entities[k][m] > 10)))
										logic.entities[k][m] -= BattleScene.offsetY;
									if (logic.entities[k][m] <= 0)
										continue;
									// Values 1..9 map to a 3-column grid of 12 px cells, with
									// columns 13 px apart and rows 12 px apart. For example, value
									// 5 gives column 1 and row 1, which is x 171, y 164.
									int n = 158 + (logic.entities[k][m] - 1)
											% 3 * 13;
									int i1 = 152 + (logic.entities[k][m] - 1)
											/ 3 * 12;
									paramGraphics.setColor(255, 0, 0);
									paramGraphics.fillRect(n, i1, 12, 12);
									paramGraphics.setColor(255, 255, 255);
									paramGraphics.drawRect(n - 1, i1 - 1, 13,
											13);
								}

							}

							paramGraphics.translate(0, 56);
							paramGraphics.setColor(3368601);
							paramGraphics.fillRect(32, 40, 176, 28);
							paramGraphics.setColor(16777215);
							paramGraphics.fillRect(32, 66, 176, 2);
							// The title is the text before '^'. Text 52 + selectedIndex must
							// contain a '^', or substring(0, -1) throws.
							drawLabel(
									paramGraphics,
									getText(52 + selectedIndex).substring(
											0,
											getText(52 + selectedIndex).indexOf("^")),
									120, 35, 17, 1, 1);
							if (BattleScene.easyMode) {
								drawLabel(paramGraphics, new StringBuffer()
										.append(logic.bestTime + 1)
										.append("/")
										.append(BattleScene.indexTable.length)
										.toString(), 169, 75, 20, 1, 1);
							}
							// i2 is the stage's level count: its two sets of levels, each shuffled
							// on its own, plus the closing level. Text 117 shows on the first level
							// of the second set and text 119 on the last level. For example, entry
							// {4, 3} gives i2 8, so 117 appears at level 4 and 119 at level 7.
							int i2 = BattleScene.stageTable[BattleScene.stage][0]
									+ BattleScene.stageTable[BattleScene.stage][1]
									+ 1;
							if ((BattleScene.levelIndex == BattleScene.stageTable[BattleScene.stage][0])
									&& (BattleScene.easyMode == true))
								drawLabel(paramGraphics, getText(117), 120, 3, 17, 0,
										0);
							else if ((BattleScene.levelIndex == i2 - 1)
									&& (BattleScene.easyMode == true)) {
								drawLabel(paramGraphics, getText(119), 120, 3, 17, 0,
										0);
							}
							paramGraphics.translate(0, -56);
						}
					}
				}
			}
				break;
			case 23:
				int j1 = 0;
				if (BattleScene.stage == 2)
					j1 = 17;
				else if ((BattleScene.stage == 0) || (BattleScene.stage == 4))
					j1 = 0;
				else if (BattleScene.stage == 3) {
					j1 = 11;
				}
				paramGraphics.setColor(LevelData.PALETTE[6]);
				paramGraphics.fillRect(BattleScene.offsetX, BattleScene.offsetY
						+ 40, 240, 240 + scrollOffset);
				frameCounter += 1;
				// Shows frame 31 + j1 on every tenth frame and frame 32 + j1 otherwise. j1 selects
				// the stage's frame pair.
				if (frameCounter % 10 == 0) {
					frameCounter = 0;
					drawFrame(paramGraphics, logic.frames[8], 31 + j1, BattleScene.offsetX
							+ 120 - 25, BattleScene.offsetY + 160 - 50
							+ scrollOffset, 0);

				} else {
					drawFrame(paramGraphics, logic.frames[8], 31 + j1 + 1,
							BattleScene.offsetX + 120 - 25, BattleScene.offsetY
									+ 160 - 50 + scrollOffset, 0);
				}

				drawFrame(paramGraphics, logic.frames[10], 30, 0, 0, 0);
				if (BattleScene.maxStage > BattleScene.stage || !logic.levelUp) {
					drawWrappedText(paramGraphics, getText(9 + BattleScene.stage)
							+ getText(120), 220, 3, 160 + scrollOffset, 17, 0, 1);
				} else {

					drawWrappedText(paramGraphics, getText(103) + " "
							+ getText(9 + BattleScene.stage), 220, 3, 160
							+ scrollOffset, 17, 0, 1);
				}
			}
		}
		int i = 0;
		if (pageState == 15) {
			paramGraphics.setClip(240 - arrowImage.getWidth() - 2, 320
					- arrowImage.getHeight() + 4 + i, 11, 6);
			paramGraphics.drawImage(arrowImage, 240 - arrowImage.getWidth()
					- 2, 320 - arrowImage.getHeight() + 4 - 6 + i, 20);
			paramGraphics.setClip(0, 0, 240, 320);
		}
		drawLabel(paramGraphics, leftSoftKey, 2, 304 + i, 20, 0, 1);
		// The right label is placed assuming 10 px per character. For example, a 4-character label
		// starts at x 200.
		drawLabel(paramGraphics, rightSoftKey,
				240 - rightSoftKey.length() * 10, 304 + i, 20, 0, 1);
	}
	
	private void drawBackground(Graphics paramGraphics) {
		paramGraphics.drawImage(bgMain, 0, 0, 20);
		paramGraphics.drawImage(bgLogo, 30, 22, 20);
	}
	
	public void drawMenu(Graphics paramGraphics) {
		drawBackground(paramGraphics);
		drawItemRange(paramGraphics, 110, 114, 17, cursorIndex);

		if (logic.isUpHeld()) {
			if (cursorIndex > 0) {
				cursorIndex -= 1;
			} else {
				// Wraps around the five items, texts 110 to 114.
				cursorIndex = 4;
			}
			repaintScreen(45);
		} else if (logic.isDownHeld()) {
			if (cursorIndex < 4) {
				cursorIndex += 1;
			} else {
				cursorIndex = 0;
			}
			repaintScreen(46);
		} else if ((logic.isKey27Held()) || (logic.isFireHeld())) {
			switch (cursorIndex) {
			case 0:
				loadStrings(3072);
				break;
			case 1:
				loadStrings(3074);
				break;
			case 2:
				loadStrings(3076);
				break;
			case 3:
				loadStrings(3075);
				break;
			case 4:
				loadStrings(3073);
			}

			if (logic.keyLeftHeld) {
				logic.keyLeftHeld = false;
				cursorIndex = 0;
				pageState = 8;
				setSoftKeys(2);
				repaintScreen(47);
				return;
			}
			if (BattleScene.gameSpeed == 1) {
				cursorIndex = 0;
				pageState = 1;
				setSoftKeys(3);
				repaintScreen(47);
				return;
			}
			// With splashImage cleared, page 0 reloads its own image and replays the loading
			// splash.
			clearSoftKeys();
			splashImage = null;
			pageState = 0;
		} else if ((logic.isLeftSoftKeyHeld()) && (logic.keyLeftHeld)) {
			logic.keyLeftHeld = false;
			cursorIndex = 0;
			pageState = 8;
			setSoftKeys(2);
			repaintScreen(47);
		}
	}
	
	private void drawItemRange(Graphics paramGraphics, int aParamInt,
			int paramInt2, int font, int cursorIndex) {
		int i = 0;
		int k = 0;

		// first line's y depends on the page being shown
		if ((pageState != 22) && (pageState != 8) && (pageState != 24)
				&& (pageState != 3) && (pageState != 12)) {
			// The first row's y depends on the page: 130 for pages 22, 8, 24, 3 and 12; 165 for
			// page 4; 140 for page 27; and 100 otherwise.
			if (pageState == 4)
				i = 165;
			else if (pageState == 27)
				i = 140;
			else if (pageState == 3)
				i = 90;
			else
				i = 100;
		} else {
			i = 130;
		}

		for (int j = aParamInt; j <= paramInt2; j++) {

			String str = getText(j);
			// These text ids are toggle items. The label of the current sound state, text 30 +
			// soundMode, is appended to them.
			if ((j == 33) || (j == 36) || (j == 121) || (j == 125)
					|| (j == 135)) {
				

				str = new StringBuffer().append(str).append(" ").append(getText(30 + logic.midlet.soundMode)).toString();

			}
			// An item is highlighted when cursorIndex equals its offset from the first id. For
			// example, with ids 110..114 and cursorIndex 2, text 112 is highlighted.
			if (getTextWidth(str) < 240)
				drawLabel(paramGraphics, str, 120, i + k * lineHeight, font,
						(cursorIndex == j - aParamInt ? 1 : 0), 1);
			else {
				// Items wider than the screen break at their third space. Each extra row increases
				// k, which pushes every later item down by one lineHeight.
				int i1 = str.indexOf(" ", str.indexOf(" ",
						str.indexOf(" ") + 1) + 1);
				String str1 = str.substring(0, i1);
				String str2 = str.substring(i1, str.length());
				drawLabel(paramGraphics, str1, 120, i + k * lineHeight, font,
						(cursorIndex == j - aParamInt ? 1 : 0), 1);

				k++;
				drawLabel(paramGraphics, str2, 120, i + k * lineHeight, font,
						(cursorIndex == j - aParamInt ? 1 : 0), 1);
			}

			k++;
		}
	}
	
	private void drawStartMenu(Graphics paramGraphics) {
		drawBackground(paramGraphics);
		drawItemRange(paramGraphics, 128, 134, 17, cursorIndex);
	}
	
	private void drawOptionsMenu(Graphics paramGraphics) {
		drawBackground(paramGraphics);
		drawLabel(paramGraphics, getText(8), 120, 145, 17, 1, 1);
		drawItemRange(paramGraphics, 9, 13, 17, cursorIndex);
	}
	
	private void drawConfirmMenu(Graphics paramGraphics) {
		drawBackground(paramGraphics);
		drawItemRange(paramGraphics, 106, 107, 17, cursorIndex);
	}
	
	private void drawHelpMenu(Graphics paramGraphics) {
		drawBackground(paramGraphics);
		drawLabel(paramGraphics, getText(99), 120, 120, 17, 1, 1);
		drawItemRange(paramGraphics, 100, 102, 17, cursorIndex);
	}
	
	private void drawGameOver(Graphics paramGraphics) {
		drawBackground(paramGraphics);
		drawLabel(paramGraphics, getText(2), 120, 110, 17, 1, 1);
		drawWrappedText(paramGraphics, getText(15), 220, 145 / lineHeight, 95 + lineHeight + 15,
				17, 0, 2);
	}
	
	private void drawScoreTable(Graphics paramGraphics) {
		int i = 120;
		int j = 120;
		int k = 300;
		drawBackground(paramGraphics);
		drawLabel(paramGraphics, getText(4), 120, 110, 17, 1, 1);
		drawLabel(paramGraphics, getText(106 + cursorIndex), 120, 130, 17,
				1, 1);
		if (BattleScene.maxStage > 4) {
			paramGraphics.setClip(j - 9, k, 9, 9);
			paramGraphics.drawImage(scrollArrowImage, i - 9, k, 20);
			paramGraphics.setClip(0, 0, 240, 320);
			paramGraphics.setClip(j + 9, k, 9, 9);
			paramGraphics.drawImage(scrollArrowImage, i - 9 + 9, k, 20);
			paramGraphics.setClip(0, 0, 240, 320);
		}
		// cursorIndex 0 shows the easy table and any other value the alternate one. Both have five
		// rows, lineHeight + 2 apart, shifted up by scrollOffset.
		if (cursorIndex == 0)
			for (int m = 0; m < 5; m++) {
				drawLabel(paramGraphics, logic.easyNames[m], 50,
						80 + (lineHeight << 2) + m * (lineHeight + 2) + 20 - scrollOffset,
						20, 0, 1);

				drawLabel(paramGraphics, new StringBuffer().append(
						logic.easyScores[m]).toString(), 180,
						80 + (lineHeight << 2) + m * (lineHeight + 2) + 20 - scrollOffset,
						20, 0, 1);
			}
		else
			for (int n = 0; n < 5; n++) {
				drawLabel(paramGraphics, logic.altNames[n], 50,
						80 + (lineHeight << 2) + n * (lineHeight + 2) + 20 - scrollOffset,
						20, 0, 1);

				drawLabel(paramGraphics, new StringBuffer().append(
						logic.altScores[n]).toString(), 180,
						80 + (lineHeight << 2) + n * (lineHeight + 2) + 20 - scrollOffset,
						20, 0, 1);
			}
	}
	
	private void drawPauseMenu(Graphics paramGraphics) {
		drawBackground(paramGraphics);
		drawLabel(paramGraphics, getText(3), 120, 110, 17, 1, 1);
		drawItemRange(paramGraphics, 135, 138, 17, cursorIndex);
	}
	
	private void drawQuitPrompt(Graphics paramGraphics) {
		drawBackground(paramGraphics);
		drawLabel(paramGraphics, getText(6), 120, 115, 17, 1, 1);
		drawWrappedText(paramGraphics, getText(14), 220, 145 / lineHeight, 95 + lineHeight + 20,
				17, 0, 2);
	}
	
	private void drawWinPrompt(Graphics paramGraphics) {
		drawBackground(paramGraphics);
		drawLabel(paramGraphics, getText(5), 120, 110, 17, 1, 1);
		drawWrappedText(paramGraphics, getText(16), 230, 145 / lineHeight, 95 + lineHeight + 15,
				17, 0, 2);
	}
	
	private void drawExitMenu(Graphics paramGraphics) {
		if (logic.midlet != null) {
			logic.midlet.stop();
		}
		drawBackground(paramGraphics);
		drawItemRange(paramGraphics, 124, 127, 17, cursorIndex);
	}
	
	private void drawBlinkHint(Graphics paramGraphics) {
		drawLabel(paramGraphics, getText(38), 120, 160, 17, 0, 1);
		// blinkPhase cycles 0, 1, 2, 3.
		if (blinkPhase <= 2) {
			blinkPhase += 1;
		} else {
			blinkPhase = 0;
		}
	}
	
	public void drawFooter(Graphics paramGraphics, int paramInt) {
		drawWrappedText(paramGraphics, getText(109), 230, 145 / lineHeight,
				110 + lineHeight + 15, 17, 0, 2);
	}
	
	public void pauseGame() {
		// Setting confirmed stops the page 17 countdown until resumeGame clears it. Only page 15
		// switches to page 12 and remembers the page it left.
		logic.confirmed = true;
		if (pageState == PAGE_OPTIONS) {
			savedPage = pageState;
			if (logic.midlet.soundMode == 1) {
				logic.midlet.stop();
			}
			pageState = 12;
			setSoftKeys(1);
			cursorIndex = 0;
		} else if (logic.midlet.soundMode == 1) {
			logic.midlet.stop();
		}
	}
	
	public void resumeGame() {
		logic.confirmed = false;
	}
	
	public void drawWrappedText(Graphics g, String text, int maxWidth, int maxLines,
			int y, int anchor, int highlight, int fontType) {
		// Anchor 17 centers on half the view width. Any other anchor starts at x 10.
		if (anchor == 17)
			drawAlignedText(g, text, getViewWidth() >> 1, maxWidth, maxLines, y,
					anchor, highlight, fontType);
		else
			drawAlignedText(g, text, 10, maxWidth, maxLines, y, anchor,
					highlight, fontType);
	}
	
	public void drawAlignedText(Graphics g, String source, int x, int maxWidth,
			int maxLines, int y, int anchor, int highlight, int fontType) {
		int i = 0;
		charWidth = 0;
		fontHeight = getFontHeight();
		int j = -1;
		char[] arrayOfChar = source.toCharArray();
		int k = source.length();
		// line start offsets and line widths; '^' forces a line break
		int[] arrayOfInt1 = new int[k * 7 / maxWidth + 50];
		int[] arrayOfInt2 = new int[arrayOfInt1.length - 1];
		arrayOfInt1[0] = -1;
		for (int m = 0; m < k; m++) {
			charWidth = getCharWidth(arrayOfChar[m]);
			if ((arrayOfChar[m] != ' ') && (arrayOfChar[m] != '^')) {
				i += charWidth;
			}
			if ((m == k - 1) || (arrayOfChar[m] == ' ')
					|| (arrayOfChar[m] == '^')) {
				// A word joins the current line only if the line width plus the word plus an 8 px
				// margin fits maxWidth. The space width is then added as well. Otherwise the word
				// opens a new line. At the end, j is the index of the last line, so there are j +
				// 1 lines.
				if ((j != -1)
						&& (arrayOfInt2[j] + i + 8 <= maxWidth)) {
					arrayOfInt2[j] += charWidth;
				} else {
					j++;
				}
				arrayOfInt2[j] += i;
				arrayOfInt1[(j + 1)] = (m == k - 1 ? m + 1 : m);
				i = 0;
				// After a '^' break, j moves on once more, so the next word always starts a fresh
				// line. The '^' itself falls outside both substrings, so it is never drawn.
				if (arrayOfChar[m] == '^') {
					arrayOfChar[m] = ' ';
					j++;
				}
			}
		}
		arrayOfChar = (char[]) null;
		StringBuffer localStringBuffer = new StringBuffer(0);
		// cursorIndex is used here as the first visible line and is written back, so this call
		// also changes the menu cursor that other pages read. It is clamped to j - maxLines, and
		// reset to 0 when all lines fit.
		if (cursorIndex < 0) {
			cursorIndex = 0;
		}
		if (j >= maxLines) {
			if (cursorIndex >= j - maxLines)
				cursorIndex = (j - maxLines);
		} else {
			cursorIndex = 0;
		}
		textAnchor = 20;
		textX = x;
		// Draws maxLines + 1 rows, from cursorIndex to cursorIndex + maxLines inclusive, each
		// lineSpacing px apart.
		for (int n = cursorIndex; n <= cursorIndex + maxLines; n++) {
			if (anchor == -1) {
				highlight = 1;
				textAnchor = 20;
			}
			if (anchor == 17)
				textAnchor = 17;
			if (anchor == 20)
				textAnchor = 20;
			if ((n < j + 1) && (n > -1)) {
				localStringBuffer.setLength(0);

				localStringBuffer.insert(0, source.substring(
						arrayOfInt1[n] + 1, arrayOfInt1[(n + 1)]));
				if (localStringBuffer.length() > 0) {
					// a leading '~' centers the line in the plain style
					if (localStringBuffer.charAt(0) == '~') {
						localStringBuffer = localStringBuffer.deleteCharAt(0);
						highlight = 0;
						textAnchor = 17;
					}
					if (anchor == 17)
						textAnchor = 17;
					if (anchor == 20)
						textAnchor = 20;
					if (pageState == 28) {
						textAnchor = 17;
					}

					// '#' is replaced by the application version
					if (pageState == 10) {
						// The '#' is removed and the version is appended at the end of the line,
						// not at the position where the '#' stood.
						int i1 = localStringBuffer.toString().indexOf('#');
						if (i1 > -1) {
							localStringBuffer = localStringBuffer
									.deleteCharAt(i1);
							localStringBuffer.append(super.midlet
									.getAppProperty("MIDlet-Version"));
						}

					}
				}

				drawLabel(g, localStringBuffer.toString(), textX, y + ((n - cursorIndex) * lineSpacing) + 10, textAnchor, highlight, fontType);
				
			}
		}
		// The down triangle at x 124 shows while more lines lie below. The up triangle at x 116
		// shows once the text is scrolled.
		if (j > maxLines) {
			g.setClip(0, 0, 240, 320);
			g.setColor(16777215);
			if (cursorIndex < j - maxLines) {
				int i2 = 124;
				int i3 = 310;
				g.drawLine(i2, i3, i2 + 9, i3);
				g.drawLine(i2 + 1, i3 + 1, i2 + 1 + 7, i3 + 1);
				g.drawLine(i2 + 2, i3 + 2, i2 + 2 + 5, i3 + 2);
				g.drawLine(i2 + 3, i3 + 3, i2 + 3 + 3, i3 + 3);
				g.drawLine(i2 + 4, i3 + 4, i2 + 4 + 1, i3 + 4);
			}
			if (cursorIndex > 0) {
				int i2 = 116;
				int i3 = 310;
				g.drawLine(i2, i3 + 4, i2 + 9, i3 + 4);
				g.drawLine(i2 + 1, i3 + 3, i2 + 1 + 7, i3 + 3);
				g.drawLine(i2 + 2, i3 + 2, i2 + 2 + 5, i3 + 2);
				g.drawLine(i2 + 3, i3 + 1, i2 + 3 + 3, i3 + 1);
				g.drawLine(i2 + 4, i3, i2 + 4 + 1, i3);
			}
		}
	}
	
	public final void drawLabel(Graphics g, String text, int x, int y,
			int anchor, int highlight, int fontType) {
		if (fontType == 1) {
			if (highlight == 0)
				setFont(fontNormal);
			else
				setFont(fontHighlight);
		} else if (fontType == 2) {
			if (highlight == 0)
				setFont(fontSmall);
		} else if (fontType == 0) {
			setFont(fontPlain);
		}
		// lineHeight is static and follows whichever font was set last. Layouts that read it
		// before any label is drawn get the previous font's height.
		lineHeight = getFontHeight();
		if (getTextWidth(text) < 240) {
			drawText(g, text, x, y, anchor);
		} else {
			text = text.trim();
			// Text 240 px or wider is split at the second space after its midpoint and drawn as
			// two rows, lineHeight apart. Such text needs two spaces past the midpoint, or indexOf
			// returns -1 and substring throws.
			int i = text.indexOf(" ", text.indexOf(" ", text.length() / 2 + 1) + 1);
			drawText(g, text.substring(0, i), x, y, anchor);
			drawText(g, text.substring(i, text.length()), x, y + lineHeight, anchor);
		}
	}
	
	public void setSoftKeys(int paramInt) {
		// Any earlier mode clears both labels first. A value outside 0..9 then leaves them empty,
		// but is still stored in menuType.
		if (menuType > -1) {
			clearSoftKeys();
		}
		if (paramInt == 0) {
			leftSoftKey = (rightSoftKey = "");
		} else if (paramInt == 1) {
			rightSoftKey = "";
			leftSoftKey = getText(17);
		} else if (paramInt == 2) {
			rightSoftKey = getText(18);
			leftSoftKey = getText(17);
		} else if (paramInt == 3) {
			leftSoftKey = getText(19);
			rightSoftKey = getText(20);
		} else if (paramInt == 4) {
			rightSoftKey = "";
			leftSoftKey = getText(22);
		} else if (paramInt == 7) {
			rightSoftKey = getText(18);
			leftSoftKey = getText(22);
		} else if (paramInt == 5) {
			rightSoftKey = "";
			leftSoftKey = getText(24);
		} else if (paramInt == 6) {
			rightSoftKey = getText(18);
			leftSoftKey = "";
		} else if (paramInt == 8) {
			rightSoftKey = getText(25);
			leftSoftKey = "";
		} else if (paramInt == 9) {
			rightSoftKey = getText(130);
			leftSoftKey = "";
		}
		// Stored as a byte cast.
		menuType = ((byte) paramInt);
	}
	
	public void clearSoftKeys() {
		leftSoftKey = (rightSoftKey = "");
	}
	
	public void repaintScreen(int paramInt) {
		requestRepaint();
	}
	
	public void log(String paramString) {
		System.out.println(paramString);
	}
	
	/**
	 * Only the third, fourth and fifth arguments are kept. initSpriteView reads them, so this must
	 * be called first.
	 */
	public void setSpriteParams(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4, int paramInt5, int paramInt6, int paramInt7) {
		spriteImageId = (paramInt3);
		spriteFrame = ((byte) paramInt4);
		spriteLayer = ((byte) paramInt5);
	}
	
	public void initSpriteView(int paramInt1, int paramInt2) {
		// The view is 176x128. Page 15 draws it at offset (32, 96).
		viewport = ScrollView.create(176, 128);
		viewport.init(paramInt1, paramInt2,
				SpriteLoader.getImage(spriteImageId), spriteFrame,
				spriteLayer);

	}
	
	public void updateSprite(int paramInt1, int paramInt2, int paramInt3) {
		viewport.update(paramInt1, paramInt2, paramInt3);
	}
}
