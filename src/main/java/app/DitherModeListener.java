package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class DitherModeListener implements ActionListener {
	private HAM_convert owner;
	
	DitherModeListener(HAM_convert p){owner=p;}
	
	@Override
	public void actionPerformed(ActionEvent e){
		JComboBox cs = (JComboBox)e.getSource();
		if (!owner.mode16Selected){//will not change dither mode in case of the 1x1/1x3 pixel choice (16)
			// Index 0 sets orderedDither and 2 sets jarvisDither; index 1 clears both. With the
			// Atkinson list, index 0 still sets orderedDither.
			if (cs.getSelectedIndex() == 0){//-set the ordered dithering to active
				owner.orderedDither = true;
				owner.jarvisDither = false;
			}
			if (cs.getSelectedIndex() == 1){//error-diffusion dither
				owner.orderedDither = false;
				owner.jarvisDither = false;
			}
			if (cs.getSelectedIndex() == 2){//Jarvis, Judice and Ninke error-diffusion dither
				owner.orderedDither = false;
				owner.jarvisDither = true;
			}
		}
		System.out.println("use_ordered_dithering: " + owner.orderedDither + "\tuse_jajuni_dithering: " + owner.jarvisDither);
	}
}
