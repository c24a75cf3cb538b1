/*
 * Runs a small application-modal dialog for choosing the user-interface language from a combo box.
 * The constructor builds the combo box, a check box and an OK button, and only afterwards sets the
 * initialized flag, so the combo box applies a new locale live only for selections made after
 * construction. Confirm stores the selected language through AppContext2 when settings exist.
 * Cancel, bound to Escape, restores the locale the dialog opened with. Both paths hide the dialog
 * and refresh the main view. The static block fills the text table that supplies the layout
 * constraints, message keys and icon names.
 */
package unnamed;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class LanguageDialog extends JDialog {

    private static final long serialVersionUID = 2689925427179519182L;

    /**
     * Shared by the Escape key binding so that Escape behaves the same as cancelling.
     */
    ActionListener cancelListener = (event) -> cancel();
    JFrame mainFrame;
    FrameModel appContext;
    /**
     * Null when the dialog is built without an app context; confirm() then skips persisting the
     * language.
     */
    private AppContext2 settings;
    private LanguageComboBox languageCombo;

    /**
     * Guards the combo box listener against events fired while the constructor is still populating
     * and selecting it.
     */
    private boolean initialized = false;
    /**
     * Always this dialog; used as the parent of the confirmation prompt and in refreshTexts().
     */
    LanguageDialog dialog;
    private JButton okButton;
    boolean dirty = false;
    private JCheckBox checkBox;
    /**
     * Language code passed to the constructor. Cancel restores it, and initSelection() uses it to
     * preselect the combo box.
     */
    private String originalLanguage = "";
    public String selectedLanguage = "";
    public boolean languageChanged = false;

    private static final String[] strings;

    // Entschlüsselt die Texttabelle
    static {
        // Each segment is XORed char by char with key ^ mask, where mask cycles through seven
        // constants by index % 7. The segments are read in two passes with different keys and
        // their results are interned into this table.
        String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '"';
        int position = -1;
        int key = 86;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The char right after a segment holds the length of the next segment. Once the first
            // packed string is exhausted, the second pass starts with its own start length and
            // key.
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
            } else if (!secondPart) {
                packed = "";
                packedLength = packed.length();
                segmentLength = '1';
                position = -1;
                key = 118;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    /**
     * The parent must be a JFrame when it is non-null, because of the cast below. The parent then
     * replaces any frame taken from appContext.
     */
    public LanguageDialog(FrameModel appContext, Frame parent, String lastlanguage) {
        super(parent, ModalityType.APPLICATION_MODAL);
        this.setType(Type.UTILITY);
        this.setResizable(false);
        this.dialog = this;
        this.setSize(278, 175);
        this.appContext = appContext;
        if (this.appContext != null) {
            this.mainFrame = this.appContext.getFrame();
        }
        if (parent != null) {
            this.mainFrame = (JFrame) parent;
        }
        this.originalLanguage = lastlanguage;
        this.selectedLanguage = this.originalLanguage;

        // Fenster-Listener hinzufügen
        this.addWindowListener(new CloseListener(this));
        this.addComponentListener(new ShownLocationListener(this));
        this.addWindowFocusListener(new PanelFocusListener(this));

        // Tastaturbelegung
        final KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.getRootPane().registerKeyboardAction(this.cancelListener, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        if (this.appContext != null) {
            this.settings = this.appContext.getSettings();
        }
        this.setTitle(Messages2.getString(strings[9]));
        this.getContentPane().setLayout(new MigLayout("", strings[13],
                strings[2]));

        this.languageCombo = new LanguageComboBox();
        this.languageCombo.addActionListener((ActionEvent event) -> {
            if (this.initialized) {
                // Each combo item is a String[] whose element 2 is the language code. The locale
                // switches at once, so the dialog texts are re-read in the new language.
                this.selectedLanguage = ((String[]) this.languageCombo.getSelectedItem())[2];
                final Locale selectedLocale = new Locale(this.selectedLanguage);
                Messages2.setLocale(selectedLocale);
                ValueRegistry.applyLocale(selectedLocale);
                this.refreshTexts();
            }
        });
        this.getContentPane().add(this.languageCombo, strings[14]);

        this.checkBox = new JCheckBox(Messages2.getString(strings[4]));
        this.getContentPane().add(this.checkBox, strings[11]);

        this.checkBox.setSelected(true);

        this.okButton = new JButton(Messages2.getString(strings[0]));
        this.getContentPane().add(this.okButton, strings[10]);
        this.okButton.addActionListener((event) -> confirm());
        // The final argument is 12. IconLoader interprets the two table entries passed with it.
        this.okButton.setIcon(IconLoader.getIcon(strings[6], strings[8], 12));
        this.okButton.setActionCommand(strings[5]);
        final Border border = this.okButton.getBorder();
        final Border margin = new EmptyBorder(2, 20, 2, 20);
        this.okButton.setBorder(margin);
        // Wraps the look-and-feel border around a 2/20-pixel inner margin, so the button keeps its
        // native frame and gains horizontal padding. This overrides the margin-only border set
        // just before.
        this.okButton.setBorder(new CompoundBorder(border, margin));

        this.getRootPane().setDefaultButton(this.okButton);

        // Only from this point on do combo box selections change the locale.
        this.initialized = true;

    }

    /** Texte bei Sprachänderung aktualisieren */
    // what keeps the dialog in front (GUESS: the dialog itself)
    LanguageDialog getController() {
        // Always returns the dialog itself.
        return this;
    }

    // the dialog brought to the front with the focus
    void activate() {
        toFront();
        requestFocus();
    }

    private void refreshTexts() {
        this.dialog.setTitle(Messages2.getString(strings[7]));
        this.checkBox.setText(Messages2.getString(strings[15]));
        this.okButton.setText(Messages2.getString(strings[16]));
    }

    /**
     * Sets languageChanged to true even if the selected code equals the original one. The main
     * view is refreshed after hiding, so it redraws with the locale already applied.
     */
    private void confirm() {
        this.onDispose();
        if (this.settings != null) {
            AppContext2.setLanguage(this.selectedLanguage);
            this.settings.save();
        }
        this.dirty = false;
        this.languageChanged = true;
        this.setVisible(false);
        if (this.appContext != null) {
            this.appContext.getMainView().refresh();
        }
    }

    final void cancel() {
        // 0 equals both YES_OPTION and OK_OPTION. A dialog that is not dirty therefore goes
        // straight to the revert branch without prompting.
        int choice = 0; // YES_OPTION
        if (this.dirty) {
            choice = JOptionPane.showConfirmDialog(this.dialog, // message
                    Messages2.getString(strings[1]),
                    // title
                    Messages2.getString(strings[3]),
                    // option type
                    JOptionPane.OK_CANCEL_OPTION);
        }

        // From the OK/Cancel prompt, Cancel (2) keeps the dialog open and OK (0) reverts. Closing
        // the prompt returns CLOSED_OPTION (-1), which matches neither branch, so nothing changes.
        if (choice == JOptionPane.CANCEL_OPTION) {
            // Zurück zum Dialog, dieser bleibt geöffnet.
            this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        } else if (choice == JOptionPane.YES_OPTION) {
            this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            // Originale Sprache zurückschreiben
            this.dirty = false;
            // Restores both the selection and the global locales, undoing any live switch the
            // combo box made.
            this.selectedLanguage = this.originalLanguage;
            final Locale savedLanguage = new Locale(this.originalLanguage);
            Messages2.setLocale(savedLanguage);
            ValueRegistry.restoreLocale(savedLanguage);
            this.languageChanged = false;
            this.setVisible(false);
            if (this.appContext != null) {
                this.appContext.getMainView().refresh();
            }
        }
    }

    private void onDispose() {
    }

    /** Wählt die ursprüngliche Sprache in der ComboBox aus */
    final void initSelection() {
        // An empty start language falls back to a default code from the table. selectedLanguage
        // keeps the empty value.
        if (originalLanguage.equals("")) {
            originalLanguage = strings[12];
        }

        this.languageCombo.selectByCode(originalLanguage);
    }

}
