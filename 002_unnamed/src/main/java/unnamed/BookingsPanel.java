package unnamed;

import java.awt.Color;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Matrix4;
import net.miginfocom.swing.MigLayout;

public class BookingsPanel extends RecordEditorFrame {

	public BookingsPanel(String string, MainWindow2 window, ChildItem item) {
		super(string, window, item);
		detailsPanel.setBorder(
				new TitledBorder(
						new EtchedBorder(
							javax.swing.border.EtchedBorder.LOWERED, Color.DARK_GRAY, null),
						lookupStrings[18], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		optionsPanel.setBorder(
				new TitledBorder(
						new EtchedBorder(javax.swing.border.EtchedBorder.LOWERED,
							Color.DARK_GRAY, null),
						lookupStrings[25], TitledBorder.CENTER, TitledBorder.TOP,
						null, null));

		build();
	}

	@Override
	protected void buildOptionFields() {
		Matrix4 trans = parent.getFolder().getTransform();
		AtomicInteger cellRef = new AtomicInteger(5);

		OffsetPanel offsetBox = FormHelper.addMeasureRow(optionsPanel, lookupStrings[24], lookupStrings[0], trans, cellRef);
		offsetBox.bindListeners();
		offsetBox.setControlsVisible(true);
		offsetBox.setControlsEnabled(true);

		JPanel panel = new JPanel();
		panel.setLayout(
			new MigLayout("", lookupStrings[7], lookupStrings[19]));

		JLabel label = new JLabel(lookupStrings[5]);
		optionsPanel.add(label, lookupStrings[23] + cellRef + lookupStrings[9]);
		label.setToolTipText(buildDescription());

		flagBox = new JCheckBox(lookupStrings[3], true);
		optionsPanel.add(flagBox, lookupStrings[14] + cellRef + lookupStrings[12]);
		flagBox.addActionListener(new BookingToggleListener(this, panel, cellRef));

		JButton dateStartBtn = new JButton(lookupStrings[2]);
		dateStartBtn.addActionListener(e -> startPicker.setVisible(true));
		panel.add(dateStartBtn, lookupStrings[16]);
		JButton dateEndBtn = new JButton(lookupStrings[15]);
		dateEndBtn.addActionListener(e -> endPicker.setVisible(true));
		panel.add(dateEndBtn, lookupStrings[22]);

		JButton addBtn = new JButton(lookupStrings[13]);
		addBtn.addActionListener(e -> {
			String nick = offsetBox.label.getText();
			boolean availability = flagBox.isSelected();
			Date startDate = startPicker.getDate();
			Date endDate = endPicker.getDate();
			Matrix4 offset = offsetBox.offset;
			BookingEntry resv = new BookingEntry("" + (parent.getBookings().size() + 1),
					nick, offset, parent.getEntryCalendar().getTimeInMillis(),
					availability, startDate.getTime(), endDate.getTime());
			parent.getBookings().add(resv);

			tableModel.addRow(new Object[] { resv.getId(), resv.getTitle(), resv.getOffset().toString(),
				FormHelper.formatDuration(resv.getDuration()), TimeUtils.formatDateWith(new Date(resv.getStart()), lookupStrings[4]),
				TimeUtils.formatDateWith(new Date(resv.getEnd()), lookupStrings[4]) });
		});
		cellRef.set(cellRef.get() + 2);
		optionsPanel.add(addBtn, lookupStrings[6] + cellRef + lookupStrings[11] + cellRef + lookupStrings[12]);
	}

	@Override
	protected Object[] createColumnNames() {
		return new Object[] { lookupStrings[10], lookupStrings[26], lookupStrings[8], lookupStrings[20],
				lookupStrings[17], lookupStrings[21] };
	}

	@Override
	protected void loadRows() {
		getKeys();
		if (parent.getBookings().size() > 0) {
			for (BookingEntry resv : parent.getBookings()) {
				tableModel.addRow(new Object[] { resv.getId(),
					resv.getTitle(), resv.getOffset().toString(),
					FormHelper.formatDuration(resv.getDuration()), TimeUtils.formatDateWith(new Date(resv.getStart()),
					lookupStrings[1]), TimeUtils.formatDateWith(new Date(resv.getEnd()), lookupStrings[4]) });
			}
		}
	}

	private static final String[] lookupStrings;

	// Decodes the string table: two packed strings, each a run of
	// length-prefixed chunks XOR-masked with a per-part key.
	static {
		String[] decoded = new String[27];
		int count = 0;
		String packed = "";
		char chunkLength = '\u0006';
		int key = 96;
		int pos = -1;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 98;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 93;
					break;
				case 4:
					mask = 4;
					break;
				case 5:
					mask = 40;
					break;
				default:
					mask = 28;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packed.length()) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			chunkLength = ')';
			key = 95;
			pos = -1;
		}
		lookupStrings = decoded;
	}
}
