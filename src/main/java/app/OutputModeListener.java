package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class OutputModeListener implements ActionListener {
	private HAM_convert owner;
	
	OutputModeListener(HAM_convert p){owner = p;}

	@Override
	public void actionPerformed(ActionEvent e){
		JComboBox cs = (JComboBox)e.getSource();
		// Index 0 clears both flags; index 1 sets pngOutput and plainPng; index 2 sets
		// pngOutput only and switches on the palette file controls.
		if (cs.getSelectedIndex() == 0){
			owner.pngOutput = false;
			owner.plainPng = false;
			owner.setPaletteFileEnabled(false);
		}
		if (cs.getSelectedIndex() == 1){
			owner.pngOutput = true;
			owner.plainPng = true;
			owner.setPaletteFileEnabled(false);
		}
		if (cs.getSelectedIndex() == 2){//only this format uses a palette file
			owner.pngOutput = true;
			owner.plainPng = false;
			owner.setPaletteFileEnabled(true);
		}
		System.out.println(cs.getSelectedIndex());
	}
}
