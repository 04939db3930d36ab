#!/usr/bin/env python3
"""Build the level data and level art into src/main/resources/res/.

Run from the project root:   python3 tools/levels.py

- Level data, resource 16384 + stage (big-endian shorts): group count, then per level slot a row
  count and per row a value count and the values (entity columns 0..12).
- Level art: a stage's sheet slot k (LevelData.frameSlots) is animation (4 + stage) * 1024 + k - 1,
  whose frame n is the one part (n, 0, 0, 0), and image set id + 3, one flat-colour frame per
  animation frame. Frame n's size is SIZES[anim id][n], or DEFAULT_SIZE.
- The play view's tileset 13312 and tile map 13313 (256 x 64 tiles, one byte a tile).
"""
import struct

import mkres

DEFAULT_SIZE = (16, 16)
FRAMES = 120  # frames in each level animation

# STAGES[stage][slot] = the entity rows of that level (lists of up to 13 ints; the rest are 0).
STAGES = {}
# SIZES[anim id] = {frame: (w, h)}
SIZES = {}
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
    mkres.frameset(13312, [(8, 8, (90, 70, 50)) for n in range(1)])
    tiles = bytearray(256 * 64)
    with open(mkres._path('13313.bin'), 'wb') as f:
        f.write(bytes(tiles))


if __name__ == '__main__':
    for stage in sorted(STAGES):
        level_data(stage, STAGES[stage])
        for slot in (1, 2, 3, 4, 5, 6):
            level_art(stage, slot)
    tile_map()
