/*
 * Opens the menu at item 6 and confirms exit; the progress report starts only after a delay, then
 * the MIDlet context is gone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitAsksThenStartsTheProgressReportAndEndsTheMidlet() throws Exception {
		Play p = MenuTest.open(new Play().toMenu(), 6);
		assertEquals(11, p.host.pageState);
		p.right();
		assertEquals(3, p.host.pageState);
		assertEquals(6, p.host.cursorIndex);
		p.fire().left();
		assertFalse(Progress.started);
		// Waits out the delayed start before checking again.
		Thread.sleep(1000);
		assertTrue(Progress.started);
		assertNull(MIDletBridge.getMIDletContext(Play.app));
	}
}
