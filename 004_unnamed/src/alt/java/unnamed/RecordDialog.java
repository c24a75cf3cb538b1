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
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecordDialog extends JDialog {

	private final static String emptyString = "";

	protected final static String fallbackValue;

	/** Extension accepted as is for the output file. */
	protected final static String videoExtension;

	protected final static String outputExtension;

	private final JPanel contentPanel = new JPanel();

	private PathChooserPanel2 outputSelector;
	JComboBox<String> profileCombo;
	private ScreenRecorder recorder;

	private final ButtonGroup modeGroup = new ButtonGroup();
	private AbstractButton stopButton = new JButton();
	private AbstractButton pauseButton = new JToggleButton();
	private AbstractButton recordButton = new JToggleButton();
	private RecordState state = RecordState.READY;
	Map<String, RenderContext> profiles = new HashMap<>();
	private JProgressBar progressBar = new JProgressBar(0, 100);

	/**
	 * Create the dialog.
	 * 
	 * @param host the owner window
	 */
	public RecordDialog(Window host) {

		super(host, Messages.get(strings[38], new Object[0]));
		int l = getMode();

		// Window init
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(new Dimension(410, 450));
		if (host != null)
			setLocationRelativeTo(host);

		getContentPane().setLayout(new LayoutBuilder("", strings[19], strings[47]).build());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[9]);

		contentPanel.setLayout(new LayoutBuilder("", strings[49], strings[45]).build());

		addWindowFocusListener(new FocusHandler(this));
		addComponentListener(new ResizeHandler(this));

		JPanel profilePanel = new JPanel();
		profilePanel.setBorder(new TitledBorder(null, Messages.get(strings[14], new Object[0]), TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		contentPanel.add(profilePanel, strings[27]);
		profilePanel.setLayout(new MigLayout("", strings[44], strings[20]));

		JLabel lblActiveRecordingProfile = new JLabel(Messages.get(strings[41], new Object[0]));
		profilePanel.add(lblActiveRecordingProfile, strings[0]);

		RenderContext[] available = AppContext5.getInstance().getProfiles().toArray(new RenderContext[] {});
		if (l != 0) {
			Guard.check(new Guard[3]);
		}
		for (RenderContext rp : available) {
			profiles.put(rp.getName(), rp);
		}
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(profiles.keySet().toArray(new String[] {}));
		profileCombo = new JComboBox<>(model);

		profileCombo.addActionListener((pc) -> {
			selectProfile(profiles.get(profileCombo.getSelectedItem()));
		});
		profilePanel.add(profileCombo, strings[53]);

		ClashContext world = AppState.getInstance().getContext();
		String path = AppSettings.getInstance().getDirectory(world).resolve(strings[32]).toString();

		outputSelector = new PathChooserPanel2(this, null, null,
				Messages.get(strings[12], new Object[0]), path, strings[35], false, false, true);

		// set content
		outputSelector.setTitle(Messages.get(strings[10], new Object[0]));
		outputSelector.setPathText(path);

		contentPanel.add(outputSelector, strings[50]);

		// options
		JPanel optionPanel = new JPanel();
		optionPanel.setBorder(new TitledBorder(null, Messages.get(strings[11], new Object[0]), TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		contentPanel.add(optionPanel, strings[23]);
		optionPanel.setLayout(new MigLayout("", strings[16], strings[54]));

		JTextArea lblHint = new JTextArea(Messages.get(strings[24], new Object[0]));
		lblHint.setEditable(false);
		lblHint.setOpaque(false);
		lblHint.setBorder(null);
		optionPanel.add(lblHint, strings[36]);

		JPanel progressPanel = new JPanel();

		progressPanel.setLayout(new MigLayout("", strings[39], strings[43]));
		progressBar.setString(Messages.get(strings[2], new Object[0]));
		progressBar.setVisible(false);
		progressBar.setValue(0);
		progressPanel.add(progressBar, strings[27]);

		contentPanel.add(progressPanel, strings[17]);

		JPanel buttonRegion = new JPanel();
		FlowLayout fl_buttonRegion = (FlowLayout) buttonRegion.getLayout();
		fl_buttonRegion.setVgap(0);
		fl_buttonRegion.setHgap(0);
		contentPanel.add(buttonRegion, strings[33]);

		JPanel panel = new JPanel();
		buttonRegion.add(panel);

		modeGroup.add(recordButton);
		recordButton.setBounds(new Rectangle(2, 2, 2, 2));
		panel.add(recordButton);
		recordButton.setPreferredSize(new Dimension(64, 64));
		recordButton.setToolTipText(Messages.get(strings[22], new Object[0]));
		recordButton.setIcon(IconLoader.getIcon(strings[5], strings[13], 64));
		recordButton.setSelectedIcon(IconLoader.getIcon(strings[52], strings[18], 64));
		recordButton.addActionListener((pc) -> startRecording());

		modeGroup.add(pauseButton);
		pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
		panel.add(pauseButton);
		pauseButton.setPreferredSize(new Dimension(64, 64));
		pauseButton.setToolTipText(Messages.get(strings[7], new Object[0]));
		pauseButton.setIcon(IconLoader.getIcon(strings[52], strings[1], 64));
		pauseButton.setSelectedIcon(IconLoader.getIcon(strings[52], strings[21], 64));
		pauseButton.addActionListener((pc) -> pauseRecording());

		modeGroup.add(stopButton);
		stopButton.setBounds(new Rectangle(2, 2, 2, 2));
		panel.add(stopButton);
		stopButton.setPreferredSize(new Dimension(64, 64));
		stopButton.setToolTipText(Messages.get(strings[28], new Object[0]));
		stopButton.setIcon(IconLoader.getIcon(strings[52], strings[26], 64));
		stopButton.setPressedIcon(IconLoader.getIcon(strings[52], strings[8], 64));
		stopButton.addActionListener((pc) -> finishRecording());

		JPanel dialogButtonPane = new JPanel();

		getContentPane().add(dialogButtonPane, strings[29]);
		dialogButtonPane.setLayout(new MigLayout("", strings[48], strings[15]));

		JButton closeButton = new JButton(Messages.get(strings[6], new Object[0]));
		closeButton.setActionCommand(strings[30]);
		closeButton.addActionListener((pc) -> closeDialog());
		dialogButtonPane.add(closeButton, strings[40]);
		addWindowListener(createWindowListener());

		applyState(null);
		setVisible(true);

	}

	private WindowAdapter createWindowListener() {
		return new CloseHandler(this);
	}

	/**
	 * Select profile.
	 *
	 * @param renderProfile the render profile
	 */
	private void selectProfile(RenderContext renderProfile) {

		if (recorder != null && !recorder.getProfile().equals(renderProfile)) {

			recorder.setProfile(renderProfile);

		}
	}

	/**
	 * Apply state.
	 *
	 * @param recordState the state
	 */
	private void applyState(RecordState recordState) {
		int l = getMode();

		if (recordState != null) {
			this.state = recordState;
		}

		pauseButton.setVisible(false);
		switch (state) {
		case REINITIALIZING:
			progressBar.setValue(0);
			progressBar.setVisible(false);

			recordButton.setEnabled(false);
			pauseButton.setEnabled(false);
			stopButton.setEnabled(false);
			recordButton.setSelected(false);
			pauseButton.setSelected(false);
			stopButton.setSelected(false);

			applyState(RecordState.READY);
			if (l == 0)
				break;

		case READY:
			profileCombo.setEnabled(true);
			outputSelector.setEnabled(true);
			recordButton.setEnabled(true);
			pauseButton.setEnabled(false);
			stopButton.setEnabled(false);
			recordButton.setSelected(false);
			pauseButton.setSelected(false);
			stopButton.setSelected(false);
			if (l == 0)
				break;

		case PAUSED:
			recordButton.setEnabled(true);
			pauseButton.setEnabled(false);
			stopButton.setEnabled(true);
			recordButton.setSelected(false);
			pauseButton.setSelected(true);
			stopButton.setSelected(false);
			if (l == 0)
				break;

		case RECORDING:
			recordButton.setEnabled(true);
			recordButton.setDisabledIcon(recordButton.getSelectedIcon());
			pauseButton.setEnabled(true);
			stopButton.setEnabled(true);
			recordButton.setSelected(true);
			pauseButton.setSelected(false);
			stopButton.setSelected(false);
			outputSelector.setEnabled(false);
			progressBar.setVisible(true);
			progressBar.setStringPainted(true);
			if (l == 0)
				break;
		case FINALIZING:
			progressBar.setVisible(true);
			progressBar.setStringPainted(true);
			setControlsEnabled(false);
			recordButton.setDisabledIcon(recordButton.getIcon());
			recordButton.setSelected(false);
			pauseButton.setSelected(false);
			stopButton.setSelected(false);
			if (l == 0)
				break;
		default:
			// unknown state
			Log.logger.error(strings[42]);
		}

		revalidate();
		repaint();
	}

	/**
	 * Start recording.
	 */
	private void startRecording() {
		int l = getModeCode();

		if (prepareOutputFile()) {

			applyState(RecordState.RECORDING);
			if (l != 0)
				return;
		}
		modeGroup.clearSelection();

	}

	/**
	 * Prepare output file and start the recorder on it.
	 *
	 * @return true if the recorder was started
	 */
	private boolean prepareOutputFile() {
		int l = getMode();

		Path output = outputSelector.getSelectedPath();
		String profileName = profileCombo.getSelectedItem().toString();

		resolve: {
			if (output.toFile().isDirectory()) {
				int count = 0;
				String string = emptyString;
				File file;

				// pick a file name inside the directory that does not exist yet
				do {
					String string2 = output.toString();
					String string3 = strings[3];
					String string4 = string3.toLowerCase();
					file = new File(string2 + emptyString + profileName + strings[4] + string + emptyString + string4);
					count++;
					string = emptyString + count;
				} while (file.exists());
				output = Paths.get(file.toString());
				try {
					Files.createDirectories(output.getParent());
					break resolve;
				} catch (IOException e) {
					e.printStackTrace();
					if (l == 0)
						break resolve;
				}
			}

			if (output.toFile().exists()) {
				int count = 0;
				String string = emptyString;
				File file;

				// append a counter until the name is free
				do {
					file = new File(FilenameUtils.getFullPath(output.toString()) + emptyString
							+ FilenameUtils.getBaseName(output.toString()) + string + strings[46]);
					count++;
					string = emptyString + count;
				} while (file.exists());
				output = Paths.get(file.toString());
				if (l == 0)
					break resolve;
			}

			if (FilenameUtils.getExtension(output.toString()).equalsIgnoreCase(videoExtension)) {
				break resolve;
			} else if ("".equals(FilenameUtils.getExtension(output.toString()))) {
				JOptionPane.showMessageDialog(this,
						Messages.get(strings[25], new Object[0]),
						Messages.get(strings[34], new Object[0]),
						JOptionPane.ERROR_MESSAGE);
				return false;
			} else {
				output = Paths.get(FilenameUtils.getFullPath(output.toString())
						+ FilenameUtils.getBaseName(output.toString()) + outputExtension);
			}
		}
		{
			final ProgressListener2 pl = (Float progress, String text) -> {
				boolean isActive = (progress != null);
				progressBar.setIndeterminate(!isActive);

				if (isActive) {
					int curProgress = (int) (progress.floatValue() * 100.0F);
					progressBar.setValue(curProgress);
				}

				if (text != null)
					progressBar.setString(text);
			};
			if (recorder == null) {
				recorder = new ScreenRecorder(profiles.get(profileName), pl);

			} else {
				return false;
			}
			return recorder.start(output);
		}
	}

	/**
	 * Finish recording.
	 */
	private void finishRecording() {

		modeGroup.clearSelection();

		boolean res = saveRecording();
		if (res) {

			applyState(RecordState.FINALIZING);
			applyState(RecordState.REINITIALIZING);
		}
	}

	/**
	 * Save recording.
	 *
	 * @return true, if successful
	 */
	private boolean saveRecording() {
		if (recorder.stop()) {
			ListOwner.open(recorder.getOutputFile().toPath(), true, emptyString, this);
			recorder = null;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Pause recording.
	 */
	private void pauseRecording() {

		applyState(RecordState.PAUSED);

		canPause();
	}

	/**
	 * Can pause.
	 *
	 * @return true, if successful
	 */
	private boolean canPause() {
		return false;
	}

	/**
	 * Close dialog.
	 */
	private void closeDialog() {
		reset();

		setVisible(false);
	}

	/**
	 * Reset.
	 *
	 */
	final void reset() {

		if (recorder != null) {

			recorder.stop();
		}
		recorder = null;

		state = RecordState.READY;
	}

	/**
	 * Sets the controls state.
	 *
	 * @param value the new controls enabled
	 */
	private void setControlsEnabled(boolean value) {
		int l = getModeCode();

		Enumeration<AbstractButton> j = modeGroup.getElements();
		if (l == 0)
			j.nextElement().setEnabled(value);
		for (; j.hasMoreElements();) {
			j.nextElement().setEnabled(value);
		}
		profileCombo.setEnabled(value);

	}

	private static int mode;
	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[55];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int segmentLength = '\b';
		setMode(0);
		int key = 77;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 88;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 46;
					break;
				case 3:
					mask = 35;
					break;
				case 4:
					mask = 48;
					break;
				case 5:
					mask = 42;
					break;
				default:
					mask = 114;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			if ((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			data = "";
			dataLength = "".length();
			segmentLength = '\u000e';
			pos = -1;
			key = 121;
			lastBlock = true;
		}
		strings = decoded;

		videoExtension = strings[51];
		outputExtension = strings[31];
		fallbackValue = strings[37];

	}

	public static void setMode(int m) {
		mode = m;
	}

	public static int getMode() {
		return mode;
	}

	public static int getModeCode() {
		if (getMode() != 0)
			return 0;
		else
			return 46;
	}

}
