/*
 * Mouse listener that passes each button release on to the owner's chooseAndConvert.
 */
package app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ConvertClickListener extends MouseAdapter {
	private HAM_convert owner;
	
	ConvertClickListener(HAM_convert p){owner = p;}
	
	@Override
	public void mouseReleased(MouseEvent e){
		owner.chooseAndConvert();
	}
}
