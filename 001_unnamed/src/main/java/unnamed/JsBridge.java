package unnamed;

import javax.swing.SwingUtilities;

/**
 * The object the page script calls back into.
 */
public class JsBridge {

    public void close() {
        // Queued onto the Swing event thread, whatever thread the script calls from.
        SwingUtilities.invokeLater(WebViewPane::closeWindow);
    }

    public void log(String message) {
        AppLog.logger.info(message);
    }
}
