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
    public static final int DATE_ONLY = 0;
    public static final int TIME_ONLY = 1;
    public static final int DATE_AND_TIME = 2;
    private boolean confirmed;
    private Calendar calendar;
    private JSpinner hourSpinner;
    private JSpinner minuteSpinner;
    private JSpinner secondSpinner;
    private static final String[] strings;

    static {
        // Decodes the dialog's string table.
        String[] decoded = new String[23];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000e';
        int position = -1;
        decode:
        while (true) {
            int key = 49;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int index = 0;
                boolean checkEnd = length > 1;
                while (true) {
                    if (checkEnd) {
                        if (length <= index) {
                            String value = new String(chars).intern();
                            switch (pass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    break decode;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u000f';
                                    position = -1;
                                    break;
                            }
                            key = 126;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int target = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 105;
                                break;
                            case 1:
                                mask = 31;
                                break;
                            case 2:
                                mask = 13;
                                break;
                            case 3:
                                mask = 121;
                                break;
                            case 4:
                                mask = 72;
                                break;
                            case 5:
                                mask = 8;
                                break;
                            default:
                                mask = 114;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        target = key;
                    }
                }
            }
        }
        strings = decoded;
    }

    public DateTimeDialog(int kind) {
        this(kind, new Date());
    }

    public DateTimeDialog(int kind, boolean visible) {
        this(kind, new Date(), visible);
    }

    public DateTimeDialog(int kind, Date date) {
        this(kind, date, true);
    }

    public DateTimeDialog(int kind, Date date, boolean visible) {
        int[] keyBits = ScheduleFrame.getKeyBits();
        this.confirmed = false;
        titleSelection:
        {
            if (kind == 0) {
                this.setTitle(strings[20]);
                if (keyBits == null) {
                    break titleSelection;
                }
            }
            if (kind == 1) {
                this.setTitle(strings[10]);
                if (keyBits != null) {
                    this.setTitle(strings[14]);
                }
            } else {
                this.setTitle(strings[14]);
            }
        }
        this.setModal(true);
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new MigLayout("", strings[6], strings[7]));
        this.setContentPane(contentPane);
        JPanel panelPicker = new JPanel();
        contentPane.add(panelPicker, strings[9]);
        new JButton(strings[4]);
        panelPicker.setLayout(new MigLayout("", strings[17], strings[21]));
        panelPicker.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[18], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        this.calendar = Calendar.getInstance();
        this.calendar.setTime(date);
        JPanel datePickerPane = new JPanel();
        JXDatePicker datePicker = new JXDatePicker();
        datePicker.setDate(this.calendar.getTime());
        datePicker.setFormats(new DateFormat[]{new SimpleDateFormat(strings[15])});
        datePickerPane.add(datePicker);
        if (kind != 1) {
            panelPicker.add(datePickerPane, strings[0]);
        }
        JPanel timePanel = new JPanel();
        timePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        timePanel.add(new JLabel(strings[2]));
        HourModel hourModel = new HourModel(this, this.calendar.get(Calendar.HOUR_OF_DAY));
        this.hourSpinner = new JSpinner(hourModel);
        timePanel.add(this.hourSpinner);
        timePanel.add(new JLabel(strings[19]));
        WrappingSpinnerModel minuteModel = new WrappingSpinnerModel(this, this.calendar.get(Calendar.MINUTE));
        this.minuteSpinner = new JSpinner(minuteModel);
        timePanel.add(this.minuteSpinner);
        timePanel.add(new JLabel(strings[22]));
        SecondModel secondModel = new SecondModel(this, this.calendar.get(Calendar.SECOND));
        this.secondSpinner = new JSpinner(secondModel);
        timePanel.add(this.secondSpinner);
        if (kind != 0) {
            panelPicker.add(timePanel, strings[8]);
        }
        JPanel panelButtons = new JPanel();
        contentPane.add(panelButtons, strings[1]);
        JButton confirmButton = new JButton(strings[3]);
        confirmButton.addActionListener(e -> {
            this.confirmed = true;
            Calendar picked = Calendar.getInstance();
            picked.setTime(datePicker.getDate());
            this.calendar.set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH), ((Number)this.hourSpinner.getValue()).intValue(), ((Number)this.minuteSpinner.getValue()).intValue(), ((Number)this.secondSpinner.getValue()).intValue());
            this.dispose();
        });
        panelButtons.setLayout(new MigLayout("", strings[13], strings[16]));
        panelButtons.add(confirmButton, strings[12]);
        JButton cancelButton2 = new JButton(strings[5]);
        cancelButton2.addActionListener(e -> {
            this.confirmed = false;
            this.dispose();
        });
        panelButtons.add(cancelButton2, strings[11]);
        this.pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocation((screenSize.width - this.getWidth()) / 2, (screenSize.height - this.getHeight()) / 2);
        this.setAlwaysOnTop(true);
        this.setVisible(visible);
        if (!Checks.isEnabled()) return;
        ScheduleFrame.setKeyBits(new int[2]);
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public Date getDate() {
        return this.calendar.getTime();
    }
}
