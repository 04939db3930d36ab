"""Stage 4: level rows, frame sizes and map tiles (imported by tools/levels.py).

Slot order as LevelData.actionTable[4] = {43, 44, 19, 22, 25, 42, 45, 34, 36, 38, 39}. Screen
coordinates; the play view is 176 x 128 at (32, 96).
"""

HUD = [-10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]
SOLID = 241  # any tile above 224 blocks


def _maze_items():
    # aT 44: 14 item rows (8x8, local frame 40, hidden until picked), linked to the player row 15,
    # along the U-shaped corridor: the top run (y 111), down the right side (x 125), the bottom run.
    spots = ([(x, 111) for x in (54, 66, 78, 90, 102, 114)] + [(125, 111), (125, 125), (125, 139), (125, 153)]
             + [(x, 153) for x in (111, 97, 83, 69)])
    return [[15, x, y, 40, -1, 8, 8] for x, y in spots]


ROWS = [
    # slot 0, aT 43 (chase; sheet 8193, base 8; camera page (352, 0)). The first tick picks one of three
    # start layouts; the chasers follow LevelData.firstRoute / secondRoute. Survive until the timer
    # runs out to win; a chaser touching the player loses.
    [
        [-1, 67, 183, 11, 1, 0, 0, 5],                  # r0 player (code 5 = the one updateSprites row)
        [-1, 113, 105, 24, 1, 0],                       # r1 chaser 1 ([5] = 0: layout not picked yet)
        [-1, 169, 105, 16, 1, 0],                       # r2 chaser 2
        HUD,
    ],
    # slot 1, aT 44 (maze collect; sheet 8193, base 0; camera page (528, 0)). The player walks on
    # by itself in the last direction pressed; 5 of the 14 items are shown, collect them all.
    _maze_items() + [
        [-10],                                          # r14 unused
        [-1, 36, 104, 0, 0, 0, 0, 42, 0, 0, 0, 0],      # r15 player: code 42, [8] items left
        HUD,
    ],
    # slot 2, aT 19 (count the items; sheet 8192, base 71). The setup scatters 8..19 items that
    # scroll left at [9] + difficulty px a frame; fire once per item (each fire shows frame 72 for
    # [10] frames). The exact count when the row has scrolled out wins.
    [
        [-1, 40, 110, 71, 0, 0, 0, 20, 0, 4, 3, 0],     # r0 counter: code 20, [9] speed, [10] pose time
        [-1, 190, 104, 80, 0],                          # r1 units digit (frames 80..89)
        [-1, 178, 104, 80, 0],                          # r2 tens digit
        HUD,
    ],
    # slot 3, aT 22 (bounce the shot; sheet 8192, base 18). The shot (r1) drops at a random x after
    # 40 ticks; catch it on the body's centre (x + 18, within 8 px) to send it up.
    [
        [-1, 100, 190, 39, 0, 0, 0, 0],                 # r0 body: frame 39 = ready, [7] 0 = moved by keys
        [-1, 100, 100, 18, -1, 0, 0, 1, 0, 0, 0, 0],    # r1 shot: code 1, [11] 0 = x not placed yet
        [-1, 100, 170, 19, -1, 0, 0, 0],                # r2 hit effect (hidden)
        HUD,
    ],
    # slot 4, aT 25 (count the flashes; sheet 8194, base 55). Items r2..r8 get frame 71 or 72 from
    # the setup and flash one by one; press fire once for each frame-71 item (shown as 68).
    [
        [-1, 40, 104, 55, 0, 0, 0, 28, 0],              # r0 controller: code 28, [5] presses, [8] picks
        [-1, 40, 104, 55, -1],                          # r1 unused (hidden)
    ] + [[-1, 40 + 20 * k, 160, 71, -1] for k in range(7)] + [
        [-1, 190, 104, 73, 0],                          # r9 units digit (73 = blank)
        [-1, 178, 104, 73, 0],                          # r10 tens digit
        HUD,
    ],
    # slot 5, aT 42 (falling number; sheet 8192, base 58). The setup picks nine numbers and a target
    # (rows 3, 4; digits are frames 108..117); the numbers drop one after another from the preview
    # (rows 5..7) through the current place (rows 8..10). Fire while the target's units digit is
    # shown above row 11's y to win; fire on another number to lose.
    [
        [-1, 40, 104, 58, 0, 0, 0, 43, 0, 16, 0, 0],    # r0 driver: code 43 (drawn), [9] fall speed
        [-1, 40, 104, 58, -1],                          # r1 unused
        [-1, 98, 104, 59, 0],                           # r2 frame drawn around the target
        [-1, 100, 108, 108, -1],                        # r3 target tens
        [-1, 112, 108, 108, -1],                        # r4 target units
        [-1, 150, 176, 60, -1],                         # r5 next number: box
        [-1, 166, 176, 108, -1],                        # r6 units
        [-1, 154, 176, 108, -1],                        # r7 tens
        [-1, 56, 176, 60, -1],                          # r8 current number: box
        [-1, 72, 176, 108, -1],                         # r9 units
        [-1, 60, 176, 108, -1],                         # r10 tens
        [-1, 100, 200, 118, -1],                        # r11 result (118 lost, 119 won)
        HUD,
    ],
    # slot 6, aT 45 (find the pair; sheet 8194, base 0). A highlight (cover frame 24 over cards
    # 10..18) roams; fire while it is on the card that matches row 19 (frames 50..54 in pairs).
    [[-1, 44 + 40 * (k % 3), 104 + 32 * (k // 3), 23, -1] for k in range(9)] + [
        [20, 180, 200, 0, 0, 0, 0, 33],                 # r9 controller: code 33, [0] = its start flag row
    ] + [[-1, 44 + 40 * (k % 3), 104 + 32 * (k // 3), 50, 0] for k in range(9)] + [
        [-1, 176, 140, 50, 0],                          # r19 the card to match
        [-1, 0, 0, 0, -1, 0],                           # r20 start flag ([5])
        HUD,
    ],
    # slot 7, aT 34 (hit the bobbing target; sheet 8197, base 0). Row 0 picks one of four lanes and
    # bobs; row 1 (the target) follows it. Move the player (row 4) on the 42-px lanes and fire when
    # the shot (row 3, raised 70 px) lands in the target's 22x33 box; a miss loses.
    [
        [-1, 41, 246, 0, -1, 0, 0, 5],                  # r0 driver (hidden): code 5
        [-1, 37, 222, 51, 0],                           # r1 target: frames 51..53, 54 when hit
        [-1, 0, 0, 0, -1],                              # r2 unused
        [-1, 75, 200, 46, 0],                           # r3 shot (player x + 5)
        [-1, 70, 200, 47, 0],                           # r4 player (48 after firing)
        [-1, 0, 0, 49, -1],                             # r5 hit effect (hidden)
        HUD,
    ],
    # slot 8, aT 36 (follow and hold; sheet 8197, base 0). Row 2 hops through four points; then
    # hold fire for 23 frames.
    [
        [-1, 40, 200, 0, 0, 0, 0, 5],                   # r0 driver: code 5
        [-1, 140, 130, 1, 0],                           # r1 lifted with row 2
        [-1, 60, 206, 2, 0, 0],                         # r2 hopper ([5] 0 = not started)
        HUD,
    ],
    # slot 9, aT 38 (catch the drop; sheet 8197, base 0). Row 2 is lowered, then row 1 falls; fire
    # while row 0's inner 11x9 box (at +[5], +[6]) is inside row 1's [5] x [6] box. Firing before
    # the fall, or letting it fall past, loses.
    [
        [-1, 108, 190, 0, 0, 4, 4],                     # r0 catcher: inner box at (112, 194)
        [0, 100, 100, 1, 0, 24, 32, 37, 3],             # r1 drop: code 37, 24x32, [8] speed
        [-1, 150, 100, 2, 0],                           # r2 lowered in the second phase
        [-1, 0, 0, 0, -1],
        [-1, 0, 0, 0, -1],
        [-1, 0, 0, 0, -1],
        [-1, 0, 0, 0, -1],
        [-1, 0, 0, 0, -1],
        [-1, 100, 190, 3, -1],                          # r8 carried sprite (hidden)
        HUD,
    ],
    # slot 10, aT 39 (climb; sheet 8197, base 0). Each two frames with fire held lift the climber
    # (frames 31/32) 10 px; reaching above the goal row 5 (frame 29's height) wins.
    [
        [-1, 40, 200, 0, 0, 0, 0, 30],                  # r0 driver: code 30 (draws the top bar)
        [-1, 150, 200, 1, 0],                           # r1 hidden on the win
        [-1, 112, 200, 31, 0],                          # r2 climber
        [-1, 0, 0, 2, -1],
        [-1, 0, 0, 2, -1],
        [-1, 112, 100, 29, -1],                         # r5 goal height (hidden)
        [-1, 96, 120, 3, -1],                           # r6, r7 shown on the win
        [-1, 128, 120, 4, -1],
        HUD,
    ],
]

# SIZES[anim id] = {local frame: (w, h)}
SIZES = {
    # aT 43 uses local frames 0..33 (player 0..7, 24..27; chasers 8..33), aT 44 the player 0..7 and
    # the item 40: everything 22x22 but the item.
    # aT 22 (base 18): the shot is local 0, the body local 21/22 (frames 39/40).
    8192: {0: (22, 24), 21: (36, 24), 22: (36, 24)},
    8193: dict([(n, (22, 22)) for n in range(40)] + [(40, (8, 8))]),
}


def _page(tx, walls):
    """A 22 x 16-tile page at tile column tx, row 0; walls = (i0, j0, i1, j1) solid boxes."""
    rows = [[0] * 22 for _ in range(16)]
    for i0, j0, i1, j1 in walls:
        for j in range(j0, j1 + 1):
            for i in range(i0, i1 + 1):
                rows[j][i] = SOLID
    return (tx, 0, rows)


def _maze():
    rows = [[SOLID] * 22 for _ in range(16)]
    # U-shaped corridor, 3 tiles wide: top run, right side, bottom run.
    for i0, j0, i1, j1 in ((1, 1, 13, 3), (11, 1, 13, 8), (4, 6, 13, 8)):
        for j in range(j0, j1 + 1):
            for i in range(i0, i1 + 1):
                rows[j][i] = 0
    return (66, 0, rows)


# Tile (i, j) of a page is hit-tested at screen x 28 + 8i .. 35 + 8i, y 96 + 8j .. 103 + 8j.
TILES = [
    # aT 43: border and one block that chaser 1 circles.
    _page(44, [(0, 0, 21, 0), (0, 15, 21, 15), (0, 0, 0, 15), (21, 0, 21, 15), (6, 4, 9, 6)]),
    # aT 44: solid but for the U-shaped corridor.
    _maze(),
]
