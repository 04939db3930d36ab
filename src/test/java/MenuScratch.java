import java.awt.image.BufferedImage;
import java.io.File;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;
public class MenuScratch {
	static void shot(Play p, String name) throws Exception {
		int[] px = new int[240 * 320];
		p.screen.getRGB(px, 0, 240, 0, 0, 240, 320);
		BufferedImage b = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
		b.setRGB(0, 0, 240, 320, px, 0, 240);
		javax.imageio.ImageIO.write(b, "png", new File("/tmp/" + name + ".png"));
	}
	@Test
	public void menus() throws Exception {
		Play p = new Play();
		p.toMenu(); p.frames(2);
		p.action(Canvas.DOWN); p.fire(); p.frames(2); System.out.println("help page " + p.host.pageState); shot(p, "m_help");
		for (int i = 0; i < 5; i++) p.action(Canvas.DOWN); p.frames(1); shot(p, "m_help2");
		p.right(); p.frames(1); System.out.println("back page " + p.host.pageState + " cur " + p.host.cursorIndex);
		p.action(Canvas.DOWN); p.fire(); p.frames(1); System.out.println("options page " + p.host.pageState); shot(p, "m_opt");
		p.fire(); p.frames(1); System.out.println("music " + GameMidlet.soundMode); shot(p, "m_opt2");
		p.action(Canvas.DOWN); p.action(Canvas.DOWN); p.fire(); p.frames(1); System.out.println("about page " + p.host.pageState); shot(p, "m_about");
		p.right(); p.frames(1); System.out.println("page " + p.host.pageState);
		p.action(Canvas.DOWN); p.fire(); p.frames(1); System.out.println("info page " + p.host.pageState); shot(p, "m_info");
		p.right(); p.frames(1); p.right(); p.frames(1); System.out.println("menu page " + p.host.pageState + " cur " + p.host.cursorIndex);
		p.action(Canvas.DOWN); p.fire(); p.frames(1); System.out.println("scores page " + p.host.pageState); shot(p, "m_scores");
		p.right(); p.frames(1);
		p.action(Canvas.DOWN); p.fire(); p.frames(1); System.out.println("more page " + p.host.pageState);
		p.action(Canvas.DOWN); p.fire(); p.frames(1); System.out.println("buy page " + p.host.pageState);
		p.action(Canvas.DOWN); p.fire(); p.frames(1); System.out.println("exit page " + p.host.pageState); shot(p, "m_exit");
		p.right(); p.frames(1); System.out.println("after no " + p.host.pageState);
	}
}
