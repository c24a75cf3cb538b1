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

public class DateTimePickerDialog extends JDialog {
	
	public static final int MODE_DATE_ONLY = 0, MODE_TIME_ONLY = 1, MODE_DATE_AND_TIME = 2;
	private boolean confirmed;
	private Calendar calendar;
	private JSpinner hourSpinner;
	private JSpinner minuteSpinner;
	private JSpinner secondSpinner;
	private static final String[] STRINGS;

	// Decodes the packed text table
	static {
		String[] decoded = new String[23];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000e';
		int position = -1;
		int key = 7;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 121; break;
					case 1: mask = 26; break;
					case 2: mask = 34; break;
					case 3: mask = 117; break;
					case 4: mask = 94; break;
					case 5: mask = 26; break;
					default: mask = 15; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
			} else if (!lastPart) {
				packed = "";
				packedLength = "".length();
				chunkLength = '\u0006';
				position = -1;
				key = 122;
				lastPart = true;
			} else {
				break;
			}
		}
		STRINGS = decoded;
	}

	public DateTimePickerDialog(int mode) {
		this(mode, new Date());
	}

	public DateTimePickerDialog(int mode, boolean confirm) {
		this(mode, new Date(), confirm);
	}
	
	public DateTimePickerDialog(int mode, Date date) {
		this(mode, date, true);
	}
	
	public DateTimePickerDialog(int mode, Date date, boolean confirm) {
		String[] strings = BookingFrame.getArguments();
		confirmed = false;
		if (mode == MODE_DATE_ONLY) {
			setTitle(STRINGS[18]);
			if (strings != null) setTitle(STRINGS[13]);
		} else if (mode == MODE_TIME_ONLY) {
			setTitle(STRINGS[2]);
			if (strings != null) setTitle(STRINGS[13]);
		} else {
			setTitle(STRINGS[13]);
		}
		setModal(true);
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new MigLayout("", STRINGS[1], STRINGS[0]));
		setContentPane(contentPanel);
		JPanel morePanel = new JPanel();
		contentPanel.add(morePanel, STRINGS[6]);
		new JButton(STRINGS[3]);
		morePanel.setLayout(new MigLayout("", STRINGS[8], STRINGS[19]));
		morePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[16], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		calendar = Calendar.getInstance();
		calendar.setTime(date);
		JPanel datePanel = new JPanel();
		JXDatePicker datePicker = new JXDatePicker();
		datePicker.setDate(calendar.getTime());
		datePicker.setFormats(new DateFormat[] { new SimpleDateFormat(STRINGS[7]) });
		datePanel.add(datePicker);
		if (mode != MODE_TIME_ONLY) morePanel.add(datePanel, STRINGS[22]);
		JPanel timePanel = new JPanel();
		timePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		timePanel.add(new JLabel(STRINGS[4]));
		HourSpinnerModel hourModel = new HourSpinnerModel(this, calendar.get(Calendar.HOUR_OF_DAY));
		hourSpinner = new JSpinner(hourModel);
		timePanel.add(hourSpinner);
		timePanel.add(new JLabel(STRINGS[9]));
		MinuteSpinnerModel minuteModel = new MinuteSpinnerModel(this, calendar.get(Calendar.MINUTE));
		minuteSpinner = new JSpinner(minuteModel);
		timePanel.add(minuteSpinner);
		timePanel.add(new JLabel(STRINGS[10]));
		SecondSpinnerModel secondModel = new SecondSpinnerModel(this, calendar.get(Calendar.SECOND));
		secondSpinner = new JSpinner(secondModel);
		timePanel.add(secondSpinner);			
		if (mode != MODE_DATE_ONLY) morePanel.add(timePanel, STRINGS[11]);
		JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, STRINGS[14]);
		JButton buttonConfirm = new JButton(STRINGS[20]);
		buttonConfirm.addActionListener(e -> {
			confirmed = true;
			Calendar pickedCalendar = Calendar.getInstance();
			pickedCalendar.setTime(datePicker.getDate());
		    calendar.set(pickedCalendar.get(Calendar.YEAR), pickedCalendar.get(Calendar.MONTH),
		    		pickedCalendar.get(Calendar.DAY_OF_MONTH),
		    		((Number)hourSpinner.getValue()).intValue(),
		    		((Number)minuteSpinner.getValue()).intValue(),
		    		((Number)secondSpinner.getValue()).intValue());
			dispose();
		});
		buttonPanel.setLayout(new MigLayout("", STRINGS[12], STRINGS[21]));
		buttonPanel.add(buttonConfirm, STRINGS[17]);
		JButton buttonCancel = new JButton(STRINGS[15]);
		buttonCancel.addActionListener(e -> {
			confirmed = false;
			dispose();
		});
		buttonPanel.add(buttonCancel, STRINGS[5]);
		pack();
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((dimension.width - getWidth()) / 2, (dimension.height - getHeight()) / 2);
		setAlwaysOnTop(true);
		setVisible(confirm);
		if (Registry2.getCurrent() != null) {
			BookingFrame.setArguments(new String[1]);
		}
	}
	
	public boolean isConfirmed() {
		return confirmed;
	}

	public Date getDateTime() {
		return calendar.getTime();
	}

	public Date getDate() {
		return getDateTime();
	}

	public Date selectedDate;
	public Date getSelectedDate() { return selectedDate; }
}
