package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXFrame;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.action.AbstractActionExt;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.sort.RowFilters;
import org.jdesktop.swingx.table.ColumnFactory;

/** Builds and shows a frame with a configurable table */
public class TablePanel
{
	private JComponent buildContent()
	{
		JPanel panel = new JPanel(new BorderLayout());
		final JXTable table = createTable();
		configureTable(table);

		JScrollPane scrollPane = new JScrollPane(table);

		panel.add(scrollPane, LABELS[1]);
		panel.add(createToolbar(table), LABELS[22]);

		return panel;
	}

	private JXTable createTable()
	{
		JXTable localTable = new JXTable();

		localTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		final RecordTableModel dtm = new RecordTableModel(this);

		localTable.setModel(dtm);
		dtm.reload();

		return localTable;
	}

	private void configureTable(final JXTable table)
	{
		table.setVisibleRowCount(30);
		table.setVisibleColumnCount(8);
		table.setHorizontalScrollEnabled(true);
		table.setColumnControlVisible(true);

		table.getColumnExt(LABELS[19]).setVisible(false);
		table.getColumnExt(LABELS[11]).setVisible(false);
		table.getColumnExt(LABELS[7]).setVisible(false);
		table.getColumnExt(LABELS[23]).setVisible(false);
		table.getColumnExt(LABELS[15]).setVisible(false);
		table.getColumnExt(LABELS[21]).setVisible(false);
		table.getColumnExt(LABELS[0]).setVisible(false);
		table.getColumnExt(LABELS[10]).setVisible(false);
		table.getColumnExt(LABELS[2]).setVisible(false);
		table.getColumnExt(LABELS[24]).setVisible(false);
		table.getColumnExt(LABELS[5]).setVisible(true);

		NumericStringComparator comparator = new NumericStringComparator(this);

		table.getColumnExt(LABELS[13]).setComparator(comparator);
		table.getColumnExt(LABELS[3]).setComparator(comparator);

		// built-in table highlighter
		table.setHighlighters(HighlighterFactory.createSimpleStriping());

		ColorHighlighter ch = new ColorHighlighter(
			HighlightPredicate.ROLLOVER_ROW, Color.BLACK, Color.WHITE);

		table.addHighlighter(ch);

		int xx = table.getColumn(LABELS[9]).getModelIndex();

		table.setRowFilter(RowFilters.regexFilter(
			0, LABELS[17], new int[]{xx }));

		table.packTable(5);
		int row = table.convertColumnIndexToView(table.getColumnExt(
			LABELS[12]).getModelIndex());

		table.packColumn(row, 10, -1);
	}

	/** @return the toolbar */
	private JPanel createToolbar(JXTable table)
	{
		JPanel toolBar = new JPanel();
		FlowLayout flowLayout = (FlowLayout) toolBar.getLayout();

		flowLayout.setAlignment(FlowLayout.LEFT);
		flowLayout.setHgap(30);

		// Column control
		JCheckBox columnControl = new JCheckBox();

		columnControl.setSelected(table.isColumnControlVisible());
		columnControl.setAction(new ColumnControlAction(this, LABELS[6],
			table, columnControl));

		// Sortable action
		JCheckBox sortButton = new JCheckBox();

		sortButton.setSelected(table.isSortable());
		sortButton.setAction(new SortableAction(this, LABELS[18], table,
			sortButton));

		// Checkbox bound to an action of the table's action map
		final JCheckBox actionCheckBox = new JCheckBox();
		AbstractActionExt tableAction = (AbstractActionExt) table
			.getActionMap().get(LABELS[20]);

		tableAction
			.addPropertyChangeListener(
				event -> actionCheckBox.setSelected(tableAction.isSelected()));
		actionCheckBox.addItemListener(tableAction);
		actionCheckBox.setAction(tableAction);

		toolBar.add(columnControl);
		toolBar.add(sortButton);
		toolBar.add(actionCheckBox);

		return toolBar;
	}

	/** @return the search bar */
	private JPanel createSearchBar(JXTable table)
	{
		final JPanel panel = new JPanel();
		JButton filterButton;
		JButton plainButton;
		JTextField textField;

		filterButton = new JButton(LABELS[14]);
		plainButton = new JButton(LABELS[8]);
		textField = new JTextField("");
		textField.setColumns(30);

		filterButton.setAction(new RowFilterAction(this, LABELS[16], textField,
			table));

		panel.add(textField);
		panel.add(filterButton);
		panel.add(plainButton);

		return panel;
	}

	private static void installColumnFactory()
	{
		ColumnFactory.setInstance(createColumnFactory());
	}

	private static ColumnFactory createColumnFactory()
	{
		return new TitleCaseColumnFactory();
	}

	/** Show the main frame */
	static void show()
	{
		installColumnFactory();
		JFrame.setDefaultLookAndFeelDecorated(true);
		JXFrame frame = new JXFrame(LABELS[4], true);

		JComponent content = new TablePanel().buildContent();

		content.setOpaque(true);
		frame.setContentPane(content);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/** Initialize and show the main gui */
	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(new TableShowTask());
	}

	private static final String[] LABELS;
	// Unpacks two blocks of length-prefixed, XOR-encoded labels
	static
	{
		setHeaders(null);
		String[] decoded = new String[25];
		int count = 0;
		String[] packedBlocks = {"", "" };
		char[] firstLengths = {'\u000f', '\n' };
		int[] keys = {99, 18 };
		for (int block = 0; block < packedBlocks.length; block++)
		{
			String packed = packedBlocks[block];
			char segmentLength = firstLengths[block];
			int key = keys[block];
			int offset = -1;
			while (true)
			{
				offset++;
				char[] ca = packed.substring(offset, offset + segmentLength)
					.toCharArray();
				int i = 0;
				do
				{
					int mask;
					switch (i % 7)
					{
					case 0:
						mask = 90;
						break;
					case 1:
						mask = 46;
						break;
					case 2:
						mask = 25;
						break;
					case 3:
						mask = 111;
						break;
					case 4:
						mask = 118;
						break;
					case 5:
						mask = 8;
						break;
					default:
						mask = 98;
						break;
					}
					ca[i] ^= key ^ mask;
					i++;
				} while (i < ca.length);
				decoded[count++] = new String(ca).intern();
				offset += segmentLength;
				if (offset >= packed.length())
					break;
				segmentLength = packed.charAt(offset);
			}
		}
		LABELS = decoded;
	}

	/**
	 * @param headers
	 *            the headers to set
	 */
	public static void setHeaders(String[] headers)
	{
		TablePanel.headers = headers;
	}

	/**
	 * @return the headers
	 */
	public static String[] getHeaders()
	{
		return headers;
	}

	private static String[] headers;
}
