import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

/**
 * Test helper: a GameHost of the running MIDlet's context whose frames the test steps itself, one
 * frame at a time, as GameCanvas's loop does.
 */
public class Play {
	static HostMidlet app;
	public final GameHost host;
	final Image screen;
	// The text drawn in the last frame, a line a call.
	final StringBuffer drawn = new StringBuffer();

	/**
	 * One emulator per JVM; the first caller starts it at 240 x 320.
	 */
	static synchronized HostMidlet app() {
		return app != null ? app : start(320);
	}

	/** Starts the host with a 240 x height screen. */
	static HostMidlet start(int height) {
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240",
				"" + height, "--propertiesjad", "target/game.jad", "HostMidlet" });
		app = (HostMidlet) MIDletBridge.getCurrentMIDlet();
		return app;
	}

	public Play() {
		// Records every drawText string so tests can read what the frame showed.
		host = new GameHost(app()) {
			public void drawText(Graphics g, String s, int x, int y, int anchor) {
				drawn.append(s).append('\n');
				super.drawText(g, s, x, y, anchor);
			}
		};
		screen = Image.createImage(240, 320);
		host.onEvent(0);
	}

	public Play frames(int n) {
		for (int i = 0; i < n; i++) {
			// Cleared each frame, so shown() holds only the last frame's text.
			drawn.setLength(0);
			host.update();
			host.paintPage(screen.getGraphics());
		}
		return this;
	}

	public String shown() {
		return drawn.toString();
	}

	/** Presses and releases a device key over one frame each. */
	public Play press(int keyCode) {
		host.keyPressed(keyCode);
		frames(1);
		host.keyReleased(keyCode);
		return frames(1);
	}

	/**
	 * The key stays down for n frames, so held-key repeat can happen.
	 */
	public Play hold(int keyCode, int n) {
		host.keyPressed(keyCode);
		frames(n);
		host.keyReleased(keyCode);
		return frames(1);
	}

	public Play left() {
		return press(-6);
	}

	public Play right() {
		return press(-7);
	}

	public Play action(int gameAction) {
		return press(host.getKeyCode(gameAction));
	}

	public Play fire() {
		return action(Canvas.FIRE);
	}

	/** Runs frames until the page is reached; false after max frames. */
	public boolean until(int page, int max) {
		for (int i = 0; i < max && host.pageState != page; i++) {
			frames(1);
		}
		return host.pageState == page;
	}

	/** From the sound prompt to the main menu, music off. */
	public Play toMenu() {
		// The right soft key answers the sound prompt with music off; left then leaves page 2 for
		// the menu.
		right();
		until(2, 400);
		left();
		return this;
	}
}
