"""Stage 1's levels for tools/levels.py: ROWS (the level slots' entity rows, in slot order), SIZES
(frame sizes per level animation) and TILES (tile map pieces). Stage 1 animations are 5120 + k - 1
for sheet slot k (LevelData.frameSlots)."""

HUD = [-10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]

ROWS = [
    # slot 0, aT 30 (aim the ray; sheet 5123, base 82; camera (560, 128)). Left/right turn the ray
    # (2 degrees a frame, 45..135); a ray stopped by the tile-231 wall at screen x 124..131 reflects
    # at 190 - angle, and a reflection crossing the target (x 158, y 117..125) wins: angles 128..130.
    [
        [-1, 160, 200, 90, 0, 0, 0, 40],                 # r0 aimer: code 40, [5]/[6] key flags
        [-1, 148, 112, 95, -1],                          # r1 target (frame 13), drawn by the aimer
        HUD,
    ],
    # slot 1, aT 31 (fly through obstacles; sheet 5123, base 52; camera (0, 0)). After 21 frames the
    # camera scrolls 12 px every other frame up to 768, then the mover walks right; past x 208 wins
    # (about 170 frames of the 192 the stage-1 timer allows). Up/down move it 12 px a frame; its
    # 14x8 box touching an obstacle (LevelData.obstaclePositions: 16x64 at map y 0, 64, 0, 64, 32)
    # or a solid tile loses.
    [
        [-1, 80, 160, 52, 0, 0, 0, 47, 0, 11, 0, 0],     # r0 mover: code 47, [9] speed
        HUD,
    ],
    # slot 2, aT 0 (drop onto the target; sheet 5122, base 11). The dropper (code 1) swings 3 px a
    # frame; fire when its span [x+5, x+11] is strictly inside the target's [x, x+48]: it falls onto
    # the target and wins. Otherwise it bounces (frames 31, 28) and falls past y 280: a loss.
    [
        [-1, 150, 200, 11, 0],                           # r0 player (hidden and redrawn in the bounce)
        [-1, 90, 200, 12, 0, 0, 48],                     # r1 target (48x16), span [x, x+48]
        [1, 40, 110, 29, 0, 5, 6, 1, 1, 2, 4, 0, 1],     # r2 dropper: code 1, [9] speed, [10] fall
        [2, 40, 94, 13, 0, 0, 0, 0, 0, 2],               # r3 companion: moves with r2
        HUD,
    ],
    # slot 3, aT 8 (answer the throw; sheet 5122, base 62). After a 26-frame intro the thrower (code
    # 4) throws to one of 4 places (choice 0 up, 1 right, 2 down, 3 left); the matching key while
    # the throw flies (states 1..3) is a hit, 4 hits win. A wrong key, or no key by the 4th throw,
    # loses. Rows 1..7 are the throw poses, drawn by hand.
    [
        [-1, 133, 97, 62, 0, 0, 0, 4, 0, 6, 0, 0],       # r0 thrower: [9] pose frames, [10] hits
        [-1, 0, 0, 63, -1],
        [-1, 0, 0, 64, -1],
        [-1, 0, 0, 65, -1],
        [-1, 0, 0, 66, -1],
        [-1, 0, 0, 67, -1],
        [-1, 0, 0, 68, -1],
        [-1, 0, 0, 69, -1],
        HUD,
    ],
    # slot 4, aT 16 (zap the targets; sheet 5121, base 0). Left/right move the zapper 7 px a frame.
    # Every 30 ticks of r0's [4] the next of r1..r5 appears (x from LevelData.pickOffsets, shuffled);
    # 4 frames with the zapper's x + 4 strictly inside a target's 18 px zap it. All 5 zapped by tick
    # 160 wins; a target left 90 ticks (unzappable after 45), or tick 160 with one left, loses.
    [
        [6, 116, 200, 0, 0, 0, 0, 18, 0],                # r0 zapper: code 18, [0] beam row, [4] ticks
        [-1, 0, 119, 3, -1],                             # r1..r5 targets (hidden; the setup sets x)
        [-1, 0, 119, 3, -1],
        [-1, 0, 119, 3, -1],
        [-1, 0, 119, 3, -1],
        [-1, 0, 119, 3, -1],
        [-1, 116, 135, 1, -1],                           # r6 beam (frames 1/2), shown while zapping
        HUD,
    ],
    # slot 5, aT 20 (steer along the path, then drop; sheet 5120, base 53). After 25 ticks of the
    # controller r5 the arrow keys move the piece r0 4 px a frame along LevelData.pathNodes, each
    # key only on the segment whose heading it matches. At node 6 (152, 152) down drops it to node 7
    # (152, 172) if the gate blink is open (gateOpen); it then runs left to node 8 and wins. Dropping
    # while the gate is shut shows the miss (r3 frame 84, r7/r8) and loses 11 frames later.
    [
        [-1, 72, 104, 79, -1],                           # r0 piece (frames 79/80), shown after 25 ticks
        [-1, 40, 120, 54, -1],
        [-1, 40, 120, 54, -1],
        [-1, 44, 148, 81, 0],                            # r3 catcher at the end of the run (84 on a miss)
        [-1, 40, 120, 54, -1],
        [0, 184, 104, 53, 0, 0, 0, 21, 0],               # r5 controller: code 21, [0] piece, [4] ticks
        [-1, 40, 120, 54, -1],
        [-1, 147, 172, 82, -1],                          # r7, r8 result sprites (82/83)
        [-1, 157, 172, 83, -1],
        HUD,
    ],
    # slot 6, aT 26 (five swings; sheet 5120, base 12). After 12 frames fire swings (swingGauge + 5, the
    # bar grows); a swing takes 14 frames, then fire is read again. The 5th swing wins 6 frames
    # later. No loss but the time-out.
    [
        [1, 72, 140, 12, 0, 0, 0, 29, 0],                # r0 swinger: code 29, [0] partner, [8] swings
        [-1, 100, 140, 18, 0],                           # r1 partner (frames 18/19)
        HUD,
    ],
    # slot 7, aT 27 (match the shape; sheet 5122, base 18). r0 shows a random shape (40..43) while
    # r6 blinks 26 frames; then the options r1..r4 are dealt and the pointer r5 appears at x 68.
    # Left/right move it 28 px (wrapping), fire picks: the matching shape wins 32 frames later, any
    # other loses at once.
    [
        [-1, 110, 112, 40, 0, 5],                        # r0 shape: [5] = 5 starts the deal
        [-1, 68, 176, 40, -1],                           # r1..r4 options (hidden until dealt)
        [-1, 96, 176, 41, -1],
        [-1, 124, 176, 42, -1],
        [-1, 152, 176, 43, -1],
        [-1, 68, 196, 45, -1],                           # r5 pointer
        [-1, 110, 132, 46, -1],                          # r6 blink
        HUD,
    ],
    # slot 8, aT 29 (catch the ball; sheet 5122, base -1). After 25..67 frames the thrower r0 throws:
    # the ball r2 falls 9 px a frame from y 100. Fire with the ball's y in 148..189 catches it and
    # wins; fire earlier shows the miss pose (frame 10) and the ball bounces away; a ball past y 180
    # loses.
    [
        [-1, 64, 100, 7, 0, 0, 0, 5],                    # r0 thrower: code 5 (the one updateSprites row)
        [-1, 76, 170, 9, 0],                             # r1 catcher (10 = miss, 11/13/14 = catches)
        [-1, 80, 100, 15, -1],                           # r2 ball (hidden until thrown)
        HUD,
    ],
    # slot 9, aT 6 (swing and throw; sheet 5125, base 0). The setup puts the target r0 and the hero
    # r1 at random x and aims the rope at the target; it swings 2 degrees a frame over 40 degrees,
    # from 10 past the target direction. Fire throws r1 along the rope (6 px a frame, after the
    # warm-up steps of r3's fall): meeting the target wins, leaving the screen loses.
    [
        [-1, 0, 104, 10, 0],                             # r0 target (32x16)
        [0, 0, 184, 8, 0, 0, 0, 9, 0, 6],                # r1 hero: code 9, [0] target, [9] speed
        [-1, 0, 0, 9, -1],                               # r2 spare
        [-1, 0, 0, 68, 0],                               # r3 side sprite (69 facing left; falls 1..7)
        HUD,
    ],
    # slot 10, aT 32 (rope throw, as aT 6 without the warm-up). Leaving x 12..208 loses.
    [
        [-1, 0, 104, 10, 0],                             # r0 target (32x16)
        [0, 0, 184, 8, 0, 0, 0, 10, 0, 6],               # r1 hero: code 10, [0] target, [9] speed
        [-1, 0, 0, 17, 0],                               # r2 side sprite (18 facing left)
        HUD,
    ],
]

SIZES = {
    # sheet slot 1: aT 20 (base 53) and aT 26 (base 12) use the default 16x16.
    # sheet slot 2: aT 16 zapper 0 (beam at x + 4, 5), targets 3 and 6 (18 wide, the zap width)
    5121: {0: (10, 16), 3: (18, 16), 6: (18, 16)},
    # sheet slot 3: aT 0 target 1 (48 wide); aT 27 (base 18: 22..28) and aT 29 (base -1: 8..16)
    # use the default 16x16
    5122: {1: (48, 16)},
    # sheet slot 4: aT 31 mover 0, 1 and obstacles 4 (16x64), 5; aT 30 aimer 4..12, target 13
    5123: {0: (16, 12), 1: (16, 12), 4: (16, 64), 5: (16, 64), 13: (20, 14)},
    # sheet slot 6: aT 6 and aT 32 target 10 (32 wide, so a throw along the rope lands inside it)
    5125: {10: (32, 16)},
}

# aT 30's page: tile columns 70..91, rows 16..31 (map x 560..735, y 128..255). A ceiling of 254
# (stops the ray, no reflection) and the reflecting wall of 231 at column 82.
TILES = [
    (70, 16, [[254] * 22]),
    (82, 16, [[231]] * 16),
]
