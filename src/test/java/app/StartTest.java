/*
 * These tests start the program through main, check the default flags and what mode picks change,
 * and check the error paths. One test starts a conversion from the listener with an empty path and
 * needs a message dialog, a worker thread that finishes and a window that stays shown. Another
 * calls convert directly and expects an IOException whose message names the rejected file.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

public class StartTest {
	@Test
	public void mainOpensTheWindowAndAModePickSetsFlagsAndControls() throws Exception {
		HAM_convert.main(new String[0]);
		boolean shown = false;
		// The check polls up to 100 times, 50 ms apart, which is about 5 s. The sleep sits in the
		// update clause, so it runs only after a check fails.
		for (int t = 0; t < 100 && !shown; t++, Thread.sleep(50)) {
			for (Frame f : Frame.getFrames()) shown |= f.isShowing() && f.getTitle().equals("HAM convert");
		}
		assertTrue(shown);
		// A fresh instance, not the one main shows, is used for the flag checks.
		HAM_convert app = new HAM_convert();
		assertTrue(app.ham6 && app.bright0 && app.bright1 && app.autoPalette && !app.ditherEnabled);
		assertEquals("Pal. gener. mode", app.modeLabel.getText());
		app.modeCombo.setSelectedIndex(5);
		// Mode 5 means 32 colours with ehb. It also clears ham6 and disables the auto palette box.
		assertTrue(app.colors32 && app.ehb && !app.ham6 && app.paletteSize == 32 && !app.autoPaletteBox.isEnabled());
		app.modeCombo.setSelectedIndex(20);
		assertTrue(app.mode20Selected && app.invertToggle.isVisible() && !app.slicedBox.isVisible());
		assertEquals(3, app.ditherMethodBox.getItemCount());
	}
	
	@Test
	public void startWithAnEmptyPathReportsTheErrorAndTheWindowStays() throws Exception {
		HAM_convert app = new HAM_convert();
		app.frame.setVisible(true);
		// A null event is passed. The path field is still empty, so the message names the path "".
		new StartClickListener(app).mouseReleased(null);
		JOptionPane pane = null;
		for (int t = 0; t < 100 && pane == null; t++, Thread.sleep(50)) {
			for (Window w : Window.getWindows()) {
				// The JOptionPane is the first component of the showing dialog's content pane.
				if (w instanceof JDialog && w.isShowing()) pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
			}
		}
		assertEquals("Error: no picture at \"\"", pane.getMessage());
		// This hides the dialog window. The worker is then given 5 s to end.
		pane.getRootPane().getParent().setVisible(false);
		app.workerThread.join(5000);
		assertFalse(app.workerThread.isAlive());
		assertTrue(app.frame.isShowing());
	}
	
	@Test
	public void aFileThatIsNoPictureAndABadPaletteAreErrors() throws Exception {
		HAM_convert app = new HAM_convert();
		File text = File.createTempFile("ham", ".txt");
		FileWriter w = new FileWriter(text);
		// One text file serves twice: as input it is no picture, and as the palette file it must
		// be rejected.
		w.write("JASC-PAL\n0100\n2\n1 2 3\n");
		w.close();
		assertEquals("not a picture: " + text, message(app, text));
		app.formatBox.setSelectedIndex(2);
		app.palettePathField.setText(text.getPath());
		assertEquals("not a JASC palette: " + text, message(app, Pictures.picture()));
	}
	
	/**
	 * The method returns null when convert succeeds. Exceptions other than IOException propagate
	 * and fail the test.
	 */
	static String message(HAM_convert app, File f) {
		try {
			app.convert(f);
			return null;
		} catch (IOException e) {
			return e.getMessage();
		}
	}
}
