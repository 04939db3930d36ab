import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The tile map behind the play view: a grid of 8x8 tiles drawn from a tileset image, scrolled in
 * pixels, and sprites stamped onto the map at map pixels through drawTile. The game places map
 * pixel x at screen x + 28 - cameraX while the view starts at screen x 32, so the map is drawn
 * EDGE pixels to the left.
 */
public class ScrollView {
	public static final int TILE = 8;
	/**
	 * 32 - 28: the map is drawn this many pixels left of the scroll position.
	 */
	public static final int EDGE = 4;

	private int width;
	private int height;
	private int[][] tiles;
	private Image tileset;
	private int tileSize = TILE;
	private int background;
	private int scrollX;
	private int scrollY;
	private int layer;
	// {SpriteFrame, int[] {x, y, flags, layer}}
	private Vector stamps = new Vector();

	public static ScrollView create(int width, int height) {
		ScrollView view = new ScrollView();
		view.width = width;
		view.height = height;
		return view;
	}

	/** An empty cols x rows map; tile t > 0 is frame t of the tileset, drawn in background's place. */
	public void init(int cols, int rows, Image tileset, int tileSize, int background) {
		tiles = new int[rows][cols];
		this.tileset = tileset;
		// A tileSize of 0 or less keeps the previous size, 8 by default.
		if (tileSize > 0) {
			this.tileSize = tileSize;
		}
		this.background = background;
	}

	public void scrollTo(int x, int y) {
		scrollX = x;
		scrollY = y;
	}

	public void setOrigin(int tileX, int tileY) {
		// Uses TILE, not the tileSize given to init.
		scrollTo(tileX * TILE, tileY * TILE);
	}

	public int getScroll() {
		return scrollX;
	}

	public int getColumns() {
		// Needs init with at least one row.
		return tiles[0].length;
	}

	public int getTile(int x, int y) {
		// Cells outside the map read as 0, empty.
		if (y < 0 || y >= tiles.length || x < 0 || x >= tiles[0].length) {
			return 0;
		}
		return tiles[y][x];
	}

	public void setTile(int x, int y, int tile) {
		if (y >= 0 && y < tiles.length && x >= 0 && x < tiles[0].length) {
			tiles[y][x] = tile;
		}
	}

	public void update(int x, int y, int tile) {
		setTile(x, y, tile);
	}

	/** Selects the layer later stamps go to; layer -1 removes every stamp. */
	public void setLayer(int layer, boolean keep) {
		if (layer < 0) {
			stamps.removeAllElements();
		}
		this.layer = layer;
	}

	/** Stamps a sprite onto the map at map pixel (x, y). */
	public void drawTile(SpriteFrame frame, int x, int y, int flags) {
		if (frame != null) {
			stamps.addElement(new Object[] { frame, new int[] { x, y, flags, layer } });
		}
	}

	public void paint(Graphics g) {
		g.setColor(background);
		g.fillRect(0, 0, width, height);
		int perRow = tileset == null ? 0 : tileset.getWidth() / tileSize;
		int left = scrollX + EDGE;
		// Inclusive bounds also cover the part-visible tile at each edge.
		for (int row = scrollY / tileSize; row <= (scrollY + height) / tileSize; row++) {
			for (int col = left / tileSize; col <= (left + width) / tileSize; col++) {
				// Only the low 11 bits are the tile number: 0x801 draws tile 1.
				int t = getTile(col, row) & 0x7ff;
				if (t > 0 && perRow > 0) {
					// Tile t is cell t - 1 of the sheet, row by row: with 16 per row, t 18 sits at
					// (8, 8).
					int sx = (t - 1) % perRow * tileSize;
					int sy = (t - 1) / perRow * tileSize;
					// Tiles past the bottom of the sheet are not drawn.
					if (sy + tileSize <= tileset.getHeight()) {
						g.drawRegion(tileset, sx, sy, tileSize, tileSize, 0, col * tileSize - left,
								row * tileSize - scrollY, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
		for (int i = 0; i < stamps.size(); i++) {
			Object[] stamp = (Object[]) stamps.elementAt(i);
			int[] at = (int[]) stamp[1];
			((SpriteFrame) stamp[0]).draw(g, at[0] - left, at[1] - scrollY, at[2]);
		}
	}
}
