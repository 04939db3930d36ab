import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Starts the game: shows the GameHost canvas and hands it the start, pause and resume events. */
public class GameApp extends MIDlet {
	public GameHost host;

	protected void startApp() {
		// startApp also runs after every pause, so only the first call builds the host and posts
		// start (0); later calls post resume (2).
		if (host == null) {
			host = new GameHost(this);
			Display.getDisplay(this).setCurrent(host);
			host.postEvent(0);
		} else {
			host.postEvent(2);
		}
	}

	protected void pauseApp() {
		host.postEvent(1);
	}

	protected void destroyApp(boolean unconditional) {
	}
}
