/*
 * Modal Swing dialog for creating or editing a document entry: the user picks a folder under the
 * session home, enters a name, revision and notes, and chooses between a pending and a direct
 * mode. `commit` then runs an export and records the entry in the shared entry table. Both public
 * constructors pass through the private one, which wires the settings, session, processor mode and
 * validator. `buildLayout` must run before the dialog is shown, because it creates every field the
 * other methods read. `showAndGetResult` blocks while the dialog is open and returns the
 * `TransferTask` that `commit`, `cancel` or `removeDocument` left behind.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Implements `KeyHandler` by accepting every key, and registers itself with the window manager
 * only while it is visible.
 */
public class NewDocumentDialog extends JDialog implements KeyHandler {
    /**
     * Bound to the Escape key in the constructor; the Cancel button uses its own lambda but also
     * ends in `cancel`.
     */
    ActionListener cancelListener;
    private static final long serialVersionUID = 1L;
    @NonNull
    private final AppPaths session;
    /**
     * When true, `cancel` asks for confirmation before closing; `refreshFields` resets it to
     * false.
     */
    private boolean modified;
    private JButton okButton;
    private JTextField pathField;
    private JTextField nameField;
    @NonNull
    private final Document3 settings;
    private JTextField revisionField;
    private JTextField prefixField;
    @NonNull
    private TransferTask result = new TransferTask();
    private JTextArea notesArea;
    /**
     * Set from the base name of the settings' PATH in `refreshFields`; while it stays empty,
     * `validateInput` accepts without further checks.
     */
    private String baseName = "";
    private JButton deleteButton;
    private JButton saveButton;
    private final ButtonGroup modeGroup = new ButtonGroup();
    /**
     * Taken from the processor in the constructor; `buildLayout` maps it through `getOrdinalMap`
     * to decide which mode radio buttons are enabled.
     */
    private ValidationMode mode = ValidationMode.DEFAULT;
    private FileChangeProcessor prefsProvider;
    private ShareItemHandler repository;
    /**
     * True while the pending radio button is selected; it is passed to the export and read by
     * `buildFlags` and `validateInput`.
     */
    private boolean pending;
    /**
     * Hides the mode radio buttons and shows a save-note button in place of the delete button.
     */
    private boolean validationMode;
    @Nullable
    private DownloadEntry document;
    /**
     * Index 0 holds the session home and the remaining entries hold its direct subdirectories, as
     * built by `listFolders`.
     */
    JComboBox<File> folderCombo;
    JTextField spareField;
    /**
     * Lazily filled cache for `getOrdinalMap`; volatile so that other threads see a fully built
     * array.
     */
    private static volatile int[] ordinalMap;
    private static final String[] strings;

    // Decodes the string table: two encoded blocks of length-prefixed chunks, each char XOR-ed with a block seed and a position key.
    static {
        // The table has 111 slots, and every `strings[n]` index used by the dialog must fall
        // inside it.
        final String[] decoded = new String[111];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0014';
        int offset = -1;
        int seed = 48;
        boolean secondBlock = false;
        while (true) {
            offset++;
            final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                final int key;
                switch (position % 7) {
                    case 0:
                        key = 9;
                        break;
                    case 1:
                        key = 110;
                        break;
                    case 2:
                        key = 69;
                        break;
                    case 3:
                        key = 126;
                        break;
                    case 4:
                        key = 119;
                        break;
                    case 5:
                        key = 80;
                        break;
                    default:
                        key = 55;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ key));
                position++;
            } while (position < chars.length);
            // Each decoded chunk becomes one interned table entry, in order.
            decoded[count++] = new String(chars).intern();
            // After a chunk, the char at the new offset gives the length of the next chunk; the
            // increment at the top of the loop then steps past that length char.
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // The first block is followed by a second block with its own seed and first length;
            // the loop ends once the second block is exhausted.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u001f';
            offset = -1;
            seed = 73;
            secondBlock = true;
        }
        strings = decoded;
    }
    
    /**
     * Looks up an existing entry through the settings' PATH key, then builds the layout
     * immediately; the entry may remain null for a new document.
     */
    public NewDocumentDialog(@Nullable final Window owner, @NonNull final AppContext2 appContext, @NonNull final Document3 settings) {
        this(owner, AppPaths.getInstance(), false, settings);
        this.document = loadDocument(this.settings);
        this.buildLayout(owner);
    }
    
    /**
     * Derives the settings from the given entry. This constructor does not call `buildLayout`, so
     * the caller must call it before showing the dialog.
     */
    public NewDocumentDialog(@Nullable final Window owner, @NonNull final AppPaths session, @NonNull final DownloadEntry document, final boolean validationMode) {
        this(owner, session, validationMode, document.toDocument(true));
        this.document = document;
    }
    
    /**
     * Shared setup. The settings and session are required because `defaultFolder`, `refreshFields`
     * and `commit` dereference them without checks.
     */
    private NewDocumentDialog(@Nullable final Window owner, @NonNull final AppPaths appPaths, final boolean validationMode, @NonNull final Document3 document) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        this.modified = false;
        this.cancelListener = (actionEvent -> this.cancel());
        this.spareField = new JTextField();
        this.settings = Objects.requireNonNull(document);
        this.session = Objects.requireNonNull(appPaths);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(NewDocumentDialog.class.getResource(NewDocumentDialog.strings[93])));
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // The same processor supplies both the validation mode and the validator that is kept in
        // `repository`.
        this.prefsProvider = AppContext4.instance().getProcessor();
        this.mode = this.prefsProvider.getMode();
        this.repository = this.prefsProvider.getValidator();
        this.validationMode = validationMode;
        final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // `WHEN_IN_FOCUSED_WINDOW` makes Escape trigger `cancel` whichever child component has
        // focus.
        this.rootPane.registerKeyboardAction(this.cancelListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.addWindowListener(new WindowCloseHandler(this));
    }
    
    /**
     * Returns null for null settings or a missing PATH. Otherwise it searches the entry table by
     * that path, which can still return null when no entry matches.
     */
    protected static DownloadEntry loadDocument(final Document3 document3) {
        if (document3 == null) {
            return null;
        }
        final Object value = document3.get(DocumentKeys.PATH);
        DownloadEntry item = null;
        if (value != null) {
            final Path value2 = Paths.get(value.toString(), new String[0]);
            item = AppContext3.getInstance().getEntryTable().findByPath(value2);
        }
        return item;
    }
    
    /**
     * Builds the panels top to bottom and finishes with `refreshFields`. The inner catches rethrow
     * unchanged, so any failure reaches the outer catch, which only logs it and can leave the
     * dialog partly built.
     */
    public final void buildLayout(final Window relativeTo) {
        try {
            this.setBounds(100, 100, 550, 400);
            final ChoiceGroupInfo setLayout = new ChoiceGroupInfo(NewDocumentDialog.strings[104], NewDocumentDialog.strings[64], NewDocumentDialog.strings[22]);
            this.getContentPane().setLayout(setLayout.createLayout());
            final JPanel panel = new JPanel();
            panel.setFocusTraversalKeysEnabled(false);
            panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            this.getContentPane().add(panel, NewDocumentDialog.strings[62]);
            panel.setLayout(new MigLayout("", NewDocumentDialog.strings[60], NewDocumentDialog.strings[32]));
            final JLabel label = new JLabel(Messages.get(NewDocumentDialog.strings[90], new Object[0]));
            panel.add(label, NewDocumentDialog.strings[72]);
            final JRadioButton radioButton = new JRadioButton(Messages.get(NewDocumentDialog.strings[10], new Object[0]));
            final JRadioButton radioButton2 = new JRadioButton(Messages.get(NewDocumentDialog.strings[28], new Object[0]));
            final JTextField pathField = new JTextField();
            (this.pathField = pathField).setEnabled(false);
            pathField.setEditable(false);
            // Keeps `pending` in step with whichever radio button is selected. Both branches keep
            // the path field disabled, so the path can only change through the folder combo.
            final ActionListener actionListener = actionEvent -> {
                if (radioButton.isSelected()) {
                    this.pending = true;
                    pathField.setEnabled(false);
                }
                if (radioButton2.isSelected()) {
                    this.pending = false;
                    pathField.setEnabled(false);
                }
            };
            try {
                this.modeGroup.add(radioButton);
                panel.add(radioButton, NewDocumentDialog.strings[40]);
                radioButton.addActionListener(actionListener);
                // Direct mode is selected by default, so `pending` stays false unless the mode
                // switch below changes it.
                radioButton2.setSelected(true);
                this.modeGroup.add(radioButton2);
                panel.add(radioButton2, NewDocumentDialog.strings[0]);
                radioButton2.addActionListener(actionListener);
                // Case 3 (MANDATORYVALIDATION) forces pending and locks the direct option. Case 2
                // (VALIDATION) leaves both options open unless `needsAttention` holds. Case 1
                // (DEFAULT) forces direct mode. A mode that has no mapping reads 0 and is only
                // logged. For example, VALIDATION with kind "x_inpending" makes `needsAttention`
                // true, so pending is clicked.
                switch (getOrdinalMap()[this.mode.ordinal()]) {
                    case 3: {
                        if (!radioButton.isSelected()) {
                            radioButton.setSelected(true);
                        }
                        radioButton2.setEnabled(false);
                        this.pending = true;
                        break;
                    }
                    case 2: {
                        radioButton2.setEnabled(true);
                        radioButton.setEnabled(true);
                        this.pending = false;
                        if (needsAttention(this.settings)) {
                            radioButton2.setEnabled(false);
                            radioButton2.setSelected(false);
                            // `doClick` fires the shared listener, which sets `pending` to true;
                            // calling `setSelected` alone would not.
                            radioButton.doClick();
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (!radioButton2.isSelected()) {
                            radioButton2.setSelected(true);
                        }
                        radioButton2.setEnabled(true);
                        radioButton.setEnabled(false);
                        this.pending = false;
                        break;
                    }
                    default: {
                        if (Log.logger != null) {
                            Log.logger.error(NewDocumentDialog.strings[101]);
                        }
                        break;
                    }
                }
            }
            catch (final Exception ex) {
                throw passThrough(ex);
            }
            try {
                if (this.validationMode) {
                    // Validation mode always forces pending through the listener before it hides
                    // both choices, so `pending` is true here whatever the mode switch chose.
                    radioButton.doClick();
                    radioButton.setVisible(false);
                    radioButton2.setVisible(false);
                    label.setText(NewDocumentDialog.strings[43]);
                }
            }
            catch (final Exception ex2) {
                throw passThrough(ex2);
            }
            final JPanel contentPanel = new JPanel();
            this.getContentPane().add(contentPanel, NewDocumentDialog.strings[63]);
            contentPanel.setLayout(new MigLayout("", NewDocumentDialog.strings[79], NewDocumentDialog.strings[52]));
            final JLabel label2 = new JLabel("");
            label2.setIcon(IconLoader.load(NewDocumentDialog.strings[94], NewDocumentDialog.strings[80], 18));
            contentPanel.add(label2, NewDocumentDialog.strings[54]);
            contentPanel.add(this.pathField, NewDocumentDialog.strings[44]);
            // Uses the parent folder of the settings' PATH, or the session home when there is
            // none.
            final Path promptDirectory = this.defaultFolder();
            try {
                if (!CollectionUtils.isEmptyPath(promptDirectory)) {
                    this.pathField.setText(promptDirectory.toString());
                }
            }
            catch (final Exception ex3) {
                throw passThrough(ex3);
            }
            // Added after the path field is filled; the combo's listener overwrites the path text
            // whenever its selection changes.
            this.buildFolderChooser();
            final JPanel fieldsPanel = new JPanel();
            this.getContentPane().add(fieldsPanel, NewDocumentDialog.strings[85]);
            fieldsPanel.setLayout(new MigLayout("", NewDocumentDialog.strings[5], NewDocumentDialog.strings[38]));
            final JLabel label3 = new JLabel(Messages.get(NewDocumentDialog.strings[89], new Object[0]));
            fieldsPanel.add(label3, NewDocumentDialog.strings[99]);
            final JTextField nameField = new JTextField();
            this.nameField = nameField;
            fieldsPanel.add(nameField, NewDocumentDialog.strings[88]);
            final JLabel label4 = new JLabel(Messages.get(NewDocumentDialog.strings[41], new Object[0]));
            fieldsPanel.add(label4, NewDocumentDialog.strings[86]);
            final JLabel label5 = new JLabel(Messages.get(NewDocumentDialog.strings[110], new Object[0]));
            fieldsPanel.add(label5, NewDocumentDialog.strings[26]);
            final JTextField prefixField = new JTextField();
            (this.prefixField = prefixField).setEditable(false);
            fieldsPanel.add(prefixField, NewDocumentDialog.strings[19]);
            final JTextField revisionField = new JTextField();
            this.revisionField = revisionField;
            fieldsPanel.add(revisionField, NewDocumentDialog.strings[4]);
            final JPanel notesPanel = new JPanel();
            notesPanel.setBorder(new TitledBorder(null, Messages.get(NewDocumentDialog.strings[109], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
            this.getContentPane().add(notesPanel, NewDocumentDialog.strings[66]);
            notesPanel.setLayout(new MigLayout(NewDocumentDialog.strings[31], NewDocumentDialog.strings[14], NewDocumentDialog.strings[14]));
            final JTextArea textArea = new JTextArea();
            this.notesArea = textArea;
            // Keeps the save button's enabled state in step with whether the notes are empty.
            UiStyles.bindTextChange(textArea, changeEvent -> this.updateSaveButton());
            notesPanel.add(this.notesArea, NewDocumentDialog.strings[44]);
            final JPanel options = new JPanel();
            this.getContentPane().add(options, NewDocumentDialog.strings[24]);
            options.setLayout(new MigLayout("", NewDocumentDialog.strings[87], NewDocumentDialog.strings[105]));
            final JCheckBox checkBox = new JCheckBox(Messages.get(NewDocumentDialog.strings[13], new Object[0]));
            // Shown disabled and given no listener, so it never affects the commit.
            checkBox.setEnabled(false);
            options.add(checkBox, NewDocumentDialog.strings[99]);
            final JPanel actionPanel = new JPanel();
            try {
                this.getContentPane().add(actionPanel, NewDocumentDialog.strings[76]);
                actionPanel.setLayout(new MigLayout(NewDocumentDialog.strings[27], NewDocumentDialog.strings[23], NewDocumentDialog.strings[14]));
                if (!this.validationMode) {
                    this.okButton = new JButton(Messages.get(NewDocumentDialog.strings[82], new Object[0]));
                    this.okButton.setIcon(IconLoader.load(NewDocumentDialog.strings[45], NewDocumentDialog.strings[42], 16));
                }
                else {
                    this.okButton = new JButton(Messages.get(NewDocumentDialog.strings[55], new Object[0]));
                    this.okButton.setIcon(IconLoader.load(NewDocumentDialog.strings[67], NewDocumentDialog.strings[83], 16));
                }
            }
            catch (final Exception ex4) {
                throw passThrough(ex4);
            }
            this.okButton.setToolTipText(NewDocumentDialog.strings[96]);
            this.okButton.setActionCommand(NewDocumentDialog.strings[20]);
            this.okButton.setEnabled(true);
            // An empty name shows an error instead of committing. A name of only spaces passes
            // this check, and `FileUtils2.sanitize` then handles it in `commit`.
            this.okButton.addActionListener(actionEvent2 -> {
                if (!this.nameField.getText().isEmpty()) {
                    this.commit();
                }
                else {
                    JOptionPane.showMessageDialog(this, NewDocumentDialog.strings[92], NewDocumentDialog.strings[77], JOptionPane.ERROR_MESSAGE);
                }
            });
            actionPanel.add(this.okButton, NewDocumentDialog.strings[25]);
            final JButton button = new JButton(Messages.get(NewDocumentDialog.strings[18], new Object[0]));
            try {
                button.setIcon(IconLoader.load(NewDocumentDialog.strings[45], NewDocumentDialog.strings[15], 16));
                button.setActionCommand(NewDocumentDialog.strings[39]);
                button.addActionListener(actionEvent3 -> this.cancel());
                button.setToolTipText(NewDocumentDialog.strings[9]);
                actionPanel.add(button, NewDocumentDialog.strings[44]);
                // Exactly one of `deleteButton` and `saveButton` is created, depending on
                // validation mode. Later code null-checks each one for that reason.
                if (!this.validationMode) {
                    (this.deleteButton = new JButton(Messages.get(NewDocumentDialog.strings[12], new Object[0]))).setIcon(IconLoader.load(NewDocumentDialog.strings[45], NewDocumentDialog.strings[65], 24));
                    this.deleteButton.setRolloverIcon(IconLoader.load(NewDocumentDialog.strings[45], NewDocumentDialog.strings[46], 24));
                    this.deleteButton.setActionCommand(NewDocumentDialog.strings[78]);
                    this.deleteButton.addActionListener(actionEvent4 -> this.removeDocument());
                    actionPanel.add(this.deleteButton, NewDocumentDialog.strings[2]);
                }
                else {
                    this.saveButton = new JButton(Messages.get(NewDocumentDialog.strings[102], new Object[0]));
                    // Evaluated before `refreshFields` fills the notes, so this is only the
                    // initial state; `updateSaveButton` keeps it current afterwards.
                    this.saveButton.setEnabled(!this.notesArea.getText().isEmpty());
                    this.saveButton.setIcon(IconLoader.load(NewDocumentDialog.strings[70], NewDocumentDialog.strings[106], 24));
                    this.saveButton.setRolloverIcon(IconLoader.load(NewDocumentDialog.strings[70], NewDocumentDialog.strings[91], 24));
                    this.saveButton.setActionCommand(NewDocumentDialog.strings[3]);
                    // Stores the note on the entry, passes the entry to the validator's `refuse`,
                    // notifies viewers and closes. Without an entry it only logs, and the dialog
                    // stays open.
                    this.saveButton.addActionListener(actionEvent5 -> {
                        if (this.document != null) {
                            this.document.setNote(this.notesArea.getText());
                            this.repository.refuse(this.document);
                            AppContext3.getInstance().getEntryTable().notifyViewers(this.document);
                            this.close();
                        }
                        else if (Log.logger != null) {
                            Log.logger.error(NewDocumentDialog.strings[50]);
                        }
                    });
                    actionPanel.add(this.saveButton, NewDocumentDialog.strings[16]);
                }
                // Deletion is blocked while pending mode is active.
                if (this.deleteButton != null && this.pending) {
                    this.deleteButton.setEnabled(false);
                }
            }
            catch (final Exception ex5) {
                throw passThrough(ex5);
            }
            this.setLocationRelativeTo(relativeTo);
            // Must run last, because it writes to every field built above.
            this.refreshFields();
        }
        catch (final Exception ex) {
            Log.logger.error(Log.format(ex));
        }
    }
    
    /**
     * Builds the folder row: a combo of the home and its subdirectories, plus a button that
     * creates a new folder and rebuilds the list. Both controls are disabled when the settings are
     * read-only.
     */
    private void buildFolderChooser() {
        final File[] listFolders = this.listFolders(new File[0]);
        final JPanel contentPanel = new JPanel();
        this.getContentPane().add(contentPanel, NewDocumentDialog.strings[73]);
        contentPanel.setLayout(new MigLayout("", NewDocumentDialog.strings[61], NewDocumentDialog.strings[87]));
        final JLabel label = new JLabel(Messages.get(NewDocumentDialog.strings[59], new Object[0]));
        contentPanel.add(label, NewDocumentDialog.strings[34]);
        (this.folderCombo = new JComboBox<File>(listFolders)).setRenderer((list, fileItem, index, isSelected, cellHasFocus) -> {
            final JLabel text = new JLabel();
            if (fileItem != null) {
                // Index -1 is the value shown in the closed combo. The home entry is therefore
                // drawn blank both in the drop-down list and when it is the current selection.
                if (index == -1 && this.folderCombo.getSelectedIndex() == 0 || index == 0) {
                    text.setText(" ");
                    return text;
                }
                text.setText(fileItem.getName());
            }
            return text;
        });
        this.folderCombo.addActionListener(p -> {
            if (this.folderCombo.getSelectedItem() != null) {
                this.pathField.setText(this.folderCombo.getSelectedItem().toString());
            }
        });
        // A non-editable `JComboBox` ignores an item that is not in its list. A default folder
        // that is not the home or one of its direct children therefore leaves index 0, the home,
        // selected.
        this.folderCombo.setSelectedItem(this.defaultFolder().toFile());
        contentPanel.add(this.folderCombo, NewDocumentDialog.strings[16]);
        final JButton button = new JButton(NewDocumentDialog.strings[53]);
        button.addActionListener(p -> {
            final Path promptNewFolder = this.promptNewFolder();
            if (promptNewFolder != null) {
                final DefaultComboBoxModel model = (DefaultComboBoxModel)this.folderCombo.getModel();
                model.removeAllElements();
                // Passing the previous array means the old listing is kept if the home can no
                // longer be listed.
                for (final File element : this.listFolders(listFolders)) {
                    model.addElement(element);
                }
                // Selecting the new folder fires the combo's listener, which copies its path into
                // the path field.
                model.setSelectedItem(promptNewFolder.toFile());
            }
        });
        contentPanel.add(button, NewDocumentDialog.strings[69]);
        this.folderCombo.setEnabled(!this.settings.isReadOnly());
        button.setEnabled(!this.settings.isReadOnly());
    }
    
    /**
     * Example: a PATH of "/a/b/doc.x" gives "/a/b". A bare "doc.x" has no parent, so the session
     * home is returned.
     */
    private Path defaultFolder() {
        final Path value = Paths.get(this.settings.getString(DocumentKeys.PATH), new String[0]);
        Path parent = null;
        if (value != null) {
            parent = value.getParent();
        }
        if (parent == null) {
            parent = this.session.getHome();
        }
        return parent;
    }
    
    /**
     * Asks for a folder name and creates that folder under the session home. The name dialog stays
     * open until the input passes the pattern test, is non-empty and does not already exist.
     * Returns the created path, or null when the input is empty or creation fails.
     */
    public Path promptNewFolder() {
        Path value = null;
        try {
            final String s = FileUtils2.sanitize(new NameDialog(Messages.get(NewDocumentDialog.strings[8], new Object[0]), Messages.get(NewDocumentDialog.strings[47], new Object[0]), folderChooser -> {
                final String input = folderChooser.getInput();
                // The pattern test runs before the empty check. The dialog is re-packed later so
                // that the new message fits.
                if (Pattern.compile(NewDocumentDialog.strings[29]).matcher(input).find()) {
                    folderChooser.setMessage(Messages.get(NewDocumentDialog.strings[21], new Object[0]));
                    SwingUtilities.invokeLater(() -> folderChooser.pack());
                    return;
                }
                final Path resolve = this.session.getHome().resolve(input);
                if (CollectionUtils.isEmpty(input)) {
                    folderChooser.setMessage(Messages.get(NewDocumentDialog.strings[49], new Object[0]));
                    return;
                }
                else if (FileUtils2.exists(resolve)) {
                    folderChooser.setMessage(Messages.get(NewDocumentDialog.strings[97], new Object[0]));
                    SwingUtilities.invokeLater(() -> folderChooser.pack());
                    return;
                }
                else {
                    // Disposing is the only way the dialog accepts the input; every other branch
                    // keeps it open with a message.
                    folderChooser.dispose();
                    return;
                }
            }).showDialog(this)).toString();
            try {
                if (CollectionUtils.isEmpty(s)) {
                    return value;
                }
                if (FileUtils2.exists(value)) {
                    Log.logger.error(Messages.get(NewDocumentDialog.strings[81], new Object[0]));
                    return value;
                }
                // `Files.createDirectories` also creates any missing parents, and does not fail if
                // the directory already exists.
                value = Files.createDirectories(this.session.getHome().resolve(s));
            }
            catch (final Exception ex) {
                Log.logger.error(Messages.get(NewDocumentDialog.strings[37], new Object[0]));
            }
        }
        catch (final Exception ex2) {
            throw passThrough(ex2);
        }
        return value;
    }
    
    /**
     * Returns the session home followed by its direct subdirectories; for example, a home holding
     * folders a and b gives [home, a, b]. If the home is null, missing, not a directory, or cannot
     * be listed, the given array is returned unchanged. `listFiles` does not guarantee any order.
     */
    private File[] listFolders(@NonNull File[] array) {
        final Path home = this.session.getHome();
        if (home != null) {
            final File file = home.toFile();
            if (file != null && file.exists() && file.isDirectory()) {
                final File[] listFiles = file.listFiles(File::isDirectory);
                if (listFiles != null) {
                    array = new File[listFiles.length + 1];
                    array[0] = this.session.getHome().toFile();
                    int i = 1;
                    while (i <= listFiles.length) {
                        array[i] = listFiles[i - 1];
                        ++i;
                    }
                }
            }
        }
        return array;
    }
    
    /**
     * Only acts in validation mode, since `saveButton` is null otherwise.
     */
    private void updateSaveButton() {
        if (this.saveButton != null) {
            this.saveButton.setEnabled(!this.notesArea.getText().isEmpty());
        }
    }
    
    /**
     * Fills the fields from the existing entry when there is one, otherwise from the settings. Any
     * failure is logged rather than thrown.
     */
    private void refreshFields() {
        try {
            try {
                this.modified = false;
                if (this.deleteButton != null) {
                    this.deleteButton.setVisible(false);
                }
            }
            catch (final Exception ex) {
                throw passThrough(ex);
            }
            final String prefix = this.settings.getPrefix();
            String revision;
            String fileName;
            if (this.document != null) {
                this.setTitle(Messages.get(NewDocumentDialog.strings[6], new Object[0]));
                // For an existing entry, the revision field shows the entry's name, and the name
                // field shows a name derived from the entry's file name.
                revision = this.document.getName();
                final String path = this.document.getPath().getFileName().toString();
                fileName = FileUtils2.toFileName(path);
                try {
                    // For an existing entry, the delete button reappears only when the settings
                    // are read-only.
                    if (this.deleteButton != null && this.settings.isReadOnly()) {
                        this.deleteButton.setVisible(true);
                    }
                }
                catch (final Exception ex2) {
                    throw passThrough(ex2);
                }
            }
            else {
                this.setTitle(Messages.get(NewDocumentDialog.strings[7], new Object[0]));
                // For a new document, the proposed file name is the prefix, then a fixed separator
                // and the default name, then the root when the default name differs from it.
                revision = this.defaultName();
                final String root = this.session.getRoot().toString();
                String str = NewDocumentDialog.strings[74] + revision;
                if (!revision.equals(root)) {
                    str = str + NewDocumentDialog.strings[75] + root + "";
                }
                fileName = this.settings.getPrefix() + str;
                final String value = this.settings.getString(DocumentKeys.PATH);
                // When the settings already carry a PATH, its base name replaces the proposed
                // name; for example, "/x/report.dat" gives "report". Outside validation mode, the
                // revision then comes from the REVISION key.
                if (!CollectionUtils.isEmpty(value)) {
                    this.baseName = FilenameUtils.getBaseName(value);
                    fileName = this.baseName;
                    if (!this.validationMode) {
                        revision = this.settings.getString(DocumentKeys.REVISION);
                    }
                    try {
                        if (this.deleteButton != null) {
                            this.deleteButton.setVisible(true);
                        }
                    }
                    catch (final Exception ex3) {
                        throw passThrough(ex3);
                    }
                    this.okButton.setText(Messages.get(NewDocumentDialog.strings[56], new Object[0]));
                }
            }
            this.prefixField.setText(prefix);
            this.prefixField.setToolTipText(NewDocumentDialog.strings[71]);
            this.revisionField.setText(revision);
            this.revisionField.setToolTipText(NewDocumentDialog.strings[108]);
            // The name is sanitized before display, so what the user sees matches what `commit`
            // will use.
            final String string = FileUtils2.sanitize(fileName).toString();
            try {
                this.nameField.setText(string);
                this.nameField.setToolTipText(NewDocumentDialog.strings[98]);
                this.notesArea.setText((this.document != null) ? this.document.getNote() : "");
            }
            catch (final Exception ex4) {
                throw passThrough(ex4);
            }
            this.notesArea.setToolTipText(NewDocumentDialog.strings[33]);
            // Applies the same default folder as `buildLayout`, in case the combo's listener
            // changed the path text in between.
            final Path promptDirectory = this.defaultFolder();
            try {
                if (!CollectionUtils.isEmptyPath(promptDirectory)) {
                    this.pathField.setText(promptDirectory.toString());
                }
            }
            catch (final Exception ex5) {
                throw passThrough(ex5);
            }
            this.pathField.setToolTipText(NewDocumentDialog.strings[30]);
        }
        catch (final Exception ex) {
            Log.logger.error(NewDocumentDialog.strings[107] + Log.format(ex));
        }
    }
    
    /**
     * Falls back to the session root when the session has no default name.
     */
    private String defaultName() {
        String s = this.session.getDefaultName();
        if (CollectionUtils.isEmpty(s)) {
            s = this.session.getRoot().toString();
        }
        return s;
    }
    
    /**
     * Resolves the target file from the selected folder and the sanitized name, then reuses a
     * matching entry or creates a new one. It updates the entry, validates, runs the export, then
     * records the result and closes. If validation fails the dialog stays open, but the entry has
     * already been created and updated.
     */
    public void commit() {
        if (this.folderCombo.getSelectedItem() == null) {
            return;
        }
        final Object selectedItem = this.folderCombo.getSelectedItem();
        // The cast holds because the combo model is only ever filled with `File` objects by
        // `listFolders`.
        final Path path = ((File)selectedItem).toPath();
        final String fileName = FileUtils2.sanitize(this.nameField.getText()).toString();
        final Path resolve = path.resolve(ReportExporter.DOCUMENT.resolveFileName(fileName, false));
        this.document = AppContext3.getInstance().getEntryTable().findByPath(resolve);
        if (this.document == null) {
            this.createDocument(path, fileName);
        }
        // Must follow the lookup or creation above, because it dereferences `document`.
        this.touchDocument();
        if (this.validateInput()) {
            final String buildFlags = this.buildFlags();
            final TransferTask handleResult = Exporter3.runExport(this, this.settings, this.session, fileName, path, this.revisionField.getText(), "", this.notesArea.getText(), this.document, this.pending || this.validationMode, buildFlags);
            // An ERROR status is cleared only when the target file exists on disk; the entry is
            // refreshed either way.
            if (this.document.getStatus() != null && this.document.getStatus().equals(ActivityStatus.ERROR)) {
                if (FileUtils2.isFile(resolve)) {
                    this.document.setStatus(null, true);
                }
                this.document.refresh();
            }
            this.handleResult(handleResult);
            this.close();
        }
    }
    
    public void close() {
        this.setVisible(false);
        this.dispose();
    }
    
    /**
     * Creates an entry at the given folder plus the name and a fixed suffix, displayed under the
     * folder's last path element (empty for a root path). In validation mode the entry starts as
     * PENDING.
     */
    public void createDocument(final Path path, final String str) {
        final AppContext6 context = this.settings.getContext();
        final String s = (path != null && path.getFileName() != null) ? path.getFileName().toString() : "";
        this.document = DownloadEntry.create(path.resolve(str + NewDocumentDialog.strings[17]), ChangeOrigin.Subscriptions, context);
        if (this.validationMode) {
            this.document.setStatus(ActivityStatus.PENDING, true);
        }
        this.document.setFileName(str);
        this.document.setOwner(this.settings.getOwner());
        this.document.setSourceRoot(AppPaths.current().getRoot());
        this.document.setTargetRoot(AppPaths.current().getRoot());
        this.document.setUser(this.session.getUserName());
        this.document.setDefaults(LicenseCheck.getSecondaryKeyName());
        this.document.setDisplayName(s);
    }
    
    /**
     * Stamps the settings with the current time, then copies the owner and notes onto the entry
     * and marks it UP_TO_DATE.
     */
    private void touchDocument() {
        this.settings.setModified(new Date());
        this.document.setOwner(this.settings.getOwner());
        this.document.setNote(this.notesArea.getText());
        this.document.setState(EntryState.UP_TO_DATE);
    }
    
    public boolean hasDocument() {
        return this.document != null && this.document.isValid();
    }
    
    /**
     * Returns false only when all of these hold: `baseName` is set, a validator exists, pending
     * mode is on and the settings' kind is the validation process. In that case the OK button is
     * also disabled, so the user cannot retry from this dialog.
     */
    private boolean validateInput() {
        if (this.baseName.isEmpty()) {
            return true;
        }
        if (this.repository == null) {
            this.hasDocument();
            return true;
        }
        if (this.pending && this.settings.getKindId() == ChangeOrigin.ValidationProcess.getId()) {
            this.okButton.setEnabled(false);
            final String[] strings = NewDocumentDialog.strings;
            JOptionPane.showMessageDialog(this, strings[95], strings[68], JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
    
    /**
     * Pending mode yields one flag string. Validation mode replaces it with another flag string
     * that carries the Validated type and the entry's revision, so when both are set only the
     * validation flags are returned.
     */
    private String buildFlags() {
        String str = "";
        if (this.pending) {
            final String s = String.valueOf(ResponseType.Pending);
            str = NewDocumentDialog.strings[57] + s;
        }
        if (this.validationMode) {
            final String s2 = String.valueOf(ResponseType.Validated);
            final long revision = this.document.getRevision();
            final String[] strings = NewDocumentDialog.strings;
            str = strings[51] + s2 + strings[1] + revision;
            // Viewers are notified here, before the export runs.
            AppContext3.getInstance().getEntryTable().notifyViewers(this.document);
        }
        return str;
    }
    
    /**
     * On FILEOK, the result is stored and the entry is added to or replaced in the table;
     * validation mode also copies the entry to its target. Any other state is recorded in the
     * task's log and reported to the user, and the previous `result` is kept.
     */
    private void handleResult(@NonNull final TransferTask result) {
        if (result.getState() == PendingState.FILEOK) {
            this.result = result;
            AppContext3.getInstance().getEntryTable().addOrReplace(this.document);
            if (!this.validationMode) {
                return;
            }
            this.repository.copyToTarget(this.document);
            return;
        }
        final Log2 log = result.getLog();
        final String[] strings = NewDocumentDialog.strings;
        log.record(Messages.get(strings[103], new Object[0]));
        JOptionPane.showMessageDialog(this, Messages.get(strings[11], new Object[0]), Messages.get(strings[48], new Object[0]), JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Without unsaved changes, the dialog closes at once. Otherwise it closes only if the user
     * confirms, and the result is marked CANCELED.
     */
    final void cancel() {
        int showConfirmDialog = JOptionPane.OK_OPTION;
        if (this.modified) {
            showConfirmDialog = JOptionPane.showConfirmDialog(this, Messages.get(NewDocumentDialog.strings[36], new Object[0]), Messages.get("", new Object[0]), JOptionPane.OK_CANCEL_OPTION);
        }
        if (showConfirmDialog == JOptionPane.OK_OPTION) {
            this.result.setState(PendingState.CANCELED);
            this.close();
        }
    }
    
    /**
     * After the user confirms, this only marks the result REMOVED and closes, leaving the entry
     * itself in place. It returns SKIP when the user declines, and FAIL with a warning when there
     * is no valid entry.
     */
    private VisitResult removeDocument() {
        if (JOptionPane.showConfirmDialog(this, Messages.get(NewDocumentDialog.strings[35], new Object[0]), Messages.get(NewDocumentDialog.strings[100], new Object[0]), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return VisitResult.SKIP;
        }
        if (this.hasDocument()) {
            this.result.setState(PendingState.REMOVED);
            this.close();
            return VisitResult.SUCCESS;
        }
        final String[] strings = NewDocumentDialog.strings;
        JOptionPane.showMessageDialog(this, strings[84], strings[58], JOptionPane.WARNING_MESSAGE);
        return VisitResult.FAIL;
    }
    
    /**
     * Case-insensitive substring test of the kind against the six in/out pending, refused and
     * validated state names; a null kind gives false. For example, "outRefused_a" upper-cases to
     * "OUTREFUSED_A", which contains OUTREFUSED.
     */
    private static boolean needsAttention(final Document3 document3) {
        return document3.getKind() != null && (document3.getKind().toUpperCase().contains(PendingState.INPENDING.name()) || document3.getKind().toUpperCase().contains(PendingState.INREFUSED.name()) || document3.getKind().toUpperCase().contains(PendingState.INVALIDATED.name()) || document3.getKind().toUpperCase().contains(PendingState.OUTPENDING.name()) || document3.getKind().toUpperCase().contains(PendingState.OUTREFUSED.name()) || document3.getKind().toUpperCase().contains(PendingState.OUTVALIDATED.name()));
    }
    
    /**
     * The dialog is application modal, so `setVisible(true)` returns only after the dialog closes.
     * The result is therefore the final one.
     */
    public TransferTask showAndGetResult() {
        this.setVisible(true);
        return this.result;
    }
    
    @Override
    public void setVisible(final boolean b) {
        if (b) {
            AppContext3.getWindowManager().add(this);
        }
        else {
            AppContext3.getWindowManager().remove(this);
        }
        super.setVisible(b);
    }
    
    @Override
    public boolean handleKey(final KeyEvent keyEvent) {
        return true;
    }
    
    // Maps ValidationMode ordinals to the case numbers used in buildLayout.
    static int[] getOrdinalMap() {
        try {
            final int[] ordinalMap = NewDocumentDialog.ordinalMap;
            if (ordinalMap != null) {
                return ordinalMap;
            }
        }
        catch (final NoSuchFieldError ex) {
            throw passThrough(ex);
        }
        // Sized to the number of enum constants. Any constant not mapped below stays 0, which
        // `buildLayout` treats as its logged default case.
        final int[] ordinalMap2 = new int[ValidationMode.values().length];
        try {
            ordinalMap2[ValidationMode.DEFAULT.ordinal()] = 1;
        }
        catch (final NoSuchFieldError noSuchFieldError) {}
        try {
            ordinalMap2[ValidationMode.MANDATORYVALIDATION.ordinal()] = 3;
        }
        catch (final NoSuchFieldError noSuchFieldError2) {}
        try {
            ordinalMap2[ValidationMode.VALIDATION.ordinal()] = 2;
        }
        catch (final NoSuchFieldError noSuchFieldError3) {}
        // Two threads may each build the array, but both build the same contents, so either write
        // is fine.
        return NewDocumentDialog.ordinalMap = ordinalMap2;
    }
    
    // Rethrows the given throwable unchanged, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException passThrough(final Throwable t) throws T {
        throw (T) t;
    }
}
