#!/usr/bin/env python3
"""Build the level data and level art into src/main/resources/res/.

Run from the project root:   python3 tools/levels.py

- Level data, resource 16384 + stage (big-endian shorts): group count, then per level slot a row
  count and per row a value count and the values (entity columns 0..12).
- Level art: a stage's sheet slot k (LevelData.frameSlots) is animation (4 + stage) * 1024 + k - 1,
  whose frame n is the one part (n, 0, 0, 0), and image set id + 3, one flat-colour frame per
  animation frame. Frame n's size is SIZES[anim id][n], or DEFAULT_SIZE. Only the sheet slots
  that the stage's levels name in LevelData.frameSlots are written: the game loads no other.
- The play view's tileset 13312 and tile map 13313 (256 x 64 tiles, one byte a tile).
"""
import struct

import mkres

DEFAULT_SIZE = (16, 16)
FRAMES = 120  # frames in each level animation

# STAGES[stage][slot] = the entity rows of that level (lists of up to 13 ints; the rest are 0).
HUD = [-10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]  # last row of every level: the HUD grid row (no marks)
STAGES = {
    0: [
        # slot 0, aT 2 (repeated hits; sheet 4097, base 0). Fire while the shooter's 16-px span is
        # inside the target's 48-px span; 3 hits win, misses only cost time.
        [
            [-1, 104, 120, 0, 0, 0, 48, 0, 10],             # r0 target: span [5..5+6], [8] pose time
            [-1, 60, 190, 5, -1],                           # r1 = i-2: hit pose (hidden)
            [-1, 40, 190, 4, 0],                            # r2 = i-1: normal pose
            [0, 100, 190, 1, 0, 0, 16, 1, 1, 1, 0, 3, 1],   # r3 = i shooter: code 1, dir, speed, 3 hits
            [-1, 180, 190, 4, 0],                           # r4 = i+1: normal pose
            [-1, 160, 190, 5, -1],                          # r5 = i+2: hit pose (hidden)
            HUD,
        ],
        # slot 1, aT 4 (guess the direction; sheet 4099, base 6). Rows 0..3 are the candidates
        # ([0] = 2 up, 4 left, 6 right, 8 down); row 0 also takes the input flags and runs code 12.
        [
            [2, 108, 140, 6, 0, 0, 0, 12, 0, 0, 0, 0, 0],   # r0 up candidate + controller
            [4, 70, 170, 6, 0],                             # r1 left
            [6, 146, 170, 6, 0],                            # r2 right
            [8, 108, 200, 6, 0],                            # r3 down
            [0, 108, 170, 7, -1],                           # r4 question (copy of the pick)
            [6, 144, 98, 11, 0],                            # r5 marker, [0] = helper row
            [-1, 0, 0, 8, -1],                              # r6 helper (hidden)
            [-1, 100, 140, 16, -1],                         # r7 fail sprite (hidden)
            HUD,
        ],
        # slot 2, aT 40 (slot machine; sheet 4096, base 45). Reel k matches at frame 45 + k;
        # reels 1 and 2 start on 57 (as the difficulty-1 setup also sets).
        [
            [-1, 48, 150, 45, 0],                           # r0..r4 reels, 32 px apart
            [-1, 80, 150, 57, 0],
            [-1, 112, 150, 57, 0],
            [-1, 144, 150, 48, 0],
            [-1, 176, 150, 49, 0],
            [-1, 112, 110, 53, 0],                          # r5 lamp (52/53/54)
            [-1, 48, 178, 55, 0],                           # r6 cursor: [4] = reel index 0..4
            [-1, 40, 200, 50, 0],                           # r7
            [-1, 150, 200, 51, 0, 8, 0, 41, 0, 0],          # r8 code 41: [4] spin ticks, [5] stop range
            HUD,
        ],
        # slot 3, aT 41 (lift; sheet 4096, base 20). The object (row v-1) comes from the right; fire
        # lifts the player 8 px so that it is at or above object y + [5] when the object arrives.
        [
            [-1, 200, 190, 37, 0, 22, 0, 0, 0, 0, 0, 0],    # r0 object: [5] height offset (190 + 22 = 212)
            [-1, 78, 216, 33, 0, 0, 0, 31, 0, 2],           # r1 player: code 31, [9] speed
            HUD,
        ],
        # slot 4, aT 46 (penalty kick; sheet 4100, base 60).
        [
            [-1, 32, 96, 60, 0, 0, 0, 46],                  # r0 driver (must stay visible)
            [-1, 72, 184, 61, 0],                           # r1 kicker
            [-1, 36, 182, 64, -1],                          # r2 ball (hidden)
            [-1, 120, 110, 67, 0],                          # r3 aim marker 67..73 (70 = centre)
            [-1, 0, 0, 60, -1],                             # r4 spare (hidden)
            [-1, 112, 120, 74, -1],                         # r5 saved sprite (hidden)
            [-1, 112, 120, 75, -1],                         # r6 goal sprite (hidden)
            HUD,
        ],
        # slot 5, aT 1 (rise into target; sheet 4101, base 0). Shooter i = 4 with rows 1..6.
        [
            [-1, 100, 110, 0, 0, 0, 48],                    # r0 target, span 100..148
            [-1, 100, 200, 2, 0],                           # r1 = i-3 piece (shown)
            [-1, 100, 110, 3, -1],                          # r2 = i-2 (hidden)
            [-1, 100, 110, 4, -1],                          # r3 = i-1 (hidden)
            [0, 60, 200, 1, 0, 0, 16, 1, 1, 1, 4, 0, 1],    # r4 shooter: code 1, [10] rise speed
            [-1, 100, 110, 5, -1],                          # r5 = i+1 (hidden)
            [-1, 124, 110, 6, -1],                          # r6 = i+2 (hidden; its x is the threshold)
            HUD,
        ],
        # slot 6, aT 5 (catch a creature; sheet 4101, base 0). Fire when row 0 is in the catcher.
        [
            [3, 240, 150, 10, 0, 0, 16, 7, -1, 1, 0, 0, 1],  # r0 creature (judged, [12] = 1)
            [3, 340, 150, 11, 0, 0, 16, 7, -1, 1, 0, 0, 0],  # r1 creature
            [3, 440, 150, 12, 0, 0, 16, 7, -1, 1, 0, 0, 0],  # r2 creature
            [-1, 92, 180, 13, 0, 0, 40],                     # r3 catcher, span 92..132
            HUD,
        ],
        # slot 7, aT 12 (spotlight; sheet 4101, base 0). The setup gives rows 0..4 frames 34..38;
        # enclose the one with frame 38 in the 60x44 box (row 5, moved 6 px per key).
        [
            [-1, 44, 110, 34, 0],
            [-1, 104, 110, 34, 0],
            [-1, 164, 110, 34, 0],
            [-1, 74, 180, 34, 0],
            [-1, 134, 180, 34, 0],
            [-1, 92, 130, 32, 0, 0, 0, 14, 0, 0],           # r5 box: code 14
            HUD,
        ],
    ],
}
# SIZES[anim id] = {frame: (w, h)}
SIZES = {
    # stage 0 slot 1: aT 40 uses local frames 0..12 (base 45), aT 41 local 13..18 (base 20)
    4096: dict([(n, (24, 24)) for n in (0, 1, 2, 3, 4, 12)] + [(10, (24, 8)), (11, (24, 8))]
               + [(n, (40, 8)) for n in (13, 14, 15, 16)] + [(17, (48, 16)), (18, (48, 16))]),
    # stage 0 slot 2: aT 2 (target 48 wide, shooter 16)
    4097: {0: (48, 16)},
    # stage 0 slot 4: aT 4 candidates
    4099: {0: (24, 24), 1: (24, 24)},
    # stage 0 slot 5: aT 46
    4100: {0: (8, 8), 1: (24, 32), 2: (24, 32), 3: (24, 32)},
    # stage 0 slot 6: aT 1 (0..6), aT 5 (10..13), aT 12 (32..38)
    4101: dict([(0, (48, 16)), (13, (40, 16)), (32, (60, 44)), (33, (60, 44))]
               + [(n, (36, 18)) for n in range(34, 39)]),
}
# SHEET_SLOTS[stage] = the sheet slots that LevelData.frameSlots[stage] names
SHEET_SLOTS = {0: (1, 2, 4, 5, 6), 1: (1, 2, 3, 4, 6), 2: (1, 2, 3, 6), 3: (1, 2, 6), 4: (1, 2, 3, 6)}
COLOURS = [(200, 80, 80), (80, 160, 80), (80, 80, 200), (200, 160, 40), (160, 80, 160), (60, 160, 160)]


def level_data(stage, groups):
    out = struct.pack('>h', len(groups))
    for rows in groups:
        out += struct.pack('>h', len(rows))
        for row in rows:
            out += struct.pack('>h', len(row)) + struct.pack('>%dh' % len(row), *row)
    with open(mkres._path('%d.bin' % (16384 + stage)), 'wb') as f:
        f.write(out)


def level_art(stage, slot):
    anim_id = (4 + stage) * 1024 + slot - 1
    sizes = SIZES.get(anim_id, {})
    colour = COLOURS[slot % len(COLOURS)]
    mkres.frameset(anim_id + 3, [sizes.get(n, DEFAULT_SIZE) + (colour,) for n in range(FRAMES)])
    mkres.simple_anim(anim_id, FRAMES)


def tile_map():
    """Tileset 13312: 256 tiles of 8x8 in a 16 x 16 grid, tiles above 224 (solid) dark. Tile map
    13313: 256 x 64 tiles, empty but for the TILES pieces (tile x, tile y, rows of tile numbers)."""
    rgba = bytearray()
    for y in range(128):
        for x in range(128):
            t = y // 8 * 16 + x // 8 + 1
            rgba += bytes((70, 50, 40, 255) if t > 224 else (150, 190, 120, 255))
    mkres.png(mkres._path('13312.png'), 128, 128, rgba)
    tiles = bytearray(256 * 64)
    for tx, ty, rows in TILES:
        for j, row in enumerate(rows):
            for i, t in enumerate(row):
                tiles[(ty + j) * 256 + tx + i] = t
    with open(mkres._path('13313.bin'), 'wb') as f:
        f.write(bytes(tiles))


# Stages 1..4 are in tools/stageN.py: ROWS (the level slots' rows), SIZES and TILES as above.
TILES = []
for _stage in (1, 2, 3, 4):
    try:
        _module = __import__('stage%d' % _stage)
    except ImportError:
        continue
    STAGES[_stage] = _module.ROWS
    SIZES.update(_module.SIZES)
    TILES += getattr(_module, 'TILES', [])


if __name__ == '__main__':
    for stage in sorted(STAGES):
        level_data(stage, STAGES[stage])
        for slot in SHEET_SLOTS[stage]:
            level_art(stage, slot)
    tile_map()
