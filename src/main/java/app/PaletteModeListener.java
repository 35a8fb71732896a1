package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class PaletteModeListener implements ActionListener {
	private HAM_convert owner;
	
	PaletteModeListener(HAM_convert p){owner = p;}
	
	@Override
	public void actionPerformed(ActionEvent e){
		JComboBox cs = (JComboBox)e.getSource();
		// Index 0 sets both flags, 1 only closed, 2 only paletteB.
		if (cs.getSelectedIndex() == 0){
			owner.closed = true;
			owner.paletteB = true;
		}
		if (cs.getSelectedIndex() == 1){
			owner.closed = true;
			owner.paletteB = false;
		}
		if (cs.getSelectedIndex() == 2){
			owner.closed = false;
			owner.paletteB = true;
		}
		//the chosen index is only remembered from the palette generation list, never from the ZX palette
		if (owner.modeLabel.getText().equals("Pal. gener. mode")){
			owner.modeIndex = (short)cs.getSelectedIndex();
		}
	}
}
