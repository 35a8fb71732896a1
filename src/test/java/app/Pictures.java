package app;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

// pictures made for the tests, and readers of what the converter writes
final class Pictures {
	// a 48x32 gradient of many colours, in a folder of its own
	static File picture() throws IOException {
		BufferedImage img = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 32; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, x * 5 << 16 | y * 8 << 8 | x * y & 255);
		return write(img);
	}
	
	static File write(BufferedImage img) throws IOException {
		File f = new File(Files.createTempDirectory("ham").toFile(), "pic.png");
		ImageIO.write(img, "png", f);
		return f;
	}
	
	static int[] pixels(File png) throws IOException {
		BufferedImage img = ImageIO.read(png);
		int[] c = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		for (int i = 0; i < c.length; i++) c[i] &= 0xFFFFFF;
		return c;
	}
	
	static Set<Integer> colours(int[] c) {
		Set<Integer> s = new HashSet<Integer>();
		for (int v : c) s.add(v);
		return s;
	}
	
	// the data of one chunk of an IFF file
	static byte[] chunk(File iff, String id) throws IOException {
		byte[] b = Files.readAllBytes(iff.toPath());
		for (int pos = 12; pos < b.length; ) {
			int len = ByteBuffer.wrap(b, pos + 4, 4).getInt();
			if (new String(b, pos, 4, "US-ASCII").equals(id)) return Arrays.copyOfRange(b, pos + 8, pos + 8 + len);
			pos += 8 + len + (len & 1);
		}
		return null;
	}
}
