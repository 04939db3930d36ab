/*
 * Boots the MIDlet in a headless emulator with the built JAD file, then drives its GameHost
 * through the first pages by key presses. Because input reaches the game thread asynchronously,
 * the helpers sleep and poll between steps. The assertions check the page reached, the soft-key
 * label, the playing value and the menu cursor.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

	static GameHost waitForPage(GameHost host, int page, long millis) throws InterruptedException {
		// Polls every 20 ms until the deadline, then asserts, so a timeout fails by showing the
		// page that was reached instead.
		long end = System.currentTimeMillis() + millis;
		while (host.pageState != page && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(page, host.pageState);
		return host;
	}

	static void press(GameHost host, int keyCode) throws InterruptedException {
		host.keyPressed(keyCode);
		// Each sleep gives the game thread time to see the press, and then the release, before the
		// next step.
		Thread.sleep(200);
		host.keyReleased(keyCode);
		Thread.sleep(200);
	}

	@Test
	public void startsThroughTheMidletToTheMainMenu() throws Exception {
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "--propertiesjad",
				"target/game.jad", "GameApp" });
		GameApp app = (GameApp) MIDletBridge.getCurrentMIDlet();
		GameHost host = waitForPage(app.host, 1, 10000);
		assertEquals("YES", host.leftSoftKey);
		press(host, -6);
		waitForPage(host, 2, 30000);
		assertEquals(20, host.logic.midlet.playing);
		press(host, -6);
		waitForPage(host, 3, 2000);
		assertEquals(-1, host.logic.midlet.playing);
		assertEquals("SELECT", host.leftSoftKey);
		assertEquals(0, host.cursorIndex);
		press(host, host.getKeyCode(Canvas.DOWN));
		assertEquals(1, host.cursorIndex);
		// From index 1 the two presses go to 0 and then to 6, so UP wraps from the top to the last
		// entry.
		press(host, host.getKeyCode(Canvas.UP));
		press(host, host.getKeyCode(Canvas.UP));
		assertEquals(6, host.cursorIndex);
	}
}
