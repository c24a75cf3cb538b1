/*
 * Builds and drives a modal dialog that shows license details for the current app and lets the
 * user activate, deactivate, switch license type, enter a key, exchange data offline or load a
 * license file. The constructor builds every panel, then either packs the dialog or closes it at
 * once, depending on whether the license is ready. refresh is the central redraw: it fills the
 * product, hardware ID, key, status and user fields, and it calls setActionState so the three
 * action buttons match the current state. User actions change the shared license object,
 * background tasks or child dialogs, and then call refresh again. All visible text and layout
 * constraints are indices into a STRINGS table that the static initializer fills.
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
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;

/**
 * Dialog to show license status, license activation fields, allow activation task to run, and show status.
 */
public class LicenseDialog extends JDialog {

	/**
	 * Reports the class-wide flag, which onActivate sets once a type choice or key entry succeeds;
	 * it is shared by every instance.
	 */
	public static boolean isActivated() {
		return activated;
	}

	private static final long serialVersionUID = 1L;
	/**
	 * Dialog icon, loaded in the constructor at 24 pixels.
	 */
	private Icon icon;
	AppContext2 context;
	/**
	 * License state read and changed by every refresh and action handler; obtained from the
	 * context in the constructor.
	 */
	AppInfo license;

	/**
	 * Escape is bound to closeDialog, which only hides the dialog, so it skips the exit check in
	 * dispose.
	 */
	ActionListener escapeListener = e -> closeDialog();
	private JButton activateButton;
	JButton checkButton;
	private JTextField companyField;
	private JTextField mailField;
	private JPanel infoPanel;
	private JPanel userPanel;
	private JTextField statusField;
	private JTextField messageField;
	private JTextField nameField;
	JLabel progressLabel;
	private JPanel buttonPanel;
	private JLabel productLabel;
	private JPanel fieldsPanel;
	private JButton licenseButton;
	private JTextField keyField;
	private JTextField serialField;
	JButton offlineButton;
	private JTextField hardwareIdField;

	private JButton loadFileButton;
	/**
	 * Accepted extensions for the file chooser and for dropped files, built from three table
	 * entries at the end of the static initializer.
	 */
	private static List<FileType> licenseFileTypes;
	/**
	 * Set only by onActivate and read through isActivated.
	 */
	static boolean activated = false;
	/**
	 * Filled once by the static initializer; every text and MigLayout constraint in this class is
	 * an index into it, so it must be complete before any constructor runs.
	 */
	private static final String[] STRINGS;

	/**
	 * Builds the UI before the ready check, so closeDialog can run even when the license is not
	 * ready.
	 */
	public LicenseDialog(Window owner, AppContext2 context) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		// The icon name at index 65 is reused by setLicenseButtonState and buildActionPanel with
		// different variants.
		icon = IconLoader.loadIcon(STRINGS[65], STRINGS[67], 24);
		this.context = context;
		license = this.context.getAppInfo();

		BufferedImage image = IconLoader.loadImage(STRINGS[60]);
		if (image != null) {
			setIconImage(image);
		}
		setResizable(false);
		addComponentListener(new LayoutListener(this));
		addWindowListener(new CloseAdapterListener(this));

		buildUi();
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// A ready license gets a packed dialog centred on its owner; otherwise closeDialog hides
		// it at once, and it is never shown here.
		if (license.isReady()) {
			pack();
			setLocationRelativeTo(owner);
			return;
		}
		closeDialog();
	}

	/**
	 * Falls back to the default product type when there is no manager or the manager has no
	 * product, so callers never receive null.
	 */
	private ProductType getProductType() {
		LicenseManager2 licenseManager = license.getLicenseManager();
		if (licenseManager == null || licenseManager.getProduct() == null) {
			return ProductType.MYSURVEYAPPLICATION;
		}
		return licenseManager.getProduct();
	}

	public void showRelativeTo(JFrame frame) {
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	/**
	 * Whenever the license is not licensed, disposing ends the whole JVM with status -1. Closing
	 * the window reaches this through DISPOSE_ON_CLOSE.
	 */
	@Override
	public void dispose() {
		if (!license.isLicensed()) {
			System.exit(-1);
		}
		super.dispose();
	}

	/**
	 * Shows both panels again, then takes one of two paths, each ending with updateFields, a
	 * height recalculation and pack, so the layout follows the new content.
	 */
	final void refresh() {
		fieldsPanel.setVisible(true);
		userPanel.setVisible(true);
		hardwareIdField.setText(license.getHardwareId());

		// With no license: blank product label, disabled action buttons, cleared user fields, and
		// the close button switched to its inactive look.
		if (!license.hasLicense()) {
			productLabel.setText(STRINGS[1]);
			setButtonsEnabled(false);
			messageField.setText(Messages2.get(STRINGS[64]));
			messageField.setForeground(Color.red);
			nameField.setText("");
			mailField.setText("");
			companyField.setText("");
			setLicenseButtonState(false);
			updateFields();
			setSize(getWidth(), calculateHeight());
			pack();
			return;
		}

		setButtonsEnabled(true);
		setLicenseButtonState(true);
		productLabel.setText(license.getProductName());
		hardwareIdField.setText(license.getHardwareId());
		keyField.setText(license.getActivationKey());
		keyField.setToolTipText(license.getActivationKey());
		updateFields();
		setSize(getWidth(), calculateHeight());
		pack();
	}

	/**
	 * Dialog height is 50 plus the bottom edge of the lowest visible panel plus the button panel
	 * height. For example, an info bottom of 300 gives 350; a visible user panel ending at 420
	 * raises it to 470; a 40-pixel button panel makes 510.
	 */
	private int calculateHeight() {
		int h = 50 + (int) infoPanel.getBounds().getMaxY();
		if (userPanel.isVisible()) {
			h = 50 + (int) userPanel.getBounds().getMaxY();
		}
		h = h + buttonPanel.getHeight();
		return h;
	}

	/**
	 * Writes the status text first; an unlicensed license replaces it with the error message,
	 * which is also logged, and hides every action button through NONE. A warning suffix is then
	 * appended to whichever text is showing.
	 */
	private void updateFields() {
		messageField.setText(license.getStatusText());
		if (license.isLicensed()) {
			updateLicenseState();
		} else {
			String message = license.getErrorMessage();
			messageField.setText(message);
			AppLogger.LOG.error(STRINGS[28] + message);
			messageField.setForeground(Color.red);
			setActionState(LicenseAction.NONE);
			setLicenseButtonState(false);
		}
		if (license.hasWarning()) {
			messageField.setText(messageField.getText() + " " + Messages2.get(STRINGS[27]));
		}
		updateStatus();
		serialField.setText(license.getSerialNumber());
		nameField.setText(license.getUserInfo(UserInfoField.USER_NAME));
		mailField.setText(license.getUserInfo(UserInfoField.USER_MAIL));
		companyField.setText(license.getUserInfo(UserInfoField.USER_COMPANY));
	}

	/**
	 * A status error also puts the close button in its inactive look, even after
	 * updateLicenseState has set it active.
	 */
	private void updateStatus() {
		statusField.setText(license.getStatusMessage());
		if (license.isStatusError()) {
			statusField.setForeground(Color.RED);
			setLicenseButtonState(false);
		} else {
			statusField.setForeground(Color.BLUE);
		}
	}

	/**
	 * Three states, checked in order: activated offers deactivation, trial offers no action, and
	 * anything else offers activation with the expiry text. For the CRYPTLEX validator the message
	 * text is left as updateFields set it; only its colour changes.
	 */
	private void updateLicenseState() {
		if (license.isActivated()) {
			if (license.getValidator() != KeyValidator.CRYPTLEX) {
				messageField.setText(Messages2.get(STRINGS[100]));
			}
			messageField.setForeground(new Color(0, 130, 0));
			setLicenseButtonState(true);
			setActionState(LicenseAction.DEACTIVATE_LICENSE);
			licenseButton.setEnabled(true);
			return;
		}
		if (license.isTrial()) {
			if (license.getValidator() != KeyValidator.CRYPTLEX) {
				messageField.setText(Messages2.get(STRINGS[35]));
			}
			messageField.setForeground(new Color(0, 130, 0));
			statusField.setText(Messages2.get(STRINGS[30]));
			messageField.setForeground(Color.blue);
			statusField.setForeground(Color.blue);
			setActionState(LicenseAction.NONE);
			setLicenseButtonState(true);
			licenseButton.setEnabled(true);
			return;
		}
		if (license.getValidator() != KeyValidator.CRYPTLEX) {
			messageField.setText(Messages2.get(STRINGS[31]));
		}
		statusField.setText(Messages2.get(STRINGS[9]) + license.formatExpiry((Date) null));
		messageField.setForeground(Color.blue);
		statusField.setForeground(Color.blue);
		setActionState(LicenseAction.ACTIVATE_LICENSE);
		setLicenseButtonState(false);
	}

	/**
	 * Each case sets the text, action command, visibility and enabled state of all three action
	 * buttons. onActionClick and runLicenseTask later read the commands to decide between
	 * activation and deactivation.
	 */
	private void setActionState(LicenseAction action) {
		switch (action) {
		case ACTIVATE_LICENSE:
			// In online mode the label is taken straight from the table without passing it through
			// Messages2.get.
			activateButton.setText(license.isOnlineActivation() ? STRINGS[110]
					: Messages2.get(STRINGS[48]));
			activateButton.setActionCommand(action.name());
			activateButton.setVisible(true);
			activateButton.setEnabled(true);

			// Offline and load-file buttons are enabled only when the license allows offline use.
			offlineButton.setEnabled(license.canUseOffline());
			offlineButton.setVisible(true);
			offlineButton.setActionCommand(action.name());
			offlineButton.setText(Messages2.get(STRINGS[99]));

			loadFileButton.setText(Messages2.get(STRINGS[19]));
			loadFileButton.setEnabled(license.canUseOffline());
			loadFileButton.setVisible(true);
			break;
		case DEACTIVATE_LICENSE:
			activateButton.setActionCommand(action.name());
			activateButton.setText(Messages2.get(STRINGS[102]));
			activateButton.setText(license.isOnlineActivation() ? STRINGS[10]
					: Messages2.get(STRINGS[3]));
			activateButton.setEnabled(true);
			activateButton.setVisible(true);

			offlineButton.setActionCommand(action.name());
			offlineButton.setText(Messages2.get(STRINGS[117]));
			offlineButton.setEnabled(license.canDeactivateOffline());
			offlineButton.setVisible(true);

			loadFileButton.setActionCommand(action.name());
			loadFileButton.setText(Messages2.get(STRINGS[74]));
			loadFileButton.setEnabled(license.canLoadFile());
			loadFileButton.setVisible(true);
			break;
		// NONE and any other value hide and disable all three buttons.
		default:
			activateButton.setActionCommand(LicenseAction.NONE.name());
			activateButton.setVisible(false);
			activateButton.setEnabled(false);

			offlineButton.setActionCommand(LicenseAction.NONE.name());
			offlineButton.setVisible(false);
			offlineButton.setEnabled(false);

			loadFileButton.setActionCommand(LicenseAction.NONE.name());
			loadFileButton.setVisible(false);
			loadFileButton.setEnabled(false);
			break;
		}
	}

	/**
	 * The local activated result only feeds the static flag when the chosen path reports success.
	 */
	private void onActivate(ActionEvent event) {
		boolean activated;
		if (license.hasLicenseChoice()) {
			activated = chooseLicenseType();
		} else {
			activated = enterLicenseKey();
		}
		if (activated) {
			LicenseDialog.activated = true;
			refresh();
		}
	}

	/**
	 * A non-zero result from the mode dialog counts as cancel; otherwise the chosen mode is
	 * applied to the license.
	 */
	private boolean chooseLicenseType() {
		LicenseType initialType = license.getLicenseType();
		ModeChoiceDialog modeChoice = new ModeChoiceDialog(this, initialType);
		modeChoice.setVisible(true);
		if (modeChoice.getResult() != 0) {
			return false;
		} else {
			license.selectType(modeChoice.getMode());
			return true;
		}
	}

	/**
	 * Any zero result counts as success, even when the key is rejected: the error is shown and
	 * true is still returned, so the caller refreshes. A null entry skips key checking.
	 */
	private boolean enterLicenseKey() {
		KeyDialog keyDialog = new KeyDialog(this);
		keyDialog.setVisible(true);
		if (keyDialog.getResult() != 0) {
			return false;
		} else {
			String enteredText = keyDialog.getEnteredText();
			if (enteredText != null && !license.acceptKey(enteredText)) {
				String message = license.getErrorMessage();
				JOptionPane.showMessageDialog(this, STRINGS[29] + message, STRINGS[52],
						JOptionPane.ERROR_MESSAGE);
			}
			return true;
		}
	}

	/**
	 * Dispatches on the command that setActionState last stored on activateButton, so that method
	 * must run before a click can do anything.
	 */
	private void onActionClick(ActionEvent event) {
		setLicenseButtonState(false);
		LicenseAction action = LicenseAction.parse(activateButton.getActionCommand());
		switch (action) {
		case ACTIVATE_LICENSE:
			runActivationTask(event);
			break;
		case DEACTIVATE_LICENSE:
			runDeactivationTask(event);
			break;
		default:
			break;
		}
	}

	/**
	 * Disables the action buttons and the check button while the task runs and shows a progress
	 * message.
	 */
	private void runActivationTask(ActionEvent event) {
		setButtonsEnabled(false);
		checkButton.setEnabled(false);
		new ActivationTask(this).execute();
		progressLabel.setText(Messages2.get(STRINGS[61]));
		setButtonsEnabled(false);
		checkButton.setEnabled(false);
	}

	/**
	 * The offline and load-file buttons also require their license capability, so passing true
	 * does not enable them on its own.
	 */
	private void setButtonsEnabled(boolean enabled) {
		activateButton.setEnabled(enabled);
		offlineButton.setEnabled(enabled && license.canUseOffline());
		loadFileButton.setEnabled(enabled && license.canLoadFile());
	}

	/**
	 * Starts the deactivation task and shows a progress message, with the same button lockout as
	 * activation.
	 */
	private void runDeactivationTask(ActionEvent event) {
		new DeactivationTask(this).execute();
		progressLabel.setText(Messages2.get(STRINGS[26]));
		setButtonsEnabled(false);
		checkButton.setEnabled(false);
	}

	/**
	 * Picks the label and icon variant of the close button for the active or inactive look; the
	 * icon name at index 65 is shared by both.
	 */
	private void setLicenseButtonState(boolean activated) {
		String imageName = STRINGS[65];
		if (activated) {
			licenseButton.setText(Messages2.get(STRINGS[59]));
			licenseButton.setIcon(IconLoader.loadIcon(imageName, STRINGS[71], 24));
			return;
		}
		licenseButton.setText(Messages2.get(STRINGS[90]));
		licenseButton.setIcon(IconLoader.loadIcon(imageName, STRINGS[116], 24));
	}

	/**
	 * Closes the current AppContext3 if one exists and runs LicenseChecker.verify while the type
	 * is still UNDEFINED. It then hides the dialog without disposing it.
	 */
	final void closeDialog() {
		if (AppContext3.getCurrent() != null) {
			AppContext3.getCurrent().close();
		}
		if (license.getLicenseType() == LicenseType.UNDEFINED) {
			LicenseChecker.verify(this);
		}
		setVisible(false);
	}

	@SuppressWarnings("unused")
	private void confirmExit() {
		// Nothing happens unless activation has already succeeded.
		if (!isActivated()) {
			return;
		}
		boolean exit = true;
		if (exit) {
			String message = Messages2.get(STRINGS[8]);
			String title = Messages2.get(STRINGS[95]);
			JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
		} else {
			String message = Messages2.get(STRINGS[17]);
			String title = Messages2.get(STRINGS[112]);
			int result = JOptionPane.showOptionDialog(this, message, title, JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE, null, null, null);
			if (result != JOptionPane.NO_OPTION) {
				return;
			}
		}
		// After the message, the active context is reloaded when the main instance and its active
		// context both exist.
		AppContext4 mainContext = AppContext4.getInstance();
		AppContext6 context = mainContext == null ? null : mainContext.getActiveContext();
		if (context != null) {
			context.reload();
		}
	}

	/**
	 * Closing the window disposes the dialog, which triggers the exit check in dispose. The
	 * show-again checkbox is added hidden. The panels are built in order: info, user, action.
	 */
	private void buildUi() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(Messages2.get(STRINGS[76]));
		getContentPane().setLayout(new MigLayout("", STRINGS[92], STRINGS[43]));
		JPanel logoPanel = new JPanel();
		logoPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		logoPanel.setLayout(new MigLayout(STRINGS[70], STRINGS[86], STRINGS[98]));
		JLabel logoLabel = new JLabel("");
		BufferedImage image = IconLoader.loadImage(STRINGS[91]);
		if (image != null) {
			logoLabel.setIcon(new ImageIcon(image));
		}
		logoPanel.add(logoLabel, STRINGS[58]);
		getContentPane().add(logoPanel, STRINGS[4]);
		JCheckBox chckbxShowThisDialog = new JCheckBox(Messages2.get(STRINGS[49]));
		getContentPane().add(chckbxShowThisDialog, STRINGS[11]);
		chckbxShowThisDialog.setVisible(false);
		buildInfoPanel();
		buildUserPanel();
		buildActionPanel();
	}

	/**
	 * The hardware ID field is disabled and read-only; refresh fills it. The fields panel is
	 * nested inside this panel before the panel is added to the content pane.
	 */
	private void buildInfoPanel() {
		infoPanel = new JPanel();
		infoPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[93]),
				Messages2.get(STRINGS[34]), TitledBorder.LEADING, TitledBorder.TOP, null));
		infoPanel.setLayout(new MigLayout("", STRINGS[66], STRINGS[21]));
		JLabel lblDevice = new JLabel(Messages2.get(STRINGS[36]));
		infoPanel.add(lblDevice, STRINGS[6]);
		productLabel = new JLabel();
		productLabel.setFont(new Font(STRINGS[63], Font.BOLD, 14));
		infoPanel.add(productLabel, STRINGS[13]);
		JLabel lblDeviceId = new JLabel(Messages2.get(STRINGS[83]));
		infoPanel.add(lblDeviceId, STRINGS[37]);
		hardwareIdField = new JTextField();
		hardwareIdField.setEnabled(false);
		hardwareIdField.setEditable(false);
		hardwareIdField.setColumns(10);
		infoPanel.add(hardwareIdField, STRINGS[24]);
		buildFieldsPanel();
		getContentPane().add(infoPanel, STRINGS[22]);
	}

	/**
	 * Holds the read-only status, serial and key fields, the three action buttons and a progress
	 * label. The label starts as a single space, which keeps its row height before the first
	 * message.
	 */
	private void buildFieldsPanel() {
		fieldsPanel = new JPanel();
		fieldsPanel.setLayout(new MigLayout(STRINGS[70], STRINGS[14], STRINGS[79]));
		JLabel lblActivation = new JLabel();
		lblActivation.setText(Messages2.get(STRINGS[104]));
		fieldsPanel.add(lblActivation, STRINGS[73]);
		messageField = new JTextField();
		messageField.setEditable(false);
		fieldsPanel.add(messageField, STRINGS[46]);
		JLabel lblStatus = new JLabel();
		lblStatus.setText(Messages2.get(STRINGS[56]));
		fieldsPanel.add(lblStatus, STRINGS[20]);
		statusField = new JTextField();
		statusField.setEditable(false);
		fieldsPanel.add(statusField, STRINGS[32]);
		JLabel lblLicenseSerialNumber = new JLabel();
		lblLicenseSerialNumber.setText(Messages2.get(STRINGS[53]));
		fieldsPanel.add(lblLicenseSerialNumber, STRINGS[2]);
		serialField = new JTextField();
		serialField.setFont(new Font(STRINGS[63], Font.PLAIN, 11));
		serialField.setEditable(false);
		fieldsPanel.add(serialField, STRINGS[109]);
		JLabel lblActivationKey = new JLabel();
		lblActivationKey.setText(Messages2.get(STRINGS[72]));
		fieldsPanel.add(lblActivationKey, STRINGS[68]);
		keyField = new JTextField();
		keyField.setFont(new Font(STRINGS[63], Font.ITALIC, 10));
		keyField.setEditable(false);
		fieldsPanel.add(keyField, STRINGS[115]);
		buildButtons();
		JPanel progressPanel = new JPanel();
		progressPanel.setLayout(new MigLayout(STRINGS[70], STRINGS[103], STRINGS[77]));
		progressLabel = new JLabel();
		progressLabel.setForeground(Color.red);
		progressLabel.setText(" ");
		progressPanel.add(progressLabel, STRINGS[106]);
		fieldsPanel.add(progressPanel, STRINGS[40]);
		infoPanel.add(fieldsPanel, STRINGS[108]);
	}

	/**
	 * All three buttons start with the ACTIVATE_LICENSE command until setActionState changes it.
	 * Files dropped on the load-file button go to onFilesDropped.
	 */
	private void buildButtons() {
		activateButton = new JButton(Messages2.get(STRINGS[78]));
		activateButton.setFont(new Font(STRINGS[41], Font.BOLD, 11));
		fieldsPanel.add(activateButton, STRINGS[45]);
		activateButton.addActionListener(e -> onActionClick(e));
		activateButton.setActionCommand(LicenseAction.ACTIVATE_LICENSE.name());
		offlineButton = new JButton(Messages2.get(STRINGS[7]));
		offlineButton.addActionListener(e -> runLicenseTask());
		offlineButton.setFont(new Font(STRINGS[63], Font.BOLD, 11));
		offlineButton.setActionCommand(LicenseAction.ACTIVATE_LICENSE.name());
		fieldsPanel.add(offlineButton, STRINGS[113]);
		loadFileButton = new JButton(Messages2.get(STRINGS[69]));
		loadFileButton.addActionListener(e -> chooseLicenseFile());
		loadFileButton.setFont(new Font(STRINGS[63], Font.BOLD, 11));
		loadFileButton.setActionCommand(LicenseAction.ACTIVATE_LICENSE.name());
		new FileDropTarget(loadFileButton, this::onFilesDropped);
		fieldsPanel.add(loadFileButton, STRINGS[47]);
	}

	/**
	 * The local license string shadows the field, so the field is reached through this.license.
	 * The offline button's command decides the direction. On deactivation the license file is
	 * deleted quietly before the dialog opens.
	 */
	private void runLicenseTask() {
		String license = "";
		boolean activate = offlineButton.getActionCommand().equals(LicenseAction.ACTIVATE_LICENSE.name());
		String sessionId = context.getSessionId();
		String hardwareId = HardwareID.getHardwareIDFromHostName();
		if (!activate) {
			FileUtils.deleteQuietly(this.license.getLicenseFile(false));
		}
		ShareDialog dialog = null;
		// The CRYPTLEX validator gets its own subclass of the exchange dialog; every other
		// validator uses the base ShareDialog.
		if (this.license.getValidator() == KeyValidator.CRYPTLEX) {
			dialog = new CryptlexShareDialog(this, activate, sessionId, hardwareId, this.license);
		} else {
			dialog = new ShareDialog(this, activate, sessionId, hardwareId, this.license);
		}
		dialog.setVisible(true);
		// The redraw runs after setVisible returns.
		refresh();
	}

	/**
	 * Single-file open dialog restricted to the license extensions, with the accept-all filter
	 * removed.
	 */
	private void chooseLicenseFile() {
		ConfiguredFileChooser chooser = new ConfiguredFileChooser();
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogTitle(Messages2.get(STRINGS[94]));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		FileNameExtensionFilter filter = new FileNameExtensionFilter(
				Messages2.get(STRINGS[57]),
				FileType.toExtensionArray(licenseFileTypes));
		chooser.addChoosableFileFilter(filter);
		int result = JFileChooser.APPROVE_OPTION;
		File selectedFile = null;
		// ask again while the dialog is approved without a selected file
		while (result == JFileChooser.APPROVE_OPTION && selectedFile == null) {
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				selectedFile = chooser.getSelectedFile();
			} else {
				result = JFileChooser.CANCEL_OPTION;
			}
		}
		// Cancelling the chooser leaves the license untouched.
		if (result != JFileChooser.APPROVE_OPTION) {
			return;
		}
		// After a file is set and the dialog redrawn, an error names the file's license whenever
		// the result is still not activated.
		File newLicense = chooser.getSelectedFile();
		license.setLicenseFile(newLicense);
		refresh();
		if (!license.isActivated()) {
			JOptionPane.showMessageDialog(this,
					Messages2.get(STRINGS[97]) + license.getLicenseName() + STRINGS[89],
					Messages2.get(STRINGS[85]), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The check button runs onActivate; the license button only calls closeDialog, so it hides the
	 * dialog instead of disposing it.
	 */
	private void buildActionPanel() {
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout(STRINGS[23], STRINGS[12], STRINGS[15]));
		checkButton = new JButton();
		checkButton.setIcon(IconLoader.loadIcon(STRINGS[105], STRINGS[0], 24));
		checkButton.setText(Messages2.get(STRINGS[5]));
		checkButton.addActionListener(e -> onActivate(e));
		buttonPanel.add(checkButton, STRINGS[84]);
		licenseButton = new JButton(Messages2.get(STRINGS[44]));
		licenseButton.addActionListener(e -> closeDialog());
		licenseButton.setIcon(IconLoader.loadIcon(STRINGS[65], STRINGS[111], 24));
		buttonPanel.add(licenseButton, STRINGS[96]);
		getContentPane().add(buttonPanel, STRINGS[88]);
	}

	/**
	 * Read-only name, e-mail and company fields, filled by updateFields from the user info stored
	 * in the license.
	 */
	private void buildUserPanel() {
		userPanel = new JPanel();
		userPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[39]),
				Messages2.get(STRINGS[107]), TitledBorder.LEADING, TitledBorder.TOP, null));
		userPanel.setLayout(new MigLayout("", STRINGS[54], STRINGS[81]));
		JLabel lblName = new JLabel();
		lblName.setText(Messages2.get(STRINGS[87]));
		nameField = new JTextField();
		nameField.setEditable(false);
		userPanel.add(lblName, STRINGS[101]);
		userPanel.add(nameField, STRINGS[38]);
		JLabel lblEmail = new JLabel();
		lblEmail.setText(Messages2.get(STRINGS[75]));
		mailField = new JTextField();
		mailField.setEditable(false);
		userPanel.add(lblEmail, STRINGS[50]);
		userPanel.add(mailField, STRINGS[16]);
		JLabel lblCompany = new JLabel();
		lblCompany.setText(Messages2.get(STRINGS[51]));
		companyField = new JTextField();
		companyField.setEditable(false);
		userPanel.add(lblCompany, STRINGS[62]);
		userPanel.add(companyField, STRINGS[55]);
		getContentPane().add(userPanel, STRINGS[82]);
	}

	/**
	 * Only the first dropped file is used. A null or empty array, or a file type outside the
	 * accepted list, is ignored without any message.
	 */
	private void onFilesDropped(File[] files) {
		if (ArrayChecks.isEmpty(files)) {
			return;
		}
		File file = files[0];
		FileType fileType = FileType.fromFile(file);
		// The type check relies on FileType equality with the three types built in the static
		// initializer.
		if (!licenseFileTypes.contains(fileType)) {
			return;
		}
		// Same follow-up as chooseLicenseFile: set, redraw, and report an error when the result is
		// not activated.
		license.setLicenseFile(file);
		refresh();
		if (!license.isActivated()) {
			JOptionPane.showMessageDialog(this,
					Messages2.get(STRINGS[80]) + license.getLicenseName() + STRINGS[114],
					Messages2.get(STRINGS[25]), JOptionPane.ERROR_MESSAGE);
		}
	}

	static {
		// The table holds 118 entries, filled in order by count across both blocks.
		String[] strings = new String[118];
		int count = 0;
		// two encoded blocks of length-prefixed parts, each block with its own key
		String data = "";
		int dataLength = "".length();
		char partLength = '\f';
		int position = -1;
		int key = 112;
		boolean lastBlock = false;
		// Each pass takes one part of partLength characters after the current prefix, transforms
		// it and stores it as the next table entry.
		while (true) {
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				// The mask repeats every 7 characters and is XORed with the block key. The same
				// character index therefore gets the same mask in every part, but a different
				// result in each block.
				switch (index % 7) {
				case 0:
					mask = 56;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 88;
					break;
				case 3:
					mask = 98;
					break;
				case 4:
					mask = 46;
					break;
				case 5:
					mask = 20;
					break;
				default:
					mask = 95;
					break;
				}
				// Each character is XORed with key ^ mask; since XOR is its own inverse, applying
				// the same operation again restores the input.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			strings[count++] = new String(chars).intern();
			// The character right after a part gives the next part's length; reaching the end of
			// the data ends the block.
			if ((position += partLength) < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			// The second block's end stops the loop; after the first block the state is reset for
			// the second.
			if (lastBlock) {
				break;
			}
			// The second block has its own data, its first part length 16 and key 105. position is
			// reset to -1 so that the increment at the top of the loop lands on 0.
			data = "";
			dataLength = "".length();
			partLength = '\u0010';
			position = -1;
			key = 105;
			lastBlock = true;
		}
		STRINGS = strings;
		// Built after STRINGS is assigned, because the file types read from it.
		licenseFileTypes = List.of(new FileType(STRINGS[18]), new FileType(STRINGS[33]), new FileType(STRINGS[42]));
	}

}
