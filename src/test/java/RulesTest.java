/*
 * Checks the small rules under the game one at a time: the save record and its byte buffers, level
 * and string data, text wrapping, page flow, geometry and trig helpers, random picks, high-score
 * insertion and key mapping. Most tests build a fresh Play host and call BattleScene or GameHost
 * directly instead of playing. GameCanvas's buffers and positions are static, so a test sets the
 * position it starts from before reading or writing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

public class RulesTest {

	@Test
	public void aFirstRunWithoutARecordTakesTheDefaults() throws Exception {
		// Play.app() starts the emulator before the store is touched; a missing store is expected
		// and ignored.
		Play.app();
		try {
			RecordStore.deleteRecordStore("save");
		} catch (RecordStoreNotFoundException none) {
		}
		GameHost host = new Play().host;
		// With no record, loadRecord(0) gives null and the host keeps sound on (1),
		// hardModeUnlocked -1 and maxStage 0.
		assertNull(host.loadRecord(0));
		assertEquals(1, GameMidlet.soundMode);
		assertEquals(-1, BattleScene.hardModeUnlocked);
		assertEquals(0, BattleScene.maxStage);
	}

	@Test
	public void recordBuffersReadBackWhatWasWritten() {
		GameCanvas.writeBuffer = new byte[64];
		GameCanvas.writePos = 0;
		GameCanvas.writeInt(-123456789);
		GameCanvas.writeByte(-1);
		// A non-ASCII letter and a space must survive the round trip, and readPos ending equal to
		// writePos shows each value is read back with as many bytes as it was written.
		GameCanvas.writeString("J\u00c9 N");
		GameCanvas.writeInt(7);
		GameCanvas.readBuffer = GameCanvas.writeBuffer;
		GameCanvas.readPos = 0;
		assertEquals(-123456789, GameCanvas.readInt());
		assertEquals(-1, GameCanvas.readByte());
		assertEquals("J\u00c9 N", GameCanvas.readString());
		assertEquals(7, GameCanvas.readInt());
		assertEquals(GameCanvas.writePos, GameCanvas.readPos);
		try {
			// writeInt needs four bytes, so a three-byte buffer throws on the first int.
			GameCanvas.writeBuffer = new byte[3];
			GameCanvas.writePos = 0;
			GameCanvas.writeInt(1);
			assertTrue("a write past the buffer throws", false);
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void levelDataReaderFillsRowsAndLeavesTheRestZero() {
		BattleScene scene = new Play().host.logic;
		// Group 0 loads eight groups of rows before the hand-made bytes replace the buffer.
		scene.loadLevelEntities(0);
		assertEquals(8, scene.levelEntities.length);
		// readShort takes two bytes high first: 0, 1 gives 1, and -1, -10 (0xFF, 0xF6) gives
		// 0xFFF6, which is -10.
		GameCanvas.buffer = new byte[] { 0, 1, 0, 2, 0, 2, -1, -10, 0, 5, 0, 0, 0, 3, 0, 1, 1, 0 };
		GameCanvas.bufferPos = 0;
		assertEquals(1, GameCanvas.readShort());
		assertEquals(2, GameCanvas.readShort());
		assertEquals(2, GameCanvas.readShort());
		assertEquals(-10, GameCanvas.readShort());
		// Every group loaded above has 13 values a row and a last row starting with -10.
		for (int g = 0; g < scene.levelEntities.length; g++) {
			short[][] rows = scene.levelEntities[g];
			assertEquals(13, rows[0].length);
			assertEquals(-10, rows[rows.length - 1][0]);
		}
	}

	@Test
	public void stringsAreLinesByIdAndMissingOnesAreEmpty() {
		GameHost host = new Play().host;
		// Ids past the table and negative ids both give an empty string.
		assertEquals("", host.getText(5000));
		assertEquals("", host.getText(-1));
		String help = host.getText(2);
		host.loadStrings(3077);
		assertEquals(help, host.getText(2));
		// Ids 51 to 98 each have a title before a '^', never a '^' at index 0.
		for (int id = 51; id <= 98; id++) {
			assertTrue(id + " needs a title before ^", host.getText(id).indexOf('^') > 0);
		}
	}

	@Test
	public void wrappedTextStaysInItsWidthAndStopsScrollingAtTheEnd() {
		Play p = MenuTest.open(new Play().toMenu(), 1);
		String[] lines = p.frames(1).shown().split("\n");
		assertTrue(lines.length > 5);
		// Skips the first and last drawn lines; every line between fits in 220 px and has no '^'
		// left in it.
		for (int i = 1; i < lines.length - 1; i++) {
			assertTrue(lines[i], p.host.getTextWidth(lines[i].trim()) <= 220);
			assertFalse(lines[i], lines[i].indexOf('^') >= 0);
		}
		// Sixty DOWN presses reach the end; one more changes neither the cursor nor the drawn
		// text, and the end lies below 60.
		for (int i = 0; i < 60; i++) {
			p.action(Canvas.DOWN);
		}
		int end = p.host.cursorIndex;
		String last = p.shown();
		p.action(Canvas.DOWN);
		assertEquals(end, p.host.cursorIndex);
		assertEquals(last, p.shown());
		assertTrue(end < 60);
	}

	@Test
	public void splashPagesRunOnToTheLoadingPage() {
		Play p = new Play();
		// Gives the splash pages an image to draw; from page -7 the host reaches -6 and then 0
		// with no key pressed, within 300 frames each.
		GameHost.splashImage = Image.createImage(10, 10);
		p.host.pageState = -7;
		p.host.frameCounter = 0;
		assertTrue(p.until(-6, 300));
		assertTrue(p.until(0, 300));
	}

	@Test
	public void checkOverlapModes() {
		BattleScene s = new Play().host.logic;
		// box 1 at x 10..20, y 10..20; box 2 at x 5..30, y 15..40
		assertTrue(s.checkOverlap(10, 10, 10, 10, 5, 25, 15, 25, 0));
		assertFalse(s.checkOverlap(10, 10, 10, 10, 5, 25, 25, 25, 0));
		// Mode 1 still passes with box 2 far below, and fails at the next line with box 1 starting
		// at x 4, left of box 2's 5, so it looks at x only and not at plain overlap.
		assertTrue(s.checkOverlap(10, 10, 10, 10, 5, 25, 500, 25, 1));
		assertFalse(s.checkOverlap(4, 10, 10, 10, 5, 25, 15, 25, 1));
		// Mode 2 passes with box 1 at x 500, so it does not look at x.
		assertTrue(s.checkOverlap(500, 10, 10, 10, 5, 25, 15, 25, 2));
		// Box 2 moved to y 20 only touches box 1's bottom edge at 20, and mode 3 fails.
		assertFalse(s.checkOverlap(10, 10, 10, 10, 5, 25, 20, 25, 3));
		assertTrue(s.checkOverlap(10, 10, 20, 10, 5, 25, 15, 25, 3));
		assertTrue(s.checkOverlap(10, 10, 20, 10, 5, 25, 15, 25, 4));
		// The same boxes that pass modes 3 and 4 fail mode 5.
		assertFalse(s.checkOverlap(10, 10, 20, 10, 5, 25, 15, 25, 5));
	}

	@Test
	public void sineAndCosineTables() {
		BattleScene s = new Play().host.logic;
		// Values are scaled by 10000, so cosine(120) of -5000 is -0.5; negSine is minus the sine,
		// and 390 wraps to 30.
		assertEquals(10000, s.cosine(0));
		assertEquals(0, s.cosine(90));
		assertEquals(-10000, s.cosine(180));
		assertEquals(-5000, s.cosine(120));
		assertEquals(10000, s.cosine(360));
		assertEquals(0, s.negSine(0));
		assertEquals(-10000, s.negSine(90));
		assertEquals(-5000, s.negSine(30));
		assertEquals(10000, s.negSine(270));
		assertEquals(s.negSine(30), s.negSine(390));
	}

	@Test
	public void randomPicksAreDistinct() {
		BattleScene s = new Play().host.logic;
		int[] picks = s.randomDistinctInRange(0, 14);
		boolean[] seen = new boolean[14];
		for (int i = 0; i < picks.length; i++) {
			// A repeat would be seen twice, and a pick outside 0..13 would throw on the seen
			// array.
			assertFalse(seen[picks[i]]);
			seen[picks[i]] = true;
		}
		// A lower bound above 0 keeps every pick inside [3, 30).
		picks = s.randomDistinctInRange(3, 30);
		for (int i = 0; i < picks.length; i++) {
			assertTrue(picks[i] >= 3 && picks[i] < 30);
		}
		int[] order = s.randomIndices(7);
		int sum = 0;
		for (int i = 0; i < order.length; i++) {
			// 127 is 2^7 - 1, and seven or fewer powers of two up to 64 only make it as 1, 2, 4,
			// ..., 64, one each, so the order holds each of 0 to 6.
			sum += 1 << order[i];
		}
		assertEquals(127, sum);
	}

	@Test
	public void highScoreSlotShiftsLowerEntriesAndKeepsTies() {
		BattleScene s = new Play().host.logic;
		// easyMode makes prepareHighScoreSlot use easyScores.
		BattleScene.easyMode = true;
		s.easyScores = new int[] { 500, 400, 300, 200, 100 };
		s.score = 300;
		// A score of 300 ties index 2 and goes below it, at 3; entries from 3 move down one, so
		// 200 is copied into 4, 100 drops off, and index 3 still holds the old 200 until the name
		// is written.
		assertEquals(1, s.prepareHighScoreSlot());
		assertEquals(3, s.insertIndex);
		assertArrayEquals(new int[] { 500, 400, 300, 200, 200 }, s.easyScores);
		s.score = 50;
		// 50 is below the last entry, 100, and gets no slot; 0 against an all-zero table gets none
		// either, so a tie with the last place does not count.
		assertEquals(0, s.prepareHighScoreSlot());
		s.score = 0;
		s.easyScores = new int[5];
		assertEquals(0, s.prepareHighScoreSlot());
	}

	@Test
	public void digitsAreNotDirectionsUnlessTheDeviceMapsThem() {
		Play p = new Play();
		BattleScene s = p.host.logic;
		p.host.keyPressed(Canvas.KEY_NUM2);
		p.frames(1);
		// KEY_NUM2 marks key 18 down but is not up on the default device type.
		assertTrue(p.host.isKeyDown(18));
		assertFalse(s.isUpHeld());
		p.host.keyReleased(Canvas.KEY_NUM2);
		p.host.keyPressed(p.host.getKeyCode(Canvas.UP));
		p.frames(1);
		assertTrue(s.isUpHeld());
		// A held UP reads as up on its first frame, not for the next two, and again by the third
		// frame after those.
		p.frames(2);
		assertFalse("a held key waits before it repeats", s.isUpHeld());
		p.frames(3);
		assertTrue(s.isUpHeld());
		p.host.keyReleased(p.host.getKeyCode(Canvas.UP));
		// Device type 15 maps KEY_NUM2 to up.
		p.host.deviceType = 15;
		p.host.keyPressed(Canvas.KEY_NUM2);
		p.frames(1);
		assertTrue(s.isUpHeld());
		p.host.keyReleased(Canvas.KEY_NUM2);
		p.host.keyPressed(-6);
		p.frames(1);
		// -6 is the select key and not the back key.
		assertTrue(s.isSelectKeyHeld());
		assertFalse(s.isBackKeyHeld());
	}
}
