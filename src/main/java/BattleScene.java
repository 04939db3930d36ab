import java.util.Random;

public class BattleScene implements LevelData {
    private boolean initialized;
    public boolean confirmed;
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
    public static int difficulty = 0;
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
    public static byte difficulty2 = -1;
    public static byte gameSpeed = 1;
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
    private Random random2;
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
    public short[][][] mapData;
    public int index;
    public int stepLength;
    public int[] phaseLengths;
    public int[] gapTable;
    public int[] colorTable;
    public int[] noteSequence;
    public int[] chordTable;
    public int[] durationTable;
    public int soundPos;
    public int direction2;
    public int selection;
    public int phaseTicks;
    public int slotB;
    public int slotC;
    public int slotD;
    public int noteIndex;
    public int endY;
    public int chordIndex;
    public int chordCount;
    public int direction3;
    public int moveState;
    public boolean active;
    public int phase2;
    public int scrollLimit;
    public int[] barXs;
    public boolean blinking;
    public int blinkTimer;
    public int blinkCount;
    public int animFrame;
    public int animDelay;
    public boolean animating;
    public int flashCounter;
    public int combo;
    public int flashStep;
    public int flashPhase;
    public int cycleLength;
    public int direction4;
    public int cycleCount;
    public int cycleIndex;
    public boolean locked;
    public boolean bonusReady;
    public boolean frozen;
    public boolean canStart;
    public int clearRow;
    public int actionKind;
    public int bonus;
    public int dropSpeed;
    public int dropTimer;
    public int dropCount;
    public int dropOffset;
    public int moveDelay;
    public int pieceX;
    public int phaseCount;
    public int direction5;
    public int frameCounter;
    public int pieceColor;
    public boolean pieceLocked;
    public int attempts;
    public int holdTimer;
    public int bonusPoints;
    public int extraLife;
    public int barStep;
    public int bonusLines;
    public int bossKind;
    public int comboTimer;
    public int stepY;
    public int backToBackCount;
    public int barHeight;
    public int barDirection;
    public boolean hardDrop;
    public int pushState;
    public int lockDelay;
    public int lastDirection2;
    public int hintCount;
    public boolean blinking2;
    public boolean canHold;
    public int colorIndex;
    public int hitIndex;
    public int focusRow;
    public int hitState;
    public int delayTimer;
    public int animFrame2;
    public int lastCode;
    public int posX;
    public int extraCount;
    public int aimBaseX;
    public int aimAngle;
    public int ballX;
    public int ballY;
    public int ballDX;
    public int ballDY;
    public boolean ballHit;
    public boolean gameLost;
    public boolean dying;
    public int savedY;
    public int choiceRoll;
    public int lastChoice;
    public int flashAlpha;
    public int fadeAlpha;
    public int charge;
    public byte fadeDirection;
    public int choice;
    public int radius;
    public int frameCount2;
    public int chain;
    public int creditsTimer;
    public boolean caught;
    public static int baseline = 0;
    public int lastDirection3;
    public boolean levelSelected;
    public int bonus4;
    public byte highlightColumn;
    public boolean cursorVisible;
    public boolean selectingRow;
    public int messageTimer;
    public byte ended;
    public int hitCount;
    public int messageDelay;
    public int messageCount;
    public boolean doubleSpeed;
    public int hintTimer;
    public int hintIndex;
    public int baseX;
    public int baseY;
    public boolean hintShown;
    public boolean musicPlaying;
    public boolean levelUp;
    public boolean finished;
    public int[] itemIndices;
    public int[] keyReleaseCounts;
    public int[] cardValues;
    public int[][] positions;
    public int[][] obstacles;
    public int[] numbers;
    public boolean loadingDone;
    public int pointsEarned;
    public int bonus2;
    public int answeredCount;
    public int bonus3;
    public int bestTime;
    public int bestScore;
    public int bestLevel;
    private int drawDy;
    private int drawDx;
    private int drawFrame;
    private int drawRow;
    public int cursorSlot;
    public int[] shuffleOrder;
    private boolean[] randomLevel;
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
        this.stepLength = 0;
        this.phaseLengths = new int[]{360, 240, 180};
        // gapTable and colorTable both hold 13 entries, so one index can be used for both.
        this.gapTable = new int[]{4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10};
        this.colorTable = new int[]{14, 15, 14, 15, 14, 15, 14, 15, 14, 15, 14, 15, 14};
        // Six groups of six entries, each starting with 3 and then climbing and falling back over
        // three values.
        this.noteSequence = new int[]{3, 19, 20, 21, 20, 19, 3, 16, 17, 18, 17, 16, 3, 13, 14, 15, 14, 13, 3, 10, 11, 12, 11, 10, 3, 7, 8, 9, 8, 7, 3, 4, 5, 6, 5, 4};
        this.chordTable = new int[]{20, 21, 22, 23, 22, 21};
        this.durationTable = new int[]{12, 11, 10, 9, 8, 7, 6, 4};
        this.soundPos = 0;
        this.direction2 = 0;
        this.selection = 0;
        this.phaseTicks = 0;
        this.slotB = 0;
        this.slotC = 0;
        this.slotD = 0;
        this.noteIndex = 0;
        this.endY = 0;
        this.chordIndex = 0;
        this.chordCount = 0;
        this.direction3 = -10;
        this.moveState = 0;
        this.active = false;
        this.phase2 = 0;
        this.scrollLimit = 180;
        // Bar start positions are 124 pixels apart and all begin left of zero.
        this.barXs = new int[]{-72, -196, -320};
        this.blinking = false;
        this.blinkTimer = 0;
        this.blinkCount = 0;
        this.animFrame = 0;
        this.animDelay = 0;
        this.animating = false;
        this.flashCounter = 0;
        this.combo = 0;
        this.flashStep = 1;
        this.flashPhase = 0;
        this.cycleLength = 2;
        this.direction4 = 1;
        this.cycleCount = 0;
        this.cycleIndex = 0;
        this.locked = false;
        this.bonusReady = false;
        this.frozen = false;
        this.canStart = false;
        this.clearRow = 0;
        this.actionKind = -1;
        this.bonus = 0;
        this.dropTimer = -1;
        this.dropOffset = 0;
        this.moveDelay = 1;
        this.pieceX = 0;
        this.phaseCount = 0;
        this.direction5 = 0;
        this.frameCounter = 0;
        this.pieceColor = 0;
        this.pieceLocked = false;
        this.attempts = 0;
        this.holdTimer = 0;
        this.bonusPoints = 0;
        this.extraLife = 0;
        this.barStep = 1;
        this.bonusLines = 0;
        this.bossKind = 0;
        this.comboTimer = 0;
        this.stepY = 0;
        this.backToBackCount = 0;
        this.barHeight = 0;
        this.barDirection = 1;
        this.hardDrop = false;
        this.pushState = 0;
        this.lockDelay = 0;
        this.lastDirection2 = this.direction5;
        this.hintCount = 0;
        this.canHold = true;
        this.colorIndex = 0;
        this.focusRow = 0;
        this.hitState = 0;
        this.delayTimer = 1;
        this.animFrame2 = -1;
        this.lastCode = -1;
        this.aimBaseX = 90;
        // Starts the aim at 180 minus the base, so with a base of 90 the initial angle is also 90.
        this.aimAngle = 180 - this.aimBaseX;
        this.ballX = 0;
        this.ballY = 0;
        this.ballDX = 0;
        this.ballDY = 0;
        this.ballHit = false;
        this.gameLost = false;
        this.dying = false;
        this.savedY = 0;
        this.flashAlpha = 0;
        this.charge = 0;
        this.fadeDirection = -1;
        this.radius = 0;
        this.frameCount2 = 0;
        this.chain = 0;
        this.creditsTimer = 0;
        this.lastDirection3 = -1;
        this.levelSelected = false;
        this.bonus4 = 0;
        this.highlightColumn = 0;
        this.cursorVisible = false;
        this.selectingRow = false;
        this.messageTimer = 0;
        this.ended = (byte) 0;
        this.hitCount = 0;
        this.messageDelay = 0;
        this.messageCount = 0;
        this.doubleSpeed = false;
        this.hintTimer = 0;
        this.hintIndex = 0;
        this.baseX = 0;
        this.baseY = 0;
        this.hintShown = false;
        this.musicPlaying = false;
        this.levelUp = false;
        this.finished = false;
        this.itemIndices = new int[5];
        this.keyReleaseCounts = new int[7];
        this.cardValues = new int[10];
        this.numbers = new int[9];
        this.loadingDone = false;
        this.pointsEarned = 0;
        this.bonus2 = 0;
        this.answeredCount = 0;
        this.bonus3 = 0;
        this.bestTime = 0;
        this.bestScore = 0;
        this.bestLevel = 0;
        this.drawDy = 0;
        this.drawDx = 0;
        this.drawFrame = 0;
        this.drawRow = 0;
        this.cursorSlot = 0;
        this.shuffleOrder = new int[]{1, 4, 3, 2, 5, 6, 7, 8, 9};
        this.randomLevel = new boolean[5];
        this.spriteWidths = new short[8][];
        this.heights = new short[8][];
        this.host = host;
        this.midlet = new GameMidlet(this);
        this.random = new Random();
        this.random2 = new Random();
        // Runs after host, midlet and both Random instances are set, so anything transferState
        // reads from them is already in place; moving it earlier would expose null fields.
        transferState((byte) 0);
        // Forces difficulty2 to 1 once more than four levels are counted; otherwise it keeps its
        // static value, which starts at -1.
        if (levelCount > 4) {
            difficulty2 = 1;
        }
        // Only the outer array of twelve frame sets is made here; each inner SpriteFrame array
        // stays null until it is filled elsewhere.
        frames = new SpriteFrame[12][];
        // Set last, so the flag is true only after every step above has finished without throwing.
        this.initialized = true;
    }

    /**
     * Each of these key checks casts host to GameCanvas and throws ClassCastException if the host
     * is any other GameHost.
     */
    public boolean isKey17Held() {
        return ((GameCanvas) host).isKeyDown((byte) 17);
    }

    public boolean isKey18Held() {
        return ((GameCanvas) host).isKeyDown((byte) 18);
    }

    public boolean isKey19Held() {
        return ((GameCanvas) host).isKeyDown((byte) 19);
    }

    public boolean isKey20Held() {
        return ((GameCanvas) host).isKeyDown((byte) 20);
    }

    public boolean isKey21Held() {
        return ((GameCanvas) host).isKeyDown((byte) 21);
    }

    public boolean isKey22Held() {
        return ((GameCanvas) host).isKeyDown((byte) 22);
    }

    public boolean isKey23Held() {
        return ((GameCanvas) host).isKeyDown((byte) 23);
    }

    public boolean isKey24Held() {
        return ((GameCanvas) host).isKeyDown((byte) 24);
    }

    public boolean isKey25Held() {
        return ((GameCanvas) host).isKeyDown((byte) 25);
    }

    /**
     * On device type 15, key 1 or key 18 counts as up. On other devices, key 18 being held blocks
     * up even while key 1 is down.
     */
    public boolean isUpHeld() {
        if (host.deviceType == 15) {
            if (!((GameCanvas) host).isKeyDown((byte) 1) && !isKey18Held()) {
                return false;
            }
            return true;
        } else if (isKey18Held()) {
            return false;
        } else {
            return ((GameCanvas) host).isKeyDown((byte) 1);
        }
    }

    /**
     * On device type 15, key 6 or key 24 counts as down. On other devices, key 24 being held
     * blocks down.
     */
    public boolean isDownHeld() {
        if (host.deviceType == 15) {
            if (!((GameCanvas) host).isKeyDown((byte) 6) && !isKey24Held()) {
                return false;
            }
            return true;
        } else if (isKey24Held()) {
            return false;
        } else {
            return ((GameCanvas) host).isKeyDown((byte) 6);
        }
    }

    /**
     * On device type 15, key 20 also counts as left. Unlike up and down, no other key blocks it on
     * other devices.
     */
    public boolean isLeftHeld() {
        if (host.deviceType == 15) {
            if (!((GameCanvas) host).isKeyDown((byte) 2) && !isKey20Held()) {
                return false;
            }
            return true;
        }
        return ((GameCanvas) host).isKeyDown((byte) 2);
    }

    /**
     * On device type 15, key 22 also counts as right. On other devices only key 5 is checked.
     */
    public boolean isRightHeld() {
        if (host.deviceType == 15) {
            if (!((GameCanvas) host).isKeyDown((byte) 5) && !isKey22Held()) {
                return false;
            }
            return true;
        }
        return ((GameCanvas) host).isKeyDown((byte) 5);
    }

    /**
     * On device type 15, key 8 or key 21 counts as fire. On other devices, key 21 being held
     * blocks fire.
     */
    public boolean isFireHeld() {
        if (host.deviceType == 15) {
            if (!((GameCanvas) host).isKeyDown((byte) 8) && !isKey21Held()) {
                return false;
            }
            return true;
        } else if (isKey21Held()) {
            return false;
        } else {
            return ((GameCanvas) host).isKeyDown((byte) 8);
        }
    }

    public boolean isKey27Held() {
        return ((GameCanvas) host).isKeyDown((byte) 27);
    }

    public boolean isKey29Held() {
        return ((GameCanvas) host).isKeyDown((byte) 29);
    }

    public void restart() {
        loadDefaultResources();
    }

    private void notifyHost() {
        ((GameCanvas) host).onEvent(9224);
    }

    /**
     * With bounds 5 and 13 the result is a multiple of ten, from 50 up to 130 if the upper bound
     * is inclusive.
     */
    public int getScaledValue() {
        return randomInRange(5, 13) * 10;
    }
}
