/*
 * These tests convert pictures in the cell modes 7 to 15 and decode each .scr back into pixels.
 * The output file at index 0 is the .scr, and the file at index 1 is the PNG that the decoded
 * pixels must equal. A .scr is a 6144-byte bitmap followed by attribute bytes: 768 for 8x8 cells,
 * 3072 for 8x2 and 6144 for 8x1.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class ZxModesTest {
	HAM_convert app = new HAM_convert();
	
	// picks the mode and converts; checks that the .scr redraws the PNG beside it, returns the .scr
	byte[] scr(int mode, File picture, int attrBytes) throws Exception {
		if (mode != app.modeCombo.getSelectedIndex()) app.modeCombo.setSelectedIndex(mode);
		List<File> out = app.convert(picture);
		byte[] scr = Files.readAllBytes(out.get(0).toPath());
		assertEquals(6144 + attrBytes, scr.length);
		int[] shown = Pictures.pixels(out.get(1)), drawn = new int[256 * 192];
		for (int y = 0; y < 192; y++) {
			for (int x = 0; x < 256; x++) {
				// This is the Spectrum screen order: y bits 6-7 pick the third, bits 0-2 the pixel
				// row (bits 8-10), and bits 3-5 the character row (bits 5-7). For y=9, x=16 it
				// gives 256+32+2 = 290.
				int addr = (y & 0xC0) << 5 | (y & 7) << 8 | (y & 0x38) << 2 | x >> 3;
				// With 6144 attribute bytes they follow the bitmap order. Otherwise each row of 32
				// bytes covers 6144/attrBytes lines, so with 768 bytes y=9 falls in row 1.
				int attr = scr[6144 + (attrBytes == 6144 ? addr : y / (6144 / attrBytes) * 32 + x / 8)];
				// A set bit takes the ink colour (bits 0-2) and a clear bit takes paper (bits
				// 3-5). Bit 7 is the leftmost pixel.
				int colour = (scr[addr] >> (7 - (x & 7)) & 1) == 1 ? attr & 7 : attr >> 3 & 7;
				// Attribute bit 6 picks which of the two palettes is used.
				drawn[y * 256 + x] = HAM_convert.zxPalette(attr >> 6 & 1)[colour];
			}
		}
		assertArrayEquals(shown, drawn);
		return scr;
	}
	
	@Test
	public void cells8x8Plain() throws Exception {
		scr(7, Pictures.picture(), 768);
	}
	
	@Test
	public void cells8x1MedianCut() throws Exception {
		scr(11, Pictures.picture(), 6144);
	}
	
	@Test
	public void cells8x2NeuQuant() throws Exception {
		app.ditheringBox.doClick();//Bayer
		scr(15, Pictures.picture(), 3072);
	}
	
	@Test
	public void pairsKeepTwoColourCellsAndTheBrightRuleHolds() throws Exception {
		BufferedImage img = new BufferedImage(256, 192, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 192; y++) {
			// In each 8-pixel cell, columns 0-2 use the colour x/8%8 and the rest use y/8%8. That
			// gives each cell at most two bright colours.
			for (int x = 0; x < 256; x++) img.setRGB(x, y, HAM_convert.zxPalette(1)[x % 8 < 3 ? x / 8 % 8 : y / 8 % 8]);
		}
		File picture = Pictures.write(img);
		for (int mode = 7; mode < 9; mode++) {//plain and median cut redraw it exactly
			scr(mode, picture, 768);
			assertArrayEquals(Pictures.pixels(picture), Pictures.pixels(new File(picture.getParent(), "pic_out.png")));
		}
		app.modeCombo.setSelectedIndex(7);
		for (int list = 1; list < 3; list++) {//bright0 only, bright1 only
			app.modeBox.setSelectedIndex(list);
			byte[] scr = scr(7, Pictures.picture(), 768);
			// Attribute bit 6 must equal list-1 in every cell.
			for (int k = 6144; k < scr.length; k++) assertEquals(list - 1, scr[k] >> 6 & 1);
		}
	}
}
