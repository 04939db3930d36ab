import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads resources from the jar by id, (kind << 10) | index: images are /res/id.png, image sets are
 * /res/id.png with the frame table /res/id.fs, and data is /res/id.bin.
 */
public class SpriteLoader {

	public static Image getImage(int id) {
		try {
			// A missing or unreadable image gives null.
			return Image.createImage("/res/" + id + ".png");
		} catch (Exception e) {
			System.out.println("no image " + id);
			return null;
		}
	}

	// The table is a big-endian count, then x, y, width and height of each frame in the sheet.
	public static SpriteFrame[] loadFrames(int id) {
		Image sheet = getImage(id);
		byte[] table = read("/res/" + id + ".fs");
		if (sheet == null || table == null) {
			return null;
		}
		// Entries are 8 bytes from offset 2, so frame 3 starts at byte 26.
		int count = readShort(table, 0);
		SpriteFrame[] frames = new SpriteFrame[count];
		for (int i = 0; i < count; i++) {
			int p = 2 + i * 8;
			frames[i] = new SpriteFrame(sheet, readShort(table, p), readShort(table, p + 2),
					readShort(table, p + 4), readShort(table, p + 6));
		}
		return frames;
	}

	public static byte[] loadResource(int id) {
		return read("/res/" + id + ".bin");
	}

	static byte[] read(String name) {
		try {
			InputStream in = SpriteLoader.class.getResourceAsStream(name);
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int n;
			// Reads until the stream reports no more bytes.
			while ((n = in.read(chunk)) > 0) {
				out.write(chunk, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	private static int readShort(byte[] data, int pos) {
		// Sign-extended, so 0x8000 and above read as negative.
		return (short) (((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff));
	}
}
