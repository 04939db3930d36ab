import javax.microedition.midlet.MIDlet;

/** Test helper: an idle MIDlet that gives the tests the host's context and the JAD's properties. */
public class HostMidlet extends MIDlet {
	/**
	 * Does nothing; the tests drive the game directly.
	 */
	protected void startApp() {
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
