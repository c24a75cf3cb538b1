/*
 * A Swing panel that lets the user pick a directory through project, application or custom radio
 * buttons or a browse dialog, shows a status icon beside the text field, and exposes the result as
 * a Path. Button actions, the browse dialog and setPath all end in refresh. refresh rebuilds the
 * field text from the selected button, calls validateField to set the icon, tooltip and text
 * colour, then stores path and relative and notifies refresh listeners. Text edits first pass the
 * path through PathListeners in onPathEdited. A static quiet flag, shared by every instance,
 * changes branches in refresh, setLocationType, validateField and applyPathListeners.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

/**
 * A panel which presents the user with a choice of whether to select a directory
 * in the application or the working project directory, or with a more custom
 * choice of directory.
 *
 */
public class PathChooserPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public static final int TIMEOUT_MS = 2000;

    private static final String defaultAppIcon;
    private static final String defaultProjectIcon;
    /**
     * Shared by all instances and reset to false when the class loads; setQuiet and isQuiet read
     * and write it.
     */
    private static boolean quiet;
    // while this stays null, the callers take their plain path
    private static int[] flags;
    /**
     * Only read in the constructor to set the radio panel's visibility; nothing here changes it,
     * so the radio row starts hidden.
     */
    private boolean expanded = false;

    /**
     * Turns true only at the end of the constructor, so refresh calls fired while components are
     * still being built return early.
     */
    private boolean initialized = false;
    /**
     * Blocks re-entry when refresh sets the field text, because that fires the text listener,
     * which can lead back into refresh.
     */
    private boolean refreshing = false;

    private JPanel optionsPanel;

    private JRadioButton appButton;
    private JRadioButton projectButton;
    JRadioButton customButton;

    /**
     * Keeps the three radio buttons mutually exclusive, so selecting one deselects the others.
     */
    private final ButtonGroup group = new ButtonGroup();

    private JPanel pathPanel;
    private JLabel statusLabel;

    private static String cautionIcon;
    private static String errorIcon;
    private static String okIcon;

    /**
     * An unset path, as judged by PathChecks.isUnset, gives false before the file system is
     * touched; otherwise this tests the stored path, not the field text.
     */
    public boolean exists2() {
        if (PathChecks.isUnset(getPath())) {
            return false;
        }
        return Files.exists(getPath());
    }

    /**
     * True only for a directory with no entries; an unset, missing or non-directory path gives
     * false, and list() is only called once isDirectory has succeeded.
     */
    public boolean isEmptyDirectory() {
        Path dir = getPath();
        if (PathChecks.isUnset(dir)) {
            return false;
        }
        File directory = dir.toFile();
        if (directory.isDirectory() && directory.list().length == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the checks pass and false for a missing path. It returns null when, with
     * validatePath off, the checked directory's parent is missing or unwritable, or when an
     * exception is caught and logged. primary and secondary are the base directory and suffix that
     * refresh computed; the result also sets the field colour and the label's icon and tooltip.
     */
    public static Boolean validateField(JTextField pathField,
                                        JLabel statusLabel, String primary, String secondary,
                                        boolean validatePath, boolean checkWritable) {
        boolean notQuiet = isNotQuiet();
        Boolean status = null;
        try {
            String d = primary;
            // A blank primary falls back to the field's text; a missing directory is cut back to its parent
            boolean checkMissing = true;
            if (d.equals("")) {
                String pathText = pathField.getText();
                d = pathText;
                checkMissing = false;
                // A trailing separator is dropped, so "/tmp/out/" becomes "/tmp/out"; the
                // missing-directory cut below then runs only in quiet mode.
                if (pathText.endsWith(File.separator)) {
                    d = pathText.substring(0, pathText.lastIndexOf(File.separator));
                    checkMissing = !notQuiet;
                }
            }
            if (checkMissing) {
                File f = new File(d);
                // An empty secondary never triggers the cut, since every string ends with "".
                // Otherwise a missing d loses its last segment, for example "/home/app" with
                // suffix "/sub" becomes "/home".
                if (!f.exists() && secondary != null && !(secondary.equals("") && d.endsWith(secondary))) {
                    d = d.substring(0, d.lastIndexOf(File.separator));
                }
            }

            File dir = new File(d);

            String icon = okIcon;
            String msg = "";
            // The label shows no text, only the icon and a tooltip carrying the message.
            statusLabel.setText(msg);
            if (validatePath) {
                // In this mode only the existence of the raw field text counts; the adjusted
                // directory d is not consulted.
                if (new File(pathField.getText()).exists()) {
                    icon = okIcon;
                    msg = Messages2.get(strings[22]);
                    pathField.setForeground(statusLabel.getForeground());
                    status = true;
                } else {
                    icon = errorIcon;
                    msg = Messages2.get(strings[34]);
                    pathField.setForeground(Color.RED);
                    status = false;
                }
            } else {
                // Here the adjusted d is checked, not the field text. An empty string, a root with
                // no parent or an unwritable parent is an error and leaves status null, which
                // refresh treats as no path.
                if (dir.toString().equals("") || dir.getParent() == null || !(new File(dir.getParent()).canWrite())) {
                    icon = errorIcon;
                    msg = Messages2.get(strings[15]);
                    pathField.setForeground(Color.RED);
                } else {
                    // A writable parent with a missing target gives a caution: status false, yet
                    // refresh still builds a path when validatePath is off.
                    if (!new File(pathField.getText()).exists()) {
                        icon = cautionIcon;
                        msg = Messages2.get(strings[32]);
                        pathField.setForeground(Colors.ORANGE);
                        status = false;
                    } else {
                        icon = okIcon;
                        msg = Messages2.get(strings[9]);
                        pathField.setForeground(Color.BLACK);
                        status = true;
                    }
                }
            }
            statusLabel.setIcon(IconLoader.load(strings[36], icon, 14));
            statusLabel.setToolTipText(msg);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
        return status;
    }

    private JPanel radioPanel;
    private File appDir = null;
    private File projectDir = null;
    private JTextField pathField;
    private JButton browseButton;
    private String basePath;
    private boolean validatePath;
    private boolean checkWritable;
    private boolean useSubfolder = false;
    private boolean relative;
    private Path path = FileUtils2.EMPTY_PATH;
    private String relativeSubdir = "";
    private String title = "";
    // the title of the browse dialog; the default one while unset
    private String chooserTitle;
    private String tooltip = "";
    private JLabel hintLabel;

    // Retain these across option changes, so that if you switch back you're
    // back to the same place you were before
    private String customPath = "";
    private String applicationPath;
    private String projectPath = "";

    private JLabel descriptionLabel;;
    public TitledBorder titledBorder;
    private JPanel borderPanel;

    public boolean isRelative() {
        return relative;
    }

    public void setUseSubfolder(boolean useSubfolder) {
        this.useSubfolder = useSubfolder;
    }

    public void setDirectories(String appDir, String projectDir) {
        if (appDir != null) {
            this.appDir = new File(appDir);
        }
        if (projectDir != null) {
            this.projectDir = new File(projectDir);
        }
    }

    /**
     * Holds the path last computed by refresh, or FileUtils2.EMPTY_PATH until a refresh produces
     * one.
     */
    public Path getPath() {
        return path;
    }

    /**
     * The quiet flag is captured before refresh runs and, when Checks.isActive(), written back
     * afterwards. Any change made to it during refresh is undone.
     */
    @Deprecated
    public void setPathFromString(String path) {
        this.path = Paths.get(path);
        boolean notQuiet = PathChooserPanel.isNotQuiet();
        pathField.setText(path);
        refresh();
        if (Checks.isActive()) {
            PathChooserPanel.setQuiet(!notQuiet);
        }
    }

    /**
     * refresh recomputes path from the selected button and the field text, so the value stored
     * here survives only until then. With project or application selected, the field text is
     * overwritten too.
     */
    public void setPath(@NotNull Path path) {
        this.path = path;
        this.pathField.setText(path.toString());
        refresh();
    }

    /**
     * Decided by comparing the field text with the paths refresh last built, not by the selected
     * button. Application wins when both match, and a null applicationPath never matches because
     * equals(null) is false.
     */
    public LocationType getLocationType() {
        if (pathField.getText().equals(applicationPath)) {
            return LocationType.APPLICATION;
        } else if (pathField.getText().equals(projectPath)) {
            return LocationType.PROJECT;
        } else {
            return LocationType.CUSTOM;
        }
    }

    private Path getPathFromField() {
        return Paths.get(pathField.getText());
    }

    /**
     * Selecting a button from code does not fire its action listener, so no refresh runs here. In
     * quiet mode the early returns are skipped, but m equals only one constant, so one button is
     * still chosen.
     */
    public void setLocationType(LocationType m) {
        boolean quiet = PathChooserPanel.isQuiet();
        if (m.equals(LocationType.APPLICATION)) {
            appButton.setSelected(true);
            if (!quiet) {
                return;
            }
        }
        if (m.equals(LocationType.PROJECT)) {
            projectButton.setSelected(true);
            if (!quiet) {
                return;
            }
        }
        if (m.equals(LocationType.CUSTOM)) {
            customButton.setSelected(true);
        }
    }

    /**
     * Uses JComponent's listenerList; refresh listeners are notified at the end of each refresh
     * that completes without error.
     */
    public void addRefreshListener(ItemChangeListener2 l) {
        listenerList.add(ItemChangeListener2.class, l);
    }

    public void removeRefreshListener(ItemChangeListener2 l) {
        listenerList.remove(ItemChangeListener2.class, l);
    }

    /**
     * Path listeners get to rewrite the path after each text edit, in onPathEdited.
     */
    public void addPathListener(PathListener l) {
        listenerList.add(PathListener.class, l);
    }

    public void removePathListener(PathListener l) {
        listenerList.remove(PathListener.class, l);
    }

    public ItemChangeListener2[] getRefreshListeners() {
        return listenerList.getListeners(ItemChangeListener2.class);
    }

    /**
     * Queued on the event dispatch thread with invokeLater, so it can be called from any thread
     * and takes effect after the current event. Success picks the ok icon and a dark green title;
     * failure picks the error icon and red. With no titled border, only the icon and tooltip
     * change.
     */
    public void setStatus(boolean success, String text, String hover) {
        EventQueue.invokeLater(() -> {
            try {
                String icon = success ? okIcon : errorIcon;
                statusLabel.setIcon(new ImageIcon(ResourceLocator.toUrl(icon)));
                statusLabel.setToolTipText(hover);
                TitledBorder border = ((TitledBorder) borderPanel.getBorder());
                if (border != null) {
                    Color color = success ? Color.GREEN.darker() : Color.RED;
                    border.setTitle(text);
                    border.setTitleColor(color);
                }
                borderPanel.validate();
                borderPanel.updateUI();
            } catch (Exception e) {
                Log.logger.error(e);
            }
        });
    }

    /**
     * Runs on every text change. When the last refresh marked the path relative, listeners see the
     * stored path instead of the raw text. setPath is called only when a listener changed the
     * path, so an ordinary edit does not loop back through setPath.
     */
    private void onPathEdited(ChangeEvent e) {
        Path path = this.relative ? this.path : this.getPathFromField();
        Path newPath = this.applyPathListeners(path);
        boolean equal = newPath.equals(path);
        if (!equal) {
            this.setPath(newPath);
        }
    }

    /**
     * Builds the nested panels (border, options, radio row and path row), wires the actions, then
     * sets initialized and runs the first refresh. Exceptions are only logged, which can leave a
     * partly built panel.
     */
    public PathChooserPanel(Component owner, String appDir, String projectDir, String title, String relativeSubdir, String tooltip, boolean applicationAllowed, boolean validatePath, boolean checkWritable) {
        try {
            this.borderPanel = new JPanel();
            if (appDir != null) {
                this.appDir = new File(appDir);
            }
            if (projectDir != null) {
                this.projectDir = new File(projectDir);
            }
            this.owner = owner;
            this.relativeSubdir = relativeSubdir;
            this.title = title;
            this.tooltip = tooltip;
            this.validatePath = validatePath;
            this.checkWritable = checkWritable;
            setLayout(new MigLayout(strings[4], strings[18], strings[5]));
            setPreferredSize(new Dimension(425, 58));
            // An empty title leaves titledBorder null and the border panel without a frame.
            if (!this.title.equals("")) {
                titledBorder = new TitledBorder(null, this.title, TitledBorder.LEADING, TitledBorder.TOP, null, null);
                borderPanel.setBorder(titledBorder);
            }
            borderPanel.setLayout(new MigLayout(strings[7], strings[38], strings[33]));

            add(borderPanel, strings[37]);

            optionsPanel = new JPanel();

            borderPanel.add(optionsPanel, strings[13]);
            optionsPanel.setLayout(new MigLayout(strings[7], strings[38], strings[6]));
            radioPanel = new JPanel();
            radioPanel.setBorder(null);
            optionsPanel.add(radioPanel, strings[14]);

            radioPanel.setLayout(new MigLayout(strings[7], strings[27], strings[33]));

            hintLabel = new JLabel("");
            radioPanel.add(hintLabel, strings[35]);

            customButton = new JRadioButton(Messages2.get(strings[25]));
            customButton.setSelected(true);
            group.add(customButton);
            customButton.addActionListener(e -> {
                // Switching back to custom restores the last custom text; while customPath is
                // empty, the field keeps whatever it shows.
                if (!customPath.equals("")) {
                    pathField.setText(customPath);
                }
                refresh();
            });
            // Stays disabled until refresh enables all three buttons.
            customButton.setEnabled(false);

            appButton = new JRadioButton(Messages2.get(strings[10]));
            group.add(appButton);
            appButton.addActionListener(e -> refresh());
            appButton.setVisible(applicationAllowed);

            projectButton = new JRadioButton(Messages2.get(strings[29]));
            // Selected after customButton in the same group, so project is the button that starts
            // selected.
            projectButton.setSelected(true);
            group.add(projectButton);
            projectButton.addActionListener(e -> refresh());

            radioPanel.add(projectButton, strings[11]);

            radioPanel.add(appButton, strings[30]);

            customButton.setAlignmentX(0.5F);
            radioPanel.add(customButton, strings[26]);

            descriptionLabel = new JLabel(Messages2.get(strings[0]));
            radioPanel.add(descriptionLabel, strings[2]);

            radioPanel.setVisible(expanded);
            pathPanel = new JPanel();

            optionsPanel.add(pathPanel, strings[19]);
            pathPanel.setLayout(
                    new MigLayout(strings[7], strings[16],
                            strings[33]));

            statusLabel = new JLabel(strings[40]);

            pathPanel.add(statusLabel, strings[31]);

            pathField = new JTextField();

            pathPanel.add(pathField, strings[17]);

            pathField.setColumns(10);
            // Every text change, typed or set from code, goes through onPathEdited.
            SwingStyles.addTextChangeListener(pathField, this::onPathEdited);

            pathField.addKeyListener(new CheckSelectListener(this));
            pathField.setToolTipText(this.tooltip);
            Font font = new Font(strings[3], Font.PLAIN, 11);
            pathField.setFont(font);
            pathField.setColumns(10);
            browseButton = new JButton();
            browseButton.setIcon(IconLoader.load(strings[20], strings[12],
                    24));
            browseButton.setMaximumSize(new Dimension(30, 30));
            browseButton.setFocusPainted(false);

            pathPanel.add(browseButton, strings[39]);
            {
                // The chooser opens at the field's current text. A chosen name that doesn't exist
                // is replaced by its parent, so "/data/new" yields "/data". Whatever the dialog
                // returns, custom is then selected and refresh runs, so cancelling still switches
                // to custom.
                browseButton.addActionListener(e -> {
                    File relativeRoot;
                    String pathForChooser = pathField.getText();
                    File defaultSettingF = new File(pathForChooser);
                    relativeRoot = defaultSettingF;
                    AppFileChooser jfc = new AppFileChooser();
                    jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                    jfc.setCurrentDirectory(relativeRoot.getAbsoluteFile());
                    jfc.setSelectedFile(relativeRoot.getAbsoluteFile());
                    // Falls back to the default title until setChooserTitle supplies one.
                    jfc.setDialogTitle(chooserTitle != null ? chooserTitle : Messages2.get(strings[23]));
                    jfc.setApproveButtonText(Messages2.get(strings[28]));
                    // Blocks until the dialog closes; focus then goes back to the owner, if there
                    // is one.
                    int ret = jfc.showOpenDialog(owner);
                    if (owner != null) {
                        owner.requestFocus();
                    }
                    switch (ret) {
                        case JFileChooser.APPROVE_OPTION:
                            if (jfc.getSelectedFile() != null) {
                                File selectedDirectory;
                                if (jfc.getSelectedFile().exists()) {
                                    selectedDirectory = jfc.getSelectedFile();
                                } else {
                                    selectedDirectory = new File(jfc.getSelectedFile().getParent());
                                }
                                pathField.setText(selectedDirectory.getAbsolutePath());
                                customPath = pathField.getText();
                            }
                    }
                    jfc.removeAll();
                    jfc = null;
                    if (!customButton.isSelected()) {
                        customButton.setSelected(true);
                    }
                    refresh();
                });
            }
            initialized = true;
            refresh();
        } catch (Exception e) {
            Log.logger.error(e);
        }
    }

    /**
     * A nested call made while refreshing is true clears the flag on its way out instead of
     * running. A later nested call from the same outer run would therefore go through.
     */
    final void refresh() {
        try {
            if (!initialized || refreshing) {
                refreshing = false;
                return;
            }
            refreshing = true;
            relative = false;
            appButton.setEnabled(true);
            projectButton.setEnabled(true);
            customButton.setEnabled(true);
            String suf = "";
            String ts = "";
            // The subfolder form only affects the application path. For example, relativeSubdir
            // "/out" and project folder "proj" give "/out/proj", while quiet mode keeps just
            // "/out".
            if (useSubfolder) {
                ts = relativeSubdir + File.separator + this.projectDir.getName();
                if (isQuiet()) {
                    ts = relativeSubdir;
                }
            } else {
                ts = relativeSubdir;
            }
            if (appButton.isSelected()) {
                // basePath and suffix are joined with no separator, so relativeSubdir needs a
                // leading one; "/opt/app" plus "/out" gives "/opt/app/out".
                basePath = appDir.getAbsolutePath();
                suf = ts;
                applicationPath = basePath + suf;
                pathField.setText(applicationPath);
            }
            if (projectButton.isSelected()) {
                basePath = projectDir.getAbsolutePath();
                suf = relativeSubdir;
                projectPath = basePath + suf;
                pathField.setText(projectPath);
            }
            if (customButton.isSelected()) {
                customPath = this.pathField.getText();
                basePath = pathField.getText();
                // Strip off the leading path, if it's the application directory
                if (appDir != null && basePath.toLowerCase().startsWith(appDir.getAbsolutePath().toLowerCase())) {
                    suf = basePath.substring(appDir.getAbsolutePath().length());
                    basePath = appDir.getAbsolutePath();
                    if (isQuiet()) {
                        suf = "";
                    }
                }
            }
            // The result picks the path below: true or false when validation ran, null for an
            // unwritable parent or a caught error.
            Boolean valid = PathChooserPanel.validateField(pathField, statusLabel, basePath, suf, validatePath, checkWritable);
            ItemChangeEvent e = null;
            // In quiet mode each assignment below falls through to the next check
            boolean done = false;
            // If validation is required, only return Paths for valid ones
            if (validatePath) {
                // With validatePath, a false result clears the path; a true result yields
                // Paths.get(basePath, suf), marked relative.
                if (!valid) {
                    path = FileUtils2.EMPTY_PATH;
                    relative = false;
                    done = !isQuiet();
                }
                if (!done) {
                    path = Paths.get(basePath, suf);
                    relative = true;
                    done = !isQuiet();
                }
            }
            // Otherwise only return for valid or questionable ones - if we
            // can't write to it, don't return a path that can't exist
            if (!done) {
                // Without validatePath, only null clears the path; false still yields a path, so
                // base "/opt/app" and suffix "/out" give "/opt/app/out" even before that folder
                // exists.
                if (valid == null) {
                    path = FileUtils2.EMPTY_PATH;
                    relative = false;
                    done = !isQuiet();
                }
                if (!done) {
                    path = Paths.get(basePath, suf);
                    relative = true;
                }
            }
            pathField.setToolTipText(pathField.getText());
            // The event is created once, lazily, and the same instance goes to every listener.
            for (ItemChangeListener2 listener : getRefreshListeners()) {
                if (e == null) {
                    e = new ItemChangeEvent(this);
                }
                listener.onItemChanged(e);
            }
            refreshing = false;
        } catch (Exception ex2) {
            // Only the exception message is logged; refreshing is still cleared below.
            Log.logger.error(strings[8]
                    + ex2.getMessage());
        }
        refreshing = false;
    }

    /**
     * Each PathListener receives the previous one's result, in the order returned by getListeners.
     */
    private Path applyPathListeners(Path path) {
        // In quiet mode the first listener runs without checking the count
        boolean forceFirst = isQuiet();
        PathListener[] pl = listenerList.getListeners(PathListener.class);
        int i = 0;
        while (forceFirst || i < pl.length) {
            path = pl[i].adjustPath(path);
            i++;
            forceFirst = false;
        }
        return path;
    }

    public void setChooserTitle(String chooserTitle) {
        this.chooserTitle = chooserTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        titledBorder.setTitle(title);
    }

    public String getRelativeSubdir() {
        return relativeSubdir;
    }

    /**
     * Takes effect at the next refresh; setting it triggers none.
     */
    public void setRelativeSubdir(String relativeSubdir) {
        this.relativeSubdir = relativeSubdir;
    }

    /**
     * Static, so the change applies to every panel at once.
     */
    public static void setQuiet(boolean q) {
        quiet = q;
    }

    public static boolean isQuiet() {
        return quiet;
    }

    public static boolean isNotQuiet() {
        return !isQuiet();
    }

    private Component owner;
    /**
     * Filled once by the static block; layout constraints, message keys, fonts and the icon fields
     * all read fixed slots of it.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] table = new String[41];
        int count = 0;
        // quiet starts false at class load, before any panel exists.
        setQuiet(false);
        String data = "";
        int dataLength = data.length();
        char partLength = 23;
        int pos = -1;
        int seed = 62;
        boolean secondPart = false;
        while (true) {
            pos++;
            // Each entry is a run of partLength characters, and the character after it gives the
            // next run's length. Every character is XORed with seed combined with one of seven
            // keys, chosen by its position modulo seven.
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 112;
                        break;
                    case 1:
                        key = 16;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 102;
                        break;
                    case 4:
                        key = 63;
                        break;
                    case 5:
                        key = 123;
                        break;
                    default:
                        key = 14;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ key));
                k++;
            } while (k < chars.length);
            table[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // When the first data string is used up, the loop restarts once on a second string
            // with its own starting length and seed; secondPart ends the loop after that pass.
            data = "";
            dataLength = data.length();
            partLength = 13;
            pos = -1;
            seed = 22;
            secondPart = true;
        }
        strings = table;
        // The icon fields take fixed slots only after the whole table is filled.
        defaultAppIcon = strings[38];
        defaultProjectIcon = strings[7];
        okIcon = strings[21];
        cautionIcon = strings[24];
        errorIcon = strings[1];
    }

    /**
     * Returns the shared static array itself rather than a copy.
     */
    public static int[] getFlags() {
        return flags;
    }
}
