package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

public class DateTimeDialog extends JDialog {

	public static final int MODE_START = 0;
	public static final int MODE_END = 1;
	public static final int MODE_BOTH = 2;

	private boolean confirmed;
	private Calendar calendar;

	private JSpinner hourSpinner, minuteSpinner, secondSpinner;

	public DateTimeDialog(int mode) {
		this(mode, new Date());
	}

	public DateTimeDialog(int mode, boolean visible) {
		this(mode, new Date(), visible);
	}

	public DateTimeDialog(int mode, Date date) {
		this(mode, date, true);
	}

	public DateTimeDialog(int mode, Date date, boolean visible) {
		Settings4[] keys = RecordEditorFrame.getKeys();
		boolean isOnNewEntry = keys != null;
		confirmed = false;
		titles:
		{
			if (mode == MODE_START) {
				setTitle(strings[20]);
				if (isOnNewEntry) {
					break titles;
				}
			}
			if (mode == MODE_END) {
				setTitle(strings[17]);
				if (!isOnNewEntry) {
					setTitle(strings[6]);
				}
			} else {
				setTitle(strings[6]);
			}
		}
		setModal(true);
		JPanel contentPane;
		contentPane = new JPanel();
		contentPane.setLayout(new MigLayout(
				/* Layout přímo */
				"",
				/* Columns */
				strings[13],
				/* Rows */
				strings[1]
		));
		setContentPane(contentPane);
		JXDatePicker datePicker;
		{
			// Date/Time Panel
			JPanel datetimePanel = new JPanel();
			contentPane.add(datetimePanel, strings[8]);
			new JButton(strings[21]);
			datetimePanel.setLayout(new MigLayout(
					/* Layout */
					"",
					/* Columns */
					strings[10],
					/* Rows */
					strings[19]
			));
			datetimePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[5], TitledBorder.CENTER, TitledBorder.TOP, null, null)
			);
			calendar = Calendar.getInstance();
			calendar.setTime(date);
			{
				// Date Picker
				JPanel datePanel = new JPanel();
				datePicker = new JXDatePicker();
				datePicker.setDate(calendar.getTime());
				datePicker.setFormats(new DateFormat[] { new SimpleDateFormat(strings[14]) });
				datePanel.add(datePicker);
				if (mode != MODE_END) {
					datetimePanel.add(datePanel, strings[11]);
				}
			}
			{
				// Časový panel
				JPanel timePanel = new JPanel();
				timePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
				timePanel.add(new JLabel(strings[2]));
				hourSpinner = new JSpinner(new HourModel(this, calendar.get(Calendar.HOUR_OF_DAY)));
				timePanel.add(hourSpinner);
				timePanel.add(new JLabel(strings[18]));
				minuteSpinner = new JSpinner(new MinuteModel(this, calendar.get(Calendar.MINUTE)));
				timePanel.add(minuteSpinner);
				timePanel.add(new JLabel(strings[9]));
				secondSpinner = new JSpinner(new SecondModel(this, calendar.get(Calendar.SECOND)));
				timePanel.add(secondSpinner);
				if (mode != MODE_START) {
					datetimePanel.add(timePanel, strings[15]);
				}
			}
		}
		{
			// Tlačítka
			JPanel buttonPanel = new JPanel();
			contentPane.add(buttonPanel, strings[3]);
			{
				// Ok
				JButton okButton = new JButton(strings[4]);
				okButton.addActionListener(event -> {
							confirmed = true;
							Calendar cal2 = Calendar.getInstance();
							cal2.setTime(datePicker.getDate());
							calendar.set(
									cal2.get(Calendar.YEAR),
									cal2.get(Calendar.MONTH),
									cal2.get(Calendar.DAY_OF_MONTH),
									((Number) hourSpinner.getValue()).intValue(),
									((Number) minuteSpinner.getValue()).intValue(),
									((Number) secondSpinner.getValue()).intValue()
							);
							dispose();
						}
				);
				buttonPanel.setLayout(new MigLayout(
						/* Layout */
						"",
						/* Columns */
						strings[16],
						/* Rows */
						strings[0]
				));

				buttonPanel.add(okButton, strings[22]);
				{
					// Cancel
					JButton cancelButton = new JButton(strings[12]);
					cancelButton.addActionListener(event -> {
								confirmed = false;
								dispose();
							}
					);
					buttonPanel.add(cancelButton, strings[7]);
				}
			}
		}
		pack();
		{
			Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation((size.width - getWidth()) / 2, (size.height - getHeight()) / 2);
		}
		setAlwaysOnTop(true);
		setVisible(visible);
		if (Settings4.getCurrent() != null) {
			RecordEditorFrame.setKeys(new Settings4[2]);
		}
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public Date getDate() {
		return calendar.getTime();
	}

	private static final String[] strings;

	static {
		//CHECKSTYLE:OFF
		// the table is decoded in two passes, each with its own data and key
		String[] _tmpStrings = new String[23];
		int _tmpStringsInit = 0;
		String _tmpStringsCache = "";
		int _tmpStringsCacheLength = _tmpStringsCache.length();
		char _tmpStringsChunkLength = '\u0006';
		int _tmpStringsValue = -1;
		int _tmpStringsKey = 81;
		boolean initialized = false;
		while (true) {
			char[] _tmpStringsChars = _tmpStringsCache
					.substring(++_tmpStringsValue, _tmpStringsValue + _tmpStringsChunkLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0 -> mask = 95;
					case 1 -> mask = 86;
					case 2 -> mask = 112;
					case 3 -> mask = 101;
					case 4 -> mask = 107;
					case 5 -> mask = 27;
					default -> mask = 12;
				}
				_tmpStringsChars[index] = (char) (_tmpStringsChars[index] ^ (_tmpStringsKey ^ mask));
				index++;
			} while (index < _tmpStringsChars.length);
			_tmpStrings[_tmpStringsInit++] = new String(_tmpStringsChars).intern();
			if ((_tmpStringsValue += _tmpStringsChunkLength) < _tmpStringsCacheLength) {
				_tmpStringsChunkLength = _tmpStringsCache.charAt(_tmpStringsValue);
			} else if (initialized) {
				strings = _tmpStrings;
				break;
			} else {
				_tmpStringsCache = "";
				_tmpStringsCacheLength = _tmpStringsCache.length();
				_tmpStringsChunkLength = '\u0002';
				_tmpStringsValue = -1;
				_tmpStringsKey = 8;
				initialized = true;
			}
		}
		//CHECKSTYLE:ON
	}
}
