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
	private boolean savedConf;
	private Calendar cal;
	private JSpinner hourSpinner;
	private JSpinner minuteSpinner;
	private JSpinner secondSpinner;
	private static final String[] STRINGS;
	
	public static final int MODE_DATE = 0;
	public static final int MODE_TIME = 1;
	public static final int MODE_DATE_TIME = 2;

	static {
		// decode the packed string table
		String[] decoded = new String[23];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0019';
		int pos = -1;
		int key = 94;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0: mask = 31; break;
				case 1: mask = 1; break;
				case 2: mask = 90; break;
				case 3: mask = 49; break;
				case 4: mask = 9; break;
				case 5: mask = 104; break;
				default: mask = 67; break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
			} else if (!secondPart) {
				data = "";
				dataLength = data.length();
				chunkLength = '\u000e';
				pos = -1;
				key = 16;
				secondPart = true;
			} else {
				break;
			}
		}
		STRINGS = decoded;
	}


	public DateTimePickerDialog(int mode) {
		this(mode, new Date());
	}

	public DateTimePickerDialog(int mode, boolean visible) {
		this(mode, new Date(), visible);
	}

	public DateTimePickerDialog(int mode, Date date) {
		this(mode, date, true);
	}

	public DateTimePickerDialog(int mode, Date date, boolean visible) {
		super();
		Log2[] loop = LedgerFrame.getForgotLoop();

		savedConf = false;

		titles: {
			if(mode == MODE_DATE) {
				this.setTitle(STRINGS[19]);
				if(loop != null) break titles;
			}
			if(mode == MODE_TIME) {
				this.setTitle(STRINGS[11]);
				if(loop == null) this.setTitle(STRINGS[13]);
			} else {
				this.setTitle(STRINGS[13]);
			}
		}
		this.setModal(true);
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", STRINGS[7], STRINGS[20]));

		setContentPane(panel);

		JPanel calendarPane = new JPanel();
		panel.add(calendarPane, STRINGS[16]);
		
		JButton spareButton = new JButton(STRINGS[14]);
		calendarPane.setLayout(new MigLayout("", STRINGS[18], STRINGS[17]));
		calendarPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[22], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		cal = Calendar.getInstance();
		cal.setTime(date);

		JPanel dateSelectorPanel = new JPanel();
		JXDatePicker datePicker = new JXDatePicker();
		datePicker.setDate(cal.getTime());
		datePicker.setFormats(new DateFormat[]{new SimpleDateFormat(STRINGS[12])});
		dateSelectorPanel.add(datePicker);

		if(mode != MODE_TIME) {
			calendarPane.add(dateSelectorPanel, STRINGS[21]);
		}

		JPanel hourPanel = new JPanel();
		hourPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		hourPanel.add(new JLabel(STRINGS[5]));
		hourSpinner = new JSpinner(new HourSpinnerModel(this, cal.get(Calendar.HOUR_OF_DAY)));
		hourPanel.add(hourSpinner);
		hourPanel.add(new JLabel(STRINGS[8]));
		minuteSpinner = new JSpinner(new MinuteSpinnerModel(this, cal.get(Calendar.MINUTE)));
		hourPanel.add(minuteSpinner);
		hourPanel.add(new JLabel(STRINGS[2]));
		secondSpinner = new JSpinner(new SecondSpinnerModel(this, cal.get(Calendar.SECOND)));
		hourPanel.add(secondSpinner);

		if(mode != MODE_DATE) {
			calendarPane.add(hourPanel, STRINGS[10]);
		}

		JPanel buttonPanel = new JPanel();
		panel.add(buttonPanel, STRINGS[4]);

		JButton checkBtn = new JButton(STRINGS[1]);
		checkBtn.addActionListener(e -> {
			savedConf = true;
			Calendar calendar2 = Calendar.getInstance();
			calendar2.setTime(datePicker.getDate());
			cal.set(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DATE), 
					((Number)hourSpinner.getValue()).intValue(), ((Number)minuteSpinner.getValue()).intValue(), 
					((Number)secondSpinner.getValue()).intValue());
			dispose();
		});

		buttonPanel.setLayout(new MigLayout("", STRINGS[9], STRINGS[6]));
		buttonPanel.add(checkBtn, STRINGS[3]);

		JButton cancelBtn = new JButton(STRINGS[15]);
		cancelBtn.addActionListener(e -> {
			savedConf = false;
			dispose();
		});

		buttonPanel.add(cancelBtn, STRINGS[0]);

		pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
		setAlwaysOnTop(true);
		setVisible(visible);
		if(Log2.current() != null) LedgerFrame.setForgotLoop(new Log2[5]);
	}



	public boolean isConfirmed() {
		return savedConf;
	}

	public Date getDate() {
		return cal.getTime();
	}
}
