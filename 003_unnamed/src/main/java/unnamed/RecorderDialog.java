package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * The user window and user interface for recording sessions.
 *
 */
public class RecorderDialog extends JDialog {

	private static final String EMPTY = "";
	protected final static String defaultName;
	protected final static String outputExtension;
	protected final static String expectedExtension;
	private static final String[] decodedStrings;

	static {
		String[] strings = new String[55];
		int count = 0;

		// first block of encoded strings, each segment preceded by its length
		String data = "";
		int dataLength = data.length();
		char segmentLength = '\u0004';
		int index = -1;
		while (true) {
			index++;
			String segment = data.substring(index, index + segmentLength);
			strings[count++] = decode(segment, 46);
			if ((index += segmentLength) >= dataLength) {
				break;
			}
			segmentLength = data.charAt(index);
		}

		// second block of encoded strings
		data = "";
		dataLength = data.length();
		segmentLength = '\u000f';
		index = -1;
		while (true) {
			index++;
			String segment = data.substring(index, index + segmentLength);
			strings[count++] = decode(segment, 106);
			if ((index += segmentLength) >= dataLength) {
				break;
			}
			segmentLength = data.charAt(index);
		}

		decodedStrings = strings;
		outputExtension = decodedStrings[37];
		defaultName = decodedStrings[54];
		expectedExtension = decodedStrings[48];
	}

	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 109;
				break;
			case 1:
				mask = 76;
				break;
			case 2:
				mask = 6;
				break;
			case 3:
				mask = 32;
				break;
			case 4:
				mask = 85;
				break;
			case 5:
				mask = 17;
				break;
			default:
				mask = 27;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private final JPanel contentPanel;
	private final ButtonGroup buttonGroup;
	// Dialog Components
	private PathChooserPanel outputChooser;
	JComboBox<String> profileCombo;
	// State
	private ScreenRecorder session;
	private AbstractButton finishButton;
	private AbstractButton pauseButton;
	private AbstractButton recordButton;
	private RecordState state;
	Map<String, ComponentHost> profilesByName;
	private JProgressBar progressBar;

	/**
	 * Create the dialog.
	 */
	public RecorderDialog(Window parent) {
		super(parent, Messages.get(decodedStrings[43]));
		// Variable defaults
		contentPanel = new JPanel();
		buttonGroup = new ButtonGroup();
		finishButton = new JButton();
		pauseButton = new JToggleButton();
		recordButton = new JToggleButton();
		state = RecordState.READY;
		profilesByName = new HashMap<>();
		progressBar = new JProgressBar(0, 100);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(new Dimension(410, 450));
		if (parent != null) {
			setLocationRelativeTo(parent);
		}
		getContentPane().setLayout(new LayoutBuilder(EMPTY, decodedStrings[31], decodedStrings[12]).build());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, decodedStrings[15]);
		contentPanel.setLayout(new LayoutBuilder(EMPTY, decodedStrings[40], decodedStrings[19]).build());

		addWindowFocusListener(new MainWindowFocusListener(this));
		addComponentListener(new ComponentResizeListener(this));

		{
			JPanel panel = new JPanel();
			panel.setBorder(new TitledBorder(null, Messages.get(decodedStrings[2]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
			contentPanel.add(panel, decodedStrings[5]);
			panel.setLayout(new MigLayout(EMPTY, decodedStrings[28], decodedStrings[42]));
			{
				JLabel lblSelectProfile = new JLabel(Messages.get(decodedStrings[22]));
				panel.add(lblSelectProfile, decodedStrings[8]);
			}

			for (ComponentHost ec2 : Session3.getInstance().getEventSources().toArray(new ComponentHost[0])) {
				profilesByName.put(ec2.getName(), ec2);
			}

			{
				profileCombo = new JComboBox<String>(new DefaultComboBoxModel<>(profilesByName.keySet().toArray(new String[0])));
				profileCombo.addActionListener(l -> selectProfile(profilesByName.get(profileCombo.getSelectedItem())));
				panel.add(profileCombo, decodedStrings[33]);
			}
		}

		{
			Config2 conf = Services.getInstance().getConfig();
			String defOutputDir = AppContext.getInstance().getDefaultPath(conf).resolve(decodedStrings[38]).toString();
			outputChooser = new PathChooserPanel(this, null, null, Messages.get(decodedStrings[29]),
					defOutputDir, decodedStrings[39], false, false, true);
			outputChooser.setChooserTitle(Messages.get(decodedStrings[45]));
			outputChooser.setPath(Paths.get(defOutputDir));
			contentPanel.add(outputChooser, decodedStrings[26]);

			JPanel notePanel = new JPanel();
			notePanel.setBorder(new TitledBorder(null, Messages.get(decodedStrings[23]), TitledBorder.LEADING,
					TitledBorder.TOP, null, null));
			contentPanel.add(notePanel, decodedStrings[21]);
			notePanel.setLayout(new MigLayout(EMPTY, decodedStrings[30], decodedStrings[0]));

			{
				JTextArea txtrScreenWillBe = new JTextArea(Messages.get(decodedStrings[32]));
				txtrScreenWillBe.setEditable(false);
				txtrScreenWillBe.setOpaque(false);
				txtrScreenWillBe.setBorder(null);
				notePanel.add(txtrScreenWillBe, decodedStrings[9]);
			}

			JPanel progPanel = new JPanel();

			progPanel.setLayout(new MigLayout(EMPTY, decodedStrings[20], decodedStrings[10]));

			progressBar.setString(Messages.get(decodedStrings[13]));
			progressBar.setVisible(false);
			progressBar.setValue(0);
			progPanel.add(progressBar, decodedStrings[5]);

			contentPanel.add(progPanel, decodedStrings[25]);
		}

		{
			JPanel buttonPane = new JPanel();
			FlowLayout fl_buttonPane = (FlowLayout) buttonPane.getLayout();
			fl_buttonPane.setVgap(0);
			fl_buttonPane.setHgap(0);
			contentPanel.add(buttonPane, decodedStrings[35]);
			{
				JPanel innerButtonPane = new JPanel();
				buttonPane.add(innerButtonPane);
				{
					buttonGroup.add(recordButton);
					recordButton.setBounds(new Rectangle(2, 2, 2, 2));
					innerButtonPane.add(recordButton);
					{
						recordButton.setPreferredSize(new Dimension(64, 64));
						recordButton.setToolTipText(Messages.get(decodedStrings[52]));
						recordButton.setIcon(IconLoader.load(decodedStrings[14], decodedStrings[41], 64));
						recordButton.setSelectedIcon(
								IconLoader.load(decodedStrings[4], decodedStrings[1], 64));
						recordButton.addActionListener(l -> startRecording());
					}
				}
				{
					buttonGroup.add(pauseButton);
					pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
					innerButtonPane.add(pauseButton);
					{
						pauseButton.setPreferredSize(new Dimension(64, 64));
						pauseButton.setToolTipText(Messages.get(decodedStrings[49]));
						pauseButton.setIcon(IconLoader.load(decodedStrings[4], decodedStrings[16], 64));
						pauseButton.setSelectedIcon(
								IconLoader.load(decodedStrings[4], decodedStrings[18], 64));
						pauseButton.addActionListener(l -> pauseRecording());
					}
				}
				{
					buttonGroup.add(finishButton);
					finishButton.setBounds(new Rectangle(2, 2, 2, 2));
					innerButtonPane.add(finishButton);
					{
						finishButton.setPreferredSize(new Dimension(64, 64));
						finishButton.setToolTipText(Messages.get(decodedStrings[6]));
						finishButton.setIcon(IconLoader.load(decodedStrings[4], decodedStrings[7], 64));
						finishButton.setPressedIcon(
								IconLoader.load(decodedStrings[4], decodedStrings[51], 64));
						finishButton.addActionListener(l -> finishRecording());
					}
				}
			}
		}
		{
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, decodedStrings[3]);
			buttonPane.setLayout(new MigLayout(EMPTY, decodedStrings[36], decodedStrings[46]));
			{
				JButton closeButton = new JButton(Messages.get(decodedStrings[44]));
				closeButton.setActionCommand(decodedStrings[47]);
				closeButton.addActionListener(l -> cancelRecording());
				buttonPane.add(closeButton, decodedStrings[50]);
			}
		}
		addWindowListener(this.createCloseListener());
		this.setState(null);
		setVisible(true);
	}

	private WindowAdapter createCloseListener() {
		return new MainWindowCloseListener(this);
	}

	private void selectProfile(ComponentHost selectedProfile) {
		if (session != null && !session.getContext().equals(selectedProfile)) {
			session.setContext(selectedProfile);
		}
	}

	private void setState(RecordState state) {
		if (state != null) {
			this.state = state;
		}
		pauseButton.setVisible(false);
		switch (this.state) {
		case REINITIALIZING:
			progressBar.setValue(0);
			progressBar.setVisible(false);
			recordButton.setEnabled(false);
			pauseButton.setEnabled(false);
			finishButton.setEnabled(false);
			recordButton.setSelected(false);
			pauseButton.setSelected(false);
			finishButton.setSelected(false);
			this.setState(RecordState.READY);
			break;
		case READY:
			profileCombo.setEnabled(true);
			outputChooser.setEnabled(true);
			recordButton.setEnabled(true);
			pauseButton.setEnabled(false);
			finishButton.setEnabled(false);
			recordButton.setSelected(false);
			pauseButton.setSelected(false);
			finishButton.setSelected(false);
			break;
		case PAUSED:
			recordButton.setEnabled(true);
			pauseButton.setEnabled(false);
			finishButton.setEnabled(true);
			recordButton.setSelected(false);
			pauseButton.setSelected(true);
			finishButton.setSelected(false);
			break;
		case RECORDING:
			recordButton.setEnabled(true);
			recordButton.setDisabledIcon(recordButton.getSelectedIcon());
			pauseButton.setEnabled(true);
			finishButton.setEnabled(true);
			recordButton.setSelected(true);
			pauseButton.setSelected(false);
			finishButton.setSelected(false);
			outputChooser.setEnabled(false);
			progressBar.setVisible(true);
			progressBar.setStringPainted(true);
			break;
		case FINALIZING:
			progressBar.setVisible(true);
			progressBar.setStringPainted(true);
			setControlsEnabled(false);
			recordButton.setDisabledIcon(recordButton.getIcon());
			recordButton.setSelected(false);
			pauseButton.setSelected(false);
			finishButton.setSelected(false);
			break;
		default:
			Log.logger.error(decodedStrings[24]);
		}
		this.revalidate();
		this.repaint();
	}

	private void startRecording() {
		if (prepareOutputFile()) {
			this.setState(RecordState.RECORDING);
		} else {
			buttonGroup.clearSelection();
		}
	}

	private boolean prepareOutputFile() {
		Path outputPath = outputChooser.getPath();
		String currentProfileName = profileCombo.getSelectedItem().toString();
		if (outputPath.toFile().isDirectory()) {
			File autogenFile;
			// ensure that autogenerated filename doesn't exist yet
			int i = 0;
			String n = "";
			do {
				autogenFile = new File(outputPath.toString() + "" + currentProfileName
						+ decodedStrings[53] + n + "" + decodedStrings[34].toLowerCase());
				i++;
				n = "" + i;
			} while (autogenFile.exists());
			outputPath = Paths.get(autogenFile.toString());
			try {
				Files.createDirectories(outputPath.getParent());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} else {
			// if file exists, add a number to the end of the file's name to make it unique
			if (outputPath.toFile().exists()) {
				File autogenFile;
				int i = 0;
				String n = "";
				do {
					autogenFile = new File(FilenameUtils.getFullPath(outputPath.toString()) + "" + FilenameUtils
							.getBaseName(outputPath.toString()) + n + decodedStrings[11]);
					i++;
					n = "" + i;
				} while (autogenFile.exists());
				outputPath = Paths.get(autogenFile.toString());
			} else if (!expectedExtension
					.equalsIgnoreCase(FilenameUtils.getExtension(outputPath.toString()))) {
				 if (!"".equals(FilenameUtils.getExtension(outputPath.toString()))) {
					 outputPath = Paths.get(FilenameUtils.getFullPath(outputPath.toString())
							+ FilenameUtils.getBaseName(outputPath.toString())
							+ outputExtension);
				 } else {
					 JOptionPane.showMessageDialog(this,
							 Messages.get(decodedStrings[17]),
							 Messages.get(decodedStrings[27]),
							 JOptionPane.ERROR_MESSAGE);
					 return false;
				 }
			}
		}
		ProgressListener progressListener = (p, s) -> {
			if (p != null) {
				progressBar.setIndeterminate(false);
				progressBar.setValue((int) (p * 100));
			} else {
				progressBar.setIndeterminate(true);
			}
			if (s != null) progressBar.setString(s);
		};

		if (session == null) {
			session = new ScreenRecorder(profilesByName.get(currentProfileName), progressListener);
			return session.startRecording(outputPath);
		}
		return false;
	}

	private void finishRecording() {
		buttonGroup.clearSelection();
		if (finalizeSession()) {
			this.setState(RecordState.FINALIZING);
			this.setState(RecordState.REINITIALIZING);
		}
	}

	private boolean finalizeSession() {
		if (session.stopRecording()) {
			FileMover.move(session.getOutputFile().toPath(), true, EMPTY, this);
			session = null;
			return true;
		}
		return false;
	}

	private void pauseRecording() {
		this.setState(RecordState.PAUSED);
		canPause();
	}

	private boolean canPause() {
		return false;
	}

	private void cancelRecording() {
		reset();
		setVisible(false);
	}

	final void reset() {
		if (session != null) {
			session.stopRecording();
		}
		session = null;
		state = RecordState.READY;
	}

	private void setControlsEnabled(boolean b) {
		Enumeration<AbstractButton> buttons = buttonGroup.getElements();
		while (buttons.hasMoreElements()) {
			buttons.nextElement().setEnabled(b);
		}
		profileCombo.setEnabled(b);
	}
}
