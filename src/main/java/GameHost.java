/*
 * Runs the screens of a canvas game. The byte pageState picks what paintPage draws on each frame,
 * and many page branches also move the game on: splash timers, the level intro countdown and menu
 * cursor handling all run while painting. update records the tick count, calls tick and then runs
 * the BattleScene held in logic. That scene shares fields with this class, such as suspended,
 * stageCleared and the name-entry buffer. onEvent code 0 loads images and fonts, while codes 1 and
 * 2 pause and resume. Map drawing needs setMapParams, then initMapView, before any setMapTile
 * call.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Relies on GameCanvas for timing, text measuring and drawing, fonts and repaint requests. Pages
 * are raw pageState numbers, and the PAGE_ constants give names to only some of them.
 */
public class GameHost extends GameCanvas implements LevelData {
	/**
	 * These are mutable statics. paintPage switches on literal page numbers, and pauseGame
	 * compares against PAGE_PLAY.
	 */
	public static int PAGE_HELP_MENU = 22;
	public static int PAGE_HELP = 14;
	public static int PAGE_PLAY = 15;
	public static int PAGE_NAME_ENTRY = 16;
	public static int PAGE_LEVEL_INTRO = 17;
	public static int PAGE_GAME_OVER = 18;
	public static int PAGE_PAUSE = 19;
	public static int PAGE_EXIT = 20;
	public static int PAGE_HARD_MODE = 21;
	/**
	 * Frame count for the page 17 countdown. Hard mode sets it back to tierTable.length - 5, which
	 * is 16, so the countdown carries on from there.
	 */
	public int introStep = 0;
	/**
	 * The four frame sets serve as fonts. drawLabel chooses one from fontType and highlight. They
	 * are loaded by onEvent(0) or by page 0 once it has passed 30 frames, whichever comes first.
	 */
	private SpriteFrame[] fontNormal;
	private SpriteFrame[] fontHighlight;
	private SpriteFrame[] fontSmall;
	private SpriteFrame[] fontPlain;
	/**
	 * Only its length, 21, is read in this class, where it bounds introStep on page 17.
	 */
	public int[] tierTable;
	private int[] tierTableAlt;
	public boolean isActive;
	/**
	 * Page 17 shows text 52 + introAction as the level title.
	 */
	public static int introAction = -1;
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
	/**
	 * A byte, so the page numbers used here, from -7 up to 30, all fit. The negative pages are the
	 * splash and short message screens.
	 */
	public byte pageState;
	/**
	 * Shared by the timed pages, each of which counts it differently. On page 0 it is also the
	 * width in pixels of the red progress bar.
	 */
	public int frameCounter;
	/**
	 * Shared meaning: the menu selection, the table choice on the score pages, and the first
	 * visible line inside drawAlignedText.
	 */
	public int cursorIndex;
	public int pendingAction;
	/**
	 * Only its bit with value 4 is tested here, to blink the name-entry cursor.
	 */
	public int blinkCounter;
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
	/**
	 * Starts at -100 so that the first paint always logs the current page.
	 */
	public int lastLoggedPage;
	public int blinkPhase;
	public byte lastFocus;
	public int lastMenuIndex;
	/**
	 * drawLabel refreshes lineHeight from the font it has just chosen. Layouts that read
	 * lineHeight do so after at least one drawLabel call in the same paint.
	 */
	public static int charWidth;
	public static int fontHeight;
	public static int lineHeight;
	/**
	 * drawAlignedText rewrites textAnchor and textX on every call.
	 */
	public int textAnchor;
	public int textX;
	public int lineSpacing;
	public int pendingOption;
	/**
	 * The value -1 means no soft-key mode has been set yet, so the first setSoftKeys call skips
	 * clearing.
	 */
	public int softKeyMode;
	public String rightSoftKey;
	public String leftSoftKey;
	/**
	 * setMapParams narrows the tile size and background to bytes, and initMapView then passes them
	 * on to the viewport.
	 */
	public byte mapTileSize;
	public byte mapBackground;
	public ScrollView viewport;
	public int tilesetImageId;
	
	/**
	 * Builds the BattleScene with this host before loading string table 3072. Table 3072 is also
	 * the one that onEvent(0) and the first language menu entry load.
	 */
	public GameHost(MIDlet app) {
		super(app);
		tierTable= (new int[] { 0, 1, 2, 3, 2, 3, 2, 3, 2, 3, 2,
				3, 0, 4, 0, 5, 6, 7, 8, 9, 10 });
		tierTableAlt = (new int[] { 0, 1, 10, 11, 10, 11, 10, 11,
				10, 11, 10, 11, 0, 4, 0, 5, 6, 7, 8, 9, 10 });
		frameCounter = 0;
		cursorIndex = 0;
		pendingAction = 0;
		blinkCounter = 0;
		wasPaused = false;
		lastCommand = -100;
		savedPage = 0;
		retryCount = 0;
		scoreDisplay = 0;
		startTime = 1L;
		lastTick = 0L;
		lastLoggedPage = -100;
		blinkPhase = 0;
		lastFocus = -100;
		lastMenuIndex = 0;
		textAnchor = Graphics.TOP | Graphics.LEFT;
		textX = 10;
		lineSpacing = 15;
		pendingOption = 0;
		softKeyMode = -1;
		rightSoftKey = "";
		leftSoftKey = "";
		logic = new BattleScene(this);
		isActive = true;
		loadStrings(3072);
	}
	
	/**
	 * Every code reaches super.onEvent last, after the local handling. For code 0 the null checks
	 * skip the backgrounds and fonts if page 0 has already loaded them. The splash, picture, title
	 * frames and arrows are loaded on every code-0 event.
	 */
	public void onEvent(int code) {
		if (code == 0) {
			setFrameDelay(80);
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
			// Page 1 draws splashImage without a null check, so the image must be loaded here
			// before pageState becomes 1.
			splashImage = SpriteLoader.getImage(9222);
			pictureImage = SpriteLoader.getImage(10242);
			titleFrames = SpriteLoader.loadFrames(10241);
			arrowImage = SpriteLoader.getImage(9219);
			scrollArrowImage = SpriteLoader.getImage(9218);
			setLoadProgress(100);
			// Page 1 itself never changes pageState while painting, so another handler has to move
			// the game on from it.
			pageState = 1;
			setSoftKeys(3);
			loadStrings(3072);
		} else if (code == 1) {
			pauseGame();
		} else if (code == 2) {
			resumeGame();
		}
		super.onEvent(code);
	}
	
	/**
	 * The tick count is captured before tick and logic.run, and page 17 later passes it to
	 * setAnimationTime for the title animation.
	 */
	public void update() {
		tickCount = getTickCount();
		tick();
		logic.run();
	}
	
	/**
	 * Both open helpers read an application property, FullGame_URL here and GET_MORE_GAMES below,
	 * and hand its value to platformRequest.
	 */
	public void openFullGame() {
		platformRequest(super.midlet.getAppProperty("FullGame_URL"));
	}
	
	public void openMoreGames() {
		platformRequest(super.midlet.getAppProperty("GET_MORE_GAMES"));
	}
	
	/**
	 * Logs each page change once. On screens shorter than 320 it draws only text 139 on black and
	 * returns, so no soft-key labels appear. Page 15 draws the map and scene; every other page
	 * goes through the switch. The soft-key labels are drawn last, on top of any page.
	 */
	public void paintPage(Graphics g) {
		if (lastLoggedPage != pageState) {
			log("page " + pageState);
			lastLoggedPage = pageState;
		}
		if (getScreenHeight() < 320) {
			g.setColor(0);
			g.fillRect(0, 0, getScreenWidth(), getScreenHeight());
			// The message below is drawn with fontType 2 and highlight 0, which selects fontSmall,
			// so fontSmall must be loaded first.
			if (fontSmall == null) {
				fontSmall = SpriteLoader.loadFrames(11268);
			}
			// Centred at half the width, wrapped to width minus 20 and four lines, starting 25 px
			// above the middle. For example, a 240x300 screen gives x 120, maxWidth 220 and y 125.
			drawAlignedText(g, getText(139), getScreenWidth() / 2,
					(getScreenWidth() - 20), 4, (getScreenHeight() >> 1) - 25, Graphics.TOP | Graphics.HCENTER,
					0, 2);
			return;
		}
		// The viewport is 176x128 and is drawn shifted by 32,96, the same place where page 17
		// shows pictureImage. The shift is undone before the scene renders in screen coordinates.
		// After that come frame 30 of frames[10], then the phase and the entities on top.
		if (pageState == 15) {
			viewport.scrollTo(BattleScene.cameraX, BattleScene.cameraY);
			g.translate(32, 96);
			viewport.paint(g);
			g.translate(-32, -96);
			logic.renderAll(g);
			drawFrame(g, logic.frames[10], 30, 0, 0, 0);

			logic.paintPhase(g);
			logic.paintEntities(g);
		} else {
			switch (pageState) {
			// Page 0 lasts 201 frames. The bar box is 200 px wide at x 20, so frameCounter 100
			// fills x 21 to 120. After frame 30 the backgrounds and fonts load if they are
			// missing. At the end the splash is dropped and music starts only when soundMode is 1.
			case 0:
				if (splashImage == null) {
					splashImage = SpriteLoader.getImage(14336);
				}
				g.setColor(0);
				g.fillRect(0, 0, 240, 320);
				if (frameCounter < 200) {
					if (splashImage != null) {
						g.
								drawImage(splashImage, 120, 160 - (splashImage.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
					}
					g.setColor(255, 255, 255);
					g.drawRect(20, 300, 200, 8);
					g.setColor(255, 0, 0);
					g.fillRect(21, 301, frameCounter, 7);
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
				g.drawImage(splashImage, 120,
						160 - (splashImage.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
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
					g.drawImage(splashImage, 120,
							160 - (splashImage.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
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
			// Draws splashImage top-centred at 120,160 on white with no null check, which relies
			// on onEvent(0) having loaded it.
			case 1:
				g.setColor(16777215);
				g.fillRect(0, 0, 240, 320);
				g.drawImage(splashImage, 120, 160, Graphics.TOP | Graphics.HCENTER);
				break;
			// Drops the splash and draws the four title images at fixed spots. It sets soft-key
			// mode 4 on every paint, which also refreshes the label texts.
			case 2:
				if (splashImage != null) {
					splashImage = null;
				}
				g.drawImage(bgMain, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.drawImage(bgLeft, 0, 89, Graphics.TOP | Graphics.LEFT);
				g.drawImage(bgLogo, 55, 16, Graphics.TOP | Graphics.LEFT);
				g.drawImage(bgRight, 206, 3, Graphics.TOP | Graphics.LEFT);
				setSoftKeys(4);
				break;
			case 27:
				drawLanguageMenu(g);
				break;
			// Once the main menu shows, bgLeft and bgRight are released. Only page 2 draws them.
			case 3:
				if (bgLeft != null) {
					bgLeft = null;
					bgRight = null;
				}
				drawMainMenu(g);
				break;
			case 4:
				drawStageSelect(g);
				break;
			case 5:
				drawHelp(g);
				break;
			case 24:
				drawModeMenu(g);
				break;
			case 12:
				drawPauseMenu(g);
				break;
			// Pages 7 and 14 share the same score table.
			case 7:
			case 14:
				drawScoreTable(g);
				break;
			case 16:
				drawBackground(g);
				drawLabel(g, getText(49), 120, 155,
						Graphics.TOP | Graphics.HCENTER, 1, 1);
				if ((blinkCounter & 4) == 0) {
					// Each arrow is drawn through a 12x6 clip, one above and one below the
					// character at nameCursor. Characters sit 10 px apart from x 70, so nameCursor 3
					// gives x 100. Drawing is skipped while bit 4 of blinkCounter is set, which makes
					// the cursor blink.
					g.setClip(70 + logic.nameCursor * 10 - 6, 222,
							12, 6);
					g.drawImage(arrowImage, 70 + logic.nameCursor * 10,
							216, Graphics.TOP | Graphics.HCENTER);
					g.setClip(0, 0, 240, 320);
					g.setClip(70 + logic.nameCursor * 10 - 6, 195,
							12, 6);
					g.drawImage(arrowImage, 70 + logic.nameCursor * 10,
							195, Graphics.TOP | Graphics.HCENTER);
					g.setClip(0, 0, 240, 320);
				}
				// Each character other than the cursor is drawn once, 10 px apart from x 70. The
				// cursor character is drawn inside the loop, so while the blink bit is clear it is
				// drawn once per character of nameBuffer.
				for (int j = 0; j < logic.nameBuffer.length(); j++) {
					if (j != logic.nameCursor) {
						drawLabel(g,
								new StringBuffer()
										.append(logic.nameBuffer.charAt(j)).toString(),
								70 + j * 10, 200, Graphics.TOP | Graphics.HCENTER, 0, 1);
					}
					if ((blinkCounter & 4) == 0) {
						drawLabel(g,
								new StringBuffer().append(
										logic.nameBuffer.charAt(logic.nameCursor))
										.toString(), 70 + logic.nameCursor * 10,
								200, Graphics.TOP | Graphics.HCENTER, 0, 1);
					}
				}
				break;
			// Pages -5, -3, -4 and -2 each show a single text over the background. Two of them use
			// a plain label and two use three wrapped lines starting at y 170.
			case -5:
				drawBackground(g);
				drawLabel(g, getText(42), 120, 80, Graphics.TOP | Graphics.HCENTER, 0, 1);
				break;
			case -3:
				drawBackground(g);
				drawLabel(g, getText(29), 120, 80, Graphics.TOP | Graphics.HCENTER, 0, 1);
				break;
			case -4:
				drawBackground(g);
				drawWrappedText(g, getText(104), 220, 3, 170, Graphics.TOP | Graphics.HCENTER, 0, 1);
				break;
			case -2:
				drawBackground(g);
				drawWrappedText(g, getText(105), 220, 3, 170, Graphics.TOP | Graphics.HCENTER, 0, 1);
				break;
			case 8:
				drawOptionsMenu(g);
				break;
			case 9:
				drawInfo(g);
				break;
			case 10:
				drawAbout(g);
				break;
			// Fixed two-line buy prompt. Page 17 enters it in easy mode with soft-key mode 3.
			case 30:
				drawBackground(g);
				drawLabel(g, "DO YOU WANT TO BUY", 120, 150, Graphics.TOP | Graphics.HCENTER,
						0, 1);
				drawLabel(g, "FULL VERSION?", 120, 170, Graphics.TOP | Graphics.HCENTER, 0, 1);
				break;
			case 11:
				drawBackground(g);
				drawWrappedText(g, getText(28), 220, 3, 160, Graphics.TOP | Graphics.HCENTER, 0, 1);
				break;
			case 18:
				drawBackground(g);
				drawLabel(g, getText(42), 120, 160, Graphics.TOP | Graphics.HCENTER, 0, 1);
				break;
			case 21:
				drawBackground(g);
				drawHardModeInfo(g, introAction);
				break;
			case 22:
				drawHelpMenu(g);
				break;
			case 25:
				drawBackground(g);
				drawWrappedText(g, getText(108), 220, 3, 160, Graphics.TOP | Graphics.HCENTER, 1, 1);
				break;
			// The splash is drawn at y 110 on black. The page moves to page 2 at the first paint
			// that sees frameCounter above 240, and it never resets frameCounter itself.
			case 29:
				g.setColor(0);
				g.fillRect(0, 0, 240, 320);
				g.drawImage(splashImage, 120, 110, Graphics.TOP | Graphics.HCENTER);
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
				g.drawImage(bgMain, 0, 0, Graphics.TOP | Graphics.LEFT);
				drawLoading(g);
				break;
			// Page 28 fills the view in a fixed colour and centres text 121 from a quarter of the
			// view height plus 30. drawAlignedText also forces a centred anchor for this page.
			case 28:
				g.setColor(238, 230, 189);
				g.fillRect(0, 0, getViewWidth(), getViewHeight());
				drawWrappedText(g, getText(121), getViewWidth() >> 1, 4,
						(getViewHeight() >> 2) + 30, Graphics.TOP | Graphics.HCENTER, 0, 1);
				break;
			// Level intro. It draws the overlay, draws the phase only while stageCleared is false,
			// then the picture at 32,96 and the title animation keyed 1001 at 56,192.
			case 17: {
				drawFrame(g, logic.frames[10], 30, 0, 0, 0);
				if (logic.stageCleared == false) {
					logic.paintPhase(g);
				}
				g.drawImage(pictureImage, 32, 96, Graphics.TOP | Graphics.LEFT);
				setAnimationTime(1001, tickCount);
				drawFrame(g, titleFrames, 1001, 56, 192, 0);
				// logic.suspended is set while paused, which freezes this countdown. introStep
				// counts frames up to tierTable.length - 2, which is 19 with the 21-entry table.
				if (logic.suspended == false
						&& introStep < tierTable.length - 2) {
					introStep++;
					// Once introStep passes 16 with stageCleared set, the flag is cleared. Hard
					// mode rewinds introStep to 16, resets the rounds won and shows loading page
					// 13. Easy mode schedules a status report and shows page 30.
					if (introStep > tierTable.length - 5
							&& logic.stageCleared == true) {
						logic.stageCleared = false;
						if (BattleScene.hardMode) {
							introStep = tierTable.length - 5;
							logic.stageRoundsWon = 0;
							clearSoftKeys();
							pageState = 13;
						} else if (BattleScene.easyMode) {
							try {
								// The report runs 500 ms later on a timer thread. Its percentage
								// is actionType * 100 / 36, so actionType 9 gives 25. Any
								// Throwable is printed and not passed on.
								Timer timer = new Timer();
								timer.schedule(
										new TimerTask() {
											public void run() {
												try {
													Progress.updateStatus(
															BattleScene.actionType
																	* 100
																	/ 36, 1,
															BattleScene.actionType);
												} catch (Throwable err) {
													System.out
															.println("Error in IASDK.updateStatus "
																	+ err);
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
				} else if (logic.suspended == false
						&& introStep >= tierTable.length - 2) {
					if (logic.midlet.soundMode == 1) {
						logic.midlet.stop();
					}
					if (BattleScene.attempts <= 0) {
						setSoftKeys(3);
						pageState = 18;
					} else {
						if (BattleScene.stage > 4) {
							if (BattleScene.hardModeUnlocked == -1) {
								setSoftKeys(4);
								pageState = 25;
							} else {
								// A result of 1 from prepareHighScoreSlot opens name entry with
								// seven dashes and the cursor on the first one. Any other result
								// goes back to the main menu.
								if (logic.prepareHighScoreSlot() == 1) {
									logic.charIndex = -1;
									logic.nameCursor = 0;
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
							// frameCounter counts up to 100 and then wraps to 5. The value 4,
							// where soft-key mode 4 is set, is therefore reached only on the first
							// climb from below 4.
							if (frameCounter < 100)
								frameCounter++;
							else
								frameCounter = 5;
							if (frameCounter == 4) {
								setSoftKeys(4);
							}
							// True for 4 frames out of every 16. For example, frameCounter 16 to
							// 19 draws the cells and 20 to 31 does not, which makes them blink.
							if ((frameCounter >> 2) % 4 == 0) {
								int lastRow = logic.entities.length - 1;
								// Slots 1 and 2 of the last entity row, when outside 0..10, are
								// shifted in place by offsetX or offsetY on each blink frame.
								// Positive values lay out a 3x3 grid. For example, value 5 gives
								// column 1, row 1, so cellX 171 and cellY 164.
								for (int slot = 1; slot < logic.entities[lastRow].length; slot++) {
									if ((slot == 1)
											&& ((logic.entities[lastRow][slot] < 0) || (logic.entities[lastRow][slot] > 10)))
										logic.entities[lastRow][slot] -= BattleScene.offsetX;
									else if ((slot == 2)
											&& ((logic.entities[lastRow][slot] < 0) || (logic.entities[lastRow][slot] > 10)))
										logic.entities[lastRow][slot] -= BattleScene.offsetY;
									if (logic.entities[lastRow][slot] <= 0)
										continue;
									int cellX = 158 + (logic.entities[lastRow][slot] - 1)
											% 3 * 13;
									int cellY = 152 + (logic.entities[lastRow][slot] - 1)
											/ 3 * 12;
									g.setColor(255, 0, 0);
									g.fillRect(cellX, cellY, 12, 12);
									g.setColor(255, 255, 255);
									g.drawRect(cellX - 1, cellY - 1, 13,
											13);
								}

							}

							// The banner, title and counters are drawn shifted 56 px down, and the
							// shift is undone after the stage texts.
							g.translate(0, 56);
							g.setColor(3368601);
							g.fillRect(32, 40, 176, 28);
							g.setColor(16777215);
							g.fillRect(32, 66, 176, 2);
							// The title is the text before '^'. Text 52 + introAction must
							// contain a '^', or substring(0, -1) throws.
							drawLabel(
									g,
									getText(52 + introAction).substring(
											0,
											getText(52 + introAction).indexOf("^")),
									120, 35, Graphics.TOP | Graphics.HCENTER, 1, 1);
							if (BattleScene.easyMode) {
								// Shows the round counter, for example "2/5" when stageRoundsWon
								// is 1 and roundOrder has 5 entries.
								drawLabel(g, new StringBuffer()
										.append(logic.stageRoundsWon + 1)
										.append("/")
										.append(BattleScene.roundOrder.length)
										.toString(), 169, 75, Graphics.TOP | Graphics.LEFT, 1, 1);
							}
							// levelCount is the number of levels in the stage: its two sets of levels,
							// each shuffled on its own, plus the closing level. Text 117 shows on the
							// first level of the second set and text 119 on the last level. For
							// example, entry {4, 3} gives levelCount 8, so 117 appears at level 4 and
							// 119 at level 7.
							int levelCount = BattleScene.stageTable[BattleScene.stage][0]
									+ BattleScene.stageTable[BattleScene.stage][1]
									+ 1;
							if ((BattleScene.levelIndex == BattleScene.stageTable[BattleScene.stage][0])
									&& (BattleScene.easyMode == true))
								drawLabel(g, getText(117), 120, 3, Graphics.TOP | Graphics.HCENTER, 0,
										0);
							else if ((BattleScene.levelIndex == levelCount - 1)
									&& (BattleScene.easyMode == true)) {
								drawLabel(g, getText(119), 120, 3, Graphics.TOP | Graphics.HCENTER, 0,
										0);
							}
							g.translate(0, -56);
						}
					}
				}
			}
				break;
			case 23:
				// Stage intro card. Stage 2 uses pairOffset 17 and stage 3 uses 11. Every other
				// stage keeps 0, including stage 1, which matches no branch.
				int pairOffset = 0;
				if (BattleScene.stage == 2)
					pairOffset = 17;
				else if ((BattleScene.stage == 0) || (BattleScene.stage == 4))
					pairOffset = 0;
				else if (BattleScene.stage == 3) {
					pairOffset = 11;
				}
				// The fill starts at the scene offset, 40 px down, and grows with scrollOffset.
				// The frame and text below move by scrollOffset as well.
				g.setColor(LevelData.PALETTE[6]);
				g.fillRect(BattleScene.offsetX, BattleScene.offsetY
						+ 40, 240, 240 + scrollOffset);
				frameCounter += 1;
				// Shows frame 31 + pairOffset on every tenth frame and frame 32 + pairOffset
				// otherwise. pairOffset selects the stage's frame pair.
				if (frameCounter % 10 == 0) {
					frameCounter = 0;
					drawFrame(g, logic.frames[8], 31 + pairOffset, BattleScene.offsetX
							+ 120 - 25, BattleScene.offsetY + 160 - 50
							+ scrollOffset, 0);

				} else {
					drawFrame(g, logic.frames[8], 31 + pairOffset + 1,
							BattleScene.offsetX + 120 - 25, BattleScene.offsetY
									+ 160 - 50 + scrollOffset, 0);
				}

				drawFrame(g, logic.frames[10], 30, 0, 0, 0);
				// Normally shows the stage name, text 9 + stage, followed by text 120; stage 2
				// gives text 11. When the stage is the highest reached and a new stage was
				// unlocked, text 103 goes before the name instead.
				if (BattleScene.maxStage > BattleScene.stage || !logic.newStageUnlocked) {
					drawWrappedText(g, getText(9 + BattleScene.stage)
							+ getText(120), 220, 3, 160 + scrollOffset, Graphics.TOP | Graphics.HCENTER, 0, 1);
				} else {

					drawWrappedText(g, getText(103) + " "
							+ getText(9 + BattleScene.stage), 220, 3, 160
							+ scrollOffset, Graphics.TOP | Graphics.HCENTER, 0, 1);
				}
			}
		}
		int shiftY = 0;
		if (pageState == 15) {
			// The clip is 11x6 at the bottom right, while the image sits 6 px higher. Only image
			// rows 6 to 11 show, one of the two arrows in the image.
			g.setClip(240 - arrowImage.getWidth() - 2, 320
					- arrowImage.getHeight() + 4 + shiftY, 11, 6);
			g.drawImage(arrowImage, 240 - arrowImage.getWidth()
					- 2, 320 - arrowImage.getHeight() + 4 - 6 + shiftY, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, 240, 320);
		}
		// The right label is placed at 10 px per character from the right edge. For example, a
		// 4-character label starts at x 200.
		drawLabel(g, leftSoftKey, 2, 304 + shiftY, Graphics.TOP | Graphics.LEFT, 0, 1);
		drawLabel(g, rightSoftKey,
				240 - rightSoftKey.length() * 10, 304 + shiftY, Graphics.TOP | Graphics.LEFT, 0, 1);
	}
	
	private void drawBackground(Graphics g) {
		g.drawImage(bgMain, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(bgLogo, 30, 22, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Handles input while painting. Up and down wrap the cursor over 0..4. Select or fire loads
	 * the chosen string table and then goes back to options, to page 1 if a sound prompt is
	 * pending, or else to page 0. The right soft key leaves without a change only when the menu
	 * was opened from options.
	 */
	public void drawLanguageMenu(Graphics g) {
		drawBackground(g);
		drawItemRange(g, 110, 114, Graphics.TOP | Graphics.HCENTER, cursorIndex);

		if (logic.isUpHeld()) {
			if (cursorIndex > 0) {
				cursorIndex -= 1;
			} else {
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
		} else if ((logic.isSelectKeyHeld()) || (logic.isFireHeld())) {
			// The cursor positions map to string tables out of numeric order, so reordering texts
			// 110..114 requires changing this switch as well.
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

			if (logic.languageFromOptions) {
				logic.languageFromOptions = false;
				cursorIndex = 0;
				pageState = 8;
				setSoftKeys(2);
				repaintScreen(47);
				return;
			}
			if (BattleScene.soundPromptPending == 1) {
				cursorIndex = 0;
				pageState = 1;
				setSoftKeys(3);
				repaintScreen(47);
				return;
			}
			clearSoftKeys();
			// With splashImage cleared, page 0 loads its own splash at the next paint.
			splashImage = null;
			pageState = 0;
		} else if ((logic.isRightSoftKeyHeld()) && (logic.languageFromOptions)) {
			logic.languageFromOptions = false;
			cursorIndex = 0;
			pageState = 8;
			setSoftKeys(2);
			repaintScreen(47);
		}
	}
	
	private void drawItemRange(Graphics g, int firstId,
			int lastId, int anchor, int cursor) {
		int firstY = 0;
		int rows = 0;

		// first line's y depends on the page being shown
		if ((pageState != 22) && (pageState != 8) && (pageState != 24)
				&& (pageState != 3) && (pageState != 12)) {
			// Page 4 starts at 165, below its heading at 145. Page 27 starts at 140 and all
			// remaining pages at 100.
			if (pageState == 4)
				firstY = 165;
			else if (pageState == 27)
				firstY = 140;
			else if (pageState == 3)
				firstY = 90;
			else
				firstY = 100;
		} else {
			// Pages 22, 8, 24, 3 and 12 all start their items at 130.
			firstY = 130;
		}

		for (int j = firstId; j <= lastId; j++) {

			String label = getText(j);
			// These items get the sound state appended. Text 30 + soundMode is used, so soundMode
			// 1 adds text 31.
			if ((j == 33) || (j == 36) || (j == 121) || (j == 125)
					|| (j == 135)) {
				

				label = new StringBuffer().append(label).append(" ").append(getText(30 + logic.midlet.soundMode)).toString();

			}
			// An item is highlighted when cursor equals its offset from the first id. For
			// example, with ids 110..114 and cursor 2, text 112 is highlighted.
			if (getTextWidth(label) < 240)
				drawLabel(g, label, 120, firstY + rows * lineHeight, anchor,
						(cursor == j - firstId ? 1 : 0), 1);
			else {
				// Items wider than the screen break at their third space. Each extra row increases
				// rows, which pushes every later item down by one lineHeight.
				int breakAt = label.indexOf(" ", label.indexOf(" ",
						label.indexOf(" ") + 1) + 1);
				String firstLine = label.substring(0, breakAt);
				String secondLine = label.substring(breakAt, label.length());
				drawLabel(g, firstLine, 120, firstY + rows * lineHeight, anchor,
						(cursor == j - firstId ? 1 : 0), 1);

				rows++;
				drawLabel(g, secondLine, 120, firstY + rows * lineHeight, anchor,
						(cursor == j - firstId ? 1 : 0), 1);
			}

			// Every item advances rows by at least one, so later items stay below wrapped ones.
			rows++;
		}
	}
	
	/**
	 * Seven items, texts 128 to 134. cursorIndex 0 highlights the first.
	 */
	private void drawMainMenu(Graphics g) {
		drawBackground(g);
		drawItemRange(g, 128, 134, Graphics.TOP | Graphics.HCENTER, cursorIndex);
	}
	
	/**
	 * The five stage names, texts 9 to 13, are the same texts page 23 shows as 9 + stage.
	 */
	private void drawStageSelect(Graphics g) {
		drawBackground(g);
		drawLabel(g, getText(8), 120, 145, Graphics.TOP | Graphics.HCENTER, 1, 1);
		drawItemRange(g, 9, 13, Graphics.TOP | Graphics.HCENTER, cursorIndex);
	}
	
	/**
	 * Two items, 106 and 107. The score table heading reuses 106 + cursorIndex for the same
	 * choice.
	 */
	private void drawModeMenu(Graphics g) {
		drawBackground(g);
		drawItemRange(g, 106, 107, Graphics.TOP | Graphics.HCENTER, cursorIndex);
	}
	
	private void drawHelpMenu(Graphics g) {
		drawBackground(g);
		drawLabel(g, getText(99), 120, 120, Graphics.TOP | Graphics.HCENTER, 1, 1);
		drawItemRange(g, 100, 102, Graphics.TOP | Graphics.HCENTER, cursorIndex);
	}
	
	/**
	 * The line count fits into 145 px. For example, lineHeight 14 allows 10 lines starting at y
	 * 124. lineHeight is valid here because the heading is drawn first.
	 */
	private void drawHelp(Graphics g) {
		drawBackground(g);
		drawLabel(g, getText(2), 120, 110, Graphics.TOP | Graphics.HCENTER, 1, 1);
		drawWrappedText(g, getText(15), 220, 145 / lineHeight, 95 + lineHeight + 15,
				Graphics.TOP | Graphics.HCENTER, 0, 2);
	}
	
	/**
	 * When maxStage is above 4, two 9x9 clips on either side of x 120 show the left and right
	 * halves of scrollArrowImage. Row y is 100 + 4 * lineHeight + row * (lineHeight + 2) -
	 * scrollOffset. For example, lineHeight 14 and row 2 give 188.
	 */
	private void drawScoreTable(Graphics g) {
		int arrowX = 120;
		int clipX = 120;
		int arrowY = 300;
		drawBackground(g);
		drawLabel(g, getText(4), 120, 110, Graphics.TOP | Graphics.HCENTER, 1, 1);
		drawLabel(g, getText(106 + cursorIndex), 120, 130, Graphics.TOP | Graphics.HCENTER,
				1, 1);
		if (BattleScene.maxStage > 4) {
			g.setClip(clipX - 9, arrowY, 9, 9);
			g.drawImage(scrollArrowImage, arrowX - 9, arrowY, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, 240, 320);
			g.setClip(clipX + 9, arrowY, 9, 9);
			g.drawImage(scrollArrowImage, arrowX - 9 + 9, arrowY, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, 240, 320);
		}
		// cursorIndex 0 shows the easy table and any other value the hard one. Both have five
		// rows, lineHeight + 2 apart, shifted up by scrollOffset.
		if (cursorIndex == 0)
			for (int row = 0; row < 5; row++) {
				drawLabel(g, logic.easyNames[row], 50,
						80 + (lineHeight << 2) + row * (lineHeight + 2) + 20 - scrollOffset,
						Graphics.TOP | Graphics.LEFT, 0, 1);

				drawLabel(g, new StringBuffer().append(
						logic.easyScores[row]).toString(), 180,
						80 + (lineHeight << 2) + row * (lineHeight + 2) + 20 - scrollOffset,
						Graphics.TOP | Graphics.LEFT, 0, 1);
			}
		else
			for (int row = 0; row < 5; row++) {
				drawLabel(g, logic.hardNames[row], 50,
						80 + (lineHeight << 2) + row * (lineHeight + 2) + 20 - scrollOffset,
						Graphics.TOP | Graphics.LEFT, 0, 1);

				drawLabel(g, new StringBuffer().append(
						logic.hardScores[row]).toString(), 180,
						80 + (lineHeight << 2) + row * (lineHeight + 2) + 20 - scrollOffset,
						Graphics.TOP | Graphics.LEFT, 0, 1);
			}
	}
	
	private void drawOptionsMenu(Graphics g) {
		drawBackground(g);
		drawLabel(g, getText(3), 120, 110, Graphics.TOP | Graphics.HCENTER, 1, 1);
		drawItemRange(g, 135, 138, Graphics.TOP | Graphics.HCENTER, cursorIndex);
	}
	
	private void drawInfo(Graphics g) {
		drawBackground(g);
		drawLabel(g, getText(6), 120, 115, Graphics.TOP | Graphics.HCENTER, 1, 1);
		drawWrappedText(g, getText(14), 220, 145 / lineHeight, 95 + lineHeight + 20,
				Graphics.TOP | Graphics.HCENTER, 0, 2);
	}
	
	private void drawAbout(Graphics g) {
		drawBackground(g);
		drawLabel(g, getText(5), 120, 110, Graphics.TOP | Graphics.HCENTER, 1, 1);
		drawWrappedText(g, getText(16), 230, 145 / lineHeight, 95 + lineHeight + 15,
				Graphics.TOP | Graphics.HCENTER, 0, 2);
	}
	
	/**
	 * Stops playback on every paint of the pause menu, then lists texts 124 to 127.
	 */
	private void drawPauseMenu(Graphics g) {
		if (logic.midlet != null) {
			logic.midlet.stop();
		}
		drawBackground(g);
		drawItemRange(g, 124, 127, Graphics.TOP | Graphics.HCENTER, cursorIndex);
	}
	
	/**
	 * blinkPhase steps through 0..3 on each paint. Only the loading text is drawn.
	 */
	private void drawLoading(Graphics g) {
		drawLabel(g, getText(38), 120, 160, Graphics.TOP | Graphics.HCENTER, 0, 1);
		if (blinkPhase <= 2) {
			blinkPhase += 1;
		} else {
			blinkPhase = 0;
		}
	}
	
	/**
	 * Draws text 109 wrapped to 230 px, in as many lines as fit into 145 px, from y 125 +
	 * lineHeight.
	 */
	public void drawHardModeInfo(Graphics g, int unused) {
		drawWrappedText(g, getText(109), 230, 145 / lineHeight,
				110 + lineHeight + 15, Graphics.TOP | Graphics.HCENTER, 0, 2);
	}
	
	public void pauseGame() {
		// Setting suspended stops the page 17 countdown until resumeGame clears it. Only page 15
		// switches to page 12 and remembers the page it left.
		logic.suspended = true;
		if (pageState == PAGE_PLAY) {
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
		logic.suspended = false;
	}
	
	public void drawWrappedText(Graphics g, String text, int maxWidth, int maxLines,
			int y, int anchor, int highlight, int fontType) {
		// A top-centre anchor centres on half the view width. Any other anchor starts at x 10.
		if (anchor == (Graphics.TOP | Graphics.HCENTER))
			drawAlignedText(g, text, getViewWidth() >> 1, maxWidth, maxLines, y,
					anchor, highlight, fontType);
		else
			drawAlignedText(g, text, 10, maxWidth, maxLines, y, anchor,
					highlight, fontType);
	}
	
	/**
	 * Works in two passes. The first pass splits the text into lines, storing where each ends and
	 * how wide it is. The second pass draws lines cursorIndex through cursorIndex + maxLines,
	 * which is up to maxLines + 1 lines, then the scroll arrows. The break array is sized from the
	 * text length; 300 characters at width 220 give 59 slots.
	 */
	public void drawAlignedText(Graphics g, String source, int x, int maxWidth,
			int maxLines, int y, int anchor, int highlight, int fontType) {
		int wordWidth = 0;
		// charWidth always holds the width of the last character measured. At a word end that
		// character is the space or '^', which is the width added when a word joins a line.
		charWidth = 0;
		fontHeight = getFontHeight();
		int lastLine = -1;
		char[] chars = source.toCharArray();
		int textLength = source.length();
		// breaks[line] + 1 is where a line starts and breaks[line + 1] where it ends; '^' forces a
		// line break
		int[] breaks = new int[textLength * 7 / maxWidth + 50];
		int[] lineWidths = new int[breaks.length - 1];
		breaks[0] = -1;
		for (int pos = 0; pos < textLength; pos++) {
			charWidth = getCharWidth(chars[pos]);
			if ((chars[pos] != ' ') && (chars[pos] != '^')) {
				wordWidth += charWidth;
			}
			if ((pos == textLength - 1) || (chars[pos] == ' ')
					|| (chars[pos] == '^')) {
				// A word joins the current line only if the line width plus the word plus an 8 px
				// margin fits maxWidth. The space width is then added as well. Otherwise the word
				// opens a new line. At the end, lastLine is the index of the last line, so there are
				// lastLine + 1 lines.
				if ((lastLine != -1)
						&& (lineWidths[lastLine] + wordWidth + 8 <= maxWidth)) {
					lineWidths[lastLine] += charWidth;
				} else {
					lastLine++;
				}
				lineWidths[lastLine] += wordWidth;
				breaks[(lastLine + 1)] = (pos == textLength - 1 ? pos + 1 : pos);
				wordWidth = 0;
				// After a '^' break, lastLine moves on once more, so the next word always starts a
				// fresh line. The '^' itself falls outside both substrings, so it is never drawn.
				if (chars[pos] == '^') {
					chars[pos] = ' ';
					lastLine++;
				}
			}
		}
		chars = (char[]) null;
		StringBuffer lineText = new StringBuffer(0);
		// cursorIndex is used here as the first visible line and is written back, so this call
		// also changes the menu cursor that other pages read. It is clamped to lastLine - maxLines,
		// and reset to 0 when all lines fit.
		if (cursorIndex < 0) {
			cursorIndex = 0;
		}
		if (lastLine >= maxLines) {
			if (cursorIndex >= lastLine - maxLines)
				cursorIndex = (lastLine - maxLines);
		} else {
			cursorIndex = 0;
		}
		textAnchor = Graphics.TOP | Graphics.LEFT;
		textX = x;
		// Each visible line is drawn lineSpacing, 15 px, below the last, plus 10. The third
		// visible line therefore sits at y + 40.
		for (int line = cursorIndex; line <= cursorIndex + maxLines; line++) {
			// An anchor of -1 forces the highlight font and left alignment.
			if (anchor == -1) {
				highlight = 1;
				textAnchor = Graphics.TOP | Graphics.LEFT;
			}
			if (anchor == (Graphics.TOP | Graphics.HCENTER))
				textAnchor = Graphics.TOP | Graphics.HCENTER;
			if (anchor == (Graphics.TOP | Graphics.LEFT))
				textAnchor = Graphics.TOP | Graphics.LEFT;
			if ((line < lastLine + 1) && (line > -1)) {
				lineText.setLength(0);

				lineText.insert(0, source.substring(
						breaks[line] + 1, breaks[(line + 1)]));
				if (lineText.length() > 0) {
					// a leading '~' centers the line in the plain style
					if (lineText.charAt(0) == '~') {
						lineText = lineText.deleteCharAt(0);
						// highlight is the parameter itself, so once a '~' line sets it to 0,
						// every later line of this call uses the plain style too.
						highlight = 0;
						textAnchor = Graphics.TOP | Graphics.HCENTER;
					}
					if (anchor == (Graphics.TOP | Graphics.HCENTER))
						textAnchor = Graphics.TOP | Graphics.HCENTER;
					if (anchor == (Graphics.TOP | Graphics.LEFT))
						textAnchor = Graphics.TOP | Graphics.LEFT;
					if (pageState == 28) {
						textAnchor = Graphics.TOP | Graphics.HCENTER;
					}

					// '#' is replaced by the application version
					if (pageState == 10) {
						int hashAt = lineText.toString().indexOf('#');
						if (hashAt > -1) {
							// The '#' is removed and the version is appended at the end of the
							// line, not at the '#' position. For example, "Version #" becomes
							// "Version " followed by the version.
							lineText = lineText
									.deleteCharAt(hashAt);
							lineText.append(super.midlet
									.getAppProperty("MIDlet-Version"));
						}

					}
				}

				drawLabel(g, lineText.toString(), textX, y + ((line - cursorIndex) * lineSpacing) + 10, textAnchor, highlight, fontType);
				
			}
		}
		// Arrows appear only when there are more lines than maxLines. The down arrow at x 124
		// shows while lines remain below, and the up arrow at x 116 shows once the text has
		// scrolled.
		if (lastLine > maxLines) {
			g.setClip(0, 0, 240, 320);
			g.setColor(16777215);
			if (cursorIndex < lastLine - maxLines) {
				int arrowX = 124;
				int arrowY = 310;
				// Five rows 10, 8, 6, 4 and 2 px wide make a downward triangle. The block below
				// mirrors them upward.
				g.drawLine(arrowX, arrowY, arrowX + 9, arrowY);
				g.drawLine(arrowX + 1, arrowY + 1, arrowX + 1 + 7, arrowY + 1);
				g.drawLine(arrowX + 2, arrowY + 2, arrowX + 2 + 5, arrowY + 2);
				g.drawLine(arrowX + 3, arrowY + 3, arrowX + 3 + 3, arrowY + 3);
				g.drawLine(arrowX + 4, arrowY + 4, arrowX + 4 + 1, arrowY + 4);
			}
			if (cursorIndex > 0) {
				int arrowX = 116;
				int arrowY = 310;
				g.drawLine(arrowX, arrowY + 4, arrowX + 9, arrowY + 4);
				g.drawLine(arrowX + 1, arrowY + 3, arrowX + 1 + 7, arrowY + 3);
				g.drawLine(arrowX + 2, arrowY + 2, arrowX + 2 + 5, arrowY + 2);
				g.drawLine(arrowX + 3, arrowY + 1, arrowX + 3 + 3, arrowY + 1);
				g.drawLine(arrowX + 4, arrowY, arrowX + 4 + 1, arrowY);
			}
		}
	}
	
	/**
	 * fontType 1 picks the normal or highlight font and 0 the plain font. fontType 2 sets
	 * fontSmall only without highlight; otherwise, as with unknown types, the last font stays.
	 * Text 240 px or wider is trimmed and drawn on two lines, one lineHeight apart.
	 */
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
		lineHeight = getFontHeight();
		if (getTextWidth(text) < 240) {
			drawText(g, text, x, y, anchor);
		} else {
			text = text.trim();
			// The search starts at the first space at or after the middle plus one, and the split
			// falls at the next space after it. For 40 characters, the search starts from index
			// 21.
			int splitAt = text.indexOf(" ", text.indexOf(" ", text.length() / 2 + 1) + 1);
			drawText(g, text.substring(0, splitAt), x, y, anchor);
			drawText(g, text.substring(splitAt, text.length()), x, y + lineHeight, anchor);
		}
	}
	
	/**
	 * Mode 1 sets left text 17; 2 sets 17 and right 18; 3 sets 19 and 20; 4 left 22; 7 left 22 and
	 * right 18; 5 left 24; 6 right 18; 8 right 25; 9 right 130.
	 */
	public void setSoftKeys(int mode) {
		// Any earlier mode clears both labels first. A value outside 0..9 then leaves them empty,
		// but is still stored in softKeyMode.
		if (softKeyMode > -1) {
			clearSoftKeys();
		}
		if (mode == 0) {
			leftSoftKey = (rightSoftKey = "");
		} else if (mode == 1) {
			rightSoftKey = "";
			leftSoftKey = getText(17);
		} else if (mode == 2) {
			rightSoftKey = getText(18);
			leftSoftKey = getText(17);
		} else if (mode == 3) {
			leftSoftKey = getText(19);
			rightSoftKey = getText(20);
		} else if (mode == 4) {
			rightSoftKey = "";
			leftSoftKey = getText(22);
		} else if (mode == 7) {
			rightSoftKey = getText(18);
			leftSoftKey = getText(22);
		} else if (mode == 5) {
			rightSoftKey = "";
			leftSoftKey = getText(24);
		} else if (mode == 6) {
			rightSoftKey = getText(18);
			leftSoftKey = "";
		} else if (mode == 8) {
			rightSoftKey = getText(25);
			leftSoftKey = "";
		} else if (mode == 9) {
			rightSoftKey = getText(130);
			leftSoftKey = "";
		}
		softKeyMode = ((byte) mode);
	}
	
	public void clearSoftKeys() {
		leftSoftKey = (rightSoftKey = "");
	}
	
	/**
	 * The tag is not read. Every call simply asks the canvas for a repaint.
	 */
	public void repaintScreen(int tag) {
		requestRepaint();
	}
	
	/**
	 * Writes the message to standard output. paintPage uses it to trace page changes.
	 */
	public void log(String message) {
		System.out.println(message);
	}
	
	/**
	 * Only the third, fourth and fifth arguments are kept. initMapView reads them, so this must
	 * be called first.
	 */
	public void setMapParams(int unused1, int unused2, int imageId,
			int tileSize, int background, int unused6, int unused7) {
		tilesetImageId = (imageId);
		mapTileSize = ((byte) tileSize);
		mapBackground = ((byte) background);
	}
	
	/**
	 * Each call replaces the viewport with a new 176x128 one, the size page 15 draws at 32,96. The
	 * tileset image is loaded from the id stored by setMapParams.
	 */
	public void initMapView(int cols, int rows) {
		viewport = ScrollView.create(176, 128);
		viewport.init(cols, rows,
				SpriteLoader.getImage(tilesetImageId), mapTileSize,
				mapBackground);

	}
	
	/**
	 * Forwards to the viewport, so initMapView must already have run.
	 */
	public void setMapTile(int x, int y, int tile) {
		viewport.update(x, y, tile);
	}
}
