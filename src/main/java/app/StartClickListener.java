/*
 * On each release, asks the owner to create its worker thread, then starts whatever workerThread
 * then holds.
 */
package app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class StartClickListener extends MouseAdapter {
	private HAM_convert owner;
	
	StartClickListener(HAM_convert p){owner = p;}
	
	@Override
	public void mouseReleased(MouseEvent e){
		owner.createWorkerThread();
		owner.workerThread.start();
	}
}
