/*
 * Shows a modal dialog listing the string pairs of a Document3 in a table, so the user can pick
 * one to become that document's current pair. The constructor builds the layout, fills the table
 * from source.getPairs(), preselects the row matching the current pair and registers the dialog
 * with AppContext4 for data-change callbacks. Confirming writes the selected pair back to the
 * source and notifies the model manager, while cancelling or pressing Escape only closes. Either
 * way dispose() unregisters the listener, and callers read isConfirmed() after the modal
 * setVisible(true) returns.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class ItemPickerDialog2 extends JDialog implements DataChangeListener, KeyHandler {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();

	private JPanel tablePanel;
	private JLabel titleLabel;
	private JLabel infoLabel;
	private Document3 source;
	private PairTableModel2 table;
	
	/**
	 * Shared with the Escape key binding, so pressing Escape behaves exactly like the Cancel
	 * button.
	 */
	ActionListener cancelAction=e->{
		cancel();
	};
	
	private JButton okButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	
	/**
	 * Stays false unless confirm() runs, so closing the window with its title-bar control also
	 * counts as a cancel.
	 */
	private boolean confirmed=false;

	/**
	 * Filled once by the static block below and read by index in the constructor, for MigLayout
	 * constraints, the font name, icon arguments, the log message and the texts passed to
	 * Localizer.translate.
	 */
	private static final String[] strings;

	static {
		// decodes the string table
		String[] decoded = new String[27];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunk = '\u0010';
		int pos = -1;
		int key = 69;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 86;
					break;
				case 1:
					mask = 115;
					break;
				case 2:
					mask = 102;
					break;
				case 3:
					mask = 28;
					break;
				case 4:
					mask = 98;
					break;
				case 5:
					mask = 25;
					break;
				default:
					mask = 104;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunk) < length) {
				chunk = encoded.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			encoded = "";
			length = encoded.length();
			chunk = '\u0010';
			pos = -1;
			key = 14;
			secondPart = true;
		}
		strings = decoded;
	}
	
	/**
	 * Only meaningful once the dialog has been disposed; with application modality that is when
	 * setVisible(true) returns to the caller.
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Create the dialog.
	 */
	public ItemPickerDialog2(@NonNull Document3 source_, @Nullable Window parent) {
		
		// Application modality blocks input to every other window of the application until this
		// dialog is disposed; parent may be null.
		super(parent, ModalityType.APPLICATION_MODAL);
		
		String[] strings=ItemPickerDialog2.strings;
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(Localizer.translate(strings[24]));
		
		try{
			this.source=source_;
			
			KeyStroke stroke=KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			
			// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
			rootPane.registerKeyboardAction(cancelAction, stroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
			
			setSize(666, 418);
			getContentPane().setLayout(new MigLayout(strings[1],strings[8],strings[7]));
			{
				{
					contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
					getContentPane().add(contentPanel, strings[13]);
					contentPanel.setLayout(new MigLayout(strings[16],strings[4],strings[15]));
					
					
					{
						{
							titleLabel = new JLabel(Localizer.translate(strings[12]));
							titleLabel.setFont(new Font(strings[10], Font.BOLD, 12));
							contentPanel.add(titleLabel, strings[18]);
						}
						{
							tablePanel = new JPanel();
							tablePanel.setBounds(0, 115, 584, 326);
							
							contentPanel.add(tablePanel, strings[21]);
							tablePanel.setLayout(new MigLayout(strings[16],strings[7],strings[2]));
							
							JScrollPane scrollPane = new JScrollPane();
							tablePanel.add(scrollPane, strings[17]);
							{
								table = new PairTableModel2();
								scrollPane.setViewportView(table.getTable());
							}
						}
						
					}
					{
						infoLabel = new JLabel(strings[26]);
						contentPanel.add(infoLabel, strings[14]);
					}
				
					{
						// Registered after the table exists; any later layout failure is caught
						// below.
						table.getTable().getSelectionModel().addListSelectionListener(createSelectionListener());
						
						TableColumnModel model=table.getTable().getColumnModel();
						
						model.getColumn(TableColumns.activeColumn.getIndex()).setPreferredWidth(30);
						model.getColumn(TableColumns.inDataSysColumn.getIndex()).setPreferredWidth(30);
						model.getColumn(TableColumns.itemNameColumn.getIndex()).setPreferredWidth(100);
						model.getColumn(TableColumns.nameColumn.getIndex()).setPreferredWidth(100);
						model.getColumn(TableColumns.commentColumn.getIndex()).setPreferredWidth(100);
						
						// After sorting, getSelectedRow() returns a view index, which can differ
						// from the model index of the same pair.
						table.getTable().setAutoCreateRowSorter(true);
					
					}
				}
			}
			{
				setLocationRelativeTo(parent);
				
				Pair<String,String> current = source.getCurrentPair();					
				
				int selected=-1;
				
				List<Pair<String,String>> pairs = source.getPairs();
				
				// The loop records the index of the last pair whose key and value are the same
				// objects as the current pair's. If current is null or nothing matches, -1 is
				// passed on; for example, with three pairs and only the second matching, selectRow
				// gets 1.
				if (!CollectionUtils.isEmpty(pairs)) {
					for (int i=0;i<pairs.size();i++)
					{
						Pair<String,String> p=pairs.get(i);
						
						table.addPair(p);
						
						if (current!=null && p.getKey()==current.getKey() && p.getValue()==current.getValue())
						{
							selected=i;
						}
					}					
				}
				table.selectRow(selected);
				{
					buttonPanel = new JPanel();
					contentPanel.add(buttonPanel, strings[5]);
					buttonPanel.setLayout(new MigLayout(strings[16],strings[20],strings[7]));
					{
						cancelButton = new JButton(Localizer.translate(strings[11]));
						cancelButton.addActionListener(e->{cancel();});
						cancelButton.setIcon(IconLoader.getIcon(strings[25], strings[19], 16));
						buttonPanel.add(cancelButton, strings[6]);
					}
					{
						okButton = new JButton(Localizer.translate(strings[23]));
						okButton.addActionListener(e->{confirm();});
						okButton.setIcon(IconLoader.getIcon(strings[0], strings[3], 16));
						buttonPanel.add(okButton, strings[22]);
					}
				}
			}
			{
				// Must stay paired with the removal in dispose(), or AppContext4 would keep a
				// reference to this dialog after it closes.
				AppContext4.getInstance().addListener(this);
			}
		}catch(Exception ex)
		{
			// Only the message is logged, and the dialog stays with whatever was built before the
			// failure.
			Log.logger.error(strings[9],ex.getMessage());
		}
			
	}

	private ListSelectionListener createSelectionListener() {
		
		return new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				
				// Skips the intermediate events fired while a selection is still being dragged, so
				// onSelectionChanged runs once per final selection.
				if (!e.getValueIsAdjusting())
				{
					onSelectionChanged();
				}
			}
		};
	}

	protected void onSelectionChanged() {

		int selected=table.getTable().getSelectedRow();
		
	}

	public void cancel() {
		confirmed=false;
		dispose();
	}
	
	/**
	 * The pair is stored before notifyChanged() so that listeners reacting to the notification see
	 * the new value. The confirmed flag is set before dispose() so it is already true when the
	 * modal call returns.
	 */
	public void confirm() {
		
		source.setCurrentPair(table.getSelectedPair());
		
		ModelManager4 modelManager=AppContext3.getModelManager();
		
		modelManager.notifyChanged();

		confirmed=true;
		dispose();
	}
	
	@Override
	public void onDataChanged(TriValueHolder h) {
		
		table.refresh();
		
	}
	
	@Override
	public boolean handleKey(KeyEvent e) {
		
		return true;
		
	}
	
	/**
	 * Cancel, confirm and the DISPOSE_ON_CLOSE window close all end up here, so the AppContext4
	 * listener is removed on every way out.
	 */
	@Override
	public void dispose() {
		
		AppContext4.getInstance().removeListener(this);
		
		super.dispose();
	}
}
