/*
 * These tests check that picking the mode combo's index 7 and its modeBox list sets the two bright
 * flags, and that moving through that list leaves modeIndex, the palette generation mode,
 * unchanged.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PaletteListTest {
	HAM_convert app = new HAM_convert();
	
	@Test
	public void theZxListAndItsFlagsAgreeAfterAModeChange() {
		app.modeBox.setSelectedIndex(2);
		app.modeCombo.setSelectedIndex(7);
		assertEquals("bright0+bright1", app.modeBox.getSelectedItem());
		assertTrue(app.bright0 && app.bright1);
	}
	
	@Test
	public void theZxPaletteLeavesThePaletteGenerationModeAlone() {
		app.modeCombo.setSelectedIndex(4);
		app.modeBox.setSelectedIndex(3);
		app.modeCombo.setSelectedIndex(7);
		// This picks list entry 2 while mode 7 is active. Leaving mode 7 must bring back "3" and
		// modeIndex 3, the values picked before it.
		app.modeBox.setSelectedIndex(2);
		app.modeCombo.setSelectedIndex(4);
		assertEquals(3, app.modeIndex);
		assertEquals("3", app.modeBox.getSelectedItem());
	}
}
