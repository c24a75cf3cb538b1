/*
 * A Swing panel lets the user type or browse for a path, checks it against the file system, shows
 * a status icon and tooltip, and notifies registered listeners after each check. The constructor
 * builds an inner panel holding a title label, a status label, a text field and a browse button,
 * then sets ready and calls refresh. The browse button and setValue both end in refresh, which
 * calls the static validatePath and keeps the field text plus suffix as the value only when
 * validation returns true. Labels, layout constraints, font and icon names all come from a string
 * table built once when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class PathField extends JPanel {
    private static final long serialVersionUID = 1L;
    private JPanel panel;
    private AppContext4 controller;
    private AppContext2 settings;
    /**
     * refresh returns at once until the constructor has built every component and set this flag,
     * so it never touches a null pathField.
     */
    private boolean ready = false;
    /**
     * Blocks re-entry: if a listener calls setValue while being notified, the nested refresh
     * returns immediately instead of notifying again.
     */
    private boolean updating = false;
    private JTextField pathField;
    private JButton browseButton;
    private String currentText;
    private JLabel statusLabel;
    private boolean requireExisting;
    /**
     * Holds the field text with suffix appended after a passing check, and the empty string after
     * any other result.
     */
    private String value = "";
    private String suffix = "";
    private String title = "";
    private String tooltip = "";
    private JLabel titleLabel;
    private JPopupMenu popupMenu;
    private JMenuItem firstMenuItem;
    private JMenuItem secondMenuItem;
    private JMenuItem thirdMenuItem;

    public String getValue() {
        return value;
    }

    /**
     * The text is set without the suffix and refresh then recomputes value. For example, with
     * suffix ".x" and an existing "/tmp", getValue afterwards returns "/tmp.x". The plain
     * assignment above survives only when refresh returns early, such as when settings is null.
     */
    public void setValue(String value) {
        this.value = value;
        pathField.setText(this.value);
        refresh();
    }

    private final EventListenerList listeners = new EventListenerList();
    /**
     * Listeners added here are called in order at the end of every refresh that runs to
     * completion.
     */
    public void addPathListener(final HolderListener listener){
        listeners.add(HolderListener.class, listener);
    }
    public void removePathListener(final HolderListener listener){
        listeners.remove(HolderListener.class, listener);
    }

    public HolderListener[] getPathListeners(){
        return listeners.getListeners(HolderListener.class);
    }

    /**
     * constructor method.
     */
    public PathField(final JDialog dialog, final AppContext4 controller, final AppContext2 settings, final String title, final String suffix, final String tooltip, final boolean requireExisting) {
        super();
        try {
            panel = new JPanel();
            this.settings = settings;
            this.controller = controller;
            this.suffix = suffix;
            this.title = title;
            this.tooltip = tooltip;
            this.requireExisting = requireExisting;
            // Layout, column and row constraints are read from the string table by index, so
            // changing the table order changes the layout.
            setLayout(new MigLayout(messages[22], messages[23], messages[28]));
            setPreferredSize(new Dimension(425, 57));
            // The border is added only for a non-empty title. A null title throws here; the catch
            // below logs it and leaves the panel half built, with ready still false.
            if (!this.title.equals("")) {
                panel.setBorder(new TitledBorder(null, this.title, TitledBorder.LEADING, TitledBorder.TOP, null, null));
            }
            popupMenu = new JPopupMenu();
            addPopupTrigger(panel, popupMenu);
            thirdMenuItem = new JMenuItem(messages[20]);
            popupMenu.add(thirdMenuItem);
            firstMenuItem = new JMenuItem(messages[1]);
            popupMenu.add(firstMenuItem);
            secondMenuItem = new JMenuItem(messages[12]);
            popupMenu.add(secondMenuItem);
            panel.setLayout(new MigLayout("", messages[10], messages[17]));
            add(panel, messages[7]);
            titleLabel = new JLabel(messages[27]);
            panel.add(titleLabel, messages[0]);
            statusLabel = new JLabel(messages[25]);
            panel.add(statusLabel, messages[2]);
            pathField = new JTextField();
            panel.add(pathField, messages[3]);
            pathField.setColumns(10);
            pathField.addKeyListener(new PanelReleaseListener(this));
            pathField.setToolTipText(this.tooltip);
            pathField.setFont(new Font(messages[6], Font.PLAIN, 11));
            pathField.setColumns(10);
            browseButton = new JButton();
            browseButton.setIcon(IconLoader.getIcon(messages[24], messages[9], 16));
            browseButton.setMaximumSize(new Dimension(30, 30));
            browseButton.setFocusPainted(false);
            panel.add(browseButton, messages[4]);
            // Flushes the controller before the chooser opens, then starts the chooser at the
            // absolute form of the current text.
            browseButton.addActionListener(event -> {
                controller.flush();
                final File file = new File(pathField.getText());
                final ConfiguredFileChooser fc = new ConfiguredFileChooser();
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fc.setCurrentDirectory(file.getAbsoluteFile());
                fc.setSelectedFile(file.getAbsoluteFile());
                fc.setDialogTitle(Messages.get(messages[13]));
                fc.setApproveButtonText(Messages.get(messages[29]));
                File selectedFile = null;
                final int button = fc.showOpenDialog(dialog);
                dialog.requestFocus();
                switch (button) {
                    case JFileChooser.APPROVE_OPTION:
                        // If the chosen file does not exist, its parent directory goes into the
                        // field instead. For example, "/a/b/new.txt" becomes "/a/b".
                        if (fc.getSelectedFile() != null) {
                            if (fc.getSelectedFile().exists()) {
                                selectedFile = fc.getSelectedFile();
                            } else {
                                selectedFile = new File(fc.getSelectedFile().getParent());
                            }
                            pathField.setText(selectedFile.getAbsolutePath());
                        }
                        break;
                    case JFileChooser.CANCEL_OPTION:
                    case JFileChooser.ERROR_OPTION:
                    default:
                        break;
                }
                // refresh runs whether the user approved, cancelled or hit an error, so the status
                // icon always matches the field afterwards.
                fc.removeAll();
                refresh();
            });
            ready = true;
            ComponentUtil.attachPopup(panel, popupMenu);
            refresh();
        } catch (final Exception ex) {
            Log.logger.error(ex);
        }
    }

    /**
     * method to validate specified path and relay status icon and result.
     *
     * @param pathField<br>
     *            &nbsp;&nbsp;&nbsp;field containing path to validate
     * @param iconLabel<br>
     *            &nbsp;&nbsp;&nbsp;label displaying the status icon
     * @param filePath<br>
     *            &nbsp;&nbsp;&nbsp;path to check; if empty, the text of
     *            <i>pathField</i> is used
     * @param defaultSuffix<br>
     *            &nbsp;&nbsp;&nbsp;suffix that, at the end of a non-existing
     *            <i>filePath</i>, marks its last part as a file name
     * @param requireExisting<br>
     *            &nbsp;&nbsp;&nbsp;flag to require existing path (e.g. for
     *            OPEN operations)
     * @return true if the path in <i>pathField</i> exists<br>
     *         &nbsp;&nbsp;&nbsp;false if it does not exist<br>
     *         &nbsp;&nbsp;&nbsp;null if existence is not required and the
     *         location cannot be written
     */
    public static Boolean validatePath(final JTextField pathField, final JLabel iconLabel, String filePath, final String defaultSuffix, final boolean requireExisting) {
        // Stays null only when the location is not writable or an exception is caught. Both other
        // branches set true or false.
        Boolean result = null;
        try {
            // An empty filePath falls back to the field text with one trailing separator removed,
            // so "/data/" is checked as "/data". refresh always passes the field text itself, so
            // this branch is taken only when the field is empty.
            if (filePath.equals("")) {
                filePath = pathField.getText();
                if (filePath.endsWith(File.separator)) {
                    filePath = filePath.substring(0, filePath.lastIndexOf(File.separator));
                }
            } else if (!new File(filePath).exists() && filePath.endsWith(defaultSuffix)) {
                filePath = filePath.substring(0, filePath.lastIndexOf(File.separator));
            }
            String iconStr = "";
            String tip = "";
            final File file = new File(filePath);
            iconLabel.setText("");
            // In this mode only the existence of the raw field text matters; the trimmed file
            // above is not consulted.
            if (requireExisting) {
                if (new File(pathField.getText()).exists()) {
                    iconStr = messages[14];
                    tip = Messages.get(messages[18]);
                    pathField.setForeground(Color.BLACK);
                    result = true;
                } else {
                    iconStr = messages[5];
                    tip = Messages.get(messages[21]);
                    pathField.setForeground(Color.RED);
                    result = false;
                }
            } else if (file.canWrite()) {
                if (new File(pathField.getText()).exists()) {
                    iconStr = messages[8];
                    tip = Messages.get(messages[11]);
                    pathField.setForeground(Color.BLACK);
                    result = true;
                } else {
                    iconStr = messages[15];
                    tip = Messages.get(messages[30]);
                    pathField.setForeground(Colors.PENDING_COLOR);
                    result = false;
                }
            } else {
                // Neither required to exist nor writable: red text, and the result stays null.
                iconStr = messages[16];
                tip = Messages.get(messages[19]);
                pathField.setForeground(Color.RED);
            }
            // The icon name is looked up with an empty first argument, unlike the browse button's
            // icon lookup.
            iconLabel.setIcon(IconLoader.getIcon("", iconStr, 16));
            iconLabel.setToolTipText(tip);
        } catch (final Exception ex) {
            Log.logger.error(Log.formatError(ex));
        }
        return result;
    }

    /**
     * Validates the entered path, updates the value and the status indicator
     * and notifies the registered listeners.
     */
    final void refresh() {
        try {
            if (settings == null || !ready || updating) {
                return;
            }
            updating = true;
            Boolean result = false;
            currentText = pathField.getText();
            result = validatePath(pathField, statusLabel, currentText, "", requireExisting);
            // Both false and null clear the value, so listeners see an empty value for any path
            // that fails the check.
            if (result != null && result) {
                value = currentText + suffix;
            } else {
                value = "";
            }
            pathField.setToolTipText(pathField.getText());
            // One holder is created lazily and shared by all listeners; none is created when no
            // listener is registered.
            ObjectHolder holder = null;
            for(final HolderListener listener: getPathListeners()){
                if(holder == null){
                    holder = new ObjectHolder(this, null);
                }
                listener.onHolderChanged(holder);
            }
            // The finally block below also resets the flag, so an exception from a listener cannot
            // leave refresh locked for good.
            updating = false;
        } catch (final Exception ex) {
            Log.logger.error(messages[26] + ex.getMessage());
        } finally {
            updating = false;
        }

    }

    /**
     * Registers a mouse listener that shows the given popup on the component.
     */
    private static void addPopupTrigger(final Component component, final JPopupMenu popup) {
        component.addMouseListener(new PopupListener(popup));
    }
    private static final String[] messages;

    static {
        // decodes the two encoded segments of the string table
        final String[] decoded = new String[31];
        // Each entry is built from one chunk of data. The char just before a chunk gives its
        // length, except for the first chunk of each segment, whose length comes from chunkLength.
        // Each char is XORed with the key combined with a mask chosen by its index modulo seven.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\b';
        int position = -1;
        int key = 33;
        boolean lastSegment = false;
        while (true) {
            position++;
            // position starts at -1 and is incremented first, so every chunk begins one char after
            // its length char.
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Entries are interned and stored in order, so the index of each entry in messages is
            // fixed by its position in the data.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Once the first segment runs out, the loop switches to the second segment with its
            // own data, key and first chunk length. After the second segment it stops.
            if (lastSegment) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0017';
            position = -1;
            key = 124;
            lastSegment = true;
        }
        messages = decoded;
    }

}
