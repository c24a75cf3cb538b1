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

import geom.DataBundle;
import net.miginfocom.swing.MigLayout;

public class HistoryPanel extends ScheduleFrame
{
	public HistoryPanel(final String title, final MainWindow4 controller, final Item5 item)
	{
		super(title, controller, item);

		detailsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings7[11], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		dateSection.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings7[8], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		refresh();
	}

	@Override
	protected Object[] getColumnNames() { return new Object[] {strings7[6], strings7[13], strings7[2], strings7[4], strings7[24], strings7[17]}; }

	@Override
	protected void buildDatePanel()
	{
		final DataBundle bundle = schedule.getOffset();
		final AtomicInteger rowCursor = new AtomicInteger(5);
		final DateRangeDialog dateRangeSpinner = MoneyFormat.addMeasureRow(dateSection, strings7[19], strings7[3], bundle, rowCursor);
		dateRangeSpinner.reset();
		dateRangeSpinner.setCompact(true);
		dateRangeSpinner.setAutoCommit(true);

		final JPanel datePanel = new JPanel();
		datePanel.setLayout(new MigLayout("", strings7[25], strings7[22]));

		final JLabel lblFrom = new JLabel(strings7[5]);
		dateSection.add(lblFrom, strings7[7]+rowCursor+strings7[16]);
		lblFrom.setToolTipText(buildMessage());

		selectedCheck = new JCheckBox(strings7[15], true);
		dateSection.add(selectedCheck, strings7[21]+rowCursor+strings7[26]);
		selectedCheck.addActionListener(new PanelToggleListener(this, datePanel, rowCursor));

		final JButton buttonFrom = new JButton(strings7[18]);
		buttonFrom.addActionListener(event -> startPicker.setVisible(true));
		datePanel.add(buttonFrom, strings7[0]);

		final JButton buttonTo = new JButton(strings7[20]);
		buttonTo.addActionListener(event -> endPicker.setVisible(true));
		datePanel.add(buttonTo, strings7[23]);

		final JButton applyButton = new JButton(strings7[9]);
		applyButton.addActionListener(event -> {
			final String label = dateRangeSpinner.label.getText();
			final boolean selected = selectedCheck.isSelected();
			final Date startDate = startPicker.getDate();
			final Date endDate = endPicker.getDate();
			final DataBundle cfg = (DataBundle) dateRangeSpinner.transform;

			final HistoryItem entry = new HistoryItem(""+(schedule.getItems().size()+1), label, cfg, schedule.getNow().getTimeInMillis(), selected, startDate.getTime(), endDate.getTime());
			schedule.getItems().add(entry);

			tableModel.addRow(new Object[] {entry.getId(), entry.getTitle(), entry.getBundle().toString(), FormUtil.formatDuration(entry.getTimestamp()), DateTimeUtils.formatWithPattern(new Date(entry.getStartMillis()), strings7[10]), DateTimeUtils.formatWithPattern(new Date(entry.getEndMillis()), strings7[10])});
		});

		rowCursor.set(rowCursor.get()+2);
		dateSection.add(applyButton, strings7[14]+rowCursor+strings7[12]+rowCursor+strings7[26]);
	}

	@Override
	protected void loadRows()
	{
		if(schedule.getItems().size() > 0)
			for(final Object element : schedule.getItems())
			{
				final HistoryItem item = (HistoryItem)element;
				tableModel.addRow(new Object[] { item.getId(), item.getTitle(), item.getBundle().toString(), FormUtil.formatDuration(item.getTimestamp()), DateTimeUtils.formatWithPattern(new Date(item.getStartMillis()), strings7[1]), DateTimeUtils.formatWithPattern(new Date(item.getEndMillis()), strings7[10])});
			}
	}


	private static final String[] strings7;

	// Decodes the string table: two encoded blobs, each made of length-prefixed chunks
	static {
		final String[] decoded = new String[27];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\u0014';
		int position = -1;
		int key = 14;
		boolean secondBlob = false;

		while(true) {
			position++;
			final char[] chars = blob.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch(index % 7) {
					case 0:
						mask = 38;
						break;
					case 1:
						mask = 109;
						break;
					case 2:
						mask = 107;
						break;
					case 3:
						mask = 82;
						break;
					case 4:
						mask = 95;
						break;
					case 5:
						mask = 65;
						break;
					default:
						mask = 55;
						break;
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);

			decoded[count++] = new String(chars).intern();
			if((position += chunkLength) < blobLength) {
				chunkLength = blob.charAt(position);
				continue;
			}
			if(secondBlob)
				break;

			blob = "";
			blobLength = "".length();
			chunkLength = '\u0006';
			position = -1;
			key = 92;
			secondBlob = true;
		}
		strings7 = decoded;
	}
}
