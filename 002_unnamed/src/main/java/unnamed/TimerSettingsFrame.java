package unnamed;

import annotations.NonNull;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class TimerSettingsFrame extends JFrame {

	private static final String[] strings;
	static {
		String[] decoded = new String[50];
		int count = 0;

		String source = "";
		int sourceLength = source.length();
		char chunkLength = '\t';
		int pos = -1;
		int key = 12;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] cArr = source.substring(pos, pos + chunkLength).toCharArray();

			// decrypt, always touching at least the first character
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 49;
					break;
				case 2:
					mask = 65;
					break;
				case 3:
					mask = 52;
					break;
				case 4:
					mask = 38;
					break;
				case 5:
					mask = 91;
					break;
				default:
					mask = 104;
					break;
				}
				cArr[j] = (char) (cArr[j] ^ (key ^ mask));
				j++;
			} while (j < cArr.length);

			decoded[count++] = new String(cArr).intern();
			if ((pos += chunkLength) < sourceLength) {
				chunkLength = source.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			source = "";
			sourceLength = "".length();
			chunkLength = '\u0006';
			pos = -1;
			key = 59;
			secondPart = true;
		}
		strings = decoded;
	}

	final Timeline controller;
	private final Map<String, String> labelTexts;
	private final Map<String, String> iconNames;

	private final JPanel contentPanel = new JPanel();
	private final JPanel toolBarPanel = new JPanel();
	JButton pauseButton = null;
	JButton resumeButton = null;
	private JButton stopButton = null;
	JButton nextButton = null;
	JButton repeatButton = null;
	private JButton shuffleButton = null;

	final String titleText = strings[35];
	final String suffixText = strings[22];
	private JLabel statusLabel;
	private SliderSpinnerPanel unitSelector;
	private SliderSpinnerPanel valueSpinner;

	public static void main(final String[] args) {
		EventQueue.invokeLater(new TimerSettingsLauncher());
	}

	/**
	 * Create the frame.
	 */
	public TimerSettingsFrame(final @NonNull Timeline controller, String title, Map<String, String> labelTexts,
			Map<String, String> iconNames) {
		this.controller = controller;
		this.labelTexts = labelTexts;
		this.iconNames = iconNames;

		setAlwaysOnTop(true);
		setTitle(title);

		setupWindowListener();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[39], strings[9]));
		{
			JPanel buttonPanel = new JPanel();
			contentPanel.add(buttonPanel, strings[7]);
			buttonPanel.setLayout(new MigLayout("", strings[42], strings[10]));
			{
				JToolBar toolBar = createToolBar();
				toolBarPanel.add(toolBar);
			}
			{
				contentPanel.add(toolBarPanel, strings[13]);
			}
			{
				Currency[] values = Currency.values();
				String[] strings = new String[values.length];
				for (int i = 0; i < values.length; i++) {
					strings[i] = values[i].name();
				}
				valueSpinner = new SliderSpinnerPanel(TimerSettingsFrame.strings[14], 1, 60, 1);
				valueSpinner.addActionListener(e -> {
					int rateMillis = valueSpinner.getValue();
					controller.setRate(rateMillis);
					double displayValue = unitSelector.getValue() == 0 ? rateMillis / 1000. : rateMillis;
					String unitText = getUnitLabel();
					String statusText = TimerSettingsFrame.strings[40] + displayValue + " " + unitText + TimerSettingsFrame.strings[18];
					statusLabel.setText(statusText);
				});
				contentPanel.add(valueSpinner, TimerSettingsFrame.strings[1]);
			}
			{
				unitSelector = new SliderSpinnerPanel(TimerSettingsFrame.strings[45], strings, Currency.SECONDS.ordinal());
				this.controller.setTimeUnit(Currency.SECONDS);
				unitSelector.addActionListener(e -> {
					int unitValue = unitSelector.getValue();
                    Currency unit = Currency.values()[unitValue];
					valueSpinner.setSliderValue(1);
					if (unit == Currency.MILLISECONDS)
						valueSpinner.setMaximum(1000);
					if (unit == Currency.SECONDS || unit == Currency.MINUTES)
						valueSpinner.setMaximum(60);
					if (unit == Currency.HOURS)
						valueSpinner.setMaximum(24);
					if (unit == Currency.DAY)
						valueSpinner.setMaximum(31);
					controller.setTimeUnit(unit);
					double displayValue = unitSelector.getValue() == 0 ? valueSpinner.getValue() / 1000. : valueSpinner.getValue();
					String unitText = getUnitLabel();
					String statusText = TimerSettingsFrame.strings[40] + displayValue + " " + unitText + TimerSettingsFrame.strings[25];
					statusLabel.setText(statusText);
				});
				contentPanel.add(unitSelector, TimerSettingsFrame.strings[33]);
			}
			{
				String text = TimerSettingsFrame.strings[36];
				statusLabel = new JLabel(text);
				contentPanel.add(statusLabel, TimerSettingsFrame.strings[37]);
			}
		}
		JPanel buttonFrame = new JPanel();
		buttonFrame.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonFrame, TimerSettingsFrame.strings[8]);
		JButton btnOK = new JButton(TimerSettingsFrame.strings[41]);
		btnOK.setActionCommand(TimerSettingsFrame.strings[16]);
		btnOK.addActionListener(e -> setVisible(false));
		buttonFrame.add(btnOK);
		getRootPane().setDefaultButton(btnOK);

		JButton cancelButton = new JButton(TimerSettingsFrame.strings[31]);
		cancelButton.setActionCommand(TimerSettingsFrame.strings[48]);
		cancelButton.addActionListener(e -> setVisible(false));
		buttonFrame.add(cancelButton);
	}

	protected void setupWindowListener() {
		WindowListener windowListener = new WindowCloseHandler(this);
		addWindowListener(windowListener);
	}

	private JToolBar createToolBar() {
		JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
		toolBar.setFloatable(false);
		ActionListener action = null;
		int dims = 32;
		String displayText = labelTexts.get(strings[27]);
		String iconText = iconNames.get(strings[34]);
		String shortcutChar = null;
		Messages info = new Messages(strings[43]);
		pauseButton = ButtonFactory.createButton(action, displayText, displayText, displayText, displayText, iconText, shortcutChar,
				new PauseAction(this, ""), info, dims);
		pauseButton.setSelected(false);
		toolBar.add(pauseButton);

		displayText = labelTexts.get(strings[2]);
		iconText = iconNames.get(strings[21]);
		shortcutChar = null;
		info = new Messages(strings[23]);
		resumeButton = ButtonFactory.createButton(action, displayText, displayText, displayText, displayText, iconText, shortcutChar,
				new ResumeAction(this, ""), info, dims);
		resumeButton.setSelected(false);
		toolBar.add(resumeButton);

		displayText = labelTexts.get(strings[32]);
		iconText = iconNames.get(strings[0]);
		shortcutChar = null;
		info = new Messages(strings[5]);
		stopButton = ButtonFactory.createButton(action, displayText, displayText, displayText, displayText, iconText, shortcutChar, new StopAction(
				this, ""), info, dims);
		stopButton.setSelected(false);
		toolBar.add(stopButton);

		displayText = labelTexts.get(strings[19]);
		iconText = iconNames.get(strings[47]);
		shortcutChar = null;
		info = new Messages(strings[12]);
		nextButton = ButtonFactory.createButton(action, displayText, displayText, displayText, displayText, iconText, shortcutChar, new SkipAction(
				this, ""), info, dims);
		nextButton.setSelected(false);
		toolBar.add(nextButton);

		displayText = labelTexts.get(strings[26]);
		iconText = iconNames.get(strings[20]);
		shortcutChar = null;
		info = new Messages(strings[24]);
		repeatButton = ButtonFactory.createButton(action, displayText, displayText, displayText, displayText, iconText, shortcutChar,
				new RepeatAction(this, ""), info, dims);
		repeatButton.setSelected(true);
		toolBar.add(repeatButton);

		displayText = labelTexts.get(strings[38]);
		iconText = iconNames.get(strings[30]);
		shortcutChar = null;
		info = new Messages(strings[28]);
		shuffleButton = ButtonFactory.createButton(action, displayText, displayText, displayText, displayText, iconText, shortcutChar, new ShuffleAction(
				this, ""), info, dims);
		shuffleButton.setSelected(false);
		toolBar.add(shuffleButton);

		return toolBar;
	}

	public String getUnitLabel() {
		String text = "";
		if (unitSelector.getValue() == 0) {
			text = valueSpinner.getValue() == 1 ? strings[29] : strings[46];
		}
		if (unitSelector.getValue() == 1) {
			text = valueSpinner.getValue() == 1 ? strings[49] : strings[3];
		}
		if (unitSelector.getValue() == 2) {
			text = valueSpinner.getValue() == 1 ? strings[6] : strings[17];
		}
		if (unitSelector.getValue() == 3) {
			text = valueSpinner.getValue() == 1 ? strings[11] : strings[44];
		}
		if (unitSelector.getValue() == 4) {
			text = valueSpinner.getValue() == 1 ? strings[4] : strings[15];
		}
		return text;
	}
}
