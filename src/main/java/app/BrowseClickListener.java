package app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFileChooser;

final class BrowseClickListener extends MouseAdapter {
	private HAM_convert owner;
	
	BrowseClickListener(HAM_convert p){owner = p;}
	
	@Override
	public void mouseReleased(MouseEvent e){
		// Picks a JASC palette into the palette file field while the palette file controls are enabled.
		if (owner.browseButton.isEnabled()){
			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new PalFileFilter(owner));
			if (fc.showOpenDialog(owner.frame) == JFileChooser.APPROVE_OPTION) owner.palettePathField.setText(fc.getSelectedFile().getPath());
		}
	}
}
