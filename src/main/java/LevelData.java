/**
 * Tables of the stages and their levels. Per-level tables are indexed [stage][level slot] (8, 11, 9,
 * 8 and 11 slots); a level's sheet slot k uses animation (4 + stage) * 1024 + k - 1 and the image
 * set 3 above it, and its frame base is subtracted from the entities' frame numbers.
 */
public interface LevelData {
	int[] PALETTE = { 0x202020, 0x3366cc, 0xcc3333, 0xffcc00, 0x00cccc, 0x303040, 0x336699, 0x996633,
			0x669966, 0x99ccff, 0xff66ff, 0x448844, 0x88cc88, 0x555588, 0x8888cc, 0x665544, 0xaa9977,
			0x33aa33, 0xffffff, 0xff8800, 0x222222, 0x444444, 0x666666, 0x888888 };

	// The mini-game (action type) of each level.
	int[][] actionTable = { { 2, 4, 40, 41, 46, 1, 5, 12 },
			{ 30, 31, 0, 8, 16, 20, 26, 27, 29, 6, 32 },
			{ 9, 11, 13, 33, 7, 15, 17, 18, 10 },
			{ 14, 3, 24, 35, 37, 21, 23, 28 },
			{ 43, 44, 19, 22, 25, 42, 45, 34, 36, 38, 39 } };

	int[][][] frameSlots = { { { 2 }, { 4 }, { 1 }, { 1 }, { 5 }, { 6 }, { 6 }, { 6 } },
			{ { 4 }, { 4 }, { 3 }, { 3 }, { 2 }, { 1 }, { 1 }, { 3 }, { 3 }, { 6 }, { 6 } },
			{ { 1 }, { 3 }, { 1 }, { 2 }, { 6 }, { 6 }, { 6 }, { 6 }, { 1 } },
			{ { 1 }, { 1 }, { 1 }, { 1 }, { 2 }, { 6 }, { 6 }, { 6 } },
			{ { 2 }, { 2 }, { 1 }, { 1 }, { 3 }, { 1 }, { 3 }, { 6 }, { 6 }, { 6 }, { 6 } } };

	int[][][] frameBases = { { { 0 }, { 6 }, { 45 }, { 20 }, { 60 }, { 0 }, { 0 }, { 0 } },
			{ { 82 }, { 52 }, { 11 }, { 62 }, { 0 }, { 53 }, { 12 }, { 18 }, { -1 }, { 0 }, { 0 } },
			{ { 0 }, { 0 }, { 6 }, { 24 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 } },
			{ { 0 }, { 0 }, { 1 }, { 1 }, { 36 }, { 0 }, { 0 }, { 0 } },
			{ { 8 }, { 0 }, { 71 }, { 18 }, { 55 }, { 58 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 } } };

	int[][][] frameResourceIds = { { { 4100 }, { 4102 }, { 4099 }, { 4099 }, { 4103 }, { 4104 }, { 4104 }, { 4104 } },
			{ { 5126 }, { 5126 }, { 5125 }, { 5125 }, { 5124 }, { 5123 }, { 5123 }, { 5125 }, { 5125 }, { 5128 }, { 5128 } },
			{ { 6147 }, { 6149 }, { 6147 }, { 6148 }, { 6152 }, { 6152 }, { 6152 }, { 6152 }, { 6147 } },
			{ { 7171 }, { 7171 }, { 7171 }, { 7171 }, { 7172 }, { 7176 }, { 7176 }, { 7176 } },
			{ { 8196 }, { 8196 }, { 8195 }, { 8195 }, { 8197 }, { 8195 }, { 8197 }, { 8200 }, { 8200 }, { 8200 }, { 8200 } } };

	// The entity row that receives the input flags, by action type.
	int[] slotIds = { 0, 0, 0, 8, 0, 0, 0, 0, 0, 1, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 9, 0, 0, 0, 0, 0, 0, 0, 0, 15, 0, 0 };

	// Ball target offsets of the kick: by aim (left, centre, right) and by power band.
	int[][] aimOffsets = { { 40, 20 }, { 80, 20 }, { 120, 20 } };
	int[][] powerOffsets = { { 0, 60 }, { 0, 30 }, { 0, 0 }, { 0, -30 } };

	int[] pickOffsets = { 40, 72, 104, 136, 168 };

	// {map x, map y, sprite index}
	int[][] obstaclePositions = { { 120, 40, 5 }, { 200, 90, 4 }, { 280, 30, 4 }, { 360, 80, 4 }, { 440, 40, 4 } };

	// {x, y, heading in degrees}
	int[][] pathNodes = { { 60, 120, 0 }, { 100, 120, 270 }, { 100, 160, 0 }, { 140, 160, 90 }, { 140, 120, 0 },
			{ 160, 120, 270 }, { 160, 180, 0 }, { 180, 180, 0 }, { 200, 180, 0 } };

	// {centre x, centre y, direction 0 left 1 right 2 up 3 down, turn code, frame}
	int[][] firstRoute = { { 60, 60, 1, 0, 24 }, { 100, 60, 3, 0, 27 }, { 100, 100, 1, 0, 24 },
			{ 140, 100, 2, 0, 30 }, { 140, 60, 1, 0, 24 }, { 180, 60, 3, 0, 27 }, { 180, 100, 0, 0, 33 },
			{ 140, 100, 3, 0, 27 }, { 140, 120, 0, 0, 33 }, { 60, 120, 2, 0, 30 } };
	int[][] secondRoute = { { 160, 120, 0, 0, 33 }, { 120, 120, 2, 0, 30 }, { 120, 80, 0, 0, 33 },
			{ 80, 80, 3, 0, 27 }, { 80, 120, 1, 0, 24 } };

	// {dx, dy, frame} by direction (right, up, left, down), then the second step of each.
	int[][] moveDeltas = { { 2, 0, 0 }, { 0, -2, 2 }, { -2, 0, 4 }, { 0, 2, 6 }, { 2, 0, 1 }, { 0, -2, 3 },
			{ -2, 0, 5 }, { 0, 2, 7 } };
	// Two probe points {x1, y1, x2, y2} by direction.
	int[][] collisionOffsets = { { 22, 4, 22, 20 }, { 2, 0, 20, 0 }, { 0, 4, 0, 20 }, { 2, 24, 20, 24 } };
	int[][] walkFrames = { { 0, 2 }, { 2, 4 }, { 4, 6 }, { 6, 0 } };

	// {frame facing right (+3 mirrored), dx, dy}
	int[][] fallFrames = { { 0, 0, 0 }, { 1, 2, 2 }, { 2, 2, 4 }, { 3, 2, 6 }, { 4, 0, 8 } };
	int[][] fallFramesAlt = { { 0, 0, 0 }, { 1, 2, 2 }, { 2, 2, 4 }, { 3, 2, 6 }, { 4, 0, 8 } };

	// The kicker's run-up poses {frame, x, y}.
	int[][] stageIntroData = { { 61, 10, 70 }, { 62, 14, 70 }, { 63, 18, 70 }, { 64, 22, 70 } };

	// {dx, dy} that centres each gem in its 42x40 cell.
	int[][] shufflePositions0 = { { 9, 8 }, { 9, 8 }, { 9, 8 }, { 9, 8 }, { 9, 8 }, { 9, 8 }, { 9, 8 }, { 9, 8 },
			{ 9, 8 } };

	int[] riseFrames = { 9, 10, 10, 11, 11, 12 };
	int[] riseOffsets = { -8, -6, -4, 4, 6, 8 };
	int[] stepFrames = { 5, 6, 7, 8 };
	int[] stepOffsets = { 0, 0, 0, 0 };
	int[] liftFrames = { 32, 33, 34, 35, 36 };
	int[] liftOffsets = { 0, 2, 2, 2, 2 };
}
