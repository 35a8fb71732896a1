/*
 * Installs the platform's native look and feel, turns on the Swing default that lets the default
 * button follow keyboard focus, then builds the main window and shows it. A look-and-feel failure
 * is only printed, and the current look is kept.
 */
package app;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

final class AppLauncher implements Runnable {
	@Override
	public final void run() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());//set look and feels to current system norms
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
		
		UIManager.put("Button.defaultButtonFollowsFocus", Boolean.TRUE);
		
		try {
			new HAM_convert().frame.setVisible(true);//initiate all the GUI
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
