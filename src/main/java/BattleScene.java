import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;


public class BattleScene implements LevelData {
    private boolean initialized;
    public boolean suspended;
    public byte lastDirection = -1;
    public SpriteFrame[][] frames;
    public GameHost host;
    public GameMidlet midlet;
    /**
     * Index 0 is '-', so letter codes 1..26 map to A..Z.
     */
    private String alphabet = "-ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Top names and scores, and record names and scores, each keep five entries in parallel, and
     * the same index pairs a name with its score.
     */
    public String[] topNames = {"RIKA", "TOBY", "NADIA", "OWEN", "PAUL"};
    public int[] topScores = new int[5];
    public String[] recordNames = {"RIKA", "TOBY", "NADIA", "OWEN", "PAUL"};
    public int[] recordScores = new int[5];
    public byte entrySlot = 0;
    public int[] entryLetters = new int[5];
    /**
     * One code per entry slot, matching the five entries of entryLetters.
     */
    public int[] entryCodes = {38, 37, 36, 34, 35};
    public int entryCursor;
    public int entryTimer;
    public StringBuffer textBuffer;
    public static int difficulty = 1;
    private static boolean firstRun = true;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static int cameraX = 0;
    public static int cameraY = 0;
    public int frameCount = 0;
    public static int timer = 0;
    public static int stageCount = 5;
    public static int levelCount = 0;
    public static boolean soundOn = false;
    public static boolean vibrationOn = false;
    public static byte hardModeUnlocked = -1;
    public static byte soundPromptPending = 1;
    // sine of 0..90 degrees, scaled by 10000
    public final short[] sinTable;
    public byte[] mapBytes;
    public int[][] tiles;
    public int tileCols;
    public int tileRows;
    public static int scrollX = 0;
    public static int scrollY = 0;
    public int tick;
    private int drawX;
    private int drawY;
    private int drawStep;
    private Random random;
    private Random coinRandom;
    public boolean loaded;
    public boolean started;
    public int[][] layout;
    public static boolean paused = false;
    public static boolean muted = false;
    public static boolean demoMode = false;
    public static boolean levelDone = false;
    public static int stageIndex = 0;
    public static int lives = 3;
    public static int level = 1;
    public static int round = 1;
    public static byte screenMode = 0;
    /**
     * Five stage configs; their first entries are 3, 3, 3, 5 and 5.
     */
    public static int[][] stageConfigs = {{3, 4, 1}, {3, 7, 1}, {3, 5, 1}, {5, 2, 1}, {5, 5, 1}};
    /**
     * Sized from the first stage config's first entry, 3, when the class loads; stages whose first
     * entry is 5 need larger arrays than these.
     */
    public static int[] stageValues = new int[BattleScene.stageConfigs[0][0]];
    public static int[] stageTargets = new int[BattleScene.stageConfigs[0][0]];
    public short[][][] levelEntities;
    public int index;
    public int overtimeTicks;
    public int[] timeLimits;
    public int[] stage1TimerFrames;
    public int[] stage3TimerFrames;
    public int[] stage4TimerFrames;
    public int[] stage0TimerFrames;
    public int[] stage2TimerFrames;
    public int tickCounter;
    public int direction2;
    public int selection;
    public int phaseTicks;
    public int slotB;
    public int slotC;
    public int slotD;
    public int noteIndex;
    public int endY;
    public int chordIndex;
    public int fallSpeed;
    public int pressedKey;
    public int moveState;
    public boolean passActive;
    public int tryIndex;
    public int scrollLimit;
    public int[] barXs;
    public boolean markerShown;
    public int markerX;
    public int markerY;
    public int animFrame;
    public int animDelay;
    public boolean inRange;
    public int dropPhase;
    public int gemGameState;
    public int chosenCell;
    public int targetGem;
    public int swingStep;
    public int heroFacing;
    public int cycleCount;
    public int cycleIndex;
    public boolean locked;
    public boolean succeeded;
    public boolean frozen;
    public boolean canStart;
    public int clearRow;
    public int swingState;
    public int swingGauge;
    public int dropSpeed;
    public int flashState;
    public int flashItem;
    public int flashTicks;
    public int moveDelay;
    public int moveTicks;
    public int phaseCount;
    public int walkDirection;
    public int frameCounter;
    public int turnFrames;
    public boolean pieceLocked;
    public int turnState;
    public int aimTicks;
    public int kickPhase;
    public int kickCount;
    public int aimStep;
    public int aimIndex;
    public int powerLevel;
    public int comboTimer;
    public int stepY;
    public int backToBackCount;
    public int barHeight;
    public int barDirection;
    public boolean barFrozen;
    public int pushedPastLimit;
    public int guardState;
    public int previousWalkDirection;
    public int hintCount;
    public boolean gateBlinking;
    public boolean gateOpen;
    public int lastShownTarget;
    public int hitIndex;
    public int focusRow;
    public int hitState;
    public int delayTimer;
    public int animStep;
    public int throwState;
    public int throwBallX;
    public int throwSide;
    public int guideAngle;
    public int aimAngle;
    public int ballX;
    public int ballY;
    public int reflectEndX;
    public int reflectEndY;
    public boolean ballHit;
    public boolean gameLost;
    public boolean dying;
    public int savedY;
    public int choiceRoll;
    public int lastChoice;
    public int throwerTicks;
    public int throwX;
    public int throwY;
    public byte throwerState;
    public int choice;
    public int radius;
    public int retryTicks;
    public int roundCount;
    public int missMarkerTimer;
    public boolean caught;
    public static int fireX = 0;
    public int carriedRow;
    public boolean overlapArmed;
    public int actionTicks;
    public byte runnerState;
    public boolean cursorVisible;
    public boolean selectingRow;
    public int messageTimer;
    public byte liftState;
    public int hitCount;
    public int guardTicks;
    public int guardDuration;
    public boolean partnerLowered;
    public int lineSlope;
    public int lineIntercept;
    public int lineStartX;
    public int lineStartY;
    public boolean lineAlongX;
    public boolean stageCleared;
    public boolean newStageUnlocked;
    public static boolean finished = false;
    public int[] itemIndices;
    public int[] randomOrder;
    public int[] cardValues;
    public int[][] positions;
    public int[][] obstacles;
    public int[] numbers;
    public boolean mapChanged;
    public int resultDelay;
    public int roundsWon;
    public int roundsFinished;
    public int timeBonus;
    public int stageRoundsWon;
    public int roundsPlayed;
    public int blinkTick;
    private int statusIconDx;
    private int statusIconDy;
    private int statusIconFrame;
    private int attemptIconFrame;
    public int timerTicks;
    public int[] shuffleOrder;
    private boolean[] shuffleRounds;
    public short[][] spriteWidths;
    public short[][] heights;

    public BattleScene(GameHost host) {
        // Index is the angle in whole degrees, so the array needs 91 slots for 0..90; entry 0 is
        // left at its default of zero, which is sin 0. Example: sinTable[30] is 5000, so a length
        // of 80 at 30 degrees gives 80 * 5000 / 10000 = 40.
        this.sinTable = new short[91];
        this.sinTable[1] = 175;
        this.sinTable[2] = 349;
        this.sinTable[3] = 523;
        this.sinTable[4] = 698;
        this.sinTable[5] = 872;
        this.sinTable[6] = 1045;
        this.sinTable[7] = 1219;
        this.sinTable[8] = 1392;
        this.sinTable[9] = 1564;
        this.sinTable[10] = 1736;
        this.sinTable[11] = 1908;
        this.sinTable[12] = 2079;
        this.sinTable[13] = 2250;
        this.sinTable[14] = 2419;
        this.sinTable[15] = 2588;
        this.sinTable[16] = 2756;
        this.sinTable[17] = 2924;
        this.sinTable[18] = 3090;
        this.sinTable[19] = 3256;
        this.sinTable[20] = 3420;
        this.sinTable[21] = 3584;
        this.sinTable[22] = 3746;
        this.sinTable[23] = 3907;
        this.sinTable[24] = 4067;
        this.sinTable[25] = 4226;
        this.sinTable[26] = 4384;
        this.sinTable[27] = 4540;
        this.sinTable[28] = 4695;
        this.sinTable[29] = 4848;
        this.sinTable[30] = 5000;
        this.sinTable[31] = 5150;
        this.sinTable[32] = 5299;
        this.sinTable[33] = 5446;
        this.sinTable[34] = 5592;
        this.sinTable[35] = 5736;
        this.sinTable[36] = 5878;
        this.sinTable[37] = 6018;
        this.sinTable[38] = 6157;
        this.sinTable[39] = 6293;
        this.sinTable[40] = 6428;
        this.sinTable[41] = 6561;
        this.sinTable[42] = 6691;
        this.sinTable[43] = 6820;
        this.sinTable[44] = 6947;
        this.sinTable[45] = 7071;
        this.sinTable[46] = 7193;
        this.sinTable[47] = 7314;
        this.sinTable[48] = 7431;
        this.sinTable[49] = 7547;
        this.sinTable[50] = 7660;
        this.sinTable[51] = 7771;
        this.sinTable[52] = 7880;
        this.sinTable[53] = 7986;
        this.sinTable[54] = 8090;
        this.sinTable[55] = 8192;
        this.sinTable[56] = 8290;
        this.sinTable[57] = 8387;
        this.sinTable[58] = 8480;
        this.sinTable[59] = 8572;
        this.sinTable[60] = 8660;
        this.sinTable[61] = 8746;
        this.sinTable[62] = 8829;
        this.sinTable[63] = 8910;
        this.sinTable[64] = 8988;
        this.sinTable[65] = 9063;
        this.sinTable[66] = 9135;
        this.sinTable[67] = 9205;
        this.sinTable[68] = 9272;
        this.sinTable[69] = 9336;
        this.sinTable[70] = 9397;
        this.sinTable[71] = 9455;
        this.sinTable[72] = 9511;
        this.sinTable[73] = 9563;
        this.sinTable[74] = 9613;
        this.sinTable[75] = 9659;
        this.sinTable[76] = 9703;
        this.sinTable[77] = 9744;
        this.sinTable[78] = 9781;
        this.sinTable[79] = 9816;
        this.sinTable[80] = 9848;
        this.sinTable[81] = 9877;
        this.sinTable[82] = 9903;
        this.sinTable[83] = 9925;
        this.sinTable[84] = 9945;
        this.sinTable[85] = 9962;
        this.sinTable[86] = 9976;
        this.sinTable[87] = 9986;
        this.sinTable[88] = 9994;
        this.sinTable[89] = 9998;
        // The table stops at 90 degrees, so any angle beyond that must be folded back into 0..90
        // by the caller before indexing, or the lookup throws ArrayIndexOutOfBoundsException.
        this.sinTable[90] = 10000;
        this.tileCols = 0;
        this.tileRows = 0;
        this.tick = 0;
        this.drawX = 0;
        this.drawY = 0;
        this.drawStep = 0;
        this.loaded = false;
        this.started = false;
        this.index = 0;
        this.overtimeTicks = 0;
        this.timeLimits = new int[]{360, 240, 180};
        // stage1TimerFrames and stage3TimerFrames both hold 13 entries, so one index can be used for both.
        this.stage1TimerFrames = new int[]{4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10};
        this.stage3TimerFrames = new int[]{14, 15, 14, 15, 14, 15, 14, 15, 14, 15, 14, 15, 14};
        // Six groups of six entries, each starting with 3 and then climbing and falling back over
        // three values.
        this.stage4TimerFrames = new int[]{3, 19, 20, 21, 20, 19, 3, 16, 17, 18, 17, 16, 3, 13, 14, 15, 14, 13, 3, 10, 11, 12, 11, 10, 3, 7, 8, 9, 8, 7, 3, 4, 5, 6, 5, 4};
        this.stage0TimerFrames = new int[]{20, 21, 22, 23, 22, 21};
        this.stage2TimerFrames = new int[]{12, 11, 10, 9, 8, 7, 6, 4};
        this.tickCounter = 0;
        this.direction2 = 0;
        this.selection = 0;
        this.phaseTicks = 0;
        this.slotB = 0;
        this.slotC = 0;
        this.slotD = 0;
        this.noteIndex = 0;
        this.endY = 0;
        this.chordIndex = 0;
        this.fallSpeed = 0;
        this.pressedKey = -10;
        this.moveState = 0;
        this.passActive = false;
        this.tryIndex = 0;
        this.scrollLimit = 180;
        // Bar start positions are 124 pixels apart and all begin left of zero.
        this.barXs = new int[]{-72, -196, -320};
        this.markerShown = false;
        this.markerX = 0;
        this.markerY = 0;
        this.animFrame = 0;
        this.animDelay = 0;
        this.inRange = false;
        this.dropPhase = 0;
        this.gemGameState = 0;
        this.chosenCell = 1;
        this.targetGem = 0;
        this.swingStep = 2;
        this.heroFacing = 1;
        this.cycleCount = 0;
        this.cycleIndex = 0;
        this.locked = false;
        this.succeeded = false;
        this.frozen = false;
        this.canStart = false;
        this.clearRow = 0;
        this.swingState = -1;
        this.swingGauge = 0;
        this.flashState = -1;
        this.flashTicks = 0;
        this.moveDelay = 1;
        this.moveTicks = 0;
        this.phaseCount = 0;
        this.walkDirection = 0;
        this.frameCounter = 0;
        this.turnFrames = 0;
        this.pieceLocked = false;
        this.attempts = 0;
        this.aimTicks = 0;
        this.kickPhase = 0;
        this.kickCount = 0;
        this.aimStep = 1;
        this.aimIndex = 0;
        this.powerLevel = 0;
        this.comboTimer = 0;
        this.stepY = 0;
        this.backToBackCount = 0;
        this.barHeight = 0;
        this.barDirection = 1;
        this.barFrozen = false;
        this.pushedPastLimit = 0;
        this.guardState = 0;
        this.previousWalkDirection = this.walkDirection;
        this.hintCount = 0;
        this.gateOpen = true;
        this.lastShownTarget = 0;
        this.focusRow = 0;
        this.hitState = 0;
        this.delayTimer = 1;
        this.animStep = -1;
        this.throwState = -1;
        this.guideAngle = 90;
        // Starts the aim at 180 minus the base, so with a base of 90 the initial angle is also 90.
        this.aimAngle = 180 - this.guideAngle;
        this.ballX = 0;
        this.ballY = 0;
        this.reflectEndX = 0;
        this.reflectEndY = 0;
        this.ballHit = false;
        this.gameLost = false;
        this.dying = false;
        this.savedY = 0;
        this.throwerTicks = 0;
        this.throwY = 0;
        this.throwerState = -1;
        this.radius = 0;
        this.retryTicks = 0;
        this.roundCount = 0;
        this.missMarkerTimer = 0;
        this.carriedRow = -1;
        this.overlapArmed = false;
        this.actionTicks = 0;
        this.runnerState = 0;
        this.cursorVisible = false;
        this.selectingRow = false;
        this.messageTimer = 0;
        this.liftState = 0;
        this.hitCount = 0;
        this.guardTicks = 0;
        this.guardDuration = 0;
        this.partnerLowered = false;
        this.lineSlope = 0;
        this.lineIntercept = 0;
        this.lineStartX = 0;
        this.lineStartY = 0;
        this.lineAlongX = false;
        this.stageCleared = false;
        this.newStageUnlocked = false;
        replayingFailed = false;
        this.itemIndices = new int[5];
        this.randomOrder = new int[7];
        this.cardValues = new int[10];
        this.numbers = new int[9];
        this.mapChanged = false;
        this.resultDelay = 0;
        this.roundsWon = 0;
        this.roundsFinished = 0;
        this.timeBonus = 0;
        this.stageRoundsWon = 0;
        this.roundsPlayed = 0;
        this.blinkTick = 0;
        this.statusIconDx = 0;
        this.statusIconDy = 0;
        this.statusIconFrame = 0;
        this.attemptIconFrame = 0;
        this.timerTicks = 0;
        this.shuffleOrder = new int[]{1, 4, 3, 2, 5, 6, 7, 8, 9};
        this.shuffleRounds = new boolean[5];
        this.spriteWidths = new short[8][];
        this.heights = new short[8][];
        this.host = host;
        this.midlet = new GameMidlet(this);
        this.random = new Random();
        this.coinRandom = new Random();
        // Runs after host, midlet and both Random instances are set, so anything transferState
        // reads from them is already in place; moving it earlier would expose null fields.
        transferState((byte) 0);
        // Forces hardModeUnlocked to 1 once more than four levels are counted; otherwise it keeps its
        // static value, which starts at -1.
        if (levelCount > 4) {
            hardModeUnlocked = 1;
        }
        // Only the outer array of twelve frame sets is made here; each inner SpriteFrame array
        // stays null until it is filled elsewhere.
        frames = new SpriteFrame[12][];
        // Set last, so the flag is true only after every step above has finished without throwing.
        this.initialized = true;
    }

    // Keys 17 to 25 are the digits 1 to 9.
    public boolean isDigit1Held() {
        return host.isKeyDown(17);
    }

    public boolean isDigit2Held() {
        return host.isKeyDown(18);
    }

    public boolean isDigit3Held() {
        return host.isKeyDown(19);
    }

    public boolean isDigit4Held() {
        return host.isKeyDown(20);
    }

    public boolean isDigit5Held() {
        return host.isKeyDown(21);
    }

    public boolean isDigit6Held() {
        return host.isKeyDown(22);
    }

    public boolean isDigit7Held() {
        return host.isKeyDown(23);
    }

    public boolean isDigit8Held() {
        return host.isKeyDown(24);
    }

    public boolean isDigit9Held() {
        return host.isKeyDown(25);
    }

    /**
     * On device type 15, UP or digit 2 counts as up. On other devices, digit 2 being held blocks
     * up even while UP is down.
     */
    public boolean isUpHeld() {
        if (host.deviceType == 15) {
            if (!host.isKeyDown(Canvas.UP) && !isDigit2Held()) {
                return false;
            }
            return true;
        } else if (isDigit2Held()) {
            return false;
        } else {
            return host.isKeyDown(Canvas.UP);
        }
    }

    /**
     * On device type 15, DOWN or digit 8 counts as down. On other devices, digit 8 being held
     * blocks down.
     */
    public boolean isDownHeld() {
        if (host.deviceType == 15) {
            if (!host.isKeyDown(Canvas.DOWN) && !isDigit8Held()) {
                return false;
            }
            return true;
        } else if (isDigit8Held()) {
            return false;
        } else {
            return host.isKeyDown(Canvas.DOWN);
        }
    }

    /**
     * On device type 15, digit 4 also counts as left. Unlike up and down, no other key blocks it on
     * other devices.
     */
    public boolean isLeftHeld() {
        if (host.deviceType == 15) {
            if (!host.isKeyDown(Canvas.LEFT) && !isDigit4Held()) {
                return false;
            }
            return true;
        }
        return host.isKeyDown(Canvas.LEFT);
    }

    /**
     * On device type 15, digit 6 also counts as right. On other devices only RIGHT is checked.
     */
    public boolean isRightHeld() {
        if (host.deviceType == 15) {
            if (!host.isKeyDown(Canvas.RIGHT) && !isDigit6Held()) {
                return false;
            }
            return true;
        }
        return host.isKeyDown(Canvas.RIGHT);
    }

    /**
     * On device type 15, FIRE or digit 5 counts as fire. On other devices, digit 5 being held
     * blocks fire.
     */
    public boolean isFireHeld() {
        if (host.deviceType == 15) {
            if (!host.isKeyDown(Canvas.FIRE) && !isDigit5Held()) {
                return false;
            }
            return true;
        } else if (isDigit5Held()) {
            return false;
        } else {
            return host.isKeyDown(Canvas.FIRE);
        }
    }

    public boolean isSelectKeyHeld() {
        return host.isKeyDown(27);
    }

    public boolean isKey29Held() {
        return host.isKeyDown(29);
    }

    public boolean isBackKeyHeld() {
        return host.isKeyDown(28);
    }

    // Back on the language page when it was opened from the options.
    public boolean languageFromOptions;

    public boolean isRightSoftKeyHeld() {
        return isBackKeyHeld();
    }

    // The map view: tileset image 13312 of 8 px tiles, then a 256 x 64 tile map filled from
    // resource 13313, one byte a tile, row by row.
    private void setMapTileset() {
        host.setMapParams(0, 0, 13312, ScrollView.TILE, 0, 0, 0);
    }

    private void loadTileMap() {
        host.initMapView(256, 64);
        byte[] map = SpriteLoader.loadResource(13313);
        for (int i = 0; map != null && i < map.length; i++) {
            host.setMapTile(i % 256, i / 256, map[i] & 0xff);
        }
    }

    public void reloadDefaultResources() {
        loadDefaultResources();
    }

    private void notifyHost() {
        host.onEvent(9224);
    }

    /**
     * With bounds 5 and 13 the result is a multiple of ten, from 50 up to 130 if the upper bound
     * is inclusive.
     */
    public int getScaledValue() {
        return randomInRange(5, 13) * 10;
    }


	public String[] easyNames = {
		  "SEAN", "JACK", "JANINE", "JOHN", "STEVE"
	  };
	  public int[] easyScores = new int[5];
	  public String[] hardNames = {
		  "SEAN", "JACK", "JANINE", "JOHN", "STEVE"
	  };
	  public int[] hardScores = new int[5];
	  public byte insertIndex = 0;
	  public int nameCursor;
	  public int charIndex;
	  public StringBuffer nameBuffer;
	  public static int stage = 0;
	  public static int attempts = 5;
	  public static int maxStage = 0;
	  public static boolean easyMode = false;
	  public static boolean hardMode = false;
	  public int score;
	  public static int levelIndex = 0;
	  public static int actionType = 0;
	  public boolean openedFromPause;
	  public static boolean attacking = false;
	  public static int[][] stageTable = {

			  {
			   3, 4, 1
			  },
			  {
			   3, 7, 1
			  },
			  {
			   3, 5, 1
			  },
			  {
			   5, 2, 1
			  },
			  {
			   5, 5, 1
			  },
		  };
	  /**
	   * These starting sizes are only placeholders. State 13 replaces both arrays for each stage.
	   */
	  public static int[] roundOrder = new int[stageTable[0][0]];
	  public static int[] failedRounds = new int[stageTable[0][0]];
	  public boolean replayingFailed;
	  public boolean reloadRequested;

	  public void run() {
		  switch (host.pageState) {
		  case 2:
		   if (isSelectKeyHeld() || isFireHeld()) {
			midlet.stop();
			midlet.store.reset(0);
			host.pageState = 3;
			host.setSoftKeys(1);
			host.cursorIndex = 0;
			host.lastMenuIndex = 0;
			host.frameCounter = 0;
			host.repaintScreen(85);
		   }
		   break;
	      case 1:
			   if (isSelectKeyHeld()) {
				GameMidlet.soundMode = 1;
				GameHost.splashImage = null;
				host.clearSoftKeys();
				host.pageState = 0;
				soundPromptPending = 0;
				transferState((byte) 1);
				host.repaintScreen(83);
			   } else if (isBackKeyHeld()) {
			    GameMidlet.soundMode = 0;
			    soundPromptPending = 0;
			    transferState((byte) 1);
			    host.clearSoftKeys();
			    GameHost.splashImage = null;
			    host.pageState = 0;
			    host.repaintScreen(84);
			   }
		     
		     break;
		  case 3:
		   if (isUpHeld()) {
		    // The main menu wraps its selection through 0 to 6. Each value matches one case of the
		    // switch below.
		    if (host.cursorIndex > 0) {
		     host.cursorIndex -= 1;
		    } else {
		     host.cursorIndex = 6;
		    }
		    host.repaintScreen(45);
		   } else if (isDownHeld()) {
		    if (host.cursorIndex < 6) {
		     host.cursorIndex += 1;
		    } else {
		     host.cursorIndex = 0;
		    }
		    host.repaintScreen(46);
		   }
		   if (isFireHeld() || isSelectKeyHeld()) {
		    switch (host.cursorIndex) {
		    case 0:
		     // hardModeUnlocked becomes 1 only in state 25. From then on, starting a game offers the
		     // mode choice (state 24) instead of going straight to easy mode.
		     if (hardModeUnlocked == 1) {
		      host.pageState = 24;
		      easyMode = false;
		      hardMode = false;
		     } else {
		      host.pageState = 4;
		      easyMode = true;
		      hardMode = false;
		     }
		     host.setSoftKeys(2);
		     break;
		    case 1:
		     host.pageState = 5;
		     host.setSoftKeys(6);
		     break;
		    case 2:
		     host.pageState = 8;
		     host.setSoftKeys(2);
		     break;
		    case 3:
		     host.pageState = 7;
		     host.setSoftKeys(6);
		     break;
		    case 4:
		     host.openMoreGames();
		     break;
		    case 5:
		     host.openFullGame();
		     break;
		    case 6:
		     host.pageState = 11;
		     host.setSoftKeys(3);
		     break;
		    default:
		     break;
		    }
		    host.lastMenuIndex = host.cursorIndex;
		    host.frameCounter = 0;
		    host.cursorIndex = 0;
		    host.repaintScreen(47);
		   }
		   break;

		  case 4:
		   if (isFireHeld() || isSelectKeyHeld()) {
			    stageRoundsWon = 0;
		    host.introStep = host.tierTable.length - 5;
			   stage = host.cursorIndex;
			   difficulty = 1; 
			
			   roundsFinished = 0;
			   roundsWon = 0;
			   timeBonus = 0;
			   score = 0;
		       host.clearSoftKeys();
			   host.pageState = 13;
			   levelIndex = 0;
			   attempts = 5;
			   host.lastMenuIndex = 0;
			   host.frameCounter = 0;
			   host.cursorIndex = 0;
			   roundsWon = 0;
			   timeBonus = 0;
			   replayingFailed = false;
			   newStageUnlocked = false;
			   host.repaintScreen(417);
		   } else if (isBackKeyHeld()) {
		    host.cursorIndex = 0;
		    host.lastMenuIndex = 0;
		    host.pageState = 3;
		    host.setSoftKeys(1);
		    host.repaintScreen(571);
		   }
		   break;
		  case 5:
		   if (isUpHeld()) {
				    host.cursorIndex -= 1;
				    host.repaintScreen(52);
		   }
		   if (isDownHeld()) {
				    host.cursorIndex += 1;
				    host.repaintScreen(53);
		   }
		   if (isBackKeyHeld()) {
			    // openedFromPause is set when this screen is opened from the pause menu, so Back goes
			    // to the pause menu (state 12) instead of the main menu.
			    if(openedFromPause) { openedFromPause = false; host.pageState = 12; host.cursorIndex = 0; host.setSoftKeys(1); host.repaintScreen(82); break;}
			    
			    	host.cursorIndex = host.lastMenuIndex; 
			    	host.pageState = 3; 
			    	host.setSoftKeys(1); 
			    	host.repaintScreen(54); 
			    	break;
			    
		   }
		   break;
		  case 6:
		   if (isUpHeld()) {
		    host.cursorIndex -= 1;
		    host.repaintScreen(55);
		   }
		   if (isDownHeld()) {
		    host.cursorIndex += 1;
		    host.repaintScreen(56); 
		   }
		   if (isBackKeyHeld()) {
		    host.cursorIndex = host.lastMenuIndex;
		    host.pageState = 3;
		    host.setSoftKeys(1);
		    host.repaintScreen(57);
		   }
		   break;
		  case 7:
		   if (isLeftHeld() || isRightHeld()) {
		    // The second score table can be chosen only once maxStage is past 4. Before that, the
		    // selection always stays at 0.
		    if (maxStage > 4) {
		     if (host.cursorIndex == 0) {
		      host.cursorIndex = 1;
		     } else {
		      host.cursorIndex = 0;
		     }
		    } else {
		     host.cursorIndex = 0;
		    }
		    host.repaintScreen(550);
		   }
		   if (isBackKeyHeld()) {
		    host.cursorIndex = host.lastMenuIndex;
		    host.pageState = 3;
		    host.setSoftKeys(1);
		    host.repaintScreen(58);
		   }
		   break;
		  case 8:
		   if (isDownHeld()) {
		    host.cursorIndex += 1;
		    // The options menu wraps its selection through 0 to 3.
		    if (host.cursorIndex > 3) {
		     host.cursorIndex = 0;
		    }
		    host.repaintScreen(59);
		   }
		   if (isUpHeld()) {
		    host.cursorIndex -= 1;
		    if (host.cursorIndex < 0) {
		     host.cursorIndex = 3;
		    }
		    host.repaintScreen(59);
		   }
		   if (isFireHeld() || isSelectKeyHeld()) {
		    switch (host.cursorIndex) {
		    case 0:
		     // Music toggles between 0 and 1. The track is restarted only when music is switched
		     // on.
		     if (GameMidlet.soundMode < 1) {
		    	 GameMidlet.soundMode++;
		     } else {
		    	 GameMidlet.soundMode = 0;
		      
		     }
		     if (GameMidlet.soundMode == 1) {
		      	midlet.playTrack(midlet.musicId);
		     } 
		     transferState((byte) 1);
		     break;
		    case 1:
		     host.pageState = -4;
		     host.setSoftKeys(3);
		     break;
		    case 2:
			     host.pageState = 10;
			     host.setSoftKeys(9);
			     break;
		    case 3:
		     host.pageState = 9;
		     host.setSoftKeys(9);
		     break;
		    default:
		     break;
		    }
		    host.frameCounter = 0;
		    host.cursorIndex = 0;
		    host.repaintScreen(60);
		   } else if (isBackKeyHeld()) {
		    host.cursorIndex = host.lastMenuIndex;
		    host.lastMenuIndex = 0;
		    host.pageState = 3;
		    host.setSoftKeys(1);
		    host.repaintScreen(61);
		   }
		   break;
		  case 9:
		   if (isUpHeld()) {
		    host.cursorIndex -= 1;
		    host.repaintScreen(62);
		   }
		   if (isDownHeld()) {
		    host.cursorIndex += 1;
		    host.repaintScreen(63);
		   }
		   if (isBackKeyHeld()) {
		    host.pageState = 8;
		    host.cursorIndex = 1;

		    host.setSoftKeys(2);
		    host.repaintScreen(78);
		   }
		   break;
		  case 10:
		   if (isUpHeld()) {
		    host.cursorIndex -= 1;
		    host.repaintScreen(65);
		   }
		   if (isDownHeld()) {
		    host.cursorIndex += 1;
		    host.repaintScreen(66);
		   }
		   if (isBackKeyHeld()) {
		    host.pageState = 8;
		    host.cursorIndex = 1;
		    
			    host.setSoftKeys(2);
			    host.repaintScreen(78);
		   }
		   break;
		  case 11:
		   if (isSelectKeyHeld()) {
			   
				// The call runs on a timer thread after 500 ms, away from the key handler. Any
				// error it throws is only printed.
				try{
		            new Timer().schedule(new TimerTask() {
			            public void run() {
			                try {
			              
			                        Progress.start();
			                        host.setScreen(3);

			                } catch(Throwable err) {
			                        System.out.println("Error in IASDK.start "+err);
			                	
			                }
			            }
			        }, 500L); 
			        
					
				}catch(Exception e){}
		     
		    host.repaintScreen(68);
		   }else  if (isBackKeyHeld()) {
		    host.pageState = 3;
		    host.cursorIndex = host.lastMenuIndex;
		    host.lastMenuIndex = 0;
		    host.setSoftKeys(1);
		    host.repaintScreen(69);
		   }
		   break;
		  case 12:
		   if (isUpHeld()) {
		    if (host.cursorIndex > 0) {
		     host.cursorIndex -= 1;
		    } else {
		     host.cursorIndex = 3;
		    }
		    host.repaintScreen(39);
		   } else if (isDownHeld()) {
		    if (host.cursorIndex < 3) {
		     host.cursorIndex += 1;
		    } else {
		     host.cursorIndex = 0;
		    }
		    host.repaintScreen(40);
		   }
		   if (isFireHeld() || isSelectKeyHeld()) {
		    switch (host.cursorIndex) {
		    case 0:
		     suspended = false;
		     // Resuming to state 15 uses layout 0. Any other return state uses layout 4.
		     if(host.savedPage == 15) {host.setSoftKeys(0);}
		     else{
			     host.setSoftKeys(4);
		     }
		     // Pausing stored the state that resume returns to here.
		     host.pageState = (byte) host.savedPage;
		     host.cursorIndex = 0;
		     break;
		    case 1:
		     if (GameMidlet.soundMode < 1) {
		      GameMidlet.soundMode++;
		     } else {
		      
		     	GameMidlet.soundMode = 0;
		     	
		     }
		     if (GameMidlet.soundMode == 1) {
		      // The track is added only when slot 20 is missing, so switching music on again does
		      // not add it twice.
		      if(!midlet.store.has(20)){
		    	  	midlet.store.add(midlet.musicId, 15380, 1,0);
		      	}
		      midlet.store.select(0, 20);
		     }
		     transferState((byte) 1);
		     break;
		    case 2:
		     host.pageState = 5;
			    host.setSoftKeys(6);
			     // Marks that this screen came from the pause menu. The back handler in state 5
			     // reads and clears this flag.
			     openedFromPause = true;
			    
			    break;
		    case 3:
			     host.pageState = -2;
			     host.cursorIndex = 0;
			     host.setSoftKeys(3);
			     break;
		    default:
		     break;
		    }
		    host.repaintScreen(41);
		   }
		   break;
		  case 13:
		   roundOrder = null;
		   failedRounds = null;
		   // The stage's rounds are shuffled. The array is indexed by stage, so stage must stay
		   // within its bounds.
		   shuffleRounds[stage] = true;
		   
		   // Both tables hold every row index, then every column index, then one closing cell, so
		   // their length is rows + columns + 1. For stage 0 (3 rows, 4 columns) that is 8.
		   roundOrder = new int[stageTable[stage][0] + stageTable[stage][1] + 1];
		   failedRounds = new int[stageTable[stage][0] + stageTable[stage][1] + 1];

		   int[] rowOrder = randomIndices(stageTable[stage][0]);
		   int[] columnOrder = randomIndices(stageTable[stage][1]);
		   int totalLength = stageTable[stage][0] + stageTable[stage][1] + 1;

		   // Every mark starts at -1 before the stage is built, so no mark carries over from the
		   // previous stage.
		   for (int i = 0; i < stageTable[stage][0] + stageTable[stage][1] + 1; i++) {
		    failedRounds[i] = -1;
		   }

		   releaseSprites();
		   
		   // row indices first, then column indices shifted past the rows, last cell closes the table
		   for (int i = 0; i < stageTable[stage][0] + stageTable[stage][1] + 1; i++) {
		    if (i < stageTable[stage][0]) {
		     roundOrder[i] = rowOrder[i];
		    } else if (i < totalLength - 1) {
		     // Column indices are shifted past the row indices so the two sets never overlap. With
		     // 3 rows, a shuffled column value of 2 is stored as 5.
		     roundOrder[i] = columnOrder[i - stageTable[stage][0]] + stageTable[stage][0];
		    } else {
		     // The closing cell always holds the highest index, totalLength - 1, and is never
		     // shuffled.
		     roundOrder[i] = totalLength - 1;
		    }
		   }

		   // Resources are prepared and completed only once per process, on the first stage build.
		   // After that they are reloaded only when reloadRequested is set, and the flag is
		   // cleared afterwards.
		   if(firstRun){
			   setMapTileset();
			   reloadDefaultResources();
			   loadTileMap();
			   firstRun = false;
		   }else if(reloadRequested){
			   reloadDefaultResources();
			   reloadRequested = false;
		   }
		   loadLevelEntities(stage);
		    // This must run after roundOrder is filled, because the action comes from the entry at
		    // levelIndex for the current stage.
		    actionType = actionTable[stage][roundOrder[levelIndex]];
		    GameHost.introAction = actionType;
		    loadStage(roundOrder[levelIndex]);
		   setupEntities();
		   loadStageResources();
		   host.setSoftKeys(0);

		   finished = false;
		   attacking = false;
		   // The pixel offsets are shifted right by 3, which divides them by 8 for the map scroll.
		   // An offset of 176 scrolls to 22.
		   host.viewport.scrollTo(offsetX >> 3, offsetY >> 3);
		  	// introStep equals tierTable.length - 5 only when an entry state (4, 18, 21 or 23) has
		  	// just reset it. In that case the stage opens with the intro state 17 instead of going
		  	// straight to play in 15.
		  	if(host.introStep == host.tierTable.length - 5){
			  host.pageState = 17;
			  host.spareCounter = 0;
			  host.loadAnimation(10240);
			  host.setFrame(1001, 10240, 2);
			  // The state is set to 17 a second time after the canvas calls, so it is 17 when this
			  // case breaks.
			  host.pageState = 17;
			  host.setFrameDelay(150);
			  host.clearSoftKeys();
			  break;}

		  host.pageState = 15;
		  host.setSoftKeys(0);

		   break;
		  case -3:
			  
			   if (isSelectKeyHeld()) {
				   
			    host.pageState = 4;
			    host.cursorIndex = 0;
			    host.lastMenuIndex = 0;
			    host.setSoftKeys(2);
			    host.repaintScreen(79);
			   } else if (isBackKeyHeld()) {
			    host.pageState = 3;
			    host.cursorIndex = 0;
			    host.setSoftKeys(1);
			    host.repaintScreen(80);
			   }
		   
		   break;
		  case -2:
			  if (isSelectKeyHeld()) {
				  
				   try{
			            new Timer().schedule(new TimerTask() {
				            public void run() {
				                try {
				                        // The progress value uses integer division. An actionType
				                        // of 18 reports 50, and one of 7 reports 19.
				                        Progress.updateStatus(actionType * 100/36, 1, actionType);
				                }
				                catch(Throwable err) {
				                        System.out.println("Error in IASDK.updateStatus "+err);
				                }
				            }
				        }, 500L);
				   }catch(Exception e){}
					host.pageState = 3;
					resetState();
					host.cursorIndex = 0;
					host.frameCounter = 0;
					host.lastMenuIndex = 0;
					host.setSoftKeys(1);
					host.repaintScreen(81);
				   } else if (isBackKeyHeld()) {
					   host.pageState = 12;
					   host.cursorIndex = 0;
					   host.setSoftKeys(1);
					   host.repaintScreen(82);
				   }
		   break;
		  case -5:
			   if (isSelectKeyHeld()) {
					    host.pageState = 15;
					    host.cursorIndex = 0;
					    host.lastMenuIndex = 0;
					    host.setSoftKeys(0);
					    host.repaintScreen(75);
					   } else if (isBackKeyHeld()) {
					    host.pageState = 3;
					    host.cursorIndex = 0;
					    host.setSoftKeys(1);
					    host.repaintScreen(76);
					   }
		   break;
		  case -4:
			   if (isSelectKeyHeld()) {
			    // Both score tables go back to the default names and zero scores, and the result
			    // is stored through transferState.
			    easyNames = new String[] { "SEAN", "JACK", "JANINE",
			      "JOHN", "STEVE" };
			    easyScores = new int[5];
			    hardNames = new String[] { "SEAN", "JACK", "JANINE",
			      "JOHN", "STEVE" };
			    hardScores = new int[5];
			    transferState((byte) 1);
			    host.pageState = 7;
			    host.setSoftKeys(6);
			    host.repaintScreen(77);
			   } else if (isBackKeyHeld()) {
			    host.pageState = 8;
			    host.cursorIndex = 1;
			    host.setSoftKeys(2);
			    host.repaintScreen(78);
			   }
		   
		     break;
			  case 14:
		   if (isUpHeld()) {
		    host.cursorIndex -= 1;
		    host.repaintScreen(55);
		   }
		   if (isDownHeld()) {
		    host.cursorIndex += 1;
		    host.repaintScreen(56);
		   }
		   if (isBackKeyHeld()) {
			    host.cursorIndex = host.lastMenuIndex;
			    host.pageState = 12;
			    host.cursorIndex = 2;
			    host.setSoftKeys(1);
			    host.repaintScreen(57);
		   }
		   break;
		  case 15:
		   processAction();
		   // Pausing is allowed only once play has started, which is when introAction is -1. The
		   // play state is saved so the pause menu can resume it.
		   if (isBackKeyHeld() && GameHost.introAction == -1) {
			   if(GameMidlet.soundMode == 1) {
			   	midlet.stop();
			   }
		    host.savedPage = host.pageState;
		    host.pendingAction = 15;
		    host.pageState = 12;
		    host.setSoftKeys(1);
		    host.cursorIndex = 0;
		    host.repaintScreen(35);
		   }
		   break;
		  case 16:
		   // name entry screen
		   if (host.blinkCounter++ > 30) {
		    host.blinkCounter = 0;
		   }
		   if (isUpHeld()) {
		    if (charIndex > 0) {
		     charIndex -= 1;
		    } else {
		     charIndex = alphabet.length() - 1;
		    }
		    nameBuffer.setCharAt(nameCursor, alphabet.charAt(charIndex));
		    host.repaintScreen(70);
		   } else if (isDownHeld()) {
		    if (charIndex < alphabet.length() - 1) {
		     charIndex += 1;
		    } else {
		     charIndex = 0;
		    }
		    nameBuffer.setCharAt(nameCursor, alphabet.charAt(charIndex));
		    host.repaintScreen(71);
		   } else if (isLeftHeld()) {
		    // Moving the cursor resets the letter index to 0. It does not read back the character
		    // already at the new position.
		    charIndex = 0;
		    if (nameCursor > 0) {
		     nameCursor -= 1;
		    } else {
		     // The cursor wraps around at both ends of the name, just as the letter index wraps
		     // through the alphabet.
		     nameCursor = nameBuffer.length() - 1;
		    }
		    host.repaintScreen(72);
		   } else if (isRightHeld()) {
		    charIndex = 0;
		    if (nameCursor < nameBuffer.length() - 1) {
		     nameCursor += 1;
		    } else {
		     nameCursor = 0;
		    }
		    host.repaintScreen(73);
		   } else if (isSelectKeyHeld() || isFireHeld()) {
		    int blankCount = 0;
		    for(int i = 0;i < nameBuffer.length(); i++){
		    	if(nameBuffer.charAt(i) == '-'){ blankCount++; nameBuffer.setCharAt(i, ' ');}
		    }
		    // A name that is still all '-' is saved as "ANON". Any other name keeps its spaces.
		    if(blankCount < nameBuffer.length()){
			    if (easyMode) {
			     easyNames[insertIndex] = new String(nameBuffer);
			    } else if (hardMode) {
			     hardNames[insertIndex] = new String(nameBuffer);
			    }
		    }else{
		    	if (easyMode) {
		   		     easyNames[insertIndex] = "ANON";
		   	    } else if (hardMode) {
		   		     hardNames[insertIndex] = "ANON";
		   	    }
		    	
		    }
		    // The score goes into the table for the current mode. If neither easyMode nor hardMode
		    // is set, no table changes.
		    if (easyMode) {
		     easyScores[insertIndex] = score;
		    } else if (hardMode) {
		     hardScores[insertIndex] = score;
		    }
		    transferState((byte) 1);
		    score = 0;
		    if (easyMode) {
		     host.cursorIndex = 0;  
		    } else if (hardMode) {
		     host.cursorIndex = 1;
		    }
		    host.pageState = 7;
		    host.setSoftKeys(6);
		    host.repaintScreen(74);
		   }
		   break;
		  case 17:
		   if (isSelectKeyHeld() || isFireHeld()) {
			   // Fire is ignored until the counter passes 5, so a press held over from the
			   // previous screen does not skip the intro.
			   if(host.frameCounter > 5){
				   host.spareCounter = 0;
			    	host.frameCounter = 0;
			    	GameHost.introAction = -1;
			    	finished = false;
			     	host.setSoftKeys(0);
			    	if(GameMidlet.soundMode == 1){
			    		
			    		midlet.playTrack(stage+2);
			    	}
			    	host.setFrameDelay(80);
			    	// Play continues in state 15 with the canvas delay back at 80, after the intro
			    	// ran at 150.
			    	host.pageState = 15;
				     host.repaintScreen(44);
			   }
		   }
		   break;
		  case 18:
		   if (isSelectKeyHeld()) {
		    resetState();
		    replayingFailed = false;
		    if (easyMode) {
		     attempts = 5;
		    } else {
		     // Easy mode restarts with 5 attempts. Every other mode gets 1.
		     attempts = 1;
		    }
		    score = 0;
		    roundsFinished = 0;
		    roundsWon = 0;
		    timeBonus = 0;
		    stageRoundsWon = 0;
		    if (hardMode) {
		     // Hard mode always restarts from stage 0. Easy mode keeps the stage it was on.
		     stage = 0;
		    }
		    levelIndex = 0;
		     host.introStep = host.tierTable.length - 5;
		    host.clearSoftKeys();
		    host.pageState = 13;
		    host.repaintScreen(42);
		   } else if (isBackKeyHeld()) {
		    host.cursorIndex = 0;
		    host.frameCounter = 0;
		    host.setSoftKeys(1);
		    // The score is timeBonus minus 100 for each finished round that was not won, and it never
		    // goes below 0. With roundsFinished 5, roundsWon 2 and timeBonus 500 the score is 200. With
		    // timeBonus 200 it is 0.
		    score = (roundsFinished - roundsWon) * - 100 + timeBonus > 0 ? (roundsFinished - roundsWon) * - 100 + timeBonus : 0;
		    // charIndex starts at -1, so the first Down press selects index 0 ('-') and the first
		    // Up press wraps to the last letter.
		    if(prepareHighScoreSlot() == 1) {charIndex = -1;
		    nameCursor = 0;
		    // The name is fixed at seven characters. '-' marks a position that has not been
		    // filled.
		    nameBuffer = new StringBuffer("-------");
		    host.setSoftKeys(5);
		    host.pageState = 16;
		    }else{host.pageState = 3;}
		    
		    host.repaintScreen(43);
		   }
		   break;
		  case 21:
		   if (isUpHeld()) {
		    host.cursorIndex -= 1;
		    host.repaintScreen(36);
		   }
		   if (isDownHeld()) {
		    host.cursorIndex += 1;
		    host.repaintScreen(37);
		   }
		   if (isFireHeld() || isSelectKeyHeld()) {
		    host.pageState = 13;
		    host.clearSoftKeys();
		     host.introStep = host.tierTable.length - 5;
		    stage = 0;
		    difficulty = 1;

		    score = 0;
		    roundsFinished = 0;
		    roundsWon = 0;
		    timeBonus = 0;
		    levelIndex = 0;
		    // The hard-mode start sets stage 0 and gives a single attempt.
		    attempts = 1;
		    host.lastMenuIndex = 0;
		    host.frameCounter = 0;
		    host.cursorIndex = 0;
		    roundsWon = 0;
		    timeBonus = 0;
		    replayingFailed = false;
		    newStageUnlocked = false;
		    host.repaintScreen(417);
		   }
		   break;
		  case 23:
		   if (isFireHeld() || isSelectKeyHeld()) {
			    newStageUnlocked = false;
		    host.introStep = host.tierTable.length - 5;
		    stageRoundsWon = 0;
		    host.frameCounter = 0;
		    host.pageState = 13;
		    host.clearSoftKeys();
		    host.repaintScreen(444);
		   }
		   break;
		  
		  case 24:
      if (isUpHeld() || isDownHeld()) {
       host.cursorIndex = (host.cursorIndex == 0) ? 1 : 0;
       host.repaintScreen(428);
      }
      if (isFireHeld() || isSelectKeyHeld()) {
       switch (host.cursorIndex) {
       case 0:
        host.setSoftKeys(2);
        host.pageState = 4;
        easyMode = true;
        break;
       case 1:
        host.setSoftKeys(4);
        host.pageState = 21;
        hardMode = true;
        break;
       }
       host.frameCounter = 0;
       host.cursorIndex = 0;
       host.repaintScreen(447);
      }else if(isBackKeyHeld()){ host.cursorIndex = 0; host.lastMenuIndex = 0; host.pageState = 3; host.setSoftKeys(1); host.repaintScreen(512);}
      break;
		   
		  case 25:
		   if (isSelectKeyHeld() || isFireHeld()) {
		    hardModeUnlocked = 1;
		    if(prepareHighScoreSlot() == 1) {charIndex = -1;
		    nameCursor = 0;	    
		    nameBuffer = new StringBuffer("-------");
		    host.setSoftKeys(5);
		    host.pageState = 16;
		    }else{host.setSoftKeys(1); host.pageState = 3; }
		    transferState((byte) 1);
		    host.repaintScreen(587);
		   }
		   break;

		  case 30:
	    if(isSelectKeyHeld()) {
			    	host.openFullGame();
		    }
		    
		    else if (isBackKeyHeld()) {
			    host.pageState = 3;
			     resetState();
			    host.cursorIndex = 0;
			    host.frameCounter = 0;
			    host.lastMenuIndex = 0;
			    host.setSoftKeys(1);
			    host.repaintScreen(81);
		   }
	    host.repaintScreen(444);
		    break;
		
		  }
		 }

		 public int snapX(int x) {
		  // Integer division rounds x down to a multiple of 176, so 400 becomes 352. Negative
		  // values round toward zero, so -10 becomes 0.
		  return x / 176 * 176;
		 }
		 public int snapY(int y) {
		  // The same rounding with a step of 128, so 300 becomes 256.
		  return y / 128 * 128;
		 }
		



    public int rowCounter = 0;







    public int[][] entities;


    public static boolean levelEnded = false;









    /**
     * Expects stage and slot to stay within startPoints and levelEntities, and loadLevelEntities must run
     * first.
     */
    public void loadStage(int slot) {

        // Camera start positions per stage and slot
        int[][][] startPoints = {{
                        {464, 216},
                        {464, 216},
                        new int[2],
                        {464, 216},
                        {80, 320},
                        {832, 104},
                        {544, 64},
                        {0, 168},
                },
                {
                        {640, 240},
                        new int[2],
                        {288, 200},
                        {120, 96},
                        {264, 200},
                        {336, 80},
                        {120, 96},
                        {120, 96},
                        {96, 88},
                        {560, 208},
                        {784, 344},
                },
                {
                        {304, 232},
                        {80, 80},
                        {792, 96},
                        {488, 88},
                        {736, 56},
                        {424, 24},
                        new int[2],
                        new int[2],
                        {80, 336},
                },
                {
                        {832, 104},
                        {832, 104},
                        {112, 96},
                        {80, 336},
                        {80, 336},
                        {832, 104},
                        {80, 104},
                        {104, 56},
                },
                {
                        {488, 88},
                        {632, 80},
                        {744, 64},
                        {832, 104},
                        {824, 80},
                        {832, 104},
                        {832, 104},
                        {792, 96},
                        {560, 352},
                        {832, 216},
                        {832, 216},
                },
        };

        rowCounter = 0;

        // Both start coordinates pass through snapX/snapY before use; slots built with new int[2]
        // start the camera at the snapped origin.
        cameraX = snapX(startPoints[stage][slot][0]);

        // Action type 30 shifts the start 32 pixels right of the snapped point.
        if (actionType == 30) {
            cameraX = snapX(startPoints[stage][slot][0]) + 32;
        }

        cameraY = snapY(startPoints[stage][slot][1]);

        offsetY = 0;
        offsetX = 0;

        entities = null;

        System.gc();

        // Rows are always 13 wide regardless of how many values a map row holds; unfilled columns
        // stay 0. The old array is released and collected first so both copies are never held at
        // once.
        entities = new int[levelEntities[slot].length][13];

        // Copies values rather than sharing the arrays, so changes to entities during play never
        // alter levelEntities and reloading the same slot starts fresh.
        for (int row = 0; row < levelEntities[slot].length; row++) {
            for (int col = 0; col < levelEntities[slot][row].length; col++) {
                entities[row][col] = levelEntities[slot][row][col];
            }
        }

    }

    public void loadLevelEntities(int id) {
        // Each map group is stored as a count followed by rows, with each row given as a count
        // followed by its values; a row with more than 13 values would go out of bounds. The
        // shared buffer is cleared at the end.
        GameCanvas.buffer = SpriteLoader.loadResource(16384 + id);
        GameCanvas.bufferPos = 0;

        int count = GameCanvas.readShort();

        levelEntities = new short[count][][];

        for (int group = 0; group < count; group++) {
            int rowCount = GameCanvas.readShort();
            levelEntities[group] = new short[rowCount][13];

            for (int row = 0; row < rowCount; row++) {
                int valueCount = GameCanvas.readShort();

                for (int col = 0; col < valueCount; col++) {
                    levelEntities[group][row][col] = GameCanvas.readShort();
                }
            }
        }

        GameCanvas.buffer = null;
    }

    public void renderAll(Graphics g) {
        render(g);
        drawEffects(g);
    }


    public void applyChoice() {
        if (isUpHeld()) {
            entities[slotIds[44]][5] = 1;
            host.repaintScreen(22);
        } else if (isLeftHeld()) {
            entities[slotIds[44]][6] = 1;
            host.repaintScreen(23);
        } else if (isRightHeld()) {
            entities[slotIds[44]][9] = 1;
            host.repaintScreen(24);
        } else if (isDownHeld()) {
            entities[slotIds[44]][10] = 1;
            host.repaintScreen(25);
        }
    }

    public void applyAltChoice() {
        if (isLeftHeld()) {
            entities[slotIds[33]][5] = 1;
            host.repaintScreen(23);
        } else if (isRightHeld()) {
            entities[slotIds[33]][6] = 1;
            host.repaintScreen(24);
        }
    }


    public void paintPhase(Graphics g) {

        if (stage == 2) {
            statusIconDx = 10;
            statusIconDy = -6;
            // The frame offset adds 0 while the level runs, 1 once it is finished and 2 when it
            // ended without finishing.
            statusIconFrame = 17 + (levelEnded ? (finished ? 1 : 2) : 0);
            attemptIconFrame = 24;

            if (host.pageState == 15) {
                // The animation table is split by difficulty: difficulty 1 starts at index 0, 2 at
                // index 2 and 3 at index 3. The timer is then scaled across the remaining
                // entries. The divisor must not be 0, so timeLimits must be at least the number
                // of entries left.
                if (timerTicks < timeLimits[difficulty - 1]) {
                    host.drawFrame(g, frames[8],
                            31 + stage2TimerFrames[(difficulty - 1 == 2 ? 3 : (difficulty - 1 == 1 ? 2 : 0)) + timerTicks / (timeLimits[difficulty - 1] / (stage2TimerFrames.length - (difficulty - 1 == 2 ? 3 : (difficulty - 1 == 1 ? 2 : 0))))], 143, 286, 0);
                } else {
                    host.drawFrame(g, frames[8], 31 + stage2TimerFrames[7], 143, 286, 0);
                }
            }

            overtimeTicks = 0;
        } else if (stage == 0) {
            statusIconDx = 10;
            statusIconDy = -6;
            statusIconFrame = 0 + (levelEnded ? (finished ? 1 : 2) : 0);
            attemptIconFrame = 16;

            if (host.pageState == 15) {
                if (timerTicks < timeLimits[difficulty - 1]) {
                    if (timerTicks > 5) {
                        // The arc stays hidden for the first few steps. Its sweep uses integer
                        // division, so with a time limit of 50 each step adds 7 degrees, and the
                        // arc ends short of a full circle.
                        g.setColor(PALETTE[17]);

                        // Progress arc grows with the timer
                        g.fillArc(165, 299, 16, 16, 0, (360 / timeLimits[difficulty - 1]) * timerTicks);
                    }

                    host.drawFrame(g, frames[8], 31 + stage0TimerFrames[0], 149, 288, 0);
                } else {
                    host.drawFrame(g, frames[8], 31 + stage0TimerFrames[timerTicks - timeLimits[difficulty - 1]], 149, 288, 0);
                }
            }

            overtimeTicks = 5;
        } else if (stage == 4) {
            statusIconDx = 0;
            statusIconDy = -9;
            statusIconFrame = 0 + (levelEnded ? (finished ? 1 : 2) : 0);
            attemptIconFrame = 22;

            if (host.pageState == 15) {
                if (timerTicks < timeLimits[difficulty - 1]) {
                    host.drawFrame(g, frames[8], 31 + stage4TimerFrames[(difficulty - 1 == 2 ? 18 : (difficulty - 1 == 1 ? 12 : 0)) + timerTicks / (timeLimits[difficulty - 1] / (stage4TimerFrames.length - (difficulty - 1 == 2 ? 18 : (difficulty - 1 == 1 ? 12 : 0))))], 163, 282, 0);
                } else {
                    host.drawFrame(g, frames[8], 31 + stage4TimerFrames[0], 163, 282, 0);
                }
            }

            overtimeTicks = 0;
        } else if (stage == 1) {
            statusIconDx = 0;
            statusIconDy = -4;
            statusIconFrame = 0 + (levelEnded ? (finished ? 1 : 2) : 0);
            attemptIconFrame = 10;

            if (host.pageState == 15) {
                if (timerTicks < timeLimits[difficulty - 1]) {
                    if (timerTicks > 5) {
                        g.setColor(PALETTE[0]);

                        g.fillArc(166, 298, 14, 14, 0, (360 / timeLimits[difficulty - 1]) * timerTicks);
                    }

                    host.drawFrame(g, frames[8], 31 + stage1TimerFrames[0], 102, 280, 0);
                } else {
                    g.setColor(PALETTE[0]);

                    g.fillArc(166, 298, 14, 14, 0, 360);

                    host.drawFrame(g, frames[8], 31 + stage1TimerFrames[timerTicks - timeLimits[difficulty - 1]], 102, 280, 0);
                }
            }

            overtimeTicks = 12;
        } else if (stage == 3) {
            statusIconDx = 0;
            statusIconDy = -8;
            statusIconFrame = 11 + (levelEnded ? (finished ? 1 : 2) : 0);
            attemptIconFrame = 16;

            if (host.pageState == 15) {
                if (timerTicks < timeLimits[difficulty - 1]) {
                    if (timerTicks > 5) {
                        g.setColor(PALETTE[0]);

                        g.fillArc(153, 297, 16, 16, 0, (360 / timeLimits[difficulty - 1]) * timerTicks);
                    }

                    host.drawFrame(g, frames[8], 31 + stage3TimerFrames[0], 146, 280, 0);
                } else {
                    g.setColor(PALETTE[0]);

                    g.fillArc(153, 297, 16, 16, 0, 360);

                    host.drawFrame(g, frames[8], 31 + stage3TimerFrames[timerTicks - timeLimits[difficulty - 1]], 146, 280, 0);
                }
            }

            overtimeTicks = 12;
        }

        if (host.pageState == 15) {
            host.drawFrame(g, frames[8], 31 + statusIconFrame, statusIconDx + 28, statusIconDy + 56 - 16, 0);
        }

        // One icon per remaining attempt, drawn 17 pixels further left for each.
        for (int i = 0; i < attempts; i++) {
            host.drawFrame(g, frames[8], 31 + attemptIconFrame, (78 - i * 17) + 28, 291, 0);
        }

        // During play the timer runs in two phases: it advances by 2 until it reaches the time
        // limit for the current difficulty, then by 1 for overtimeTicks more frames, then it ends
        // the level and is pinned back at the limit. With a limit of 40 and overtimeTicks 12, the
        // timer reaches 40 after 20 frames and stops at 52.
        if (host.pageState == 15) {
            if (!finished) {
                if (timerTicks < timeLimits[difficulty - 1]) {
                    // Adding 2 can overshoot an odd time limit by one; the second branch still
                    // applies because it tests >=.
                    timerTicks += 2;
                } else if (timerTicks >= timeLimits[difficulty - 1] && timerTicks < timeLimits[difficulty - 1] + overtimeTicks) {
                    timerTicks++;
                } else if (timerTicks >= timeLimits[difficulty - 1] + overtimeTicks) {
                    host.introStep = 0;

                    levelEnded = true;
                    timerTicks = timeLimits[difficulty - 1];
                }
            }
        }
    }

    public void updateObjects() {
        actionTicks++;

        // Walks rows from last to first.
        for (int i = entities.length - 1; i >= 0; i--) {
            if (entities[i][0] == 15) {
                if (entities[i][4] == 1) {
                    // Column 0 of a type-15 row is used as the row index of its target, so the
                    // target's position, frame and counter are read from that row. Subtracting the
                    // frame base turns the target's frame in column 3 into an index into the
                    // per-stage width and height tables, which start at stage + 2.
                    int frameIndex = entities[entities[i][0]][3] - frameBases[stage][roundOrder[levelIndex]][0];
                    int width = spriteWidths[stage + 2][frameIndex];
                    int height = heights[stage + 2][frameIndex];

                    boolean hit = false;

                    hit = checkOverlap(entities[i][1], entities[i][5], entities[i][2], entities[i][6], entities[entities[i][0]][1], width, entities[entities[i][0]][2], height, 4);

                    if (hit) {
                        entities[entities[i][0]][8]--;

                        // Marking the shot -1 stops it from matching the entities[i][4] == 1 test
                        // again, so one shot lowers its target's counter only once.
                        entities[i][4] = -1;
                    }
                }
            } else if (entities[i][0] == -1) {
                // Any row with type -1 whose counter in column 8 reaches zero or below ends the
                // level as finished; the !finished guard keeps the timer from being reset on later
                // frames.
                if (entities[i][8] <= 0) {
                    if (!finished) {
                        finished = true;

                        host.introStep = 0;
                        levelEnded = true;
                    }
                }
            }
        }

        if (levelEnded) {
            finishAttempt();
        }
    }

    public void handleKickInput() {

        switch (kickPhase) {
            case 1:
                if (isFireHeld()) {
                    // Column 3 of entity row 3 is compared with 70 to pick aim 0, 1 or 2, which
                    // indexes aimOffsets.
                    if (entities[3][3] - 70 > 0) {
                        aimIndex = 0;
                    } else if (entities[3][3] - 70 < 0) {
                        aimIndex = 2;
                    } else {
                        aimIndex = 1;
                    }

                    host.repaintScreen(10);

                    kickPhase = 2;

                    actionTicks = 0;
                }
                break;
            case 2:
                if (isFireHeld()) {
                    // barHeight is grouped into power levels of five units each: 0–4, 5–9 and
                    // 10–14, with anything above 14 giving 3. A negative barHeight matches none of
                    // these and keeps the previous powerLevel.
                    if (barHeight >= 0 && barHeight <= 4) {
                        powerLevel = 0;
                    } else if (barHeight > 4 && barHeight <= 9) {
                        powerLevel = 1;
                    } else if (barHeight > 9 && barHeight <= 14) {
                        powerLevel = 2;
                    }

                    if (barHeight > 14) {
                        powerLevel = 3;
                    }

                    barFrozen = true;

                    kickPhase = 3;

                    phaseCount = 0;

                    moveTicks = 0;

                    // The offsets of 28 and 54 are added to the target point, and computeStep
                    // starts from 36,182. Entity row 2 is then placed at that same start plus the
                    // scene offset, so computeStep has to run before the offsets are read.
                    computeStep(36, 182, LevelData.aimOffsets[aimIndex][0] + LevelData.powerOffsets[powerLevel][0] + 28, LevelData.aimOffsets[aimIndex][1] + LevelData.powerOffsets[powerLevel][1] + 54);

                    entities[2][1] = 36 + offsetX;
                    entities[2][2] = 182 + offsetY;

                    host.repaintScreen(101);
                }
                break;
            default:
                break;
        }
    }

// Battle-scene input handling: the action dispatcher reads the current action type and the
// held keys, then updates entities, sprites and mini-game state accordingly.

	

	
	
	public int answerIndex;
	public int wrongSlot1, wrongSlot2, wrongSlot3;
	
	
					
	public void processAction()
	{							
		switch(actionType)
		{
			case 0 :
			case 1 :
			case 2 :
			case 10 :
			case 11 :
			case 14 :
			case 15 :
			case 18 :
			case 19 :
			case 41 :
				if(!levelEnded)
				{
					if(isFireHeld() && !attacking)
					{
						attacking = true;
						checkMiniGameState();									
						updateMiniGameFrame();
						host.repaintScreen(112);
					}
					
					if(attacking)
						updateSprites();
				}
				
				else
				{
					if(levelEnded)
						finishAttempt();		
				}						
				break;
				
			case 3 :
				if(!levelEnded)
				{
					if(isLeftHeld())
						entities[slotIds[3]][9] = 1;
							
					else if(isRightHeld())
						entities[slotIds[3]][10] = 1;
							
					else
					{
						entities[slotIds[3]][9] = 0;
						entities[slotIds[3]][10] = 0;
					}
				}
				
				else
				{
					if(levelEnded)
					{
						entities[slotIds[3]][9] = 0;
						entities[slotIds[3]][10] = 0;					
						finishAttempt();		
					}				
				}						
				break;
				
			case 4 :
				if(!locked)
				{
					if(isUpHeld())
					{						
						attacking = true;
						entities[slotIds[4]][5] = 1;
						host.repaintScreen(30);
					}
						
					else
					if(isLeftHeld())
					{						
						attacking = true;
						entities[slotIds[4]][8] = 1;	
						host.repaintScreen(31);
					}
						
					else
					if(isRightHeld())
					{						
						attacking = true;
						entities[slotIds[4]][9] = 1;			
						host.repaintScreen(32);
					}
						
					else
					if(isDownHeld())
					{						
						attacking = true;
						entities[slotIds[4]][6] = 1;
						host.repaintScreen(33);
					}													
					
					if(attacking && !levelEnded)
					{												
						checkMiniGameState();											
						// The flag is cleared in the same frame, so each held key triggers one
						// check per frame rather than a sustained attack.
						attacking = false;									
					}
				}
				
				if(levelEnded)
					finishAttempt();
				break;
				
			case 5 :
				if(!levelEnded)
				{
					if(isFireHeld() && !attacking && canStart)
					{
						attacking = true;
						checkMiniGameState();									
						updateMiniGameFrame();
						host.repaintScreen(10);
					}	
					
					if(attacking)
						updateSprites();
				}
				
				else
				{
					if(levelEnded)
						finishAttempt();		
				}						
				break;
				
			case 6 :
				if(!attacking)
				{
					// -10 marks no direction for this frame; 4, 6 and 5 mean left, right and fire.
					pressedKey = -10;
					
					if(isLeftHeld())
					{
						pressedKey = 4;			
						host.repaintScreen(16);
					}
					
					else
					if(isRightHeld())	
					{
						pressedKey = 6;			
						host.repaintScreen(17);
					}
					
					else
					if(isFireHeld())
					{
						pressedKey = 5;
						updateMiniGameFrame();
						attacking = true;
						entities[1][11] = 0;
						host.repaintScreen(18);							
					}
				}
				
				if(attacking && !levelEnded)
					updateSprites();
				
				if(levelEnded)
					finishAttempt();
				break;	
				
			case 7 :
				if(!attacking && moveState == 3)
				{											
					if(isUpHeld())
					{
						pressedKey = 2;				
						host.repaintScreen(11);
					}
					
					else
					if(isDownHeld())
					{	
						pressedKey = 8;				
						host.repaintScreen(12);
					}
											
					else
					if(isLeftHeld())
					{
						pressedKey = 4;
						host.repaintScreen(13);
					}
					
					else
					if(isRightHeld())
					{	
						pressedKey = 6;				
						host.repaintScreen(14);
					}
					
					else
					if(isFireHeld())
					{
						pressedKey = 5;				
						host.repaintScreen(15);
					}		
				}
				
				else
				if(attacking && moveState == 3)
				{			
					checkMiniGameState();	
										
					actionTicks = 0;
					frozen = true;	
						
					if(succeeded)
						finished = true;	
				}								
				
				if(frozen)
					updateSprites();					
				
				if(levelEnded)
					finishAttempt();
				break;
				
			case 8 :
				// Direction keys are not exclusive here; several held together set several flags
				// before attacking is set once.
				if(!attacking && !levelEnded && throwerState != 6 &&
				   (isUpHeld() || isLeftHeld() || isRightHeld() || isDownHeld()))
				{	
					if(isUpHeld())
					{				
						entities[slotIds[8]][4] = 1;
						host.repaintScreen(22);
					}
							
					if(isLeftHeld())
					{					
						entities[slotIds[8]][8] = 1;
						host.repaintScreen(23);
					}
							
					if(isRightHeld())
					{					
						entities[slotIds[8]][5] = 1;
						host.repaintScreen(24);
					}
							
					if(isDownHeld())
					{			
						entities[slotIds[8]][6] = 1;
						host.repaintScreen(25);
					}
					
					attacking = true;
					
					checkMiniGameState();	
					updateMiniGameFrame();
				}	
												
				if(levelEnded)
					finishAttempt();
				break;
				
			case 9 :
				// Input is taken only when throwState is not 0, 2 or -1.
				if(!levelEnded && !attacking &&
				   throwState != 0 && throwState != 2 && throwState != -1)
				{
					if(isLeftHeld())
					{
						entities[slotIds[9]][4] = -1;
						updateSprites();
						attacking = true;	
						host.repaintScreen(984);
					}
					
					if(isRightHeld())
					{
						// The right key acts on the entity just after slotIds[9], so that
						// index plus one must be valid.
						entities[slotIds[9] + 1][4] = -1;
						updateSprites();
						attacking = true;						
						host.repaintScreen(985);
					}
				}	
				
				if(levelEnded)
					finishAttempt();
				break;
			
			case 12 :
				if(!levelEnded && !finished)
				{	
					if(isLeftHeld())
					{
						// Keeps the box inside the field: 32 pixels in from each side of a
						// 240-wide area, with 60 for its width; vertically from 96 to 216 past
						// offsetY, with 44 for its height.
						if(entities[slotIds[12]][1] >= offsetX + 0 + 32)
							entities[slotIds[12]][1] -= 6;
					}
					
					else
					if(isRightHeld())
					{
						if(entities[slotIds[12]][1] + 60 <= offsetX + 240 - 32)
							entities[slotIds[12]][1] += 6;
					}
					
					else
					if(isUpHeld())
					{	
						if(entities[slotIds[12]][2] >= offsetY + 40 + 56)
							entities[slotIds[12]][2] -= 6;
					}
					
					else
					if(isDownHeld())
					{
						if(entities[slotIds[12]][2] + 44 <= offsetY + 40 + 120 + 56)
							entities[slotIds[12]][2] += 6;
					}				
				}
					
				if(levelEnded)
					finishAttempt();
				break;
				
			case 13 :
				if(!levelEnded && !attacking && isFireHeld())
				{
					entities[slotIds[13]][2] += 9;
					attacking = true;	
					host.repaintScreen(34);		
				}
				
				if(attacking)
					updateSprites();
						
				if(levelEnded)
					finishAttempt();
				break;			
				
			case 16 :					
				if(isLeftHeld())
				{
					if(entities[slotIds[16]][1] > offsetX + 28)				
						entities[slotIds[16]][1] -= 7;					
				}
				
				else
				if(isRightHeld())
				{
					if(entities[slotIds[16]][1] + 13 <= offsetX + 193)
					entities[slotIds[16]][1] += 7;					
				}
				
				if(levelEnded)
					finishAttempt();
				break;	
				
			case 17 :
				if(passActive)
				{
					if(isFireHeld() && !attacking && entities[0][5] != -5)
					{
						updateMiniGameFrame();
						checkMiniGameState();
						attacking = true;	
						host.repaintScreen(26);		
					}
					
					if(attacking && !levelEnded)
						checkMiniGameState();
				}
				
				// In case 17 an ended level finishes only when tryIndex is 2; otherwise, after more
				// than 50 frames, the level is reopened and the round reset.
				if(levelEnded) 
				if(tryIndex == 2)
				{
					System.out.println("here in dra"+retryTicks);
					updateSprites();
					finishAttempt();
				}
				else
				{
					System.out.println("12345"+retryTicks);
					retryTicks++;
					if(retryTicks > 50)					
					{					
						entities[1][3] = 38;
						levelEnded = false;
						retryTicks = 0;
						passActive = false;	
						entities[0][11] = 0;
						// Setting entities[0][5] to -5 blocks fire at the top of this case until
						// other code changes it.
						entities[0][5] = -5;
						reset();
					}
				}
				break;			
				
		case 20 :
			int heading = -1;
			
			if(entities[5][4] >= 25)
			{	
				if(isLeftHeld())
					heading = 180;
					
				else
				if(isRightHeld())
					heading = 0;
					
				else
				if(isUpHeld())
					heading = 90;					
					
				else
				if(isDownHeld())
					heading = 270;
			}
					
			// The three nested ifs advance hintCount only when the moved entity sits exactly on
			// the next path node and a further node exists; movement is 4 pixels a step, so node
			// coordinates must be reachable in steps of 4 or the index never advances.
			if(entities[entities[slotIds[20]][0]][1] == offsetX + pathNodes[hintCount + 1][0])
			if(entities[entities[slotIds[20]][0]][2] == offsetY + pathNodes[hintCount + 1][1])
			if(hintCount < pathNodes.length - 2)			
				hintCount++;
						
			// Reaching node 7 ends the path; pathNodes must hold at least 8 nodes for this check.
			if(entities[entities[slotIds[20]][0]][1] == pathNodes[7][0] + offsetX &&
			   entities[entities[slotIds[20]][0]][2] == pathNodes[7][1] + offsetY)						
				attacking = true;			
				
			else
			if(pathNodes[hintCount][2] == heading)
			if(hintCount < pathNodes.length - 2)
			{
				// With gateOpen the entity jumps straight to node 7's y.
				if(entities[entities[slotIds[20]][0]][2] == pathNodes[6][1] + offsetY)
				{
					gateBlinking = false;				
					if(gateOpen)
						entities[entities[slotIds[20]][0]][2] = pathNodes[7][1] + offsetY;	
				}
					
				else
				{
					entities[entities[slotIds[20]][0]][1] += rotateX(4, pathNodes[hintCount][2]);
					entities[entities[slotIds[20]][0]][2] += rotateY(4, pathNodes[hintCount][2]);
				}
			}			
			
			if(levelEnded)
				finishAttempt();
				
			break;	
			
			case 21 :
				if(!levelEnded)
				{
					if(isLeftHeld())
						entities[slotIds[21]][9] = 1;
					
					if(isRightHeld())
						entities[slotIds[21]][10] = 1;
					
					checkMiniGameState();
				}
						
				else
					updateSprites();	
						
				// This case finishes on attacking, not on levelEnded.
				if(attacking)
					finishAttempt();
				break;		
				
			case 22 :						
				if(!levelEnded && !attacking)	
					updateEntities(isLeftHeld(), isRightHeld(), actionType);						
				else						
					if(attacking && !levelEnded)
						advanceShot();				
					else
						if(levelEnded)
							finishAttempt();
				break;
				
			case 23 :
				if(!levelEnded && !attacking)
				{					
					if(isFireHeld())
					{
						entities[1][2] -= 10;
						host.repaintScreen(1001);
					}
					
					updateSprites();
					
					// Each fire press raises entity 1 by 10; passing above 177 wins the level at
					// once.
					if(entities[1][2] < 200 - 23)
					{
						finished = true;
						host.introStep = 0;
						levelEnded = true;
						attacking = true;
					}						
				}				
				else if(levelEnded)
					finishAttempt();
				break;
				
			case 24 :
				if(!levelEnded && !attacking)		
				{					
					if(isLeftHeld())
						entities[0][1] -= 5;						
					
					if(isRightHeld())
						entities[0][1] += 5;						
			
					if(entities[0][1] < offsetX + 0 + 32)
						entities[0][1] = offsetX + 0 + 32;
						
					// The right limit is the screen width 240 less the current sprite's width and
					// a 32-pixel margin; the width is found by the frame in entities[0][3]
					// relative to the first frame of the stage's sprite range.
					if(entities[0][1] > offsetX +
									 (240 - 
									 spriteWidths[stage + 2][entities[0][3] - 
									 frameBases[stage][roundOrder[levelIndex]][0]] - 32))
						entities[0][1] = offsetX + 
											 (240 - 
											 spriteWidths[stage + 2][entities[0][3] - 
											 frameBases[stage][roundOrder[levelIndex]][0]] - 32);
											
					updateSprites();
				}					
				else if(levelEnded)				
						finishAttempt();				
				break;	
				
			case 25 :
				if(!levelEnded && flashState != 4)				
					if(isFireHeld())				
					{
						entities[0][5]++;
						host.repaintScreen(1001);
					}					
					
				updateSprites();
				
				if(levelEnded)
					finishAttempt();
				break;
				
			case 26 :				
				if(swingState != -1 && !attacking && !levelEnded)
				{					
					if(swingState == 4)
					{
						if(isFireHeld())
						{
							swingGauge += 5;													
							attacking = true;	
							host.repaintScreen(3434);	
						}					
					}
				}	
				
				if(levelEnded)
					finishAttempt();
				break;		
				
			case 27 :
				/*   start generation     */
				if(entities[0][5] == 5)
				{	
					// Math.abs of nextInt() % 4 gives 0 to 3; the remainder is at most 3 in
					// magnitude, so abs never meets Integer.MIN_VALUE and the result is always a
					// valid slot choice.
					selection = Math.abs((random.nextInt() % 4));	
					
					entities[0][5] = 6;		
							
					if(selection == 0)
					{						
						host.setFrame(0, 5122, 23);
						entities[0][3] = 41;
					}
					
					else
					if(selection == 1)
					{						
						host.setFrame(0, 5122, 25);
						entities[0][3] = 43;																	
					}
					
					else
					if(selection == 2)
					{						
						host.setFrame(0, 5122, 24);
						entities[0][3] = 42;															
					}
					
					else
					if(selection == 3)
					{						
						host.setFrame(0, 5122, 22);
						entities[0][3] = 40;														
					}
					
					direction2 = 0;
				}
				
				if(entities[0][5] == 6)
				{	
					if(tickEvery(2))											
						entities[6][4] = -1;
					
					else
						entities[6][4] = 1;
						
					direction2++;	
					
					// Breaking out here leaves the reveal running for 26 frames (direction2 counts
					// 1 to 26) before the options are dealt; the blink flips entities[6][4] each
					// time tickEvery(2) changes.
					if(direction2 <= 25)
						break;
						
					direction2 = 0;
					entities[0][5] = 0;												
					entities[1][4] = 1;
					entities[2][4] = 1;
					entities[3][4] = 1;
					entities[4][4] = 1;
					entities[5][4] = 1;
					entities[6][4] = -1;
				}
				
				// Runs in the same call that finished the reveal phase above, because that phase
				// sets entities[0][5] to 0 before this check; the options are dealt without
				// waiting a frame.
				if(entities[0][5] == 0)
				{						
					selection = Math.abs((random.nextInt() % 4));	
							
					entities[0][5] = 1;					
					direction2 = 0;	
													
					if(selection == 0)
					{					
						host.setFrame(1, 5122, 23);
						host.setFrame(2, 5122, 24);
						host.setFrame(3, 5122, 22);
						host.setFrame(4, 5122, 25);
						
						entities[1][3] = 41;
						entities[2][3] = 42;
						entities[3][3] = 40;
						entities[4][3] = 43;		
						
						// answerIndex is the cursor position (0 to 3) of the option whose frame
						// matches the target frame in entities[0][3]; the three wrongSlot values
						// are the other option entities among 1 to 4.
						if(entities[0][3] == 41)
						{
							answerIndex = 0;
							wrongSlot1 = 2;
							wrongSlot2 = 3;
							wrongSlot3 = 4;
						}																		
						if(entities[0][3] == 43)
						{
							answerIndex = 3;
							wrongSlot1 = 1;
							wrongSlot2 = 2;
							wrongSlot3 = 3;
						}
						if(entities[0][3] == 42)
						{
							answerIndex = 1;
							wrongSlot1 = 1;
							wrongSlot2 = 3;
							wrongSlot3 = 4;
						}															
						if(entities[0][3] == 40)
						{
							answerIndex = 2;
							wrongSlot1 = 1;
							wrongSlot2 = 2;
							wrongSlot3 = 4;
						}					
					}
					
					if(selection == 1)
					{					
						host.setFrame(1, 5122, 22);
						host.setFrame(2, 5122, 25);
						host.setFrame(3, 5122, 23);
						host.setFrame(4, 5122, 24);
						
						entities[1][3] = 40;
						entities[2][3] = 43;
						entities[3][3] = 41;
						entities[4][3] = 42;
						
						if(entities[0][3] == 41)
						{
							answerIndex = 2;
							wrongSlot1 = 1;
							wrongSlot2 = 2;
							wrongSlot3 = 4;
						}																		
						if(entities[0][3] == 43)
						{
							answerIndex = 1;
							wrongSlot1 = 1;
							wrongSlot2 = 3;
							wrongSlot3 = 4;
						}
						if(entities[0][3] == 42)
						{
							answerIndex = 3;
							wrongSlot1 = 1;
							wrongSlot2 = 2;
							wrongSlot3 = 3;
						}															
						if(entities[0][3] == 40)
						{
							answerIndex = 0;
							wrongSlot1 = 2;
							wrongSlot2 = 3;
							wrongSlot3 = 4;
						}						
					}
					
					if(selection == 2)
					{						
						host.setFrame(1, 5122, 24);
						host.setFrame(2, 5122, 25);
						host.setFrame(3, 5122, 23);
						host.setFrame(4, 5122, 22);
						
						entities[1][3] = 42;
						entities[2][3] = 43;
						entities[3][3] = 41;
						entities[4][3] = 40;
						
						if(entities[0][3] == 41)
						{
							answerIndex = 2;
							wrongSlot1 = 1;
							wrongSlot2 = 2;
							wrongSlot3 = 4;
						}																		
						if(entities[0][3] == 43)
						{
							answerIndex = 1;
							wrongSlot1 = 1;
							wrongSlot2 = 3;
							wrongSlot3 = 4;
						}
						if(entities[0][3] == 42)
						{
							answerIndex = 0;
							wrongSlot1 = 2;
							wrongSlot2 = 3;																		
							wrongSlot3 = 4;
						}															
						if(entities[0][3] == 40)
						{
							answerIndex = 3;
							wrongSlot1 = 1;
							wrongSlot2 = 2;
							wrongSlot3 = 3;
						}
					}
					
					if(selection == 3)
					{						
						host.setFrame(1, 5122, 22);
						host.setFrame(2, 5122, 23);
						host.setFrame(3, 5122, 24);
						host.setFrame(4, 5122, 25);
						
						entities[1][3] = 40;
						entities[2][3] = 41;
						entities[3][3] = 42;
						entities[4][3] = 43;

						if(entities[0][3] == 41)
						{
							answerIndex = 1;
							wrongSlot1 = 1;
							wrongSlot2 = 3;
							wrongSlot3 = 4;
						}																		
						if(entities[0][3] == 43)
						{
							answerIndex = 3;
							wrongSlot1 = 1;
							wrongSlot2 = 2;
							wrongSlot3 = 3;
						}
						if(entities[0][3] == 42)
						{
							answerIndex = 2;
							wrongSlot1 = 1;
							wrongSlot2 = 2;						
							wrongSlot3 = 4;
						}															
						if(entities[0][3] == 40)
						{
							answerIndex = 0;
							wrongSlot1 = 2;
							wrongSlot2 = 3;						
							wrongSlot3 = 4;
						}					
					}
					
					/*  end generation		*/			
					selection = 0;
				}
			
				if(!levelEnded && !attacking)	
				{							
					if(isLeftHeld())
					{
						selection--;
						
						if(selection < 0)
							selection = 3;					
				
						// The pointer steps 28 pixels across four positions from 68 to 152 past
						// offsetX (68, 96, 124, 152), so wrapping here keeps it in step with
						// selection wrapping between 0 and 3.
						entities[5][1] -= 28;						
						if(entities[5][1] < 68 + offsetX)
							entities[5][1] = 152 + offsetX;	
							
						host.repaintScreen(227);
					}
						
					else
					if(isRightHeld())
					{
						selection++;
						
						if(selection > 3)	
							selection = 0;
							
						entities[5][1] += 28;
						if(entities[5][1] > 152 + offsetX)
							entities[5][1] = 68 + offsetX;	
							
						host.repaintScreen(226);
					}	
					
					else
					if(isFireHeld())
					{	
						if(answerIndex == selection)
						{				
							direction2 = 0;
							finished = true;	
							attacking = true;					
						}
						
						else
						{
							finished = false;
							attacking = false;
							host.introStep = 0;
							levelEnded = true;
						}	
						
						host.repaintScreen(228);
					}				
							
				}		
				
				else			
					if(attacking && !levelEnded)
					{		
						if(finished)
						{		
							direction2++;
							
							if(tickEvery(2))											
							{							
								entities[5][4] = -1;	
								entities[6][4] = -1;
							}
							
							else
							{							
								entities[5][4] = 1;	
								entities[6][4] = 1;							
							}
							
							// With direction2 counting frames after a right answer, wrong options
							// change frame at each multiple of 8, are hidden at each multiple of
							// 16, and the level ends at 32.
							if(direction2 % 8 == 0)
							{
								entities[wrongSlot1][3] = 44;	
								entities[wrongSlot2][3] = 44;	
								entities[wrongSlot3][3] = 44;
							}	
						
							if(direction2 % 16 == 0)
							{
								entities[wrongSlot1][4] = -1;	
								entities[wrongSlot2][4] = -1;	
								entities[wrongSlot3][4] = -1;
							}	
							
							if(direction2 % 32 == 0)							
							{
								attacking = false;
								host.introStep = 0;
								levelEnded = true;
							}	
						}			
					}
					
					else if(levelEnded)
						finishAttempt();
				break;	
				
			case 28 :
				if(isFireHeld())			
					if(entities[2][8] == 0)
					{
						entities[2][8] = 1;	
						attacking = true;			
					}			
						
				if(levelEnded)
					finishAttempt();
				break;
				
			case 29 :
				if(!levelEnded && !attacking)
				{
					if(isFireHeld())
					if((entities[2][2] > offsetY + 147 && 
						entities[2][2] < offsetY + 190) || 
						entities[1][3] == 10)	
					{
						// The outer test also accepts entities[1][3] == 10, so this inner test
						// keeps the scoring branch to the window from 147 to 190 past offsetY
						// only.
						if(entities[2][2] > offsetY + 147 && 
						   entities[2][2] < offsetY + 190 && 
						   entities[1][3] != 10)
						{
							// Within that window the lower bound already exceeds 105, so this
							// first branch cannot be taken while the outer test holds.
							if(entities[2][2] > offsetY + 147 && 
							   entities[2][2] < offsetY + 105)
							{						
								host.setFrame(1, 5122, 12);	
								entities[1][3] = 11;
								entities[1][1] = 76 + offsetX;
								entities[1][2] = 156 + offsetY;	
							}
							
							else 
							if(entities[2][2] > offsetY + 117 && 
							   entities[2][2] < offsetY + 190)
							{					
								host.setFrame(1, 5122, 15);		
								entities[1][3] = 14;
								entities[1][1] = 76 + offsetX;
								entities[1][2] = 170 + offsetY;		
							}
							
							else
							{
								host.setFrame(1, 5122, 14);	
								entities[1][3] = 13;
								entities[1][1] = 76 + offsetX;
								entities[1][2] = 165 + offsetY;		
							}
							
							entities[2][4] = -1;
							finished = true;	
							host.introStep = 0;
							levelEnded = true;							
							attacking = true;							
						}	
					}
					
					else
					{				
						host.setFrame(1, 5122, 11);	
						entities[1][3] = 10;
						entities[1][5] = 0;
						entities[1][1] = 76 + offsetX;
						entities[1][2] = 170 + offsetY;		
						
						direction2 = 0;						
					}						
												
					// Falling past 180 past offsetY ends the attempt as a miss, even within the
					// scoring window.
					if(entities[2][2] > offsetY + 180)	
					{
						finished = false;
						host.introStep = 0;
						levelEnded = true;	
						attacking = true;
					}
							
					if(!attacking)
						updateSprites();
				}
				
				else if(levelEnded)
					finishAttempt();
				break;
				
			case 30 :
				if(!levelEnded)
				{
					if(isLeftHeld())
					{
						entities[slotIds[30]][5] = 1;
						entities[slotIds[30]][6] = 0;
					}

					else
					if(isRightHeld())
					{
						entities[slotIds[30]][6] = 1;
						entities[slotIds[30]][5] = 0;
					}
					
					else
					{
						entities[slotIds[30]][5] = 0;
						entities[slotIds[30]][6] = 0;
					}
				}
				
				else
				{
					if(levelEnded)
					{
						entities[slotIds[30]][5] = 0;
						entities[slotIds[30]][6] = 0;
						finishAttempt();		
					}				
				}						
				break;
				
			 case 31 :
				if(!levelEnded)
				{
					if(isUpHeld())
						entities[slotIds[31]][5] = 1;
					
					else
					if(isDownHeld())
						entities[slotIds[31]][6] = 1;
					
					else
					{
						entities[slotIds[31]][5] = 0;
						entities[slotIds[31]][6] = 0;
					}
				}
				
				else
				{
					if(levelEnded)
					{
						entities[slotIds[31]][5] = 0;
						entities[slotIds[31]][6] = 0;
						finishAttempt();		
					}				
				}									
				break;								
				
			case 32 :
				// Unlike case 6, direction keys are read even while attacking; only fire waits for
				// attacking to clear.
				pressedKey = -10;					
					
				if(isLeftHeld())
				{
					pressedKey = 4;			
					host.repaintScreen(16);
				}
					
				else
				if(isRightHeld())	
				{
					pressedKey = 6;			
					host.repaintScreen(17);
				}
					
				else
				if(isFireHeld() && !attacking)
				{
					pressedKey = 5;
					updateMiniGameFrame();
					attacking = true;
					entities[1][11] = 0;
					host.repaintScreen(18);							
				}
				
				if(attacking && !levelEnded)
					updateSprites();
					
				if(levelEnded)
					finishAttempt();
				break;
						
		case 33 :	
			// applyAltChoice runs only when partnerLowered is off.
			if(!partnerLowered)
				applyAltChoice();
				
			if(!levelEnded)
				updateMiniGameFrame();
				
			if(levelEnded)
				finishAttempt();
			break;
			
		case 34 :
			if(!levelEnded && !attacking)
			{
				if(isLeftHeld())
				{
					entities[4][1] -= 42;
					if(entities[4][1] < 28 + offsetX)
						entities[4][1] = 28 + offsetX;
					// Entity 3 follows entity 4 at a 5-pixel offset; the 42-pixel step is clamped
					// to 28 through 154 past offsetX.
					entities[3][1] = entities[4][1] + 5;
					host.repaintScreen(465);
				}					
					
				else
				if(isRightHeld())
				{
					entities[4][1] += 42;
					if(entities[4][1] > 154 + offsetX)
						entities[4][1] = 154 + offsetX;						
					entities[3][1] = entities[4][1] + 5;
					host.repaintScreen(458);
				}					
					
				else
				if(isFireHeld())																					
				{	
					entities[4][3] = 48;
					entities[4][2] -= 20;
					entities[3][1] += 8;
					entities[3][2] -= 70;
					
					// The drop hits when the moved entity 3 point lies inside the 22 by 33 box
					// whose top-left is entity 1's position.
					if(entities[3][1] >= entities[1][1] && //dropcheck x
					   entities[3][1] <= entities[1][1] + 22 &&
					   entities[3][2] >= entities[1][2] && //dropcheck y
					   entities[3][2] <= entities[1][2] + 33)
					{
						finished = true;
						attacking = true;
						entities[5][1] = entities[3][1] - 22;
						entities[5][2] = entities[3][2] - 19;
						entities[5][4] = 1;						
					}
					
					else
					{
						finished = false;
						host.introStep = 0;
						levelEnded = true;
					}
					
					host.repaintScreen(459);
				}		
				
				updateSprites();								
			}	
			
			else
				if(attacking && !levelEnded)
				{							
					entities[5][4] = -1;
					entities[3][4] = -1;
					entities[1][3] = 54;
					
					entities[1][1] -= 5;
					entities[1][2] += 10;
					
					if(entities[1][2] > 190 + offsetY)
					{
						attacking = false;	
						host.introStep = 0;	
						levelEnded = true;
					}			
				}
				
				else if(levelEnded)
					finishAttempt();
									
			break;
		
		case 35 :						
			// Keys are read only when gemGameState is 4; the case does nothing else otherwise, including
			// finishing an ended level.
			if(gemGameState == 4)
			{
				if(!attacking)
				{
					if(isDigit1Held())
					{
						chosenCell = 0;
						entities[slotIds[35]][10] = 1;
						host.repaintScreen(102);
					}
					
					else
					if(isDigit2Held())
					{
						chosenCell = 1;
						entities[slotIds[35]][10] = 1;
						host.repaintScreen(103);
					}
					
					else
					if(isDigit3Held())
					{
						chosenCell = 2;
						entities[slotIds[35]][10] = 1;
						host.repaintScreen(104);
					}
					
					else
					if(isDigit4Held())
					{
						chosenCell = 3;
						entities[slotIds[35]][10] = 1;
						host.repaintScreen(105);
					}
					
					else
					if(isDigit5Held())
					{
						chosenCell = 4;
						entities[slotIds[35]][10] = 1;
						host.repaintScreen(106);
					}
					
					else
					if(isDigit6Held())
					{
						chosenCell = 5;
						entities[slotIds[35]][10] = 1;
						host.repaintScreen(107);
					}
					
					else
					if(isDigit7Held())
					{
						chosenCell = 6;
						entities[slotIds[35]][10] = 1;
						host.repaintScreen(108);
					}
					
					else
					if(isDigit8Held())
					{
						chosenCell = 7;
						entities[slotIds[35]][10] = 1;
						host.repaintScreen(109);
					}
					
					else
					if(isDigit9Held())
					{
						chosenCell = 8;
						entities[slotIds[35]][10] = 1;
						host.repaintScreen(110);
					}
				}
				
				if(attacking && !levelEnded)
					updateSprites();
								
				else
				if(levelEnded)
						finishAttempt();
			}								
			break;				
		
		case 36 :						
			if(!levelEnded && !attacking)							
				updateSprites();							
			else						
				if(attacking && !levelEnded)
				{						
					if(isFireHeld())
					{
						entities[2][2]++;
						entities[1][2]++;
						
						direction2++;
						
						// Requires 23 frames with fire held to lift entities 1 and 2 by one pixel
						// each before success.
						if(direction2 >= 23)
						{
							finished = true;
							attacking = false;	
							host.introStep = 0;
							levelEnded = true;
						}
						
						host.repaintScreen(100);
					}
		
				}			
				else				
					if(levelEnded)				
						finishAttempt();			
								
			break;	
		
		case 37 :
			if(!levelEnded)
			{						
				if(isLeftHeld())
				{
					if(entities[0][1] >= offsetX + 0 + 32)
					{
						entities[0][1] -=5;	
						entities[7][1] -=5;
					}
					
					else				
					{	
						entities[0][1] = offsetX + 0 + 32;	
						entities[7][1] = offsetX + 0 + 32;
					}
				}
			
				else
				if(isRightHeld())
				{	
					if(entities[0][1] <= offsetX + 240 - 40)
					{
						entities[0][1] += 5;	
						entities[7][1] += 5;
					}
					
					else
					{
						entities[0][1] = offsetX + 240 - 40;	
						entities[7][1] = offsetX + 240 - 40;
					}
				}
							
				else
				if(isFireHeld() && !attacking)
				{					
					fireX = entities[0][1];			
					
					attacking = true;	
					host.repaintScreen(4589);		
				}				
				
			}
				
			if(attacking)
				updateSprites();							
			
			if(levelEnded)				
				finishAttempt();
			break;					
			
		case 38 :
			if(!levelEnded)
			{
				if(isFireHeld() && !attacking)
				{
					attacking = true;
					checkMiniGameState();									
					updateMiniGameFrame();
					host.repaintScreen(111);
				}	
				
				if(attacking)
					updateSprites();
			}
			
			else
			{
				if(levelEnded)
					finishAttempt();		
			}						
			break;
		
		case 39 :	
			if(!levelEnded)
			{						
				if(isFireHeld())
				{
					attacking = true;
					updateMiniGameFrame();	
					checkMiniGameState();						
					host.repaintScreen(101);
				}
					
				else
				if(!isFireHeld() && attacking )
				{
					attacking = false;
					updateMiniGameFrame();
					host.repaintScreen(10);
				}				
				
				if(attacking)
					updateSprites();							
			}
			
			else				
				if(levelEnded)				
					finishAttempt();										
			break;	
		
		case 40 :	
			if(isLeftHeld())
			{	
				// entities[6][4] holds the cursor index, kept in 0 to 4, moved 32 pixels per step.
				if(entities[6][4] > 0)
				{
					entities[6][4]--;
					entities[6][1] -= 32;	
				}
				host.repaintScreen(887);
			}
					
			if(isRightHeld())
			{	
				if(entities[6][4] < 4)
				{
					entities[6][4]++;
					entities[6][1] += 32;	
				}
				host.repaintScreen(889);
			}
					
			if(isFireHeld())
			{
				// The entity at the cursor index 0 to 4 counts as matched when its frame equals 45
				// plus that index; fire on an unmatched one starts the action.
				if(entities[entities[6][4]][3] != 45 + entities[6][4])
					attacking = true;	
					
				host.repaintScreen(123);			
			}
			
			if(levelEnded)				
				finishAttempt();			
			break;
			
		case 42 :
			if(!levelEnded)
			{
				if(isFireHeld() && !attacking && entities[0][11] >= 8)
				{
					attacking = true;
					checkMiniGameState();									
					updateMiniGameFrame();
					host.repaintScreen(10);
				}	
				
				if(attacking)
					updateSprites();
			}
			
			else
			{
				if(levelEnded)
					finishAttempt();		
			}						
			break;	
				
		case 43 :
			if(!levelEnded && !attacking)
				updateSprites();	
					
			else if(levelEnded)
				finishAttempt();				
			break;
			
		case 44 :
			// Choice handling in case 44 waits until entities[15][11] exceeds 5.
			if(entities[15][11] > 5)
			{				
				applyChoice();							
				updateObjects();
			}
			break;
						
		case 45 :
			if(!levelEnded)
			{				
				if(isFireHeld() && !attacking)
				{
					entities[9][5] = 0;
					attacking = true;
					host.repaintScreen(4645);
				}							
				
				// Once entities[9][5] reaches 25 the result is decided by comparing frames;
				// entities[9][8] picks the entity at 10 plus that value.
				if(entities[9][5]  >= 25)
					if(entities[19][3] == entities[entities[9][8] + 10][3])
					{					
						levelEnded = true;
						finished = true;
					}					
					else
						levelEnded = true;	
			}
			
			if(levelEnded)				
				finishAttempt();							
			break;
			
		case 46 :
			handleKickInput();
			
			if(levelEnded)				
				finishAttempt();							
			break;
		}		
	}

	private static final int HIT_EFFECT_DX = 8;

	private static final int HIT_NONE = 39;

	private static final int HIT_STRIKE = 40;

	private static final int SEG_SPEED = 8;

	private static final int ATTACK_FRAME_MAIN = 22;

	private static final int RNG_MIN = 35;

	private static final int RNG_MAX = 130;

	private static final int HIDDEN_TICKS = 20;

	private static final int BOLT_DIST = 10;

	private static final int HIT_MARGIN = 3;

	private static final int BLINK_TICKS = 20;

	private static final int CONNECT_MARGIN = 15;

	private static final int FALL_SPEED = 8;

	private static final int DEFLECT_LEFT = 6;

	private static final int BASE_HEIGHT = 21;

	private static final int STAGE4_ANIM = 8192;
















	/**
	 * Moves entities left or right within the screen margins, places and animates the type-1
	 * entities, then tests entity 1 against the body of entity 0; entities 0 to 2 must exist.
	 */
	public void updateEntities(boolean leftHeld, boolean rightHeld, int action) {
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
				- frameBases[stage][roundOrder[levelIndex]][0];
		bodyWidth = spriteWidths[stage + 2][bodyIndex];
		bodyHeight = heights[stage + 2][bodyIndex];

		shotIndex = entities[1][3]
				- frameBases[stage][roundOrder[levelIndex]][0];
		shotWidth = spriteWidths[stage + 2][shotIndex];
		shotHeight = heights[stage + 2][shotIndex];

		for (int i = 0; i < entities.length; i++) {
			if (entities[i][7] == 0 && entities[i][0] != -10) {
				if (leftHeld) {
					if (entities[i][1] > 0 + offsetX + 32) {
						entities[i][1] -= speed;
					}
					if (entities[i][1] < 0 + offsetX + 32) {
						entities[i][1] = 0 + offsetX + 32;
					}
				} else if (rightHeld) {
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
				if (phaseTicks < HIDDEN_TICKS) {
					entities[i][4] = -1;
				} else if (phaseTicks >= HIDDEN_TICKS
						&& phaseTicks < HIDDEN_TICKS
								+ BLINK_TICKS) {
					// tickEvery shares tickCounter with any other caller, so the alternation phase
					// depends on those calls too.
					if (tickEvery(2)) {
						entities[i][4] = -1;
					} else {
						entities[i][4] = 1;
					}
				} else {
					entities[i][4] = 1;
					entities[i][2] += FALL_SPEED + difficulty;
				}
				entities[i][11] = 1;
			}
		}

		{
			int centreWidth = 16;
			int colExt = CONNECT_MARGIN;
			
			int shotCentreX = entities[1][1] + 11;
			int bodyCentreX = entities[0][1] + 18;

			// Hits only count while entity 0 shows frame HIT_NONE, so one strike cannot trigger
			// twice before the frame is reset.
			if (shotCentreX <= bodyCentreX + centreWidth / 2
					&& shotCentreX >= bodyCentreX - centreWidth / 2
					&& entities[1][2] >= entities[0][2]
							- shotHeight
					&& entities[1][2] <= entities[0][2]
							- colExt
					&& entities[0][3] == HIT_NONE) {
				// shot hits the centre of the body
				host.setFrame(0, STAGE4_ANIM, ATTACK_FRAME_MAIN);
				entities[0][8] = 5;
				entities[0][3] = HIT_STRIKE;
				entities[0][2] -= BASE_HEIGHT;

				entities[2][4] = 1;
				entities[2][1] = entities[0][1] - HIT_EFFECT_DX;
				entities[2][2] = entities[0][2] - HIT_STRIKE/ 2;
				attacking = true;
			} else if (entities[1][2] >= entities[0][2]
							 - shotHeight
							 && entities[1][2] <= entities[0][2]
									 - colExt
									 && entities[0][3] == HIT_NONE) {
				// shot at body height: deflect to the side it came from
				if (shotCentreX < bodyCentreX
						&& shotCentreX > bodyCentreX - 15) {
					host.setFrame(0, STAGE4_ANIM, ATTACK_FRAME_MAIN);
					entities[1][1] -= shotWidth;
					entities[1][2] += shotHeight;
					entities[0][8] = DEFLECT_LEFT;
					entities[0][3] = HIT_STRIKE;
				} else if (shotCentreX > bodyCentreX
						&& shotCentreX < bodyCentreX + 15) {
					host.setFrame(0, STAGE4_ANIM, ATTACK_FRAME_MAIN);
					entities[1][1] += shotWidth;
					entities[1][2] += shotHeight;
					entities[0][8] = 7;
					entities[0][3] = HIT_STRIKE;
				} else {
					host.setFrame(0, STAGE4_ANIM, ATTACK_FRAME_MAIN);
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
		} else if (entities[0][8] == DEFLECT_LEFT) {
			entities[1][1] -= 4;
			entities[1][2] += BOLT_DIST;
		} else if (entities[0][8] == DEFLECT_LEFT + 1) {
			entities[1][1] += 4;
			entities[1][2] += BOLT_DIST;
		} else {
			entities[1][2] += BOLT_DIST;
		}

		// shot left the screen at the bottom or the top
		if (entities[1][2] > 320) {
			host.introStep = 0;
			levelEnded = true;
			finished = false;
		} else if (entities[1][2] < 0) {
			host.introStep = 0;
			levelEnded = true;
			finished = true;
		}
	}

	public boolean tickEvery(int period) {
		tickCounter++;
		if (tickCounter % period == 0)
			return true;
		return false;
	}

/**
 * Per-frame driver for a minigame scene: each frame it paints the backdrop chosen by actionType,
 * then steps every visible entity by its behaviour code and draws it. Scene state is kept in
 * static fields, so only one scene's values exist at a time.
 */








	public boolean			hitObstacle;
	public int				savedX;
	public int				stepTimer;

	/**
	 * Both updates and draws in one pass, so game speed is tied to the paint rate. Any branch that
	 * sets levelEnded also sets host.introStep to 0 in the same frame.
	 */
	public void render(Graphics g) {

		// Draw the backdrop of the current scene
		switch (actionType) {
			case 18:
				g.setColor(PALETTE[5]);
				g.fillRect(0 + offsetX, 215, 240, 12);
				break;
			case 35:
				g.setColor(PALETTE[5]);
				g.fillRect(28 + offsetX, 96, 240, 125);
				break;
			case 38:
				g.setColor(PALETTE[12]);
				g.fillRect(103 + offsetX, 40, 137, 280);
				g.setColor(PALETTE[11]);
				g.fillRect(109 + offsetX, 40, 5, 280);
				break;
			default:
				break;
		}

		// Each entity row is read by position: [0] a linked entity index, [1] x, [2] y, [3] frame,
		// [4] visibility (-1 hidden), [7] behaviour code, [8] direction or counter, [9] base
		// speed, [10] and [11] timers. A behaviour may use a slot for something else.
		for (int v = 0; v <= entities.length - 1; v++) {
			// Skip hidden or removed entities
			if (entities[v][4] != -1 && entities[v][0] != -10) {
				if (entities[v][7] > 0) {
					switch (entities[v][7]) {
						case 1:
							if (!attacking) {
								// Sprite width tables are indexed by frame minus the stage's first
								// frame; a frame below frameBases gives a negative index and
								// throws.
								short compWidth = spriteWidths[stage + 2][entities[v][3] - frameBases[stage][roundOrder[levelIndex]][0]];
								int leftBound = offsetX + 32;
								int rightBound = offsetX + 240 - compWidth - 32;

								// Step is (speed + difficulty) * direction. For example, speed 2
								// at difficulty 1 moves 3 pixels a frame, and direction is always
								// +1 or -1.
								entities[v][1] += (entities[v][9] + difficulty) * entities[v][8];

								if (actionType == 0) {
									// In scene 0 the next row moves with this one, but it takes
									// its direction from its linked entity, so the pair stays
									// together. This needs v + 1 to exist.
									entities[v + 1][1] += (entities[v + 1][9] + difficulty) * entities[entities[v + 1][0]][8];
								}

								// The direction flips only after the step, so the entity can
								// overshoot a bound by up to one step before it turns back.
								if (entities[v][1] < leftBound || entities[v][1] > rightBound) {
									entities[v][8] *= -1;
								}
							}

							if (!finished && attacking && actionType == 0) {
								short targetWidth = spriteWidths[stage + 2][entities[entities[v][0]][3] - frameBases[stage][roundOrder[levelIndex]][0]];
								short compHeight = heights[stage + 2][entities[v][3] - frameBases[stage][roundOrder[levelIndex]][0]];

								// bounce on the target
								if (entities[v][2] + compHeight > entities[entities[v][0]][2] && entities[v][11] < 3) {
									if (entities[v][11] == 0) {
										host.setFrame(v, 5122, 20);
										entities[v][3] = 31;
										entities[v][1] -= 11;
									} else if (entities[v][11] == 2) {
										host.setFrame(v, 5122, 17);
										entities[v][3] = 28;
										entities[v][1] -= 11;

										entities[v][2] = entities[entities[v][0]][2];

										// target and player disappear
										entities[entities[v][0]][4] = -1;
										// Row 0 is treated as the player in this scene. It is
										// hidden together with the target and redrawn by hand just
										// below, so both stay visible for this frame.
										entities[0][4] = -1;

										host.drawFrame(g, frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], entities[v][0],
												entities[entities[v][0]][1], entities[entities[v][0]][2], 0);
										host.drawFrame(g, frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], 0, entities[0][1], entities[0][2], 0);
									}

									// The break leaves the switch, so the fall in [10] is not
									// applied during a bounce frame.
									entities[v][11]++;
									break;
								}

								if (entities[v][11] >= 3) {
									host.drawFrame(g, frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], entities[v][0], entities[entities[v][0]][1],
											entities[entities[v][0]][2], 0);
									host.drawFrame(g, frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], 0, entities[0][1], entities[0][2], 0);
								}

								entities[v][2] += entities[v][10];

								// Falling past y 280 puts the target and player back and ends the
								// level, without setting finished.
								if (entities[v][2] > 280) {
									entities[entities[v][0]][4] = 1;
									entities[0][4] = 1;
									host.introStep = 0;
									levelEnded = true;
								}
							}
							break;
						case 3:
							updateEnemy(v, g);
							break;
						case 4:
							updateThrower(v, g);
							break;
						case 6:
							// Waits 20 frames before any movement starts.
							if (entities[v][10] < 20) {
								entities[v][10]++;
							} else if (!levelEnded) {
								short compHeight = heights[stage + 2][entities[v][3] - frameBases[stage][roundOrder[levelIndex]][0]];

								// scroll the level until its end, then move the entity itself
								if (cameraX < 784) {
									cameraX += entities[v][9] + difficulty;
								} else {
									entities[v][1] += entities[v][9] + difficulty;
								}

								if (attacking) {
									entities[v][11]++;
									// The jump lasts 40 / (speed + difficulty) frames. For
									// example, speed 3 at difficulty 1 gives 10 frames. A sum of
									// zero would divide by zero.
									if (entities[v][11] > 40 / (entities[v][9] + difficulty)) {
										attacking = false;
										host.setFrame(v, 6144, 17);
										entities[v][3]--;
										entities[v][11] = 0;
										host.repaintScreen(587);
									}
								} else if (tileIndex(entities[v][1] + cameraX - 28 + entities[v][5] >> 3,
										entities[v][2] + cameraY - 56 - 40 + entities[v][6] >> 3) > 224) {
									System.out.println("addThrowable 1");
									addEffect(5, 0, entities[v][1] + 7, entities[v][2], 0, 0, 0);
									host.setFrame(v, 6144, 16);
									entities[v][3]--;
									finished = false;
									host.introStep = 0;
									levelEnded = true;
								}
							}
							// Reaching camera 768 is a win, but only if no hazard ended the level
							// first in this frame.
							if (!levelEnded && cameraX > 768) {
								finished = true;
								host.introStep = 0;
								levelEnded = true;
							}
							break;
						case 7:
							switch (animFrame) {
								case 0:
									if (entities[0][11] <= 50) {
										entities[0][11]++;
									}
									if (entities[0][11] > 50) {
										// spacing of the three creatures for each formation
										int[] formations = { 0, 2, 1, 0, 1, 2, 1, 2, 0, 2, 0, 1 };
										int pattern = randomInRange(0, 4);
										int startX = entities[v][8] == 1 ? 0 : 240;
										for (int k = 0; k < 3; k++) {
											if (actionType == 5) {
												// In scene 5 creatures sit at rows 0 to 2. In scene
												// 18 they sit at rows 1 to 3, because row 0 is the
												// player.
												entities[k][1] = offsetX + 100 * -entities[k][8] * formations[pattern * 3 + k] + startX;
											} else if (actionType == 18) {
												entities[k + 1][1] = offsetX + 100 * -entities[k + 1][8] * formations[pattern * 3 + k] + startX;
											}
										}
										animFrame = 1;
									}
									break;
								case 1:
									if (!attacking) {
										if (actionType == 18) {
											// Each 12-pixel window at 51, 28 and 4 switches the
											// player's frame as a creature passes through it.
											if (entities[v][1] >= 51 + offsetX && entities[v][1] <= 51 + offsetX + 12) {
												entities[0][3] = 22;
											}
											if (entities[v][1] >= 28 + offsetX && entities[v][1] <= 28 + offsetX + 12) {
												entities[0][3] = 103;
											}
											if (entities[v][1] >= 4 + offsetX && entities[v][1] <= 4 + offsetX + 12) {
												entities[0][3] = 102;
											}
										}

										entities[v][1] += (entities[v][9] + difficulty) * entities[v][8];

										// Input is allowed once a creature is 35 pixels inside the
										// right edge.
										if (entities[v][1] < 240 + offsetX - 35) {
											canStart = true;
										}

										short compWidth = spriteWidths[stage + 2][entities[v][3] - frameBases[stage][roundOrder[levelIndex]][0]];

										// respawn once it has left the screen
										if (entities[v][8] == -1 && entities[v][1] + compWidth < 0 + offsetX
												|| entities[v][8] == 1 && entities[v][1] > 240 + offsetX) {
											// Goes back 300 pixels from the exit edge, which is
											// three formation gaps of 100, so the three creatures
											// keep their spacing.
											int exitEdge = entities[v][8] == 1 ? 240 : -compWidth;
											int respawnX = 3 * (100 * -entities[v][8]) + exitEdge;
											entities[v][1] = respawnX + offsetX;
										}
									}
									break;
								default:
									break;
							}
							break;
						case 8:
							if (!frozen) {
								updateDropAndOrbit(v);
							}
							break;
						case 9:
							if (!attacking) {
								// A value of -5 in [12] skips one frame before the swing starts.
								if (entities[v][12] == -5) {
									entities[v][12]++;
									break;
								}
								int pivotX = entities[v][1] + 9;
								int pivotY = entities[v][2] + 7;
								// The swing reverses every 20 frames.
								if (entities[v][11] % 20 == 0) {
									swingStep = -swingStep;
								}
								entities[v][5] = entities[v][5] + swingStep;
								// negSine and cosine return values scaled by 10000. For example,
								// radius 30 with negSine 5000 gives an x offset of 15. [6] and [8]
								// hold the swinging end point.
								entities[v][6] = pivotX + radius * negSine(entities[v][5]) / 10000;
								entities[v][8] = pivotY + radius * cosine(entities[v][5]) / 10000;
								int tipX = entities[v][6] + 9;
								int tipY = entities[v][8] + 7;
								g.setColor(PALETTE[7]);
								g.setStrokeStyle(Graphics.DOTTED);
								// Three offset dotted lines give a rope 2 pixels thick.
								g.drawLine(pivotX, pivotY + 1, tipX, tipY + 1);
								g.drawLine(pivotX, pivotY, tipX, tipY);
								g.drawLine(pivotX + 1, pivotY, tipX + 1, tipY);
								g.setStrokeStyle(Graphics.SOLID);
								entities[v][11]++;
							} else {
								// After the hit, the fall goes through fallFrames every 3 frames,
								// up to 4 steps. The +3 on the frame index picks the mirrored
								// frames when facing left.
								actionTicks++;
								if (actionTicks > 2) {
									if (delayTimer < 4) {
										delayTimer++;
										// Always moves row 3, whichever row is running this code.
										entities[3][3] = heroFacing == 1 ? fallFrames[delayTimer][0] : fallFrames[delayTimer][0] + 3;
										entities[3][1] += fallFrames[delayTimer][1] * heroFacing;
										entities[3][2] += fallFrames[delayTimer][2];
									}
									actionTicks = 0;
								}
							}
							if (levelEnded) {
								entities[v][4] = -1;
							}
							break;
						case 10:
							if (!attacking) {
								if (entities[v][12] == -5) {
									entities[v][12]++;
									break;
								}
								int pivotX = entities[v][1] + 2;
								int pivotY = entities[v][2] + 2;
								if (entities[v][11] % 20 == 0) {
									swingStep = -swingStep;
								}
								entities[v][5] = entities[v][5] + swingStep;
								entities[v][6] = pivotX + radius * negSine(entities[v][5]) / 10000;
								entities[v][8] = pivotY + radius * cosine(entities[v][5]) / 10000;
								int tipX = entities[v][6] + 2;
								int tipY = entities[v][8] + 2;
								g.setColor(PALETTE[7]);
								g.setStrokeStyle(Graphics.DOTTED);
								g.drawLine(pivotX, pivotY + 1, tipX, tipY + 1);
								g.drawLine(pivotX, pivotY, tipX, tipY);
								g.drawLine(pivotX + 1, pivotY, tipX + 1, tipY);
								g.setStrokeStyle(Graphics.SOLID);
								entities[v][11]++;
							} else {
								actionTicks++;
								if (actionTicks > 2) {
									if (delayTimer < 4) {
										delayTimer++;
										// Always moves row 2, whichever row is running this code.
										entities[2][3] = heroFacing == 1 ? fallFramesAlt[delayTimer][0] : fallFramesAlt[delayTimer][0] + 3;
										entities[2][1] += fallFramesAlt[delayTimer][1] * heroFacing;
										entities[2][2] += fallFramesAlt[delayTimer][2];
									}
									actionTicks = 0;
								}
							}
							if (levelEnded) {
								entities[v][4] = -1;
							}
							break;
						case 11:
							if (!attacking) {
								short compWidth = spriteWidths[stage + 2][entities[v][3] - frameBases[stage][roundOrder[levelIndex]][0]];
								// It patrols inside its parent's width, from the parent's left
								// edge up to the parent's right edge minus its own width.
								int leftBound = entities[entities[v][0]][1];
								int rightBound = entities[entities[v][0]][1] + spriteWidths[stage + 2][entities[entities[v][0]][3] - frameBases[stage][roundOrder[levelIndex]][0]] - compWidth;
								entities[v][1] += (entities[v][9] + difficulty) * entities[v][8];
								if (entities[v][1] >= leftBound && entities[v][1] <= rightBound) {
									break;
								}
								entities[v][8] *= -1;
							}
							break;
						case 12:
							if (!locked) {
								// Each round copies a randomly picked row 0 to 3 into row 4. Row 4
								// is shown after 10 frames. The round times out after 60 - 10 *
								// difficulty frames, which is 50 at difficulty 1.
								if (entities[v][11] == 0) {
									roundCount++;
									int pick = randomInRange(0, 4);
									entities[4][0] = entities[pick][0];
									entities[4][1] = entities[pick][1];
									entities[4][2] = entities[pick][2];
								}
								if (!levelEnded) {
									entities[v][11]++;
								}
								if (entities[v][11] > 10) {
									entities[4][4] = 1;
								}
								if (entities[v][11] >= 60 - difficulty * 10) {
									finished = false;
									host.introStep = 0;
									levelEnded = true;
									entities[v][11] = 0;
									entities[4][4] = -1;
								}
								break;
							}
							if (succeeded) {
								actionTicks++;
								// The reveal moves one step every 4 frames. Step 0 shows the
								// marker, step 2 hides the helper, step 3 moves it back, and at
								// step 4 the next round starts.
								if (actionTicks % 4 == 0 && delayTimer < 7) {
									if (delayTimer == 0) {
										host.setFrame(5, 4099, 6);
										entities[5][3] = 12;
										entities[5][1] = entities[4][1] + 12;
										entities[5][2] = entities[4][2] - 47;
										entities[entities[5][0]][1] = entities[5][1] - 2;
										entities[entities[5][0]][2] = entities[5][2] + 41;
										entities[entities[5][0]][4] = 1;
									} else if (delayTimer == 2) {
										entities[entities[5][0]][4] = -1;
									} else if (delayTimer == 3) {
										host.setFrame(5, 4099, 5);
										entities[5][3] = 11;
										entities[5][1] = 116 + offsetX + 28;
										entities[5][2] = 42 + offsetY + 56;
									}
									delayTimer++;
								}
								if (delayTimer == 4) {
									actionTicks = 0;
									delayTimer = 0;
									succeeded = false;
									locked = false;
									entities[0][11] = 0;
									entities[4][4] = -1;
									// Finishes as a win after the fourth round.
									if (roundCount == 4) {
										finished = true;
										host.introStep = 0;
										levelEnded = true;
									}
								}
								break;
							}
							actionTicks++;
							host.setFrame(5, 4099, 6);
							entities[5][3] = 12;
							entities[5][1] = 108 + offsetX;
							entities[5][2] = 110 + offsetY;
							entities[entities[5][0]][4] = 1;
							entities[entities[5][0]][1] = entities[5][1] - 2;
							entities[entities[5][0]][2] = 41 + entities[5][2];
							entities[7][4] = 1;
							if (actionTicks % 2 == 0) {
								entities[7][3] = entities[7][3] == 16 ? 17 : 16;
							}
							if (actionTicks > 6) {
								host.introStep = 0;
								levelEnded = true;
							}
							break;
						case 13:
							updateThrow(v, g);
							break;
						case 14: {
							int boxX = entities[v][1];
							int boxY = entities[v][2];
							// entities[5][8] holds the index of the row that this box follows.
							if (overlaps(boxX, boxY, entities[entities[5][8]][1], entities[entities[5][8]][2])) {
								finished = true;
								boxX = entities[v][1] = entities[entities[5][8]][1] - 10;
								boxY = entities[v][2] = entities[entities[5][8]][2] - 13;
								entities[v][9]++;
								// On catch it flashes between frames 32 and 33 for 30 frames, then
								// ends the level.
								if (entities[v][9] <= 30) {
									entities[v][3] = entities[v][9] % 3 == 0 ? 32 : 33;
								} else {
									host.introStep = 0;
									levelEnded = true;
								}
							}
							// darken everything around the box
							g.setColor(PALETTE[5]);
							g.fillRect(offsetX, offsetY + 96, boxX - offsetX, 140);
							g.fillRect(boxX + 60, offsetY + 96, 240 + offsetX - boxX + 60, 140);
							g.fillRect(offsetX, offsetY + 96, 240, offsetY + boxY - 96);
							g.fillRect(offsetX, offsetY + boxY + 44, 240, 140 + offsetY - boxY + 44);
							break;
						}
						case 15:
							if (!hitObstacle) {
								animateWalkerOrLifter(v);
							}
							// Checks one obstacle for each difficulty level, spaced 140 pixels
							// apart and moving with the scroller.
							for (int k = 0; k < difficulty; k++) {
								int scroll = host.viewport.getScroll();
								if (!hitObstacle) {
									int obstacleX = 252 + 140 * k - scroll;
									int groundY = offsetY + 179;
									short obstacleWidth = spriteWidths[stage + 2][14 - frameBases[stage][roundOrder[levelIndex]][0]];
									short obstacleHeight = heights[stage + 2][14 - frameBases[stage][roundOrder[levelIndex]][0]];
									int playerX = entities[v][1] + 10;
									int playerY = entities[v][2];
									int feet = heights[stage + 2][entities[v][3] - frameBases[stage][roundOrder[levelIndex]][0]] - 30;
									// Checks both the front point (x + 25) and the back point of
									// the player against the 14-pixel obstacle core, starting 4
									// pixels in.
									if ((playerX + 25 > obstacleX + 4 && playerX + 25 < obstacleX + 4 + 14 || playerX > obstacleX + 4 && playerX < obstacleX + 4 + 14)
											&& playerY + feet > groundY) {
										finished = false;
										hitObstacle = true;
										savedX = entities[v][1];
									}
								} else if (hitObstacle && !levelEnded) {
									// shake, then end the level
									if ((entities[v][11] >> 1) % 2 == 0) {
										entities[v][1] -= offsetX;
									} else {
										entities[v][1] += offsetX;
									}
									if (entities[v][11] < 20) {
										entities[v][11]++;
									} else {
										entities[v][1] = savedX;
										host.introStep = 0;
										levelEnded = true;
									}
								}
							}
							break;
						case 16: {
							// Only frames 0 and 1 run the bar logic.
							if (entities[v][3] != 0 && entities[v][3] != 1) {
								break;
							}
							if (attacking && actionTicks == 1) {
								updateMiniGameFrame();
								attacking = false;
								actionTicks = 0;
							}
							// Bars get narrower as difficulty rises: 65 pixels at difficulty 1.
							int fillWidth = 80 - difficulty * 15;
							for (int k = 0; k < barXs.length; k++) {
								g.setColor(PALETTE[1]);
								g.fillRect(barXs[k] + offsetX, 142 + offsetY, 104, 120);
								g.setColor(PALETTE[6]);
								g.fillRect(barXs[k] + offsetX, 142 + offsetY, fillWidth, 10);
								host.drawFrame(g, frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], 8192, 64, barXs[k] + offsetX + 2,
										142 + offsetY + 2, 0);
								if (markerShown) {
									g.setColor(PALETTE[5]);
									g.fillRect(markerX + offsetX, markerY + offsetY, 11, 1);
								}
								if (!levelEnded) {
									barXs[k] += 4 + difficulty;
								}
								// A bar past x 208 without the marker ends the level. Otherwise it
								// wraps 124 pixels behind the previous bar, or behind the last bar
								// for the first one.
								if (barXs[k] > 208) {
									if (!markerShown) {
										finished = false;
										host.introStep = 0;
										levelEnded = true;
									}
									markerShown = false;
									int spacing = 124;
									barXs[k] = k == 0 ? barXs[barXs.length - 1] - spacing : barXs[k - 1] - spacing;
									entities[v][8]++;
									if (entities[v][8] > barXs.length - 1) {
										entities[v][8] = 0;
									}
								}
							}
							if (markerShown && !levelEnded) {
								markerX += 4 + difficulty;
							}
							actionTicks++;
							break;
						}
						case 17:
							// Waits about 20 frames, then patrols between [4] and [5], with [6] as
							// the direction and [8] as the speed.
							if (entities[v][9] <= 20) {
								entities[v][9]++;
								break;
							}
							if (!attacking && !levelEnded) {
								// patrol between the two bounds
								if (entities[v][1] >= entities[v][5] + offsetX && entities[v][6] == 1) {
									entities[v][6] = -1;
								} else if (entities[v][1] <= entities[v][4] + offsetX && entities[v][6] == -1) {
									entities[v][6] = 1;
								}
								if (entities[v][6] == 1) {
									entities[v][1] += entities[v][8];
									break;
								}
								if (entities[v][6] == -1) {
									entities[v][1] -= entities[v][8];
								}
								break;
							}
							if (attacking) {
								if (entities[v][9] <= 22) {
									entities[v][9]++;
								} else {
									host.setFrame(entities[v][0], 6144, 21);
									entities[v][9] = 21;
									entities[entities[v][0]][3] = 27;
									entities[entities[v][0]][1] = 103 + offsetX + 28;
									entities[entities[v][0]][2] = 26 + offsetY + 54;
									if (!isOverSlot(entities[v][1], entities[v][2])) {
										entities[v][2] -= 9;
										attacking = false;
									} else {
										entities[v][2] -= 2;
										attacking = false;
									}
								}
								// Each landing over the slot adds one to [10]. A fifth landing is
								// a win.
								if (isOverSlot(entities[v][1], entities[v][2])) {
									if (entities[v][9] == 22) {
										entities[v][10]++;
										entities[1][2] += 7;
										System.out.println("addThrowable 2");
										addEffect(4, 0, entities[1][1], entities[1][2] + 3, 0, 0, 0);
									}
									if (entities[v][10] == 5) {
										finished = true;
										host.introStep = 0;
										levelEnded = true;
									}
								}
							}
							break;
						case 18:
							updateAttack(v, g);
							break;
						case 19:
							if (entities[v][11] < 20) {
								entities[v][11]++;
								actionTicks++;
								break;
							}
							actionTicks++;
							// Alternates row 1 between frames 32 and 38 about every 21 frames.
							if (actionTicks % 21 == 0 || actionTicks % 22 == 0) {
								if (actionTicks % 21 == 0) {
									entities[1][3] = 38;
								}
								entities[1][3] = entities[1][3] == 38 ? 32 : 38;
							}
							// A value of -5 in row 0 [5] starts a pass from a random side, just
							// outside -20 or 260.
							if (entities[0][5] == -5) {
								passActive = true;
								entities[v][8] = randomInRange(0, 2) == 0 ? 1 : -1;
								entities[v][1] = entities[v][8] == 1 ? -10 : 270;
								entities[v][4] = 1;
								entities[0][5]++;
							}
							if (!levelEnded) {
								entities[v][1] += (entities[v][9] + difficulty) * entities[v][8];
							}
							if (entities[v][1] >= -20 && entities[v][1] <= 260) {
								break;
							}
							if (tryIndex == 2) {
								updateSprites();
								finishAttempt();
								host.introStep = 0;
								// Skips drawing this entity once the stage is finished.
								continue;
							}
							retryTicks++;
							// After 50 frames off screen the wave restarts.
							if (retryTicks > 50) {
								retryTicks = 0;
								passActive = false;
								entities[v][11] = 0;
								entities[0][5] = -5;
								reset();
							}
							break;
						case 20:
							g.setColor(PALETTE[14]);
							g.fillRect(offsetX + 32, offsetY + 40 + 24 + 56, 176, 128);
							g.setColor(PALETTE[13]);
							g.fillRect(offsetX + 32, offsetY + 40 + 56, 176, 24);
							if (entities[v][11] < 20) {
								entities[v][11]++;
							}
							for (int k = 0; k < entities[v][5] + 2; k++) {
								if (k < entities[v][5]) {
									// Uses frames 39 and up for the first four items; later ones
									// reuse 39.
									int frame = 76 + k < 80 ? 39 + k : 39;
									host.drawFrame(g, frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], 8192, frame, positions[0][k],
											positions[1][k], 0);
								}
								if (entities[v][11] >= 20 && !levelEnded) {
									positions[0][k] -= entities[v][9] + difficulty;
								}
								// The row ends once the first item has scrolled 264 pixels past
								// the left edge.
								if (positions[0][0] < offsetX - 264) {
									host.introStep = 0;
									levelEnded = true;
								}
							}
							break;
						case 21:
							updateGateDrop(v, g);
							break;
						case 22:
							if (!levelEnded) {
								if (entities[v][12] < 10) {
									entities[v][12]++;
									// On entry only, every hidden row is moved by the same random
									// amount, between -39 and 39.
									if (entities[v][12] == 1) {
										// shift all hidden entities by a random amount
										int shift = randomInRange(0, 40);
										if (randomInRange(0, 2) == 1) {
											shift = -shift;
										}
										for (int k = entities.length - 1; k >= 0; k--) {
											if (entities[k][4] == -1) {
												entities[k][1] += shift;
											}
										}
									}
									break;
								}
								stepTimer++;
								if (stepTimer > 4) {
									// [11] runs from 0 to 2 and back, every 5 frames. Only the row
									// at [11] + 1 is shown.
									if (entities[v][11] == 0) {
										entities[v][8] = 1;
									} else if (entities[v][11] == 2) {
										entities[v][8] = -1;
									}
									if (entities[v][8] == 1) {
										entities[v][11]++;
										int target = entities[v][11] + 1;
										entities[target][2] += entities[target][8] * difficulty;
									} else {
										entities[v][11]--;
										int target = entities[v][11] + 1;
										entities[target][2] += entities[target][8] * difficulty;
									}
									stepTimer = 0;
								}
								for (int k = 0; k < 3; k++) {
									int shownRow = entities[v][11] + 1;
									if (shownRow == k + 1) {
										entities[shownRow][4] = 1;
									} else {
										entities[k + 1][4] = -1;
									}
								}
								short compWidth = spriteWidths[stage + 2][entities[v][3] - frameBases[stage][roundOrder[levelIndex]][0]];
								// The flags in [9] and [10] of row slotIds[21] move this row 20
								// pixels left or right, inside a 32-pixel margin. Both flags are
								// cleared when used.
								if (entities[slotIds[21]][9] == 1 && entities[v][1] > offsetX + 32) {
									entities[v][1] -= 20;
									entities[slotIds[21]][9] = 0;
								} else {
									if (entities[slotIds[21]][10] == 1 && entities[v][1] + compWidth < 240 + offsetX - 32) {
										entities[v][1] += 20;
										entities[slotIds[21]][10] = 0;
										break;
									}
									entities[slotIds[21]][9] = 0;
									entities[slotIds[21]][10] = 0;
								}
							}
							break;
						case 24:
							g.setColor(PALETTE[8]);
							g.fillRect(32, 200, 176, 38);
							break;
						case 25:
							g.setColor(PALETTE[1]);
							g.fillRect(entities[1][1] + 9 - offsetX, entities[1][2] - 11 - offsetY, 104, 37);
							break;
						case 26:
							g.setColor(PALETTE[9]);
							g.fillRect(offsetX + 0, offsetY + 0, 240, 320);
							break;
						case 28:
							updateFlashSequence(v);
							break;
						case 29:
							updatePowerBar(v, g);
							break;
						case 30:
							g.setColor(PALETTE[5]);
							g.fillRect(0 + offsetX + 28, 40 + offsetY + 56, 240, 17);
							if (entities[2][2] < entities[5][2] && !attacking) {
								entities[2][2] += 0 + difficulty;
							}
							break;
						case 31:
							// Overlap with the entity in the previous row ends the level, so this
							// row must never be row 0.
							if (entities[v - 1][1] < entities[v][1] + 5 && entities[v][2] > entities[v - 1][2] + entities[v - 1][5]) {
								if (!levelEnded) {
									System.out.println("addThrowable 3");
									addEffect(10, 0, entities[v - 1][1] - 15, entities[v - 1][2] - 7, 0, 0, 0);
								}
								host.introStep = 0;
								levelEnded = true;
								break;
							}
							if (!levelEnded) {
								animateWalkerOrLifter(v);
								if (entities[v - 1][1] < entities[v][1] + spriteWidths[stage + 2][entities[v][3] - frameBases[stage][roundOrder[levelIndex]][0]]
										&& entities[v - 1][1] > entities[v][1] - spriteWidths[stage + 2][entities[v][3] - frameBases[stage][roundOrder[levelIndex]][0]] && attacking) {
									if (!checkOverlap(entities[v][1] - 5, 10, 0, 0, entities[v - 1][1] - 10,
											spriteWidths[stage + 2][entities[v - 1][3] - frameBases[stage][roundOrder[levelIndex]][0]] + 20, 0, 0, 1)) {
										entities[v - 1][1] -= 10;
										// A charge of 4 or more resets the player to its start
										// pose. Counters [5] and [6] count the two kinds of
										// result.
										if (animStep >= 4 && attacking) {
											attacking = false;
											entities[v][1] = 78 + offsetX;
											entities[v][2] = 216 + offsetY;
											host.setFrame(v, 4096, 13);
											entities[v][3] = 33;
											liftState = 0;
											entities[v][6]++;
										}
										break;
									}
									if (entities[v - 1][11] == 0) {
										entities[v - 1][1] -= 10;
										if (animStep >= 4) {
											entities[v - 1][1] = entities[v][1]
													- (spriteWidths[stage + 2][entities[v - 1][3] - frameBases[stage][roundOrder[levelIndex]][0]] >> 1);
											host.setFrame(v - 1, 4096, 18);
											entities[v - 1][3]++;
											entities[v - 1][11]++;
										}
										break;
									}
									if (entities[v - 1][11] < 30) {
										// blink before finishing
										if (entities[v - 1][11] % 4 == 0) {
											entities[v - 1][4] = -1;
										} else {
											entities[v - 1][4] = 1;
										}
										if (entities[v - 1][11] == 29) {
											finished = true;
											host.introStep = 0;
											levelEnded = true;
										}
										entities[v - 1][11]++;
									}
									break;
								}
								entities[v - 1][1] -= (entities[v][9] + difficulty) / 1;
								if (animStep >= 4 && attacking) {
									attacking = false;
									entities[v][1] = 78 + offsetX;
									entities[v][2] = 216 + offsetY;
									host.setFrame(v, 4096, 13);
									entities[v][3] = 33;
									liftState = 0;
									entities[v][5]++;
								}
							}
							break;
						case 32:
							if (entities[v][8] == 1) {
								if (attacking) {
									int swap = entities[v][6];
									entities[v][6] = entities[v][2];
									entities[v][2] = swap;
									entities[v][4] = entities[v][1];
									entities[v][5] = entities[v][1];
								}
								attacking = false;
							} else if (entities[v][8] == 10 / difficulty) {
								entities[v][8] = 0;
								if (!attacking) {
									int swap = entities[v][6];
									entities[v][6] = entities[v][2];
									entities[v][2] = swap;
								}
								attacking = true;
							}
							if (entities[v][8] > 0) {
								entities[v][8]++;
							}
							entities[0][1] += entities[v][11] * difficulty;
							entities[1][1] += entities[v][11] * difficulty;
							if (entities[v][5] > offsetX && entities[v][5] < 240 + offsetX) {
								entities[v][4] += entities[v][11] * difficulty;
								if (attacking) {
									entities[v][5] += entities[v][11] * difficulty;
									// Ends the level when the beam misses both rows 0 and 1. It
									// wins once hits [9] reach the limit in [10].
									if ((entities[v][4] >= entities[0][1] + entities[0][4] + entities[0][5] || entities[v][5] <= entities[0][1] + entities[0][4])
											&& (entities[v][4] >= entities[1][1] + entities[1][4] + entities[1][5]
											|| entities[v][5] <= entities[1][1] + entities[1][4])) {
										host.introStep = 0;
										levelEnded = true;
									}
									if (entities[v][4] < entities[0][1] + entities[0][4] + entities[0][5] && entities[v][5] > entities[0][1] + entities[0][4]) {
										if (entities[v][9] < entities[v][10] && entities[0][6] != 1) {
											entities[v][8] = 0;
											entities[0][6] = 1;
											entities[v][9]++;
										} else if (entities[v][9] == entities[v][10]) {
											entities[0][6] = 1;
											host.introStep = 0;
											levelEnded = true;
											finished = true;
										}
									}
									if (entities[v][4] < entities[1][1] + entities[1][4] + entities[1][5] && entities[v][5] > entities[1][1] + entities[1][4]) {
										if (entities[v][9] < entities[v][10] && entities[1][6] != 1) {
											entities[v][8] = 0;
											entities[1][6] = 1;
											entities[v][9]++;
										} else if (entities[v][9] == entities[v][10]) {
											entities[1][6] = 1;
											host.introStep = 0;
											levelEnded = true;
											finished = true;
										}
									}
								}
								g.setColor(PALETTE[10]);
								g.fillRect(entities[2][5], attacking ? entities[v][6] : entities[v][2], entities[2][4] - entities[2][5], 5);
							}
							// Rows 0 and 1 loop 176 pixels apart. Crossing x 232 without having
							// been hit ends the level.
							if (entities[0][1] >= 232) {
								if (entities[0][6] == 0) {
									host.introStep = 0;
									levelEnded = true;
								} else {
									entities[0][6] = 0;
								}
								entities[0][1] = entities[1][1] - 176;
							}
							if (entities[1][1] >= 232) {
								if (entities[1][6] == 0) {
									host.introStep = 0;
									levelEnded = true;
								} else {
									entities[1][6] = 0;
								}
								entities[1][1] = entities[0][1] - 176;
							}
							break;
						case 33:
							if (!attacking) {
								if (entities[v][5] <= 20 && entities[entities[v][0]][5] == 0) {
									entities[v][5]++;
									if (entities[v][5] > 20) {
										entities[v][5] = 0;
										entities[entities[v][0]][5] = 1;
									}
									break;
								}
								// Picks a random row from 0 to 8, shows it for about 10 frames,
								// then lets the pick change.
								if (entities[v][6] == 0) {
									entities[v][8] = randomInRange(0, 9);
									entities[v][6] = 1;
									break;
								}
								if (entities[v][5] <= 10) {
									host.setFrame(entities[v][8], 8194, 24);
									host.drawFrame(g, frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], entities[v][8], entities[entities[v][8]][1],
											entities[entities[v][8]][2], 0);
									entities[v][5]++;
									break;
								}
								host.setFrame(entities[v][8], 8194, 23);
								host.drawFrame(g, frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], entities[v][8], entities[entities[v][8]][1],
										entities[entities[v][8]][2], 0);
								entities[v][6] = 0;
								entities[v][5] = 0;
								break;
							}
							if (attacking && entities[v][5] < 25) {
								entities[v][5]++;
								if ((entities[v][5] >> 2) % 2 == 0) {
									host.setFrame(entities[v][8], 8194, 24);
									host.drawFrame(g, frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], entities[v][8], entities[entities[v][8]][1],
											entities[entities[v][8]][2], 0);
								}
							}
							break;
						case 34:
							// Waits 20 frames first.
							if (entities[0][4] <= 20) {
								entities[0][4]++;
								break;
							}
							if (entities[0][5] == 0) {
								// pick the next runner
								hitState = randomBetween(1, 5);
								// A second draw is made when the first runner already ran, but it
								// is not checked again.
								if (entities[hitState][5] == 1) {
									hitState = randomBetween(1, 5);
								} else {
									entities[0][5] = 1;
								}
							} else if (entities[hitState][6] == -1) {
								entities[hitState][6] = randomBetween(0, 1);
								// [10] is the x where the runner stops and waits: it stops on its
								// first 4-px step that reaches [10]. A tap is only possible there
								// before the wait runs past 30.
								entities[0][10] = randomBetween(20, 150);
								if (entities[hitState][6] == 0) {
									entities[hitState][1] = offsetX - 15;
									entities[hitState][4] = 1;
								} else if (entities[hitState][6] == 1) {
									entities[hitState][1] = 240 + offsetX + 15;
									entities[hitState][4] = 1;
								}
							} else {
								if (entities[hitState][6] == 0) {
									if (entities[hitState][1] >= offsetX + 240 + 25) {
										entities[hitState][5] = 1;
										entities[0][5] = 0;
										entities[0][6] = 0;
										entities[hitState][4] = -1;
										caught = false;
										entities[6][4] = -1;
										focusRow++;
										fireX = -40;
									} else if (entities[hitState][1] >= entities[0][10] && entities[hitState][1] < entities[0][10] + 4 && entities[hitState][9] == 0) {
										if (entities[0][6] >= 150) {
											entities[hitState][1] += 4;
											entities[0][6] = 0;
										} else {
											entities[0][6]++;
											if (entities[0][6] == 15) {
												int frame = 0;
												if (hitState != 3 && hitState != 5) {
													if (hitState != 2 && hitState != 4) {
														if (hitState == 1) {
															host.setFrame(hitState, 7169, 17);
															frame = 53;
														}
													} else {
														host.setFrame(hitState, 7169, 12);
														frame = 48;
													}
												} else {
													host.setFrame(hitState, 7169, 9);
													frame = 45;
												}
												entities[hitState][3] = frame;
											} else if (entities[0][6] == 25) {
												int frame = 0;
												if (hitState != 3 && hitState != 5) {
													if (hitState != 2 && hitState != 4) {
														if (hitState == 1) {
															host.setFrame(hitState, 7169, 18);
															frame = 54;
														}
													} else {
														host.setFrame(hitState, 7169, 13);
														frame = 49;
													}
												} else {
													host.setFrame(hitState, 7169, 10);
													frame = 46;
												}
												entities[hitState][3] = frame;
											} else if (entities[0][6] > 30) {
												g.setColor(PALETTE[7]);
												g.fillRect(offsetX, offsetY + 40, 240, 240);
												host.introStep = 0;
												levelEnded = true;
												entities[hitState][4] = -1;
											}
										}
									} else {
										entities[hitState][1] += 4;
									}
								} else if (entities[hitState][6] == 1) {
									if (entities[hitState][1] <= offsetX - 25) {
										entities[hitState][5] = 1;
										entities[0][5] = 0;
										entities[0][6] = 0;
										entities[hitState][4] = -1;
										caught = false;
										entities[6][4] = -1;
										focusRow++;
										fireX = -40;
									} else if (entities[hitState][1] <= entities[0][10] && entities[hitState][1] > entities[0][10] - 4 && entities[hitState][9] == 0) {
										if (entities[0][6] >= 150) {
											entities[hitState][1] -= 4;
											entities[0][6] = 0;
										} else {
											entities[0][6]++;
											if (entities[0][6] == 15) {
												int frame = 0;
												if (hitState != 3 && hitState != 5) {
													if (hitState != 2 && hitState != 4) {
														if (hitState == 1) {
															host.setFrame(hitState, 7169, 17);
															frame = 53;
														}
													} else {
														host.setFrame(hitState, 7169, 12);
														frame = 48;
													}
												} else {
													host.setFrame(hitState, 7169, 9);
													frame = 45;
												}
												entities[hitState][3] = frame;
											} else if (entities[0][6] == 25) {
												int frame = 0;
												if (hitState != 3 && hitState != 5) {
													if (hitState != 2 && hitState != 4) {
														if (hitState == 1) {
															host.setFrame(hitState, 7169, 18);
															frame = 54;
														}
													} else {
														host.setFrame(hitState, 7169, 13);
														frame = 49;
													}
												} else {
													host.setFrame(hitState, 7169, 10);
													frame = 46;
												}
												entities[hitState][3] = frame;
											} else if (entities[0][6] > 30) {
												g.setColor(PALETTE[7]);
												g.fillRect(offsetX, offsetY + 40, 240, 240);
												host.introStep = 0;
												levelEnded = true;
												entities[hitState][4] = -1;
											}
										}
									} else {
										entities[hitState][1] -= 4;
									}
								}
								// After four passes it wins with three or more catches; otherwise
								// it is a loss.
								if (focusRow >= 4) {
									if (entities[0][8] >= 3) {
										host.introStep = 0;
										levelEnded = true;
										finished = true;
									} else {
										host.introStep = 0;
										levelEnded = true;
									}
								}
							}
							if (attacking) {
								// A tap counts only once for each pass and only while no miss
								// marker is running.
								if (isPlayerInBox(entities[hitState][1], entities[hitState][2]) && !caught && missMarkerTimer == 0) {
									caught = true;
									entities[hitState][9] = 1;
									entities[0][8]++;
								}
								if (caught) {
									entities[6][4] = 1;
									entities[6][1] = entities[hitState][1];
									entities[6][2] = 136;
									break;
								}
								if (missMarkerTimer <= 25) {
									missMarkerTimer++;
									entities[6][4] = 1;
									entities[6][1] = fireX;
									entities[6][2] = 136;
									break;
								}
								entities[6][4] = -1;
								missMarkerTimer = 0;
								attacking = false;
							}
							break;
						case 37:
							if (!attacking) {
								updateDropPhases(v);
							}
							break;
						case 38:
							updateGemGame(v);
							break;
						case 39:
							g.setColor(PALETTE[20]);
							g.fillRect(offsetX + 0 + 32, offsetY + 0 + 56, 240, 320);
							g.setColor(PALETTE[21]);
							g.fillRect(offsetX + 8 + 32 - 2, offsetY + 48 + 56, 164, 112);
							g.setColor(PALETTE[22]);
							g.fillRect(offsetX + 10 + 32 - 2, offsetY + 50 + 56, 160, 108);
							g.setColor(PALETTE[23]);
							g.fillRect(offsetX + 11 + 32 - 2, offsetY + 51 + 56, 158, 106);
							break;
						case 40:
							drawAimer(v, g);
							break;
						case 41:
							if (attacking) {
								host.setFrame(5, 4096, 52 - frameBases[stage][roundOrder[levelIndex]][0]);
								host.setFrame(6, 4096, 55 - frameBases[stage][roundOrder[levelIndex]][0]);
								host.setFrame(v, 4096, 51 - frameBases[stage][roundOrder[levelIndex]][0]);
								entities[5][3] = 52;
								entities[6][3] = 55;
								entities[v][3] = 51;
								// The stop chance grows with [4] against a random limit scaled by
								// difficulty.
								if (entities[v][4] >= randomInRange(0, entities[v][5]) * difficulty) {
									if (entities[entities[6][4]][3] == 45 + entities[6][4]) {
										host.setFrame(5, 4096, 54 - frameBases[stage][roundOrder[levelIndex]][0]);
										entities[5][3] = 54;
									}
									entities[v][4] = 0;
									for (int k = 0; k < 5; k++) {
										// Counts rows 0 to 4 that show frame 45 + k. The level is
										// won only when all five match.
										if (entities[k][3] == 45 + k) {
											entities[v][9]++;
										}
									}
									attacking = false;
								} else {
									entities[v][4]++;
									if (entities[entities[6][4]][3] < 49) {
										entities[entities[6][4]][3]++;
										host.setFrame(entities[6][4], 4096, entities[entities[6][4]][3] - frameBases[stage][roundOrder[levelIndex]][0]);
									} else {
										host.setFrame(entities[6][4], 4096, 0);
										entities[entities[6][4]][3] = 45;
									}
								}
							} else {
								host.setFrame(5, 4096, 53 - frameBases[stage][roundOrder[levelIndex]][0]);
								host.setFrame(7, 4096, 50 - frameBases[stage][roundOrder[levelIndex]][0]);
								entities[5][3] = 53;
								if (entities[6][3] == 56) {
									host.setFrame(6, 4096, 55 - frameBases[stage][roundOrder[levelIndex]][0]);
									entities[6][3] = 55;
								} else {
									host.setFrame(6, 4096, 56 - frameBases[stage][roundOrder[levelIndex]][0]);
									entities[6][3] = 56;
								}
								entities[7][3] = 50;
							}
							if (entities[v][9] == 5) {
								// all five matched: blink, then end
								if (entities[v][8] < 30) {
									entities[v][8]++;
									if (entities[v][8] % 2 == 1) {
										for (int k = 0; k < 5; k++) {
											entities[k][4] = -1;
										}
										host.setFrame(5, 4096, 53 - frameBases[stage][roundOrder[levelIndex]][0]);
										entities[5][3] = 53;
									} else {
										for (int k = 0; k < 5; k++) {
											entities[k][4] = 1;
										}
										host.setFrame(5, 4096, 54 - frameBases[stage][roundOrder[levelIndex]][0]);
										entities[5][3] = 54;
									}
								} else {
									entities[v][8] = 0;
									host.introStep = 0;
									levelEnded = true;
									finished = true;
								}
							} else {
								entities[v][9] = 0;
							}
							// Ends the level after about 400 frames.
							if (entities[v][6] < 400) {
								entities[v][6]++;
								break;
							}
							host.introStep = 0;
							levelEnded = true;
							break;
						case 42:
							if (entities[v][11] > 5) {
								updateWalk(v);
								break;
							}
							entities[v][11]++;
							// Setup runs on the second frame, and the update starts after frame 5.
							if (entities[v][11] == 2) {
								showRandomItems(v);
							}
							break;
						case 43:
							if (entities[v][11] < 8) {
								entities[v][11]++;
								// Shows rows 3 to 10 together after 8 frames.
								if (entities[v][11] == 8) {
									entities[3][4] = 1;
									entities[4][4] = 1;
									entities[5][4] = 1;
									entities[6][4] = 1;
									entities[7][4] = 1;
									entities[8][4] = 1;
									entities[9][4] = 1;
									entities[10][4] = 1;
								}
							} else if (entities[v][6] > 7) {
								// The pause after the eighth number is 2 frames shorter than the
								// normal pause.
								if (entities[8][11] < 15 - 2 * difficulty - 2) {
									entities[8][11]++;
								} else {
									finished = false;
									host.introStep = 0;
									levelEnded = true;
								}
							} else if (!attacking && !levelEnded) {
								if (entities[8][11] < 15 - 2 * difficulty) {
									entities[8][11]++;
								} else {
									entities[8][2] += entities[v][9];
									entities[9][2] += entities[v][9];
									entities[10][2] += entities[v][9];
								}
								if ((entities[2][11] >> 1) % 2 == 0) {
									g.setColor(PALETTE[17]);
									g.drawRect(entities[2][1] - 1, entities[2][2] - 1, 28, 28);
								}
								if (entities[8][2] > offsetY + 224) {
									entities[v][6]++;
									if (entities[7][4] == 1) {
										entities[10][4] = 1;
										host.setFrame(10, 8192, entities[7][3] - frameBases[stage][roundOrder[levelIndex]][0]);
										entities[10][3] = entities[7][3];
									}
									host.setFrame(9, 8192, entities[6][3] - frameBases[stage][roundOrder[levelIndex]][0]);
									entities[9][3] = entities[6][3];
									host.setFrame(8, 8192, entities[5][3] - frameBases[stage][roundOrder[levelIndex]][0]);
									entities[8][3] = entities[5][3];
									entities[8][2] = entities[5][2];
									entities[9][2] = entities[6][2];
									entities[10][2] = entities[7][2];
									entities[8][11] = entities[5][11];
									// show the next number as tens and units digits
									if (entities[v][6] < 8) {
										// A number above 10 shows a tens digit in row 7 and a
										// units digit in row 6. For example, 23 uses frames 110
										// and 111. The number 10 itself shows no tens digit.
										if (numbers[entities[v][6] + 1] > 10) {
											entities[7][4] = 1;
											host.setFrame(7, 8192, 50 + numbers[entities[v][6] + 1] / 10);
											entities[7][3] = 108 + numbers[entities[v][6] + 1] / 10;
										}
										host.setFrame(6, 8192, 50 + numbers[entities[v][6] + 1] % 10);
										entities[6][3] = 108 + numbers[entities[v][6] + 1] % 10;
									}
								}
								entities[2][11]++;
								if (entities[2][11] == 10) {
									entities[2][11] = 0;
								}
							}
							if (attacking) {
								host.introStep = 0;
								levelEnded = true;
							}
							g.setColor(PALETTE[16]);
							g.fillRect(entities[v][1] - 7, entities[v][2] - 3, 102, 122);
							g.setColor(PALETTE[15]);
							g.fillRect(offsetX + 32, offsetY + 40 + 56, 176, 128);
							break;
						case 44:
							updateFlashing(v);
							break;
						case 46:
							updateKick(v, g);
							break;
						case 47:
							updateMover(v, g);
							// finishAttempt runs whenever levelEnded is set, including when an
							// earlier frame set it.
							if (levelEnded) {
								finishAttempt();
							}
							break;
						default:
							break;
					}
				}
				host.drawFrame(g, frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], v, entities[v][1], entities[v][2], 0);
			}
		}
	}

    public int stepX;
    public int arrowX;

    /**
     * True when a point 11 pixels right of entity 0's x and at offsetY+155 lies in the 24-wide,
     * 45-tall box at (x,y). Left and right edges count as inside; top and bottom edges do not.
     */
    public boolean isPlayerInBox(int x,int y)
    {
        boolean inside=false;
        int pointX=entities[0][1]+11;
        int pointY=offsetY+136+19;
        if(pointX>=x && pointX<=x+23&&
            pointY>y&&pointY<y+45)
            inside=true;
        return inside;
    }
    /**
     * Returns a value in the inclusive range low..high; abs folds negative nextInt results back
     * into range. Example: randomBetween(2,8) takes abs(n%7)+2, giving 2 to 8. high must be at
     * least low, or the modulus is zero and the call throws.
     */
    public short randomBetween(int low,int high)
    {
        // Integer.MIN_VALUE%(high+1-low) never equals MIN_VALUE unless the span is 1, so abs here
        // gets a value inside the span.
        return (short)(abs(random.nextInt()%(high+1-low))+low );
    }

    /**
     * Draws the swing gauge, then steps the attack sequence in swingState;
     * entities[entityIndex][4] is the frame count for each phase, and entities[entityIndex][0]
     * holds the index of the partner entity.
     */
    public void updatePowerBar(int entityIndex,Graphics g)
    {
        // swingState -1 is a wait of 12 frames before idle state 4. Each later state resets the
        // count to 0 on leaving.
        if(swingState==-1)
            if(entities[entityIndex][4]<=10)
                entities[entityIndex][4]++;
            else
            {
                swingState=4;
                entities[entityIndex][4]=0;
            }

        g.setColor( PALETTE[5] );
        g.fillRect(offsetX +28 +13-1,offsetY +56 +70-26+1,5,25);
        g.setColor( PALETTE[0] );
        g.drawRect(offsetX +28 +13-2,offsetY+56+70-27+1,6,26);
        // The loop runs swingGauge/5+1 times, so at least one 0-height rect is drawn even at a zero
        // swingGauge. Each pass overdraws the last, and only the tallest, 5*(swingGauge/5) pixels,
        // shows.
        for(int j=0;j<=swingGauge/5;j++)
        {
            g.setColor( PALETTE[2] );
            g.fillRect(offsetX +28 +13-1,offsetY +56 +70-5*j,5,j*5);
        }

        switch(swingState)
        {
        default:
            break;

        case 0:
            // At exactly 10 neither branch sets a sprite, so that frame keeps the previous one.
            if(entities[entityIndex][4]<10)
            {
                host.setFrame(entityIndex,5120,2);
                entities[entityIndex][3]=14;
            } else
                if(entities[entityIndex][4]>10)
                {
                    host.setFrame(entityIndex,5120,3);
                    entities[entityIndex][3]=15;
                    if(attacking)
                    {
                        swingState=1;
                        entities[entityIndex][4]=0;
                        System.out.println( "addThrowable 5" );
                        addEffect(8,0,offsetX +28 +48,offsetY +56 +97,0,0,0);
                    }
                }
            if(entities[entityIndex][4]<20)
            {
                entities[entityIndex][4]++;
            } else
            {
                swingState=1;
                entities[entityIndex][4]=0;
            }
            break;

        case 1:
            host.setFrame(entities[entityIndex][0],5120,7);
            entities[entities[entityIndex][0]][3]=19;
            if(entities[entityIndex][4]<5)
            {
                host.setFrame(entityIndex,5120,3);
                entities[entityIndex][3]=15;
                entities[entityIndex][4]++;
            }
            else
            {
                swingState=2;
                entities[entityIndex][4]=0;
                // Counts finished swings. Case 2 ends the level once this reaches exactly 5.
                entities[entityIndex][8]++;
            }
            break;

        case 2:
            if(entities[entityIndex][8]==5)
            {
                if(entities[entityIndex][4]<=5)
                {
                    host.setFrame(entityIndex,5120,10);
                    entities[entityIndex][3]=97;
                    host.setFrame(entities[entityIndex][0],5120,7);
                    entities[entities[entityIndex][0]][3]=19;
                    entities[entityIndex][4]++;
                }
                else
                {
                    levelEnded = true;
                    finished = true;
                }
            } else
            {
                host.setFrame(entityIndex,5120,0);
                entities[entityIndex][3]=12;
                host.setFrame(entities[entityIndex][0],5120,6);
                entities[entities[entityIndex][0]][3]=18;
                swingState=4;
                attacking=false;
                entities[entityIndex][4]=0;
            }
            break;

        case 4:
            // Only a nonzero multiple of 5 in swingGauge restarts the swing. A swingGauge of 0 with
            // attacking set stays idle.
            if(swingGauge%5==0&&swingGauge!=0&&attacking)
            {
                swingState=0;
            }
            break;
        }
    }
    /**
     * Drives the flash sequence in flashState. flashItem names the flashing entity (2..8), and
     * entities[entityIndex][8] counts the picks made.
     */
    public void updateFlashSequence(int entityIndex)
    {

        if(flashState==-1)
        {
            if(entities[entityIndex][4]<=20)
                entities[entityIndex][4]++;
            else
            {
                flashState=0;
                entities[entityIndex][4]=0;
            }
        }
        switch(flashState)
        {
        case 0:
            // Picks a target. If that one is already used (field 5 is 1) and fewer than 7 picks
            // were made, it re-rolls and keeps flashState 0, so the next frame runs this case
            // again.
            flashItem=randomBetween(2,8);
            if(entities[flashItem][5]==1&&
                (entities[entityIndex][8]<7))
                flashItem=randomBetween(2,8);
            else
            {
                entities[entityIndex][8]++;
                flashState=1;
                // After the 8th pick the sequence goes to the result state in place of another
                // drop.
                if(entities[entityIndex][8]>7)
                {
                    flashState=4;
                    flashTicks=0;
                }
            }
            break;

        case 1:
            entities[flashItem][4]=1;
            if(flashTicks<3)
                flashTicks++;
            else
                flashState=2;
            break;

        case 2:
            if(entities[flashItem][3]==72)
            {
                host.setFrame(flashItem,8194,14);
                entities[flashItem][3]=69;
            } else
                if(entities[flashItem][3]==71)
                {
                    host.setFrame(flashItem,8194,13);
                    entities[flashItem][3]=68;
                }
            if(flashTicks>=10)
            {
                flashState=3;
                flashTicks=0;
            }
            else
                flashTicks++;
            break;

        case 3:
            if(entities[flashItem][3]==69)
            {
                host.setFrame(flashItem,8194,17);
                entities[flashItem][3]=72;
            } else
                if(entities[flashItem][3]==68)
                {
                    host.setFrame(flashItem,8194,16);
                    entities[flashItem][3]=71;
                }
            if(flashTicks<3)
                flashTicks++;
            else
            {
                // Hides the target and marks it used, so case 0 avoids picking it again.
                entities[flashItem][4]=-1;
                entities[flashItem][5]=1;
                flashState=0;
                flashTicks=0;
            }
            break;

        case 4:
            int firstTarget=2;
            // Fields 5 and 6 of the controller are compared to choose between the two end
            // animations. Only the matching branch sets finished; the other sets only levelEnded.
            if(entities[entityIndex][5]==entities[entityIndex][6])
                if(flashTicks<=10)
                {
                    flashTicks++;
                    for(int k=firstTarget;k<9;k++)
                    {
                        host.setFrame(k,8194,12);
                        entities[k][4]=1;
                        entities[k][3]=67;
                    }
                }
                else
                {
                    host.introStep=0;
                    levelEnded = true;
                    finished = true;
                }
            else
                if(flashTicks<=10)
                {
                    flashTicks++;
                    for(int k=firstTarget;k<9;k++)
                    {
                        host.setFrame(k,8194,15);
                        entities[k][4]=1;
                        entities[k][3]=70;
                    }
                }
                else
                {
                    host.introStep=0;
                    levelEnded = true;
                }
            break;
        default:
            break;
        }

    }
    public void showRandomItems(int entityIndex)
    {
        // Shows 5*difficulty random slots out of 0..14, capped at 14. Example: difficulty 3 gives
        // 15, which is clamped to 14; difficulty 2 shows 10. The count is stored in field 8.
        int[] slots = randomDistinctInRange(0,14);
        int count = 5*difficulty;
        if(count>=15)
            count=14;
        entities[entityIndex][8] = count;
        for(int i=0;i<count;i++)
            entities[ slots[i] ][4]=1;
    }
    public void updateKick(int entityIndex,Graphics g)
    {
        switch(kickPhase)
        {
        default:
            break;

        case 0:
            hintCount++;
            if(hintCount>0)
            {
                barFrozen=false;
                kickPhase=1;
            }
            break;

        case 1:
            aimTicks++;
            // Every 3rd frame entity 3's frame bounces between 67 and 73, moving one step at a
            // time.
            if(aimTicks%3==0)
            {
                if(entities[3][3]<=67)
                {
                    aimStep=1;
                }
                else
                if(entities[3][3]>=73)
                    aimStep=-1;
                entities[3][3]+=aimStep;
                host.setFrame(3,4100,entities[3][3] -frameBases[stage][roundOrder[levelIndex]][0]);
            }
            break;

        case 2:
            entities[3][4]=-1;
            break;

        case 3:
            // Phases 0..3 play the intro poses from stageIntroData. Entity 2 moves by
            // (stepX,stepY) every 4th frame, once moveTicks passes 3.
            if(phaseCount<4)
            {
                host.setFrame(1,4100,stageIntroData[phaseCount][0]-frameBases[stage][roundOrder[levelIndex]][0]);
                entities[1][3]=stageIntroData[phaseCount][0];
                entities[1][1]=stageIntroData[phaseCount][1]+offsetX +28;
                entities[1][2]=stageIntroData[phaseCount][2]+offsetY +56;
            }
            if(phaseCount==2)
                entities[2][4]=1;
            moveTicks++;
            if(moveTicks>3&&phaseCount<4)
            {
                moveTicks=0;
                entities[2][1]+=stepX;
                entities[2][2]+=stepY;
                if(phaseCount==2)
                {
                    host.setFrame(2,4100,4);
                    entities[2][3]=64;
                } else
                if(phaseCount==3)
                {
                    host.setFrame(2,4100,5);
                    entities[2][3]=65;
                }
                phaseCount++;
            }
            if(phaseCount>=4)
            {
                // Phases 4..10 are a short pause; past 10 the result shows and state 4 begins.
                if(phaseCount>10)
                {
                    if((powerLevel==2||powerLevel==3)&&aimIndex==1)
                    {
                        if(powerLevel==2)
                        {
                            succeeded=true;
                            entities[6][4]=1;
                        }
                        entities[2][4]=-1;
                    }
                    if((powerLevel==1||powerLevel==0)&&aimIndex==1)
                        entities[5][4]=1;
                    kickPhase=4;
                    hintCount=0;
                }
                phaseCount++;
            }
            break;

        case 4:
            hintCount++;
            // On its 5th frame state 4 either ends the level or resets for another try. The third
            // try (kickCount 3) ends with finished false.
            if(hintCount==5)
            {
                kickCount++;
                if(succeeded)
                {
                    finished = true;
                    host.introStep=0;
                    levelEnded = true;
                    // This break leaves only the switch, so drawBar still runs.
                    break;
                }
                if(kickCount==3)
                {
                    finished = false;
                    host.introStep=0;
                    levelEnded = true;
                } else
                if(kickCount!=3)
                    resetStage();
            }
            break;
        }
        drawBar(g);
    }
    /**
     * Only entities 0, 1 and 3 stay shown; all others are hidden. Entity 1 goes back to its start
     * spot.
     */
    public void resetStage()
    {
        arrowX=0;
        barHeight=0;
        barDirection=1;
        barFrozen=false;
        kickPhase=0;
        aimTicks=0;
        for(int i=entities.length-1;i>=0;i--)
        {
            if(i!=0&&i!=1&&i!=3)
                entities[i][4]=-1;
            else
                entities[i][4]=1;
            if(i==1)
            {
                entities[i][1]=44+offsetX +28;
                entities[i][2]=128+offsetY +56;
                host.setFrame(i,4100,1);
                entities[i][3]=61;
            }
        }
    }
    /**
     * The step is a quarter of the distance, so 4 steps cover the path; integer division drops the
     * remainder. Example: 0 to 30 gives a step of 7, reaching 28.
     */
    public void computeStep(int fromX,int fromY,int toX,int toY)
    {
        stepX=(toX-fromX)/4;
        stepY=(toY-fromY)/4;
    }

    // Vertical meter: 16 empty cells, filled up to barHeight while kickPhase is 2
    public void drawBar(Graphics g)
    {
        int fillX = 41;
        int fillY = 177;
        g.setColor( PALETTE[5] );
        g.fillRect(39, 100, 10, 83);
        int cellX = 41;
        int cellY = 102;
        for(int i=0; i<16; i++)
        {
            g.setColor( PALETTE[0] );
            g.fillRect(cellX, cellY, 6, 4);
            cellY+=5;
        }

        // barHeight may reach 16, one past the 16 cells, and may go to -1 before it turns. At -1
        // the fill loop draws nothing.
        if(barHeight>(16-1))
            barDirection=-1;
        if(barHeight<0)
            barDirection=1;

        if(!barFrozen)
            if(kickPhase==2)
                barHeight+=barDirection;
        for(int j=0; j<barHeight; j++)
        {
            g.setColor( PALETTE[2] );
            g.fillRect(fillX, fillY, 6, 4);
            // The fill grows upward from y=177, with a 5-pixel pitch that matches the empty cells.
            fillY+=-5;
        }
    }

    public void updateFlashing(int entityIndex)
    {
        // Controller fields 5 and 6 are one-shot press flags, cleared here. They push the partner
        // left or right 2 pixels, and field 5 of the partner counts the offset, from 0 to 8.
        if(entities[slotIds[33]][5]==1)
        {
            entities[slotIds[33]][5]=0;
            if(entities[entities[entityIndex][0]][5]<8)
            {
                pushedPastLimit=0;
                entities[entities[entityIndex][0]][1]-=2;
                entities[entities[entityIndex][0]][5]++;
            } else
            {
                host.setFrame(entities[entityIndex][0],6145,13);
                pushedPastLimit=1;
            }
        } else
        if(entities[slotIds[33]][6]==1)
        {
            pushedPastLimit=0;
            entities[slotIds[33]][6]=0;
            if(entities[entities[entityIndex][0]][5]>0)
            {
                entities[entities[entityIndex][0]][1]+=2;
                entities[entities[entityIndex][0]][5]--;
            }
        }
        hintCount++;
        // The animation toggles at hintCount multiples of 40 or 41, so it ticks twice near each
        // multiple of 40.
        if(hintCount%40==0||hintCount%41==0)
        {
            if(hintCount%40==0&&entities[entityIndex][3]==34)
            {
                host.setFrame(entityIndex,6145,9);
                entities[entityIndex][3]=33;
            }
            if(hintCount%40==0&&entities[entityIndex][3]==36)
            {
                host.setFrame(entityIndex,6145,11);
                entities[entityIndex][3]=35;
            }
            if(entities[entityIndex][3]!=33&&entities[entityIndex][3]!=34)
            {
                if(entities[entityIndex][3]==35)
                    host.setFrame(entityIndex,6145,12);
                else
                    host.setFrame(entityIndex,6145,11);
                entities[entityIndex][3]=entities[entityIndex][3]!=35?35:36;
            } else
            {
                if(entities[entityIndex][3]==33)
                    host.setFrame(entityIndex,6145,10);
                else
                    host.setFrame(entityIndex,6145,9);
                entities[entityIndex][3]=entities[entityIndex][3]==33?34:33;
            }
        }
        // The partner is hidden every 3rd frame, for a flicker, until the level ends.
        if(hintCount%3==0&&!levelEnded)
            entities[entities[entityIndex][0]][4]=-1;
        else
            entities[entities[entityIndex][0]][4]=1;
    }

    public void updateWalk(int entityIndex)
    {

        // Direction input is read only while no turn is running (turnState 0). A change of
        // direction starts the turn in turnState 1.
        if(turnState!=1)
        {
            previousWalkDirection=walkDirection;
            if(entities[slotIds[44]][5]==1)
            {
                entities[slotIds[44]][5]=0;
                walkDirection=1;
                frameCounter=0;
            } else
            if(entities[slotIds[44]][6]==1)
            {
                walkDirection=2;
                entities[slotIds[44]][6]=0;
                frameCounter=0;
            } else
            if(entities[slotIds[44]][9]==1)
            {
                walkDirection=0;
                entities[slotIds[44]][9]=0;
                frameCounter=0;
            } else
            if(entities[slotIds[44]][10]==1)
            {
                entities[slotIds[44]][10]=0;
                walkDirection=3;
                frameCounter=0;
            }
            if(abs(walkDirection-previousWalkDirection)!=0)
                turnState = 1;
        }

        switch(turnState)
        {
        default:
            break;

        case 0:
            // Moves happen only once moveTicks goes past moveDelay. After that a 2-frame burst
            // follows, with the sprite set chosen by phaseCount.
            if(moveTicks>moveDelay)
            {
            // the step is undone when either probe point lands on a tile above 224
            if(phaseCount==0)
            {
                entities[entityIndex][1]+=moveDeltas[walkDirection][0];
                entities[entityIndex][2]+=moveDeltas[walkDirection][1];
                host.setFrame(entityIndex,8193,moveDeltas[walkDirection][2] -frameBases[stage][roundOrder[levelIndex]][0]);
                entities[entityIndex][3]=moveDeltas[walkDirection][2];
                if(tileIndex((entities[entityIndex][1]+cameraX -28 +collisionOffsets[walkDirection][0])>>3,(entities[entityIndex][2]+cameraY -56-40 +collisionOffsets[walkDirection][1])>>3)>224 ||
                    tileIndex((entities[entityIndex][1]+cameraX -28 +collisionOffsets[walkDirection][2])>>3,(entities[entityIndex][2]+cameraY -56-40 +collisionOffsets[walkDirection][3])>>3)>224 ||
                    entities[entityIndex][2]>=offsetY +320-120)
                {
                    entities[entityIndex][1]-=moveDeltas[walkDirection][0];
                    entities[entityIndex][2]-=moveDeltas[walkDirection][1];
                }
            } else
            {
                entities[entityIndex][1]+=moveDeltas[walkDirection+4][0];
                entities[entityIndex][2]+=moveDeltas[walkDirection+4][1];
                host.setFrame(entityIndex,8193,moveDeltas[walkDirection+4][2] -frameBases[stage][roundOrder[levelIndex]][0]);
                entities[entityIndex][3]=moveDeltas[walkDirection+4][2];
                if(tileIndex((entities[entityIndex][1]+cameraX -28 +collisionOffsets[walkDirection][0])>>3,(entities[entityIndex][2]+cameraY -56-40 +collisionOffsets[walkDirection][1])>>3)>224 ||
                    tileIndex((entities[entityIndex][1]+cameraX -28 +collisionOffsets[walkDirection][2])>>3,(entities[entityIndex][2]+cameraY -56-40 +collisionOffsets[walkDirection][3])>>3)>224 ||
                    entities[entityIndex][2]>=offsetY +320-120)
                {
                    // This branch moves by row walkDirection+4 but undoes by row walkDirection, so
                    // the two rows must hold equal deltas or the position drifts.
                    entities[entityIndex][1]-=moveDeltas[walkDirection][0];
                    entities[entityIndex][2]-=moveDeltas[walkDirection][1];
                }
            }
            phaseCount++;
            if(phaseCount>=2)
            {
                phaseCount=0;
                moveTicks=0;
            }
            }
            break;

        case 1:
            // A 180-degree turn (a gap of 2) plays 4 frames: two from the old facing and two from
            // the next one.
            if(abs(walkDirection-previousWalkDirection)==2)
            {
                if(phaseCount%2==0)
                {
                    // Operator precedence parses this as previousWalkDirection+((frameCounter>>1)%2). Index 4 wraps
                    // to row 0.
                    if(previousWalkDirection+(frameCounter>>1)%2<4)
                    {
                        host.setFrame(entityIndex,8193,walkFrames[previousWalkDirection+(frameCounter>>1)%2][frameCounter%2]-frameBases[stage][roundOrder[levelIndex]][0]);
                        entities[entityIndex][3]=walkFrames[previousWalkDirection+(frameCounter>>1)%2][frameCounter%2];
                    }
                    else
                    {
                        host.setFrame(entityIndex,8193,walkFrames[0][frameCounter%2]-frameBases[stage][roundOrder[levelIndex]][0]);
                        entities[entityIndex][3]=walkFrames[0][frameCounter%2];
                    }
                    turnFrames++;
                    frameCounter++;
                }
                if(turnFrames==abs(walkDirection-previousWalkDirection)*2)
                {
                    turnState=0;
                    turnFrames=0;
                    frameCounter=0;
                }
                phaseCount++;
            }
            // Turns clockwise by one step take 2 frames, including the wrap from 3 to 0.
            if(walkDirection-previousWalkDirection==1||previousWalkDirection==3&&walkDirection==0)
            {
                if(phaseCount%2==0)
                {
                    host.setFrame(entityIndex,8193,walkFrames[previousWalkDirection+(frameCounter>>1)%2][frameCounter%2]-frameBases[stage][roundOrder[levelIndex]][0]);
                    entities[entityIndex][3]=walkFrames[previousWalkDirection+(frameCounter>>1)%2][frameCounter%2];
                    turnFrames++;
                    frameCounter++;
                }
                if(turnFrames==2)
                {
                    turnState=0;
                    turnFrames=0;
                    frameCounter=0;
                }
                phaseCount++;
            }
            // Only anticlockwise single steps fall through; a turn with any other gap skips the
            // code below.
            if(walkDirection-previousWalkDirection!=-1&&(previousWalkDirection!=0||walkDirection!=3))
                break;
            if(phaseCount%2==0)
            {
                if(turnFrames==0)
                {
                    host.setFrame(entityIndex,8193,walkFrames[walkDirection][turnFrames]-frameBases[stage][roundOrder[levelIndex]][0]);
                    entities[entityIndex][3]=walkFrames[walkDirection][turnFrames];
                } else
                if(turnFrames==1)
                {
                    int anticlockwiseDirection=walkDirection-1<0?3:walkDirection-1;
                    host.setFrame(entityIndex,8193,walkFrames[anticlockwiseDirection][turnFrames]-frameBases[stage][roundOrder[levelIndex]][0]);
                    entities[entityIndex][3]=walkFrames[anticlockwiseDirection][turnFrames];
                }
                turnFrames++;
                frameCounter++;
            }
            if(turnFrames==2)
            {
                turnState=0;
                turnFrames=0;
                frameCounter=0;
            }
            phaseCount++;
            break;
        }

        // Gets the current frame's height from the stage's table; row stage+2 is used. The bounds
        // checks below keep the entity inside the play area.
        short width = spriteWidths[stage + 2][entities[entityIndex][3] -frameBases[stage][roundOrder[levelIndex]][0]];
        short height = heights[stage + 2][entities[entityIndex][3] -frameBases[stage][roundOrder[levelIndex]][0]];

        if(entities[entityIndex][1]+23>offsetX +240-32)
            entities[entityIndex][1]=offsetX +240-27-32;
        else
        if(entities[entityIndex][1]<offsetX +32)
            entities[entityIndex][1]=offsetX +32;
        else
        if(entities[entityIndex][2]+height>offsetY+226)
        {
            entities[entityIndex][2]-=2;
            System.out.println("Rollo...."+entities[entityIndex][2]);
        }
        moveTicks++;
    }
    /**
     * Runs the shuffle mini-game: place the shuffled gems, show them, swap to covers, reveal a
     * random target, then wait for input.
     */
    public void updateGemGame(int entityIndex)
    {
            switch (gemGameState)
            {
            case 0:
                hintCount++;
                if(hintCount==3)
                {
                    shuffleTable();
                    hintCount=0;
                    for(int i=0; i < shuffleOrder.length; i++)
                    {
                        int x = 33+i%3*42+shufflePositions0[shuffleOrder[i]-1][0];
                        int y = 101+i/3*40+shufflePositions0[shuffleOrder[i]-1][1];
                        // shuffleOrder values start at 1, so gem ids run from 10 to 18. Slot i
                        // records which gem sits there.
                        int gemId = 10+shuffleOrder[i]-1;
                            entities[gemId][1]=x + offsetX;
                            entities[gemId][2]=y + offsetY;
                            entities[10 +i][0]=shuffleOrder[i];
                    }
                    gemGameState = 1;
                }
                break;

            case 1:
                hintCount++;
                if(hintCount==1)
                {
                    hintCount=0;
                    for(int i=10; i<=18; i++)
                        entities[i][4]=1;
                }

                // This is always true after the reset above, so state 1 lasts one frame and moves
                // on to state 3.
                if(hintCount<10)
                    gemGameState = 3;
                break;

            case 2:
                hintCount++;
                if(hintCount>10)
                {
                    hintCount=0;
                    gemGameState = 4;
                    // Target gem 1..8; its sprite frame and entity frame differ by one (21+n and
                    // 22+n).
                    targetGem=randomBetween(1,8);
                    entities[19][1]= entities[19][1]+shufflePositions0[targetGem-1][0];
                    entities[19][2]= entities[19][2]+shufflePositions0[targetGem-1][1];
                    host.setFrame(19,7168,21 +targetGem);
                    entities[19][3]=targetGem +22;
                    entities[19][4]=1;
                }
                break;

            case 3:
                hintCount++;
                if(hintCount>20)
                {
                    hintCount=0;
                    for(int i=21; i<=29; i++)
                    {
                        entities[i][4]=1;
                        // Shows covers 21..29 and hides gems 10..18 behind them.
                        entities[i-11][4]=-1;
                    }

                    gemGameState = 2;
                    chosenCell=0;
                    copyPosition(entityIndex, chosenCell);
                }
                break;

            case 4:
                copyPosition(entityIndex, chosenCell);
                if(entities[ slotIds[35] ][10]==1)
                {
                    entities[ slotIds[35] ][10]=0;
                    checkMiniGameState();
                    attacking = true;
                }
                break;

            default:
                break;
            }
    }
    /**
     * Moves entity entityIndex to the position of slot slot and copies the gem number stored at
     * slot+10.
     */
    public void copyPosition(int entityIndex,int slot)
    {
            entities[entityIndex][1]=entities[slot][1];
            entities[entityIndex][2]=entities[slot][2];
            entities[entityIndex][0]=entities[slot+10][0];
    }


 
	











  







  public int targetX;














  public void updateDropPhases(int entityIndex)
  {
    // This is a three-step sequence driven by dropPhase. First it waits 11 ticks, then raises
    // entities[2][2] by 10 on every third tick until actionTicks passes 26, and then moves entity
    // entityIndex by its speed plus difficulty until it passes 320.
    switch (dropPhase)
    {
    case 0:
      actionTicks+= 1;
      if (actionTicks > 10)
      {
        actionTicks = 0;
        dropPhase = 1;
      }
      break;
    case 1:
      // The phase change is tested before the increment, so phase 1 runs one extra tick after
      // actionTicks reaches 27.
      if (actionTicks > 26) {
        dropPhase = 2;
      }
      actionTicks+= 1;
      if (actionTicks % 3 == 0)
      {
        entities[2][2]+=10;
      }
      break;
    case 2:
      entities[entityIndex][2] += entities[entityIndex][8] + difficulty;
      // 320 is compared with position plus entities[entityIndex][6], so the level ends once the
      // far edge passes it, not the origin.
      if (entities[entityIndex][2] + entities[entityIndex][6] > 320)
      {
        host.introStep = 0;
        levelEnded = true;
        finished = false;
      }
      break;
    }
  }

  // Scales i by the table value for angle, with the sign of the angle's quadrant.
  public final int rotateX(int length, int angle)
  {
    // Angles are in degrees; each quadrant maps to an index from 0 to 90, so sinTable needs at
    // least 91 entries. Its values are scaled by 10000, so rotateX(4, 0) with an entry of 10000
    // returns 4. An angle below 0 gives an index above 90.
    if (angle <= 90) {
      return length * this.sinTable[(90 - angle)] / 10000;
    }
    if ((angle > 90) && (angle <= 180)) {
      return -length * this.sinTable[(angle - 90)] / 10000;
    }
    if ((angle > 180) && (angle <= 270)) {
      return -length * this.sinTable[(270 - angle)] / 10000;
    }
    if ((angle > 270) && (angle <= 360)) {
      return length * this.sinTable[(angle - 270)] / 10000;
    }

    // Any angle above 360 falls through every branch and gives 0 rather than wrapping.
    return 0;
  }

  // Counterpart of rotateX using the complementary table entries.
  public final int rotateY(int length, int angle)
  {
    // A result of 0 for angles up to 90 needs sinTable[0] to be 0; rotateX reads the same table
    // from the other end, so the two act as a sine and cosine pair.
    if (angle <= 90) {
      return -length * this.sinTable[angle] / 10000;
    }
    if ((angle > 90) && (angle <= 180)) {
      return -length * this.sinTable[(180 - angle)] / 10000;
    }
    if ((angle > 180) && (angle <= 270)) {
      return length * this.sinTable[(angle - 180)] / 10000;
    }
    if ((angle > 270) && (angle <= 360)) {
      return length * this.sinTable[(360 - angle)] / 10000;
    }
    return 0;
  }

  // True when segment (x1,y1)-(x2,y2) crosses segment (x3,y3)-(x4,y4); parallel segments do not count.
  public final boolean segmentsIntersect(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4)
  {
	    int dy1 = y2 - y1;
	    int dx1 = x1 - x2;
	    // The line through the first segment is written as dy1*x + dx1*y + cross1 = 0. side1 and
	    // side2 are the signs of the second segment's ends against that line.
	    int cross1 = x2 * y1 - x1 * y2;
	    // Products of screen coordinates stay well inside int range. Coordinates much above tens
	    // of thousands could overflow and flip a sign.
	    int side1 = dy1 * x3 + dx1 * y3 + cross1;
	    int side2 = dy1 * x4 + dx1 * y4 + cross1;

	    // A zero side means an endpoint lies on the line, so touching counts as a crossing. Only
	    // two strictly same-signed ends rule the segments out.
	    if (((side1 != 0) && (side2 != 0)) && (sameSign(side1, side2))) {
	      return false;
	    }

	    int dy2 = y4 - y3;
	    int dx2 = x3 - x4;
	    int cross2 = x4 * y3 - x3 * y4;
	    int side3 = dy2 * x1 + dx2 * y1 + cross2;
	    int side4 = dy2 * x2 + dx2 * y2 + cross2;

	    if (((side3 != 0) && (side4 != 0)) && (sameSign(side3, side4))) {
	      return false;
	    }

	    // A zero determinant means the lines are parallel or collinear. Overlapping collinear
	    // segments return false even though both side tests passed.
	    if (dy1 * dx2 - dy2 * dx1 == 0) {
	      return false;
	    }

	    return true;
  }

  public final boolean sameSign(int first, int second)
  {
	    if (sign(first) != sign(second)) {
	      return false;
	    }
	    return true;
  }

  public final int sign(int value)
  {
	    return value < 0 ? -1 : value > 0 ? 1 : 0;
  }

  public void updateGateDrop(int id, Graphics g)
  {
    // entities[id][4] counts ticks here; for the first 26 ticks nothing but the count changes.
    // After that the linked entity entities[id][0] alternates between frames 26 and 27 on even and
    // odd ticks.
    if (this.entities[id][4] <= 25)
    {
      this.entities[id][4] += 1;
    }
    else {
      this.entities[this.entities[id][0]][4] = 1;

      if (this.entities[id][4] % 2 == 0) {
        this.host.setFrame(this.entities[id][0], 5120, 26);

        this.entities[this.entities[id][0]][3] = 79;
      } else {
        this.host.setFrame(this.entities[id][0], 5120, 27);

        this.entities[this.entities[id][0]][3] = 80;
      }

      this.entities[id][4] += 1;
    }

    if (this.gateBlinking)
    {
      // Shifting by 3 splits the tick count into blocks of 8 ticks. Only every third block, for
      // example ticks 0-7 and 24-31, sets gateOpen.
      if ((this.entities[id][4] >> 3) % 3 == 0) {
        this.host.drawFrame(g, this.frames[(frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1)], 7, 147, 172, 0);

        this.host.drawFrame(g, this.frames[(frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1)], 8, 157, 172, 0);

        this.gateOpen = true;
      } else {
        this.host.drawFrame(g, this.frames[(frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1)], 8, 147, 172, 0);

        this.host.drawFrame(g, this.frames[(frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1)], 7, 138, 172, 0);

        this.gateOpen = false;
      }

    }

    // gateOpen keeps the value from the last blinking frame, so the result on release depends on
    // which block of 8 ticks was showing then.
    if (!this.gateBlinking)
    {
      if (this.gateOpen) {
        this.entities[7][4] = 1;
        this.entities[8][4] = 1;
        this.entities[7][3] = 82;
        this.entities[8][3] = 83;
      } else {
        this.entities[7][4] = 1;
        this.entities[8][4] = 1;
        this.entities[8][3] = 82;
        this.entities[8][1] = (147 + offsetX - 9);

        this.entities[7][3] = 83;
        System.out.println("addThrowable 66666666");
        addEffect(12, 0, offsetX + 101 + 28, offsetY + 107 + 56, 0, 0, 0);

        this.host.setFrame(3, 5120, 31);

        this.entities[3][3] = 84;

        // Each miss adds one to entities[id][8]. The level ends on the miss that arrives after the
        // count has reached 10.
        if (this.entities[id][8] < 10) {
          ++this.entities[id][8];
        } else {
          this.host.introStep = 0;

          levelEnded = true;
        }
      }

    }

    g.setColor(PALETTE[5]);

    g.drawLine(pathNodes[7][0] + offsetX, pathNodes[7][1] + offsetY, pathNodes[8][0] + offsetX, pathNodes[8][1] + offsetY);

    g.drawLine(pathNodes[7][0] + offsetX, pathNodes[7][1] + offsetY + 1, pathNodes[8][0] + offsetX, pathNodes[8][1] + offsetY + 1);

    if (attacking)
    {
      // The projectile moves by rotateX(4, angle) each tick and is only caught by an exact match
      // with the anchor. A step that jumps past it keeps it moving.
      if (this.entities[this.entities[slotIds[20]][0]][1] == offsetX + pathNodes[8][0])
      {
        this.entities[this.entities[id][0]][4] = -1;

        if (this.entities[id][4] % 3 != 0) {
          this.host.drawFrame(g, this.frames[(frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1)], 5120, 15, 44 + offsetX, 148 + offsetY, 0);
        }

        this.entities[id][4] += 1;
        // Reaching 30 ticks after arrival marks the level finished. Below 30, only every third
        // tick hides the sprite, which makes it flicker.
        if (this.entities[id][4] >= 30) {
          levelEnded = true;

          finished = true;
        }
      }
      else {
        this.entities[this.entities[slotIds[20]][0]][1] += rotateX(4, pathNodes[7][2]);
      }
    }
  }

  public void updateAttack(int id, Graphics g)
  {
    // Every 30 ticks one more entity from slots 1 to 5 is enabled, provided it is still unset (-1)
    // and unhit (6 == 0). lastShownTarget never goes past 5.
    if ((this.entities[id][4] % 30 == 0) && (this.lastShownTarget + 1 < 6) && (this.entities[id][4] != 0)) {
      this.lastShownTarget += 1;
      if (this.entities[this.lastShownTarget][4] == -1 && this.entities[this.lastShownTarget][6] == 0)
        this.entities[this.lastShownTarget][4] = 1;
    }
    // After 160 ticks the level always ends. It counts as finished only when focusRow is 5, which
    // means all five targets were hit.
    if (this.entities[id][4] <= 160) {
      this.entities[id][4] += 1;
    } else if (this.focusRow == 5) {
      finished = true;
      this.host.introStep = 0;
      levelEnded = true;
    } else {
      this.host.introStep = 0;

      levelEnded = true;
    }

    // itemIndices.length fixes how many target slots, starting at entities[1], are scanned.
    // entities must hold at least that many plus one rows.
    for (int j = 0; j < this.itemIndices.length; ++j)
    {
      if ((this.entities[(j + 1)][4] == 1) && (this.entities[(j + 1)][6] == 0)) {
        this.entities[(j + 1)][9] += 1;
        // entities[j+1][9] is each target's lifetime. After 45 ticks it switches to frame 6, which
        // can't be hit, and at 90 the level ends.
        if (this.entities[(j + 1)][9] > 45) {
          this.host.setFrame(j + 1, 5121, 6);
          this.entities[(j + 1)][3] = 6;
        } else {
          this.host.setFrame(j + 1, 5121, 3);
          this.entities[(j + 1)][3] = 3;
        }
        if (this.entities[(j + 1)][9] > 90) {
          this.host.introStep = 0;
          levelEnded = true;
        }
        animateTarget((j + 1), this.entities[(j + 1)][3]);
      }

      if ((this.entities[id][1] + 4 > this.entities[(j + 1)][1]) && (this.entities[id][1] + 4 < this.entities[(j + 1)][1] + 18) && (this.entities[(j + 1)][4] == 1) && (this.entities[(j + 1)][6] == 0) && (this.entities[(j + 1)][3] != 6))
      {
        this.hitState = 1;
        this.hitIndex = (j + 1);

        break;
      }
      // hitState is reset on each item that doesn't match, so only a match found by the break
      // survives the loop.
      this.hitState = 0;
    }

    switch (this.hitState)
    {
    case 0:
      this.entities[id][8] = 0;
      this.entities[this.entities[id][0]][4] = -1;
      break;
    case 1:
      this.entities[this.entities[id][0]][4] = 1;
      this.entities[this.entities[id][0]][1] = this.entities[id][1];
      this.entities[this.entities[id][0]][2] = (this.offsetY + 135);

      if (this.entities[id][8] % 4 == 0) {
        this.host.setFrame(this.entities[id][0], 5121, 2);
        this.entities[this.entities[id][0]][3] = 2;
      } else {
        this.host.setFrame(this.entities[id][0], 5121, 1);
        this.entities[this.entities[id][0]][3] = 1;
      }

      // A hit takes four ticks to resolve. On the fourth the target is marked hit (6 = 1), hidden
      // (4 = -1), and counted in focusRow.
      if (this.entities[id][8] < 3) {
        ++this.entities[id][8];
      } else {
        this.entities[id][8] = 0;
        this.hitState = 0;
        this.entities[this.hitIndex][6] = 1;
        this.entities[this.hitIndex][4] = -1;
        this.focusRow+= 1;
      }
      g.setColor(PALETTE[3]);
      g.drawLine(this.entities[id][1] + 4, this.entities[id][2], this.entities[id][1] + 4, this.offsetY + 135);

      g.setColor(PALETTE[4]);
      g.drawLine(this.entities[id][1] + 5, this.entities[id][2], this.entities[id][1] + 5, this.offsetY + 135);
    }
  }

  public void animateTarget(int id, int frame)
  {
    // Frame 3 cycles through 3, 4 and 5 as entities[id][5] runs from 0 to 8, with each frame held
    // for 3 ticks.
    if (frame == 3) {
      this.host.setFrame(id, 5121, 3 + this.entities[id][5] / 3);
      this.entities[id][3] = (3 + this.entities[id][5] / 3);
    } else {
      this.host.setFrame(id, 5121, 6);
      this.entities[id][3] = 6;
    }
    this.entities[id][5]+= 1;
    if (this.entities[id][5] > 8) {
      this.entities[id][5] = 0;
    }
  }

  public boolean isOverSlot(int x, int y) {
    boolean result = false;
    int slotX = this.entities[1][1] + 3;
    // Only x is tested against entity 1. y plays no part in the result.
    if ((x + 40 > slotX) && (x + 40 < slotX + 22 - 3)) {
      result = true;
    }
    return result;
  }
  
  public void animateWalkerOrLifter(int id)
  {
    // With delayTimer at 0, it alternates between 1 and 0, so the animation below advances every
    // other tick.
    if (this.delayTimer > 0) {
      --this.delayTimer;
    } else {
      this.delayTimer = 1;
    }
   
    switch (actionType)
    {
    case 14:
      if (this.delayTimer == 0)
        switch (this.runnerState)
        {
        case 0:
          if (this.animStep < stepFrames.length - 1) {
            ++this.animStep;
          } else {
            this.animStep = 0;
          }

          this.host.setFrame(id, 7168, 5 + animStep);
          this.entities[id][3] = stepFrames[this.animStep];
          this.entities[id][1] += stepOffsets[this.animStep];
          cameraX += this.entities[id][9];
          break;
        case 1:
          // The rise plays once. At its end the entity returns to walking frame 5 and to state 0.
          if (this.animStep < riseFrames.length - 1) {
            ++this.animStep;

            this.host.setFrame(id, 7168, riseFrames[this.animStep]);
            this.entities[id][3] = riseFrames[this.animStep];
            this.entities[id][2] += riseOffsets[this.animStep];
          } else {
            this.host.setFrame(id, 7168, 5);
            this.runnerState = 0;

            this.animStep = 0;
            this.delayTimer = 0;
          }
          
          cameraX += this.entities[id][10];
          break;
        }
      break;
    case 41:
      if (this.delayTimer == 0)
        switch (this.liftState)
        {
        case 0:
          if (this.animStep != 0) {
            this.host.setFrame(id, 4096, 13);
          }

          this.animStep = 0;

          break;
        case 1:
          // The lift stops at its last frame; the reset after a charge sets liftState back to 0.
          if (this.animStep < liftFrames.length - 1) {
            ++this.animStep;

            this.host.setFrame(id, 4096, 13 + this.animStep - 1);

            this.entities[id][3] = liftFrames[this.animStep];

            this.entities[id][2] -= liftOffsets[this.animStep];
          }

          break;
        }
      break;
    }
  }

  public void updateDropAndOrbit(int id)
  {
    int triggerAngle = -10;

    switch (this.moveState)
    {
    case 0:
      if (this.entities[id][6] != -5) break;
      int roll = randomInRange(0, 4);

      this.entities[4][1] = (this.entities[roll][1] + 3);

      this.targetX = (this.entities[roll][1] + 3);

      this.entities[4][2] = (this.entities[roll][2] - 56);

      this.endY = (this.entities[roll][2] - 20);
      // The starting speed is a twentieth of the 36-pixel drop, which is 1. The speed grows by 2 per
      // tick, so the fall speeds up.
      this.fallSpeed = ((this.endY - this.entities[4][2]) / 20);

      this.entities[4][0] = this.entities[roll][0];

      this.entities[4][4] = 1;

      this.moveState = 1; break;
    case 1:
      if (this.entities[id][6] != -5) break;
      if (this.entities[4][2] < this.endY) {
        this.fallSpeed += 2;

        this.entities[4][2] += this.fallSpeed;
      } else {
        this.entities[4][4] = -1;

        // entities[id][6] then counts the ticks of the orbit. moveState 2 ends once that count
        // reaches entities[4][9] minus 1.
        roll = randomInRange(5, 12);
        this.entities[4][10] = 20;

        this.entities[4][9] = scaleAngle(roll, this.entities[4][10]);
        this.entities[id][6] = 0;

        this.moveState = 2; 
        } break;
    case 2:
      // entities[id][5] holds the orbit angle in degrees. Adding 360 before the modulo keeps it in
      // 0-359 even if the step is negative.
      this.entities[id][5] = ((this.entities[id][5] + this.entities[4][10] + 360) % 360);

      // The orbit is an ellipse centred on (100, 145) with radii 43 and 26. Shifting by 8 and back
      // again has no effect on the value.
      this.entities[id][1] = ((100 + 43 * negSine(this.entities[id][5]) / 10000) << 8);
      this.entities[id][2] = ((145 + 26 * cosine(this.entities[id][5]) / 10000) << 8);

      this.entities[id][1] = (this.entities[id][1] >> 8);

      this.entities[id][1] += offsetX;

      this.entities[id][2] = (this.entities[id][2] >> 8);

      if (this.entities[4][9] <= this.entities[id][6] + 1) {
        this.moveState = 3;

  
        this.host.repaintScreen(35);
      }
      
      // -999 holds the counter still. No other value does.
      if (this.entities[id][6] != -999) {
        this.entities[id][6] += 1;
      }
      break;
    case 3:
      switch (this.pressedKey)
      {
      case 8:
        triggerAngle = 0;
        break;
      case 2:
        triggerAngle = 180;
        break;
      case 4:
        triggerAngle = 90;
        break;
      case 6:
        triggerAngle = 270; 
        break;
      default:
        break;
      }

      // An attack only starts when the orbit angle is exactly the one matching pressedKey. With a
      // step of 20 degrees, 90 and 270 are never reached from 0.
      if (this.entities[id][5] != triggerAngle) {
        break;
      }
      attacking = true;

      this.entities[5][1] = this.entities[id][1];

      this.entities[5][2] = this.entities[id][2];

      this.entities[5][0] = this.entities[id][0];

      this.entities[5][4] = 1;
    }
  }

  public boolean overlaps(int outerX, int outerY, int innerX, int innerY)
  {
    boolean result = false;

    // The box at innerX,innerY (36 by 18) must lie strictly inside the box at outerX,outerY (60 by
    // 44). Edges that touch don't count.
    if ((innerX > outerX) && (innerX + 36 < outerX + 60) && (innerY > outerY) && (innerY + 18 < outerY + 44))
    {
      result = true;
    }

    return result;
  }

  public void updateThrow(int id, Graphics g)
  {
    if (this.throwState == -1)
    {
      // There is a 21-tick pause before the throw cycle starts in state 0.
      if (this.entities[id][4] <= 20) {
        ++this.entities[id][4];
      } else {
        this.host.setFrame(id + 6, 6144, 4);

        this.throwState = 0;

        this.entities[id][4] = 0;
      }

    }

    switch (this.throwState)
    {
    case 0:

    	this.host.drawFrame(g, this.frames[(frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1)], id + 6, this.throwBallX, 192, 0);

    	// The sprite bounces 5 pixels per tick between 32 and 162. offsetX is added to both sides
    	// of the test, so it cancels out.
    	if ((this.throwBallX + offsetX >= offsetX+240 - 46-32) && (this.entities[id][5] == 1))
    	{
    		this.entities[id][5] = -1;
    	}
    	else if ((this.throwBallX + offsetX <= offsetX+32) && (this.entities[id][5] == -1))
    	{
    		this.entities[id][5] = 1;
    	}
    	if (this.entities[id][5] == 1) {
    		this.throwBallX+= 5;
    	}
    	else if (this.entities[id][5] == -1) {
    		this.throwBallX-= 5;
    	}

    	// When entities[id][6] ticks have passed, one of two targets is picked at random:
    	// randomInRange(1, 3) excludes its upper bound, so it returns 1 or 2.
    	if (this.entities[id][4] >= this.entities[id][6]) {
    		this.entities[id][4] = 0;
    		this.throwState = 1;

    		this.host.setFrame(id + 7, 6144, 5);

    		this.throwSide = randomInRange(1, 3);

    		if (this.throwSide == 1) {
    			this.throwBallX = (this.entities[this.entities[id][0]][1] - offsetX - 10);
    		} else if (this.throwSide == 2) {
    			this.throwBallX = (this.entities[(this.entities[id][0] + 1)][1] - offsetX);
    		}

    	} else {
    		this.entities[id][4] += 1;
    	}
      break;
    case 1:
      this.entities[id][4] += 1;
      if (this.entities[id][4] <= 3)
        this.host.drawFrame(g, this.frames[(frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1)], id + 6, this.throwBallX - 3, 192, 0);
      else {
        this.host.drawFrame(g, this.frames[(frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1)], id + 7, this.throwBallX - 6, 192, 0);
      }

      // The target is shown on tick 10 and placed on tick 12, when the state moves to 2 with the
      // counters reset.
      if (this.entities[id][4] == 10) {
        if (this.throwSide == 1)
          this.entities[3][4] = 1;
        else if (this.throwSide == 2) {
          this.entities[4][4] = 1;
        }
      }
      else if (this.entities[id][4] == 12) {
        if (this.throwSide == 1) {
          this.entities[3][1] = (-3 + offsetX + 28);
          this.entities[3][2] = (101 + offsetY + 54);
        } else if (this.throwSide == 2) {
          this.entities[4][1] = (124 + offsetX + 28);
          this.entities[4][2] = (101 + offsetY + 54);
        }
        this.throwState = 2;
        this.entities[id][4] = 0;
        this.entities[id][6] = 0;
        
        if (this.throwSide == 1) {
          System.out.println("addThrowable 77");
          addEffect(6, 2, this.entities[3][1] + 50, this.entities[3][2] - 17, 0, 0, 0);
          break;
        }
        System.out.println("addThrowable 8");
        addEffect(6, 0, this.entities[4][1] + 5, this.entities[4][2] - 17, 0, 0, 0);
      }
      break;
    case 2:
    	this.host.drawFrame(g, this.frames[(frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1)], id + 7, this.throwBallX - 6, 192, 0);

    	if ((this.entities[1][4] == 1) || (this.entities[2][4] == 1)) {
    		if (this.throwSide == 1) {
    			this.entities[1][3] = 7;
    		} else if (this.throwSide == 2) {
    			this.entities[2][3] = 2;
    		}
    		if (((this.throwSide == 1) && (this.entities[1][4] == 1)) || ((this.throwSide == 2) && (this.entities[2][4] == 1))) {
    			if (this.entities[id][4] == 0) {
    				System.out.println("addThrowable 9");
    				addEffect(7, 0, (this.throwSide == 1 ? 5 + offsetX + 28 : 108 + offsetX + 28), 105 + offsetY + 56, 0, 0, 0);
    			}
    		}
    		if ((this.entities[1][4] == 1) && (this.entities[2][4] == 1)) {
    			this.host.setFrame(id, 6144, 1);
    			this.entities[id][3] = 1;
    		}

    	}

    	// Nothing changes while the chosen target is neither set (1) nor cleared (-1). Cleared
    	// gives 16 ticks, then a finished level. Set gives a 1-pixel shake on ticks 1 and 2, then
    	// a level end that isn't finished.
    	if (((this.throwSide != 1) || (this.entities[1][4] != 1)) && ((this.throwSide != 2) || (this.entities[2][4] != 1))) {
    		if (((this.entities[1][4] != -1) || (this.throwSide != 1)) && ((this.entities[2][4] != -1) || (this.throwSide != 2))) break;
    		if (this.entities[id][4] <= 15) {
    			this.host.setFrame(id, 6144, 10);
    			this.entities[id][3] = 10;

    			this.entities[id][4] += 1;
        }
        else {
          this.host.introStep = 0;

          levelEnded = true;
          finished = true;
        }

      }
      else {
        if (this.entities[id][4] <= 15) {
          ++this.entities[id][4];
          if (this.entities[id][4] == 1) {
            if (this.throwSide == 1)
              --this.entities[1][2];
            else {
            	--this.entities[2][2];
            }

          }
          else if (this.entities[id][4] == 2) {
            if (this.throwSide == 1)
              ++this.entities[1][2];
            else {
              ++this.entities[2][2];
            }

          }

        }
        else
        {
          this.host.introStep = 0;

          levelEnded = true;
        }
      }
      break;
    default:
      break;
    }
  }

/**
 * The battle's shared state (camera, stage, level indices, end flags, difficulty) lives in static
 * fields, so it carries over between instances and any code reading BattleScene directly. Each row
 * of entities is one object. Column 0 links to another entity's row, column 11 is a per-entity
 * frame counter, and columns 4 to 10 double as input or state flags depending on the updater.
 */


    public void updateEnemy(int id, Graphics g) {
        // Column 0 holds the row index of the entity this one lands on. For the first 20 frames
        // the target's counter runs while a sprite is drawn, before this entity moves at all.
        if (this.entities[this.entities[id][0]][11] < 20) {
            this.host.setFrame(id + 6, 7168, 4);
            this.host.drawFrame(g, this.frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], id + 6, 99, 132, 0);
            this.entities[this.entities[id][0]][11] = this.entities[this.entities[id][0]][11] + 1;
        } else if (this.entities[id][11] < 20 && this.entities[this.entities[id][0]][11] >= 20) {
            // This runs only on the first frame of the entity's own 20-frame delay, so the random
            // horizontal offset of randomInRange(44, 132) + 32 and the 15 px drop are applied
            // once.
            if (this.entities[id][11] == 0) {
                this.entities[id][1] = this.entities[id][1] + (randomInRange(44, 132) + 32);
                this.entities[id][2] = this.entities[id][2] + 15;
            }
            this.entities[id][11] = this.entities[id][11] + 1;
        } else {
            // Sprite sizes are looked up by frame number minus the stage's first frame, so column
            // 3 must stay at or above that first frame (frameBases) for this level.
            short width = this.spriteWidths[stage + 2][this.entities[id][3] - frameBases[stage][roundOrder[levelIndex]][0]];
            short height = this.heights[stage + 2][this.entities[id][3] - frameBases[stage][roundOrder[levelIndex]][0]];
            short targetWidth = this.spriteWidths[stage + 2][this.entities[this.entities[id][0]][3] - frameBases[stage][roundOrder[levelIndex]][0]];
            short targetHeight = this.heights[stage + 2][this.entities[this.entities[id][0]][3] - frameBases[stage][roundOrder[levelIndex]][0]];
            if (!levelEnded) {
                // The fall speed is (column 10 + difficulty) * column 8; with 2, 1 and 3 that is 9
                // px per frame. The entity freezes once the level has ended.
                this.entities[id][2] = this.entities[id][2] + (this.entities[id][10] + difficulty) * this.entities[id][8];
            }
            // Overlap is tested only while column 12 is 1 and the bottom edge is still above the
            // target's top. A landing is therefore decided on the frame it first reaches the
            // target.
            if (this.entities[id][12] == 1 && this.entities[id][2] + height < this.entities[this.entities[id][0]][2]) {
                finished = this.checkOverlap(this.entities[id][1] + this.entities[id][5], this.entities[id][6], 0, 0, this.entities[this.entities[id][0]][1] + this.entities[this.entities[id][0]][5], this.entities[this.entities[id][0]][6], 0, 0, 1);
            }
            if (finished) {
                if (this.entities[id][2] + height > this.entities[this.entities[id][0]][2]) {
                    // Column 8 of the target counts how many more pieces it can take. While some
                    // remain, the target grows by one frame and rises by this piece's height, this
                    // piece is deactivated and row id + 1 is activated. That row must exist.
                    this.entities[this.entities[id][0]][8]--;
                    if (this.entities[this.entities[id][0]][8] > 0) {
                        this.host.setFrame(this.entities[id][0], 7168, 3);
                        this.entities[this.entities[id][0]][3] = this.entities[this.entities[id][0]][3] + 1;
                        this.entities[this.entities[id][0]][2] = this.entities[this.entities[id][0]][2] - height;
                        this.entities[id][4] = -1;
                        this.entities[id + 1][4] = 1;
                        finished = false;
                    } else {
                        // On the last piece, this one is centred over the target (matching their
                        // centres via columns 5 and 6) and rested on its top before the level
                        // ends.
                        this.entities[id][1] = this.entities[this.entities[id][0]][1] + this.entities[this.entities[id][0]][5] + (this.entities[this.entities[id][0]][6] >> 1) - (this.entities[id][5] + (this.entities[id][6] >> 1));
                        this.entities[id][2] = this.entities[this.entities[id][0]][2] - height;
                        this.host.introStep = 0;
                        levelEnded = true;
                    }
                }
            } else if (this.entities[id][1] + width < this.entities[this.entities[id][0]][1] || this.entities[id][1] > this.entities[this.entities[id][0]][1] + targetWidth) {
                if (this.entities[id][2] + height > this.entities[this.entities[id][0]][2] + targetHeight) {
                    this.host.introStep = 0;
                    levelEnded = true;
                }
            } else if (this.entities[id][2] + height > this.entities[this.entities[id][0]][2]) {
                this.host.introStep = 0;
                levelEnded = true;
            }
            // Columns 9 and 10 of slotIds[3] act as left and right input flags. Movement is
            // clamped to the 240 px wide view starting at offsetX.
            if (this.entities[slotIds[3]][9] == 1 && this.entities[id][1] > offsetX) {
                this.entities[id][1] -= this.entities[id][9] + difficulty;
            } else if (this.entities[slotIds[3]][10] == 1 && this.entities[id][1] + width < 240 + offsetX) {
                this.entities[id][1] += this.entities[id][9] + difficulty;
            }
        }
    }

    public void drawAimer(int id, Graphics g) {
        if (this.entities[slotIds[30]][6] == 1 && !this.ballHit) {
            // The angle moves 2 degrees per frame and is clamped to 45..135. The sprite frame
            // steps from 4 to 12 in 9-degree bands, for example 100 gives frame 7 and 90 gives
            // frame 8.
            this.aimAngle -= 2;
            if (this.aimAngle <= 45) {
                this.aimAngle = 45;
            }
            if (this.aimAngle >= 126) {
                this.host.setFrame(id, 5123, 4);
            } else if (this.aimAngle > 117) {
                this.host.setFrame(id, 5123, 5);
            } else if (this.aimAngle > 108) {
                this.host.setFrame(id, 5123, 6);
            } else if (this.aimAngle > 99) {
                this.host.setFrame(id, 5123, 7);
            } else if (this.aimAngle > 81 && this.aimAngle <= 99) {
                this.host.setFrame(id, 5123, 8);
            } else if (this.aimAngle > 72) {
                this.host.setFrame(id, 5123, 9);
            } else if (this.aimAngle > 63) {
                this.host.setFrame(id, 5123, 10);
            } else if (this.aimAngle > 54) {
                this.host.setFrame(id, 5123, 11);
            } else if (this.aimAngle >= 45) {
                this.host.setFrame(id, 5123, 12);
            }
        } else if (this.entities[slotIds[30]][5] == 1 && !this.ballHit) {
            this.aimAngle += 2;
            if (this.aimAngle >= 135) {
                this.aimAngle = 135;
            }
            if (this.aimAngle >= 126) {
                this.host.setFrame(id, 5123, 4);
            } else if (this.aimAngle > 117) {
                this.host.setFrame(id, 5123, 5);
            } else if (this.aimAngle > 108) {
                this.host.setFrame(id, 5123, 6);
            } else if (this.aimAngle > 99) {
                this.host.setFrame(id, 5123, 7);
            } else if (this.aimAngle > 81 && this.aimAngle <= 99) {
                this.host.setFrame(id, 5123, 8);
            } else if (this.aimAngle > 72) {
                this.host.setFrame(id, 5123, 9);
            } else if (this.aimAngle > 63) {
                this.host.setFrame(id, 5123, 10);
            } else if (this.aimAngle > 54) {
                this.host.setFrame(id, 5123, 11);
            } else if (this.aimAngle >= 45) {
                this.host.setFrame(id, 5123, 12);
            }
        }
        if (!this.ballHit) {
            this.host.setFrame(id + 1, 5123, 13);
            this.host.drawFrame(g, this.frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], id + 1, 148, 112, 0);
        } else {
            // After a hit, column 11 counts 20 frames before the level ends. Shifting it right by
            // 1 makes the target blink every 2 frames.
            if (this.entities[id][11] < 20) {
                this.entities[id][11]++;
            } else {
                this.host.introStep = 0;
                levelEnded = true;
            }
            // blink while the hit sequence plays
            if ((this.entities[id][11] >> 1) % 2 == 0) {
                this.host.setFrame(id + 1, 5123, 13);
                this.host.drawFrame(g, this.frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], id + 1, 148, 112, 0);
            }
        }
        for (int i = 0; i < 2; ++i) {
            g.setColor(PALETTE[3]);
            g.drawLine(i + (this.entities[id][1] + 10) + this.rotateX(128, this.guideAngle), i + (this.entities[id][2] + 7) + this.rotateY(128, this.guideAngle), i + (this.entities[id][1] + 10), i + (this.entities[id][2] + 7));
            // Bit 1 of the millisecond clock alternates the colour, so the flicker rate depends on
            // wall time, not frame rate.
            g.setColor((System.currentTimeMillis() >> 1) % 2L == 0L ? PALETTE[18] : PALETTE[19]);
            g.drawLine(i + this.ballX, i + this.ballY, i + (this.entities[id][1] + 11), i + (this.entities[id][2] + 7));
        }
        // The target is the vertical segment x = offsetX + 158, y = offsetY + 117..125. A hit
        // clears both aim inputs so the angle freezes, and pins the line end to the segment's
        // middle.
        if (this.segmentsIntersect(this.ballX + this.rotateX(60, 190 - this.aimAngle), this.ballY + this.rotateY(60, 190 - this.aimAngle), this.ballX, this.ballY, offsetX + 148 + 10, offsetY + 112 + 5, offsetX + 148 + 10, offsetY + 112 + 5 + 8)) {
            this.entities[slotIds[30]][6] = 0;
            this.entities[slotIds[30]][5] = 0;
            this.reflectEndX = offsetX + 148 + 10;
            this.reflectEndY = offsetY + 112 + 5 + 4;
            finished = true;
            this.ballHit = true;
        } else if (!levelEnded && !this.ballHit) {
            this.reflectEndX = this.ballX + this.rotateX(60, 190 - this.aimAngle);
            this.reflectEndY = this.ballY + this.rotateY(60, 190 - this.aimAngle);
        }
        // While the aim ray reaches its full 128 px unblocked, the ball follows its tip. When
        // blocked, traceLine has already placed the ball at the blocking point.
        if (!this.traceLine(this.entities[id][1] + 10, this.entities[id][2] + 7, this.entities[id][1] + 10 + this.rotateX(128, this.aimAngle), this.entities[id][2] + 7 + this.rotateY(128, this.aimAngle)) && !levelEnded && !this.ballHit) {
            this.ballX = this.entities[id][1] + 11 + this.rotateX(128, this.aimAngle);
            this.ballY = this.entities[id][2] + this.rotateY(128, this.aimAngle);
        } else if (this.gameLost) {
            g.setColor(PALETTE[18]);
            g.drawLine(this.reflectEndX, this.reflectEndY, this.ballX, this.ballY);
            g.setColor(PALETTE[18]);
            g.drawLine(1 + this.reflectEndX, 1 + this.reflectEndY, 1 + this.ballX, 1 + this.ballY);
            g.setColor(PALETTE[1]);
            g.fillRect(187, 130, 2, 18);
        }
        if ((System.currentTimeMillis() >> 1) % 2L == 0L) {
            g.setColor(PALETTE[1]);
            g.fillRect(187, 130, 2, 18);
        }
    }

    // Walks the line tile by tile and stops at the first blocking tile.
    public boolean traceLine(int x0, int y0, int x1, int y1) {
        // This is a Bresenham step along the major axis. The error term starts at 2*minor - major,
        // and the minor coordinate moves whenever the error is not negative.
        int dy = y1 - y0;
        int signY = 1;
        if (dy < 0) {
            dy = -dy;
            signY = -1;
        }
        int dx = x1 - x0;
        int signX = 1;
        if (dx < 0) {
            dx = -dx;
            signX = -1;
        }
        int dDy = dy << 1;
        int dDx = dx << 1;
        if (dDx > dDy) {
            int error = dDy - (dDx >> 1);
            while (true) {
                // A zero-length line returns false at once, as if nothing blocked it.
                if (x0 == x1) {
                    return false;
                }
                if (error >= 0) {
                    y0 += signY;
                    error -= dDx;
                }
                error += dDy;
                x0 += signX;
                // Screen to tile: x + cameraX - 28 and y + cameraY - 96, divided by 8 for 8 px
                // tiles. Tile 231 or any tile above 252 stops the trace.
                if (this.tileIndex(x0 + cameraX - 28 >> 3, y0 + cameraY - 56 - 40 >> 3) > 252) {
                    break;
                }
                if (this.tileIndex(x0 + cameraX - 28 >> 3, y0 + cameraY - 56 - 40 >> 3) != 231) continue;
                break;
            }
            // Stopping on anything other than tile 231 or 253 sets gameLost. The ball is placed 4
            // px past the stop point, about the middle of an 8 px cell.
            if (this.tileIndex(x0 + cameraX - 28 >> 3, y0 + cameraY - 56 - 40 >> 3) != 231 && this.tileIndex(x0 + cameraX - 28 >> 3, y0 + cameraY - 56 - 40 >> 3) != 253) {
                this.gameLost = true;
            } else {
                this.gameLost = false;
            }
            this.ballX = x0 + 4;
            this.ballY = y0 + 4;
        } else {
            int error = dDx - (dDy >> 1);
            // This branch also handles equal or zero spans. With dx = dy = 0 the loop never runs
            // and false is returned.
            while (y0 != y1) {
                if (error >= 0) {
                    x0 += signX;
                    error -= dDy;
                }
                error += dDx;
                y0 += signY;
                if (this.tileIndex(x0 + cameraX - 28 >> 3, y0 + cameraY - 56 - 40 >> 3) <= 252 && this.tileIndex(x0 + cameraX - 28 >> 3, y0 + cameraY - 56 - 40 >> 3) != 231) continue;
                if (this.tileIndex(x0 + cameraX - 28 >> 3, y0 + cameraY - 56 - 40 >> 3) != 231 && this.tileIndex(x0 + cameraX - 28 >> 3, y0 + cameraY - 56 - 40 >> 3) != 253) {
                    this.gameLost = true;
                } else {
                    this.gameLost = false;
                }
                this.ballX = x0 + 4;
                this.ballY = y0 + 4;
                return true;
            }
            return false;
        }
        return true;
    }

    public void updateMover(int id, Graphics g) {
        // Column 11 counts 21 frames of start delay before the mover reacts.
        if (this.entities[id][11] > 20) {
            // delayTimer alternates between 1 and 0, so the walk animation and forward scroll
            // happen every other frame.
            if (this.delayTimer > 0) {
                --this.delayTimer;
            } else {
                this.delayTimer = 1;
            }
            if (this.delayTimer == 0 && !levelEnded && !this.dying) {
                this.animStep = this.animStep < 1 ? this.animStep + 1 : 0;
                this.host.setFrame(id, 5123, 0 + this.animStep);
                this.entities[id][3] = 52 + this.animStep;
                // The camera scrolls until cameraX reaches 764, then the mover itself walks right.
                // Passing x 208 wins the level.
                if (cameraX < 764) {
                    cameraX += this.entities[id][9] + difficulty;
                } else {
                    this.entities[id][1] += this.entities[id][9] + difficulty;
                }
            }
            if (this.entities[slotIds[31]][5] == 1 && this.entities[id][2] > 48 + offsetY && !levelEnded && !this.dying) {
                this.entities[id][2] -= (this.entities[id][9] + difficulty) / 1;
            } else if (this.entities[slotIds[31]][6] == 1 && this.entities[id][2] + this.heights[stage + 2][52 - frameBases[stage][roundOrder[levelIndex]][0]] < 230 + offsetY && !levelEnded && !this.dying) {
                this.entities[id][2] += (this.entities[id][9] + difficulty) / 1;
            }
            for (int i = 0; i < this.obstacles.length; ++i) {
                if (!this.dying) {
                    // The collision box is 14 x 8 px around the mover's position. Tiles numbered
                    // 225 or more are solid and are probed 14 px to each side and 8 px up and
                    // down.
                    int left = this.entities[id][1] - 7;
                    int top = this.entities[id][2] - 4;
                    int obstacleX = this.obstacles[i][0] + 28 - cameraX;
                    int obstacleY = this.obstacles[i][1] + 40 + 56 - cameraY;
                    short obstacleWidth = this.spriteWidths[stage + 2][this.obstacles[i][2]];
                    short obstacleHeight = this.heights[stage + 2][this.obstacles[i][2]];
                    if ((left + 14 > obstacleX && left + 14 < obstacleX + obstacleWidth || left > obstacleX && left < obstacleX + obstacleWidth)
                            && (top + 8 > obstacleY && top + 8 < obstacleY + obstacleHeight || top > obstacleY && top < obstacleY + obstacleHeight)
                            || this.tileIndex(this.entities[id][1] - 14 + cameraX - 28 >> 3, this.entities[id][2] + cameraY - 56 - 40 >> 3) >= 225
                            || this.tileIndex(this.entities[id][1] + 14 + cameraX - 28 >> 3, this.entities[id][2] + cameraY - 56 - 40 >> 3) >= 225
                            || this.tileIndex(this.entities[id][1] + cameraX - 28 >> 3, this.entities[id][2] - 8 + cameraY - 56 - 40 >> 3) >= 225
                            || this.tileIndex(this.entities[id][1] + cameraX - 28 >> 3, this.entities[id][2] + 8 + cameraY - 56 - 40 >> 3) >= 225) {
                        finished = false;
                        this.dying = true;
                        // savedY stores the position the death shake returns to.
                        this.savedY = this.entities[id][2];
                    }
                    continue;
                }
                // The death shake runs inside the obstacle loop, so column 11 advances once per
                // obstacle per frame. With an empty obstacle list it never advances.
                if (!this.dying || levelEnded) continue;
                if ((this.entities[id][11] >> 1) % 2 == 0) {
                    this.entities[id][2] -= offsetY;
                } else {
                    this.entities[id][2] = this.savedY;
                }
                // After 40 frames the mover is restored to savedY and the level ends as a loss,
                // since finished was cleared.
                if (this.entities[id][11] < 40) {
                    this.entities[id][11]++;
                    continue;
                }
                this.entities[id][2] = this.savedY;
                this.host.introStep = 0;
                levelEnded = true;
            }
            if (this.entities[id][1] > 208 && !levelEnded) {
                finished = true;
                this.host.introStep = 0;
                levelEnded = true;
            }
        } else {
            this.entities[id][11] = this.entities[id][11] + 1;
        }
    }

    public void updateThrower(int id, Graphics g) {
        // throwerState is the thrower's state. -1 is a 26-frame intro; 0 to 3 are one throw
        // cycle; 4 is a correct answer, 5 is recovery after a hit, and 6 is a wrong answer.
        if (this.throwerState == -1) {
            if (this.entities[id][10] <= 25) {
                this.entities[id][10]++;
            } else {
                this.throwerState = 0;
                this.entities[id][10] = 0;
            }
        }
        if (this.throwerState == -1) {
            return;
        }
        // timer holds the pose after an input; when it runs out, the inputs are cleared and the
        // thrower returns to frame 62 at its home position.
        if (timer > 0 && (this.entities[id][4] == 1 || this.entities[id][5] == 1 || this.entities[id][6] == 1 || this.entities[id][8] == 1)) {
            --timer;
            if (timer == 0) {
                this.host.setFrame(id, 5122, 0);
                this.entities[id][4] = 0;
                this.entities[id][5] = 0;
                this.entities[id][6] = 0;
                this.entities[id][8] = 0;
                this.entities[id][3] = 62;
                this.entities[id][1] = 133 + offsetX;
                this.entities[id][2] = 97 + offsetY;
            }
        }
        // An input counts only if it matches choice, and only during states 1 to 3. Column 10 then
        // counts successful hits.
        if ((this.entities[id][4] == 1 && this.choice == 0 || this.entities[id][5] == 1 && this.choice == 1 || this.entities[id][6] == 1 && this.choice == 2 || this.entities[id][8] == 1 && this.choice == 3) && (this.throwerState == 1 || this.throwerState == 2 || this.throwerState == 3)) {
            this.host.setFrame(id + 7, 5122, 5);
            this.throwerTicks = 0;
            this.throwerState = 4;
            this.entities[id][10]++;
        } else if (this.entities[id][4] == 1 && this.choice != 0 || this.entities[id][5] == 1 && this.choice != 1 || this.entities[id][6] == 1 && this.choice != 2 || this.entities[id][8] == 1 && this.choice != 3) {
            this.host.setFrame(id + 3, 5122, 6);
            this.throwerState = 6;
        }
        switch (this.throwerState) {
            case 0: {
                attacking = false;
                if (this.throwerTicks != 0) break;
                // The pick never repeats the previous position. throwX and throwY are used as
                // the x and y of the throw, for example choice 1 draws at 113, 164.
                this.choice = this.pickRandom(3);
                switch (this.choice) {
                    case 0: {
                        this.throwX = 81;
                        this.throwY = 171;
                        break;
                    }
                    case 1: {
                        this.throwX = 113;
                        this.throwY = 178;
                        break;
                    }
                    case 2: {
                        this.throwX = 81;
                        this.throwY = 186;
                        break;
                    }
                    case 3: {
                        this.throwX = 49;
                        this.throwY = 178;
                        break;
                    }
                }
                // Four hits end the level as a win before another round starts. Column 11 counts
                // the rounds played.
                if (this.entities[id][10] == 4) {
                    finished = true;
                    this.host.introStep = 0;
                    levelEnded = true;
                    break;
                }
                this.throwerState = 1;
                this.host.setFrame(id + 1, 5122, 2 + this.throwerTicks / 3);
                this.entities[id][11]++;
                break;
            }
            case 1: {
                attacking = false;
                this.host.drawFrame(g, this.frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], id + 1, this.throwX, this.throwY - 14, 0);
                if (++this.throwerTicks < 6) break;
                this.throwerTicks = 0;
                this.host.setFrame(id + 2, 5122, 3);
                this.throwerState = 2;
                break;
            }
            case 2: {
                this.host.drawFrame(g, this.frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], id + 2, this.throwX, this.throwY - 14, 0);
                if (++this.throwerTicks < 5) break;
                this.throwerTicks = 0;
                // A fourth round in which any input was never pressed goes to failure state 6
                // instead of looping.
                if (this.entities[id][4] != 0 && this.entities[id][5] != 0 && this.entities[id][6] != 0 && this.entities[id][8] != 0 || this.entities[id][11] != 4) {
                    this.host.setFrame(id + 4, 5122, 3 - this.throwerTicks / 3);
                    this.throwerState = 3;
                    break;
                }
                this.host.setFrame(id + 3, 5122, 6);
                this.throwerState = 6;
                break;
            }
            case 3: {
                this.host.drawFrame(g, this.frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], id + 4, this.throwX, this.throwY - 14, 0);
                if (++this.throwerTicks < 6) break;
                this.throwerTicks = 0;
                this.throwerState = 0;
                break;
            }
            case 4: {
                this.host.drawFrame(g, this.frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], id + 7, this.throwX, this.throwY - 14, 0);
                // The effect is spawned once, on frame 7 of the 16-frame hit animation.
                if (this.throwerTicks == 7) {
                    System.out.println("addThrowable 9");
                    this.addEffect(1, 0, this.throwX, this.throwY - 20, 0, 0, 0);
                }
                if (this.throwerTicks++ < 15) break;
                this.host.setFrame(id + 5, 5122, 4);
                this.throwerState = 5;
                this.throwerTicks = 0;
                break;
            }
            case 5: {
                this.host.drawFrame(g, this.frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], id + 5, this.throwX, this.throwY - 14, 0);
                if (this.throwerTicks++ < 2) break;
                this.throwerState = 0;
                this.throwerTicks = 0;
                break;
            }
            case 6: {
                this.host.drawFrame(g, this.frames[frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1], id + 3, this.throwX, this.throwY - 14, 0);
                // The failure pose shows for 21 frames before the level ends, without setting
                // finished.
                if (this.throwerTicks++ < 20) break;
                this.host.introStep = 0;
                levelEnded = true;
                this.throwerTicks = 0;
            }
        }
    }

    // Random pick in [0, max] that never repeats the previous pick.
    public int pickRandom(int max) {
        this.choiceRoll = randomInRange(0, max);
        // A repeat is bumped up by one. randomInRange excludes max, so the roll is below max, max
        // itself comes only from a repeat of max - 1, and the wrap to 0 is never reached.
        if (this.choiceRoll == this.lastChoice) {
            ++this.choiceRoll;
            if (this.choiceRoll > max) {
                this.choiceRoll = 0;
            }
        }
        this.lastChoice = this.choiceRoll;
        return this.lastChoice;
    }

    public int distance(int x1, int y1, int x2, int y2) {
        int dy = y2 - y1;
        int dx = x2 - x1;
        // This returns isqrt of the squared distance. For (0,0) to (3,4) it passes 25.
        return isqrt(dy * dy + dx * dx);
    }

    public int scaleAngle(int value, int steps) {
        int result = 0;
        // Any steps value other than 10, 20, 30 or 40 yields 0. For steps 10, value 5 gives 45.
        switch (steps) {
            case 10: 
            case 30: {
                result = 90 * value / steps;
                break;
            }
            case 20: {
                // Odd values round up to even. With steps 20, value 3 becomes 4 and gives 18.
                result = 90 * (value + value % 2) / steps;
                break;
            }
            case 40: {
                // This always adds 1 to 4, so multiples of 4 move up a full step. With steps 40,
                // values 4 and 5 both give 8, so 90 * 8 / 40 = 18.
                result = 90 * (value + (4 - value % 4)) / steps;
            }
        }
        return result;
    }

    public void reset() {
        this.actionTicks = 0;
        ++this.tryIndex;
        attacking = false;
        // Only rows 1, 7 and 8 start active and every other row is deactivated. Links to rows 5 or
        // 6 are cleared to -1.
        int id = this.entities.length - 1;
        while (id >= 0) {
            if (id != 1 && id != 7 && id != 8) {
                this.entities[id][4] = -1;
            } else {
                this.entities[id][4] = 1;
            }
            if (this.entities[id][0] == 6 || this.entities[id][0] == 5) {
                this.entities[id][0] = -1;
            }
            --id;
        }
    }

    public boolean dropStarted;

    public void updateSprites()
    {
        for(int i = entities.length - 1; i >= 0; i--)
            if(entities[i][7] > 0)
                switch(actionType)
                {
                default:
                    break;

                case 0: // '\0'
                    // Only a falling state-1 entity that is still above its target (entities[i][0]
                    // indexes the target row) and only while finished is set moves down; the round
                    // ends once its bottom passes the target's vertical midpoint.
                    if(entities[i][7] == 1 && entities[i][2] < entities[entities[i][0]][2] && finished)
                    {
                        // Sprite size tables are indexed by the frame id minus the first frame id
                        // of the current stage and level, so entities[i][3] must not be below that
                        // base or the lookup goes negative.
                        short ownWidth = spriteWidths[stage + 2][entities[i][3] - frameBases[stage][roundOrder[levelIndex]][0]];
                        short ownHeight = heights[stage + 2][entities[i][3] - frameBases[stage][roundOrder[levelIndex]][0]];
                        short targetHeight = heights[stage + 2][entities[entities[i][0]][3] - frameBases[stage][roundOrder[levelIndex]][0]];
                        entities[i][2] += entities[i][10];
                        // Example: target at y=200 with height 40 gives a limit of 220; an entity
                        // at y=190 and 24 tall ends the round once 190 plus 24 plus its step
                        // exceeds 220.
                        if(entities[i][2] + ownHeight > entities[entities[i][0]][2] + (targetHeight >> 1))
                        {
                            host.introStep = 0;
                            levelEnded = true;
                        }
                    }
                    // State 2 entities rise by field 9 every tick, with no bound in this method.
                    if(entities[i][7] == 2)
                        entities[i][2] -= entities[i][9];
                    break;

                case 17: // '\021'
                    // Field 8 is cleared every tick while this action is active.
                    entities[i][8] = 0;
                    break;

                case 1: // '\001'
                    // The entity rises toward its target; once it is at or above the target the
                    // round ends.
                    if(entities[i][2] > entities[entities[i][0]][2])
                    {
                        // Within two steps of the target, neighbours i-3 to i+2 are shown or
                        // hidden, so i must be at least 3 and i+2 must be within the array.
                        if(finished && entities[i][2] < entities[entities[i][0]][2] + 2 * entities[i][10])
                        {
                            entities[i - 3][4] = -1;
                            entities[i - 2][4] = 1;
                            entities[i - 1][4] = 1;
                            // The right edge of entity i, x plus field 5, picks which of the two
                            // following rows is shown.
                            if(entities[i][1] + entities[i][5] > entities[i + 2][1])
                                entities[i + 2][4] = 1;
                            else
                                entities[i + 1][4] = 1;
                        }
                        entities[i][2] -= entities[i][10];
                    } else
                    {
                        host.introStep = 0;
                        levelEnded = true;
                    }
                    break;

                case 2: // '\002'
                    // The shared timer counts down once for each active entity, so with several
                    // active entities it reaches zero sooner.
                    if(timer > 0)
                    {
                        timer--;
                        if(timer == 0)
                        {
                            // Redundant reset; timer is already zero here.
                            timer = 0;
                            attacking = false;
                            // When the timer runs out, the rows on each side of i are swapped: the
                            // adjacent ones are shown and the ones two away hidden, so i needs two
                            // rows on each side.
                            entities[i - 1][4] = 1;
                            entities[i + 1][4] = 1;
                            entities[i - 2][4] = -1;
                            entities[i + 2][4] = -1;
                        }
                    }
                    break;

                case 19: // '\023'
                    if(timer > 0)
                    {
                        timer--;
                        if(timer == 0)
                        {
                            timer = 0;
                            host.setFrame(i, 8192, 0);
                            // Steps the frame id back by one to match the frame set just above.
                            entities[i][3]--;
                            attacking = false;
                        }
                    }
                    break;

                case 24: // '\030'
                    if(entities[i][7] == 27)
                    {
                        // Field 5 marks that a start x was already picked, so the random spawn
                        // happens once per drop.
                        if(entities[i][5] == 0)
                        {
                            // nextInt() can be negative, so abs of the remainder gives 0 to 239;
                            // it is then clamped to 33..144 and shifted by the tile offset.
                            entities[i][1] = Math.abs(random.nextInt() % 240);
                            if(entities[i][1] < 33)
                                entities[i][1] = 33;
                            if(entities[i][1] > 144)
                                entities[i][1] = 144;
                            entities[i][1] += offsetX;
                        }
                        entities[i][5] = 1;
                        // Every 10 ticks a coin flip picks the sideways drift direction.
                        if(tickEvery(10))
                            if(Math.abs(random.nextInt() % 2) == 1)
                                direction2 = 1;
                            else
                                direction2 = 0;
                        if(direction2 == 1)
                            entities[i][1] -= 2;
                        else
                            entities[i][1] += 2;
                        // Bounces the drift back inside the same 33..144 band used for the spawn.
                        if(entities[i][1] > offsetX + 144)
                            direction2 = 1;
                        if(entities[i][1] < offsetX + 33)
                            direction2 = 0;
                        // Fall speed grows with difficulty: 2 at difficulty 1, 4 at difficulty 3.
                        entities[i][2] += 2 + (difficulty - 1);
                        entities[i][4] = 1;
                        // Catch test: the entity's centre must lie within 10 px of the point
                        // (x+11, y+45) on entity 0, in both axes.
                        if(entities[i][1] + spriteWidths[stage + 2][entities[i][3] - frameBases[stage][roundOrder[levelIndex]][0]] / 2 >= entities[0][1] + 11 - 10 && entities[i][1] + spriteWidths[stage + 2][entities[i][3] - frameBases[stage][roundOrder[levelIndex]][0]] / 2 <= entities[0][1] + 11 + 10 && entities[i][2] + heights[stage + 2][entities[i][3] - frameBases[stage][roundOrder[levelIndex]][0]] / 2 >= entities[0][2] + 45 - 10 && entities[i][2] + heights[stage + 2][entities[i][3] - frameBases[stage][roundOrder[levelIndex]][0]] / 2 <= entities[0][2] + 45 + 10)
                        {
                            // Catching entity 2 hands the drop over to entity 1; catching entity 1
                            // ends the round as a win.
                            if(i == 2)
                            {
                                entities[i][4] = -1;
                                entities[i][7] = 0;
                                entities[1][7] = 27;
                                host.setFrame(0, 7168, 17);
                                entities[0][3] = 18;
                            }
                            if(i == 1)
                            {
                                host.setFrame(0, 7168, 18);
                                entities[i][4] = -1;
                                entities[i][7] = 0;
                                entities[0][3] = 19;
                                finished = true;
                                host.introStep = 0;
                                levelEnded = true;
                                attacking = true;
                            }
                        }
                        // An entity more than 70 px below entity 0 was missed, so the round ends
                        // with finished cleared.
                        if(entities[i][2] > entities[0][2] + 70)
                        {
                            finished = false;
                            host.introStep = 0;
                            levelEnded = true;
                            attacking = true;
                        }
                    }
                    break;

                case 23: // '\027'
                    // Only state 25 advances row 1, by difficulty per tick, and stops at y 210.
                    if(entities[i][7] == 25)
                    {
                        entities[1][2] += difficulty;
                        if(entities[1][2] > 210)
                            entities[1][2] = 210;
                    }
                    // Row 2 always follows row 1 at a fixed 24 px offset, even when row 1 does not
                    // move.
                    entities[2][1] = entities[1][1] + 24;
                    entities[2][2] = entities[1][2] + 0;
                    break;

                case 21: // '\025'
                    // actionTicks counts ticks of this action for each active entity.
                    actionTicks++;
                    for(int j = entities.length - 1; j >= 0; j--)
                        if(entities[j][0] == 0)
                            if(finished)
                            {
                                entities[j][4] = -1;
                                int carried = entities[j][9];
                                entities[carried][1] = entities[i][1] + 10;
                                entities[carried][2] = entities[i][2] + 5;
                                entities[carried][4] = 1;
                                attacking = true;
                            } else
                            {
                                short ownWidth = spriteWidths[stage + 2][entities[i][3] - frameBases[stage][roundOrder[levelIndex]][0]];
                                short otherWidth = spriteWidths[stage + 2][entities[j][3] - frameBases[stage][roundOrder[levelIndex]][0]];
                                // An overlapping row is pushed 5 px away from entity i on the side
                                // it sits; a row that does not overlap is hidden and the row it
                                // names is shown.
                                if(entities[i][1] + ownWidth > entities[j][1] && entities[j][1] > entities[i][1])
                                    entities[j][1] += 5;
                                else
                                if(entities[i][1] < entities[j][1] + otherWidth && entities[j][1] < entities[i][1])
                                    entities[j][1] -= 5;
                                else
                                {
                                    entities[j][4] = -1;
                                    int carried = entities[j][10];
                                    entities[carried][1] = entities[j][1];
                                    entities[carried][2] = entities[j][2] + 3;
                                    entities[carried][4] = 1;
                                    attacking = true;
                                }
                            }
                    break;

                case 36: // '$'
                    // Field 5 of row 2 is a one-time init flag; selection then walks through four
                    // fixed points.
                    if(entities[2][5] == 0)
                    {
                        entities[2][5] = 1;
                        selection = 0;
                        direction2 = 0;
                    }
                    // Every 5 ticks row 2 jumps to the next point; the last point sets attacking
                    // and stays there.
                    if(tickEvery(5))
                        switch(selection)
                        {
                        case 0: // '\0'
                            entities[2][1] = 89 + offsetX;
                            entities[2][2] = 206 + offsetY;
                            selection = 1;
                            break;

                        case 1: // '\001'
                            entities[2][1] = 107 + offsetX;
                            entities[2][2] = 177 + offsetY;
                            selection = 2;
                            break;

                        case 2: // '\002'
                            entities[2][1] = 133 + offsetX;
                            entities[2][2] = 159 + offsetY;
                            selection = 3;
                            break;

                        case 3: // '\003'
                            entities[2][1] = 140 + offsetX;
                            entities[2][2] = 155 + offsetY;
                            attacking = true;
                            break;
                        }
                    break;

                case 6: // '\006'
                    // Nothing moves until the side sprite's fall (render code 9) reaches step 3; this
                    // returns from the whole method, so rows not yet visited are skipped for this tick.
                    if(delayTimer < 3)
                        return;
                    // move the projectile along its precomputed line
                    entities[1][11]++;
                    // The path is a line whose slope is scaled by 1000. With lineAlongX, x steps by
                    // field 9 of row 1 and y = slope*x/1000 + intercept; otherwise y steps and x
                    // is solved back. Example: slope 500 with intercept 10 and x=100 gives y=60.
                    if(lineAlongX)
                    {
                        entities[i][1] = lineStartX + entities[1][9] * entities[1][11];
                        entities[i][2] = lineSlope * entities[i][1] / 1000 + lineIntercept;
                    } else
                    {
                        entities[i][2] = lineStartY + entities[1][9] * entities[1][11];
                        // lineSlope is the divisor here, so a zero slope throws
                        // ArithmeticException on this branch.
                        entities[i][1] = (entities[i][2] - lineIntercept) * 1000 / lineSlope;
                    }
                    // A hit uses a 3x3 box at (x+8, y+4) tested against the target's full sprite
                    // box.
                    finished = checkOverlap(entities[i][1] + 8, 3, entities[i][2] + 4, 3, entities[entities[i][0]][1], spriteWidths[stage + 2][entities[entities[i][0]][3] - frameBases[stage][roundOrder[levelIndex]][0]], entities[entities[i][0]][2], heights[stage + 2][entities[entities[i][0]][3] - frameBases[stage][roundOrder[levelIndex]][0]], 0);
                    if(finished)
                    {
                        host.introStep = 0;
                        levelEnded = true;
                        // On a hit the projectile snaps next to entity 0 and switches to frame 65.
                        entities[i][1] = entities[0][1] + 6;
                        entities[i][2] = entities[0][2] - 2;
                        entities[i][3] = 65;
                    } else
                    if(entities[i][1] < -20 + offsetX || entities[i][1] > 240 + offsetX || entities[i][2] < -20 + offsetY || entities[i][2] > 320 + offsetY)
                    {
                        host.introStep = 0;
                        levelEnded = true;
                        entities[i][4] = -1;
                    }
                    break;

                case 7: // '\007'
                    // Both branches play the same sequence keyed off the actionTicks tick count; the
                    // quick one reaches each step sooner, 4 instead of 8, and moves 1 px per tick
                    // instead of 2.
                    if(!succeeded)
                    {
                        if(entities[i][0] == entities[5][0])
                        {
                            if(actionTicks == 1)
                            {
                                entities[i][4] = -1;
                                entities[5][4] = -1;
                                entities[6][1] = entities[5][1] - 6;
                                entities[6][2] = entities[5][2] + 3;
                                entities[7][1] = entities[5][1] + 3;
                                entities[7][2] = entities[5][2] + 7;
                            } else
                            if(actionTicks == 2)
                            {
                                entities[6][4] = 1;
                                entities[7][4] = 1;
                            } else
                            if(actionTicks == 3)
                            {
                                entities[6][4] = -1;
                                entities[7][4] = -1;
                            }
                        }
                        if(entities[i][0] == entities[4][0])
                        {
                            if(actionTicks < 8)
                                entities[i][4] = entities[i][4] == -1 ? 1 : -1;
                            else
                            if(actionTicks == 8)
                            {
                                entities[i][4] = 1;
                                entities[4][4] = 1;
                                entities[4][1] = entities[i][1] + 6;
                                entities[4][2] = entities[i][2] - 10;
                            } else
                            if(actionTicks > 10 && actionTicks < 14)
                            {
                                entities[4][1] += 0;
                                entities[4][2] -= 2;
                            } else
                            if(actionTicks >= 14 && actionTicks % 2 == 0)
                                entities[4][4] = entities[4][4] == 1 ? -1 : 1;
                        }
                    } else
                    if(entities[i][0] == entities[4][0])
                    {
                        if(actionTicks < 4)
                            entities[i][4] = entities[i][4] == -1 ? 1 : -1;
                        else
                        if(actionTicks == 4)
                        {
                            entities[i][4] = 1;
                            entities[4][4] = 1;
                            entities[4][1] = entities[i][1] + 6;
                            entities[4][2] = entities[i][2] - 10;
                        } else
                        if(actionTicks > 6 && actionTicks < 10)
                        {
                            entities[4][1] += 0;
                            entities[4][2]--;
                        } else
                        if(actionTicks >= 10 && actionTicks % 2 == 0)
                            entities[4][4] = entities[4][4] == 1 ? -1 : 1;
                    }
                    // Only the pass for row 0 advances actionTicks, so it counts ticks; after 50 the
                    // round ends.
                    if(i == 0)
                    {
                        actionTicks++;
                        if(actionTicks > 50)
                        {
                            host.introStep = 0;
                            levelEnded = true;
                        }
                    }
                    break;

                case 11: // '\013'
                {
                    short ownHeight = heights[stage + 2][entities[i][3] - frameBases[stage][roundOrder[levelIndex]][0]];
                    // Field 11 is the counter for this phase; the entity falls until it reaches
                    // its target, and after that the counter keeps it out of this branch.
                    if(entities[i][2] + ownHeight < entities[entities[i][0]][2] && entities[i][11] < 1)
                    {
                        entities[i][2] += entities[i][10];
                        break;
                    }
                    entities[i][11]++;
                    if(!finished)
                    {
                        // Missed: the frame changes once, the entity blinks every fourth tick, and
                        // after 20 ticks it is left visible and the round ends.
                        if(entities[i][11] == 1)
                        {
                            host.setFrame(i, 6146, 4);
                            entities[i][3]++;
                        }
                        if(entities[i][11] % 4 == 0)
                            entities[i][4] = -1;
                        else
                            entities[i][4] = 1;
                        if(entities[i][11] > 20)
                        {
                            entities[i][4] = 1;
                            host.introStep = 0;
                            levelEnded = true;
                        }
                        break;
                    }
                    if(finished)
                    {
                        if(entities[i][11] == 1)
                        {
                            host.setFrame(i, 6146, 4);
                            entities[i][3]++;
                            // Hit: the carried entity drops 3 px once, then rises with this one
                            // until y reaches 66.
                            entities[carriedRow][2] += 3;
                        }
                        if(entities[i][2] > 66 + offsetY)
                        {
                            entities[i][2] -= entities[i][10];
                            entities[carriedRow][2] -= entities[i][10];
                            break;
                        }
                        // Field 12 above zero resets for another attempt: the entity parks at 66,
                        // goes back one frame, and hides the carried entity.
                        if(entities[i][12] > 0)
                        {
                            entities[i][2] = 66 + offsetY;
                            host.setFrame(i, 6146, 3);
                            entities[i][3]--;
                            entities[carriedRow][4] = -1;
                            entities[i][11] = 0;
                            finished = false;
                            attacking = false;
                            break;
                        }
                        host.introStep = 0;
                        levelEnded = true;
                    }
                    break;
                }

                case 13: // '\r'
                    host.setFrame(entities[i][0], 6144, 22);
                    entities[entities[i][0]][3] = 28;
                    entities[entities[i][0]][1] = entities[i][1];
                    entities[entities[i][0]][2] = entities[i][2];
                    // Debug output only.
                    System.out.println("addThrowable 11");
                    System.out.println((new StringBuffer(" 3  ")).append(entities[entities[i][0]][1] + 40).append("  ").append(entities[entities[i][0]][2] - 51).toString());
                    addEffect(3, 0, entities[entities[i][0]][1] + 40, entities[entities[i][0]][2] - 51, 0, 0, 0);
                    break;

                case 14: // '\016'
                    if(runnerState == 0 && entities[i][7] == 15)
                    {
                        int passed = 0;
                        // The threshold drops as the gauge value rises and grows 140 px with every
                        // pass already counted in field 5.
                        int limit = 252 + 140 * entities[i][5] - host.viewport.getScroll();
                        short markWidth = spriteWidths[stage + 2][14 - frameBases[stage][roundOrder[levelIndex]][0]];
                        short markHeight = heights[stage + 2][14 - frameBases[stage][roundOrder[levelIndex]][0]];
                        int tipX = entities[i][1] + 50;
                        short ownHeight = heights[stage + 2][entities[i][3] - frameBases[stage][roundOrder[levelIndex]][0]];
                        if(tipX > limit)
                            passed = 1;
                        if(passed != 0)
                            entities[i][5]++;
                        else
                            attacking = false;
                        // Until field 5 reaches difficulty the attempt is only reset; after
                        // difficulty passes the round ends as a win.
                        if(entities[i][5] < difficulty)
                        {
                            finished = false;
                            attacking = false;
                            entities[i][11] = 0;
                        }
                        if(entities[i][5] < difficulty)
                        {
                            finished = false;
                            attacking = false;
                            entities[i][11] = 0;
                            break;
                        }
                        finished = true;
                        host.introStep = 0;
                        levelEnded = true;
                    }
                    break;

                case 34: // '"'
                    if(entities[0][5] == 0)
                    {
                        entities[0][5] = 1;
                        selection = 0;
                        // Picks one of four lanes 42 px apart: lane 2 gives x = offset + 84 + 41.
                        entities[0][1] = offsetX + Math.abs(random.nextInt() % 4) * 42 + 9 + 32;
                    }
                    // Cycle: rise to 134, settle to 140, play a three-frame wiggle, fall to 246,
                    // then pick a lane again.
                    switch(selection)
                    {
                    case 0: // '\0'
                        entities[0][2] -= 5 + difficulty;
                        if(entities[0][2] < 134 + offsetY)
                        {
                            entities[0][2] = 134 + offsetY;
                            selection = 1;
                        }
                        break;

                    case 1: // '\001'
                        entities[0][2] += 5;
                        if(entities[0][2] >= 140 + offsetY)
                        {
                            entities[0][2] = 140 + offsetY;
                            selection = 2;
                        }
                        break;

                    case 2: // '\002'
                        if(tickEvery(5))
                        {
                            // Frames 51, 53 and 52 step x by +1, -2 and +1, so x is back where it
                            // began after the wiggle.
                            if(entities[1][3] == 51)
                            {
                                entities[1][3] = 53;
                                entities[1][1]++;
                            } else
                            if(entities[1][3] == 53)
                            {
                                entities[1][3] = 52;
                                entities[1][1] -= 2;
                            } else
                            if(entities[1][3] == 52)
                            {
                                entities[1][3] = 51;
                                entities[1][1]++;
                                selection = 3;
                            }
                        }
                        break;

                    case 3: // '\003'
                        entities[0][2] += 5 + difficulty;
                        if(entities[0][2] >= 246 + offsetY)
                        {
                            entities[0][2] = 246 + offsetY;
                            selection = 0;
                            entities[0][5] = 0;
                        }
                        break;
                    }
                    // Row 1 always follows row 0 at (-4, -24).
                    entities[1][1] = entities[0][1] - 4;
                    entities[1][2] = entities[0][2] - 24;
                    break;

                case 38: // '&'
                    // This action runs only in drop phase 2; any other phase ends the round at
                    // once.
                    if(dropPhase == 2)
                    {
                        if(!finished && !dropStarted)
                        {
                            // The entity's span, y to y plus field 6, straddles the target's y+10
                            // line: that counts as a catch and starts the carried animation.
                            if(entities[i][2] + entities[i][6] > entities[entities[i][0]][2] + 10 && entities[i][2] < entities[entities[i][0]][2] + 10)
                            {
                                entities[i][4] = -1;
                                entities[8][4] = 1;
                                actionTicks = 0;
                                dropStarted = true;
                            } else
                            {
                                // A miss sets actionTicks to 10, above 8, so the animation is skipped
                                // and the entity just keeps falling.
                                actionTicks = 10;
                                if(entities[i][2] > entities[entities[i][0]][2] + 10)
                                    dropStarted = true;
                            }
                            entities[i][2] += entities[i][8] * difficulty;
                        } else
                        if(dropStarted && !levelEnded)
                        {
                            // actionTicks runs the carry animation: a lift for two ticks, a fall for
                            // five, then the entity takes row 8's place.
                            if(actionTicks <= 8)
                            {
                                if(actionTicks <= 1)
                                {
                                    entities[8][1] -= 2;
                                    entities[8][2] -= 4;
                                } else
                                if(actionTicks < 7)
                                {
                                    entities[8][2] += entities[i][8] * difficulty;
                                } else
                                {
                                    entities[i][4] = 1;
                                    entities[8][4] = -1;
                                    entities[i][1] = entities[8][1] + 11;
                                    entities[i][2] = entities[8][2];
                                }
                                actionTicks++;
                            }
                            // Falling past y 320 ends the round; this check uses no tile offset.
                            if(entities[i][2] > 320)
                            {
                                host.introStep = 0;
                                levelEnded = true;
                            }
                            entities[i][2] += entities[i][8] * difficulty;
                        }
                    } else
                    {
                        host.introStep = 0;
                        levelEnded = true;
                    }
                    break;

                case 32: // ' '
                    // Same line path as the earlier projectile, with a 2x2 hit box at +6 and a 32
                    // px side margin.
                    entities[1][11]++;
                    if(lineAlongX)
                    {
                        entities[i][1] = lineStartX + entities[1][9] * entities[1][11];
                        entities[i][2] = lineSlope * entities[i][1] / 1000 + lineIntercept;
                    } else
                    {
                        entities[i][2] = lineStartY + entities[1][9] * entities[1][11];
                        entities[i][1] = (entities[i][2] - lineIntercept) * 1000 / lineSlope;
                    }
                    // Debug output only.
                    System.out.println((new StringBuffer()).append(entities[entities[i][0]][2]).toString());
                    finished = checkOverlap(entities[i][1] + 6, 2, entities[i][2] + 6, 2, entities[entities[i][0]][1], spriteWidths[stage + 2][entities[entities[i][0]][3] - frameBases[stage][roundOrder[levelIndex]][0]], entities[entities[i][0]][2], heights[stage + 2][entities[entities[i][0]][3] - frameBases[stage][roundOrder[levelIndex]][0]], 0);
                    if(finished)
                    {
                        try
                        {
                            // Blocks the thread for half a second so the hit stays on screen; an
                            // interruption is ignored.
                            Thread.sleep(500L);
                        }
                        catch(Exception e) { }
                        host.introStep = 0;
                        levelEnded = true;
                        entities[i][4] = -1;
                        entities[entities[i][0]][4] = -1;
                        addEffect(9, 0, entities[entities[i][0]][1] - 5, entities[entities[i][0]][2] - 5, 0, 3, 0);
                    } else
                    if(entities[i][1] < -20 + offsetX + 32 || entities[i][1] > 240 + offsetX - 32 || entities[i][2] < -20 + offsetY || entities[i][2] > 320 + offsetY)
                    {
                        host.introStep = 0;
                        levelEnded = true;
                        entities[i][4] = -1;
                    }
                    break;

                case 35: // '#'
                    // Rows 10 to 18 are shown when their frame equals this entity's field 0 plus
                    // 22.
                    for(int row = 10; row <= 18; row++)
                        if(entities[row][3] == entities[i][0] + 22)
                            entities[row][4] = 1;

                    // Hides row chosenCell+21, so chosenCell must stay in the range that keeps
                    // this index inside entities.
                    entities[chosenCell + 10 + 11][4] = -1;
                    if(actionTicks > 10)
                    {
                        host.introStep = 0;
                        levelEnded = true;
                    }
                    actionTicks++;
                    break;

                case 29: // '\035'
                    // On the first tick a random wait of 25, 39, 53 or 67 ticks is picked before
                    // the drop.
                    if(entities[0][5] == 0)
                    {
                        phaseTicks = 0;
                        entities[0][5] = 1;
                        selection = Math.abs(random.nextInt() % 4);
                    }
                    phaseTicks++;
                    if(phaseTicks > selection * 14 + 25)
                    {
                        host.setFrame(0, 5122, 9);
                        entities[0][3] = 8;
                        entities[0][1] = 64 + offsetX;
                        entities[0][2] = 45 + offsetY;
                        entities[2][4] = 1;
                        if(entities[1][3] == 10)
                        {
                            // Row 2 is redirected at most three times while its y is in the
                            // 133..147 window, jumping (+49, +62) the first time and +35 x the
                            // second.
                            if(entities[2][2] >= offsetY + 133 && entities[2][2] <= offsetY + 147 && direction2 < 3)
                            {
                                direction2++;
                                if(direction2 == 1)
                                {
                                    entities[2][1] += 49;
                                    entities[2][2] += 62;
                                } else
                                if(direction2 == 2)
                                    entities[2][1] += 35;
                            } else
                            {
                                entities[2][2] += 8 + difficulty;
                            }
                        } else
                        {
                            entities[2][2] += 8 + difficulty;
                        }
                    }
                    break;

                case 25: // '\031'
                    // Field 5 of row 0 is capped at 99 so two digits are enough: rows 10 and 9
                    // show the tens and units.
                    if(entities[0][5] >= 99)
                        entities[0][5] = 99;
                    // A leading zero and a zero unit both show blank frame 73. Example: 47 shows
                    // frames 61 and 64.
                    if(entities[0][5] < 10)
                    {
                        host.setFrame(10, 8194, 18);
                        entities[10][3] = 73;
                    } else
                    {
                        host.setFrame(10, 8194, 2 + entities[0][5] / 10);
                        entities[10][3] = 57 + entities[0][5] / 10;
                    }
                    if(entities[0][5] % 10 == 0)
                    {
                        host.setFrame(9, 8194, 18);
                        entities[9][3] = 73;
                    } else
                    {
                        host.setFrame(9, 8194, 2 + entities[0][5] % 10);
                        entities[9][3] = 57 + entities[0][5] % 10;
                    }
                    break;

                case 43: // '+'
                    phaseTicks++;
                    // On the first tick one of three start layouts is picked for the player (row
                    // 0) and the two chasers (rows 1, 2).
                    if(entities[1][5] == 0)
                    {
                        entities[1][5] = 1;
                        selection = 1;
                        direction2 = 1;
                        phaseTicks = 0;
                        int layout = Math.abs(random.nextInt() % 3);
                        if(layout == 0)
                        {
                            entities[0][1] = 67 + offsetX;
                            entities[0][2] = 183 + offsetY;
                            host.setFrame(0, 8193, 3);
                            entities[0][3] = 11;
                            // Chasers are placed 11 px up-left of a route node because route
                            // points name sprite centres (22 px sprites).
                            entities[1][1] = firstRoute[0][0] - 11 + offsetX;
                            entities[1][2] = firstRoute[0][1] - 11 + offsetY;
                            entities[1][6] = 0;
                            entities[2][1] = secondRoute[1][0] - 11 + offsetX;
                            entities[2][2] = secondRoute[1][1] - 11 + offsetY;
                            entities[2][6] = 0;
                            entities[0][4] = 1;
                            entities[1][4] = 1;
                            entities[2][4] = 1;
                        }
                        if(layout == 1)
                        {
                            entities[0][1] = 129 + offsetX;
                            entities[0][2] = 141 + offsetY;
                            host.setFrame(0, 8193, 24);
                            entities[0][3] = 32;
                            entities[1][1] = firstRoute[3][0] - 11 + offsetX;
                            entities[1][2] = firstRoute[3][1] - 11 + offsetY;
                            entities[1][6] = 3;
                            entities[2][1] = secondRoute[4][0] - 11 + offsetX;
                            entities[2][2] = secondRoute[4][1] - 11 + offsetY;
                            entities[2][6] = 5;
                            entities[0][4] = 1;
                            entities[1][4] = 1;
                            entities[2][4] = 1;
                        }
                        if(layout == 2)
                        {
                            entities[0][1] = 114 + offsetX;
                            entities[0][2] = 174 + offsetY;
                            host.setFrame(0, 8193, 6);
                            entities[0][3] = 14;
                            entities[1][1] = firstRoute[9][0] - 11 + offsetX;
                            entities[1][2] = firstRoute[9][1] - 11 + offsetY;
                            entities[1][6] = 7;
                            entities[2][1] = secondRoute[1][0] - 11 + offsetX;
                            entities[2][2] = secondRoute[1][1] - 11 + offsetY;
                            entities[2][6] = 0;
                            entities[0][4] = 1;
                            entities[1][4] = 1;
                            entities[2][4] = 1;
                        }
                    }
                    // every second tick: move the player by the held key, then step both chasers along their routes
                    if(tickEvery(2))
                    {
                        if(isLeftHeld())
                        {
                            // A tile id up to 224 is walkable; both corners of the leading edge
                            // are tested. A blocked move pushes the player 5 px back the other
                            // way.
                            if(tileIndex(entities[0][1] + cameraX - 28 - 5 >> 3, entities[0][2] + cameraY - 56 - 40 + 2 >> 3) <= 224 && tileIndex(entities[0][1] + cameraX - 28 - 5 >> 3, entities[0][2] + cameraY - 56 - 40 + 20 >> 3) <= 224 && entities[0][1] >= 0 + offsetX + 32)
                                entities[0][1] -= 3;
                            else
                                entities[0][1] += 5;
                            // Alternates the two walking frames; any other facing is switched to
                            // the first walking frame of the new direction.
                            if(entities[0][3] == 32)
                            {
                                host.setFrame(0, 8193, 25);
                                entities[0][3] = 33;
                            } else
                            if(entities[0][3] == 33)
                            {
                                host.setFrame(0, 8193, 24);
                                entities[0][3] = 32;
                            }
                            if(entities[0][3] == 10 || entities[0][3] == 13)
                            {
                                host.setFrame(0, 8193, 24);
                                entities[0][3] = 32;
                            } else
                            if(entities[0][3] == 11 || entities[0][3] == 12)
                            {
                                host.setFrame(0, 8193, 24);
                                entities[0][3] = 32;
                            } else
                            if(entities[0][3] == 8 || entities[0][3] == 9)
                            {
                                host.setFrame(0, 8193, 26);
                                entities[0][3] = 34;
                            } else
                            if(entities[0][3] == 14 || entities[0][3] == 15)
                            {
                                host.setFrame(0, 8193, 27);
                                entities[0][3] = 35;
                            } else
                            if(entities[0][3] == 34 || entities[0][3] == 35)
                            {
                                host.setFrame(0, 8193, 24);
                                entities[0][3] = 32;
                            }
                        } else
                        if(isRightHeld())
                        {
                            if(tileIndex(entities[0][1] + cameraX - 28 + 20 >> 3, entities[0][2] + cameraY - 56 - 40 + 2 >> 3) <= 224 && tileIndex(entities[0][1] + cameraX - 28 + 20 >> 3, entities[0][2] + cameraY - 56 - 40 + 20 >> 3) <= 224 && entities[0][1] + 22 <= 240 + offsetX - 32)
                                entities[0][1] += 3;
                            else
                                entities[0][1] -= 5;
                            if(entities[0][3] == 11)
                            {
                                host.setFrame(0, 8193, 4);
                                entities[0][3] = 12;
                            } else
                            if(entities[0][3] == 12)
                            {
                                host.setFrame(0, 8193, 3);
                                entities[0][3] = 11;
                            }
                            if(entities[0][3] == 10 || entities[0][3] == 13)
                            {
                                host.setFrame(0, 8193, 3);
                                entities[0][3] = 11;
                            } else
                            if(entities[0][3] == 32 || entities[0][3] == 33)
                            {
                                host.setFrame(0, 8193, 3);
                                entities[0][3] = 11;
                            } else
                            if(entities[0][3] == 8 || entities[0][3] == 9)
                            {
                                host.setFrame(0, 8193, 2);
                                entities[0][3] = 10;
                            } else
                            if(entities[0][3] == 14 || entities[0][3] == 15)
                            {
                                host.setFrame(0, 8193, 5);
                                entities[0][3] = 13;
                            } else
                            if(entities[0][3] == 34 || entities[0][3] == 35)
                            {
                                host.setFrame(0, 8193, 3);
                                entities[0][3] = 11;
                            }
                        } else
                        if(isUpHeld())
                        {
                            if(tileIndex(entities[0][1] + cameraX - 28 >> 3, entities[0][2] + cameraY - 56 - 40 + 2 - 5 >> 3) <= 224 && tileIndex(entities[0][1] + cameraX - 28 + 22 >> 3, entities[0][2] + cameraY - 56 - 40 + 2 - 5 >> 3) <= 224)
                                entities[0][2] -= 3;
                            else
                                entities[0][2] += 5;
                            if(entities[0][3] == 8)
                            {
                                host.setFrame(0, 8193, 1);
                                entities[0][3] = 9;
                            } else
                            if(entities[0][3] == 9)
                            {
                                host.setFrame(0, 8193, 0);
                                entities[0][3] = 8;
                            }
                            if(entities[0][3] == 13 || entities[0][3] == 35)
                            {
                                host.setFrame(0, 8193, 0);
                                entities[0][3] = 8;
                            } else
                            if(entities[0][3] == 14 || entities[0][3] == 15)
                            {
                                host.setFrame(0, 8193, 0);
                                entities[0][3] = 8;
                            } else
                            if(entities[0][3] == 32 || entities[0][3] == 33)
                            {
                                host.setFrame(0, 8193, 26);
                                entities[0][3] = 34;
                            } else
                            if(entities[0][3] == 11 || entities[0][3] == 12)
                            {
                                host.setFrame(0, 8193, 2);
                                entities[0][3] = 10;
                            } else
                            if(entities[0][3] == 34 || entities[0][3] == 10)
                            {
                                host.setFrame(0, 8193, 0);
                                entities[0][3] = 8;
                            }
                        } else
                        if(isDownHeld())
                        {
                            if(tileIndex(entities[0][1] + cameraX - 28 + 2 >> 3, entities[0][2] + cameraY - 56 - 40 + 20 >> 3) <= 224 && tileIndex(entities[0][1] + cameraX - 28 + 20 >> 3, entities[0][2] + cameraY - 56 - 40 + 20 >> 3) <= 224 && entities[0][2] + 22 <= 224 + offsetY)
                                entities[0][2] += 3;
                            else
                                entities[0][2] -= 5;
                            if(entities[0][3] == 14)
                            {
                                host.setFrame(0, 8193, 7);
                                entities[0][3] = 15;
                            } else
                            if(entities[0][3] == 15)
                            {
                                host.setFrame(0, 8193, 6);
                                entities[0][3] = 14;
                            }
                            if(entities[0][3] == 10 || entities[0][3] == 34)
                            {
                                host.setFrame(0, 8193, 6);
                                entities[0][3] = 14;
                            } else
                            if(entities[0][3] == 8 || entities[0][3] == 9)
                            {
                                host.setFrame(0, 8193, 6);
                                entities[0][3] = 14;
                            } else
                            if(entities[0][3] == 32 || entities[0][3] == 33)
                            {
                                host.setFrame(0, 8193, 27);
                                entities[0][3] = 35;
                            } else
                            if(entities[0][3] == 11 || entities[0][3] == 12)
                            {
                                host.setFrame(0, 8193, 5);
                                entities[0][3] = 13;
                            } else
                            if(entities[0][3] == 35 || entities[0][3] == 13)
                            {
                                host.setFrame(0, 8193, 6);
                                entities[0][3] = 14;
                            }
                        }
                        // Chaser 1 alternates between a moving step and a turn step. In a moving
                        // step it goes 2 px in direction field 8 (0 left, 1 right, 2 up, 3 down).
                        // When its centre is within 1 px of a route node, it takes that node's
                        // direction, frame and turn code.
                        switch(selection)
                        {
                        case 0: // '\0'
                            if(entities[1][8] == 2)
                            {
                                entities[1][2] -= 2;
                                if(entities[1][3] == 24)
                                {
                                    host.setFrame(1, 8193, 17);
                                    entities[1][3] = 25;
                                } else
                                if(entities[1][3] == 25)
                                {
                                    host.setFrame(1, 8193, 16);
                                    entities[1][3] = 24;
                                }
                            }
                            if(entities[1][8] == 3)
                            {
                                entities[1][2] += 2;
                                if(entities[1][3] == 30)
                                {
                                    host.setFrame(1, 8193, 23);
                                    entities[1][3] = 31;
                                } else
                                if(entities[1][3] == 31)
                                {
                                    host.setFrame(1, 8193, 22);
                                    entities[1][3] = 30;
                                }
                            }
                            if(entities[1][8] == 1)
                            {
                                entities[1][1] += 2;
                                if(entities[1][3] == 27)
                                {
                                    host.setFrame(1, 8193, 20);
                                    entities[1][3] = 28;
                                } else
                                if(entities[1][3] == 28)
                                {
                                    host.setFrame(1, 8193, 19);
                                    entities[1][3] = 27;
                                }
                            }
                            if(entities[1][8] == 0)
                            {
                                entities[1][1] -= 2;
                                if(entities[1][3] == 40)
                                {
                                    host.setFrame(1, 8193, 33);
                                    entities[1][3] = 41;
                                } else
                                if(entities[1][3] == 41)
                                {
                                    host.setFrame(1, 8193, 32);
                                    entities[1][3] = 40;
                                }
                            }
                            for(int node = 0; node < firstRoute.length; node++)
                                if(entities[1][1] + 11 >= firstRoute[node][0] - 1 + offsetX && entities[1][1] + 11 <= firstRoute[node][0] + 1 + offsetX && entities[1][2] + 11 >= firstRoute[node][1] - 1 + offsetY && entities[1][2] + 11 <= firstRoute[node][1] + 1 + offsetY)
                                {
                                    entities[1][8] = firstRoute[node][2];
                                    host.setFrame(1, 8193, firstRoute[node][4] - frameBases[stage][roundOrder[levelIndex]][0]);
                                    entities[1][3] = firstRoute[node][4];
                                    entities[1][6] = firstRoute[node][3];
                                    selection = 1;
                                }

                            break;

                        case 1: // '\001'
                            // Turn step: field 6 sets the new heading and its first frame.
                            if(entities[1][6] == 0 || entities[1][6] == 2)
                            {
                                host.setFrame(1, 8193, 22);
                                entities[1][3] = 30;
                                entities[1][8] = 3;
                            }
                            if(entities[1][6] == 1 || entities[1][6] == 5)
                            {
                                host.setFrame(1, 8193, 19);
                                entities[1][3] = 27;
                                entities[1][8] = 1;
                            }
                            if(entities[1][6] == 3 || entities[1][6] == 7)
                            {
                                host.setFrame(1, 8193, 32);
                                entities[1][3] = 40;
                                entities[1][8] = 0;
                            }
                            if(entities[1][6] == 4 || entities[1][6] == 6)
                            {
                                host.setFrame(1, 8193, 16);
                                entities[1][3] = 24;
                                entities[1][8] = 2;
                            }
                            selection = 0;
                            break;
                        }
                        switch(direction2)
                        {
                        case 0: // '\0'
                            if(entities[2][8] == 2)
                            {
                                entities[2][2] -= 2;
                                if(entities[2][3] == 16)
                                {
                                    host.setFrame(2, 8193, 9);
                                    entities[2][3] = 17;
                                } else
                                if(entities[2][3] == 17)
                                {
                                    host.setFrame(2, 8193, 8);
                                    entities[2][3] = 16;
                                }
                            }
                            if(entities[2][8] == 3)
                            {
                                entities[2][2] += 2;
                                if(entities[2][3] == 22)
                                {
                                    host.setFrame(2, 8193, 15);
                                    entities[2][3] = 23;
                                } else
                                if(entities[2][3] == 23)
                                {
                                    host.setFrame(2, 8193, 14);
                                    entities[2][3] = 22;
                                }
                            }
                            if(entities[2][8] == 1)
                            {
                                entities[2][1] += 2;
                                if(entities[2][3] == 19)
                                {
                                    host.setFrame(2, 8193, 12);
                                    entities[2][3] = 20;
                                } else
                                if(entities[2][3] == 20)
                                {
                                    host.setFrame(2, 8193, 11);
                                    entities[2][3] = 19;
                                }
                            }
                            if(entities[2][8] == 0)
                            {
                                entities[2][1] -= 2;
                                if(entities[2][3] == 36)
                                {
                                    host.setFrame(2, 8193, 29);
                                    entities[2][3] = 37;
                                } else
                                if(entities[2][3] == 37)
                                {
                                    host.setFrame(2, 8193, 28);
                                    entities[2][3] = 36;
                                }
                            }
                            for(int node = 0; node < secondRoute.length; node++)
                                if(entities[2][1] + 11 >= secondRoute[node][0] - 1 + offsetX && entities[2][1] + 11 <= secondRoute[node][0] + 1 + offsetX && entities[2][2] + 11 >= secondRoute[node][1] - 1 + offsetY && entities[2][2] + 11 <= secondRoute[node][1] + 1 + offsetY)
                                {
                                    entities[2][8] = secondRoute[node][2];
                                    host.setFrame(2, 8193, secondRoute[node][4] - frameBases[stage][roundOrder[levelIndex]][0]);
                                    entities[2][3] = secondRoute[node][4];
                                    entities[2][6] = secondRoute[node][3];
                                    direction2 = 1;
                                }

                            break;

                        case 1: // '\001'
                            if(entities[2][6] == 0 || entities[2][6] == 2)
                            {
                                host.setFrame(2, 8193, 14);
                                entities[2][3] = 22;
                                entities[2][8] = 3;
                            }
                            if(entities[2][6] == 1 || entities[2][6] == 5)
                            {
                                host.setFrame(2, 8193, 11);
                                entities[2][3] = 19;
                                entities[2][8] = 1;
                            }
                            if(entities[2][6] == 3 || entities[2][6] == 7 || entities[2][6] == 8)
                            {
                                host.setFrame(2, 8193, 28);
                                entities[2][3] = 36;
                                entities[2][8] = 0;
                            }
                            if(entities[2][6] == 4 || entities[2][6] == 6)
                            {
                                host.setFrame(2, 8193, 8);
                                entities[2][3] = 16;
                                entities[2][8] = 2;
                            }
                            direction2 = 0;
                            break;
                        }
                    }
                    // Surviving until timerTicks reaches the length for this difficulty wins;
                    // timeLimits must have at least difficulty entries.
                    if(timerTicks >= timeLimits[difficulty - 1])
                    {
                        finished = true;
                        attacking = false;
                        host.introStep = 0;
                        levelEnded = true;
                    } else
                    {
                        // caught when any corner of the player lies inside a chaser
                        for(int chaser = 1; chaser <= 2; chaser++)
                            if(entities[0][1] + 2 > entities[chaser][1] && entities[0][1] + 2 < entities[chaser][1] + 22 && entities[0][2] + 2 > entities[chaser][2] && entities[0][2] + 2 < entities[chaser][2] + 22 || entities[0][1] + 20 > entities[chaser][1] && entities[0][1] + 20 < entities[chaser][1] + 22 && entities[0][2] + 2 > entities[chaser][2] && entities[0][2] + 2 < entities[chaser][2] + 22 || entities[0][1] + 2 > entities[chaser][1] && entities[0][1] + 2 < entities[chaser][1] + 22 && entities[0][2] + 20 > entities[chaser][2] && entities[0][2] + 20 < entities[chaser][2] + 22 || entities[0][1] + 20 > entities[chaser][1] && entities[0][1] + 20 < entities[chaser][1] + 22 && entities[0][2] + 20 > entities[chaser][2] && entities[0][2] + 20 < entities[chaser][2] + 22)
                            {
                                finished = false;
                                attacking = false;
                                host.introStep = 0;
                                levelEnded = true;
                            }

                    }
                    break;
                }

    }






	/**
	 * Reads the mini-game selected by the static actionType and settles its outcome into finished,
	 * levelEnded and host.introStep. Entities are rows of ints where column 0 holds the index of a
	 * linked entity, so a row whose column 0 is negative cannot be used to index another row.
	 */
	public void checkMiniGameState() {
		log("MINI_GAME_TYPE " + actionType);
		switch (actionType) {
		case 0:
		case 1:
		case 2:
			// Walks from the last row down to row 0; when several rows match, the lowest index is
			// evaluated last and its checkOverlap result is what finished keeps.
			for (int idx = entities.length - 1; idx >= 0; --idx) {
				if (entities[idx][12] == 1) {
					finished = checkOverlap(
							entities[idx][1] + entities[idx][5],
							entities[idx][6], 0,
							0,
							entities[entities[idx][0]][1]
									+ entities[entities[idx][0]][5],
							entities[entities[idx][0]][6], 0, 0,
							1);
					if (finished) {
						if (actionType == 0) {
							entities[idx][1] = entities[entities[idx][0]][1]
									+ entities[entities[idx][0]][5]
									+ 5;
						} else if (actionType == 1) {
							// Relies on a row two places after idx existing; a matching row in
							// either of the last two positions throws
							// ArrayIndexOutOfBoundsException.
							if (entities[idx][1] + entities[idx][5] > entities[idx + 2][1]) {
								entities[idx][1] = entities[entities[idx][0]][1]
										+ entities[entities[idx][0]][5]
										+ 4;
							} else {
								entities[idx][1] = entities[entities[idx][0]][1]
										+ entities[entities[idx][0]][5]
										- entities[idx][5] + 8;
							}
						}
					}
				}
			}
			break;
		case 4:
			if (entities[slotIds[4]][5] == 1
					&& (entities[4][0] == 2)) {
				succeeded = true;
			} else if (entities[slotIds[4]][8] == 1
					&& (entities[4][0] == 4)) {
				succeeded = true;
			} else if (entities[slotIds[4]][9] == 1
					&& entities[4][0] == 6) {
				succeeded = true;
			} else if (entities[slotIds[4]][6] == 1
					&& (entities[4][0] == 8)) {

				succeeded = true;
			} else {
				succeeded = false;
			}
			// Both branches set locked to true, so succeeded only records which way was
			// pressed and does not affect locking.
			if (!succeeded) {
				locked = true;
			} else {
				locked = true;
			}
			// The four input columns of the slotIds[4] row are cleared after each check, so a
			// press counts for one evaluation only.
			entities[slotIds[4]][5] = 0;
			entities[slotIds[4]][8] = 0;
			entities[slotIds[4]][9] = 0;
			entities[slotIds[4]][6] = 0;
			break;
		case 5:
			for (int idx = entities.length - 1; idx >= 0; --idx) {
				if (entities[idx][12] == 1) {
					finished = checkOverlap(
							entities[idx][1] + entities[idx][5],
							entities[idx][6], entities[idx][2],
							24,
							entities[entities[idx][0]][1]
									+ entities[entities[idx][0]][5],
							entities[entities[idx][0]][6], 0,
							entities[entities[idx][0]][2], 1);
					if (finished) {
						entities[idx][1] = 59 + offsetX + 41;
					}
				}
				// Sits inside the loop rather than inside the match test, so this mode ends the
				// level after any pass, even with no overlap, as long as entities is not empty.
				host.introStep = 0;
				levelEnded = true;
			}
			break;
		case 7:
			for (int idx = entities.length - 1; idx >= 0; --idx) {
				if (entities[idx][4] != -1) {
					// -10 marks "no direction"; pressedKey uses keypad-style values 8, 4, 2, 6
					// that map to 0, 90, 180 and 270 degrees.
					int angle = -10;
					switch (pressedKey) {
					case 4:
						angle = 90;
						break;
					case 8:
						angle = 0;
						break;
					case 2:
						angle = 180;
						break;
					case 6:
						angle = 270;
						break;
					default:
						break;
					}
					if (angle != -10) {
						attacking = true;
						if (entities[5][0] == entities[4][0]) {
							succeeded = true;
						} else {
							succeeded = false;
						}
						moveState = 4;
					}
				}
			}
			break;
		case 8:
			if (finished) {
				host.introStep = 0;
				levelEnded = true;
			}
			break;
		case 11:

			for (int idx = entities.length - 1; idx >= 0; --idx) {
				if (entities[idx][4] != -1) {
					if (entities[idx][3] > 43) {
						finished = checkOverlap(
								entities[idx][1]
										+ entities[idx][5], entities[idx][6], 0, 0,
								entities[entities[idx][0]][1]
										+ entities[entities[idx][0]][5],
								entities[entities[idx][0]][6], 0, 0,
								1);
						if (finished) {
							carriedRow = idx;
							final int target = entities[carriedRow][0];
							// Frame numbers in column 3 are stored with the level's base frame
							// added; subtracting frameBases gives the index into spriteWidths. For
							// example, a frame of 47 with a base of 40 reads width slot 7.
							final int sourceFrame = entities[carriedRow][3]
									- frameBases[stage][roundOrder[levelIndex]][0];
							final int targetFrame = entities[entities[carriedRow][0]][3]
									- frameBases[stage][roundOrder[levelIndex]][0];
							final short sourceWidth = spriteWidths[stage + 2][sourceFrame];
							final short targetWidth = spriteWidths[stage + 2][targetFrame];
							entities[target][12]--;
							// Centres the target horizontally on the matched entity: with sourceWidth =
							// 30 and targetWidth = 10 the target moves 15 - 5 = 10 pixels to the right of the
							// source x.
							entities[target][1] = entities[carriedRow][1]
									+ (sourceWidth >> 1) - (targetWidth >> 1);
							// Stops at the first overlap found scanning downward, so the target's
							// column 12 is decremented at most once per call.
							break;
						}
					}
				}
			}
			break;
		case 17:
			System.out.println("here in win lose");
			for (int idx = entities.length - 1; idx >= 0; --idx) {
				if (entities[idx][0] != 0
						&& entities[idx][0] != -1
						&& entities[idx][0] != -10) {
					// The two branches share the landing test; the non-attacking branch also first
					// computes finished from the direct overlap and, on a miss, shows the linked
					// entity's column 8 partner and hides row 7.
					if (!attacking) {
						inRange = checkOverlap(
								entities[idx][1] + entities[idx][5],
								entities[idx][6], entities[idx][2], 10,
								entities[entities[idx][0]][1]
										+ entities[entities[idx][0]][5],
								entities[entities[idx][0]][6],
								entities[entities[idx][0]][2], 10, 1);
						if (inRange) {
							finished = true;
						} else {
							finished = false;
							int partner = entities[entities[idx][0]][8];
							entities[partner][4] = 1;
							entities[7][4] = -1;
						}
						final int pad = 0;
						int landingX;
						if (entities[idx][8] == 1) {
							// Landing spot beside the target: on the side-1 facing it sits 12
							// pixels left of the target's x, otherwise 5 pixels left of its right
							// edge.
							landingX = (entities[entities[idx][0]][1] - pad - 17) + 5;
						} else {
							landingX = (entities[entities[idx][0]][1]
									+ entities[entities[idx][0]][5]
									+ pad - 10);
							landingX += 5;
						}
						final int landingWidth = 42;
						inRange = checkOverlap(
								entities[idx][1] + entities[idx][5],
								entities[idx][6], entities[idx][2], 10,
								landingX, landingWidth,
								entities[entities[idx][0]][2], 10, 1);
						if (inRange && finished) {
							entities[idx][4] = -1;
							entities[entities[idx][0]][4] = 1;
							entities[7][4] = -1;
							entities[1][3] = 40;
							host.introStep = 0;
							levelEnded = true;
							tryIndex = 2;
						} else if (inRange && !finished) {
							host.introStep = 0;
							levelEnded = true;
							if (entities[idx][8] == 1) {
								entities[idx][1] = entities[4][1] - 10;
							} else {
								entities[idx][1] = entities[3][1] + 13;
							}
						}
					} else {
						final int pad = 0;
						int landingX;
						if (entities[idx][8] == 1) {
							landingX = (entities[entities[idx][0]][1] - pad - 17) + 5;
						} else {
							landingX = (entities[entities[idx][0]][1]
									+ entities[entities[idx][0]][5]
									+ pad - 10);
							landingX += 5;
						}
						final int landingWidth = 42;
						inRange = checkOverlap(
								entities[idx][1] + entities[idx][5],
								entities[idx][6], entities[idx][2], 10,
								landingX, landingWidth, entities[entities[idx][0]][2],
								10, 1);
						if (inRange && finished) {
							entities[idx][4] = -1;
							entities[entities[idx][0]][4] = 1;
							entities[7][4] = -1;
							entities[1][3] = 40;
							host.introStep = 0;
							levelEnded = true;
							tryIndex = 2;
						} else if (inRange && !finished) {
							host.introStep = 0;
							levelEnded = true;
							if (entities[idx][8] == 1) {
								entities[idx][1] = entities[4][1] - 10;
							} else {
								entities[idx][1] = entities[3][1] + 13;
							}
						}
					}
				}
			}
			System.out.println("\tWITHIN_RANGE" + inRange);
			break;
		case 18:
			for (int idx = entities.length - 1; idx >= 0; --idx) {
				// Only acts once the row 0 counter in column 11 has passed 50.
				if (entities[idx][12] == 1 && entities[0][11] > 50) {
					finished = checkOverlap(
							entities[entities[idx][0]][1]
									+ entities[entities[idx][0]][5],
							entities[entities[idx][0]][6],
							0,
							entities[entities[idx][0]][2],
							entities[idx][1] + entities[idx][5],
							entities[idx][6], entities[idx][2], 24, 1);
					if (finished) {
						entities[entities[idx][0]][1] = 57
								+ offsetX
								+ 28;
					}
				}
				// As in case 5, this is placed outside the overlap test, so the level ends on the
				// first pass through the loop.
				host.introStep = 0;
				levelEnded = true;
			}
			break;
		case 19:
			host.setFrame(0, 8192, 1);
			entities[0][3]++;
			entities[0][6]++;
			// Caps the counter at 99 so it always splits into exactly two decimal digits.
			if (entities[0][6] > 99) {
				entities[0][6] = 99;
			}
			timer = entities[0][10];

			// tens and units digits of the counter
			host.setFrame(2, 8192, 9 + entities[0][6] / 10);
			// Digit frames start at 80, so a count of 47 shows frame 84 in row 2 and frame 87 in
			// row 1; the modifier value is offset by 9 for the same digits.
			entities[2][3] = 80 + entities[0][6] / 10;
			host.setFrame(1, 8192, 9 + entities[0][6] % 10);
			entities[1][3] = 80 + entities[0][6] % 10;
			// Wins only on an exact match with the target in column 5; once the count passes that
			// target, it cannot be reached again.
			if (entities[0][6] == entities[0][5]) {
				finished = true;
			} else {
				finished = false;
			}
			break;
		case 21:
			for (int idx = entities.length - 1; idx >= 0; --idx) {
				if (entities[idx][0] >= 0) {
					// Two-step check: an overlap with mode 3 only arms overlapArmed, and a later
					// call performs the real test with mode 4, which ends the level whether or not
					// it hits.
					if (!overlapArmed) {
						inRange = checkOverlap(
								entities[idx][1] + entities[idx][5],
								20, entities[idx][2], entities[idx][6],
								entities[entities[idx][0]][1],
								entities[entities[idx][0]][5],
								entities[entities[idx][0]][2],
								entities[entities[idx][0]][6], 3);
						if (inRange) overlapArmed = true;
					} else {
						inRange = checkOverlap(
								entities[idx][1] + entities[idx][5],
								20, entities[idx][2], entities[idx][6],
								entities[entities[idx][0]][1],
								entities[entities[idx][0]][5],
								entities[entities[idx][0]][2],
								entities[entities[idx][0]][6], 4);
						if (inRange) {
							finished = true;
							host.introStep = 0;
							levelEnded = true;

						} else {
							finished = false;
							host.introStep = 0;
							levelEnded = true;
						}
					}
				}
			}

			break;
		case 35:
			for (int loop = entities.length - 1; loop >= 0; --loop) {
				if (entities[loop][7] == 38
						&& entities[loop][0] == targetGem) {
					finished = true;
					break;
				}
			}
			break;
		case 38:
			for (int loop = entities.length - 1; loop >= 0; --loop) {
				if (entities[loop][0] != -1
						&& entities[loop][0] != -10) {
					finished = checkOverlap(
							entities[entities[loop][0]][1]
									+ entities[entities[loop][0]][5], 11,
							entities[entities[loop][0]][2]
									+ entities[entities[loop][0]][6], 9,
							entities[loop][1], entities[loop][5],
							entities[loop][2], entities[loop][6], 4);
					if (finished) {
						host.introStep = 0;
						levelEnded = true;
					}
				}
			}
			break;
		case 39:
			for (int loop = entities.length - 1; loop >= 0; --loop) {
				if (loop == 5) {
					final short frame29Height = heights[stage + 2][29
							- frameBases[stage][roundOrder[levelIndex]][0]];
					final short rowTwoHeight = heights[stage + 2][entities[2][3]
							- frameBases[stage][roundOrder[levelIndex]][0]];
					final int rowTwoBottom = entities[2][2] + rowTwoHeight;
					final int rowFiveBottom = entities[5][2] + frame29Height;
					// Finishes when the bottom of entity 2 (y plus its sprite height) is still
					// above the bottom of entity 5 measured with frame 29's height.
					if (rowTwoBottom < rowFiveBottom) {
						// loop - 1 - 3 is row 1, which is hidden while rows 6 and 7 are shown.
						entities[loop - 1 - 3][4] = -1;
						entities[loop][4] = -1;
						entities[loop + 1][4] = 1;
						entities[loop + 2][4] = 1;
						finished = true;
						host.introStep = 0;
						levelEnded = true;
					}
				}
			}
			break;
		case 42:
			// Modifier frames 61 and 60 go with the win and lose states, and column 3 is set to
			// 119 or 118 to match; row 11 is shown in both cases.
			if (entities[9][3] == entities[4][3] && entities[8][2] < entities[11][2]) {
					finished = true;
					host.introStep = 0;
					levelEnded = true;
					host.setFrame(11, 8192, 61);
					entities[11][3] = 119;
			}else{
				finished = false;
				host.introStep = 0;
				levelEnded = true;
				host.setFrame(11, 8192, 60);
				entities[11][3] = 118;
			}
			entities[11][4] = 1;
			break;
		default:
			break;
		}
	}

	/**
	 * Judges a drop of the entity in row piece against bar number bar. A miss against the wide band at y 104 loses at
	 * once. A hit against the tighter band at 80 - 15 * difficulty adds to animFrame, and the
	 * fifth such hit wins. For example, at difficulty 1 that band starts at y 65.
	 */
	public void handleDrop(final int piece, final int bar) {
		if (checkOverlap(
				entities[piece][1] + entities[piece][5],
				entities[piece][6],
				60,
				3,
				barXs[bar] + offsetX,
				104,
				142, 120, 1)) {
			final boolean inTightBand = checkOverlap(
					entities[piece][1] + entities[piece][5],
					entities[piece][6],
					60,
					3,
					barXs[bar] + offsetX,
					80 - (difficulty * 15), 142, 120, 1);
			markerShown = true;
			// Stores the marker position in screen coordinates by removing the scroll offsets.
			markerX = ((entities[piece][1] - offsetX) + 7);
			markerY = ((entities[piece][2] - offsetY) + 65);
			if (inTightBand) {
				++animFrame;
				if (animFrame == 5) {
					finished = true;
					host.introStep = 0;
					levelEnded = true;
				}
			} else {
				finished = false;
				host.introStep = 0;
				levelEnded = true;
			}
		} else {
			host.introStep = 0;
			levelEnded = true;
			finished = false;
		}
	}

	/**
	 * Advances per-frame animation and state for the current actionType, separately from the
	 * outcome checks in checkMiniGameState.
	 */
	public void updateMiniGameFrame() {
		switch (actionType) {
		case 0:
			for (int idx = entities.length - 1; idx >= 0; --idx) {
				if (entities[idx][3] == 29) {
					++entities[idx][3];
				}
			}
			break;
		case 2:
			for (int idx = entities.length - 1; idx >= 0; --idx) {
				if (entities[idx][12] == 1) {
					timer = entities[entities[idx][0]][8];
					if (finished) {
						// Each success uses up one charge in column 11, and finished is cleared so
						// the same success is not counted on the next frame; once the charges run
						// out, the entity hides and the level ends.
						entities[idx][11]--; 
							if (entities[idx][11] > 0) {
								entities[idx][3]++;
								host.setFrame(idx, 4097,
										entities[idx][3] - frameBases[stage][roundOrder[levelIndex]][0]);
								finished = false;
							} else {
								entities[idx][4] = -1;
								host.introStep = 0;
								levelEnded = true;
							}
						}
					
					// Expects two neighbour rows on each side of a matching row; a match in rows
					// 0-1 or in the last two rows goes out of bounds.
					entities[idx - 1][4] = -1;
					entities[idx + 1][4] = -1;
					entities[idx - 2][4] = 1;
					entities[idx + 2][4] = 1;
				}
			
			}
			break;
		case 6:
		case 32:
			setLine(entities[1][1], entities[1][2], entities[1][6], entities[1][8]);
			break;
		case 8:
			for (int loop = entities.length - 1; loop >= 0; --loop) {
				if (entities[loop][4] != -1 && entities[loop][0] != -10) {
					if (entities[loop][4] == 1) {
						entities[loop][1] = 81;
						entities[loop][2] = 125;
						host.setFrame(loop, 5122, 1);
						entities[loop][3] = 63;
					} else if (entities[loop][5] == 1) {
						entities[loop][1] = 113;
						entities[loop][2] = 132;
						host.setFrame(loop, 5122, 1);
						entities[loop][3] = 63;
					} else if (entities[loop][6] == 1) {
						entities[loop][1] = 81;
						entities[loop][2] = 140;
						host.setFrame(loop, 5122, 1);
						entities[loop][3] = 63;
					} else if (entities[loop][8] == 1) {
						entities[loop][1] = 49;
						entities[loop][2] = 132;
						host.setFrame(loop, 5122, 1);
						entities[loop][3] = 63;
					}
					if (entities[loop][3] == 63) {
						timer = entities[loop][9];
					}
					System.out.println("addThrowable 14");
					this.addEffect(2, 0, entities[loop][1] + 2,
							entities[loop][2] - 1, 0, 0, 0);
				}
			}

			break;
		case 10:
			for (int idx = entities.length - 1; idx >= 0; --idx) {
				if (entities[idx][0] != -10) {
					host.setFrame(idx, 6144, 18);
					++entities[idx][3];
				}
			}
			break;
		case 14:
			if (runnerState == 0) {
				runnerState = 1;
				animStep = 0;
				delayTimer = 0;
			}
			break;
		case 15:
			for (int idx = entities.length - 1; idx >= 0; --idx) {
				if (entities[idx][4] == 1 && entities[idx][3] == 0) {
					actionTicks = 0;
					entities[idx][4] = -1;
					entities[entities[idx][0]][4] = 1;
					
					// A second drop while the previous marker is still shown is counted as a loss
					// before handleDrop runs.
					if(markerShown)
					{
						host.introStep = 0;
						levelEnded = true;
						finished = false;
						break;
					}
					
					handleDrop(entities[idx][0], entities[idx][8]);
				} else if (entities[idx][4] == 1 && entities[idx][3] == 1) {
					actionTicks = 0;
					entities[idx][4] = -1;
					entities[entities[idx][0]][4] = 1;
					break;
				}
			}
			break;
		case 17:
			for (int idx = entities.length - 1; idx >= 0; --idx) {
				// Links any unlinked row to target 6 on the side-1 facing and to 5 otherwise,
				// which checkMiniGameState case 17 depends on.
				if (entities[idx][0] == -1) {
					if (entities[idx][8] == 1) {
						entities[idx][0] = 6;
					} else {
						entities[idx][0] = 5;
					}
				}
			}
			break;
		case 33:
			for (int loop = entities.length - 1; loop >= 0; --loop) {
				if (entities[loop][0] != -1
						&& entities[loop][0] != -10
						&& entities[loop][0] != 0) {
					switch (pushedPastLimit) {
					case 0:
						if (entities[entities[loop][0]][3] == 37) {
							++hitCount;
							// A hit is registered only on the second consecutive frame at frame
							// 37.
							if (hitCount > 1) {
								System.out.println("addThrowable 12");

								this.addEffect(11, 0,
										entities[entities[loop][0]][1] - 2, // x
										entities[entities[loop][0]][2] - 7, // y
										0, 3,
										0);
								
								host.setFrame(entities[loop][0], 6145,
										14);
								entities[entities[loop][0]][3] = 38;
								// Undoes the 31-pixel drop that case 1 applies the first time
								// partnerLowered is set.
								if(partnerLowered)
								{
									entities[entities[loop][0]][1] +=10;
									entities[entities[loop][0]][2] -=31;
								}
								host.introStep = 0;
								// end the game
								levelEnded = true;
								hitCount = 0;
							}
						}
						break;
					case 1:
						hitCount = 0;
						entities[entities[loop][0]][3] = 37;
						if(!partnerLowered)
						{
							partnerLowered=true;
							entities[entities[loop][0]][2] +=31;
						}
						pushedPastLimit = 0;
						finished = true;
						break;
					default:
						break;
					}

					// A small state machine: 0 chooses at random, 2 is a timed hold that loses if
					// the target's column 5 goes over the limit, 1 and 3 are cooldowns. Each timed
					// state ends when guardTicks goes past guardDuration.
					switch (guardState) {
					case 0:
						/* 50% chance */
						if (Math.abs(coinRandom.nextInt()) % 2 == 0) {
							host.setFrame(loop, 6145, 11);
							entities[loop][3] = 35;
							guardState = 2;
							guardTicks = 0;
							guardDuration = randomInRange(30, 50);
						} else {
							guardState = 3;
							guardTicks = 0;
							guardDuration = randomInRange(10, 20);
						}
						break;
					case 1:
						guardTicks++;
						if (guardTicks > guardDuration) {
							guardState = 0;
							guardTicks = 0;
						}
						break;
					case 2:
						/* limit shrinks with difficulty, but never below 3 */
						int limit = (5 - (difficulty + 1));
						if(limit<3)
						{
							limit=3;
						}
						if (entities[entities[loop][0]][5] > limit) {
							finished = false;
							host.introStep = 0;
							levelEnded = true;
						}
						guardTicks++;
						if (guardTicks > guardDuration) {
							guardTicks = 0;
							guardDuration = randomInRange(10, 20);
							guardState = 1;
							host.setFrame(loop, 6145, 9);
							entities[loop][3] = 33;
						}
						break;
					case 3:
						guardTicks++;
						if (guardTicks > guardDuration) {
							guardDuration = randomInRange(10, 20);
							guardTicks = 0;
							guardState = 1;
						}
						break;
					default:
						break;
					}
				}

			}
			break;
		case 38:
			for (int loop = entities.length - 1; loop >= 0; --loop) {
				if (entities[loop][3] == 6) {
					entities[loop][4] = -1;
				} else if (entities[loop][3] == 8) {
					entities[loop][4] = 1;				
				}
			}
			break;
		case 39:
			for (int loop = entities.length - 1; loop >= 0; --loop) {
				if(entities[loop][4] == -1) continue;
				if (attacking) {
					if (entities[loop][3] == 18) {
						entities[loop][4] = -1;
						// Assumes a row after loop exists; frames 17 or 18 in the last row would
						// go out of bounds, and the same holds for loop - 1 at row 0 below.
						entities[loop + 1][4] = 1;
					}
					if (entities[loop][3] == 17) {
						entities[loop][4] = -1;
						entities[loop + 1][4] = 1;
					}
					if (entities[loop][3] == 31) {
						entities[loop][3] = 32;
					} else if(entities[loop][3] == 32) {
						entities[loop][2] -=10;
						entities[loop][3] = 31;
					
					}
				} else if (!attacking) {
					if (entities[loop][3] == 30) {
						entities[loop][4] = -1;
						entities[loop - 1][4] = 1;
					}
					if (entities[loop][3] == 29) {
						entities[loop][4] = -1;
						entities[loop - 1][4] = 1;
					}
				}
			}
			break;
		case 41:
			liftState = 1;
			animStep = 0;
			delayTimer = 0;
			break;
		default:

			break;
		}
	}


	public int[] pickOrder = new int[5];
	public int[] keyCodes = { 38, 37, 36, 34, 35 };
	public static boolean inputLocked = false;
	public int scaledValue;
	public int randomStep;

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
		lineStartX = startX;
		lineStartY = startY;
		int dx = endX - startX;
		int dy = endY - startY;
		// Slope times 1000 in integer math, e.g. start (10,20) to end (30,60) gives 40*1000/20 =
		// 2000, and the intercept is 20 - 2000*10/1000 = 0.
		lineSlope = (dy * 1000) / dx;
		lineIntercept = startY - (lineSlope * startX) / 1000;
		// Records whether x or y changes faster, and flips the sign of entities[1][9] when travel
		// along that axis is negative.
		if (this.abs(dx) > this.abs(dy)) {
			lineAlongX = true;
			if (dx < 0) {
				entities[1][9] = -entities[1][9];
			}
		} else {
			lineAlongX = false;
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
		return host.viewport.getTile(x, y) & 0x7ff;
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
			// A stage has stageTable[stage][0] + stageTable[stage][1] rounds; roundLimit is one past
			// that, so levelIndex == roundLimit - 1 is the last regular round.
			int roundLimit = stageTable[stage][0] + stageTable[stage][1] + 1;

			// While replaying failed rounds, levelIndex is set by the replay search rather than
			// advanced.
			if (!replayingFailed) {
				levelIndex++;
			}

			if (levelIndex == roundLimit - 1) {
				replayingFailed = true;
			}

			if (levelIndex < roundLimit) {
				// Each pass replays at most one marked round and clears its mark, so the replay
				// loop ends once no marks remain.
				if (replayingFailed) {
					int replayed = 0;

					// replay the first round that was marked as failed
					for (int i = 0; i < roundLimit - 1; i++) {
						if (failedRounds[i] != -1) {
							replayed = 1;
							roundOrder[i] = failedRounds[i];
							levelIndex = i;
							failedRounds[i] = -1;

							break;
						}
					}

					// No failed rounds left, so the index is pushed to the last round and replay
					// mode ends.
					if (replayed == 0) {
						levelIndex = roundLimit - 1;
						replayingFailed = false;
					}
				}

				actionType = LevelData.actionTable[stage][roundOrder[levelIndex]];
				GameHost.introAction = actionType;
				loadStage(roundOrder[levelIndex]);

				if (mapChanged) {
					host.requestRepaint();

					mapChanged = false;
				}

				setupEntities();
				loadStageResources();
				// Offsets are in pixels and tiles are 8 pixels wide, so shifting by 3 gives the
				// tile origin.
				host.viewport.setOrigin(offsetX >> 3, offsetY >> 3);
				host.setSoftKeys(0);
				host.pageState = 15;
			} else if (stage < 4) {
				stage++;

				if (maxStage < stage) {
					maxStage++;
					newStageUnlocked = true;
				}

				stageCleared = true;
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

				// Score is timeBonus minus 100 for each finished round that was not won, clamped at 0;
				// e.g. 7 finished, 5 won, timeBonus 900 gives 700.
				score = (roundsFinished - roundsWon) * -100 + timeBonus > 0 ? (roundsFinished - roundsWon) * -100 + timeBonus : 0;
				this.transferState((byte) 1);
			}
		}

		host.repaintScreen(1001);
	}

	public void setupEntities() {
		initEffectQueue();
		this.host.viewport.setLayer(-1, false);

		if (actionType == 10) {
			// copy the visible tiles three times to the right
			for (int i = 1; i <= 3; i++) {
				// The view is 256 by 128 pixels, 32 by 16 tiles, so each copy lands 32 columns
				// further right; copying stops at the map's last column.
				for (int x = cameraX >> 3; x < cameraX + 256 >> 3; x++) {
					for (int y = cameraY >> 3; y < cameraY + 128 >> 3; y++) {
						if (x + 32 * i <= this.host.viewport.getColumns() - 1) {
							int tile = host.viewport.getTile(x, y);
							this.host.viewport.setTile(x + 32 * i, y, tile);
						} else {
							break;
						}
					}
				}
			}

			// Signals nextRound to repaint once after the map was changed.
			mapChanged = true;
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
			entities[0][4] = timerTicks;

			return;
		} else if (actionType == 19) {

			entities[0][5] = randomInRange(8, 20);
			// Holds count + 2 points, and both rows are filled from distinct draws below 30 (27 and
			// 26 of them), so count stays within 8 to 19.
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
			randomOrder = randomDistinctInRange(0, 7);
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

			host.viewport.setLayer(3, false);
			int setSlot = (frameSlots[stage][roundOrder[levelIndex]][0] % 10) + 1;

			// Sprite set is loaded on demand before its frame 33 is drawn into the map.
			if (frames[setSlot] == null) {
				setupStage(setSlot - 1, 7171);
			}
			host.viewport.drawTile(frames[setSlot][33], 224, 83 + cameraY, 0);
			host.viewport.drawTile(frames[setSlot][33], 364, 83 + cameraY, 0);
			host.viewport.drawTile(frames[setSlot][33], 504, 83 + cameraY, 0);
		} else if (actionType == 31) {
			obstacles = new int[5][3];

			obstacles = LevelData.obstaclePositions;

			host.viewport.setLayer(5, false);

			int setSlot = (frameSlots[stage][roundOrder[levelIndex]][0] % 10) + 1;

			if (frames[setSlot] == null) {
				setupStage(setSlot - 1, 5126);
			}
			host.viewport.drawTile(frames[setSlot][5], obstacles[0][0], obstacles[0][1], 0);
			host.viewport.drawTile(frames[setSlot][4], obstacles[1][0], obstacles[1][1], 0);
			host.viewport.drawTile(frames[setSlot][4], obstacles[2][0], obstacles[2][1], 0);
			host.viewport.drawTile(frames[setSlot][4], obstacles[3][0], obstacles[3][1], 0);
			host.viewport.drawTile(frames[setSlot][4], obstacles[4][0], obstacles[4][1], 0);
		} else if (actionType == 40) {
			if (difficulty == 1) {
				host.setFrame(1, 4096, 12);
				host.setFrame(2, 4096, 12);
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
			// One slot, keptSlot, keeps a freely chosen tens digit; other single-digit numbers get a tens
			// digit of 2 to 7 added.
			short keptSlot = randomBetween(4, 8);
			numbers = randomDistinctInRange(0, 9);

			for (int i = 0; i < numbers.length; i++) {
				numbers[i] = (numbers[i] + 1);
				short tens = randomBetween(2, 8);
				if (i != keptSlot && numbers[i] < 10) {
					numbers[i] += (tens * 10);
				}
			}
			numbers[keptSlot] += randomBetween(0, 8) * 10;
			host.setFrame(3, 8192, 50 + (numbers[keptSlot] / 10));
			entities[3][3] = 108 + (numbers[keptSlot] / 10);

			host.setFrame(4, 8192, 50 + (numbers[keptSlot] % 10));
			entities[4][3] = 108 + (numbers[keptSlot] % 10);

			// The tens digit for the first two numbers is shown only when the number exceeds 10.
			if (numbers[0] > 10) {

				host.setFrame(7, 8192, 50 + numbers[0] / 10);
				entities[7][3] = 108 + numbers[0] / 10;
			}

			host.setFrame(6, 8192, 50 + (numbers[0] % 10));
			entities[6][3] = 108 + (numbers[0] % 10);

			if (numbers[1] > 10) {
				host.setFrame(10, 8192, 50 + (numbers[1] / 10));
				entities[10][3] = 108 + (numbers[1] / 10);
			}

			host.setFrame(9, 8192, 50 + (numbers[1] % 10));
			entities[9][3] = 108 + (numbers[1] % 10);
		} else if (actionType == 30) {
			guideAngle = randomBetween(75, 115);

			// guideAngle in 75 to 114 makes aimAngle 66 to 105; the if chain below picks one sprite per
			// angle band.
			aimAngle = 180 - guideAngle;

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

			short orbitSpriteWidth = spriteWidths[(stage + 2)][entities[entities[enemy][0]][3]
					- frameBases[stage][roundOrder[levelIndex]][0]];
			short heroSpriteWidth = spriteWidths[(stage + 2)][entities[enemy][3]
					- frameBases[stage][roundOrder[levelIndex]][0]];
			entities[entities[enemy][0]][1] = randomInRange(32, 170 - orbitSpriteWidth - 32) + offsetX;
			entities[enemy][1] = randomInRange(52, 160 - heroSpriteWidth - 32) + offsetX;

			// When the target lies left of the hero the facing flips to -1 and the side sprite
			// changes.
			if (entities[entities[enemy][0]][1] < entities[enemy][1]) {
				heroFacing = -1;
				entities[3][3] = 69;
			}

			entities[3][1] = heroFacing == 1 ? entities[enemy][1] - 13 : entities[enemy][1] + 5;
			entities[3][2] = entities[enemy][2] - 40;

			int startX = entities[enemy][1] + 9;
			int startY = entities[enemy][2] + 7;
			int endX = entities[entities[enemy][0]][1] + 14;
			int endY = entities[entities[enemy][0]][2] + 6;

			int entityDistance = this.distance(startX, startY, endX, endY);

			// find the angle that points from the start to the target
			for (int angle = 0; angle < 360; angle++) {
				int x = startX + (entityDistance * this.negSine(angle)) / 10000;
				int y = startY + (entityDistance * this.cosine(angle)) / 10000;

				if (this.abs(x - endX) < 3 && this.abs(y - endY) < 3) {
					entities[enemy][5] = angle + 10;
					break;
				}
			}
			// Higher difficulty shortens the reach by 15 pixels per level so the swing stops short
			// of the target.
			radius = entityDistance - (15 * difficulty);
			entities[enemy][6] = startX + (radius * this.negSine(entities[enemy][5])) / 10000;
			entities[enemy][8] = startY + (radius * this.cosine(entities[enemy][5])) / 10000;

			entities[enemy][12]++;
		} else if (actionType == 32) {

			int enemy = 1;

			short orbitSpriteWidth = spriteWidths[(stage + 2)][entities[entities[enemy][0]][3]
					- frameBases[stage][roundOrder[levelIndex]][0]];
			short heroSpriteWidth = spriteWidths[(stage + 2)][entities[enemy][3]
					- frameBases[stage][roundOrder[levelIndex]][0]];
			entities[entities[enemy][0]][1] = randomInRange(32, 170 - orbitSpriteWidth - 32) + offsetX;
			entities[enemy][1] = randomInRange(52, 160 - heroSpriteWidth - 32) + offsetX;

			if (entities[entities[enemy][0]][1] < entities[enemy][1]) {
				heroFacing = -1;
				entities[2][3] = 18;
			}

			int startX = entities[enemy][1] + 9;
			int startY = entities[enemy][2] + 7;

			entities[2][1] = heroFacing == 1 ? entities[enemy][1] - 13 : entities[enemy][1] + 5;
			entities[2][2] = entities[enemy][2] - 40;

			int endX = entities[entities[enemy][0]][1] + 14;
			int endY = entities[entities[enemy][0]][2] + 6;

			int entityDistance = this.distance(startX, startY, endX, endY);

			for (int angle = 0; angle < 360; angle++) {
				int x = startX + (entityDistance * this.negSine(angle)) / 10000;
				int y = startY + (entityDistance * this.cosine(angle)) / 10000;

				if (this.abs(x - endX) < 3 && this.abs(y - endY) < 3) {
					entities[enemy][5] = angle + 10;
					break;
				}
			}
			radius = entityDistance - (15 * difficulty);
			entities[enemy][6] = startX + (radius * this.negSine(entities[enemy][5])) / 10000;
			entities[enemy][8] = startY + (radius * this.cosine(entities[enemy][5])) / 10000;

		}

	}

	public void resetState() {
		this.canStart = false;
		this.host.introStep = 0;
		this.timerTicks = 0;

		attacking = false;
		levelEnded = false;

		inputLocked = false;

		resultDelay = 0;
		guardState = 0;
		throwY = 0;
		animStep = 0;
		throwerState = 0;
		moveState = 0;
		// -10 marks no direction.
		pressedKey = -10;
		roundCount = 0;
		// The earlier assignment of 0 is overridden; throwerState starts at -1.
		throwerState = -1;
		swingStep = 2;
		phaseCount = 0;
		heroFacing = 1;
		turnState = 0;
		throwState = -1;
		carriedRow = -1;
		this.lastShownTarget = 0;
		this.focusRow = 0;

		this.runnerState = 0;
		this.savedX = 0;

		this.cursorVisible = false;
		this.hitObstacle = false;

		this.dying = false;

		this.liftState = 0;

		this.markerX = 0;

		// Bars start off screen to the left, 124 pixels apart.
		this.barXs = new int[] { -104, -228, -352 };

		this.markerShown = false;

		this.animFrame = 0;

		this.hintCount = 0;

		this.aimTicks = 0;

		this.gateOpen = false;

		this.gateBlinking = true;

		this.overlapArmed = false;

		this.flashState = -1;

		this.flashTicks = 0;

		this.swingState = -1;

		this.swingGauge = 0;
		this.clearRow = 0;
		this.caught = false;
		this.missMarkerTimer = 0;

		fireX = -40;
		this.actionTicks = 0;
		dropPhase = 0;
		inRange = false;
		this.gemGameState = 0;
		chosenCell = 1;
		pushedPastLimit = 0;
		partnerLowered = false;
		walkDirection = 0;

		guideAngle = 90;
		// 90 means straight ahead.
		aimAngle = 180 - guideAngle;

		ballX = 0;
		ballY = 0;
		reflectEndX = 0;
		reflectEndY = 0;
		ballHit = false;
		gameLost = false;
		throwerTicks = 0;

		locked = false;
		succeeded = false;
		frozen = false;
		tryIndex = 0;
		kickPhase = 0;
		barHeight = 0;
		kickCount = 0;
	}

	public void finishAttempt() {
		resultDelay++;
		// Runs only on the sixth call; earlier calls just count up.
		if (this.resultDelay > 5) {
			if (GameMidlet.gameMode == 1) {
				this.midlet.saveProgress();
			}
			log("success   " + finished);
			if (!finished) {
				attempts--;
				// remember the failed round so it can be replayed later
				failedRounds[levelIndex] = roundOrder[levelIndex];

				if (levelIndex == roundOrder.length - 1) {
					replayingFailed = true;
				}
			} else {
				// Faster answers earn more: timeBonus grows by 360 minus the timerTicks value.
				this.timeBonus += (360 - timerTicks);

				roundsWon++;
				this.stageRoundsWon++;
			}

			roundsFinished++;
			resultDelay = 0;
			if (GameMidlet.gameMode == 1) {
				this.midlet.reportProgress(2 + stage + (finished ? 6 : 12));
			}

			// nextRound runs before the result flag is posted, so the event carries this round's
			// outcome.
			nextRound();

			this.host.loadAnimation(10240);

			this.host.setFrame(1001, 10240, finished ? 0 : 1);
			this.host.clearSoftKeys();
			this.roundsPlayed++;
			// Every third round reports progress on a background timer after half a second;
			// failures there are only printed, and the timer's thread ends after its one task.
			if (this.roundsPlayed % 3 == 0) {
				try {
					final Timer reportTimer = new Timer();
					reportTimer.schedule(new TimerTask() {
						public void run() {
							try {
								Progress.update(actionType * 100 / 36, 1, actionType);
							} catch (Throwable e) {
								System.out.println("Error in IASDK.updateStatus " + e);
							}
							reportTimer.cancel();
						}
					}, 500L);
				} catch (Exception e) {
				}
			}
			this.host.pageState = 17;

			this.host.repaintScreen(1002);
		}
	}

	// pseudo-random value in [min, max) taken from the clock
	public static int randomInRange(int min, int max) {
		// The clock value serves as the random source, so calls within the same millisecond return
		// the same result; max must exceed min.
		return (int) Math.abs(System.currentTimeMillis() % (max - min)) + min;
	}

	public void paintEntities(Graphics g) {
		g.drawImage(GameHost.stageImage, 170, 34, Graphics.TOP | Graphics.LEFT);
		// Digits are drawn only in one of every three 8-frame windows, giving a blink.
		if ((this.blinkTick >> 3) % 3 == 0) {
			for (int i = entities.length - 1; i >= 0; i--) {
				if (entities[i][0] == -10) {
					for (int column = 0; column < entities[i].length; column++) {
						if (entities[i][column] > 0) {
							int cell = entities[i][column];
							if (column == 1 && (cell < 0 || cell > 10)) {
								cell -= offsetX;
							} else if (column == 2 && (cell < 0 || cell > 10)) {
								cell -= offsetY;
							}
							if (cell > 0 && cell <= 10) {
								// Values 1 to 10 map to a 3-wide grid of 10 by 11 pixel cells next
								// to the bar image.
								int x = 170 + ((cell - 1) % 3) * 10;
								int y = 34 + ((cell - 1) / 3) * 11;
								g.drawImage(GameHost.stageLabelImage, x, y, Graphics.TOP | Graphics.LEFT);
							}
						}
					}
				}
			}
		}

		this.blinkTick++;
	}


  private void shuffleTable() {
    // Walks i from 1 to just under half the length and swaps each entry with its neighbour at 2i+1
    // or 2i-1, so both partners stay inside the array; for length 8, i runs 1..3 and touches
    // indices up to 7. The two discarded draws advance coinRandom so the coin flip uses every third
    // value.
    for (int i = 1; i < this.shuffleOrder.length >> 1; ) {
		this.coinRandom.nextInt(); this.coinRandom.nextInt();
      if ((this.coinRandom.nextInt() & 0x1) == 0) {
        int held = this.shuffleOrder[i];
        this.shuffleOrder[i] = this.shuffleOrder[(i * 2 + 1)];
        this.shuffleOrder[(i * 2 + 1)] = held;
      } else {
        int held = this.shuffleOrder[i];
        this.shuffleOrder[i] = this.shuffleOrder[(i * 2 - 1)];
        this.shuffleOrder[(i * 2 - 1)] = held;
      }

        i++;
    }
  }

  public int[] randomDistinctInRange(int min, int max)
  {
    int count = 0;
    int[] values = new int[max - min];
    for (int k = 0; k < values.length; k++)
      values[k] = -1;
    while (count < values.length) {
      int fresh = 1;
      // Values fall in min..max-1. The loop ends only once max - min distinct values are
      // found.
      int candidate = min + Math.abs(this.random.nextInt()) % (max - min);
      for (int k = 0; k < count; k++)
        if (values[k] == candidate)
        {
          fresh = 0;
          break;
        }
      if (fresh != 0)
      {
        values[count] = candidate;
        count++;
      }
    }
    return values;
  }

  public int[] randomIndices(int size) {
    int filled = 0;
    int[] order = new int[size];
    // Levels not flagged random keep the fixed order 0,1,2,...
    if (!this.shuffleRounds[stage]) {
      for (int k = 0; k < order.length; k++)
        order[k] = k;
      return order;
    }

    // Rejection sampling: every draw already present is discarded, so the result is a permutation
    // of 0..size-1. Work grows roughly with the square of size as the last free values get
    // harder to hit.
    for (int k = 0; k < order.length; k++)
      order[k] = -1;
    while (filled < order.length) {
      int fresh = 1;
      int candidate = Math.abs(this.random.nextInt()) % size;
      for (int k = 0; k < filled; k++)
        if (order[k] == candidate)
        {
          fresh = 0;
          break;
        }
      if (fresh != 0)
      {
        order[filled] = candidate;
        filled++;
      }
    }
    return order;
  }




  // Shifts the high score table down to make room for the current score and
  // remembers the slot in insertIndex; returns 1 if the score qualifies.
  public final byte prepareHighScoreSlot()
  {
    // A zero score never enters the table.
    if (this.score == 0) {
      return 0;
    }
    if (easyMode) {
      for (byte slot = 0; slot < 5; slot = (byte)(slot + 1)) {
        // Strictly greater is required, so a tie stays below the existing entry. Entries from the
        // slot down are shifted one place, dropping the fifth; the caller is expected to fill
        // insertIndex.
        if (this.easyScores[slot] < this.score && this.score != 0) {
          for (byte k = 4; k > slot; k = (byte)(k - 1)) {
            this.easyScores[k] = this.easyScores[k - 1];
            this.easyNames[k] = this.easyNames[k - 1];
          }
          this.insertIndex = slot;
          return 1;
        }
      }
      return 0;
    }
    if (hardMode) {
      for (byte slot = 0; slot < 5; slot = (byte)(slot + 1)) {
        if (this.hardScores[slot] < this.score && this.score != 0) {
          for (byte k = 4; k > slot; k = (byte)(k - 1)) {
            this.hardScores[k] = this.hardScores[k - 1];
            this.hardNames[k] = this.hardNames[k - 1];
          }
          this.insertIndex = slot;
          return 1;
        }
      }
      return 0;
    }
    return 0;
  }

  // Cosine of an angle in degrees, read from the quarter-wave table.
  public final int cosine(int degrees)
  {
    // Negative angles give a negative remainder and fall into the first branch, indexing past the
    // table end (for -10, index 100); callers must pass non-negative degrees. sinTable must hold
    // entries 0..90.
    int angle = degrees % 360;
    if (angle <= 90) {
      return this.sinTable[90 - angle];
    }
    if (angle > 90 && angle <= 180) {
      // Second quadrant: for 120 degrees this reads entry 30, i.e. -sin 30.
      return -this.sinTable[angle - 90];
    }
    if (angle > 180 && angle <= 270) {
      return -this.sinTable[270 - angle];
    }
    if (angle > 270 && angle <= 360) {
      return this.sinTable[angle - 270];
    }
    return 0;
  }

  private static final int isqrt(long value)
  {
    int root = 0;

    // Builds the root one bit at a time from 2^14 down, so results stay below 32768;
    // candidate * candidate is an int product and fits.
    for (int bit = 16384; 0 != bit; bit >>= 1) {
      int candidate = root | bit;
      if (candidate * candidate <= value) {
        root = candidate;
      }
    }

    return root;
  }

  // Negated sine of an angle in degrees, read from the quarter-wave table.
  public final int negSine(int degrees)
  {
    // Same range rule as cosine: only non-negative angles map into 0..90.
    int angle = degrees % 360;
    if (angle <= 90) {
      return -this.sinTable[angle];
    }
    if (angle > 90 && angle <= 180) {
      return -this.sinTable[180 - angle];
    }
    if (angle > 180 && angle <= 270) {
      return this.sinTable[angle - 180];
    }
    if (angle > 270 && angle <= 360) {
      return this.sinTable[360 - angle];
    }
    return 0;
  }


  public int effectsTaken;
  public int effectsFreed;
  public byte[] freeEffectSlots;
  public int[][] effects;

  public void transferState(byte mode)
  {
    if (mode == 0) {
      // The read order here must match the write order in the save branch exactly, field for
      // field, or every later value is misread.
      GameCanvas.readBuffer = this.host.loadRecord(0);
      GameCanvas.readPos = 0;
      if (GameCanvas.readBuffer != null) {
        this.score = GameCanvas.readInt();
        maxStage = GameCanvas.readInt();
        this.roundsWon = GameCanvas.readInt();
        this.timeBonus = GameCanvas.readInt();
        GameMidlet.soundMode = GameCanvas.readByte();
        hardModeUnlocked = GameCanvas.readByte();
        soundPromptPending = GameCanvas.readByte();
        for (byte b = 0; b < this.easyNames.length; b = (byte)(b + 1)) {
          this.easyNames[b] = GameCanvas.readString();
          this.hardNames[b] = GameCanvas.readString();
        }
        for (byte b = 0; b < this.easyScores.length; b = (byte)(b + 1)) {
          this.easyScores[b] = GameCanvas.readInt();
          this.hardScores[b] = GameCanvas.readInt();
        }
      } else {
        // No saved record: defaults are used, and soundPromptPending and the tables keep their current
        // values.
        this.score = 0;
        this.roundsWon = 0;
        this.timeBonus = 0;
        maxStage = 0;
        GameMidlet.soundMode = 1;
        hardModeUnlocked = -1;
      }
      GameCanvas.readBuffer = null;

    }
    else if (mode == 1) {
      // The record is fixed at 256 bytes, which must hold four ints, three bytes, ten name strings
      // and ten score ints.
      GameCanvas.writeBuffer = new byte[256];
      GameCanvas.writePos = 0;
      GameCanvas.writeInt(this.score);
      GameCanvas.writeInt(maxStage);
      GameCanvas.writeInt(this.roundsWon);
      GameCanvas.writeInt(this.timeBonus);
      GameCanvas.writeByte(GameMidlet.soundMode);
      GameCanvas.writeByte(hardModeUnlocked);
      GameCanvas.writeByte(soundPromptPending);
      for (byte b = 0; b < this.easyNames.length; b = (byte)(b + 1)) {
        GameCanvas.writeString(this.easyNames[b]);
        GameCanvas.writeString(this.hardNames[b]);
      }
      for (byte b = 0; b < this.easyScores.length; b = (byte)(b + 1)) {
        GameCanvas.writeInt(this.easyScores[b]);
        GameCanvas.writeInt(this.hardScores[b]);
      }
      this.host.saveRecord(0, GameCanvas.writeBuffer);
      GameCanvas.writeBuffer = null;
    }
  }

  public void log(String message)
  {
    System.out.println(message);
  }

  public void loadStageResources()
  {
    for (int i = 0; i < LevelData.frameResourceIds[stage][roundOrder[levelIndex]].length; i++)
    {
      // The slot number is taken modulo 10; frame sets land at index slot+1, leaving 0 and 8 for
      // the shared and stage sets.
      setupStage(frameSlots[stage][roundOrder[levelIndex]][i] % 10, LevelData.frameResourceIds[stage][roundOrder[levelIndex]][i]);
    }

    if (stage == 1) {
      loadFrameSet(2052, 8);
      this.host.loadAnimation(2049);
      // Stage animation frames go to entity indices 31 and up, above the range loadSheetAnimation fills.
      for (int i = 0; i <= 16; i++)
        this.host.setFrame(i + 31, 2049, i);
    }
    else if (stage == 2) {
      loadFrameSet(2053, 8);
      this.host.loadAnimation(2050);
      for (int i = 0; i <= 24; i++)
        this.host.setFrame(i + 31, 2050, i);
    }
    else if (stage == 4) {
      loadFrameSet(2051, 8);
      this.host.loadAnimation(2048);
      for (int i = 0; i <= 22; i++)
        this.host.setFrame(i + 31, 2048, i);
    }
    else if (stage == 3) {
      loadFrameSet(2052, 8);
      this.host.loadAnimation(2049);
      for (int i = 0; i <= 16; i++)
        this.host.setFrame(i + 31, 2049, i);
    }
    else if (stage == 0) {
      loadFrameSet(2053, 8);
      this.host.loadAnimation(2050);
      for (int i = 0; i <= 24; i++)
        this.host.setFrame(i + 31, 2050, i);
    }
    GameHost.stageImage = SpriteLoader.getImage(12288);
    GameHost.stageLabelImage = SpriteLoader.getImage(12289);
  }

  public final void loadFrameSet(int resourceId, int slot) {
    this.frames[slot] = SpriteLoader.loadFrames(resourceId);
  }

  public void loadDefaultResources() {
    loadFrameSet(1025, 0);
    this.host.loadAnimation(1024);
    loadFrameSet(9217, 10);
    this.host.loadAnimation(9216);
    this.host.setFrame(30, 9216, 0);
  }

  public void loadSheetAnimation(int slot)
  {
    int frame = 0;
    // Each stage uses its own block of animation ids spaced 1024 apart; the same bases recur in
    // computeBounds.
    if (stage == 0)
      this.host.loadAnimation(4095 + slot);
    else if (stage == 1)
      this.host.loadAnimation(5119 + slot);
    else if (stage == 2)
      this.host.loadAnimation(6143 + slot);
    else if (stage == 3)
      this.host.loadAnimation(7167 + slot);
    else if (stage == 4) {
      this.host.loadAnimation(8191 + slot);
    }
    computeBounds(slot);
    int frameBase = frameBases[stage][roundOrder[levelIndex]][0];
    for (int idx = this.entities.length - 1; idx >= 0; idx--)
      if (this.entities[idx][0] != -10) {
        frame = this.entities[idx][3] - frameBase;
        if (stage == 0)
          this.host.setFrame(idx, 4095 + slot, frame);
        else if (stage == 1)
          this.host.setFrame(idx, 5119 + slot, frame);
        else if (stage == 2)
          this.host.setFrame(idx, 6143 + slot, frame);
        else if (stage == 3)
          this.host.setFrame(idx, 7167 + slot, frame);
        else if (stage == 4)
          this.host.setFrame(idx, 8191 + slot, frame);
      }
  }

  public void setupStage(int slot, int resourceId) {
    loadFrameSet(resourceId, slot + 1);
    loadSheetAnimation(slot);
  }

  public final void computeBounds(int slot) {
    int minX = 0;
    int maxX = 0;
    int minY = 0;
    int maxY = 0;
    int frameTotal = 0;
    int animId = 0;
    if (stage == 0) {
      frameTotal = this.host.getFrameCount(4095 + slot);
      animId = 4095 + slot;
    }
    else if (stage == 1) {
      frameTotal = this.host.getFrameCount(5119 + slot);
      animId = 5119 + slot;
    }
    else if (stage == 2) {
      frameTotal = this.host.getFrameCount(6143 + slot);
      animId = 6143 + slot;
    }
    else if (stage == 3) {
      frameTotal = this.host.getFrameCount(7167 + slot);
      animId = 7167 + slot;
    }
    else if (stage == 4) {
      frameTotal = this.host.getFrameCount(8191 + slot);
      animId = 8191 + slot;
    }
    // Bounds are stored per stage at index stage+2.
    this.spriteWidths[(stage + 2)] = new short[frameTotal];
    this.heights[(stage + 2)] = new short[frameTotal];

    short[] parts = new short[frameTotal * 4];
    for (int frame = 0; frame < frameTotal; frame++) {
      this.host.setFrame(0, animId, frame);

      // The buffer is reset to -1 per frame so the part loop can stop at the first unused entry;
      // it allows up to frame-count parts of four shorts each.
      for (int i = 0; i < parts.length; i++)
        parts[i] = -1;
      this.host.getFrameParts(parts, 0, 0);
      for (int part = 0; part < parts.length / 4; part++) {
		if (parts[(part * 4 + 0)] == -1) {
			break;
		}
        int setSlot = frameSlots[stage][roundOrder[levelIndex]][0] % 10 + 1;
        // Anchor value 2 moves the part left by its width, and 1 moves it up by its height.
        if (parts[(part * 4 + 3)] == 2) {
          parts[(part * 4 + 1)] -= this.frames[setSlot][parts[(part * 4 + 0)]].width;
        }

        if (parts[(part * 4 + 3)] == 1) {
          parts[(part * 4 + 2)] -= this.frames[setSlot][parts[(part * 4 + 0)]].height;
        }

        if (parts[(part * 4 + 1)] < minX) {
          minX = parts[(part * 4 + 1)];
        }

        int right = parts[(part * 4 + 1)] + this.frames[setSlot][parts[(part * 4 + 0)]].width;
        if (right > maxX) {
          maxX = right;
        }

        if (parts[(part * 4 + 2)] < minY) {
          minY = parts[(part * 4 + 2)];
        }

        int bottom = parts[(part * 4 + 2)] + this.frames[setSlot][parts[(part * 4 + 0)]].height;
        if (bottom > maxY) {
          maxY = bottom;
        }
      }
      // Size spans from the most negative offset to the furthest edge; since the min starts at 0
      // the box always includes the origin. Example: parts from -5 to 20 give width 25.
      this.spriteWidths[(stage + 2)][frame] = ((short)(Math.abs(minX) + maxX));
      this.heights[(stage + 2)][frame] = ((short)(Math.abs(minY) + maxY));
      // Extents are reset so each frame is measured on its own.
      maxY = maxX = 0;
      minY = minX = 0;
    }
  }

  public void initEffectQueue() {
    // Eight int fields per effect: 0 type, 1 draw argument, 2 and 3 position, 6 frame counter.
    this.effects = new int[32][8];
    this.freeEffectSlots = new byte[32];
    this.effectsTaken = (this.effectsFreed = 0);
    for (int i = 0; i < 32; i++)
      this.freeEffectSlots[i] = (byte) i;
  }

  public void addEffect(int type, int flags, int x, int y, int extra4, int extra5, int counter, int extra7)
  {
    if (this.effectsTaken < this.effectsFreed + 32)
    {
      // The free list is a 32-entry ring: effectsTaken counts slots taken and effectsFreed counts slots
      // returned, so effectsTaken - effectsFreed is the number in use and the add is dropped silently
      // once all 32 are busy. Both counters are masked with 0x1F, so they may grow without bound
      // until int overflow.
      int slot = this.freeEffectSlots[(this.effectsTaken++ & 0x1F)];
      int[] effect = this.effects[slot];
      effect[0] = type;
      effect[1] = flags;
      effect[2] = x;
      effect[3] = y;
      effect[4] = extra4;
      effect[5] = extra5;
      effect[6] = counter;
      effect[7] = extra7;
    }
  }

  public void addEffect(int type, int flags, int x, int y, int extra4, int extra5, int counter)
  {
    addEffect(type, flags, x, y, extra4, extra5, counter, 0);
  }

  public void freeEffect(int slot)
  {
    // Type 0 marks the slot empty, so drawEffects skips it; callers must never add an effect with
    // type 0 or it will never draw or be freed.
    this.effects[slot][0] = 0;
    // A freed slot index is written back at the return cursor, so freeEffectSlots stays a permutation of
    // 0..31 only if each slot is freed once per allocation; freeing twice would hand the same slot
    // out twice.
    this.freeEffectSlots[(this.effectsFreed++ & 0x1F)] = ((byte)slot);
  }

  public void drawEffects(Graphics g) {
    for (int i = 0; i < 32; i++) {
      int[] effect = this.effects[i];
      // Field 6 is the frame counter each case advances; most effects show for two calls (counter
      // 0 and 1) and free themselves on the third.
      if (effect[0] == 0) continue;
      switch (effect[0])
      {
      case 7:
        if (effect[6] > 1)
          freeEffect(i);
        else {
          this.host.drawFrame(g, this.frames[0], 1024, 1, effect[2], effect[3], effect[1]);
          effect[6] += 1;
        }
        break;
      case 8:
        if (effect[6] > 1)
          freeEffect(i);
        else {
          this.host.drawFrame(g, this.frames[0], 1024, 2, effect[2], effect[3], effect[1]);
          effect[6] += 1;
        }
        break;
      case 6:
        if (effect[6] > 1)
        {
          System.out.println("111111111Nn");

          freeEffect(i);
        }
        else {
          System.out.println("1111333333333");
          this.host.drawFrame(g, this.frames[0], 1024, 27, effect[2], effect[3], effect[1]);
          effect[6] += 1;
        }
        break;
      case 3:
        if (effect[6] > 1)
          freeEffect(i);
        else {
          this.host.drawFrame(g, this.frames[0], 1024, 27, effect[2] - 7, effect[3] - 8, 0);
          effect[6] += 1;
        }
        break;
      case 4:
        if (effect[6] > 1)
          freeEffect(i);
        else {
          this.host.drawFrame(g, this.frames[0], 1024, 11, effect[2] - 7, effect[3] - 8, 0);
          effect[6] += 1;
        }
        break;
      case 5:
        if (effect[6] > 1)
          freeEffect(i);
        else {
          this.host.drawFrame(g, this.frames[0], 1024, 12, effect[2], effect[3], 0);
          effect[6] += 1;
        }
        break;
      case 10:
        if (effect[6] > 1)
          freeEffect(i);
        else {
          this.host.drawFrame(g, this.frames[0], 1024, 34, effect[2], effect[3], effect[1]);
          effect[6] += 1;
        }
        break;
      case 12:
        if (effect[6] > 2)
          freeEffect(i);
        else
        {
          this.host.drawFrame(g, this.frames[0], 1024, 6 + effect[6] / 2, effect[2], effect[3], effect[1]);
          effect[6] += 1;
        }
        break;
      case 11:
        if (effect[6] > 5) {
          System.out.println("55555555");

          freeEffect(i);
        }
        else {
          int frame = 35;
          // Only the third call (counter 2) shows frame 5; the other five calls show frame 35.
          if (effect[6] == 2) {
            frame = 5;
          }
          System.out.println("1114444444444");
          this.host.drawFrame(g, this.frames[0], 1024, frame, effect[2], effect[3], 0);
          effect[6] += 1;
        }

        break;
      case 9:
        if (effect[6] > 3)
          freeEffect(i);
        else {
          // The position shifts by 10 once, on the third call, and stays shifted for the final
          // call.
          if (effect[6] == 2) {
            effect[2] += 10;
            effect[3] += 10;
          }
          this.host.drawFrame(g, this.frames[0], 1024, 6 + effect[6] / 2, effect[2], effect[3], 0);
          effect[6] += 1;
        }
        break;
      case 1:
        if (effect[6] >= 8)
          freeEffect(i);
        else {
          this.host.drawFrame(g, this.frames[0], 1024, 4 + effect[6] / 4, effect[2], effect[3], 0);
          effect[6] += 1;
        }
        break;
      case 2:
        if (effect[6] > 3)
          freeEffect(i);
        else {
          this.host.drawFrame(g, this.frames[0], 1024, 3, effect[2] - 7, effect[3] - 8, 0);
          effect[6] += 1;
        }
      }
    }
  }
}
