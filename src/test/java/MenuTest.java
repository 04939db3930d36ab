/*
 * Drives the main menu and its pages through Play, which presses and releases each key over one
 * frame apiece, then checks pageState and cursorIndex after each move. Page 3 is the menu, and
 * right() (key -7) leaves each page tested here back to it. The MIDlet, GameMidlet.soundMode and
 * BattleScene.maxStage are static and outlive a single Play, so a test sets what it reads. The
 * last test saves through transferState, changes the values in memory, and reads them back in a
 * fresh host.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

public class MenuTest {

	/** From the main menu, opens item i. */
	static Play open(Play p, int item) {
		for (int i = 0; i < item; i++) {
			p.action(Canvas.DOWN);
		}
		return p.fire();
	}

	@Test
	public void mainMenuWrapsAndOpensEachPage() {
		Play p = new Play().toMenu();
		// UP from item 0 wraps to 6, the last item, and DOWN from 6 wraps back to 0.
		p.action(Canvas.UP);
		assertEquals(6, p.host.cursorIndex);
		p.action(Canvas.DOWN);
		assertEquals(0, p.host.cursorIndex);
		// Items 0 to 3 open pages 4, 5, 8 and 7; coming back keeps the cursor on the item that was
		// opened.
		int[] pages = { 4, 5, 8, 7 };
		for (int i = 0; i < pages.length; i++) {
			open(p, i);
			assertEquals(pages[i], p.host.pageState);
			p.right();
			assertEquals(3, p.host.pageState);
			assertEquals(i, p.host.cursorIndex);
			// Puts the cursor back on item 0, since open counts its presses from the current item.
			p.host.cursorIndex = 0;
		}
		open(p, 6);
		assertEquals(11, p.host.pageState);
		p.right();
		assertEquals(3, p.host.pageState);
	}

	@Test
	public void helpScrollsAndGoesBack() {
		Play p = open(new Play().toMenu(), 1);
		assertEquals(5, p.host.pageState);
		// On the help page cursorIndex is the scroll position, not a menu item.
		p.action(Canvas.DOWN).action(Canvas.DOWN);
		assertEquals(2, p.host.cursorIndex);
		p.action(Canvas.UP);
		assertEquals(1, p.host.cursorIndex);
		p.right();
		assertEquals(3, p.host.pageState);
		assertEquals(1, p.host.cursorIndex);
	}

	@Test
	public void optionsToggleMusicResetScoresAndShowTheVersion() {
		Play p = open(new Play().toMenu(), 2);
		// Starts at 0 because toMenu answered the sound prompt with music off; each FIRE on
		// options item 0 toggles it, and turning it on sets midlet.playing to 20.
		assertEquals(0, GameMidlet.soundMode);
		assertTrue(p.host.getText(135).length() > 0);
		p.fire();
		assertEquals(1, GameMidlet.soundMode);
		assertEquals(20, p.host.logic.midlet.playing);
		p.fire();
		assertEquals(0, GameMidlet.soundMode);

		p.host.logic.easyScores[0] = 500;
		p.host.logic.hardScores[0] = 400;
		// Options item 1 asks on page -4, and left() accepts, clearing both score tables.
		p.action(Canvas.DOWN).fire();
		assertEquals(-4, p.host.pageState);
		p.left();
		assertEquals(0, p.host.logic.easyScores[0]);
		assertEquals(0, p.host.logic.hardScores[0]);

		// Jumps straight to options item 2, which opens page 10; string 16 holds a '#' while the
		// drawn frame holds 1.0.0.
		p.host.pageState = 8;
		p.host.cursorIndex = 2;
		p.fire();
		assertEquals(10, p.host.pageState);
		assertTrue(p.host.getText(16).indexOf('#') >= 0);
		String shown = p.shown();
		assertTrue(shown, shown.indexOf("1.0.0") >= 0);
		p.right();
		assertEquals(8, p.host.pageState);
	}

	@Test
	public void highScoresShowTheSecondTableOnlyPastStageFour() {
		Play p = open(new Play().toMenu(), 3);
		assertEquals(7, p.host.pageState);
		// RIGHT stays on table 0 while maxStage is 4 or less and moves to table 1 once it is 5.
		p.action(Canvas.RIGHT);
		assertEquals(0, p.host.cursorIndex);
		BattleScene.maxStage = 5;
		p.action(Canvas.RIGHT);
		assertEquals(1, p.host.cursorIndex);
		p.action(Canvas.LEFT);
		assertEquals(0, p.host.cursorIndex);
	}

	@Test
	public void moreGamesAndBuyOpenTheJadUrls() {
		Play p = new Play().toMenu();
		final StringBuffer urls = new StringBuffer();
		// Keeps the real emulator so the proxy can note platformRequest's argument and still
		// forward every call to it.
		final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { MicroEmulator.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("platformRequest")) {
							urls.append(args[0]).append(' ');
						}
						return method.invoke(emulator, args);
					}
				}));
		open(p, 4);
		open(p, 5);
		assertEquals("http://localhost:8080/more-games http://localhost:8080/full-game ", urls.toString());
	}

	@Test
	public void savedDataSurvivesARestart() {
		Play p = open(new Play().toMenu(), 2);
		p.fire();
		p.host.logic.easyNames[0] = "AB CD";
		p.host.logic.hardScores[4] = 77;
		BattleScene.maxStage = 3;
		// Saves first, then changes soundMode and maxStage in memory, so the checks below can only
		// pass if the new host loaded them from the record.
		p.host.logic.transferState((byte) 1);
		GameMidlet.soundMode = 0;
		BattleScene.maxStage = 0;

		GameHost again = new Play().host;
		assertEquals(1, GameMidlet.soundMode);
		assertEquals(3, BattleScene.maxStage);
		assertEquals("AB CD", again.logic.easyNames[0]);
		assertEquals(77, again.logic.hardScores[4]);
		assertEquals(0, BattleScene.soundPromptPending);
	}
}
