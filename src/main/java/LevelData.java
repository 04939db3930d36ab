/**
 * Tables of the stages and their levels. Per-level tables are indexed [stage][level slot] (8, 11, 9,
 * 8 and 11 slots); a level's sheet slot k uses animation (4 + stage) * 1024 + k - 1 and the image
 * set 3 above it, and its frame base is subtracted from the entities' frame numbers.
 */
public interface LevelData {
	/**
	 * Colours as 0xRRGGBB.
	 */
	int[] PALETTE = { 0x202020, 0x3366cc, 0xcc3333, 0xffcc00, 0x00cccc, 0x303040, 0x336699, 0x996633,
			0x669966, 0x99ccff, 0xff66ff, 0x448844, 0x88cc88, 0x555588, 0x8888cc, 0x665544, 0xaa9977,
			0x33aa33, 0xffffff, 0xff8800, 0x222222, 0x444444, 0x666666, 0x888888 };

	// The mini-game (action type) of each level.
	int[][] actionTable = { { 2, 4, 40, 41, 46, 1, 5, 12 },
			{ 30, 31, 0, 8, 16, 20, 26, 27, 29, 6, 32 },
			{ 9, 11, 13, 33, 7, 15, 17, 18, 10 },
			{ 23, 3, 24, 35, 37, 21, 14, 28 },
			{ 43, 44, 19, 22, 25, 42, 45, 34, 36, 38, 39 } };

	/**
	 * Sheet slot k of each level: stage 0 slot 2 is animation 4 * 1024 + 1 = 4097, with image set
	 * 4100.
	 */
	int[][][] frameSlots = { { { 2 }, { 4 }, { 1 }, { 1 }, { 5 }, { 6 }, { 6 }, { 6 } },
			{ { 4 }, { 4 }, { 3 }, { 3 }, { 2 }, { 1 }, { 1 }, { 3 }, { 3 }, { 6 }, { 6 } },
			{ { 1 }, { 3 }, { 1 }, { 2 }, { 6 }, { 6 }, { 6 }, { 6 }, { 1 } },
			{ { 6 }, { 1 }, { 1 }, { 1 }, { 2 }, { 6 }, { 1 }, { 6 } },
			{ { 2 }, { 2 }, { 1 }, { 1 }, { 3 }, { 1 }, { 3 }, { 6 }, { 6 }, { 6 }, { 6 } } };

	/**
	 * A base of 82 turns entity frame 90 into sheet frame 8; the base -1 adds one.
	 */
	int[][][] frameBases = { { { 0 }, { 6 }, { 45 }, { 20 }, { 60 }, { 0 }, { 0 }, { 0 } },
			{ { 82 }, { 52 }, { 11 }, { 62 }, { 0 }, { 53 }, { 12 }, { 18 }, { -1 }, { 0 }, { 0 } },
			{ { 0 }, { 0 }, { 6 }, { 24 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 } },
			{ { 0 }, { 0 }, { 1 }, { 1 }, { 36 }, { 0 }, { 0 }, { 0 } },
			{ { 8 }, { 0 }, { 71 }, { 18 }, { 55 }, { 58 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 } } };

	/**
	 * Always the animation id from frameSlots plus 3; keep both tables in step.
	 */
	int[][][] frameResourceIds = { { { 4100 }, { 4102 }, { 4099 }, { 4099 }, { 4103 }, { 4104 }, { 4104 }, { 4104 } },
			{ { 5126 }, { 5126 }, { 5125 }, { 5125 }, { 5124 }, { 5123 }, { 5123 }, { 5125 }, { 5125 }, { 5128 }, { 5128 } },
			{ { 6147 }, { 6149 }, { 6147 }, { 6148 }, { 6152 }, { 6152 }, { 6152 }, { 6152 }, { 6147 } },
			{ { 7176 }, { 7171 }, { 7171 }, { 7171 }, { 7172 }, { 7176 }, { 7171 }, { 7176 } },
			{ { 8196 }, { 8196 }, { 8195 }, { 8195 }, { 8197 }, { 8195 }, { 8197 }, { 8200 }, { 8200 }, { 8200 }, { 8200 } } };

	// The entity row that receives the input flags, by action type.
	int[] slotIds = { 0, 0, 0, 8, 0, 0, 0, 0, 0, 1, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 9, 0, 0, 0, 0, 0, 0, 0, 0, 15, 0, 0 };

	// Ball target offsets of the kick: by aim (left, centre, right) and by power band.
	int[][] aimOffsets = { { 40, 20 }, { 80, 20 }, { 120, 20 } };
	/**
	 * Row n is power band n; the y offset runs 60, 30, 0, -30.
	 */
	int[][] powerOffsets = { { 0, 60 }, { 0, 30 }, { 0, 0 }, { 0, -30 } };

	/**
	 * Five x positions 24 apart.
	 */
	int[] pickOffsets = { 63, 87, 111, 135, 159 };

	// {map x, map y, sprite index}
	int[][] obstaclePositions = { { 200, 0, 5 }, { 330, 64, 4 }, { 460, 0, 4 }, { 590, 64, 4 }, { 720, 32, 4 } };

	// {x, y, heading in degrees}
	int[][] pathNodes = { { 72, 104, 0 }, { 112, 104, 270 }, { 112, 128, 0 }, { 132, 128, 90 }, { 132, 112, 0 },
			{ 152, 112, 270 }, { 152, 152, 270 }, { 152, 172, 180 }, { 48, 172, 180 } };

	// {centre x, centre y, direction 0 left 1 right 2 up 3 down, turn code, frame}
	// The turn code sets the heading (0, 2 down; 1, 5 right; 3, 7 left; 4, 6 up). Chaser 1 circles the
	// block at (60..124, 116..164) clockwise; chaser 2 comes down x 180 and then runs along y 196
	// between x 52 and 180.
	int[][] firstRoute = { { 124, 116, 3, 0, 30 }, { 60, 116, 1, 1, 27 }, { 60, 164, 2, 4, 24 },
			{ 92, 164, 0, 3, 40 }, { 124, 140, 3, 2, 30 }, { 92, 116, 1, 5, 27 }, { 60, 140, 2, 6, 24 },
			{ 124, 164, 0, 7, 40 }, { 108, 116, 1, 1, 27 }, { 76, 164, 0, 3, 40 } };
	/**
	 * Same layout as firstRoute.
	 */
	int[][] secondRoute = { { 180, 196, 0, 3, 36 }, { 180, 116, 3, 0, 22 }, { 52, 196, 1, 1, 19 },
			{ 180, 156, 3, 2, 22 }, { 100, 116, 1, 5, 19 } };

	// {dx, dy, frame} by direction (right, up, left, down), then the second step of each.
	int[][] moveDeltas = { { 2, 0, 0 }, { 0, -2, 2 }, { -2, 0, 4 }, { 0, 2, 6 }, { 2, 0, 1 }, { 0, -2, 3 },
			{ -2, 0, 5 }, { 0, 2, 7 } };
	// Two probe points {x1, y1, x2, y2} by direction.
	int[][] collisionOffsets = { { 21, 1, 21, 20 }, { 1, 0, 20, 0 }, { 0, 1, 0, 20 }, { 1, 21, 20, 21 } };
	int[][] walkFrames = { { 0, 2 }, { 2, 4 }, { 4, 6 }, { 6, 0 } };

	// {frame facing right (+3 mirrored), dx, dy}
	int[][] fallFrames = { { 0, 0, 0 }, { 1, 2, 2 }, { 2, 2, 4 }, { 3, 2, 6 }, { 4, 0, 8 } };
	/**
	 * Same values as fallFrames.
	 */
	int[][] fallFramesAlt = { { 0, 0, 0 }, { 1, 2, 2 }, { 2, 2, 4 }, { 3, 2, 6 }, { 4, 0, 8 } };

	// The kicker's run-up poses {frame, x, y}.
	int[][] stageIntroData = { { 61, 10, 70 }, { 62, 14, 70 }, { 63, 18, 70 }, { 64, 22, 70 } };

	// {dx, dy} that centres each gem in its 42x40 cell.
	int[][] shufflePositions0 = { { 9, 8 }, { 9, 8 }, { 9, 8 }, { 9, 8 }, { 9, 8 }, { 9, 8 }, { 9, 8 }, { 9, 8 },
			{ 9, 8 } };

	/**
	 * riseFrames and riseOffsets pair by index and must stay the same length; likewise the step
	 * and lift pairs.
	 */
	int[] riseFrames = { 9, 10, 10, 11, 11, 12 };
	int[] riseOffsets = { -8, -6, -4, 4, 6, 8 };
	int[] stepFrames = { 5, 6, 7, 8 };
	int[] stepOffsets = { 0, 0, 0, 0 };
	int[] liftFrames = { 32, 33, 34, 35, 36 };
	int[] liftOffsets = { 0, 2, 2, 2, 2 };
}
