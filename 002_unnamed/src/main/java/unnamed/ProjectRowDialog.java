package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

/**
 * Allows the editing of the rows of a model
 */
public class ProjectRowDialog extends JDialog implements DataChangeListener, KeyHandler {

	private static final long serialVersionUID = 2627537664082565699L;
	private final JPanel mainPanel = new JPanel();
	private JPanel tablePanel;
	private JLabel titleLabel;
	private JButton addButton;
	private JButton deleteButton;
	private JLabel rowCountLabel;
	private BaseSolid model;
	private RowTableModel2 tableModel;
	ActionListener cancelListener = e -> cancel();
	private JButton saveButton;
	private JButton cancelButton;
	private JPanel buttonBar;
	private boolean confirmed = false;

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Launch the application.
	 */
	public static void main(final String[] args) {
		EventQueue.invokeLater(new DialogLauncher());
	}

	/**
	 * Create the dialog.
	 */
	public ProjectRowDialog(@NonNull final BaseSolid solid, @Nullable final Window window) {
		super(window, Dialog.ModalityType.APPLICATION_MODAL);
		RuntimeChecks.isEnabled();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(Localizer.translate(ProjectRowDialog.labels[24]));

		try {
			model = solid;
			final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			rootPane.registerKeyboardAction(cancelListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

			setSize(666, 418);
			getContentPane().setLayout(new MigLayout(ProjectRowDialog.labels[15], ProjectRowDialog.labels[29], ProjectRowDialog.labels[21]));
			mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(mainPanel, ProjectRowDialog.labels[4]);
			mainPanel.setLayout(new MigLayout(ProjectRowDialog.labels[33], ProjectRowDialog.labels[13], ProjectRowDialog.labels[5]));

			titleLabel = new JLabel(Localizer.translate(ProjectRowDialog.labels[30]));
			titleLabel.setFont(new Font(ProjectRowDialog.labels[18], Font.BOLD, 12));
			mainPanel.add(titleLabel, ProjectRowDialog.labels[1]);

			deleteButton = new JButton(Localizer.translate(ProjectRowDialog.labels[19]));
			deleteButton.addActionListener(e -> {
				final int row = tableModel.getTable().getSelectedRow();
				if (model.getRowState(row) == EnableState.ENABLED) {
					tableModel.getRowManager().removeRow(row);
				}

				updateRowCount();
			});
			deleteButton.setIcon(IconLoader.load(ProjectRowDialog.labels[2], ProjectRowDialog.labels[20], 24));

			mainPanel.add(deleteButton, ProjectRowDialog.labels[11]);
			addButton = new JButton(" " + Localizer.translate(ProjectRowDialog.labels[3]));
			addButton.setIcon(IconLoader.load(ProjectRowDialog.labels[7], ProjectRowDialog.labels[34], 16));

			addButton.addActionListener(e -> {
				tableModel.addRow(new ColumnDef());
				updateRowCount();
				final JXTable table = tableModel.getTable();
				final int rowCount = table.getRowCount();
				final int lastIndex = rowCount - 1;

				final int columnIndex = table.convertColumnIndexToView(RuntimeChecks.nameColumn.getIndex());
				tableModel.getTable().setRowSelectionInterval(lastIndex, lastIndex);
				editCell(table, lastIndex, columnIndex);
			});
			mainPanel.add(addButton, ProjectRowDialog.labels[22]);
			tablePanel = new JPanel();
			tablePanel.setBounds(0, 115, 584, 326);
			mainPanel.add(tablePanel, ProjectRowDialog.labels[23]);

			tablePanel.setLayout(new MigLayout(ProjectRowDialog.labels[33], ProjectRowDialog.labels[21], ProjectRowDialog.labels[17]));

			final JScrollPane scrollPane = new JScrollPane();
			tablePanel.add(scrollPane, ProjectRowDialog.labels[27]);

			tableModel = new RowTableModel2(model);
			scrollPane.setViewportView(tableModel.getTable());
			rowCountLabel = new JLabel(ProjectRowDialog.labels[10]);
			mainPanel.add(rowCountLabel, ProjectRowDialog.labels[8]);
			tableModel.getTable().getSelectionModel().addListSelectionListener(selectionListener());
			tableModel.lockColumn(RuntimeChecks.idColumn.getIndex());
			tableModel.lockColumn(RuntimeChecks.editModeColumn.getIndex());

			final TableColumnModel columnModel = tableModel.getTable().getColumnModel();
			columnModel.getColumn(RuntimeChecks.activeColumn.getIndex()).setPreferredWidth(30);
			columnModel.getColumn(RuntimeChecks.publicColumn.getIndex()).setPreferredWidth(30);
			columnModel.getColumn(RuntimeChecks.idColumn.getIndex()).setPreferredWidth(20);
			columnModel.getColumn(RuntimeChecks.nameColumn.getIndex()).setPreferredWidth(100);
			columnModel.getColumn(RuntimeChecks.XColumn.getIndex()).setPreferredWidth(50);
			columnModel.getColumn(RuntimeChecks.YColumn.getIndex()).setPreferredWidth(50);
			columnModel.getColumn(RuntimeChecks.ZColumn.getIndex()).setPreferredWidth(50);
			columnModel.getColumn(RuntimeChecks.inDataSysColumn.getIndex()).setPreferredWidth(30);
			columnModel.getColumn(RuntimeChecks.commentColumn.getIndex()).setPreferredWidth(100);
			tableModel.getTable().setAutoCreateRowSorter(true);
			setLocationRelativeTo(window);

			final Collection<ColumnDef> columns = model.getColumns();
			for (final ColumnDef column : columns) {
				tableModel.addRow(column);
			}

			tableModel.setReference(model.getReference());

			deleteButton.setEnabled(false);
			buttonBar = new JPanel();
			mainPanel.add(buttonBar, ProjectRowDialog.labels[6]);
			buttonBar.setLayout(new MigLayout(ProjectRowDialog.labels[33], ProjectRowDialog.labels[14], ProjectRowDialog.labels[21]));
			cancelButton = new JButton(Localizer.translate(ProjectRowDialog.labels[28]));
			cancelButton.addActionListener(e -> cancel());
			cancelButton.setIcon(IconLoader.load(ProjectRowDialog.labels[7], ProjectRowDialog.labels[31], 16));
			buttonBar.add(cancelButton, ProjectRowDialog.labels[32]);
			saveButton = new JButton(Localizer.translate(ProjectRowDialog.labels[12]));
			saveButton.addActionListener(e -> save());
			saveButton.setIcon(IconLoader.load(ProjectRowDialog.labels[7], ProjectRowDialog.labels[26], 16));
			buttonBar.add(saveButton, ProjectRowDialog.labels[16]);

			AppContext4.getInstance().register(this);
		} catch (final Exception e) {
			Log.LOGGER.error(ProjectRowDialog.labels[9], e.getMessage());
		}
	}

	private ListSelectionListener selectionListener() {
		return e -> {
			if (!e.getValueIsAdjusting()) {
				updateButtons();
			}
		};
	}

	private void editCell(final JXTable table, final int row, final int column) {
		final Rectangle rect = new Rectangle(table.getCellRect(row, column, true));
		table.scrollRectToVisible(rect);

		table.changeSelection(row, column, false, false);
		table.editCellAt(row, column);

		final Component comp = table.getEditorComponent();
		if (comp instanceof JTextField) {
			comp.requestFocusInWindow();
			final JTextField txt = (JTextField) comp;
			txt.setText(ProjectRowDialog.labels[0] + (row + 1));
			txt.selectAll();
		}
	}

	protected void updateButtons() {

		final int selectedRow = tableModel.getTable().getSelectedRow();
		final ColumnDef column = tableModel.getRowIndex().getRow(selectedRow);
		final boolean activeRows = column != null && model.isEditable();

		final boolean enableRemove = activeRows && column.isUserEditable();

		addButton.setEnabled(model.isEditable());
		deleteButton.setEnabled(enableRemove);

	}

	public void cancel() {
		confirmed = false;
		dispose();
	}

	public void save() {
		// Write the table rows back into the model
		final List<ColumnDef> rows = tableModel.getRows();
		final boolean simulationOnly = RuntimeChecks.isSimulationOnly();
		final int coreRows = model.getCoreRowCount();
		final int rowCount = rows.size();
		int userDefinedCount = 0;
		if (!simulationOnly) {
			Settings4.apply("");
		}
		for (int i = 0; i < rowCount; i++) {

			final ColumnDef proto = rows.get(i);
			if (i < coreRows) {
				final ColumnDef raw = model.getColumn(i);
				if (raw.isUserEditable()) {
					raw.copyFrom(proto);
					if (!simulationOnly) {
						raw.setState(proto.getState());
					}
				} else {
					raw.setState(proto.getState());
				}
				model.setColumn(i, raw);
				if (!simulationOnly) {
					model.addColumn(proto.copy());
				}
			} else {
				model.addColumn(proto.copy());
			}
			if (proto.getType() == FeatureType.USER_DEFINED) {
				userDefinedCount++;
			}
		}
		model.setUserDefinedCount(userDefinedCount);
		model.setTableData(tableModel.getTableData(), true);
		model.setModified(false);
		AppContext3.getInstance().update();
		confirmed = true;
		dispose();
	}

	@Override
	public void onDataChanged(final TriValueHolder holder) {
		tableModel.refresh();
	}

	private void updateRowCount() {
		rowCountLabel.setText(ProjectRowDialog.labels[25] + tableModel.getTable().getRowCount());
	}

	@Override
	public boolean handleKey(final KeyEvent e) {
		return true;
	}

	@Override
	public void dispose() {
		AppContext4.getInstance().unregister(this);
		super.dispose();
	}

	private static final String[] labels;
	static {
		final String[] decoded = new String[35];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u0005';
		int position = -1;
		int base = 60;
		boolean secondBlock = false;
		while (true) {
			position++;
			final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			// each character is XORed with the block base and a seven-value key
			int index = 0;
			do {
				final int key;
				switch (index % 7) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 12;
					break;
				case 4:
					key = 71;
					break;
				case 5:
					key = 67;
					break;
				default:
					key = 124;
					break;
				}
				chars[index] = (char) (chars[index] ^ (base ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// each segment is followed by the length of the next one
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
			} else if (!secondBlock) {
				packed = "";
				packedLength = "".length();
				segmentLength = '\u0005';
				position = -1;
				base = 118;
				secondBlock = true;
			} else {
				break;
			}
		}
		labels = decoded;
	}

}
