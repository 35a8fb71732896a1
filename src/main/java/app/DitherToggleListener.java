/*
 * Flips the owner's ditherEnabled flag on each action, and enables the dither method list only
 * while that flag is on.
 */
package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DitherToggleListener implements ActionListener {
	private HAM_convert owner;
	
	DitherToggleListener(HAM_convert p){owner = p;}

	@Override
	public void actionPerformed(ActionEvent e){
		owner.ditherEnabled = !owner.ditherEnabled;
		owner.ditherMethodBox.setEnabled(owner.ditherEnabled);
	}
}
