import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image of a set: a region of a sheet. Sets are loaded by SpriteLoader.loadFrames.
 */
public class SpriteFrame {
	public Image image;
	public int x;
	public int y;
	public int width;
	public int height;

	public SpriteFrame(Image image, int x, int y, int width, int height) {
		this.image = image;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	// transform is a javax.microedition.lcdui.game.Sprite transform (0 or 2 = mirrored).
	public void draw(Graphics g, int dx, int dy, int transform) {
		// The transformed region's top-left always lands at (dx, dy), mirrored or not.
		g.drawRegion(image, x, y, width, height, transform, dx, dy, Graphics.TOP | Graphics.LEFT);
	}
}
