/*
 * Shows a modal dialog that reports the state of the application's license and lets the user
 * activate it, deactivate it or load a license file. The constructor builds the panels through
 * initLayout. refresh() then pulls product, key, status, expiry and user data from the shared
 * LicenseManager3 and passes through updateFields, updateMessages, updateStatus and updateButtons.
 * Each button's action command holds a ButtonState name, and its handler reads that name back to
 * choose between activation and deactivation. License files come from a file chooser or are
 * dropped on the browse button, and closing the window with an invalid license ends the process in
 * dispose().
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
 * Fields are created by the init methods in the order initLayout calls them, so every component
 * that refresh() and its helpers touch exists once the constructor has run initLayout.
 */
public class LicenseDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * The three accepted license file types. They serve as the chooser's extension filter and as
	 * the check that rejects dropped files of any other type.
	 */
	private static List<FilterFactory> licenseFileTypes;
	/**
	 * Filled once by the static initializer. Its indexes supply UI texts, message keys, icon
	 * names, font names and MigLayout constraints throughout the class.
	 */
	private static final String[] STRINGS;
	/** Set once an activation dialog has been completed by the user */
	static boolean activated;

	static {
		// There are 118 slots, so indexes 0 to 117 are the valid range for every STRINGS lookup in
		// the class.
		String[] table = new String[118];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// The first chunk of a pass has a fixed length ('\r', 13 in the first pass). After that,
		// each chunk's length is read from the character that follows it in packed.
		char chunkLength = '\r';
		// Starts at -1 because the loop increments before slicing. The same increment also steps
		// over each length character before the next chunk is read.
		int position = -1;
		int seed = 21;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// each chunk is XOR-decoded with a rotating seven-value key
			do {
				int key;
				// The key cycles through seven values by index, so index 7 reuses the key of index
				// 0, index 8 the key of index 1, and so on. Each key is XORed with the pass seed
				// before being applied to the character.
				switch (index % 7) {
				case 0:
					key = 81;
					break;
				case 1:
					key = 102;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 105;
					break;
				case 4:
					key = 106;
					break;
				case 5:
					key = 93;
					break;
				default:
					key = 116;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			// Each decoded chunk becomes the next table entry in order. The count therefore
			// decides which index a later STRINGS lookup refers to.
			table[count++] = new String(chars).intern();
			// Moves past the chunk. If characters remain, the one at the new position is the next
			// chunk's length, and the loop's increment will skip it.
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			// The second pass ends the decoding. Otherwise the state is reset for that pass with
			// seed 92 and a first chunk length of '"' (34).
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '"';
			position = -1;
			seed = 92;
			lastPart = true;
		}
		STRINGS = table;
		// Built after the table is complete, because each FilterFactory takes one of the decoded
		// strings.
		licenseFileTypes = List.of(
				new FilterFactory(STRINGS[3]),
				new FilterFactory(STRINGS[62]),
				new FilterFactory(STRINGS[101]));
		// Cleared at class load and set to true only in onActivate after a successful activation
		// dialog. Because it is static, the result survives across dialog instances.
		activated = false;
	}

	/**
	 * Return whether an activation dialog has been completed in this dialog
	 */
	public static boolean isActivated() {
		return activated;
	}

	private Icon icon;
	AppContext app;
	LicenseManager3 licenseManager;
	/**
	 * Bound to Escape on the root pane, so pressing Escape anywhere in the window runs
	 * closeDialog(), which hides the dialog instead of disposing it.
	 */
	ActionListener escapeListener;
	private JButton activateButton;
	JButton confirmButton;
	private JTextField companyField;
	private JTextField mailField;
	private JPanel infoPanel;
	private JPanel userInfoPanel;
	private JTextField statusField;
	private JTextField messageField;
	private JTextField nameField;
	JLabel errorLabel;
	private JPanel buttonPanel;
	private JLabel productLabel;
	private JPanel licensePanel;
	private JButton closeButton;
	private JTextField idField;
	private JTextField dateField;
	JButton licenseButton;
	private JTextField productIdField;
	private JButton browseButton;

	/**
	 * Create the dialog.
	 */
	public LicenseDialog(Window parent, AppContext app) {
		// Application modal, so the other windows of the application block input until this dialog
		// is hidden.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.icon = IconLoader.loadIcon(STRINGS[67], STRINGS[32], 24);
		String[] sourceTable = LicenseManager3.getStringTable();
		this.escapeListener = e -> closeDialog();
		String[] defaultStringTable = sourceTable;
		this.app = app;
		// Every later query and action goes through this one manager obtained from the application
		// context.
		this.licenseManager = this.app.getLicenseManager();
		BufferedImage image = IconLoader.loadImage(STRINGS[45]);
		if (image != null) {
			setIconImage(image);
		}
		setResizable(false);
		// Adds the listeners that react to resizing and closing of this dialog; both receive the
		// dialog itself.
		addComponentListener(new ComponentResizeListener(this));
		addWindowListener(new DialogCloseListener(this));
		// The components must exist before pack() measures them and before refresh() fills them.
		initLayout();
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Construction ends with the dialog packed and centred on the parent only when the manager
		// is persistent and LicenseManager3.getStringTable() returned non-null. Every other path
		// falls through to closeDialog().
		if (licenseManager.isPersistent()) {
			pack();
			setLocationRelativeTo(parent);
			if (defaultStringTable != null) {
				return;
			}
		}
		closeDialog();
	}

	/**
	 * Return edition of product to activate
	 */
	private ProductEdition getEdition() {
		// Falls back to ProductEdition.MYSURVEYAPPLICATION when there is no license4j license or
		// it names no product.
		LicenseManager4 license = licenseManager.getLicense4j();
		return license == null || license.getProduct() == null ? ProductEdition.MYSURVEYAPPLICATION
				: license.getProduct();
	}

	/**
	 * Show the dialog centered to frame.
	 */
	public void show(JFrame frame) {
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	/**
	 * Dispose dialog if license is valid or exit the application
	 */
	@Override
	public void dispose() {
		// Also reached from the window close button, because initLayout sets DISPOSE_ON_CLOSE.
		// With an invalid license the JVM exits with status -1 and super.dispose() never runs.
		if (!licenseManager.isValid()) {
			System.exit(-1);
		}
		super.dispose();
	}

	/**
	 * Refresh all dialog information taken from license data
	 */
	final void refresh() {
		// Both panels are made visible first, so preferredHeight() measures from the user panel.
		String[] sourceTable = LicenseManager3.getStringTable();
		this.licensePanel.setVisible(true);
		String[] fallbackStringTable = sourceTable;
		this.userInfoPanel.setVisible(true);
		this.productIdField.setText(this.licenseManager.getProductName());
		// With no license, the buttons are disabled, the message turns red, the user fields are
		// cleared and the close button shows its cancel look. The method then returns early when
		// the table is non-null.
		if (!this.licenseManager.hasLicense()) {
			this.productLabel.setText(STRINGS[78]);
			setButtonsEnabled(false);
			this.messageField.setText(Messages2.getMessage(STRINGS[22]));
			this.messageField.setForeground(Color.red);
			this.nameField.setText("");
			this.mailField.setText("");
			this.companyField.setText("");
			setContinueState(false);
			if (fallbackStringTable != null) {
				updateFields();
				// The height is recalculated from the current panel bounds before pack(), so the
				// window follows panel changes.
				setSize(getWidth(), preferredHeight());
				pack();
				return;
			}
		}
		// With a license present, the buttons and the close button's finish look are restored
		// before updateFields may turn them back off for an invalid or expired license.
		setButtonsEnabled(true);
		setContinueState(true);
		this.productLabel.setText(this.licenseManager.getLicenseKey());
		this.productIdField.setText(this.licenseManager.getProductName());
		this.idField.setText(this.licenseManager.getLicenseString());
		this.idField.setToolTipText(this.licenseManager.getLicenseString());
		updateFields();
		setSize(getWidth(), preferredHeight());
		pack();
	}

	private int preferredHeight() {
		// Adds 50 to the bottom edge of the lower visible panel, plus the button panel's height.
		// For example, a user panel ending at y=300 and a 40-pixel button panel give 390.
		int h = 50;
		if (this.userInfoPanel.isVisible()) {
			h = h + (int) this.userInfoPanel.getBounds().getMaxY();
		} else {
			h += (int) this.infoPanel.getBounds().getMaxY();
		}
		return h + this.buttonPanel.getHeight();
	}

	/**
	 * Update all dialog fields bound to license results
	 */
	private void updateFields() {
		String[] sourceTable = LicenseManager3.getStringTable();
		// Starts from the manager's status message. updateMessages may replace it, and the
		// validation status replaces it for an invalid license.
		this.messageField.setText(this.licenseManager.getStatusMessage());
		String[] fallbackStringTable = sourceTable;
		// A valid license goes through updateMessages and leaves the block when the table is
		// non-null. An invalid one shows the validation status in red, logs it, hides all three
		// action buttons and sets the close button to its cancel look.
		l1: {
			if (this.licenseManager.isValid()) {
				updateMessages();
				if (fallbackStringTable != null) {
					break l1;
				}
			}
			String status = this.licenseManager.getValidationStatus();
			this.messageField.setText(status);
			AppLog.logger.error(STRINGS[117] + status);
			this.messageField.setForeground(Color.red);
			updateButtons(ButtonState.NONE);
			setContinueState(false);
		}
		// For a usable license, a localized note is appended after one space to whatever message
		// the steps above left.
		if (this.licenseManager.isLicenseUsable()) {
			this.messageField.setText(this.messageField.getText() + ' ' + Messages2.getMessage(STRINGS[6]));
		}
		updateStatus();
		// dateField receives the value of getLicenseId(), and the three user fields come from the
		// license's feature values.
		this.dateField.setText(this.licenseManager.getLicenseId());
		this.nameField.setText(this.licenseManager.getFeatureValue(UserField.USER_NAME));
		this.mailField.setText(this.licenseManager.getFeatureValue(UserField.USER_MAIL));
		this.companyField.setText(this.licenseManager.getFeatureValue(UserField.USER_COMPANY));
	}

	/**
	 * Refresh expiry date and check expiry state
	 */
	private void updateStatus() {
		String[] sourceTable = LicenseManager3.getStringTable();
		// An expired license turns the expiry text red and forbids finishing, returning when the
		// table is non-null. Otherwise the text is blue.
		this.statusField.setText(this.licenseManager.getExpiryDateString());
		if (this.licenseManager.isExpired()) {
			this.statusField.setForeground(Color.RED);
			setContinueState(false);
			if (sourceTable != null) {
				return;
			}
		}
		this.statusField.setForeground(Color.BLUE);
	}

	/**
	 * Get messages to display based on current activation state of the license
	 */
	private void updateMessages() {
		String[] sourceTable = LicenseManager3.getStringTable();
		// There are three states, checked in order: already activated, activation not required,
		// and activation still pending. For CRYPTLEX licenses the message text is never replaced,
		// so the manager's own status message set in updateFields stays.
		if (this.licenseManager.isActivated()) {
			if (this.licenseManager.getLicenseType() != LicenseType.CRYPTLEX) {
				this.messageField.setText(Messages2.getMessage(STRINGS[27]));
			}
			// Green (0,130,0) marks an activated license. The dialog may be finished, and the
			// buttons switch to deactivation.
			this.messageField.setForeground(new Color(0, 130, 0));
			setContinueState(true);
			updateButtons(ButtonState.DEACTIVATE_LICENSE);
			this.closeButton.setEnabled(true);
			if (sourceTable != null) {
				return;
			}
		}
		// When no activation is required, no action buttons are shown, the dialog may be finished,
		// and the status field shows a localized note in place of the expiry date.
		if (this.licenseManager.isActivationNotRequired()) {
			if (this.licenseManager.getLicenseType() != LicenseType.CRYPTLEX) {
				this.messageField.setText(Messages2.getMessage(STRINGS[66]));
			}
			this.messageField.setForeground(new Color(0, 130, 0));
			this.statusField.setText(Messages2.getMessage(STRINGS[53]));
			this.messageField.setForeground(Color.blue);
			this.statusField.setForeground(Color.blue);
			updateButtons(ButtonState.NONE);
			setContinueState(true);
			this.closeButton.setEnabled(true);
			if (sourceTable != null) {
				return;
			}
		}
		if (this.licenseManager.getLicenseType() != LicenseType.CRYPTLEX) {
			this.messageField.setText(Messages2.getMessage(STRINGS[48]));
		}
		// In the pending state, the status field shows a label followed by the remaining days
		// counted by getRemainingDays(null).
		this.statusField
		.setText(Messages2.getMessage(STRINGS[54]) + this.licenseManager.getRemainingDays((Date) null));
		this.messageField.setForeground(Color.blue);
		this.statusField.setForeground(Color.blue);
		// Offers activation and keeps the close button in its cancel look until activation
		// succeeds.
		updateButtons(ButtonState.ACTIVATE_LICENSE);
		setContinueState(false);
	}

	private void updateButtons(ButtonState state) {
		String[] sourceTable = LicenseManager3.getStringTable();
		String[] fallbackStringTable = sourceTable;
		l1: {
			// ACTIVATE_LICENSE sets up its own texts and returns when the table is non-null.
			// DEACTIVATE_LICENSE continues to the block after the switch, and any other state
			// jumps to the hiding code at the end.
			switch (state) {
			case ACTIVATE_LICENSE:
				// The label depends on whether a Cryptlex session is active. The license and
				// browse buttons are enabled only while the manager reports being online.
				this.activateButton.setText(this.licenseManager.isCryptlexSessionActive() ? STRINGS[92]
						: Messages2.getMessage(STRINGS[87]));
				// The stored state name is what onActionButton later reads back to decide between
				// starting activation and deactivation.
				this.activateButton.setActionCommand(state.name());
				this.activateButton.setVisible(true);
				this.activateButton.setEnabled(true);
				this.licenseButton.setEnabled(this.licenseManager.isOnline());
				this.licenseButton.setVisible(true);
				this.licenseButton.setActionCommand(state.name());
				this.licenseButton.setText(Messages2.getMessage(STRINGS[106]));
				this.browseButton.setText(Messages2.getMessage(STRINGS[55]));
				this.browseButton.setEnabled(this.licenseManager.isOnline());
				this.browseButton.setVisible(true);
				if (fallbackStringTable == null) {
					break;
				}
				return;
			case DEACTIVATE_LICENSE:
				break;
			default:
				break l1;
			}
			this.activateButton.setActionCommand(state.name());
			this.activateButton.setText(Messages2.getMessage(STRINGS[52]));
			// This second setText overrides the one just above, so the shown label again depends
			// on whether a Cryptlex session is active.
			this.activateButton.setText(this.licenseManager.isCryptlexSessionActive() ? STRINGS[7]
					: Messages2.getMessage(STRINGS[16]));
			this.activateButton.setEnabled(true);
			this.activateButton.setVisible(true);
			this.licenseButton.setActionCommand(state.name());
			this.licenseButton.setText(Messages2.getMessage(STRINGS[36]));
			// For deactivation, the license button depends on isLicenseOnline() and the browse
			// button on isLicense4j().
			this.licenseButton.setEnabled(this.licenseManager.isLicenseOnline());
			this.licenseButton.setVisible(true);
			this.browseButton.setActionCommand(state.name());
			this.browseButton.setText(Messages2.getMessage(STRINGS[40]));
			this.browseButton.setEnabled(this.licenseManager.isLicense4j());
			this.browseButton.setVisible(true);
			if (fallbackStringTable != null) {
				return;
			}
		}
		// Hiding all three buttons also resets their commands to NONE, so a later click dispatches
		// to nothing.
		this.activateButton.setActionCommand(ButtonState.NONE.name());
		this.activateButton.setVisible(false);
		this.activateButton.setEnabled(false);
		this.licenseButton.setActionCommand(ButtonState.NONE.name());
		this.licenseButton.setVisible(false);
		this.licenseButton.setEnabled(false);
		this.browseButton.setActionCommand(ButtonState.NONE.name());
		this.browseButton.setVisible(false);
		this.browseButton.setEnabled(false);
	}

	/**
	 * Show the activation dialog matching the license mode and refresh on success
	 */
	private void onActivate(ActionEvent event) {
		String[] sourceTable = LicenseManager3.getStringTable();
		int i = 0 ;
		String[] fallbackStringTable = sourceTable;
		boolean ok;
		// An offline license first goes through the mode dialog in showOnlineActivation. The key
		// entry dialog is added only when the table is null; other licenses go straight to key
		// entry.
		if (this.licenseManager.isOfflineLicense()) {
			ok = showOnlineActivation();
			if (fallbackStringTable == null) {
				ok = showActivationDialog();
			}
		} else {
			ok = showActivationDialog();
		}
		// Only a dialog that was accepted sets the static flag and reloads every field from the
		// manager.
		if (ok) {
			activated = true;
			refresh();
		}
	}

	/**
	 * Try to activate a offline license online
	 */
	private boolean showOnlineActivation() {
		ActivationStatus2 status = this.licenseManager.getLicenseData();
		EdfModeDialog dlg = new EdfModeDialog(this, status);
		dlg.setVisible(true);

		// A result other than 0 means the mode dialog was not accepted. Nothing is loaded in that
		// case.
		if (dlg.getResult() != 0) {
			return false;
		}

		this.licenseManager.loadLicense(dlg.getMode());
		return true;
	}

	/**
	 * Show activation dialog and activate a license
	 */
	private boolean showActivationDialog() {
		KeyEntryDialog dlg = new KeyEntryDialog(this);
		dlg.setVisible(true);
		if (dlg.getResult() != 0) {
			return false;
		}
		String key = dlg.getEnteredKey();
		// A null key still counts as accepted, so the caller sets the activated flag and refreshes
		// without any activation attempt.
		if (key == null) {
			return true;
		}

		// A failed activation shows the validation status in an error box but still returns true,
		// so the caller refreshes and shows the new state.
		if (!this.licenseManager.activateLicense(key)) {
			String currentStatus = this.licenseManager.getValidationStatus();
			JOptionPane.showMessageDialog(this, STRINGS[108] + currentStatus, STRINGS[97], JOptionPane.ERROR_MESSAGE);
		}
		return true;
	}

	/**
	 * Check button for action commands and perform proper action
	 */
	private void onActionButton(ActionEvent event) {
		String[] sourceTable = LicenseManager3.getStringTable();
		// The close button is switched to its cancel look before either task starts, so the dialog
		// cannot look finishable while a task runs.
		setContinueState(false);
		String[] fallbackStringTable = sourceTable;
		// Dispatches on the activate button's current command, which updateButtons sets. NONE and
		// any other state do nothing.
		ButtonState state = ButtonState.fromActionCommand(this.activateButton.getActionCommand());
		switch (state) {
		case ACTIVATE_LICENSE:
			startActivation(event);
			if (fallbackStringTable == null) {
				break;
			}
			return;
		case DEACTIVATE_LICENSE:
			break;
		default:
			return;
		}
		startDeactivation(event);
	}

	/**
	 * Setup activation thread and let the gui controlled by license activation
	 * thread
	 */
	private void startActivation(ActionEvent event) {
		// The buttons are disabled both before and after the task is started, and the error label
		// shows a progress text. This method never re-enables them.
		setButtonsEnabled(false);
		this.confirmButton.setEnabled(false);
		new ActivationTask(this).execute();
		this.errorLabel.setText(Messages2.getMessage(STRINGS[34]));
		setButtonsEnabled(false);
		this.confirmButton.setEnabled(false);
	}

	private void setButtonsEnabled(boolean enabled) {
		this.activateButton.setEnabled(enabled);
		// The license button needs the manager online, and the browse button needs a license4j
		// license, even when enabled is true.
		this.licenseButton.setEnabled(enabled && this.licenseManager.isOnline());
		this.browseButton.setEnabled(enabled && this.licenseManager.isLicense4j());
	}

	private void startDeactivation(ActionEvent event) {
		new DeactivationTask(this).execute();
		this.errorLabel.setText(Messages2.getMessage(STRINGS[2]));
		setButtonsEnabled(false);
		this.confirmButton.setEnabled(false);
	}

	private void setContinueState(boolean finishable) {
		String[] sourceTable = LicenseManager3.getStringTable();
		// The finish and cancel looks share the first icon argument and differ only in their text
		// and second icon name. The finish look returns early when the table is non-null.
		String fallbackCheckSymbol = STRINGS[35];
		String[] temp = sourceTable;
		if (finishable) {
			this.closeButton.setText(Messages2.getMessage(STRINGS[29]));
			this.closeButton.setIcon(IconLoader.loadIcon(fallbackCheckSymbol, STRINGS[114], 24));
			if (temp != null) {
				return;
			}
		}
		this.closeButton.setText(Messages2.getMessage(STRINGS[33]));
		this.closeButton.setIcon(IconLoader.loadIcon(fallbackCheckSymbol, STRINGS[94], 24));
	}

	/**
	 * Shut down the event bus, verify an undefined license state and hide the dialog
	 */
	final void closeDialog() {
		// The event bus is shut down only if an instance exists, so closing works without one.
		if (EventBus.getInstance() != null) {
			EventBus.getInstance().shutdown();
		}
		// An UNDEFINED license state is checked through LicenceCheck.verify before hiding. The
		// dialog is then hidden rather than disposed, so the exit check in dispose() does not run
		// here.
		if (this.licenseManager.getLicenseData() == ActivationStatus2.UNDEFINED) {
			LicenceCheck.verify(this);
		}
		setVisible(false);
	}

	/**
	 * Notify the user and shut down the current application context.
	 */
	private void showExitPrompt() {
		String[] sourceTable = LicenseManager3.getStringTable();
		// Does nothing unless an activation dialog completed earlier, as recorded by the static
		// flag.
		if (!isActivated()) {
			return;
		}
		l1: {
			// The condition is constant, so the information box is always shown. The yes/no
			// question that follows runs only when the table is null, and any answer other than NO
			// returns without shutting down.
			if (1 != 0) {
				JOptionPane.showMessageDialog(this, Messages2.getMessage(STRINGS[38]),
						Messages2.getMessage(STRINGS[24]), JOptionPane.INFORMATION_MESSAGE);
				if (sourceTable != null) {
					break l1;
				}
			}

			if (JOptionPane.showOptionDialog(this, Messages2.getMessage(STRINGS[64]),
					Messages2.getMessage(STRINGS[70]), JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE, null, null, null) != JOptionPane.NO_OPTION) {
				return;
			}
		}
		// The application context is reached through the current session, and the shutdown is
		// skipped when there is no session or no context.
		Session3 session = Session3.current();
		final AppContext5 appContext = session == null ? null : session.getAppContext();
		if (appContext != null) {
			appContext.shutdown();
		}
	}

	private void initLayout() {
		// A window close goes through dispose(), which exits the process for an invalid license.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(Messages2.getMessage(STRINGS[4]));
		getContentPane().setLayout(new MigLayout("", STRINGS[73], STRINGS[93]));

		JPanel iconPanel = new JPanel();
		iconPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		iconPanel.setLayout(new MigLayout(STRINGS[20], STRINGS[95], STRINGS[44]));

		JLabel icon = new JLabel("");
		BufferedImage image = IconLoader.loadImage(STRINGS[113]);
		if (image != null) {
			icon.setIcon(new ImageIcon(image));
		}
		iconPanel.add(icon, STRINGS[86]);
		getContentPane().add(iconPanel, STRINGS[90]);

		// The offline check box is added to the layout but starts hidden.
		JCheckBox offlineCheckBox = new JCheckBox(Messages2.getMessage(STRINGS[13]));
		getContentPane().add(offlineCheckBox, STRINGS[68]);
		offlineCheckBox.setVisible(false);
		// Order matters: initInfoPanel builds licensePanel, and initButtons adds to it. The user
		// panel and action panel are then added below in this sequence.
		initInfoPanel();
		initUserPanel();
		initActionPanel();
	}

	private void initInfoPanel() {
		this.infoPanel = new JPanel();
		this.infoPanel.setBorder(new TitledBorder(
				UIManager.getBorder(STRINGS[109]), Messages2.getMessage(STRINGS[12]), TitledBorder.LEADING,
				TitledBorder.TOP, null));
		// Every layout, column and row constraint comes from the decoded table.
		this.infoPanel.setLayout(new MigLayout("", STRINGS[23], STRINGS[1]));

		JLabel keyLabel = new JLabel((Messages2.getMessage(STRINGS[81])));
		infoPanel.add(keyLabel, STRINGS[112]);

		this.productLabel = new JLabel();
		this.productLabel.setFont(new Font(STRINGS[110], Font.BOLD, 14));
		infoPanel.add(this.productLabel, STRINGS[77]);

		JLabel productIDLabel = new JLabel(Messages2.getMessage(STRINGS[89]));
		infoPanel.add(productIDLabel, STRINGS[56]);

		// Disabled and not editable, so the product name is shown but cannot be focused or edited.
		productIdField = new JTextField();
		productIdField.setEnabled(false);
		productIdField.setEditable(false);
		productIdField.setColumns(10);
		infoPanel.add(productIdField, STRINGS[61]);

		initLicensePanel();
		getContentPane().add(this.infoPanel, STRINGS[75]);
	}

	private void initLicensePanel() {
		this.licensePanel = new JPanel();
		this.licensePanel.setLayout(new MigLayout(STRINGS[15], STRINGS[31], STRINGS[28]));

		JLabel messageLabel = new JLabel();
		messageLabel.setText(Messages2.getMessage(STRINGS[105]));
		licensePanel.add(messageLabel, STRINGS[63]);

		messageField = new JTextField();
		messageField.setEditable(false);
		licensePanel.add(messageField, STRINGS[96]);

		JLabel statusLabel = new JLabel();
		statusLabel.setText(Messages2.getMessage(STRINGS[99]));
		licensePanel.add(statusLabel, STRINGS[102]);

		statusField = new JTextField();
		statusField.setEditable(false);
		licensePanel.add(statusField, STRINGS[49]);

		JLabel dateLabel = new JLabel();
		dateLabel.setText(Messages2.getMessage(STRINGS[58]));
		licensePanel.add(dateLabel, STRINGS[72]);

		dateField = new JTextField();
		dateField.setFont(new Font(STRINGS[25], Font.PLAIN, 11));
		dateField.setEditable(false);
		licensePanel.add(dateField, STRINGS[41]);

		JLabel idLabel = new JLabel();
		idLabel.setText(Messages2.getMessage(STRINGS[9]));
		licensePanel.add(idLabel, STRINGS[111]);

		idField = new JTextField();
		idField.setFont(new Font(STRINGS[25], Font.ITALIC, 10));
		idField.setEditable(false);
		licensePanel.add(idField, STRINGS[8]);

		// The buttons are created here so they follow the id field inside licensePanel, before the
		// error row.
		initButtons();

		JPanel errorPanel = new JPanel();
		errorPanel.setLayout(new MigLayout(STRINGS[20], STRINGS[115], STRINGS[18]));

		this.errorLabel = new JLabel();
		this.errorLabel.setForeground(Color.red);
		// Holds a single space rather than an empty string, so the label keeps a text line's
		// height before any error text arrives.
		this.errorLabel.setText(" ");
		errorPanel.add(this.errorLabel, STRINGS[0]);

		this.licensePanel.add(errorPanel, STRINGS[88]);

		infoPanel.add(licensePanel, STRINGS[57]);
	}

	private void initButtons() {
		this.activateButton = new JButton((Messages2.getMessage(STRINGS[100])));
		this.activateButton.setFont(new Font(STRINGS[25], Font.BOLD, 11));
		licensePanel.add(this.activateButton, STRINGS[51]);
		this.activateButton.addActionListener(event -> onActionButton(event));
		// All three buttons start with the ACTIVATE_LICENSE command until updateButtons changes
		// them.
		this.activateButton.setActionCommand(ButtonState.ACTIVATE_LICENSE.name());
		this.licenseButton = new JButton((Messages2.getMessage(STRINGS[71])));
		this.licenseButton.addActionListener(event -> activateLicense());
		licenseButton.setFont(new Font(STRINGS[25], Font.BOLD, 11));
		licenseButton.setActionCommand(ButtonState.ACTIVATE_LICENSE.name());
		licensePanel.add(this.licenseButton, STRINGS[50]);
		this.browseButton = new JButton(Messages2.getMessage(STRINGS[30]));
		this.browseButton.addActionListener(event -> browseLicenseFile());
		this.browseButton.setFont(new Font(STRINGS[25], Font.BOLD, 11));
		this.browseButton.setActionCommand(ButtonState.ACTIVATE_LICENSE.name());
		// Files dropped on the browse button are passed to onFilesDropped, which gives a second
		// way to load a license besides the chooser.
		new FileDropTarget(this.browseButton, this::onFilesDropped);
		licensePanel.add(this.browseButton, STRINGS[21]);
	}

	/**
	 * Open the license activation or deactivation dialog
	 */
	private void activateLicense() {
		String errorMessage = "";
		// The license button's command decides the direction. In deactivation mode, the active
		// license file is deleted quietly before the feedback dialog opens.
		boolean activation = licenseButton.getActionCommand().equals(ButtonState.ACTIVATE_LICENSE.name());
		String machineId = app.getDeviceId();
		String user = HardwareID.getHardwareIDFromHostName();
		if (!activation) {
			FileUtils.deleteQuietly(licenseManager.getActiveLicenseFile(false));
		}
		FeedbackDialog dialog = null;
		// A Cryptlex license gets the Cryptlex dialog. Both dialogs receive the device id from the
		// application and a hardware id derived from the host name.
		if (licenseManager.getLicenseType() == LicenseType.CRYPTLEX) {
			dialog = new CryptlexFeedbackDialog(this, activation, machineId, user, licenseManager);
		} else {
			dialog = new FeedbackDialog(this, activation, machineId, user, licenseManager);
		}
		dialog.setVisible(true);
		// The fields are reloaded once setVisible returns, whatever the dialog's outcome.
		refresh();
	}

	/**
	 * Open licence file via file dialog
	 */
	private void browseLicenseFile() {
		String[] sourceTable = LicenseManager3.getStringTable();
		AppFileChooser chooser = new AppFileChooser();
		chooser.setMultiSelectionEnabled(false);
		String[] fallbackStringTable = sourceTable;
		chooser.setDialogTitle(Messages2.getMessage(STRINGS[19]));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Only the license-type filter is offered, built from the extensions of the three license
		// file types.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		FileNameExtensionFilter fileNameExtensionFilter = new FileNameExtensionFilter(Messages2.getMessage(STRINGS[5]), FilterFactory.toExtensions(licenseFileTypes));

		chooser.addChoosableFileFilter(fileNameExtensionFilter);
		boolean done = false;
		File file = null;
		// Approving the chooser stores the file; the continue then ends the loop with done still
		// false. Cancelling sets done to true, so nothing is loaded.
		while (!done && file == null) {
			int returnVal = chooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				file = chooser.getSelectedFile();
				if (fallbackStringTable != null) {
					continue;
				}
			}
			done = true;
		}
		// done stays false only after an approved selection. The chosen file is loaded, the fields
		// refreshed, and an error box shows the activation status if the license is not activated.
		if (!done) {
			File licenseFile = chooser.getSelectedFile();
			this.licenseManager.loadLicenseFile(licenseFile);
			refresh();
			if (!this.licenseManager.isActivated()) {
				JOptionPane.showMessageDialog(this, Messages2.getMessage(STRINGS[17]) + this.licenseManager.getActivationStatus() + STRINGS[42],
						Messages2.getMessage(STRINGS[107]), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void initActionPanel() {
		this.buttonPanel = new JPanel();
		this.buttonPanel.setLayout(new MigLayout(STRINGS[20],
				STRINGS[76], STRINGS[85]));

		this.confirmButton = new JButton();
		this.confirmButton.setIcon(IconLoader.loadIcon(STRINGS[67], STRINGS[11], 24));
		this.confirmButton.setText(Messages2.getMessage(STRINGS[80]));
		this.confirmButton.addActionListener(event -> onActivate(event));
		this.buttonPanel.add(this.confirmButton, STRINGS[47]);

		this.closeButton = new JButton((Messages2.getMessage(STRINGS[84])));
		this.closeButton.addActionListener(event -> closeDialog());
		this.closeButton.setIcon(IconLoader.loadIcon(STRINGS[67], STRINGS[59], 24));

		this.buttonPanel.add(this.closeButton, STRINGS[26]);
		getContentPane().add(this.buttonPanel, STRINGS[46]);
	}

	private void initUserPanel() {
		this.userInfoPanel = new JPanel();
		this.userInfoPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[82]), Messages2.getMessage(STRINGS[69]),
				TitledBorder.LEADING, TitledBorder.TOP, null));
		this.userInfoPanel.setLayout(new MigLayout("", STRINGS[98], STRINGS[83]));

		JLabel nameLabel = new JLabel();
		nameLabel.setText(Messages2.getMessage(STRINGS[103]));
		this.nameField = new JTextField();
		this.nameField.setEditable(false);
		this.userInfoPanel.add(nameLabel, STRINGS[116]);
		this.userInfoPanel.add(this.nameField, STRINGS[14]);

		JLabel mailLabel = new JLabel();
		mailLabel.setText(Messages2.getMessage(STRINGS[43]));
		this.mailField = new JTextField();
		this.mailField.setEditable(false);
		this.userInfoPanel.add(mailLabel, STRINGS[60]);
		this.userInfoPanel.add(this.mailField, STRINGS[91]);

		JLabel companyLabel = new JLabel();
		companyLabel.setText(Messages2.getMessage(STRINGS[10]));
		this.companyField = new JTextField();
		this.companyField.setEditable(false);
		this.userInfoPanel.add(companyLabel, STRINGS[104]);
		this.userInfoPanel.add(this.companyField, STRINGS[74]);

		getContentPane().add(this.userInfoPanel, STRINGS[79]);
	}

	private void onFilesDropped(File[] files) {
		// Returns without action when CollectionUtil.isEmpty reports no files.
		if (CollectionUtil.isEmpty(files)) {
			return;
		}

		// Only the first dropped file is used; any others are ignored.
		File file = files[0];
		// The file's type must equal one of the three accepted types. Others are ignored silently,
		// without a message.
		if (!licenseFileTypes.contains(FilterFactory.fromFile(file))) {
			return;
		}
		// Loading, refreshing and the error report for a non-activated license follow the same
		// steps as the file chooser path.
		this.licenseManager.loadLicenseFile(file);
		refresh();
		if (!this.licenseManager.isActivated()) {
			JOptionPane.showMessageDialog(this,
					Messages2.getMessage(STRINGS[39]) + this.licenseManager.getActivationStatus() + STRINGS[37],
					Messages2.getMessage(STRINGS[65]), JOptionPane.ERROR_MESSAGE);
		}
	}
}
