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
		// Index 0 clears both flags; index 1 sets converting and paletteReady; index 2 sets
		// converting only and switches on the palette file label.
		if (cs.getSelectedIndex() == 0){
			owner.converting = false;
			owner.paletteReady = false;
			owner.setLabelPalette(false);
		}
		if (cs.getSelectedIndex() == 1){
			owner.converting = true;
			owner.paletteReady = true;
			owner.setLabelPalette(false);
		}
		if (cs.getSelectedIndex() == 2){//only this format uses a palette file
			owner.converting = true;
			owner.paletteReady = false;
			owner.setLabelPalette(true);
		}
		System.out.println(cs.getSelectedIndex());
	}
}
