/*
 * A Swing panel for choosing a file path, either by typing in a text field or through a
 * file-chooser button, with a status label that shows whether the path is usable. Typing edits,
 * setPath, the browse button and the end of the constructor all lead to firePathChanged. It reads
 * the field, runs the static validatePath check to colour the field and set the status icon,
 * stores the result in path and notifies the ItemChangeListener2 listeners. The ready and updating
 * flags let this run only after construction and not nested inside itself. Texts, fonts and layout
 * constraints come from the strings table built by the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class PathSelectorPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private JPanel innerPanel;
    private Session3 controller;
    private AppContext context;
    /**
     * Set true only near the end of the constructor; until then firePathChanged returns at once,
     * so a half-built panel is never validated and no listener is notified.
     */
    private boolean ready = false;
    /**
     * Guards against nested calls: if a listener calls setPath while being notified, the inner
     * firePathChanged returns immediately.
     */
    private boolean updating = false;
    private JTextField pathField;
    private JButton browseButton;
    /**
     * Snapshot of the field text taken by firePathChanged; path is derived from it, not from the
     * field directly.
     */
    private String currentText;
    private JLabel statusLabel;
    private boolean existingOnly;
    /**
     * Empty unless the last validation passed, in which case it is the field text followed by
     * suffix.
     */
    private String path = "";
    private String suffix = "";
    private String title = "";
    private String tooltip = "";
    private final EventListenerList listenerList = new EventListenerList();
    private JLabel label;
    private JPopupMenu popupMenu;
    private JMenuItem menuItemOne;
    private JMenuItem menuItemTwo;
    private JMenuItem menuItemThree;

    public String getPath() {
        return path;
    }

    /**
     * The stored value does not survive unchanged when firePathChanged runs: with suffix ".xml",
     * setPath("/x/y.xml") ends with path "/x/y.xml.xml" if valid, or "" if not. Only when context
     * is null does the argument stay as given.
     */
    public void setPath(String path) {

        this.path = path;
        pathField.setText(this.path);
        firePathChanged();
    }

    public void addPathListener(ItemChangeListener2 listener) {

        listenerList.add(ItemChangeListener2.class, listener);
    }

    public void removePathListener(ItemChangeListener2 listener) {

        listenerList.remove(ItemChangeListener2.class, listener);
    }

    /**
     * Returns the listeners currently registered with addPathListener; firePathChanged iterates
     * this array, so listeners added during notification are not called in that round.
     */
    public ItemChangeListener2[] getPathListeners() {

        return listenerList.getListeners(ItemChangeListener2.class);
    }

    /**
     * Create the panel.
     */
    public PathSelectorPanel(final JDialog dialog, Session3 controller, AppContext context,
            String title, String suffix, String tooltip, boolean existingOnly) {
        // Any exception while building the panel is logged and swallowed, which can leave later
        // components uncreated and ready false.
        try {
            innerPanel = new JPanel();
            this.context = context;
            this.controller = controller;
            this.suffix = suffix;
            this.title = title;
            this.tooltip = tooltip;
            this.existingOnly = existingOnly;
            setLayout(new MigLayout(strings[4], strings[14], strings[21]));
            setPreferredSize(new Dimension(425, 57));
            // An empty title leaves innerPanel without a titled border.
            if (!this.title.equals("")) {
                innerPanel.setBorder(new TitledBorder(null, this.title,
                        TitledBorder.LEADING, TitledBorder.TOP, null, null));
            }

            // Initialize Popup Menu
            popupMenu = new JPopupMenu();
            installPopupMenu(innerPanel, popupMenu);
            menuItemThree = new JMenuItem(strings[12]);
            popupMenu.add(menuItemThree);
            menuItemOne = new JMenuItem(strings[20]);
            popupMenu.add(menuItemOne);
            menuItemTwo = new JMenuItem(strings[15]);
            popupMenu.add(menuItemTwo);
            innerPanel.setLayout(new MigLayout("", strings[11], strings[29]));
            add(innerPanel, strings[1]);
            label = new JLabel(strings[3]);
            innerPanel.add(label, strings[28]);
            statusLabel = new JLabel(strings[23]);
            innerPanel.add(statusLabel, strings[2]);
            pathField = new JTextField();
            innerPanel.add(pathField, strings[5]);
            pathField.setColumns(10);
            // Typing in the field is handled by a ReleaseActionListener that is given this panel.
            pathField.addKeyListener(new ReleaseActionListener(this));
            pathField.setToolTipText(this.tooltip);
            pathField.setFont(new Font(strings[25], Font.PLAIN, 11));
            pathField.setColumns(10);
            browseButton = new JButton();
            browseButton.setIcon(IconLoader.loadIcon(strings[30], strings[24], 16));
            browseButton.setMaximumSize(new Dimension(30, 30));
            browseButton.setFocusPainted(false);
            innerPanel.add(browseButton, strings[22]);
            // Browse action: reload the controller, open the chooser at the file currently typed,
            // copy the chosen path into the field, then re-validate. firePathChanged runs even
            // when the dialog is cancelled, so the status label is refreshed either way.
            browseButton.addActionListener(
                    (e) -> {
                        controller.reload();
                        File file = new File(pathField.getText());
                        final AppFileChooser fileChooser = new AppFileChooser();
                        fileChooser.setFileSelectionMode(AppFileChooser.FILES_ONLY);
                        fileChooser.setCurrentDirectory(file.getAbsoluteFile());
                        fileChooser.setSelectedFile(file.getAbsoluteFile());
                        fileChooser.setDialogTitle(Messages2.get(strings[13]));
                        fileChooser.setApproveButtonText(Messages2.get(strings[17]));
                        int returnVal = fileChooser.showOpenDialog(dialog);
                        dialog.requestFocus();
                        switch (returnVal) {
                            case AppFileChooser.APPROVE_OPTION:
                                if (fileChooser.getSelectedFile() != null) {
                                    // A chosen name that does not exist yet is replaced by its
                                    // parent directory; picking a new "/out/run.log" puts "/out"
                                    // in the field.
                                    var selectedPath = fileChooser.getSelectedFile().exists()
                                            ? fileChooser.getSelectedFile() : new File(fileChooser
                                                    .getSelectedFile().getParent());
                                    pathField.setText(selectedPath.getAbsolutePath());
                                }
                                break;
                        }
                        fileChooser.removeAll();
                        firePathChanged();
                    });
            // Marked ready only after every component exists, because firePathChanged reads
            // pathField and statusLabel.
            ready = true;
            SwingStyles.setPopupMenuRecursive(innerPanel, popupMenu);
            // Runs the first validation, so the status icon and path reflect the empty field as
            // soon as the panel is shown.
            firePathChanged();
        } catch (Exception ex) {
            Log.logger.error(ex);
        }
    }

    /**
     * Works out which path to test, then sets the field colour, the label icon and the tooltip. It
     * returns true or false in most branches, but returns null when the directory is not writable
     * or when an exception is logged; callers treat null as invalid.
     */
    public static Boolean validatePath(JTextField field, JLabel label, String currentText,
            String suffix, boolean existingOnly) {

        Boolean valid = null;
        try {

            // An empty currentText falls back to the field text with one trailing separator
            // removed. Otherwise, a path that does not exist and ends with suffix is cut back to
            // its parent directory.
            String synchronizedPath = currentText;
            if (synchronizedPath.equals("")) {
                synchronizedPath = field.getText();
                if (synchronizedPath.endsWith(File.separator)) {
                    synchronizedPath = synchronizedPath.substring(0,
                            synchronizedPath.lastIndexOf(File.separator));
                }
            } else {
                File tempFile = new File(synchronizedPath);

                // With suffix "" every string ends with the suffix, so a missing "/a/b/out"
                // becomes "/a/b", and canWrite is then checked on that directory. A name with no
                // separator makes lastIndexOf return -1, substring throws, and the catch returns
                // null.
                if (tempFile.exists() || !synchronizedPath.endsWith(suffix)) {
                } else {
                    synchronizedPath = synchronizedPath.substring(0,
                            synchronizedPath.lastIndexOf(File.separator));
                }
            }

            String iconPath = "";
            String tooltip = "";
            File file = new File(synchronizedPath);
            label.setText("");
            // In existing-only mode only the existence of the exact field text matters; the
            // writability of synchronizedPath is ignored.
            if (existingOnly) {
                if ((new File(field.getText())).exists()) {
                    iconPath = strings[16];
                    tooltip = Messages2.get(strings[26]);
                    field.setForeground(Color.BLACK);
                    valid = true;
                } else {
                    iconPath = strings[0];
                    tooltip = Messages2.get(strings[27]);
                    field.setForeground(Color.RED);
                    valid = false;
                }
            } else {
                // Otherwise, a writable target is required first. A file that does not exist yet
                // is shown in orange and counted as not valid.
                if (file.canWrite()) {
                    if ((new File(field.getText())).exists()) {
                        iconPath = strings[7];
                        tooltip = Messages2.get(strings[18]);
                        field.setForeground(Color.BLACK);
                        valid = true;
                    } else {
                        iconPath = strings[8];
                        tooltip = Messages2.get(strings[6]);
                        field.setForeground(Colors.ORANGE);
                        valid = false;
                    }
                } else {
                    iconPath = strings[9];
                    tooltip = Messages2.get(strings[10]);
                    field.setForeground(Color.RED);
                }
            }
            // Icon and tooltip are applied once after the branches, so each outcome above only
            // chooses the two strings.
            label.setIcon(IconLoader.loadIcon("", iconPath, 16));
            label.setToolTipText(tooltip);

        } catch (Exception ex) {
            Log.logger.error(Log.format(ex));
        }
        return valid;
    }

    /**
     * Validates the current field text, updates path and notifies listeners. It does nothing
     * without a context, before construction has finished, or while a call is already in progress.
     */
    final void firePathChanged() {

        try {
            if (context == null) {
                return;
            }
            if (!ready || updating) {
                return;
            }
            updating = true;
            Boolean valid = false;
            currentText = pathField.getText();
            valid = validatePath(pathField, statusLabel, currentText, "", existingOnly);
            if (valid != null && valid) {
                // For example, field "/data/run" with suffix ".xml" gives path "/data/run.xml".
                path = currentText + suffix;
            } else {
                path = "";
            }
            pathField.setToolTipText(pathField.getText());
            // One event object is created lazily and shared by every listener, so none is
            // allocated when no listener is registered.
            ItemChangeEvent event = null;
            for (ItemChangeListener2 listener : getPathListeners()) {
                if (null == event) {
                    event = new ItemChangeEvent(this);
                }
                listener.onItemChanged(event);
            }
            updating = false;
        } catch (Exception ex) {
            Log.logger.error(strings[19] + ex.getMessage());
        } finally {
            // Clears the flag even when validation or a listener throws, so later changes are not
            // blocked for good.
            updating = false;
        }
    }

    /**
     * Adds a mouse listener that opens the given menu; here it is installed on innerPanel only.
     */
    private static void installPopupMenu(Component component, final JPopupMenu menu) {
        component.addMouseListener(new PopupMouseListener(menu));
    }

    /**
     * Filled once by the static initializer and indexed by position throughout the class.
     */
    private static final String[] strings;

    static {
        // Holds 31 entries; count advances by one per decoded chunk, across both blocks.
        String[] decoded = new String[31];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        int key = 5;
        char chunkLength = '!';
        int pos = -1;
        // Each chunk is preceded by its length; the first block uses key 5, the second key 8
        while (true) {
            pos++;
            char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                char mask;
                switch (index % 7) {
                    case 0:
                        mask = 'r';
                        break;

                    case 1:
                        mask = '%';
                        break;

                    case 2:
                        mask = 's';
                        break;

                    case 3:
                        mask = 'k';
                        break;

                    case 4:
                        mask = '4';
                        break;

                    case 5:
                        mask = 'z';
                        break;

                    default:
                        mask = '(';
                        break;
                }
                // Each character is XORed with the key combined with one of seven mask characters
                // chosen by index mod 7, so the same key gives different results at different
                // positions.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            // Interned so equal decoded texts share one String instance.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // The character that follows a chunk gives the next chunk's length; pos is then
            // incremented past it at the top of the loop.
            if (pos < sourceLength) {
                chunkLength = source.charAt(pos);
            } else if (key == 5) {
                source = "";
                sourceLength = source.length();
                chunkLength = '\b';
                pos = -1;
                key = 8;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
