"""Stage 2's levels: the entity rows of each slot (imported by tools/levels.py).

Slot order follows LevelData.actionTable[2] = {9, 11, 13, 33, 7, 15, 17, 18, 10}. Sheet slot 1
(animation 6144) serves aT 9, 10 (base 0) and aT 13 (base 6); sheet slot 3 (6146) aT 11 (base 0);
sheet slot 2 (6145) aT 33 (base 24); sheet slot 6 (6149) aT 7, 15, 17, 18 (base 0).
"""

HUD = [-10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]
HIDDEN = [-1, 0, 0, 3, -1]  # spare row that only has to exist


def _orbit(angle):
    """Screen point of aT 7's orbit at 0 / 90 / 180 / 270 degrees (ellipse round (100, 145))."""
    return {0: (100, 171), 90: (57, 145), 180: (100, 119), 270: (143, 145)}[angle]


ROWS = [
    # slot 0, aT 9 (pick the side; sheet 6144, base 0). After 21 ticks and [6] = 30..70 more the
    # ball turns to the left (throwSide 1) or right (2) blocker; in the 12 ticks that follow,
    # remove that blocker (left / right). A kept blocker on the ball's side loses.
    [
        [1, 100, 110, 0, 0, 1, 0, 13],                    # r0 thrower: code 13, [0] = left blocker
        [-1, 40, 160, 6, 1],                              # r1 left blocker (= slotIds[9])
        [-1, 150, 160, 3, 1],                             # r2 right blocker
        [-1, 25, 155, 8, -1],                             # r3 left landing (hidden)
        [-1, 152, 155, 9, -1],                            # r4 right landing (hidden)
        HIDDEN,                                           # r5
        [-1, 0, 192, 4, -1],                              # r6 = ball slot 6 (drawn by hand)
        [-1, 0, 192, 5, -1],                              # r7 = ball slot 7 (drawn by hand)
        HUD,
    ],
    # slot 1, aT 11 (crane; sheet 6146, base 0). Fire when the prize's core (x + 12, 16 px) is
    # strictly inside the claw's 40 px; the claw falls, centres on the prize (the row with a frame
    # above 43, which it carries) and rises with it to y 66. A miss blinks for 20 ticks and loses.
    [
        [1, 110, 190, 44, 0, 12, 16],                     # r0 prize: [0] = claw row
        [0, 40, 66, 0, 0, 0, 40, 1, 1, 1, 4, 0, 0],       # r1 claw: code 1, [10] drop speed, [12] 0
        HUD,
    ],
    # slot 2, aT 13 (drop into the slot; sheet 6144, base 6). The patroller (row 0 = slotIds[13])
    # bounces between x 40 and 150; fire when x + 40 is over the slot (r1.x + 3 .. r1.x + 22).
    # Five drops over it win; misses only cost time.
    [
        [2, 40, 110, 6, 40, 150, 1, 17, 2],               # r0 patroller: [4]/[5] bounds, [6] dir, [8] speed
        [-1, 120, 190, 7, 0],                             # r1 slot
        [-1, 131, 80, 27, 0],                             # r2 hand (27 / 28)
        HUD,
    ],
    # slot 3, aT 33 (push while unseen; sheet 6145, base 24). Left pushes the partner 2 px (8
    # pushes, then a ninth press wins); right pulls it back. The guard looks (frame 35) at random;
    # if the partner is pushed more than 3 while it looks, the level is lost.
    [
        [1, 150, 110, 33, 0, 0, 0, 44],                   # r0 guard (= slotIds[33]): code 44, [0] = partner
        [-1, 120, 180, 36, 0, 0],                         # r1 partner: [5] push count
        HUD,
    ],
    # slot 4, aT 7 (follow the ball; sheet 6149, base 0). The ball (r4) drops into a random cup;
    # the four cups (code 8, [0] = id) then circle 27/36/45/54 steps of 20 degrees and stop at the
    # four points. Press the direction (2 top, 8 bottom, 4 left, 6 right) of the cup holding it.
    [
        [0, _orbit(0)[0], _orbit(0)[1], 0, 0, 0, -5, 8],          # r0 cup 0 (drives the end timer)
        [1, _orbit(90)[0], _orbit(90)[1], 0, 0, 90, -5, 8],       # r1 cup 1
        [2, _orbit(180)[0], _orbit(180)[1], 0, 0, 180, -5, 8],    # r2 cup 2
        [3, _orbit(270)[0], _orbit(270)[1], 0, 0, 270, -5, 8],    # r3 cup 3
        [-1, 0, 0, 1, -1],                                # r4 ball (hidden until it drops)
        [-1, 0, 0, 2, -1],                                # r5 strike marker
        [-1, 0, 0, 3, -1],                                # r6 hit effect
        [-1, 0, 0, 3, -1],                                # r7 hit effect
        HUD,
    ],
    # slot 5, aT 15 (drop on the bar; sheet 6149, base 0). Three 104-px bars scroll right; drop
    # (fire) once on each bar so that the item's span (x + 2, 8 px) is inside the bar's left 65
    # px. Five such drops win; a drop off the zone, a second drop on one bar or a bar let by
    # loses.
    [
        [1, 150, 110, 0, 1, 0, 0, 16],                    # r0 dropper (frame 0, [0] = item)
        [0, 150, 140, 1, -1, 2, 8, 16],                   # r1 dropped item (frame 1, hidden)
        HUD,
    ],
    # slot 6, aT 17 (time the passer; sheet 6149, base 0). After 20 frames the passer (r1) crosses
    # from a random side; fire while it is inside the target of its direction (r6 moving right,
    # r5 moving left), which is also its landing zone. A miss shows the target's [8] row and ends
    # the try when the passer lands; three tries.
    [
        [0, 0, 0, 41, -1, -5],                            # r0 [5] = -5 starts a pass
        [-1, -10, 150, 38, 0, 0, 10, 19, 0, 2],           # r1 passer: code 19, [9] speed
        [0, 0, 0, 41, -1],                                # r2
        [0, 60, 150, 42, -1],                             # r3 left miss sprite
        [0, 160, 150, 42, -1],                            # r4 right miss sprite
        [0, 70, 150, 43, -1, 0, 40, 0, 3],                # r5 left target, [8] = miss row
        [0, 130, 150, 43, -1, 0, 40, 0, 4],               # r6 right target
        [0, 70, 180, 44, 0],                              # r7 shown (hidden on a try's end)
        [0, 130, 180, 44, 0],                             # r8 shown
        HUD,
    ],
    # slot 7, aT 18 (grab a passer; sheet 6149, base 0). After 17 frames three creatures come
    # from the right; fire when the player's span (x + 4, 8 px) is inside r1's 24 px. One shot.
    [
        [-1, 85, 190, 22, 0, 4, 8, 0, 0, 0, 0, 0],        # r0 player
        [0, 240, 190, 50, 0, 0, 24, 7, -1, 2, 0, 0, 1],   # r1 creature (judged)
        [0, 240, 190, 51, 0, 0, 24, 7, -1, 2],            # r2 creature
        [0, 240, 190, 52, 0, 0, 24, 7, -1, 2],            # r3 creature
        HUD,
    ],
    # slot 8, aT 10 (runner; sheet 6144, base 0). The camera page (0, 256) is copied three times
    # to the right; the runner's probe (x + 8, y + 16) meets the obstacle at tile (20, 45) and its
    # copies. Fire to jump (7 frames); the camera passing 768 wins, an obstacle touched loses.
    [
        [-1, 60, 190, 17, 0, 8, 16, 6, 0, 5, 0, 0],       # r0 runner: code 6, [9] speed
        HUD,
    ],
]

# SIZES[anim id] = {local frame: (w, h)}
SIZES = {
    # aT 11: claw 0/1, prize 44
    6146: {0: (32, 40), 1: (32, 40), 44: (40, 16)},
    # aT 18 creatures
    6149: {50: (24, 16), 51: (24, 16), 52: (24, 16)},
}

# aT 10's page (tiles from (0, 32)): solid ground on row 46, one obstacle on row 45 (x 160 px).
TILES = [
    (0, 46, [[240] * 32]),
    (20, 44, [[241], [241]]),
]
