/*
 * Builds an undecorated dialog with a message line and optional icon, a progress bar panel and a
 * small status line, laid out by MigLayout with constraints taken from the class's string table.
 * Both constructors store the owner and then call initialize, which creates every component, so
 * setters such as setMessageText work only after construction. runTask starts a background task
 * and schedules the dialog to appear on the event thread only if the task has not finished by
 * then. A static key array shared through setKeys and getKeys is also read by ChoiceDialog2; the
 * static initializer sets it to null.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Component;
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

public class ProgressDialog2 extends JDialog implements KeyHandler {
    /**
     * Shared by all instances and reset to null by every call to initialize.
     */
    static Point location;
    private JPanel contentPanel;
    private JPanel messagePanel;
    private JLabel messageLabel;
    private JTextArea textArea;
    private JPanel progressPanel;
    private ProgressPanel progressBar;
    private JPanel statusPanel;
    private JLabel statusLabel;
    private JLabel iconLabel;
    /**
     * Stored before initialize runs, because initialize centers the dialog on this field.
     */
    private Component owner;

    public JLabel getMessageLabel() {
        return messageLabel;
    }

    public void setMessageText(final String text) {
        messageLabel.setText(text);
    }

    public ProgressPanel getProgressBar() {
        return progressBar;
    }

    /**
     * Swaps only the reference used by setProgress and getProgressBar; the component already
     * placed in the layout stays where it is.
     */
    public void setProgressBar(final ProgressPanel progressBar) {
        this.progressBar = progressBar;
    }

    public void setProgress(final float progress) {
        // Scales a fraction to a percentage, so 0.25 is passed to the panel as 25.
        progressBar.setProgress(progress * 100);
    }

    public void setProgressFraction(final float fraction) {
        setProgress(fraction);
    }

    public JLabel getStatusLabel() {
        return statusLabel;
    }

    public void setStatusLabel(final JLabel statusLabel) {
        this.statusLabel = statusLabel;
    }

    public ProgressDialog2(final Window owner, final ModalityType modalityType, final String message,
                           final boolean showProgress,
                           final boolean showStatus, final String icon) {
        super(owner, modalityType);
        this.owner = owner;
        initialize(message, showProgress, showStatus, icon);
    }

    public ProgressDialog2(final JFrame owner, final ModalityType modalityType, final String message,
                           final boolean showProgress,
                           final boolean showStatus, final String icon) {
        super(owner, modalityType);
        this.owner = owner;
        initialize(message, showProgress, showStatus, icon);
    }

    /**
     * The task is started before the check is queued; a task that finishes before the event thread
     * runs the check never shows the dialog.
     */
    public void runTask(@NotNull final BackgroundTask2 task) {
        if (task != null) {
            task.execute();
        }
        SwingUtilities.invokeLater(() -> {
            // Locks on the dialog so the isDone check and the blocking modal show happen under the
            // dialog's monitor.
            synchronized (ProgressDialog2.this) {
                if (!task.isDone()) {
                    ProgressDialog2.this.setVisible(true);
                }
            }
        });
    }

    public final void initialize(final String message, final boolean showProgress,
                                 final boolean showStatus, final String icon) {
        setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
        location = null;
        setUndecorated(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(453, 160);
        // The 453-pixel width just set is inserted between table entries 4 and 13 to form the
        // column constraint.
        int width = this.getWidth();
        contentPanel = new JPanel();
        contentPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
        int array[] = ProgressDialog2.getKeys();
        setContentPane(contentPanel);
        // MigLayout takes layout, column and row constraints in that order.
        contentPanel.setLayout(new MigLayout(strings[12], strings[4] + width + strings[13],
                strings[1]));
        {
            messagePanel = new JPanel();
            messagePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            contentPanel.add(messagePanel, strings[6]);
            messagePanel.setLayout(new MigLayout("", strings[15], strings[5]));
            // The icon label is added only for a non-null, non-empty icon name, loaded at size 16.
            if ((icon != null) && !icon.equals("")) {
                ImageIcon img = IconLoader.loadIcon("", icon, 16);
                iconLabel = new JLabel("");
                iconLabel.setIcon(img);
                messagePanel.add(iconLabel, strings[8]);
            }
            messageLabel = new JLabel(message);
            messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
            messagePanel.add(messageLabel, strings[11]);
            messagePanel.setVisible(true);
        }
        {
            progressPanel = new JPanel();
            contentPanel.add(progressPanel, strings[3]);
            progressPanel.setLayout(new MigLayout(strings[9], strings[10], strings[2]));
            progressBar = new ProgressPanel();
            progressPanel.add(progressBar, strings[14]);
            // The progress panel is always built and only hidden when showProgress is false, so
            // setProgress still works on it.
            progressPanel.setVisible(showProgress);
        }
        {
            statusPanel = new JPanel();
            // A plain JPanel defaults to FlowLayout, so this cast holds.
            FlowLayout flowLayout = (FlowLayout) statusPanel.getLayout();
            flowLayout.setAlignment(FlowLayout.LEFT);
            contentPanel.add(statusPanel, strings[7]);
            statusLabel = new JLabel("");
            statusLabel.setFont(new Font(strings[0], Font.PLAIN, 9));
            final Border border = statusLabel.getBorder();
            final Border margin = new EmptyBorder(1, 1, 1, 3);
            // Keeps the label's existing border outside and adds a 1, 1, 1, 3 pixel margin inside
            // it.
            statusLabel.setBorder(new CompoundBorder(border, margin));
            statusPanel.add(statusLabel);
        }
        setLocationRelativeTo(owner);
        // When keys are set, Guard2.setGuards receives a new array of four null entries.
        if (((array != null))) {
            Guard2.setGuards(new Guard2[4]);
        }
    }

    private static final String[] strings;

    public void setStatusText(final String text) {
        // Returns quietly if setStatusLabel was given null; the tooltip repeats the text so a
        // cut-off status can still be read.
        if (statusLabel == null) {
            return;
        }
        statusLabel.setText(text);
        statusLabel.setToolTipText(text);
    }

    @Override
    public boolean handleKey(final KeyEvent keyEvent) {
        // Returns true for every key event.
        return true;
    }

    /**
     * Static, so one array is shared by every dialog of both classes and is null after class
     * initialization.
     */
    private static int[] keys = null;

    public static void setKeys(int[] keys) {
        ProgressDialog2.keys = keys;
    }

    public static int[] getKeys() {
        return keys;
    }

    static {
        // decodes the class's string table chunk by chunk, each with a seed and a seven-value xor pattern
        String[] temp = new String[16];
        int index = 0;
        String data = "";
        int size = "".length();
        int chunkLength = 6;
        int position = -1;
        // Clears the shared keys while the string table is built, so getKeys returns null once the
        // class is loaded.
        setKeys((int[]) null);
        int seed = 7;
        boolean lastPart = false;
        position++;
        String chunk = data.substring(position, position + chunkLength);
        while (true) {
            char[] chars = chunk.toCharArray();
            int i = 0;
            do {
                int mask;
                // Each character is combined with the chunk's seed and a mask that cycles with the
                // character's index modulo 7.
                switch (i % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
                i++;
            } while (i < chars.length);
            temp[index++] = new String(chars).intern();
            // The character after each chunk gives the length of the next chunk; position then
            // moves past it.
            if ((position += chunkLength) < size) {
                chunkLength = data.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                // The second source runs with its own seed and first length, once only, guarded by
                // lastPart.
                data = "";
                size = "".length();
                chunkLength = 13;
                position = -1;
                seed = 24;
                lastPart = true;
            }
            position++;
            chunk = data.substring(position, position + chunkLength);
        }
        // Sixteen entries feed the layout constraints, component placements and status font name
        // used in initialize.
        strings = temp;
    }
}
