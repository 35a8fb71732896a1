/*
 * Ends the whole JVM with status 0 on any mouse release.
 */
package app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ExitClickListener extends MouseAdapter {
	ExitClickListener(HAM_convert p) {}
	
	@Override
	public void mouseReleased(MouseEvent e){
		System.exit(0);
	}
}
