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
		// Index 0 sets both flags, 1 only bright0, 2 only bright1.
		if (cs.getSelectedIndex() == 0){
			owner.bright0 = true;
			owner.bright1 = true;
		}
		if (cs.getSelectedIndex() == 1){
			owner.bright0 = true;
			owner.bright1 = false;
		}
		if (cs.getSelectedIndex() == 2){
			owner.bright0 = false;
			owner.bright1 = true;
		}
		//the chosen index is only remembered from the palette generation list, never from the ZX palette
		if (owner.modeLabel.getText().equals("Pal. gener. mode")){
			owner.modeIndex = (short)cs.getSelectedIndex();
		}
	}
}
