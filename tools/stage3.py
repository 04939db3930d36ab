"""Stage 3's levels: the entity rows of each slot (imported by tools/levels.py).

Slot order follows LevelData.actionTable[3] = {23, 3, 24, 35, 37, 21, 14, 28}; aT 14 is on slot 6,
whose camera starts at x 0, where its stamped obstacles are. Sheet slot 1
(animation 7168) serves aT 14, 3 (base 0) and aT 24, 35 (base 1); sheet slot 2 (7169) aT 37
(base 36); sheet slot 6 (7173) aT 21, 23, 28 (base 0).
"""

HUD = [-10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]
HIDDEN = [-1, 0, 0, 2, -1]  # spare row that only has to exist


def _cell(i):
    """Top left of cell i of aT 35's 3 x 3 grid of 42 x 40 cells."""
    return 33 + i % 3 * 42, 101 + i // 3 * 40


ROWS = [
    # slot 0, aT 23 (pump up; sheet 7173, base 0). Fire lifts r1 10 px, it sinks 1 px a frame.
    [
        [-1, 40, 100, 4, 0, 0, 0, 25],                    # r0 driver: code 25
        [-1, 60, 205, 5, 0],                              # r1 riser
        [-1, 84, 205, 6, 0],                              # r2 follower
        HUD,
    ],
    # slot 1, aT 3 (stack pieces; sheet 7168, base 0). Pieces get x + 76..163 after a 20-frame
    # wait; steer each strictly inside the 48-px base. Rows 7/8 are the sign slot and the flags row.
    [
        [-1, 100, 200, 3, 0, 0, 48, 0, 2, 0, 0, 0, 0],    # r0 base: span [5..5+6], [8] = 2 pieces
        [0, 0, 60, 2, 0, 0, 16, 3, 1, 2, 1, 0, 1],        # r1 piece (shown first)
        [0, 0, 60, 2, -1, 0, 16, 3, 1, 2, 1, 0, 1],       # r2 piece (shown when r1 lands)
        HIDDEN, HIDDEN, HIDDEN, HIDDEN,                   # r3..r6
        [-1, 99, 132, 4, -1],                             # r7 = r1 + 6: sign slot
        [-1, 0, 0, 2, -1],                                # r8 = slotIds[3]: left/right flags
        HUD,
    ],
    # slot 2, aT 24 (catch two falls; sheet 7168, base 1). Catch when a drop's centre is within
    # 10 px of (x + 11, y + 45) of the catcher; a drop 70 px below the catcher loses.
    [
        [-1, 86, 150, 18, 0],                             # r0 catcher (frame 18, 19 when done)
        [-1, 0, 50, 21, -1, 0, 0, 0],                     # r1 second drop (code 27 once r2 is caught)
        [-1, 0, 50, 21, -1, 0, 0, 27],                    # r2 first drop
        HUD,
    ],
    # slot 3, aT 35 (find the gem; sheet 7168, base 1). Digit d picks cell d - 1.
    [[-1, _cell(i)[0] + 9, _cell(i)[1] + 8, 2, -1] for i in range(9)]      # r0..r8 cell points
    + [[0, 42, 109, 32, 0, 0, 0, 38]]                                       # r9 cursor: code 38
    + [[0, 0, 0, 22 + n, -1] for n in range(1, 10)]                         # r10..r18 gems 1..9
    + [[0, 170, 150, 23, -1], HIDDEN]                                       # r19 target, r20
    + [[-1, _cell(i)[0], _cell(i)[1], 33, -1] for i in range(9)]            # r21..r29 covers
    + [HUD],
    # slot 4, aT 37 (tap the runners; sheet 7169, base 36). Four runners cross at y 120; fire
    # while one is in the box at the player's x + 11; 3 catches win. Code 34 runs for row 0 and
    # again for the runner on its pass, which so moves 8 px a frame and ends 4 passes in the clock.
    [
        [-1, 100, 150, 36, 0, 0, 0, 34, 0, 0, 0, 0, 0],  # r0 player: code 34, [4] wait, [8] catches
        [-1, 0, 120, 52, -1, 0, -1, 34],                  # r1..r5 runners: [5] ran, [6] side, code 34
        [-1, 0, 120, 47, -1, 0, -1, 34],
        [-1, 0, 120, 44, -1, 0, -1, 34],
        [-1, 0, 120, 47, -1, 0, -1, 34],
        [-1, 0, 120, 44, -1, 0, -1, 34],
        [-1, 0, 136, 37, -1],                             # r6 marker
        [-1, 100, 180, 38, 0],                            # r7 follower
        HUD,
    ],
    # slot 5, aT 21 (catch the bouncer; sheet 7173, base 0). Rows 1..3 are the ball at three bounce
    # heights (one shown at a time, all shifted by one random x at the start); row 1 sinks into
    # the player's 40-px band and decides: its 20-px core must be inside the player's 48 px.
    [
        [-1, 150, 170, 0, 0, 48, 40, 22, 0, 0, 0, 0, 0],  # r0 player: code 22, [5] width, [6] height
        [0, 70, 170, 1, -1, 5, 10, 0, 1, 4, 5],           # r1 ball low: [8] sink, [9]/[10] result rows
        [0, 70, 150, 1, -1, 5, 10, 0, 1, 4, 5],           # r2 ball middle
        [0, 70, 130, 1, -1, 5, 10, 0, 1, 4, 5],           # r3 ball high
        [-1, 0, 0, 2, -1],                                # r4 caught sprite
        [-1, 0, 0, 3, -1],                                # r5 missed sprite
        HUD,
    ],
    # slot 6, aT 14 (jump the obstacles; sheet 7168, base 0). The obstacle is stamped at map x 224
    # and met at screen x 252 - camera; fire so the 12-frame jump ends past it.
    [
        [-1, 60, 180, 5, 0, 0, 0, 15, 0, 2, 4],          # r0 runner: code 15, [9]/[10] camera steps
        HUD,
    ],
    # slot 7, aT 28 (beam gallery; sheet 7173, base 0). Two targets 176 px apart move right 1 px a
    # frame; the beam charges 10 frames, then must overlap a target's [4]..[4]+[5] span.
    [
        [-1, 40, 120, 7, 0, 20],                          # r0 target: [4] offset, [5] width, [6] hit
        [-1, -136, 120, 7, 0, 20],                        # r1 target
        [-1, 100, 200, 8, 0, 0, 120, 32, 0, 0, 1, 1],     # r2 beam: code 32, [10] hits, [11] speed
        HUD,
    ],
]

SIZES = {
    # sheet slot 1: aT 3 (2 piece, 3/4 base), aT 14 (5..8 walk, 10..12 jump, 14/33 obstacle),
    # aT 24 (17/18 catcher, 20 drop), aT 35 (22..30 gems, 31 cursor, 32 covers)
    7168: dict([(3, (48, 16)), (4, (48, 16)), (14, (22, 16)), (33, (22, 16)), (17, (22, 16)),
                (18, (22, 16)), (31, (40, 38)), (32, (40, 38))]
               + [(n, (24, 32)) for n in (5, 6, 7, 8, 9)] + [(n, (24, 16)) for n in (10, 11, 12)]
               + [(n, (24, 24)) for n in range(22, 31)]),
    # sheet slot 2: aT 37 (0 player, 8..18 runners)
    7169: dict([(0, (22, 32))] + [(n, (24, 45)) for n in range(8, 19)]),
    # sheet slot 6: aT 21 (0 player, 1 ball)
    7173: {0: (48, 40), 1: (30, 10)},
}

TILES = []
