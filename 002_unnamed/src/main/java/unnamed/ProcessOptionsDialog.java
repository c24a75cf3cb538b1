/*
 * Runs an application-modal dialog in which the user picks one of two activation modes and sees a
 * log listing which Feature values are available and which are missing. All interface texts come
 * from a 43-entry string table, decoded once at class load in two passes that use different keys.
 * The constructor builds the panels with MigLayout, binds Escape and the Cancel button to cancel,
 * makes OK the default button, and defines text styles for the log pane. Clicking a radio button
 * rebuilds the log through refreshResults, which writes each line with appendText. OK records
 * result 0 and the chosen mode, Cancel records 2, and callers read both through getResult and
 * getMode once the dialog is hidden.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Boîte de dialogue de choix du mode d'activation.
 */
public class ProcessOptionsDialog extends JDialog {

    private static final long serialVersionUID = -1385175209613859822L;

    private JPanel modePanel;
    private JPanel optionsPanel;
    private HeaderPanel headerPanel;
    
    private JButton okButton;
    
    /** Résultat de l'action utilisateur. */
    public int result = 2;

    /**
     * Grouping the two radio buttons keeps exactly one of them selected at a time.
     */
    private final ButtonGroup modeGroup = new ButtonGroup();
    JRadioButton standardRadio;
    JRadioButton advancedRadio;

    public String lastMessage = "";
    
    public Style defaultStyle;
    public Style fontFamilyStyle;
    public Style errorStyle;
    
    /** Mode d'activation choisi. */
    private ActivationState mode = ActivationState.UNDEFINED;

    /**
     * Shared by the Escape key binding, so Escape behaves exactly like the Cancel button.
     */
    ActionListener escapeAction = e -> cancel();

    private JTextPane logPane;
    private JScrollPane logScroll;

    /** Textes de l'interface, déchiffrés au chargement de la classe. */
    private static final String[] STRINGS;

    static {
        // Both passes write into this one array without resetting count, so the second part's
        // entries follow the first part's, and the constructor's indexes refer to that combined
        // order.
        String[] decoded = new String[43];
        int count = 0;
        String data = "";
        // The first pass uses key 78 and a first chunk length of '\r', which is 13.
        int key = 78;
        int chunkLength = '\r';
        int position = -1;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                // The salt is picked by the index modulo 7 and combined with the current key, so
                // the same position decodes differently in each pass.
                switch (index % 7) {
                    case 0:
                        salt = 12;
                        break;
                    case 1:
                        salt = 3;
                        break;
                    case 2:
                        salt = 54;
                        break;
                    case 3:
                        salt = 53;
                        break;
                    case 4:
                        salt = 100;
                        break;
                    case 5:
                        salt = 70;
                        break;
                    default:
                        salt = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < data.length()) {
                // chaque bloc est précédé de sa longueur
                chunkLength = data.charAt(position);
            } else if (!lastPart) {
                // seconde partie des données, avec une autre clé
                data = "";
                key = 44;
                chunkLength = '\u0010';
                position = -1;
                lastPart = true;
            } else {
                STRINGS = decoded;
                break;
            }
        }
    }
    
    /**
     * Constructeur.
     * 
     * @param owner
     *            Fenêtre propriétaire.
     * @param initialMode
     *            Mode d'activation initial.
     */
    public ProcessOptionsDialog(JDialog owner, ActivationState initialMode) {
        // Because the dialog is application-modal, a caller's setVisible(true) blocks until accept
        // or cancel hides it.
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        final KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
        rootPane.registerKeyboardAction(escapeAction, escapeKey,
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        setIconImage(
                Toolkit.getDefaultToolkit().getImage(
                        ProcessOptionsDialog.class.getResource(STRINGS[25])));
        // Setting the mode here means a cancelled dialog reports the mode it was opened with.
        mode = initialMode;
        addWindowListener(new WindowCloseAdapter(this, initialMode));
        setTitle(STRINGS[35]);
        setSize(380, 407);
        getContentPane().setLayout(
                new MigLayout("", STRINGS[37],
                        STRINGS[7]));

        headerPanel = new HeaderPanel(false);
        String p = SystemInfo.getMarker();
        getContentPane().add(headerPanel, STRINGS[38]);
        
        optionsPanel = new JPanel();
        optionsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null,
                null));
        getContentPane().add(optionsPanel, STRINGS[0]);
        optionsPanel.setLayout(new MigLayout("", STRINGS[2],
                STRINGS[30]));

        standardRadio = new JRadioButton(STRINGS[11]);
        standardRadio.setFont(new Font(STRINGS[17], Font.PLAIN, 12));
        // Every click rebuilds the whole log, even on the button that is already selected.
        standardRadio.addActionListener(e -> refreshResults());
        modeGroup.add(standardRadio);
        // Standard is preselected, so accepting without touching the buttons yields EDFSTANDARD.
        standardRadio.setSelected(true);
        optionsPanel.add(standardRadio, STRINGS[40]);

        advancedRadio = new JRadioButton(STRINGS[39]);
        advancedRadio.setFont(new Font(STRINGS[33], Font.PLAIN, 12));
        advancedRadio.addActionListener(e -> refreshResults());
        modeGroup.add(advancedRadio);
        optionsPanel.add(advancedRadio, STRINGS[6]);

        modePanel = new JPanel();
        modePanel.setBorder(null);
        getContentPane().add(modePanel, STRINGS[19]);
        modePanel.setLayout(new MigLayout(STRINGS[22],
                STRINGS[3], STRINGS[4]));

        JPanel buttonsPane = new JPanel();
        modePanel.add(buttonsPane, STRINGS[27]);
        buttonsPane.setLayout(new MigLayout(STRINGS[42], STRINGS[21],
                STRINGS[28]));
        
        JButton cancelButton = new JButton(STRINGS[10]);
        cancelButton.setActionCommand(STRINGS[5]);
        cancelButton.setIcon(IconLoader.loadIcon(STRINGS[26],
                STRINGS[41], 16));
        cancelButton.addActionListener(e -> cancel());
        buttonsPane.add(cancelButton, STRINGS[36]);

        okButton = new JButton(STRINGS[9]);
        okButton.setFont(new Font(STRINGS[33], Font.BOLD, 11));
        okButton.setActionCommand(STRINGS[13]);
        okButton.setIcon(IconLoader.loadIcon(STRINGS[12], STRINGS[8], 16));
        okButton.addActionListener(e -> accept());
        // As the default button, OK is triggered by Enter from anywhere in the dialog.
        getRootPane().setDefaultButton(okButton);
        buttonsPane.add(okButton, STRINGS[23]);

        logScroll = new JScrollPane();
        getContentPane().add(logScroll, STRINGS[1]);

        logPane = new JTextPane();
        logScroll.setViewportView(logPane);

        logPane.setText(STRINGS[20]);

        // Packing before setLocationRelativeTo lets the centring use the final size.
        pack();
        setLocationRelativeTo(owner);

        // GESTION DES STYLES DES COMPOSANTS ///////////////////////////////////
        defaultStyle = logPane.getStyle(STRINGS[31]);
        // These styles chain: fontFamilyStyle inherits defaultStyle and overrides the font family,
        // and errorStyle inherits that and adds red, so attributes not set on a style come from
        // its parent.
        fontFamilyStyle = logPane.addStyle(STRINGS[24], defaultStyle);
        StyleConstants.setFontFamily(fontFamilyStyle, STRINGS[18]);

        errorStyle = logPane.addStyle(STRINGS[29], fontFamilyStyle);
        StyleConstants.setForeground(errorStyle, Color.red);

        if (p != null) {
            Settings4.mark("");
        }
    }

    /**
     * Rafraichit dans le journal la liste des fonctionnalités disponibles,
     * puis celle des fonctionnalités manquantes.
     */
    final void refreshResults() {
        String p = SystemInfo.getMarker();
        Document doc = logPane.getDocument();
        try {
            // The log is cleared before rebuilding; a BadLocationException here is only logged,
            // and the rebuild goes on.
            doc.remove(0, doc.getLength());
        } catch (BadLocationException e) {
            Log.logger.debug(Log.describe(e));
        }

        appendText(STRINGS[16]);
        appendText(STRINGS[14]);
        // Lists each available feature's label on its own line, in the declaration order of
        // Feature.values().
        for (Feature f : Feature.values()) {
            if (f.isAvailable()) {
                appendText(f.getLabel() + "\n");
            }
        }
        
        // A blank line separates the available section from the missing one.
        appendText("\n");
        appendText(STRINGS[15]);
        appendText(STRINGS[34]);
        // This second pass calls isAvailable again, so it lists exactly the features the first
        // pass skipped only if their availability has not changed in between.
        for (Feature f : Feature.values()) {
            if (!f.isAvailable()) {
                appendText(f.getLabel() + "\n");
            }
        }
        // OK is enabled once the log has been rebuilt.
        okButton.setEnabled(true);
    }

    /*
     * Ajout d'une chaine à visibiliter les informations
     */
    /**
     * Ajoute le texte donné au journal des fonctionnalités.
     * 
     * @param str
     */
    public void appendText(String str) {
        try {
            Document doc = logPane.getDocument();
            // Placing the caret at the end with nothing selected makes replaceSelection append
            // rather than overwrite existing text.
            logPane.setCaretPosition(doc.getLength());
            logPane.replaceSelection(str);
            // modelToView can return null before the pane is laid out, in which case scrolling is
            // skipped.
            Rectangle caretCoords = logPane.modelToView(doc.getLength());
            if (caretCoords != null) {
                logPane.scrollRectToVisible(caretCoords);
            }
        } catch (BadLocationException e) {
            // A failure is only printed to standard output; the text is lost and no exception
            // reaches the caller.
            System.out.println(STRINGS[32] + e);
        }
    }

    /**
     * Accepte la configuration et valide l'action utilisateur.
     */
    private void accept() {
        // The mode comes from the radio buttons: standard gives EDFSTANDARD, and anything else
        // gives EDFAVANCEE.
        result = 0;
        setVisible(false);
        lastMessage = "";
        mode = (standardRadio.isSelected()) 
                ? ActivationState.EDFSTANDARD
                : ActivationState.EDFAVANCEE;
    }

    /**
     * Annule l'action utilisateur.
     */
    final void cancel() {
        // Unlike accept, cancel leaves mode untouched, so getMode still returns the initial mode.
        result = 2;
        setVisible(false);
    }

    /**
     * Renvoie le résultat de la boite de dialogue.
     * 
     * @return <code>0</code> si l'action utilisateur est validée,
     *         <code>2</code> sinon.
     */
    public int getResult() {
        // The value is still 2 if read before either accept or cancel has run.
        return result;
    }

    /**
     * Renvoie le mode d'activation choisi à la fin du dialogue.
     * 
     * @return Mode d'activation.
     */
    public ActivationState getMode() {
        // This is the constructor's initial mode unless accept ran.
        return mode;
    }
}
