/*
 * On mouse release, opens the desktop mail client with a fixed recipient if the platform supports
 * Desktop. Errors are printed rather than thrown.
 */
package app;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

final class MailLinkListener extends MouseAdapter {
	MailLinkListener(HAM_convert p) {}
	
	@Override
	public void mouseReleased(MouseEvent e){
        // Without this check, getDesktop would throw on platforms that lack Desktop support.
        if (Desktop.isDesktopSupported()) {
            Desktop desktop = Desktop.getDesktop();
            try {
                desktop.mail(new URI("mailto:author@mail.example"));
            } catch (IOException ioe) {
                System.out.println("Error: no mail client detected");
            } catch (URISyntaxException use) {
                System.out.println("Error: Bad adress");
            }
         }
	}
}
