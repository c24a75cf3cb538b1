package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class PreferencesDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final Preferences PREFS = Preferences.userNodeForPackage(PreferencesDialog.class);

    boolean suppressChanges;
    boolean modified;
    boolean cacheDirChanged;
    boolean tempDirChanged;
    boolean libraryDirChanged;

    private final JTextField cacheDirField = new JTextField(30);
    private final JTextField tempDirField = new JTextField(30);
    private final JTextField libraryDirField = new JTextField(30);
    private final JButton okButton = new JButton("OK");

    public PreferencesDialog(Frame parent) {
        super(parent, "Preferences", true);
        // The close button does nothing by itself; closing is left to the listener added next.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new CloseWriteListener(this));

        // The fields are filled while suppressChanges is set. The key listeners are added only
        // afterwards, so loading the stored values marks nothing as changed.
        suppressChanges = true;
        cacheDirField.setText(PREFS.get("cacheDir", ""));
        // Unlike the other two folders, the temporary folder falls back to the system temp
        // directory when none is stored.
        tempDirField.setText(PREFS.get("tempDir", System.getProperty("java.io.tmpdir")));
        libraryDirField.setText(PREFS.get("libraryDir", ""));
        suppressChanges = false;

        cacheDirField.addKeyListener(new ReleaseFlagFListener(this));
        tempDirField.addKeyListener(new ReleaseFlagGListener(this));
        libraryDirField.addKeyListener(new ReleaseFlagHListener(this));

        JPanel fields = new JPanel(new GridLayout(3, 2, 4, 4));
        fields.add(new JLabel("Cache folder"));
        fields.add(cacheDirField);
        fields.add(new JLabel("Temporary folder"));
        fields.add(tempDirField);
        fields.add(new JLabel("Library folder"));
        fields.add(libraryDirField);

        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(e -> {
            save();
            dispose();
        });
        cancelButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Sets the OK button for the loaded values before the dialog is first shown.
        refreshValidation();
        pack();
        setLocationRelativeTo(parent);
    }

    // the folders given must exist before they can be kept
    void refreshValidation() {
        okButton.setEnabled(isFolderOrEmpty(cacheDirField) && isFolderOrEmpty(tempDirField)
                && isFolderOrEmpty(libraryDirField));
    }

    void confirmClose() {
        // Asks only when something changed and every folder is valid. Otherwise the dialog closes
        // at once, dropping invalid edits.
        if (modified && okButton.isEnabled()) {
            int answer = JOptionPane.showConfirmDialog(this, "Keep the changed preferences?", getTitle(),
                    JOptionPane.YES_NO_CANCEL_OPTION);
            // Cancel, or closing the question, keeps the dialog open. No closes without saving.
            if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
                return;
            }
            if (answer == JOptionPane.YES_OPTION) {
                save();
            }
        }
        dispose();
    }

    private void save() {
        // Only fields flagged as changed are written, so untouched preferences keep their stored
        // value. Text is stored trimmed.
        if (cacheDirChanged) {
            PREFS.put("cacheDir", cacheDirField.getText().trim());
        }
        if (tempDirChanged) {
            PREFS.put("tempDir", tempDirField.getText().trim());
        }
        if (libraryDirChanged) {
            PREFS.put("libraryDir", libraryDirField.getText().trim());
        }
        modified = false;
    }

    private static boolean isFolderOrEmpty(JTextField field) {
        String text = field.getText().trim();
        // An empty field counts as valid and is stored as an empty string.
        return text.isEmpty() || new File(text).isDirectory();
    }
}
