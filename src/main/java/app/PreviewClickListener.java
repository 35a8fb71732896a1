/*
 * Starts the owner's preview on mouse release, but only while the browse button is enabled.
 */
package app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PreviewClickListener extends MouseAdapter {
	private HAM_convert owner;
	
	PreviewClickListener(HAM_convert p){owner = p;}
	
	@Override
	public void mouseReleased(MouseEvent e){
		if (owner.browseButton.isEnabled()){
			owner.startPreview();
		}
	}
}
