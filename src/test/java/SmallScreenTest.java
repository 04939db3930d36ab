/*
 * Restarts the host with a 240 x 200 screen; one frame reports that height and draws only string
 * 139.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SmallScreenTest {

	@Test
	public void aScreenUnder320PixelsShowsOnlyTheMessage() {
		Play.start(200);
		Play p = new Play();
		p.frames(1);
		assertEquals(200, p.host.getScreenHeight());
		assertEquals(p.host.getText(139) + "\n", p.shown());
	}
}
