import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The canvas the game runs on: a frame loop that calls update() and then paintPage() once a
 * frame into an off-screen buffer, key codes, bitmap-font text, animation slots, the static
 * record buffers and the save record.
 */
public abstract class GameCanvas extends Canvas implements Runnable {
	// Key codes: 1, 2, 5, 6, 8 are the game actions, 16..25 the digits 0..9, 27 and 28 the soft keys.
	public static final int KEY_COUNT = 32;
	// A held key repeats after this many frames.
	public static final int REPEAT_DELAY = 4;

	public MIDlet midlet;
	public int deviceType;

	private Thread thread;
	private boolean running;
	private boolean paused;
	private int frameDelay = 80;
	private int tickCount;
	private Vector events = new Vector();
	private Image offscreen;

	private boolean[] latched = new boolean[KEY_COUNT];
	private boolean[] held = new boolean[KEY_COUNT];
	private int[] heldFrames = new int[KEY_COUNT];
	private boolean[] down = new boolean[KEY_COUNT];

	private String[] strings = new String[0];
	private SpriteFrame[] font;

	private Hashtable animations = new Hashtable();
	// slot -> {animId, frame, time}
	private Hashtable slots = new Hashtable();

	public static byte[] buffer;
	public static int bufferPos;
	public static byte[] readBuffer;
	public static int readPos;
	public static byte[] writeBuffer;
	public static int writePos;

	public GameCanvas(MIDlet m) {
		midlet = m;
		setFullScreenMode(true);
	}

	public abstract void update();

	public abstract void paintPage(Graphics g);

	// 0 start, 1 pause, 2 resume, 3 exit.
	public void onEvent(int code) {
		if (code == 1) {
			paused = true;
		} else if (code == 2) {
			paused = false;
		}
	}

	/** Queues an event for the game thread; the first start event also starts the loop. */
	public synchronized void postEvent(int code) {
		events.addElement(new Integer(code));
		// Only the first start event creates the loop thread; later start events are just queued.
		if (thread == null && code == 0) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			runFrame();
			// A frame that overruns frameDelay still sleeps 1 ms: with the 80 ms default, a 95 ms
			// frame gives wait -15 and sleeps 1.
			long wait = frameDelay - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 1 ? wait : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	/** One frame: pending events, then update() and paintPage() unless paused. */
	public void runFrame() {
		while (events.size() > 0) {
			int code;
			// Taken under the same lock as postEvent, so events posted from other threads during
			// this loop are not lost.
			synchronized (this) {
				code = ((Integer) events.elementAt(0)).intValue();
				events.removeElementAt(0);
			}
			onEvent(code);
		}
		// Events are handled before this check, so a resume posted while paused is still seen.
		if (paused || !running) {
			return;
		}
		update();
		if (offscreen == null) {
			// Created lazily once and never resized, at least the 240x320 view even on a smaller
			// screen.
			offscreen = Image.createImage(Math.max(getWidth(), 240), Math.max(getHeight(), 320));
		}
		Graphics g = offscreen.getGraphics();
		g.setClip(0, 0, offscreen.getWidth(), offscreen.getHeight());
		paintPage(g);
		repaint();
		// Waits until paint has copied the buffer, so the next frame does not draw into it
		// mid-copy.
		serviceRepaints();
	}

	protected void paint(Graphics g) {
		if (offscreen != null) {
			g.drawImage(offscreen, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected void hideNotify() {
		// Before the loop thread exists, visibility changes post nothing.
		if (thread != null) {
			postEvent(1);
		}
	}

	protected void showNotify() {
		if (thread != null) {
			postEvent(2);
		}
	}

	public void setFrameDelay(int ms) {
		frameDelay = ms;
	}

	public int getTickCount() {
		return tickCount;
	}

	/** Counts the frame and turns this frame's presses and held keys into isKeyDown answers. */
	public void tick() {
		tickCount++;
		// Key callbacks come on another thread; they lock the same array.
		synchronized (latched) {
			for (int i = 0; i < KEY_COUNT; i++) {
				heldFrames[i] = held[i] ? heldFrames[i] + 1 : 0;
				// A held key is down on its first tick, then again every tick from the fifth on
				// (heldFrames 5 > REPEAT_DELAY 4). A press released before the tick still counts
				// once through latched.
				down[i] = latched[i] || (held[i] && heldFrames[i] > REPEAT_DELAY);
				latched[i] = false;
			}
		}
	}

	public void requestRepaint() {
		repaint();
	}

	// Start-up loading is done in paintPage's own pages, so the base class shows nothing for it.
	public void setLoadProgress(int percent) {
	}

	public void setScreen(int screen) {
		if (screen == 3) {
			running = false;
			midlet.notifyDestroyed();
		}
	}

	public void platformRequest(String url) {
		if (url == null) {
			return;
		}
		try {
			midlet.platformRequest(url);
		} catch (Exception e) {
			System.out.println("platformRequest " + e);
		}
	}

	public int getScreenWidth() {
		return getWidth();
	}

	public int getScreenHeight() {
		return getHeight();
	}

	public int getViewWidth() {
		return 240;
	}

	public int getViewHeight() {
		return 320;
	}

	// ---- keys

	public boolean isKeyDown(int code) {
		// code must be 0..31; there is no range check.
		return down[code];
	}

	/** The game's code for a device key: digits 16..25, soft keys 27/28, game actions 1..8. */
	private int keyCode(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			// KEY_NUM0..KEY_NUM9 are consecutive, so '5' gives 16 + 5 = 21.
			return 16 + keyCode - KEY_NUM0;
		} else if (keyCode == -6) {
			return 27;
		} else if (keyCode == -7) {
			return 28;
		}
		return -1;
	}

	private int actionCode(int keyCode) {
		// On deviceType 15, digit keys give only their digit code, never a game action.
		if (deviceType == 15 && keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return -1;
		}
		int action = 0;
		try {
			// getGameAction may throw for a key code the device does not know; that key then has
			// no action.
			action = getGameAction(keyCode);
		} catch (Exception e) {
		}
		// UP, LEFT, RIGHT, DOWN and FIRE are 1, 2, 5, 6 and 8, which are the game's action codes;
		// other actions are dropped.
		return (action == UP || action == DOWN || action == LEFT || action == RIGHT || action == FIRE) ? action : -1;
	}

	protected void keyPressed(int keyCode) {
		// One device key can set both a digit code and an action code.
		setKey(keyCode(keyCode), true);
		setKey(actionCode(keyCode), true);
	}

	protected void keyReleased(int keyCode) {
		setKey(keyCode(keyCode), false);
		setKey(actionCode(keyCode), false);
	}

	private void setKey(int code, boolean pressed) {
		// -1 marks a key with no code.
		if (code < 0) {
			return;
		}
		synchronized (latched) {
			if (pressed) {
				latched[code] = true;
			}
			held[code] = pressed;
		}
	}

	// ---- text

	/** Loads string table resId, one string a line; the old table stays if it is missing. */
	public void loadStrings(int resId) {
		byte[] data = SpriteLoader.read("/res/" + resId + ".txt");
		if (data == null) {
			return;
		}
		String text;
		try {
			text = new String(data, "UTF-8");
		} catch (Exception e) {
			text = new String(data);
		}
		Vector lines = new Vector();
		int start = 0;
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || text.charAt(i) == '\n') {
				// A trailing '\r' is cut, and the loop runs one past the end so the last line is
				// kept: "a\r\nb\n" gives "a", "b" and "".
				int end = (i > start && text.charAt(i - 1) == '\r') ? i - 1 : i;
				lines.addElement(text.substring(start, end));
				start = i + 1;
			}
		}
		String[] table = new String[lines.size()];
		lines.copyInto(table);
		// The new table replaces the old one only once fully built.
		strings = table;
	}

	public String getText(int id) {
		return id >= 0 && id < strings.length ? strings[id] : "";
	}

	// Glyph i of a font is character 32 + i.
	public void setFont(SpriteFrame[] f) {
		font = f;
	}

	private SpriteFrame glyph(char c) {
		int i = c - 32;
		// Characters below 32 or past the font have no glyph; they draw nothing but advance 4
		// pixels.
		return font != null && i >= 0 && i < font.length ? font[i] : null;
	}

	public int getCharWidth(char c) {
		SpriteFrame f = glyph(c);
		return f != null ? f.width : 4;
	}

	public int getTextWidth(String s) {
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			w += getCharWidth(s.charAt(i));
		}
		return w;
	}

	public int getFontHeight() {
		// Line height is the height of glyph 0 (the space), or 16 without a font.
		return font != null && font.length > 0 ? font[0].height : 16;
	}

	public void drawText(Graphics g, String s, int x, int y, int anchor) {
		// Only the horizontal anchor bits are used; y is always the top.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= getTextWidth(s) / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= getTextWidth(s);
		}
		for (int i = 0; i < s.length(); i++) {
			SpriteFrame f = glyph(s.charAt(i));
			if (f != null) {
				f.draw(g, x, y, 0);
			}
			x += getCharWidth(s.charAt(i));
		}
	}

	// ---- animations: a frame is a list of parts (image index, dx, dy, anchor)

	public void loadAnimation(int animId) {
		Integer key = new Integer(animId);
		// Each animation is loaded once and kept.
		if (animations.get(key) != null) {
			return;
		}
		byte[] data = SpriteLoader.loadResource(animId);
		if (data == null) {
			System.out.println("no animation " + animId);
			return;
		}
		// Borrows the static buffer, so nothing else may be reading it meanwhile. Layout: frame
		// count, then per frame a part count and 4 shorts per part.
		buffer = data;
		bufferPos = 0;
		short[][] frames = new short[readShort()][];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = new short[readShort() * 4];
			for (int j = 0; j < frames[i].length; j++) {
				frames[i][j] = readShort();
			}
		}
		buffer = null;
		animations.put(key, frames);
	}

	public int getFrameCount(int animId) {
		short[][] frames = (short[][]) animations.get(new Integer(animId));
		return frames == null ? 0 : frames.length;
	}

	private short[] frameParts(int animId, int frame) {
		short[][] frames = (short[][]) animations.get(new Integer(animId));
		if (frames == null || frame < 0 || frame >= frames.length) {
			return null;
		}
		return frames[frame];
	}

	/** Binds a slot to a frame of an animation. */
	public void setFrame(int slot, int animId, int frame) {
		// Rebinding a slot resets its time to 0.
		slots.put(new Integer(slot), new int[] { animId, frame, 0 });
	}

	public void setAnimationTime(int slot, int time) {
		int[] s = (int[]) slots.get(new Integer(slot));
		if (s != null) {
			s[2] = time;
		}
	}

	/** Copies the parts of the slot's frame into out, 4 shorts a part, as far as out reaches. */
	public void getFrameParts(short[] out, int slot, int offset) {
		int[] s = (int[]) slots.get(new Integer(slot));
		short[] parts = s == null ? null : frameParts(s[0], s[1]);
		if (parts == null) {
			return;
		}
		for (int i = 0; i < parts.length && offset + i < out.length; i++) {
			out[offset + i] = parts[i];
		}
	}

	/** Draws the frame bound to slot. */
	public void drawFrame(Graphics g, SpriteFrame[] imgs, int slot, int x, int y, int flags) {
		int[] s = (int[]) slots.get(new Integer(slot));
		if (s != null) {
			drawFrame(g, imgs, s[0], s[1], x, y, flags);
		}
	}

	/** Draws one frame of an animation; flags 2 mirrors it about x. */
	public void drawFrame(Graphics g, SpriteFrame[] imgs, int animId, int frame, int x, int y, int flags) {
		short[] parts = frameParts(animId, frame);
		if (imgs == null || parts == null) {
			return;
		}
		// A trailing incomplete part is skipped.
		for (int i = 0; i + 3 < parts.length; i += 4) {
			int index = parts[i];
			if (index < 0 || index >= imgs.length || imgs[index] == null) {
				continue;
			}
			SpriteFrame f = imgs[index];
			int px = x + parts[i + 1];
			int py = y + parts[i + 2];
			// Part anchor 2 puts dx at the part's right edge, 1 puts dy at its bottom; others are
			// top-left.
			if (parts[i + 3] == 2) {
				px -= f.width;
			} else if (parts[i + 3] == 1) {
				py -= f.height;
			}
			if (flags == 2) {
				// Mirrors about x: with x 100, a part at 110 of width 20 moves to 70, spanning
				// 70..90.
				px = 2 * x - px - f.width;
			}
			f.draw(g, px, py, flags == 2 ? 2 : 0);
		}
	}

	// ---- record buffers, big-endian; strings are a length and UTF-8 bytes

	public static short readShort() {
		// Sign-extended: bytes FF FF read as -1.
		short v = (short) (((buffer[bufferPos] & 0xff) << 8) | (buffer[bufferPos + 1] & 0xff));
		bufferPos += 2;
		return v;
	}

	public static int readInt() {
		int v = 0;
		for (int i = 0; i < 4; i++) {
			// Big-endian, the order writeInt uses: 00 00 01 02 reads as 258.
			v = (v << 8) | (readBuffer[readPos++] & 0xff);
		}
		return v;
	}

	public static byte readByte() {
		return readBuffer[readPos++];
	}

	public static String readString() {
		// The length is unsigned, up to 65535 bytes, and counts UTF-8 bytes, not characters.
		int length = ((readBuffer[readPos] & 0xff) << 8) | (readBuffer[readPos + 1] & 0xff);
		readPos += 2;
		String s;
		try {
			s = new String(readBuffer, readPos, length, "UTF-8");
		} catch (Exception e) {
			s = new String(readBuffer, readPos, length);
		}
		readPos += length;
		return s;
	}

	public static void writeInt(int v) {
		for (int i = 3; i >= 0; i--) {
			writeBuffer[writePos++] = (byte) (v >> (i * 8));
		}
	}

	public static void writeByte(int v) {
		writeBuffer[writePos++] = (byte) v;
	}

	public static void writeString(String s) {
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (Exception e) {
			bytes = s.getBytes();
		}
		// writeBuffer needs room for 2 + the UTF-8 byte count.
		writeBuffer[writePos++] = (byte) (bytes.length >> 8);
		writeBuffer[writePos++] = (byte) bytes.length;
		System.arraycopy(bytes, 0, writeBuffer, writePos, bytes.length);
		writePos += bytes.length;
	}

	// ---- the save record: record index i is record id i + 1 of the store "save"

	public byte[] loadRecord(int index) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("save", true);
			// Record ids start at 1; a missing record or any store error gives null.
			return store.getNumRecords() > index ? store.getRecord(index + 1) : null;
		} catch (Exception e) {
			return null;
		} finally {
			// The store is closed on every path.
			close(store);
		}
	}

	public void saveRecord(int index, byte[] data) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("save", true);
			// Pads with empty records so that id index + 1 exists before setRecord.
			while (store.getNumRecords() <= index) {
				store.addRecord(new byte[0], 0, 0);
			}
			store.setRecord(index + 1, data, 0, data.length);
		} catch (Exception e) {
			System.out.println("saveRecord " + e);
		} finally {
			close(store);
		}
	}

	private static void close(RecordStore store) {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}
}
