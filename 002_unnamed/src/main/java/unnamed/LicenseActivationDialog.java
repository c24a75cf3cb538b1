/*
 * A modal Swing dialog shows the application's license state and lets the user activate it,
 * deactivate it, or load a license file. The constructor builds the panels through initLayout, and
 * refresh then copies data from the shared LicenseInfo into the fields and sets the buttons
 * through setActionState. The primary button starts an ActivationTask or DeactivationTask. The
 * check button opens a transfer or server-key dialog. The activate button opens a license form,
 * and the load button or a file drop loads a license file. The static activated flag is shared by
 * all instances, and dispose ends the process when the license is not valid.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;

public class LicenseActivationDialog extends JDialog
{
    private static final long serialVersionUID = 1L;
    /**
     * Built once in the static initializer from three table entries. The file chooser's filter and
     * the drop check both use it, so both accept the same extensions.
     */
    private static List<DefaultFileExtension> extensions;
    private Icon icon;
    AppContext2 application;
    /**
     * Fetched once in the constructor from the application context; every refresh and button
     * handler reads and changes this one instance.
     */
    LicenseInfo license;
    ActionListener escapeAction;
    private JButton primaryButton;
    JButton checkButton;
    private JTextField companyField;
    private JTextField mailField;
    private JPanel topPanel;
    private JPanel userPanel;
    private JTextField statusField;
    private JTextField messageField;
    private JTextField nameField;
    JLabel statusLabel;
    private JPanel footerPanel;
    private JLabel productLabel;
    private JPanel licensePanel;
    private JButton refreshButton;
    private JTextField keyField;
    private JTextField hardwareField;
    JButton activateButton;
    private JTextField versionField;
    private JButton loadFileButton;
    /**
     * Static, so it is shared across dialog instances. onPrimaryAction sets it to true once a
     * transfer or server-key dialog has been accepted, and isActivated reports it.
     */
    static boolean activated;
    /**
     * Filled once by the static initializer. UI texts, layout constraints, icon names and
     * extension names are looked up in it by index.
     */
    private static final String[] strings;

    // Decodes the packed string table: two segments, each entry XOR-masked with its segment key
    static
    {
        // Room for 118 entries; count advances once per decoded entry across both segments, so the
        // indexes used elsewhere run through the two segments in order.
        String[] decoded = new String[118];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 12;
        int position = -1;
        int key = 4;
        boolean lastSegment = false;
        int[] masks = {74, 86, 58, 56, 126, 105, 108};
        while (true)
        {
            // position starts at -1, so the first step lands on 0. After each entry, position
            // points at the length character, and this step moves past it to the entry's first
            // character.
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do
            {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength)
            {
                // The character that follows an entry holds the length of the next entry.
                partLength = packed.charAt(position);
                continue;
            }
            // When the first segment runs out, the loop resets with the second segment, a new
            // starting length and a new key. When the second segment runs out, the loop ends.
            if (lastSegment)
            {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 19;
            position = -1;
            key = 123;
            lastSegment = true;
        }
        strings = decoded;
        // Must come after the table is assigned, because the extension names are read from it.
        extensions = List.of(new DefaultFileExtension(strings[8]), new DefaultFileExtension(strings[25]), new DefaultFileExtension(strings[61]));
        activated = false;
    }

    public static boolean isActivated()
    {
        return activated;
    }

    public LicenseActivationDialog(final Window parent, final AppContext2 application)
    {
        // APPLICATION_MODAL blocks input to the application's other windows while the dialog is
        // shown, and setVisible(true) does not return until it is hidden.
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        icon = IconLoader.loadIcon(strings[93], strings[98], 24);
        escapeAction = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                closeDialog();
            }
        };
        this.application = application;
        license = this.application.getLicenseInfo();
        final BufferedImage image = IconLoader.loadImage(strings[12]);
        if (image != null)
        {
            setIconImage(image);
        }

        setResizable(false);
        addComponentListener(new ComponentHandler(this));
        // The listener runs closeDialog first. The DISPOSE_ON_CLOSE setting from initLayout then
        // disposes the dialog, which reaches the dispose override and its license check.
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            @Override
            public void windowClosing(java.awt.event.WindowEvent event)
            {
                closeDialog();
            }
        });
        initLayout();
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape closes the dialog whichever child has
        // focus.
        rootPane.registerKeyboardAction(escapeAction, keyStroke, 2);
        // When no dialog is needed, closeDialog runs at once. It hides the dialog but does not
        // dispose it, so the process-exit check in dispose is not reached here.
        if (license.shouldShowDialog())
        {
            pack();
            setLocationRelativeTo(parent);
        }
        else
        {
            closeDialog();
        }
    }

    /**
     * Falls back to the same default enum constant when either the license manager or its product
     * is null.
     */
    private ProductType getProductType()
    {
        LicenseManager5 lic = license.getLicenseManager();
        return lic == null ? ProductType.MYSURVEYAPPLICATION : (lic.getProduct() == null ? ProductType.MYSURVEYAPPLICATION : lic.getProduct());
    }

    public void showCentered(JFrame parent)
    {
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    @Override
    public void dispose()
    {
        // Disposing the dialog while the license is invalid ends the whole JVM with status -1,
        // whether dispose was triggered by the window close or by other code.
        if (!license.isLicenseValid())
        {
            System.exit(-1);
        }

        super.dispose();
    }

    /**
     * Shows both panels and fills the version field. It then branches on whether any license
     * exists, and in both cases finishes with updateFields and a resize.
     */
    final void refresh()
    {
        licensePanel.setVisible(true);
        userPanel.setVisible(true);
        versionField.setText(license.getVersionText());
        // With no license, the product label gets a fixed table text, the action buttons are
        // disabled, the message turns red and the user fields are blanked.
        if (!license.hasLicense())
        {
            productLabel.setText(strings[77]);
            setButtonsEnabled(false);
            messageField.setText(Localizer.translate(strings[40]));
            messageField.setForeground(Color.red);
            nameField.setText("");
            mailField.setText("");
            companyField.setText("");
            setRefreshState(false);
        }
        else
        {
            setButtonsEnabled(true);
            setRefreshState(true);
            productLabel.setText(license.getProductName());
            versionField.setText(license.getVersionText());
            keyField.setText(license.getLicenseKey());
            keyField.setToolTipText(license.getLicenseKey());
        }

        // updateFields runs after the branch, so its message, status and user values replace the
        // ones set above.
        updateFields();
        setSize(getWidth(), computeHeight());
        pack();
    }

    /**
     * Measures down to the bottom of the last visible panel and adds the footer. For example,
     * topPanel maxY 300 gives 350; if userPanel is visible with maxY 420 it gives 470, and a
     * 40-pixel footer makes 510.
     */
    private int computeHeight()
    {
        int height = 50 + (int) topPanel.getBounds().getMaxY();
        if (userPanel.isVisible())
        {
            height = 50 + (int) userPanel.getBounds().getMaxY();
        }

        return height + footerPanel.getHeight();
    }

    /**
     * Sets the message field, the button state, the status field, the hardware id and the user
     * fields from the license, in that order.
     */
    private void updateFields()
    {
        messageField.setText(license.getLicenseMessage());
        if (!license.isLicenseValid())
        {
            // An invalid license replaces the normal message with its error text, logs it, and
            // hides all three action buttons through the NONE state.
            String error = license.getErrorMessage();
            messageField.setText(error);
            Log.logger.error(strings[15] + error);
            messageField.setForeground(Color.red);
            setActionState(ActivationAction.NONE);
            setRefreshState(false);
        }
        else
        {
            updateActivateState();
        }

        // A notice is appended after a space to whichever message was set above, the error text
        // included.
        if (license.hasNotice())
        {
            messageField.setText(messageField.getText() + " " + Localizer.translate(strings[22]));
        }

        // Runs after updateActivateState, so its status text and color are the ones left showing.
        // A status warning also switches the refresh button to its non-refresh look, even if
        // activation had just set it to refresh.
        updateStatusField();
        hardwareField.setText(license.getHardwareId());
        nameField.setText(license.getUserField(UserField.USER_NAME));
        mailField.setText(license.getUserField(UserField.USER_MAIL));
        companyField.setText(license.getUserField(UserField.USER_COMPANY));
    }

    private void updateStatusField()
    {
        statusField.setText(license.getStatusText());
        if (license.hasStatusWarning())
        {
            statusField.setForeground(Color.RED);
            setRefreshState(false);
        }
        else
        {
            statusField.setForeground(Color.BLUE);
        }
    }

    /**
     * Picks one of three states, in this order: activated (deactivation offered), activation not
     * required (no action), or neither (activation offered).
     */
    private void updateActivateState()
    {
        if (license.isActivated())
        {
            // For a CRYPTLEX license the message field keeps the license message set earlier in
            // updateFields.
            if (license.getLicenseType() != LicenseType.CRYPTLEX)
            {
                messageField.setText(Localizer.translate(strings[46]));
            }

            messageField.setForeground(new Color(0, 130, 0));
            setRefreshState(true);
            setActionState(ActivationAction.DEACTIVATE_LICENSE);
            refreshButton.setEnabled(true);
        }
        else if (license.isActivationNotRequired())
        {
            if (license.getLicenseType() != LicenseType.CRYPTLEX)
            {
                messageField.setText(Localizer.translate(strings[76]));
            }

            messageField.setForeground(new Color(0, 130, 0));
            statusField.setText(Localizer.translate(strings[86]));
            messageField.setForeground(Color.blue);
            statusField.setForeground(Color.blue);
            setActionState(ActivationAction.NONE);
            setRefreshState(true);
            refreshButton.setEnabled(true);
        }
        else
        {
            if (license.getLicenseType() != LicenseType.CRYPTLEX)
            {
                messageField.setText(Localizer.translate(strings[41]));
            }

            statusField.setText(Localizer.translate(strings[13]) + license.formatDate((Date) null));
            messageField.setForeground(Color.blue);
            statusField.setForeground(Color.blue);
            setActionState(ActivationAction.ACTIVATE_LICENSE);
            setRefreshState(false);
        }

    }

    /**
     * The action command written here is what onButtonAction later reads from the primary button
     * to choose between activation and deactivation.
     */
    private void setActionState(ActivationAction state)
    {
        switch (state)
        {
            case ACTIVATE_LICENSE:
                // usesPlainButtonText chooses a raw table entry instead of a translated one for
                // the label.
                primaryButton.setText(license.usesPlainButtonText() ? strings[42] : Localizer.translate(strings[114]));
                primaryButton.setActionCommand(state.name());
                primaryButton.setVisible(true);
                primaryButton.setEnabled(true);
                activateButton.setEnabled(license.isActivationAllowed());
                activateButton.setVisible(true);
                activateButton.setActionCommand(state.name());
                activateButton.setText(Localizer.translate(strings[29]));
                loadFileButton.setText(Localizer.translate(strings[19]));
                loadFileButton.setEnabled(license.isActivationAllowed());
                loadFileButton.setVisible(true);
                break;
            case DEACTIVATE_LICENSE:
                primaryButton.setActionCommand(state.name());
                primaryButton.setText(Localizer.translate(strings[67]));
                primaryButton.setText(license.usesPlainButtonText() ? strings[59] : Localizer.translate(strings[78]));
                primaryButton.setEnabled(true);
                primaryButton.setVisible(true);
                activateButton.setActionCommand(state.name());
                activateButton.setText(Localizer.translate(strings[74]));
                activateButton.setEnabled(license.isDeactivationAllowed());
                activateButton.setVisible(true);
                loadFileButton.setActionCommand(state.name());
                loadFileButton.setText(Localizer.translate(strings[90]));
                loadFileButton.setEnabled(license.isLicenseFileAllowed());
                loadFileButton.setVisible(true);
                break;
            // NONE and any other value hide and disable all three buttons and set their command to
            // NONE, so a later click dispatches to nothing.
            default:
                primaryButton.setActionCommand(ActivationAction.NONE.name());
                primaryButton.setVisible(false);
                primaryButton.setEnabled(false);
                activateButton.setActionCommand(ActivationAction.NONE.name());
                activateButton.setVisible(false);
                activateButton.setEnabled(false);
                loadFileButton.setActionCommand(ActivationAction.NONE.name());
                loadFileButton.setVisible(false);
                loadFileButton.setEnabled(false);
        }

    }

    /**
     * Wired to the check button. It chooses the transfer flow when the license needs a mode
     * selection and the server-key flow otherwise, and marks the dialog activated and refreshes
     * only when that flow returns true.
     */
    private void onPrimaryAction(ActionEvent event)
    {
        boolean update;
        if (license.requiresModeSelection())
        {
            update = this.showTransferDialog();
        }
        else
        {
            update = this.showActivationDialog();
        }

        if (update)
        {
            activated = true;
            refresh();
        }

    }

    private boolean showTransferDialog()
    {
        ActivationState state = license.getActivationState();
        // ProcessOptionsDialog is shown with the current activation state; setVisible returns once
        // the user has closed it.
        ProcessOptionsDialog options = new ProcessOptionsDialog(this, state);
        options.setVisible(true);
        // A result of 0 means the dialog was accepted, and only then is the chosen mode applied to
        // the license.
        if (options.getResult() != 0)
        {
            return false;
        }
        else
        {
            license.setMode(options.getMode());
            return true;
        }
    }

    /**
     * Returns true for any accepted dialog, whether or not activateWithKey succeeded. A failure is
     * reported in an error box before returning.
     */
    private boolean showActivationDialog()
    {
        ServerKeyDialog serverKeyDialog = new ServerKeyDialog(this);
        serverKeyDialog.setVisible(true);
        if (serverKeyDialog.getResult() != 0)
        {
            return false;
        }
        else
        {
            String serverKey = serverKeyDialog.getEnteredKey();
            // A null key skips activation entirely but still counts as accepted.
            if (serverKey != null && !license.activateWithKey(serverKey))
            {
                String error = license.getErrorMessage();
                JOptionPane.showMessageDialog(this, strings[102] + error, strings[96], JOptionPane.ERROR_MESSAGE);
            }

            return true;
        }
    }

    /**
     * Wired to the primary button. The refresh button is switched to its non-refresh look before
     * the task starts. A NONE command matches neither case and does nothing.
     */
    private void onButtonAction(ActionEvent event)
    {
        setRefreshState(false);
        switch (ActivationAction.fromName(primaryButton.getActionCommand()))
        {
            case ACTIVATE_LICENSE:
                startActivation(event);
                break;
            case DEACTIVATE_LICENSE:
                startDeactivation(event);
        }

    }

    /**
     * Hands the work to an ActivationTask, which receives this dialog, and disables the action and
     * check buttons while it runs.
     */
    private void startActivation(ActionEvent event)
    {
        setButtonsEnabled(false);
        checkButton.setEnabled(false);
        (new ActivationTask(this)).execute();
        statusLabel.setText(Localizer.translate(strings[10]));
        setButtonsEnabled(false);
        checkButton.setEnabled(false);
    }

    /**
     * Passing true still enables the activate and load buttons only when the license allows
     * activation or license files; the primary button follows the flag alone.
     */
    private void setButtonsEnabled(boolean state)
    {
        primaryButton.setEnabled(state);
        activateButton.setEnabled(state && license.isActivationAllowed());
        loadFileButton.setEnabled(state && license.isLicenseFileAllowed());
    }

    /**
     * Same pattern as startActivation, with a DeactivationTask and a different status text.
     */
    private void startDeactivation(ActionEvent event)
    {
        (new DeactivationTask(this)).execute();
        statusLabel.setText(Localizer.translate(strings[1]));
        setButtonsEnabled(false);
        checkButton.setEnabled(false);
    }

    /**
     * Changes only the refresh button's text and icon, not whether it is enabled.
     */
    private void setRefreshState(boolean canRefresh)
    {
        String iconFolder = strings[39];
        if (canRefresh)
        {
            refreshButton.setText(Localizer.translate(strings[63]));
            refreshButton.setIcon(IconLoader.loadIcon(iconFolder, strings[35], 24));
        }
        else
        {
            refreshButton.setText(Localizer.translate(strings[97]));
            refreshButton.setIcon(IconLoader.loadIcon(iconFolder, strings[80], 24));
        }

    }

    /**
     * Refreshes the AppContext3 singleton when one exists, and runs LicenseChecker on this dialog
     * while the activation state is still UNDEFINED. Then it hides the dialog without disposing
     * it.
     */
    final void closeDialog()
    {
        if (AppContext3.getInstance() != null)
        {
            AppContext3.getInstance().update();
        }

        if (license.getActivationState() == ActivationState.UNDEFINED)
        {
            LicenseChecker.check(this);
        }

        setVisible(false);
    }

    private void showActivatedMessage()
    {
        boolean informOnly = true;
        if (!isActivated())
        {
            return;
        }
        final Context2 context;
        AppContext4 appContext;
        if (informOnly)
        {
            JOptionPane.showMessageDialog(this, Localizer.translate(strings[112]), Localizer.translate(strings[11]), JOptionPane.INFORMATION_MESSAGE);
        }
        else if (JOptionPane.showOptionDialog(this, Localizer.translate(strings[47]), Localizer.translate(strings[72]), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, (Icon) null, (Object[]) null, (Object) null) != 1)
        {
            return;
        }

        appContext = AppContext4.getInstance();
        context = appContext == null ? null : Context2.createContext();
        if (context != null)
        {
            context.reload();
        }

    }

    private void initLayout()
    {
        // 2 is DISPOSE_ON_CLOSE, which makes a window close go through the dispose override.
        setDefaultCloseOperation(2);
        setTitle(Localizer.translate(strings[84]));
        getContentPane().setLayout(new MigLayout("", strings[107], strings[20]));
        JPanel panel = new JPanel();
        // Bevel type 0 is RAISED; passing null colors lets the border derive its shades from the
        // component.
        BevelBorder border = new BevelBorder(0, (Color) null, (Color) null, (Color) null, (Color) null);
        panel.setBorder(border);
        panel.setLayout(new MigLayout(strings[55], strings[60], strings[9]));
        JLabel iconLabel = new JLabel("");
        BufferedImage image = IconLoader.loadImage(strings[23]);
        if (image != null)
        {
            iconLabel.setIcon(new ImageIcon(image));
        }

        panel.add(iconLabel, strings[21]);
        getContentPane().add(panel, strings[109]);
        // Added but hidden straight away, so it takes no visible part in the dialog.
        JCheckBox demoCheck = new JCheckBox(Localizer.translate(strings[43]));
        getContentPane().add(demoCheck, strings[105]);
        demoCheck.setVisible(false);
        initInfoPanel();
        initUserPanel();
        initActionPanel();
    }

    /**
     * topPanel must exist before initStatusPanel runs, because that method adds licensePanel into
     * it.
     */
    private void initInfoPanel()
    {
        topPanel = new JPanel();
        // Justification 4 is LEADING and position 2 is TOP.
        topPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[116]), Localizer.translate(strings[92]), 4, 2, (Font) null));
        topPanel.setLayout(new MigLayout("", strings[115], strings[110]));
        // This local holds the caption; the field of the same name, created below, holds the
        // product name that refresh fills in.
        JLabel productLabel = new JLabel(Localizer.translate(strings[50]));
        topPanel.add(productLabel, strings[94]);
        this.productLabel = new JLabel();
        this.productLabel.setFont(new Font(strings[69], 1, 14));
        topPanel.add(this.productLabel, strings[44]);
        JLabel versionLabel = new JLabel(Localizer.translate(strings[17]));
        topPanel.add(versionLabel, strings[104]);
        versionField = new JTextField();
        versionField.setEnabled(false);
        versionField.setEditable(false);
        versionField.setColumns(10);
        topPanel.add(versionField, strings[36]);
        initStatusPanel();
        getContentPane().add(topPanel, strings[99]);
    }

    /**
     * licensePanel is created before initButtons, which adds the three action buttons into it; the
     * panel is then nested in topPanel.
     */
    private void initStatusPanel()
    {
        licensePanel = new JPanel();
        licensePanel.setLayout(new MigLayout(strings[55], strings[3], strings[73]));
        JLabel messageLabel = new JLabel();
        messageLabel.setText(Localizer.translate(strings[24]));
        licensePanel.add(messageLabel, strings[18]);
        messageField = new JTextField();
        messageField.setEditable(false);
        licensePanel.add(messageField, strings[52]);
        JLabel statusTitleLabel = new JLabel();
        statusTitleLabel.setText(Localizer.translate(strings[100]));
        licensePanel.add(statusTitleLabel, strings[45]);
        statusField = new JTextField();
        statusField.setEditable(false);
        licensePanel.add(statusField, strings[89]);
        JLabel hardwareLabel = new JLabel();
        hardwareLabel.setText(Localizer.translate(strings[5]));
        licensePanel.add(hardwareLabel, strings[16]);
        hardwareField = new JTextField();
        hardwareField.setFont(new Font(strings[69], 0, 11));
        hardwareField.setEditable(false);
        licensePanel.add(hardwareField, strings[34]);
        JLabel keyLabel = new JLabel();
        keyLabel.setText(Localizer.translate(strings[79]));
        licensePanel.add(keyLabel, strings[56]);
        keyField = new JTextField();
        keyField.setFont(new Font(strings[69], 2, 10));
        keyField.setEditable(false);
        licensePanel.add(keyField, strings[14]);
        initButtons();
        JPanel statusPanel = new JPanel();
        statusPanel.setLayout(new MigLayout(strings[55], strings[37], strings[70]));
        statusLabel = new JLabel();
        statusLabel.setForeground(Color.red);
        // A single space keeps the label's row height before any status text is set.
        statusLabel.setText(" ");
        statusPanel.add(statusLabel, strings[31]);
        licensePanel.add(statusPanel, strings[38]);
        topPanel.add(licensePanel, strings[71]);
    }

    private void initButtons()
    {
        primaryButton = new JButton(Localizer.translate(strings[51]));
        primaryButton.setFont(new Font(strings[106], 1, 11));
        licensePanel.add(primaryButton, strings[7]);
        // The primary button dispatches on its action command, which starts as activation until
        // setActionState changes it.
        primaryButton.addActionListener(event -> onButtonAction(event));
        primaryButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
        activateButton = new JButton(Localizer.translate(strings[82]));
        activateButton.addActionListener((e) ->
        {
            showLicenseForm();
        });
        activateButton.setFont(new Font(strings[69], 1, 11));
        activateButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
        licensePanel.add(activateButton, strings[4]);
        loadFileButton = new JButton(Localizer.translate(strings[58]));
        loadFileButton.addActionListener(e -> chooseLicenseFile());
        loadFileButton.setFont(new Font(strings[69], 1, 11));
        loadFileButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
        // Files dropped onto the load button go to onFilesDropped, which loads them the same way
        // as the file chooser does.
        new FileDropHandler(loadFileButton, this::onFilesDropped);
        licensePanel.add(loadFileButton, strings[48]);
    }

    private void showLicenseForm()
    {
        // The form is outgoing when the button is set for activation. Otherwise it is a
        // deactivation, and the local license file is deleted first; deleteQuietly swallows any
        // failure.
        boolean outgoing = activateButton.getActionCommand().equals(ActivationAction.ACTIVATE_LICENSE.name());
        String contactName = application.getContactName();
        // The hardware id comes from license4j, derived from the host name, and is passed to the
        // form.
        String unique = HardwareID.getHardwareIDFromHostName();
        if (!outgoing)
        {
            FileUtils.deleteQuietly(license.getLicenseFile(false));
        }

        SupportDialog supportDialog;

        // CRYPTLEX licenses get their own form subclass; every other license type uses the plain
        // SupportDialog.
        if (license.getLicenseType() == LicenseType.CRYPTLEX)
        {
            supportDialog = new CryptlexLicenseFormDialog(this, outgoing, contactName, unique, license);
        }
        else
        {
            supportDialog = new SupportDialog(this, outgoing, contactName, unique, license);
        }

        supportDialog.setVisible(true);
        // Runs once setVisible returns, so the panel shows whatever the form changed.
        refresh();
    }

    private void chooseLicenseFile()
    {
        AppFileChooser fileChooser = new AppFileChooser();
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setDialogTitle(Localizer.translate(strings[103]));
        // Mode 0 allows files only, and dialog type 0 is an open dialog; with the all-files filter
        // off, only the listed extensions are offered.
        fileChooser.setFileSelectionMode(0);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setDialogType(0);
        fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(Localizer.translate(strings[101]), DefaultFileExtension.toExtensions(extensions)));
        File selectedFile = null;
        boolean cancelled = false;

        // A result of 0 stores the chosen file, and any other result counts as a cancel. The loop
        // reopens the chooser only while neither has happened.
        while (!cancelled && selectedFile == null)
        {
            if (fileChooser.showOpenDialog(this) == 0)
            {
                selectedFile = fileChooser.getSelectedFile();
            }
            else
            {
                cancelled = true;
            }
        }

        if (!cancelled)
        {
            File srcFile = fileChooser.getSelectedFile();
            license.loadLicenseFile(srcFile);
            refresh();
            // A load that leaves the license not activated shows the load error between two table
            // texts.
            if (!license.isActivated())
            {
                JOptionPane.showMessageDialog(this, Localizer.translate(strings[33]) + license.getLoadError() + strings[6], Localizer.translate(strings[85]), JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    /**
     * The footer's check button opens the activation or transfer flow, and its refresh button
     * closes the dialog through closeDialog.
     */
    private void initActionPanel()
    {
        footerPanel = new JPanel();
        footerPanel.setLayout(new MigLayout(strings[57], strings[0], strings[65]));
        checkButton = new JButton();
        checkButton.setIcon(IconLoader.loadIcon(strings[93], strings[111], 24));
        checkButton.setText(Localizer.translate(strings[53]));
        checkButton.addActionListener(e -> onPrimaryAction(e));
        footerPanel.add(checkButton, strings[108]);
        refreshButton = new JButton(Localizer.translate(strings[75]));
        refreshButton.addActionListener(e -> closeDialog());
        refreshButton.setIcon(IconLoader.loadIcon(strings[93], strings[28], 24));
        footerPanel.add(refreshButton, strings[32]);
        getContentPane().add(footerPanel, strings[88]);
    }

    /**
     * All three user fields are read-only; updateFields fills them from the license's user fields.
     */
    private void initUserPanel()
    {
        userPanel = new JPanel();
        userPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[54]), Localizer.translate(strings[2]), 4, 2, (Font) null));
        userPanel.setLayout(new MigLayout("", strings[30], strings[26]));
        JLabel nameLabel = new JLabel();
        nameLabel.setText(Localizer.translate(strings[68]));
        nameField = new JTextField();
        nameField.setEditable(false);
        userPanel.add(nameLabel, strings[113]);
        userPanel.add(nameField, strings[64]);
        JLabel mailLabel = new JLabel();
        mailLabel.setText(Localizer.translate(strings[81]));
        mailField = new JTextField();
        mailField.setEditable(false);
        userPanel.add(mailLabel, strings[66]);
        userPanel.add(mailField, strings[87]);
        JLabel companyLabel = new JLabel();
        companyLabel.setText(Localizer.translate(strings[62]));
        companyField = new JTextField();
        companyField.setEditable(false);
        userPanel.add(companyLabel, strings[91]);
        userPanel.add(companyField, strings[83]);
        getContentPane().add(userPanel, strings[49]);
    }

    /**
     * Only the first dropped file is used. An empty drop, or a file whose extension is not in the
     * list, is ignored without a message.
     */
    private void onFilesDropped(File[] files)
    {
        if (CollectionHelper.isEmpty(files))
        {
            return;
        }
        else
        {
            File sourceFile = files[0];
            if (!extensions.contains(DefaultFileExtension.forFile(sourceFile)))
            {
                return;
            }
            else
            {
                license.loadLicenseFile(sourceFile);
                refresh();
                if (!license.isActivated())
                {
                    JOptionPane.showMessageDialog(this, Localizer.translate(strings[95]) + license.getLoadError() + strings[117], Localizer.translate(strings[27]), JOptionPane.ERROR_MESSAGE);
                }

            }
        }
    }
}
