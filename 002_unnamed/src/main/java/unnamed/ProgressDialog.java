/*
 * Builds an undecorated progress dialog: a bordered message row with an optional icon, a progress
 * bar panel that can be hidden, and a small detail line at the bottom. The layout constraints and
 * the detail font name come from a static string table, which the static initializer fills before
 * any instance exists. setProgress and getProgress convert between a 0 to 1 fraction and the
 * percent scale that StatusProgressPanel uses. showAndExecute starts a ReportingWorker and then,
 * on the event thread, shows the dialog only if the worker is not yet done. The static
 * pendingTitle and location fields are shared by every instance.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

/**
 * handleKey returns true for every key event while this dialog is the handler.
 */
public class ProgressDialog extends JDialog implements KeyHandler {

    private JPanel contentPanel;
      
    private JLabel messageLabel;
    private JPanel progressPanel;
    private StatusProgressPanel progressBar;
    private JPanel messagePanel;
    private JTextArea textArea;
    private JPanel bottomPanel;
    private JLabel detailLabel;
    private JLabel iconLabel;
    private Component owner;

    public JLabel getMessageLabel() {
        return messageLabel;
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    public StatusProgressPanel getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(StatusProgressPanel progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Takes a fraction and scales it to percent, so 0.25 reaches the bar as 25; it uses whatever
     * panel the field holds, including one set through setProgressBar.
     */
    public void setProgress(float p) {
        progressBar.setProgress(p * 100);
    }

    // in the units setProgress takes: 0 to 1
    public float getProgress() {
        return progressBar.getProgress() / 100;
    }

    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    /**
     * Shared by all instances; each call to initialize resets it to null.
     */
    static Point location;

    public JLabel getDetailLabel() {
        return detailLabel;
    }

    /**
     * Only replaces the field: the label already added to bottomPanel stays on screen, while
     * setDetail and getStatusLabel then act on the new one.
     */
    public void setDetailLabel(JLabel detailLabel) {
        this.detailLabel = detailLabel;
    }

    // the small line under the progress bar: the file or step being worked on
    public JLabel getStatusLabel() {
        return detailLabel;
    }

    /**
     * initialize runs after super so the dialog exists, and owner is stored first because
     * initialize centers the dialog on it.
     */
    public ProgressDialog(Window owner, ModalityType modality,
            String message, boolean showProgress, boolean startBusy, String imageString) {
        super(owner, modality);
        this.owner = owner;
        initialize(message, showProgress, startBusy, imageString);

    }

    public ProgressDialog(JFrame owner, ModalityType modality,
            String message, boolean showProgress, boolean startBusy, String imageString) {
        super(owner, modality);
        this.owner = owner;
        initialize(message, showProgress, startBusy, imageString);
    }

    // shows the dialog over its owner while the owner's work runs
    public void notifyOwner() {
        // Centers on the owner at call time, then defers the show to the event thread so it runs
        // after the current event finishes.
        setLocationRelativeTo(owner);
        SwingUtilities.invokeLater(() -> setVisible(true));
    }

    /**
     * The worker is started before anything is shown; the isDone check runs later on the event
     * thread, so a worker that finishes before that point never makes the dialog appear.
     */
    public void showAndExecute(@NonNull ReportingWorker worker) {
        if (worker != null) {
            worker.execute();
        }
        SwingUtilities.invokeLater(() -> {
            synchronized (this) {
                if (worker.isDone()) {
                    return;
                } else {
                    setVisible(true);
                }

            }
        }
        );
    }

    /**
     * Initialize the contents of the frame.
     */
    public final void initialize(String message, boolean showProgress, boolean startBusy, String imageString) {
        // Read once at the start; a non-null value leads to a Settings4.setValue call after the
        // dialog is built.
        String pendingTitle = getPendingTitle();/*static string, so not owned by this object*/
        
        // Keeps this dialog from being blocked by other application-modal dialogs.
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);   

        location = null;

        setUndecorated(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The width read back from this size (453) is inserted into the column constraints, so the
        // layout columns follow the dialog width.
        setSize(453, 160);
        int width = getWidth();
        contentPanel = new JPanel();
        contentPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
        setContentPane(contentPanel);
        // Every layout constraint is taken from the string table by index, so these indices must
        // stay in step with the table's order.
        contentPanel.setLayout(new MigLayout(strings[5], strings[12]
                + (width) + strings[1], strings[0]));

        messagePanel = new JPanel();
        messagePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null,
                null));
        contentPanel.add(messagePanel, strings[7]);
        messagePanel.setLayout(new MigLayout("", strings[8], strings[6]));

        // optional icon in front of the message
        if (imageString != null && !imageString.equals("")) {
            // The icon is loaded at size 16 and only added when a non-empty image name is given.
            ImageIcon icon = IconLoader.loadIcon("", imageString, 16);
            iconLabel = new JLabel("");
            iconLabel.setIcon(icon);
            messagePanel.add(iconLabel, strings[2]);
        }

        messageLabel = new JLabel(message);
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);

        messagePanel.add(messageLabel, strings[3]);
        messagePanel.setVisible(true);

        progressPanel = new JPanel();

        contentPanel.add(progressPanel, strings[11]);
        progressPanel.setLayout(new MigLayout(strings[15], strings[9],
                strings[4]));

        progressBar = new StatusProgressPanel();
        progressPanel.add(progressBar, strings[14]);

        // The progress panel is always built, so setProgress and setIndeterminate work even when
        // the panel is hidden.
        progressPanel.setVisible(showProgress);

        bottomPanel = new JPanel();
        ((FlowLayout) bottomPanel.getLayout()).setAlignment(FlowLayout.LEFT);

        contentPanel.add(bottomPanel, strings[10]);

        detailLabel = new JLabel("");
        detailLabel.setFont(new Font(strings[13], Font.PLAIN, 9));

        // Keeps the label's current border on the outside and adds 1, 1, 1, 3 pixels of padding
        // inside it.
        Border empty = detailLabel.getBorder();
        EmptyBorder spaces = new EmptyBorder(1, 1, 1, 3);
        detailLabel.setBorder(new CompoundBorder(empty, spaces));

        bottomPanel.add(detailLabel);
        
        // Centering happens after all content is added, so it uses the final size.
        setLocationRelativeTo(owner);
        
        if (pendingTitle != null) {
            Settings4.setValue("");           
        }
    }

    public void setText3(String text) {
        setDetail(text);
    }

    /**
     * The tooltip repeats the text so a detail that is cut off in the 9-point label can still be
     * read in full.
     */
    public void setDetail(String detailStr) {
        if (detailLabel == null) {
            return;
        }
        detailLabel.setText(detailStr);
        detailLabel.setToolTipText(detailStr);
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        return true;
    }
    
    public static void setPendingTitle(final String pendingTitle1) {
            ProgressDialog.pendingTitle = pendingTitle1;
    }

    /**
     * Static, so a title set on one dialog is seen by the next one; the static initializer clears
     * it to null.
     */
    private static String pendingTitle;
            
    public static String getPendingTitle() {
        return pendingTitle;
    }
    /**
     * Filled once by the static initializer with 16 entries; read by index during layout.
     */
    private static final String[] strings;
    // decodes the string table from two encoded blocks
    static {
        // Each block holds parts laid out back to back; the first part's length is fixed, and
        // every later part's length is the character that follows the part before it.
        String[] decode = new String[16];
        int i = 0;

        setPendingTitle(null);

        String encoded = "";
        int encodedLength = encoded.length();
        int partLength = 16;
        int key = 103;
        int position = -1;
        boolean lastBlock = false;
        while (true) {
            // Position starts at -1, so the first part begins at 0; after that, the increment
            // steps past the length character that was just read.
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int j = 0;
            do {
                // Each character is XORed with the block key combined with one of seven constants,
                // chosen by its index modulo 7.
                chars[j] = (char) (chars[j] ^ (key ^ (j % 7 == 0 ? 65 : (j % 7 == 1 ? 121 : (j % 7 == 2 ? 8 : (j % 7 == 3 ? 76
                        : (j % 7 == 4 ? 93 : (j % 7 == 5 ? 1 : 62))))))));
                j++;
            } while (j < chars.length);
            decode[i++] = new String(chars).intern();
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // When the first block runs out, the loop switches to the second block with a new key
            // and starting length, then stops after that block.
            encoded = "";
            encodedLength = encoded.length();
            partLength = 13;
            key = 41;
            position = -1;
            lastBlock = true;
        }
        strings = decode;
    }
}
