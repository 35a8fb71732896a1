/*
 * Keeps gamma and sliced apart. The gamma flag mirrors its check box, and while gamma is on the
 * sliced box is disabled, unchecked and its flag cleared.
 */
package app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ExclusiveToggleListener extends MouseAdapter {
	private HAM_convert owner;
	
	ExclusiveToggleListener(HAM_convert p){owner = p;}
	
	@Override
	public void mouseReleased(MouseEvent e){
		owner.gamma = owner.gammaBox.isSelected();
		//the sliced option cannot be combined with this one
		owner.slicedBox.setEnabled(!owner.gammaBox.isSelected());
		if (owner.gamma){
			owner.slicedBox.setSelected(false);
			owner.sliced = false;
		}
	}
}
