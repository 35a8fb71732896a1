/*
 * Copies the HAM dithering check box state into the owner's hamDithering flag on each mouse
 * release.
 */
package app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SecondaryToggleListener extends MouseAdapter {
	private HAM_convert owner;
	
	SecondaryToggleListener(HAM_convert p){owner = p;}
	
	@Override
	public void mouseReleased(MouseEvent e){
		owner.hamDithering = owner.hamDitheringBox.isSelected();
	}
}
