/*
 * Each test converts the generated 48x32 gradient in one of modes 16 to 21 and checks the output
 * PNG's colours against rules: channel levels on a fixed step, a luminance threshold, exact gray
 * values, a colour-count cap. Controls set before a conversion stay set for the next one within
 * the same test. The picture field holds the source pixels of the latest convert call, so
 * comparisons with it always refer to that conversion.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class RgbModesTest {
	HAM_convert app = new HAM_convert();
	int[] picture;
	
	// picks the mode unless it is picked, converts a new picture and returns the PNG's colours
	int[] convert(int mode) throws Exception {
		// The guard lets a test pick the mode itself, then change controls that depend on it, and
		// then call convert with the same index without selecting it again.
		if (mode != app.modeCombo.getSelectedIndex()) app.modeCombo.setSelectedIndex(mode);
		File f = Pictures.picture();
		// These source pixels are masked to 24 bits like the output, so values compare directly.
		picture = Pictures.pixels(f);
		File png = app.convert(f).get(0);
		assertEquals("pic_out.png", png.getName());
		return Pictures.pixels(png);
	}
	
	static Set<Integer> set(Integer... v) {
		return new HashSet<Integer>(Arrays.asList(v));
	}
	
	// the levels that the channel at bit sh takes, each a multiple of step
	static Set<Integer> levels(int[] c, int sh, int step) {
		Set<Integer> s = new HashSet<Integer>();
		for (int v : c) {
			// A step of 17 accepts only 0, 17, …, 255, the 16 levels of a 4-bit channel. A step of
			// 1 accepts any value.
			assertEquals(0, (v >> sh & 255) % step);
			s.add(v >> sh & 255);
		}
		return s;
	}
	
	static float luminance(int v) {
		// These are the BT.601 luma weights, so the result lies in 0..255.
		return 0.299f * (v >> 16 & 255) + 0.587f * (v >> 8 & 255) + 0.114f * (v & 255);
	}
	
	@Test
	public void hamCycleStartsEachLineFromBlack() throws Exception {
		app.modeCombo.setSelectedIndex(16);
		app.ditherMethodBox.setSelectedIndex(0);//1x1
		int[] c = convert(16);
		// Each line's first pixel, at index y*48, must have zero green and blue.
		for (int y = 0; y < 32; y++) assertEquals(0, c[y * 48] & 0xFFFF);
		levels(c, 16, 17);
		levels(c, 8, 17);
		// The source blue is 62, and 62/17 ≈ 3.65 rounds to level 4, which gives 4*17 = 68.
		assertEquals(68, c[31 * 48 + 2] & 255);//pixel 2 sets blue to its own 62
		app.ditherMethodBox.setSelectedIndex(1);//1x3: the group's mean, 31
		assertEquals(34, convert(16)[31 * 48 + 2] & 255);
	}
	
	@Test
	public void rgbTakesTheSpinnersBits() throws Exception {
		app.modeCombo.setSelectedIndex(17);
		app.redSpinner.setValue(1);
		app.greenSpinner.setValue(2);
		int[] c = convert(17);
		// A channel of n bits has steps of 255/(2^n-1): 1 bit gives 0 and 255, and 2 bits give
		// multiples of 85. Blue keeps its spinner's own value.
		assertEquals(set(0, 255), levels(c, 16, 1));
		assertEquals(set(0, 85, 170, 255), levels(c, 8, 1));
		assertTrue(levels(c, 0, 17).size() > 4);
	}
	
	@Test
	public void blackAndWhiteIsAThresholdAtHalfWithoutDithering() throws Exception {
		int[] c = convert(18);
		// The threshold is strict: a luminance of exactly 127.5 turns black.
		for (int i = 0; i < c.length; i++) assertEquals(luminance(picture[i]) > 127.5f ? 0xFFFFFF : 0, c[i]);
		app.ditheringBox.doClick();
		assertEquals(set(0, 0xFFFFFF), Pictures.colours(convert(18)));
	}
	
	@Test
	public void grayscaleIsTheLuminance() throws Exception {
		int[] c = convert(19);
		// Multiplying by 0x10101 copies the rounded gray into all three channels, so 100 becomes
		// 0x646464.
		for (int i = 0; i < c.length; i++) assertEquals(Math.round(luminance(picture[i])) * 0x10101, c[i]);
	}
	
	@Test
	public void monochromeScreenShadesGreenOrBlue() throws Exception {
		assertEquals(set(0, 0x5500, 0xAA00, 0xFF00), Pictures.colours(convert(20)));
		app.blueChannelButton.setSelected(true);
		app.longPaletteButton.setSelected(true);
		app.invertToggle.setSelected(true);
		int[] c = convert(20);
		// Source pixel (0,0) is black, and inverting it on the blue channel gives 0xFF.
		assertEquals(0xFF, c[0]);//black inverted
		assertEquals(set(0), levels(c, 8, 1));
		assertTrue(levels(c, 0, 17).size() > 4);
		app.octTreeToggle.setSelected(true);
		assertTrue(Pictures.colours(convert(20)).size() <= 16);
	}
	
	@Test
	public void limitedColoursByEachMethodAndNoEarlierPickMatters() throws Exception {
		app.modeCombo.setSelectedIndex(6);
		// c is mode 21's output after mode 6 was the earlier pick.
		int[] c = convert(21);
		for (int m = 0; m < 3; m++) {
			app.methodCombo.setSelectedIndex(m);
			app.colorCountSpinner.setValue(8 + m);
			int[] d = convert(21);
			// Each method 0..2 must keep within its count of 8+m colours while red still takes
			// more than one level.
			assertTrue(Pictures.colours(d).size() <= 8 + m && levels(d, 16, 17).size() > 1);
		}
		app.methodCombo.setSelectedIndex(0);
		app.colorCountSpinner.setValue(16);
		app.modeCombo.setSelectedIndex(13);
		// With method 0 and count 16 set again, the output after passing through mode 13 must
		// equal c. So the mode picked before 21 leaves no trace.
		assertArrayEquals(c, convert(21));
	}
}
