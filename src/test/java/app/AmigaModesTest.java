/*
 * Drives a HAM_convert window directly. Selecting modeCombo and formatBox entries fires its
 * listeners, and convert then runs on the test thread. The written files are checked through the
 * Pictures helpers for planes, CAMG, CMAP, SHAM, BODY and pixel colours.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class AmigaModesTest {
	/**
	 * JUnit makes a new instance, and so a new window, for each test.
	 */
	HAM_convert app = new HAM_convert();
	
	// converts a new picture in the mode picked, to IFF; checks planes, CAMG and CMAP length
	File iff(int mode, int planes, int camg, int cmapEntries) throws Exception {
		app.modeCombo.setSelectedIndex(mode);
		app.formatBox.setSelectedIndex(0);
		File f = app.convert(Pictures.picture()).get(0);
		assertEquals("pic.iff", f.getName());
		// Byte 8 of BMHD is the plane count, after the width, the height and the two origin words.
		assertEquals(planes, Pictures.chunk(f, "BMHD")[8]);
		assertEquals(camg, ByteBuffer.wrap(Pictures.chunk(f, "CAMG")).getInt());
		assertEquals(cmapEntries * 3, Pictures.chunk(f, "CMAP").length);
		return f;
	}
	
	@Test
	public void hamShowsMoreColoursThanItsBasePalette() throws Exception {
		// HAM6 has 16 base colours and "HAM8, dithered" has 64.
		iff(0, 6, 0x800, 16);
		iff(2, 8, 0x800, 64);
		app.modeCombo.setSelectedIndex(0);
		app.formatBox.setSelectedIndex(1);
		File png = app.convert(Pictures.picture()).get(0);
		assertEquals("pic_out.png", png.getName());
		assertTrue(Pictures.colours(Pictures.pixels(png)).size() > 16);
		// Every channel must be a multiple of 17, a 4-bit level.
		for (int v : Pictures.colours(Pictures.pixels(png))) assertEquals(0, (v >> 16) % 17 + (v >> 8 & 255) % 17 + (v & 255) % 17);
	}
	
	@Test
	public void paletteModesUseOnlyTheirPalette() throws Exception {
		// 256 colours need 8 planes and 32 colours need 5.
		iff(6, 8, 0, 256);
		byte[] cmap = Pictures.chunk(iff(4, 5, 0, 32), "CMAP");
		HashSet<Integer> entries = new HashSet<Integer>();
		for (int k = 0; k < 96; k += 3) entries.add((cmap[k] & 255) << 16 | (cmap[k + 1] & 255) << 8 | cmap[k + 2] & 255);
		app.formatBox.setSelectedIndex(1);
		// The same 32-colour mode written as PNG: every pixel must be one of the CMAP entries.
		assertTrue(entries.containsAll(Pictures.colours(Pictures.pixels(app.convert(Pictures.picture()).get(0)))));
	}
	
	@Test
	public void ehbAddsTheHalves() throws Exception {
		byte[] cmap = Pictures.chunk(iff(5, 6, 0x80, 64), "CMAP");
		// Each of the 96 upper bytes must be its lower byte halved, as amiga computes it.
		for (int k = 0; k < 96; k++) assertEquals((cmap[k] & 255) / 34 * 17, cmap[k + 96] & 255);
	}
	
	@Test
	public void theThirdFormatTakesThePaletteFromTheFile() throws Exception {
		File pal = File.createTempFile("ham", ".pal");
		FileWriter w = new FileWriter(pal);
		// A three-colour palette; the 256-colour mode is cut down to these three entries.
		w.write("JASC-PAL\n0100\n3\n255 0 0\n0 255 0\n0 0 255\n");
		w.close();
		app.modeCombo.setSelectedIndex(6);
		app.formatBox.setSelectedIndex(2);
		app.palettePathField.setText(pal.getPath());
		assertEquals(new HashSet<Integer>(Arrays.asList(0xFF0000, 0xFF00, 0xFF)), Pictures.colours(Pictures.pixels(app.convert(Pictures.picture()).get(0))));
	}
	
	@Test
	public void slicedKMeansGreyBaseCarryDitherAndGammaChangeTheResult() throws Exception {
		app.slicedBox.setSelected(true);
		// A version word plus 16 two-byte entries for each of 32 rows.
		assertEquals(2 + 32 * 16 * 2, Pictures.chunk(iff(0, 6, 0x800, 16), "SHAM").length);
		app.slicedBox.setSelected(false);
		byte[] plain = Pictures.chunk(iff(0, 6, 0x800, 16), "CMAP");
		app.modeBox.setSelectedIndex(3);
		assertFalse(Arrays.equals(plain, Pictures.chunk(iff(0, 6, 0x800, 16), "CMAP")));
		// Without auto palette, HAM6 starts from ramp(16), so the first two entries are 0 and 17.
		app.autoPalette = false;
		assertArrayEquals(new byte[] {0, 0, 0, 17, 17, 17}, Arrays.copyOf(Pictures.chunk(iff(0, 6, 0x800, 16), "CMAP"), 6));
		byte[] body = Pictures.chunk(iff(0, 6, 0x800, 16), "BODY");
		app.hamDithering = true;//HAM's error carry
		assertFalse(Arrays.equals(body, Pictures.chunk(iff(0, 6, 0x800, 16), "BODY")));
		app.ditheringBox.doClick();
		app.modeCombo.setSelectedIndex(3);
		byte[][] bodies = new byte[4][];
		for (int i = 0; i < 4; i++) {//Atkinson, Floyd-Steinberg, Jarvis-Judice-Ninke, then gamma
			// Indexes 0, 1, 2 and then 2 again, so the last run differs only by gamma.
			app.ditherMethodBox.setSelectedIndex(Math.min(i, 2));
			app.gamma = i == 3;
			bodies[i] = Files.readAllBytes(app.convert(Pictures.picture()).get(0).toPath());
		}
		// All four outputs must differ pairwise.
		for (int i = 0; i < 4; i++) for (int j = 0; j < i; j++) assertFalse(Arrays.equals(bodies[i], bodies[j]));
	}
}
