#!/usr/bin/env python3
"""Build the game's data files into src/main/resources/res/.

Run from the project root:   python3 tools/mkres.py

Uses the Python 3 standard library only.

Fonts: glyph bitmaps come from GNU Unifont. Install it first
(Debian/Ubuntu: `apt-get install -y unifont`); the script reads
/usr/share/unifont/unifont.hex.gz or /usr/share/unifont/unifont.hex
(lines "XXXX:hex", 8x16 glyphs = 32 hex digits). If neither file is
found, the font files are skipped and any existing ones are kept.

File formats (all integers big-endian):
  <id>.png  image (RGBA PNG)
  <id>.fs   frame set: u16 count, count x (s16 x, s16 y, s16 w, s16 h)
            = each frame's region in <id>.png
  <id>.bin  animation: s16 frameCount; per frame: s16 partCount, then
            partCount x (s16 imageIndex, s16 dx, s16 dy, s16 anchor)
  <id>.txt  string table: UTF-8, one string per line, line n = text id n

Another script may `import mkres` and call the functions below; nothing
is written unless this file is run as a script.
"""
import os
import struct
import zlib

OUT = os.path.join('src', 'main', 'resources', 'res')
UNIFONT = ['/usr/share/unifont/unifont.hex.gz', '/usr/share/unifont/unifont.hex']


def _path(name, out=None):
    d = out or OUT
    os.makedirs(d, exist_ok=True)
    return os.path.join(d, str(name))


# ---------------------------------------------------------------- PNG

def _chunk(kind, data):
    c = kind + data
    return struct.pack('>I', len(data)) + c + struct.pack('>I', zlib.crc32(c) & 0xffffffff)


def png(path, w, h, rgba):
    """Write an RGBA (colour type 6, 8 bit) PNG; rgba = w*h*4 bytes."""
    rgba = bytes(rgba)
    assert len(rgba) == w * h * 4
    raw = bytearray()
    for y in range(h):
        raw.append(0)  # filter: none
        raw += rgba[y * w * 4:(y + 1) * w * 4]
    data = (b'\x89PNG\r\n\x1a\n'
            + _chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + _chunk(b'IDAT', zlib.compress(bytes(raw), 9))
            + _chunk(b'IEND', b''))
    with open(path, 'wb') as f:
        f.write(data)


def flat_rgba(w, h, rgb, alpha=255):
    """Pixels of a w x h box in one colour."""
    return bytes((rgb[0], rgb[1], rgb[2], alpha)) * (w * h)


def flat_png(path, w, h, rgb):
    """Write a one-colour opaque PNG."""
    png(path, w, h, flat_rgba(w, h, rgb))


def image(id, w, h, rgb, out=None):
    """Write <id>.png as a flat-colour image."""
    flat_png(_path('%s.png' % id, out), w, h, rgb)


# ---------------------------------------------------------- frame sets

def sheet(id, frames, out=None):
    """Pack frames side by side into <id>.png and write <id>.fs.

    frames: list of (w, h, rgba_bytes). Returns the list of regions."""
    sw = sum(f[0] for f in frames)
    sh = max(f[1] for f in frames)
    buf = bytearray(sw * sh * 4)  # transparent
    regions = []
    x = 0
    for w, h, px in frames:
        for y in range(h):
            buf[(y * sw + x) * 4:(y * sw + x + w) * 4] = px[y * w * 4:(y + 1) * w * 4]
        regions.append((x, 0, w, h))
        x += w
    png(_path('%s.png' % id, out), max(sw, 1), sh, buf)
    with open(_path('%s.fs' % id, out), 'wb') as f:
        f.write(struct.pack('>H', len(regions)))
        for r in regions:
            f.write(struct.pack('>hhhh', *r))
    return regions


def frameset(id, frames, out=None):
    """Frame set of flat-colour frames: frames = [(w, h, rgb), ...]."""
    return sheet(id, [(w, h, flat_rgba(w, h, c)) for w, h, c in frames], out)


# ---------------------------------------------------------- animations

def anim(id, frames, out=None):
    """Write <id>.bin; frames = [[(imageIndex, dx, dy, anchor), ...], ...]."""
    b = bytearray(struct.pack('>h', len(frames)))
    for parts in frames:
        b += struct.pack('>h', len(parts))
        for p in parts:
            b += struct.pack('>hhhh', *p)
    with open(_path('%s.bin' % id, out), 'wb') as f:
        f.write(b)


def simple_anim(id, count, modulo=None, out=None):
    """Animation whose frame k is one part (k % modulo, 0, 0, 0)."""
    m = modulo or count
    anim(id, [[(k % m, 0, 0, 0)] for k in range(count)], out)


# ------------------------------------------------------- string tables

def strings(id, lines, out=None):
    """Write <id>.txt; lines[n] is text id n (no newlines inside)."""
    for s in lines:
        assert '\n' not in s and '\r' not in s
    with open(_path('%s.txt' % id, out), 'w', encoding='utf-8', newline='\n') as f:
        f.write('\n'.join(lines) + '\n')


# --------------------------------------------------------------- fonts

def load_unifont(first=32, last=126, paths=None):
    """Return {code: [16 row bytes]} for 8x16 glyphs, or None if missing."""
    for p in paths or UNIFONT:
        if os.path.exists(p):
            with open(p, 'rb') as f:
                data = f.read()
            if p.endswith('.gz'):
                data = zlib.decompress(data, 16 + zlib.MAX_WBITS)
            glyphs = {}
            for line in data.decode('ascii', 'replace').splitlines():
                if ':' not in line:
                    continue
                code, hx = line.strip().split(':', 1)
                c = int(code, 16)
                if first <= c <= last and len(hx) == 32:
                    glyphs[c] = [int(hx[i:i + 2], 16) for i in range(0, 32, 2)]
            return glyphs
    return None


def glyph_layout(glyphs, first=32, last=126, space=4):
    """Common row range and per-glyph (left column, advance).

    Advance = used columns + 1 px spacing; blank glyphs get `space`."""
    used = [i for c in range(first, last + 1) for i, r in enumerate(glyphs.get(c, [0] * 16)) if r]
    top, bottom = min(used), max(used)
    cols = []
    for c in range(first, last + 1):
        m = 0
        for r in glyphs.get(c, [0] * 16):
            m |= r
        if not m:
            cols.append((0, space))
            continue
        xs = [x for x in range(8) if m & (0x80 >> x)]
        cols.append((xs[0], xs[-1] - xs[0] + 2))
    return top, bottom, cols


def font(id, rgb, glyphs, first=32, last=126, space=4, out=None):
    """Write a font frame set: frame i = chr(first + i) in colour rgb."""
    top, bottom, cols = glyph_layout(glyphs, first, last, space)
    h = bottom - top + 1
    on = bytes((rgb[0], rgb[1], rgb[2], 255))
    off = b'\0\0\0\0'
    frames = []
    for i, c in enumerate(range(first, last + 1)):
        left, w = cols[i]
        rows = glyphs.get(c, [0] * 16)[top:bottom + 1]
        px = bytearray()
        for r in rows:
            for x in range(w):
                cx = left + x
                px += on if cx < 8 and r & (0x80 >> cx) else off
        frames.append((w, h, bytes(px)))
    sheet(id, frames, out)
    return h, [w for _, w in cols]


# ---------------------------------------------------------------- data

FONTS = [(11264, (0, 0, 0)),        # normal
         (11265, (200, 80, 0)),     # small: read on the light pages and the black small-screen page
         (11266, (200, 0, 0)),      # highlight
         (11268, (255, 255, 255))]  # plain, drawn on black

GAMES = [  # by action type 0..46
    ('DROP IT', 'Fire over the target.'),
    ('RISE UP', 'Fire under the target.'),
    ('TRIPLE HIT', 'Fire over the target.'),
    ('STACK IT', 'Steer, drop on the pile.'),
    ('WHICH WAY?', 'Press where it points.'),
    ('CATCH IT', 'Fire when it is inside.'),
    ('SWING AND THROW', 'Fire to let go.'),
    ('ORBIT STRIKE', 'Strike the right hole.'),
    ('BLOCK THE THROW', 'Press the throw side.'),
    ('PICK A SIDE', 'Open the ball side.'),
    ('JUMP THE GAPS', 'Fire to jump.'),
    ('CRANE', 'Fire over the prize.'),
    ('SPOTLIGHT', 'Light the marked one.'),
    ('DROP IN THE SLOT', 'Fire over the slot.'),
    ('HURDLES', 'Fire to jump.'),
    ('DROP ON THE BAR', 'Fire over the zone.'),
    ('ZAPPER', 'Zap every target.'),
    ('PASSER', 'Fire at the right time.'),
    ('GRAB ONE', 'Fire when it passes.'),
    ('COUNT THEM', 'Count what goes by.'),
    ('PATH AND RELEASE', 'Fire at the path end.'),
    ('CATCH THE BOUNCER', 'Move under the ball.'),
    ('BOUNCE THE SHOT', 'Hit it in the middle.'),
    ('PUMP IT UP', 'Tap fire to lift it.'),
    ('CATCH THE FALLS', 'Move under them.'),
    ('COUNT THE FLASHES', 'Press once a flash.'),
    ('FIVE SWINGS', 'Tap fire five times.'),
    ('MATCH THE SHAPE', 'Fire on the match.'),
    ('BEAM GALLERY', 'Fire on the targets.'),
    ('CATCH THE BALL', 'Fire when it comes.'),
    ('AIM THE RAY', 'Aim, then fire.'),
    ('FLY THROUGH', 'Up and down to pass.'),
    ('ROPE THROW', 'Fire to let go.'),
    ('SNEAK AND PUSH', 'Push while unseen.'),
    ('HIT THE BOBBER', 'Fire when it is up.'),
    ('GEM SHUFFLE', 'Find the gem.'),
    ('FOLLOW AND HOLD', 'Stay with it.'),
    ('CATCH RUNNERS', 'Grab each runner.'),
    ('CATCH THE DROP', 'Fire when it lands.'),
    ('CLIMB', 'Left, right, climb up!'),
    ('SLOT MACHINE', 'Spin the wrong reels.'),
    ('LIFT', 'Fire as it comes.'),
    ('FALLING NUMBER', 'Catch the right one.'),
    ('CHASE', 'Get away from them.'),
    ('MAZE', 'Collect every item.'),
    ('FIND THE PAIR', 'Pick the matching one.'),
    ('PENALTY KICK', 'Aim, then power.'),
]


def text_table():
    t = [''] * 140
    t[0] = 'MENU'
    t[1] = 'PLAY'
    t[2] = 'HELP'
    t[3] = 'OPTIONS'
    t[4] = 'HIGH SCORES'
    t[5] = 'ABOUT'
    t[6] = 'INFO'
    t[7] = 'PAUSED'
    t[8] = 'SELECT STAGE'
    for i in range(5):
        t[9 + i] = 'STAGE %d' % (i + 1)
    t[14] = ('A COLLECTION OF QUICK MINI-GAMES.^EACH ONE LASTS ONLY A FEW '
             'SECONDS, SO STAY SHARP!^CLEAR A STAGE TO OPEN THE NEXT ONE.')
    t[15] = ('EACH STAGE IS A RUN OF SHORT MINI-GAMES. BEFORE EACH ONE A '
             'TITLE AND A SHORT HINT TELL YOU WHAT TO DO. READ THEM FAST, '
             'BECAUSE THE GAME STARTS A MOMENT LATER.'
             '^USE THE ARROW KEYS TO MOVE AND THE CENTRE KEY TO ACT: '
             'JUMP, SHOOT, GRAB OR STOP. A FEW GAMES USE THE NUMBER KEYS. SOME GAMES NEED '
             'ONLY ONE KEY, OTHERS NEED QUICK MOVES.'
             '^WIN A MINI-GAME TO SCORE POINTS. THE FASTER YOU FINISH, THE '
             'MORE POINTS YOU GET. FAIL AND YOU LOSE ONE OF YOUR LIVES. '
             'LOSE ALL YOUR LIVES AND THE RUN IS OVER.'
             '^THE GAMES GET FASTER AS YOU GO ON. CLEAR ALL THE GAMES OF A '
             'STAGE TO OPEN THE NEXT STAGE. CLEAR EVERY STAGE TO OPEN HARD '
             'MODE.'
             '^PRESS THE RIGHT SOFT KEY DURING A GAME TO PAUSE. FROM THE PAUSE '
             'MENU YOU CAN TURN THE MUSIC ON OR OFF, READ THIS HELP AGAIN '
             'OR QUIT TO THE MAIN MENU.'
             '^YOUR BEST SCORES ARE KEPT ON THE PHONE. TRY TO BEAT THEM!')
    t[16] = ('VERSION #^A SET OF QUICK MINI-GAMES FOR YOUR PHONE.^'
             'THANKS FOR PLAYING!')
    t[17] = 'SELECT'
    t[18] = 'BACK'
    t[19] = 'YES'
    t[20] = 'NO'
    t[21] = 'CONTINUE'
    t[22] = 'OK'
    t[23] = 'CANCEL'
    t[24] = 'OK'
    t[25] = 'BACK'
    t[26] = 'NEXT'
    t[27] = 'SKIP'
    t[28] = 'EXIT THE GAME?'
    t[29] = 'PLAY WITH SOUND?'
    t[30] = 'OFF'
    t[31] = 'ON'
    t[32] = 'SOUND'
    t[33] = 'MUSIC'
    t[36] = 'MUSIC'
    t[38] = 'LOADING...'
    t[39] = 'PLEASE WAIT'
    t[40] = 'SCORE'
    t[41] = 'LEVEL'
    t[42] = 'GAME OVER - TRY AGAIN?'
    t[43] = 'TIME'
    t[44] = 'BEST'
    t[45] = 'LIVES'
    t[46] = 'NEW HIGH SCORE!'
    t[47] = 'WELL DONE!'
    t[48] = 'TOO BAD!'
    t[49] = 'ENTER YOUR NAME'
    t[51] = 'READY^GET READY!'
    for n, (title, how) in enumerate(GAMES):
        t[52 + n] = title + '^' + how
    t[99] = 'HELP'
    t[100] = 'HOW TO PLAY'
    t[101] = 'CONTROLS'
    t[102] = 'SCORING'
    t[103] = 'NEW STAGE:'
    t[104] = 'RESET HIGH SCORES?'
    t[105] = 'QUIT TO MAIN MENU?'
    t[106] = 'EASY'
    t[107] = 'HARD'
    t[108] = ('CONGRATULATIONS!^YOU HAVE CLEARED EVERY STAGE.^'
              'HARD MODE IS NOW OPEN. CAN YOU BEAT IT?')
    t[109] = ('HARD MODE:^ALL FIVE STAGES IN ONE RUN. '
              'ONE MISTAKE ENDS THE RUN, SO BE CAREFUL!')
    t[110] = 'ENGLISH'
    t[111] = 'FRANCAIS'
    t[112] = 'DEUTSCH'
    t[113] = 'ESPANOL'
    t[114] = 'ITALIANO'
    t[117] = 'SECOND SET'
    t[119] = 'LAST LEVEL'
    t[120] = ' CLEARED'
    t[121] = 'MUSIC'
    t[124] = 'RESUME'
    t[125] = 'MUSIC'
    t[126] = 'HELP'
    t[127] = 'QUIT'
    t[128] = 'PLAY'
    t[129] = 'HELP'
    t[130] = 'OPTIONS'
    t[131] = 'HIGH SCORES'
    t[132] = 'MORE GAMES'
    t[133] = 'BUY FULL GAME'
    t[134] = 'EXIT'
    t[135] = 'MUSIC'
    t[136] = 'RESET SCORES'
    t[137] = 'ABOUT'
    t[138] = 'INFO'
    t[139] = 'SCREEN TOO SMALL'
    return t


def window_frame(w, h, rgb, win):
    """w x h opaque frame with a transparent window (x0, y0, x1, y1 incl.)."""
    x0, y0, x1, y1 = win
    px = bytearray()
    solid = bytes((rgb[0], rgb[1], rgb[2], 255))
    hud = bytes((max(rgb[0] - 40, 0), max(rgb[1] - 40, 0), max(rgb[2] - 40, 0), 255))
    for y in range(h):
        for x in range(w):
            if x0 <= x <= x1 and y0 <= y <= y1:
                px += b'\0\0\0\0'
            elif y >= h - 24:
                px += hud  # HUD strip at the bottom
            else:
                px += solid
    return bytes(px)


def palette(n, base):
    """n distinct muted colours around an (r, g, b) base."""
    out = []
    for k in range(n):
        out.append(((base[0] + 37 * k) % 160 + 60,
                    (base[1] + 53 * k) % 160 + 60,
                    (base[2] + 71 * k) % 160 + 60))
    return out


def silent_wav(id, out=None):
    """Half a second of silence: 8 kHz, 8 bit, mono PCM."""
    data = bytes([128]) * 4000
    fmt = struct.pack('<HHIIHH', 1, 1, 8000, 8000, 1, 8)
    body = b'WAVE' + b'fmt ' + struct.pack('<I', len(fmt)) + fmt + b'data' + struct.pack('<I', len(data)) + data
    with open(_path('%d.wav' % id, out), 'wb') as f:
        f.write(b'RIFF' + struct.pack('<I', len(body)) + body)


def build(out=None):
    written = []

    # Music: track n is resource 15360 + n (stage tracks 2..6, the menu track 20).
    for id in (15362, 15363, 15364, 15365, 15366, 15380):
        silent_wav(id, out)
        written.append('%d.wav' % id)

    glyphs = load_unifont()
    if glyphs:
        for id, rgb in FONTS:
            h, adv = font(id, rgb, glyphs, out=out)
            written += ['%d.png' % id, '%d.fs' % id]
        print('fonts: height %d, advance %d..%d' % (h, min(adv), max(adv)))
    else:
        print('unifont not found: fonts skipped (existing files kept)')

    strings(3072, text_table(), out)
    written.append('3072.txt')

    images = [(14336, 160, 120, (120, 140, 170)),   # splash
              (14337, 240, 320, (200, 220, 240)),   # menu background
              (14338, 100, 120, (170, 190, 150)),
              (14339, 180, 50, (220, 200, 150)),    # logo
              (14340, 30, 80, (150, 120, 110)),
              (9222, 160, 120, (160, 150, 190)),    # sound prompt
              (10242, 176, 128, (210, 230, 200)),
              (9218, 18, 9, (90, 90, 90)),          # arrows
              (9219, 12, 12, (110, 100, 80)),       # arrows
              (12288, 30, 33, (140, 170, 160)),     # HUD grid beside the bar
              (12289, 10, 11, (180, 150, 160))]     # one mark of that grid
    for id, w, h, rgb in images:
        image(id, w, h, rgb, out)
        written.append('%d.png' % id)

    frameset(10241, [(128, 32, c) for c in
                     [(190, 170, 130), (130, 170, 190), (170, 130, 190)]], out)
    sheet(9217, [(240, 320, window_frame(240, 320, (100, 110, 130),
                                         (32, 96, 207, 223)))], out)
    frameset(1025, [(8, 8, c) for c in palette(40, (10, 50, 90))], out)
    frameset(2051, [(16, 16, c) for c in palette(40, (80, 20, 40))], out)
    frameset(2052, [(16, 16, c) for c in palette(40, (30, 90, 10))], out)
    frameset(2053, [(16, 16, c) for c in palette(40, (50, 10, 100))], out)
    for id in (10241, 9217, 1025, 2051, 2052, 2053):
        written += ['%d.png' % id, '%d.fs' % id]

    simple_anim(1024, 40, out=out)
    anim(9216, [[(0, 0, 0, 0)]], out)
    simple_anim(10240, 3, out=out)
    simple_anim(2048, 23, 40, out)
    simple_anim(2049, 17, 40, out)
    simple_anim(2050, 25, 40, out)
    written += ['%d.bin' % id for id in (1024, 9216, 10240, 2048, 2049, 2050)]
    return written


if __name__ == '__main__':
    for name in build():
        print(os.path.join(OUT, name))
