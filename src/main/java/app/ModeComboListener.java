/*
 * Turns each pick in the main mode list, index 0 to 21, into owner flags and into the enabled and
 * visible state of most controls. A per-index block writes the mode flags first. Shared steps then
 * run for every pick: the one-hot mode flags, the dither method list, the colour spinners and
 * count controls, the index 20 toggles, the palette file controls, the HAM, gamma and sliced
 * boxes, and last the mode box list. Flags a block doesn't write keep whatever an earlier pick
 * left. An index outside 0 to 21, such as -1 with nothing selected, skips every block and gets
 * only the shared steps.
 */
package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

final class ModeComboListener implements ActionListener {
	private HAM_convert owner;
	
	ModeComboListener(HAM_convert p){owner = p;}
	
	@Override
	public void actionPerformed(ActionEvent e){
		// The cast assumes the source is always a JComboBox. The index is read again for each
		// test, and at most one block below matches.
		JComboBox cb = (JComboBox)e.getSource();
			// Index 0 is the only pick that sets ham6. It uses paletteSize 16 and leaves both the
			// auto palette box and the dithering box usable.
			if (cb.getSelectedIndex() == 0){
				owner.colors256 = false;
				owner.ham6 = true;
				owner.ham8Dithered = false;
				owner.paletteSize = 16;
				owner.autoPaletteBox.setEnabled(true);
				owner.ditheringBox.setEnabled(true);
				owner.colors32 = false;
				owner.ehb = false;
				owner.zxSpectrum = false;
				owner.formatLabel.setEnabled(true);
				owner.formatBox.setEnabled(true);
				// Disabled here, but the tail re-enables the mode box for 0, 3 and 4 and fills it
				// with the palette generation list.
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
			}
			// Index 1 clears ham6 and ham8Dithered; the shared steps below set ham8 for this index
			// alone.
			if (cb.getSelectedIndex() == 1){
				owner.colors256 = false;
				owner.ham6 = false;
				owner.ham8Dithered = false;
				owner.paletteSize = 64;
				owner.autoPaletteBox.setEnabled(true);
				// Among 0 to 6, only 1 and 2 disable the dithering box.
				owner.ditheringBox.setEnabled(false);
				owner.colors32 = false;
				owner.ehb = false;
				owner.zxSpectrum = false;
				owner.formatLabel.setEnabled(true);
				owner.formatBox.setEnabled(true);
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
			}
			// Index 2 sets ham8Dithered with a 256 palette. Later it is also the only index up to
			// 6 whose gamma box is disabled.
			if (cb.getSelectedIndex() == 2){
				owner.colors256 = false;
				owner.ham6 = false;
				owner.ham8Dithered = true;
				owner.paletteSize = 256;
				owner.autoPaletteBox.setEnabled(true);
				owner.ditheringBox.setEnabled(false);
				owner.colors32 = false;
				owner.ehb = false;
				owner.zxSpectrum = false;
				owner.formatLabel.setEnabled(true);
				owner.formatBox.setEnabled(true);
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
			}
			// Index 3 clears every mode flag written here; the shared steps set colors16 for it
			// alone.
			if (cb.getSelectedIndex() == 3){
				owner.colors256 = false;
				owner.ham6 = false; 
				owner.ham8Dithered = false;
				owner.paletteSize = 16;
				// From index 3 on, every block disables the auto palette box; only 0 to 2 enable
				// it.
				owner.autoPaletteBox.setEnabled(false);
				owner.ditheringBox.setEnabled(true);
				owner.colors32 = false;
				owner.ehb = false;
				owner.zxSpectrum = false;
				owner.formatLabel.setEnabled(true);
				owner.formatBox.setEnabled(true);
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
			}
			// Only indices 4 and 5 set colors32; ehb then tells 5 apart from 4.
			if (cb.getSelectedIndex() == 4){
				owner.colors256 = false;
				owner.ham6 = false;
				owner.ham8Dithered = false;
				owner.paletteSize = 32;
				owner.autoPaletteBox.setEnabled(false);
				owner.ditheringBox.setEnabled(true);
				owner.colors32 = true;
				owner.ehb = false;
				owner.zxSpectrum = false;
				owner.formatLabel.setEnabled(true);
				owner.formatBox.setEnabled(true);
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
			}
			if (cb.getSelectedIndex() == 5){
				owner.colors256 = false;
				owner.ham6 = false;
				owner.ham8Dithered = false;
				owner.paletteSize = 32;
				owner.autoPaletteBox.setEnabled(false);
				owner.ditheringBox.setEnabled(true);
				owner.colors32 = true;
				owner.ehb = true;
				owner.zxSpectrum = false;
				owner.formatLabel.setEnabled(true);
				owner.formatBox.setEnabled(true);
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
			}
			// colors256 is set only here; every other branch from 0 to 6 clears it.
			if (cb.getSelectedIndex() == 6){
				owner.colors256 = true;
				owner.ham6 = false;
				owner.ham8Dithered = false;
				// Same palette size as index 2, but told apart by colors256 instead of
				// ham8Dithered.
				owner.paletteSize = 256;
				owner.autoPaletteBox.setEnabled(false);
				owner.ditheringBox.setEnabled(true);
				owner.colors32 = false;
				owner.ehb = false;
				owner.zxSpectrum = false;
				owner.formatLabel.setEnabled(true);
				owner.formatBox.setEnabled(true);
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
			}
			// Indices 7 to 15 are three triples of plain, median cut and NeuQuant. Triples differ
			// by cells8x1 (10 to 12) and cells8x2 (13 to 15); only 7 to 9 keep the mode box
			// enabled.
			if (cb.getSelectedIndex() == 7){
				// Blocks 7 to 15 leave paletteSize, colors256, colors32 and ehb as an earlier pick
				// set them. They set zxSpectrum, which 0 to 6 clear.
				owner.ham6 = false;
				owner.ham8Dithered = false;
				owner.zxSpectrum = true;
				// medianCutEnabled and neuQuantEnabled are written only in 7 to 15; the first
				// entry of each triple clears both.
				owner.medianCutEnabled = false;
				owner.neuQuantEnabled = false;
				owner.autoPaletteBox.setEnabled(false);
				owner.ditheringBox.setEnabled(true);
				// Every index from 7 up disables the output format controls.
				owner.formatLabel.setEnabled(false);
				owner.formatBox.setEnabled(false);
				// From 7 up, only 7 to 9 enable the mode box, and the tail skips disabling it for
				// them.
				owner.modeBox.setEnabled(true);
				owner.modeLabel.setEnabled(true);
				// cells8x1 and cells8x2 are written only by 7 to 15, so 16 to 21 keep the pair
				// that the last of those picks left.
				owner.cells8x1 = false;
				owner.cells8x2 = false;
			}
			if (cb.getSelectedIndex() == 8){
				owner.ham6 = false;
				owner.ham8Dithered = false;
				owner.zxSpectrum = true;
				owner.medianCutEnabled = true;
				owner.neuQuantEnabled = false;
				owner.autoPaletteBox.setEnabled(false);
				owner.ditheringBox.setEnabled(true);
				owner.formatLabel.setEnabled(false);
				owner.formatBox.setEnabled(false);
				owner.modeBox.setEnabled(true);
				owner.modeLabel.setEnabled(true);
				owner.cells8x1 = false;
				owner.cells8x2 = false;
			}
			if (cb.getSelectedIndex() == 9){
				owner.ham6 = false;
				owner.ham8Dithered = false;
				owner.zxSpectrum = true;
				owner.medianCutEnabled = false;
				owner.neuQuantEnabled = true;
				owner.autoPaletteBox.setEnabled(false);
				owner.ditheringBox.setEnabled(true);
				owner.formatLabel.setEnabled(false);
				owner.formatBox.setEnabled(false);
				owner.modeBox.setEnabled(true);
				owner.modeLabel.setEnabled(true);
				owner.cells8x1 = false;
				owner.cells8x2 = false;
			}
			if (cb.getSelectedIndex() == 10){
				owner.ham6 = false;
				owner.ham8Dithered = false;
				owner.zxSpectrum = true;
				owner.medianCutEnabled = false;
				owner.neuQuantEnabled = false;
				owner.autoPaletteBox.setEnabled(false);
				owner.ditheringBox.setEnabled(true);
				owner.formatLabel.setEnabled(false);
				owner.formatBox.setEnabled(false);
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
				owner.cells8x1 = true;
				owner.cells8x2 = false;
			}
			if (cb.getSelectedIndex() == 11){
				owner.ham6 = false;
				owner.ham8Dithered = false;
				owner.zxSpectrum = true;
				owner.medianCutEnabled = true;
				owner.neuQuantEnabled = false;
				owner.autoPaletteBox.setEnabled(false);
				owner.ditheringBox.setEnabled(true);
				owner.formatLabel.setEnabled(false);
				owner.formatBox.setEnabled(false);
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
				owner.cells8x1 = true;
				owner.cells8x2 = false;
			}
			if (cb.getSelectedIndex() == 12){
				owner.ham6 = false;
				owner.ham8Dithered = false;
				owner.zxSpectrum = true;
				owner.medianCutEnabled = false;
				owner.neuQuantEnabled = true;
				owner.autoPaletteBox.setEnabled(false);
				owner.ditheringBox.setEnabled(true);
				owner.formatLabel.setEnabled(false);
				owner.formatBox.setEnabled(false);
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
				owner.cells8x1 = true;
				owner.cells8x2 = false;
			}
			if (cb.getSelectedIndex() == 13){
				owner.ham6 = false;
				owner.ham8Dithered = false;
				owner.zxSpectrum = true;
				owner.medianCutEnabled = false;
				owner.neuQuantEnabled = false;
				owner.autoPaletteBox.setEnabled(false);
				owner.ditheringBox.setEnabled(true);
				owner.formatLabel.setEnabled(false);
				owner.formatBox.setEnabled(false);
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
				owner.cells8x1 = false;
				owner.cells8x2 = true;
			}
			if (cb.getSelectedIndex() == 14){
				owner.ham6 = false;
				owner.ham8Dithered = false;
				owner.zxSpectrum = true;
				owner.medianCutEnabled = true;
				owner.neuQuantEnabled = false;
				owner.autoPaletteBox.setEnabled(false);
				owner.ditheringBox.setEnabled(true);
				owner.formatLabel.setEnabled(false);
				owner.formatBox.setEnabled(false);
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
				owner.cells8x1 = false;
				owner.cells8x2 = true;
			}
			if (cb.getSelectedIndex() == 15){
				owner.ham6 = false;
				owner.ham8Dithered = false;
				owner.zxSpectrum = true;
				owner.medianCutEnabled = false;
				owner.neuQuantEnabled = true;
				owner.autoPaletteBox.setEnabled(false);
				owner.ditheringBox.setEnabled(true);
				owner.formatLabel.setEnabled(false);
				owner.formatBox.setEnabled(false);
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
				owner.cells8x1 = false;
				owner.cells8x2 = true;
			}
			// Indices 16 to 21 leave paletteSize, colors256, colors32, ehb and zxSpectrum as an
			// earlier pick set them. The dithering box is disabled only for 16 and 19.
			if (cb.getSelectedIndex() == 16){
				owner.ham6 = false;
				owner.ham8Dithered = false;
				owner.autoPaletteBox.setEnabled(false);
				// The dithering box is off for 16, yet the method list stays enabled for it
				// further down, whatever ditherEnabled holds.
				owner.ditheringBox.setEnabled(false);
				owner.formatLabel.setEnabled(false);
				owner.formatBox.setEnabled(false);
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
			}
			if (cb.getSelectedIndex() == 17){
				owner.ham6 = false;
				owner.ham8Dithered = false;
				owner.autoPaletteBox.setEnabled(false);
				owner.ditheringBox.setEnabled(true);
				owner.formatLabel.setEnabled(false);
				owner.formatBox.setEnabled(false);
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
			}
			if (cb.getSelectedIndex() == 18){
				owner.ham6 = false;
				owner.ham8Dithered = false;
				owner.autoPaletteBox.setEnabled(false);
				owner.ditheringBox.setEnabled(true);
				owner.formatLabel.setEnabled(false);
				owner.formatBox.setEnabled(false);
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
			}
			if (cb.getSelectedIndex() == 19){
				owner.ham6 = false;
				owner.ham8Dithered = false;
				owner.autoPaletteBox.setEnabled(false);
				owner.ditheringBox.setEnabled(false);
				owner.formatLabel.setEnabled(false);
				owner.formatBox.setEnabled(false);
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
			}
			if (cb.getSelectedIndex() == 20){
				owner.ham6 = false;
				owner.ham8Dithered = false;
				owner.autoPaletteBox.setEnabled(false);
				owner.ditheringBox.setEnabled(true);
				owner.formatLabel.setEnabled(false);
				owner.formatBox.setEnabled(false);
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
			}
			if (cb.getSelectedIndex() == 21){
				owner.ham6 = false;
				owner.ham8Dithered = false;
				owner.autoPaletteBox.setEnabled(false);
				owner.ditheringBox.setEnabled(true);
				owner.formatLabel.setEnabled(false);
				owner.formatBox.setEnabled(false);
				owner.modeBox.setEnabled(false);
				owner.modeLabel.setEnabled(false);
			}
			// These are recomputed from the index every time, so at most one of these flags is
			// true; picking 4, for example, clears all seven.
			owner.colors16 = cb.getSelectedIndex() == 3;
			owner.mode16Selected = cb.getSelectedIndex() == 16;
			owner.mode17Selected = cb.getSelectedIndex() == 17;
			owner.mode21Selected = cb.getSelectedIndex() == 21;
			owner.mode18Selected = cb.getSelectedIndex() == 18;
			owner.mode19Selected = cb.getSelectedIndex() == 19;
			owner.mode20Selected = cb.getSelectedIndex() == 20;
			// Only visibility changes here. The sliced box keeps its checked state, which the
			// gamma step below may clear.
			owner.slicedBox.setVisible(cb.getSelectedIndex() <= 6);
			System.out.println(cb.getSelectedIndex());
			//the dithering methods offered depend on the selected mode
			if (cb.getSelectedIndex() > 6 && cb.getSelectedIndex() != 17 && cb.getSelectedIndex() != 18 && cb.getSelectedIndex() != 21){
				if (cb.getSelectedIndex() == 20) owner.ditherMethodBox.setModel(new DefaultComboBoxModel(new String[] { "Bayer (ordered)", "Floyd\u2013Steinberg", "Jarvis, Judice, and Ninke"}));
				else if (cb.getSelectedIndex() == 16) owner.ditherMethodBox.setModel(new DefaultComboBoxModel(
						new String[] {
								"1x1 (more details, but more color fringing)",
								"1x3 (normal)",
				}));
				else owner.ditherMethodBox.setModel(new DefaultComboBoxModel(new String[] { "Bayer (ordered)", "Floyd\u2013Steinberg" }));
			}
			else owner.ditherMethodBox.setModel(new DefaultComboBoxModel(new String[] { "Atkinson", "Floyd\u2013Steinberg", "Jarvis, Judice, and Ninke" }));
			// Entry 2 is never selected here, so a jarvisDither choice isn't shown again; with
			// orderedDither off, the list lands on entry 1.
			if (owner.orderedDither) owner.ditherMethodBox.setSelectedIndex(0);
			else owner.ditherMethodBox.setSelectedIndex(1);
			// The three colour spinners and their labels show only for 17 and 21.
			if (cb.getSelectedIndex() == 17 || cb.getSelectedIndex() == 21) {
				owner.redLabel.setVisible(true);
				owner.redSpinner.setVisible(true);
				owner.greenLabel.setVisible(true);
				owner.greenSpinner.setVisible(true);
				owner.blueLabel.setVisible(true);
				owner.blueSpinner.setVisible(true);
			} else {
				owner.redLabel.setVisible(false);
				owner.redSpinner.setVisible(false);
				owner.greenLabel.setVisible(false);
				owner.greenSpinner.setVisible(false);
				owner.blueLabel.setVisible(false);
				owner.blueSpinner.setVisible(false);
			}
			// Only 21 shows methodCombo and enables the colour count controls; other picks hide
			// methodCombo without disabling it.
			if (cb.getSelectedIndex() == 21){
				owner.colorCountSpinner.setEnabled(true);
				owner.colorLimitLabel.setEnabled(true);
				owner.methodCombo.setEnabled(true);
				owner.methodCombo.setVisible(true);
			} else {
				owner.colorCountSpinner.setEnabled(false);
				owner.colorLimitLabel.setEnabled(false);
				owner.methodCombo.setVisible(false);
			}
			
			// This set is 0, 3 to 18, 20 and 21, so of 0 to 21 only 1, 2 and 19 force the method
			// list off. Index 16 enables it even with dithering off.
			if ((cb.getSelectedIndex() >= 3 && cb.getSelectedIndex() <= 16)
					|| cb.getSelectedIndex() == 0
					|| cb.getSelectedIndex() == 17
					|| cb.getSelectedIndex() == 18
					|| cb.getSelectedIndex() == 20
					|| cb.getSelectedIndex() == 21){
				owner.ditherMethodBox.setEnabled(owner.ditherEnabled || cb.getSelectedIndex() == 16);
			}//the method can only be chosen when dithering is on
			else owner.ditherMethodBox.setEnabled(false);
			
			// Picks 0 to 6 with sliced on force output format 1, just as checking the sliced box
			// does.
			if (cb.getSelectedIndex() <= 6 && owner.sliced) owner.formatBox.setSelectedIndex(1);
			
			// The five index 20 controls are shown and enabled together, and are hidden and
			// disabled for any other pick.
			boolean monochrome = (cb.getSelectedIndex() == 20);
			owner.octTreeToggle.setVisible(monochrome);
			owner.octTreeToggle.setEnabled(monochrome);
			owner.greenChannelButton.setVisible(monochrome);
			owner.greenChannelButton.setEnabled(monochrome);
			owner.blueChannelButton.setVisible(monochrome);
			owner.blueChannelButton.setEnabled(monochrome);
			owner.longPaletteButton.setVisible(monochrome);
			owner.longPaletteButton.setEnabled(monochrome);
			owner.invertToggle.setVisible(monochrome);
			owner.invertToggle.setEnabled(monochrome);
			
			//the palette file controls are only usable with the third output format
			boolean validJASC = (cb.getSelectedIndex() <= 6) && owner.formatBox.getSelectedIndex() == 2;
			owner.paletteFileLabel.setEnabled(validJASC);
			owner.palettePathField.setEnabled(validJASC);
			owner.browseButton.setEnabled(validJASC);
			// The HAM dithering box is shown for indices 0 to 6 but usable only for 0 to 2.
			owner.hamDitheringBox.setVisible(cb.getSelectedIndex() <= 6);
			owner.hamDitheringBox.setEnabled(cb.getSelectedIndex() <= 2);
			// ham8 belongs to index 1 only, separate from ham8Dithered, which index 2 sets.
			owner.ham8 = cb.getSelectedIndex() == 1;
			owner.gammaBox.setVisible(cb.getSelectedIndex() <= 6);
			owner.gammaBox.setEnabled(cb.getSelectedIndex() <= 6 && cb.getSelectedIndex() != 2);
			// Only 0 and 1 enforce the gamma and sliced exclusion here; for 2 to 6 the sliced box
			// keeps its enabled and checked state.
			if (owner.gamma && cb.getSelectedIndex() < 2){
				owner.slicedBox.setEnabled(false);
				owner.slicedBox.setSelected(false);
				owner.sliced = false;
			}
			// Re-read after the possible clearing so sliced always matches the box.
			owner.sliced = owner.slicedBox.isSelected();
			// The label text set here is the string PaletteModeListener compares before storing
			// modeIndex, so the two must match exactly.
			if (cb.getSelectedIndex() == 0 || cb.getSelectedIndex() == 3 || cb.getSelectedIndex() == 4){
				owner.modeLabel.setEnabled(true);
				owner.modeLabel.setText("Pal. gener. mode");
				owner.modeBox.setEnabled(true);
				owner.modeBox.setModel(new DefaultComboBoxModel(
						new String[] {
							"0 (legacy)",
							"1 (safest)",
							"2",
							"3",
							"4",
							"5 (most aggressive)"
				}));
				// A fresh model drops the old selection, so the stored modeIndex is applied again;
				// setSelectedIndex throws unless it lies in -1 to 5.
				owner.modeBox.setSelectedIndex(owner.modeIndex);//to preserve desired mode
			}
			else {
				// Indices 7 to 9 keep the mode box enabled from their blocks; every other pick
				// that reaches here disables it.
				if (cb.getSelectedIndex() != 7 && cb.getSelectedIndex() != 8 && cb.getSelectedIndex() != 9){
					owner.modeLabel.setEnabled(false);
					owner.modeBox.setEnabled(false);
				}
				// The label reads ZX palette for every pick except 0, 3 and 4, including those
				// that disable the box.
				owner.modeLabel.setText("ZX palette");
				// The list is replaced even when disabled; selecting its first entry puts the flags
				// in step with it.
				owner.modeBox.setModel(new DefaultComboBoxModel(
						new String[] {
							"bright0+bright1",
							"bright0 only",
							"bright1 only",
				}));
				owner.modeBox.setSelectedIndex(0);
			}
	}
}
