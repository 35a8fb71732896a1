/*
 * Flips autoPalette on each action without reading the box, so flag and box match only if they
 * start matched.
 */
package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FlagToggleListener implements ActionListener {
	private HAM_convert owner;
	
	FlagToggleListener(HAM_convert p){owner = p;}

	@Override
	public void actionPerformed(ActionEvent e){
		owner.autoPalette = !owner.autoPalette;
		System.out.println(owner.autoPalette);
	}
}
