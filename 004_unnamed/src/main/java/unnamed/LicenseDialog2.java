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
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;

public class LicenseDialog2 extends JDialog {
	private static final long serialVersionUID = 1L;

	private Icon icon = IconLoader.getIcon(strings[50], strings[63], 24);
	ActionListener escapeAction = event -> close();
	private static List<FileExtension> fileExtensions;

	public LicenseDialog2(Window parent, Settings2 sm) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);

		String[] lookup = LicenseManager2.getLookupStrings();
		this.host = sm;
		license = this.host.getLicenseManager();

		BufferedImage img = IconLoader.loadImage(strings[48]);
		if (img != null) {
			this.setIconImage(img);
		}

		this.setResizable(false);
		this.addComponentListener(new ShownHandler(this));
		this.addWindowListener(new DialogWindowListener2(this));
		initLayout();

		KeyStroke strokeEscape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane().registerKeyboardAction(escapeAction, strokeEscape, JComponent.WHEN_IN_FOCUSED_WINDOW);

		if (this.license.isDialogRequired()) {
			this.pack();
			setLocationRelativeTo(parent);
			if (lookup == null) {
				return;
			}
		}
		close();
	}

	private Product getProduct() {
		LicenseManager lm = this.license.getLicense4j();
		if (lm == null || lm.getProductType() == null) {
			return Product.MYSURVEYAPPLICATION;
		}
		return lm.getProductType();
	}

	public void showRelativeTo(JFrame jFrame) {
		setLocationRelativeTo(jFrame);
		setVisible(true);
	}

	@Override
	public void dispose() {
		if (!license.isLicenseValid()) {
			System.exit(-1);
		}
		super.dispose();
	}

	final void refresh() {
		licensePanel.setVisible(true);
		String[] lookup = LicenseManager2.getLookupStrings();
		userPanel.setVisible(true);
		versionField.setText(license.getUserName());
		if (!license.hasLicense()) {
			productLabel.setText(strings[31]);
			setButtonsEnabled(false);
			statusField.setText(Localizer.translate(strings[5]));
			statusField.setForeground(Color.red);
			nameField.setText("");
			mailField.setText("");
			companyField.setText("");
			setManageButtonState(false);
			if (lookup == null) {
				updateStatus();
				this.setSize(this.getWidth(), computeHeight());
				pack();
				return;
			}
		}
		setButtonsEnabled(true);
		setManageButtonState(true);
		productLabel.setText(license.getEditionId());
		versionField.setText(license.getUserName());
		keyField.setText(license.getOrganization());
		keyField.setToolTipText(license.getOrganization());
		updateStatus();
		this.setSize(this.getWidth(), computeHeight());
		pack();
	}

	private int computeHeight() {
		int margin = 50;
		int dimension = margin + (int) infoPanel.getBounds().getMaxY();
		if (userPanel.isVisible()) {
			dimension = margin + (int) userPanel.getBounds().getMaxY();
		}
		return dimension + actionPanel.getHeight();
	}

	private void updateStatus() {
		String[] lookup = LicenseManager2.getLookupStrings();
		statusField.setText(this.license.getLicenseMessage());
		validation: {
			if (this.license.isLicenseValid()) {
				updateLicenseView();
				if (lookup == null) {
					break validation;
				}
			}
			String message = this.license.getValidationStatus();
			statusField.setText(message);
			Log.logger.error(strings[19] + message);
			statusField.setForeground(Color.red);
			updateButtons(ActivationAction.NONE);
			setManageButtonState(false);
		}
		if (this.license.isLicense4jLoaded()) {
			statusField.setText(statusField.getText() + " "
					+ Localizer.translate(strings[105]));
		}
		updateExpiry();
		hardwareIdField.setText(this.license.getLicenseId());
		nameField.setText(this.license.getLicenseField(UserField.USER_NAME));
		mailField.setText(this.license.getLicenseField(UserField.USER_MAIL));
		companyField.setText(this.license.getLicenseField(UserField.USER_COMPANY));
	}

	private void updateExpiry() {
		String[] lookup = LicenseManager2.getLookupStrings();
		expiryField.setText(this.license.getExpiryDateText());
		if (this.license.isExpired()) {
			expiryField.setForeground(Color.RED);
			setManageButtonState(false);
			if (lookup == null) {
				return;
			}
		}
		expiryField.setForeground(Color.BLUE);
	}

	private void updateLicenseView() {
		String[] lookup = LicenseManager2.getLookupStrings();
		if (this.license.isActivated()) {
			if (this.license.getLicenseType() != LicenseBackend.CRYPTLEX) {
				statusField.setText(Localizer.translate(strings[54]));
			}
			statusField.setForeground(new Color(0, 130, 0));
			setManageButtonState(true);
			updateButtons(ActivationAction.DEACTIVATE_LICENSE);
			manageButton.setEnabled(true);
			if (lookup == null) {
				return;
			}
		}
		if (this.license.isActivationNotRequired()) {
			if (this.license.getLicenseType() != LicenseBackend.CRYPTLEX) {
				statusField.setText(Localizer.translate(strings[104]));
			}
			statusField.setForeground(new Color(0, 130, 0));
			expiryField.setText(Localizer.translate(strings[46]));
			statusField.setForeground(Color.blue);
			expiryField.setForeground(Color.blue);
			updateButtons(ActivationAction.NONE);
			setManageButtonState(true);
			manageButton.setEnabled(true);
			if (lookup == null) {
				return;
			}
		}
		if (this.license.getLicenseType() != LicenseBackend.CRYPTLEX) {
			statusField.setText(Localizer.translate(strings[87]));
		}
		expiryField.setText(Localizer.translate(strings[52]) + this.license.getExpiryStatus((Date) null));
		statusField.setForeground(Color.blue);
		expiryField.setForeground(Color.blue);
		updateButtons(ActivationAction.ACTIVATE_LICENSE);
		setManageButtonState(false);
	}

	private void updateButtons(ActivationAction mode) {
		String[] lookup = LicenseManager2.getLookupStrings();
		javax.swing.JButton jButton;
		switch (mode) {
		case ACTIVATE_LICENSE:
			jButton = activateButton;
			jButton.setText(this.license.isHostedOnline()
					? strings[108]
					: Localizer.translate(strings[114]));
			jButton = activateButton;
			jButton.setActionCommand(mode.name());
			jButton = activateButton;
			jButton.setVisible(true);
			jButton = activateButton;
			jButton.setEnabled(true);
			registerButton.setEnabled(this.license.isUsable());
			registerButton.setVisible(true);
			registerButton.setActionCommand(mode.name());
			registerButton.setText(Localizer.translate(strings[4]));
			browseButton.setText(Localizer.translate(strings[98]));
			browseButton.setEnabled(this.license.isUsable());
			browseButton.setVisible(true);
			if (lookup == null) {
				return;
			}
		case DEACTIVATE_LICENSE:
			jButton = activateButton;
			jButton.setActionCommand(mode.name());
			jButton = activateButton;
			jButton.setText(Localizer.translate(strings[11]));
			jButton = activateButton;
			jButton.setText(this.license.isHostedOnline() ? strings[33]
					: Localizer.translate(strings[30]));
			jButton = activateButton;
			jButton.setEnabled(true);
			jButton = activateButton;
			jButton.setVisible(true);
			registerButton.setActionCommand(mode.name());
			registerButton.setText(Localizer.translate(strings[17]));
			registerButton.setEnabled(this.license.isUsableNow());
			registerButton.setVisible(true);
			browseButton.setActionCommand(mode.name());
			browseButton.setText(Localizer.translate(strings[77]));
			browseButton.setEnabled(this.license.isNotCryptlex());
			browseButton.setVisible(true);
			if (lookup == null) {
				return;
			}
		default:
			activateButton.setActionCommand(ActivationAction.NONE.name());
			activateButton.setVisible(false);
			activateButton.setEnabled(false);
			registerButton.setActionCommand(ActivationAction.NONE.name());
			registerButton.setVisible(false);
			registerButton.setEnabled(false);
			browseButton.setActionCommand(ActivationAction.NONE.name());
			browseButton.setVisible(false);
			browseButton.setEnabled(false);
		}
	}

	private void handleManage(ActionEvent event) {
		String[] lookup = LicenseManager2.getLookupStrings();
		boolean accepted;
		if (this.license.isEditionSelectable()) {
			accepted = editLicense();
			if (lookup != null) {
				accepted = enterKey();
			}
		} else {
			accepted = enterKey();
		}
		if (accepted) {
			changed = true;
			refresh();
		}
	}

	private boolean editLicense() {
		LicenseState mode = this.license.getEdition();
		ModeSelectDialog dialog = new ModeSelectDialog(this, mode);
		dialog.setVisible(true);
		if (dialog.getResult() != JOptionPane.OK_OPTION) {
			return false;
		}
		this.license.activateEdition(dialog.getMode());
		return true;
	}

	private boolean enterKey() {
		KeySourceDialog dialog = new KeySourceDialog(this);
		dialog.setVisible(true);
		if (dialog.getResult() != JOptionPane.OK_OPTION) {
			return false;
		}
		String code = dialog.getEnteredKey();
		if (code != null) {
			if (!this.license.activate(code)) {
				String error = this.license.getValidationStatus();
				JOptionPane.showMessageDialog(this,
						strings[51] + error,
						strings[81],
						JOptionPane.ERROR_MESSAGE);
			}
		}
		return true;
	}

	private void onPrimaryAction(ActionEvent event) {
		String[] lookup = LicenseManager2.getLookupStrings();
		setManageButtonState(false);
		ActivationAction action = ActivationAction.fromName(activateButton.getActionCommand());
		switch (action) {
		case ACTIVATE_LICENSE:
			startActivation(event);
			if (lookup == null) {
				return;
			}
		case DEACTIVATE_LICENSE:
			startDeactivation(event);
			break;
		default:
		}
	}

	JButton startButton;

	private void startActivation(ActionEvent event) {
		setButtonsEnabled(false);
		startButton.setEnabled(false);
		new ActivateTask(this).execute();
		messageLabel.setText(Localizer.translate(strings[9]));
		setButtonsEnabled(false);
		startButton.setEnabled(false);
	}

	private void setButtonsEnabled(boolean state) {
		activateButton.setEnabled(state);
		registerButton.setEnabled(state && this.license.isUsable());
		browseButton.setEnabled(state && this.license.isNotCryptlex());
	}

	private void startDeactivation(ActionEvent event) {
		new DeactivateTask(this).execute();
		messageLabel.setText(Localizer.translate(strings[20]));
		setButtonsEnabled(false);
		startButton.setEnabled(false);
	}

	private void setManageButtonState(boolean state) {
		String[] lookup = LicenseManager2.getLookupStrings();
		String iconResource = strings[50];
		if (state) {
			manageButton.setText(Localizer.translate(strings[80]));
			manageButton.setIcon(IconLoader.getIcon(iconResource, strings[40], 24));
			if (lookup == null) {
				return;
			}
		}
		manageButton.setText(Localizer.translate(strings[101]));
		manageButton.setIcon(IconLoader.getIcon(iconResource, strings[116], 24));
	}

	final void close() {
		if (EventBus.current() != null) {
			EventBus.current().shutdown();
		}
		if (license.getEdition() == LicenseState.UNDEFINED) {
			EditionSelector.select(this);
		}
		setVisible(false);
	}

	private void promptReload() {
		String[] lookup = LicenseManager2.getLookupStrings();
		if (!isChanged()) {
			return;
		}
		JOptionPane.showMessageDialog(this, Localizer.translate(strings[34]),
				Localizer.translate(strings[115]), JOptionPane.INFORMATION_MESSAGE);
		if (lookup != null && JOptionPane.showOptionDialog(this, Localizer.translate(strings[70]),
				Localizer.translate(strings[94]), JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE, null, null, null) != JOptionPane.NO_OPTION) {
			return;
		}
		RenderWorkspace workspace = RenderWorkspace.current();
		Project project = workspace == null ? null : workspace.getProject();
		if (project != null) {
			project.reload();
		}
	}

	private static final String[] strings;
	static boolean changed;

	// decodes the string table: two blocks of length-prefixed segments, each XOR-masked
	static {
		String[] decoded = new String[118];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\u0006';
		int position = -1;
		int key = 52;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 81;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 63;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 48;
					break;
				case 5:
					mask = 81;
					break;
				default:
					mask = 17;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = '\u0010';
			position = -1;
			key = 64;
			lastBlock = true;
		}
		strings = decoded;
		fileExtensions = List.of(new FileExtension(strings[37]), new FileExtension(strings[84]),
				new FileExtension(strings[29]));
		changed = false;
	}

	private javax.swing.JPanel infoPanel;
	private javax.swing.JPanel licensePanel;
	private javax.swing.JPanel userPanel;

	private javax.swing.JButton manageButton;
	private javax.swing.JButton browseButton;
	private javax.swing.JButton activateButton;

	private javax.swing.JTextField nameField;
	private javax.swing.JTextField mailField;
	private javax.swing.JTextField companyField;

	private javax.swing.JPanel actionPanel;
	private javax.swing.JTextField versionField;
	private javax.swing.JTextField statusField;
	private javax.swing.JTextField keyField;
	private javax.swing.JTextField hardwareIdField;
	private javax.swing.JTextField expiryField;
	private javax.swing.JLabel productLabel;
	javax.swing.JLabel messageLabel;

	public static boolean isChanged() {
		return changed;
	}
	JButton registerButton;

	private void initLayout() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(Localizer.translate(strings[74]));
		getContentPane().setLayout(new net.miginfocom.swing.MigLayout("", strings[14], strings[65]));

		JPanel titlePanel = new javax.swing.JPanel();
		titlePanel.setBorder(new javax.swing.border.BevelBorder(
				javax.swing.border.BevelBorder.RAISED, null, null, null, null));
		titlePanel.setLayout(
				new net.miginfocom.swing.MigLayout(strings[41], strings[0], strings[43]));
		JLabel lb = new JLabel("");
		BufferedImage img = IconLoader.loadImage(strings[66]);
		if (img != null) {
			lb.setIcon(new javax.swing.ImageIcon(img));
		}
		titlePanel.add(lb, strings[24]);
		getContentPane().add(titlePanel, strings[42]);

		JCheckBox legacyButton = new JCheckBox(Localizer.translate(strings[10]));

		getContentPane().add(legacyButton, strings[45]);

		legacyButton.setVisible(false);

		initInfoPanel();
		initUserPanel();
		initActionPanel();
	}

	private void initInfoPanel() {
		infoPanel = new javax.swing.JPanel();
		infoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
				javax.swing.UIManager.getBorder(strings[92]), Localizer.translate(strings[62]), javax.swing.border.TitledBorder.LEADING,
				javax.swing.border.TitledBorder.TOP, null));
		infoPanel.setLayout(
				new net.miginfocom.swing.MigLayout("", strings[96], strings[21]));

		JLabel productCaptionLabel = new JLabel(Localizer.translate(strings[55]));
		infoPanel.add(productCaptionLabel, strings[49]);

		productLabel = new JLabel();
		productLabel.setFont(new Font(strings[97], 1, 14));

		infoPanel.add(productLabel, strings[99]);

		JLabel versionCaptionLabel = new JLabel(Localizer.translate(strings[38]));
		infoPanel.add(versionCaptionLabel, strings[112]);

		versionField = new JTextField();
		versionField.setEnabled(false);
		versionField.setEditable(false);
		versionField.setColumns(10);
		infoPanel.add(versionField, strings[71]);

		initLicensePanel();

		getContentPane().add(infoPanel, strings[86]);
	}

	private void initLicensePanel() {
		licensePanel = new javax.swing.JPanel();
		licensePanel.setLayout(
				new net.miginfocom.swing.MigLayout(strings[41], strings[32], strings[8]));

		JLabel label = new JLabel();
		label.setText(Localizer.translate(strings[79]));
		licensePanel.add(label, strings[78]);

		statusField = new JTextField();

		statusField.setEditable(false);

		licensePanel.add(statusField, strings[56]);

		JLabel expiryLabel = new JLabel();
		expiryLabel.setText(Localizer.translate(strings[68]));
		licensePanel.add(expiryLabel, strings[13]);

		expiryField = new JTextField();

		expiryField.setEditable(false);

		licensePanel.add(expiryField, strings[22]);

		JLabel hardwareIdLabel = new JLabel();
		hardwareIdLabel.setText(Localizer.translate(strings[76]));
		licensePanel.add(hardwareIdLabel, strings[23]);

		hardwareIdField = new JTextField();

		hardwareIdField.setFont(new Font(strings[67], 0, 11));

		hardwareIdField.setEditable(false);

		licensePanel.add(hardwareIdField, strings[58]);

		JLabel authTypeLabel = new JLabel();
		authTypeLabel.setText(Localizer.translate(strings[72]));
		licensePanel.add(authTypeLabel, strings[117]);

		keyField = new JTextField();

		keyField.setFont(new Font(strings[67], 2, 10));

		keyField.setEditable(false);

		licensePanel.add(keyField, strings[73]);

		initButtons();

		javax.swing.JPanel messageCaptionPanel = new javax.swing.JPanel();
		messageCaptionPanel.setLayout(
				new net.miginfocom.swing.MigLayout(strings[41], strings[107], strings[61]));

		messageLabel = new JLabel();
		messageLabel.setForeground(Color.red);
		messageLabel.setText(" ");
		messageCaptionPanel.add(messageLabel, strings[26]);

		licensePanel.add(messageCaptionPanel, strings[28]);

		infoPanel.add(licensePanel, strings[90]);
	}

	private void initButtons() {
		activateButton = new JButton(Localizer.translate(strings[59]));

		activateButton.setFont(new Font(strings[67], 1, 11));

		licensePanel.add(activateButton, strings[44]);

		activateButton.addActionListener(event -> onPrimaryAction(event));

		activateButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());

		registerButton = new JButton(Localizer.translate(strings[60]));

		registerButton.addActionListener(event -> runLicenseTask());

		registerButton.setFont(new Font(strings[67], 1, 11));

		registerButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());

		licensePanel.add(registerButton, strings[75]);

		browseButton = new JButton(Localizer.translate(strings[1]));

		browseButton.addActionListener(event -> chooseLicenseFile());

		browseButton.setFont(new Font(strings[67], 1, 11));

		browseButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());

		new FileDropTarget(browseButton, this::onFilesDropped);

		licensePanel.add(browseButton, strings[47]);
	}

	private void runLicenseTask() {
		boolean isNewLicense =
				registerButton.getActionCommand().equals(ActivationAction.ACTIVATE_LICENSE.name());

		String contextID = host.getContextId();
		String userID = HardwareID.getHardwareIDFromHostName();
		if (!isNewLicense) {
			FileUtils.deleteQuietly(license.getLicenseFile(false));
		}
		ContactDialog dlg = null;
		if (this.license.getLicenseType() == LicenseBackend.CRYPTLEX) {
			dlg = new CryptlexActivationDialog(this, isNewLicense, contextID, userID,
					this.license);
		} else {
			dlg = new ContactDialog(this, isNewLicense, contextID, userID, this.license);
		}
		dlg.setVisible(true);
		refresh();
	}

	private void chooseLicenseFile() {
		String[] lookup = LicenseManager2.getLookupStrings();
		FileChooserDialog2 chooser = new FileChooserDialog2();
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogTitle(Localizer.translate(strings[82]));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		FileNameExtensionFilter filter = new FileNameExtensionFilter(
				Localizer.translate(strings[91]), FileExtension.toStrings(fileExtensions));
		chooser.addChoosableFileFilter(filter);
		boolean cancelled = false;
		File file = null;
		while (!cancelled && file == null) {
			int result = chooser.showOpenDialog(this);
			if (result == JFileChooser.APPROVE_OPTION) {
				file = chooser.getSelectedFile();
				if (lookup == null) {
					continue;
				}
			}
			cancelled = true;
		}
		if (!cancelled) {
			File modelFile = chooser.getSelectedFile();
			this.license.loadLicenseFile(modelFile);
			refresh();
			if (!this.license.isActivated()) {
				JOptionPane.showMessageDialog(this,
						Localizer.translate(strings[85])
								+ this.license.getActivationStatus()
								+ strings[64],
						Localizer.translate(strings[18]),
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void initActionPanel() {
		actionPanel = new javax.swing.JPanel();
		actionPanel.setLayout(
				new net.miginfocom.swing.MigLayout(strings[89], strings[113], strings[57]));

		startButton = new JButton();
		startButton.setIcon(IconLoader.getIcon(strings[6], strings[7], 24));

		startButton.setText(Localizer.translate(strings[102]));
		startButton.addActionListener(event -> handleManage(event));
		actionPanel.add(startButton, strings[109]);

		manageButton = new JButton(Localizer.translate(strings[95]));

		manageButton.addActionListener(event -> close());
		manageButton.setIcon(IconLoader.getIcon(strings[50], strings[103], 24));
		actionPanel.add(manageButton, strings[69]);

		getContentPane().add(actionPanel, strings[83]);
	}

	private void initUserPanel() {
		userPanel = new javax.swing.JPanel();
		userPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
				javax.swing.UIManager.getBorder(strings[35]), Localizer.translate(strings[106]), javax.swing.border.TitledBorder.LEADING,
				javax.swing.border.TitledBorder.TOP, null));
		userPanel.setLayout(
				new net.miginfocom.swing.MigLayout("", strings[15], strings[2]));

		JLabel lblUsername = new JLabel();
		lblUsername.setText(Localizer.translate(strings[12]));

		nameField = new JTextField();

		nameField.setEditable(false);

		userPanel.add(lblUsername, strings[110]);

		userPanel.add(nameField, strings[27]);

		JLabel lblEmailaddress = new JLabel();
		lblEmailaddress.setText(Localizer.translate(strings[100]));

		mailField = new JTextField();

		mailField.setEditable(false);

		userPanel.add(lblEmailaddress, strings[16]);

		userPanel.add(mailField, strings[111]);

		JLabel lblCompany = new JLabel();
		lblCompany.setText(Localizer.translate(strings[36]));

		companyField = new JTextField();

		companyField.setEditable(false);

		userPanel.add(lblCompany, strings[39]);

		userPanel.add(companyField, strings[53]);

		getContentPane().add(userPanel, strings[3]);
	}

	Settings2 host;
	LicenseManager2 license;

	private void onFilesDropped(File[] files) {
		if (CollectionUtils.isEmpty(files)) {
			return;
		}
		File file = files[0];
		FileExtension extension = FileExtension.fromFile(file);
		if (!fileExtensions.contains(extension)) {
			return;
		}
		this.license.loadLicenseFile(file);
		refresh();
		if (!this.license.isActivated()) {
			JOptionPane.showMessageDialog(this,
					Localizer.translate(strings[25])
							+ license.getActivationStatus()
							+ strings[88],
					Localizer.translate(strings[93]),
					JOptionPane.ERROR_MESSAGE);
		}
	}

}
