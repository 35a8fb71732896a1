/*
 * Copies the sliced check box into the owner's sliced flag; turning it on also forces output
 * format index 1.
 */
package app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DitheringToggleListener extends MouseAdapter {
	private HAM_convert owner;
	
	DitheringToggleListener(HAM_convert p){owner = p;}
	
	@Override
	public void mouseReleased(MouseEvent e){
		owner.sliced = owner.slicedBox.isSelected();
		if (owner.sliced) owner.formatBox.setSelectedIndex(1);
	}
}
