package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class LogViewerDialog extends JDialog {
    public static final Dimension COLLAPSED_SIZE = new Dimension(350, 100);
    public static final Dimension EXPANDED_SIZE = new Dimension(350, 250);
    public static final Dimension COLLAPSED_MINIMUM_SIZE = new Dimension (350, 100);
    public static final Dimension MAXIMUM_SIZE = new Dimension (800, 600);
    public static final Dimension PREFERRED_SIZE = new Dimension (350, 80);
    private JScrollPane detailsScrollPane;
    private JTextArea detailsArea;
    ActionListener escListener = (ActionEvent event) -> setVisible(false);

    public LogViewerDialog(String title, String message, String details, Window parent) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);

        if (parent != null) {
            setLocationRelativeTo(parent);
        }

        // ESCAPE KEY -> Dismiss.
        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.getRootPane().registerKeyboardAction(escListener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

        /**
         Dialog Layout
         **/ 
        setMinimumSize(COLLAPSED_SIZE);
        setTitle(title);

        // Text Area for Message
        JTextArea messageArea = new JTextArea();
        messageArea.setEditable(false);
        if (message != null) {
            messageArea.setText(message);
        } else {
            messageArea.setText("");
        }
        // Button that closes the dialog
        JButton showDetailsButton = new JButton(STRINGS[12]);
        // Button that toggles the details view
        JButton saveDetailsButton = new JButton(STRINGS[9]);

        // Button Panel for Buttons
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(showDetailsButton);
        buttonPanel.add(saveDetailsButton);

        // Message Panel for Message and Buttons
        JPanel messagePanel = new JPanel();
        messagePanel.setLayout(new BorderLayout());
        messagePanel.add(messageArea, STRINGS[2]);
        messagePanel.add(buttonPanel, STRINGS[5]);
        // Main Panel
        getContentPane().add(messagePanel, STRINGS[6]);

        detailsScrollPane = new JScrollPane();
        getContentPane().add(detailsScrollPane, STRINGS[11]);
        // details area
        detailsArea = new JTextArea();
        detailsArea.setEditable(false);
        if (details != null) {
            detailsArea.setText(details);
        } else {
            detailsArea.setText("");
        }
        detailsScrollPane.setViewportView(detailsArea);
        detailsScrollPane.setVisible(false);

        // BUTTONS

        showDetailsButton.addActionListener((ActionEvent e) -> setVisible(false));
        buttonPanel.registerKeyboardAction((ActionEvent e) -> {
            showDetailsButton.doClick();
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        saveDetailsButton.addActionListener((ActionEvent e) -> {
            if (detailsScrollPane.isVisible()) {
                detailsScrollPane.setVisible(false);
                saveDetailsButton.setText(STRINGS[10]);
                /**
                 * Collapse the dialog from large details view to smaller
                 * message only view.
                 */
                setMinimumSize(COLLAPSED_MINIMUM_SIZE);
            } else {
                detailsScrollPane.setVisible(true);
                saveDetailsButton.setText(STRINGS[7]);
                /**
                 * Expand the dialog from the message only view to the
                 * larger details view.
                 */
                setMinimumSize(EXPANDED_SIZE);
                setMaximumSize(MAXIMUM_SIZE);
            }
            setPreferredSize(PREFERRED_SIZE);
            revalidate();
            repaint();
            pack();
        });

        this.resetCaretPosition();
    }

    // Method to reset the text caret to the beginning of the text area
    public void resetCaretPosition() {
        detailsArea.setCaretPosition(0);
    }

    public void saveLog(String baseFilename) {
        try {
            Path logFilePath = AppSettings.getInstance().getPath().getParent();

            // Timestamp for the file name
            Date date = new Date();
            String timestamp = new SimpleDateFormat(STRINGS[8]).format(date);
            timestamp = timestamp.replace("", "").replace("", "");
            String uniqueFilename = baseFilename + "" + timestamp + ReportWriter.FORMAT_I.getExtension();

            try (PrintWriter printWriter = new PrintWriter(new FileWriter(logFilePath.resolve(uniqueFilename).toFile(), true))) {
                printWriter.println(detailsArea.getText());
                printWriter.flush();
            }
        } catch (IOException e) {
            Log.logger.error(STRINGS[3] + e.getMessage());
            Log.logger.error(Log.stackTrace(e));
        }
    }

    public static void main(final String[] args) {
        LogViewerDialog dlg = new LogViewerDialog(STRINGS[4], STRINGS[0], STRINGS[1], null);
        dlg.setVisible(true);
    }

    private static final String[] STRINGS = decodeStrings();

    // Decodes the string table; each packed literal holds length-prefixed encrypted chunks.
    private static String[] decodeStrings() {
        String[] strings = new String[13];
        int count = unpack("", '\r', 110, strings, 0);
        unpack("", '\u0006', 48, strings, count);
        return strings;
    }

    private static int unpack(String packed, char firstLength, int key, String[] out, int count) {
        int[] mask = {26, 66, 80, 15, 114, 120, 115};
        int length = packed.length();
        char chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = packed.charAt(position);
        }
    }
}
