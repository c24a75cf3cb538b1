/*
 * A modal Swing dialog that lets the user edit a model's placemark items in a table and write them
 * back to the model on save. The constructor builds the layout, copies each model item into an
 * ItemTable2, and registers the dialog with Session3. The add and delete buttons change table rows
 * and refresh the row count label, and the selection listener enables or disables the buttons.
 * save merges rows back into the model by index, appends extra rows, recounts the user-defined
 * items, notifies listeners, sets saved and disposes. close disposes without saving, and dispose
 * unregisters the dialog from Session3.
 */
package unnamed;

import annotations.NeverNull;
import annotations.MaybeNull;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

/**
 * Receives item change events so the table can be refreshed, and acts as a key handler that
 * consumes every key.
 */
public class ItemEditorDialog extends JDialog implements ItemChangeListener2, KeyHandler
{
  
	private static final long serialVersionUID = 2627537664082565699L;
	
	/** The panel. */
	private final JPanel panel = new JPanel();
	
	/** The table panel. */
	private JPanel tablePanel;
	
	/** The info label. */
	private JLabel infoLabel;
	
	/** The add button. */
	private JButton addButton;
	
	/** The delete button. */
	private JButton deleteButton;
	
	/** The row count label. */
	private JLabel rowCountLabel;
	
	/** The model. */
	private Item3 model;
	
	/** The table. */
	private ItemTable2 table;
	/**
	 * Shared by the Escape key binding and the cancel path, so both close the dialog without
	 * saving.
	 */
	ActionListener escapeListener;
	private JButton saveButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	/**
	 * Stays false until save() finishes, and close() resets it, so the caller reads isSaved()
	 * after the modal dialog returns.
	 */
	private boolean saved = false;
	/**
	 * Filled once by the static block below, then read by index for titles, layout constraints,
	 * icons and labels.
	 */
	private static final String[] strings;

	// Decodes the string table
	static {
		// Reads the encoded text chunk by chunk, where the character before each chunk gives that
		// chunk's length. Each character is XORed with the pass key and a mask chosen by its
		// position modulo 7, and the result is interned into decoded. A second pass with key 27
		// and mode 0 follows, and once its offset passes the end the array is published as
		// strings.
		String[] decoded = new String[35];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\b';
		int offset = -1;
		outer: while (true) {
			int key = 103;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				int modeCopy = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int pos = 0;
				int end = charCount;
				char[] buffer = chars;
				int chunkKey = key;
				int decodedStep;
				if (charCount <= 1) {
					decodedStep = 0;
				} else {
					decodedStep = 1;
				}
				while (true) {
					if (decodedStep != 0) {
						int limit = end;
						char[] bufferCopy = buffer;
						int keyCopy = chunkKey;
						end = limit;
						if (limit <= pos) {
							String value = new String(buffer).intern();
							int limitCopy = end;
							// Mode -1 is the first pass: it either continues with the next chunk
							// or switches to the second text. Mode 0 stores the value and finishes
							// when no chunk remains.
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										continue outer;
									}
									encoded = "";
									encodedLength = ""
											.length();
									chunkLength = '\f';
									offset = -1;
									break;
							}
							key = 27;
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							mode = 0;
							break;
						}
						decodedStep = 0;
						continue;
					}
					int stepKey = chunkKey;
					char[] target = buffer;
					int index = pos;
					while (true) {
						char[] out = target;
						int outIndex = index;
						int xorKey = stepKey;
						char ch = target[index];
						int mask;
						// The mask repeats every 7 positions. For example, pos 9 gives 9 % 7 = 2,
						// which selects mask 70, so with key 103 the character is XORed with 103 ^
						// 70 = 33.
						switch (pos % 7) {
							case 0:
								mask = 102;
								break;
							case 1:
								mask = 124;
								break;
							case 2:
								mask = 70;
								break;
							case 3:
								mask = 13;
								break;
							case 4:
								mask = 105;
								break;
							case 5:
								mask = 52;
								break;
							default:
								mask = 30;
								break;
						}
						out[outIndex] = (char) (ch ^ (xorKey ^ mask));
						pos++;
						if (chunkKey != 0) {
							decodedStep = 1;
							break;
						}
						stepKey = chunkKey;
						target = buffer;
						index = chunkKey;
					}
				}
			}
		}
	}


	/**
	 * Checks if is saved.
	 *
	 * @return true, if is saved
	 */
	public boolean isSaved()
  {
    return saved;
  }
  
  /**
   * Launch the application.
   *
   * @param args the arguments
   */
  public static void main(String[] args)
  {
    // Runs Launcher.main on the event dispatch thread with the same arguments.
    EventQueue.invokeLater(() -> Launcher.main(args));
  }
  
  /**
   * Create the dialog.
   *
   * @param model the model
   * @param frame the frame
   */
  public ItemEditorDialog(@NeverNull Item3 model, @MaybeNull Window frame)
  {
    // APPLICATION_MODAL makes setVisible(true) block the caller until the dialog is disposed, and
    // the owner frame may be null.
    super(frame, ModalityType.APPLICATION_MODAL);
    Checks[] checks = Columns.getChecks();
    
    this.escapeListener = new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          close();
        }
      };
    saved = false;
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    
    this.setTitle(Messages2.getString(strings[23]));
    
    // Any exception while building the dialog is only logged with its message, which leaves the
    // dialog partly built.
    try
    {
      this.model = model;
      KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      // WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog from any focused child, including the
      // table.
      this.rootPane.registerKeyboardAction(escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
      this.setSize(666, 418);
      getContentPane().setLayout(new MigLayout(strings[28], //
                                               strings[31], //
                                               strings[7]));
      this.panel.setBorder(new EmptyBorder(5, 5, 5, 5));
      getContentPane().add(panel, strings[19]);
      this.panel.setLayout(new MigLayout(strings[6], //
                                         strings[14], //
                                         strings[30]));
      this.infoLabel = new JLabel(Messages2.getString(strings[34]));
      this.infoLabel.setFont(new Font(strings[11], Font.BOLD, 12));
      this.panel.add(this.infoLabel, strings[25]);
      
      this.deleteButton = new JButton(Messages2.getString(strings[22]));
      this.deleteButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            int selectedRow = table.getTable().getSelectedRow();
            
            // Only items whose state is ENABLED are removed; for any other state the click only
            // refreshes the row count.
            if (ItemEditorDialog.this.model.getItemState(selectedRow) == ItemState.ENABLED)
            {
              table.getItemModel().removeItem(selectedRow);
            }
            updateRowCount();
          }
        });
      this.deleteButton.setIcon(IconLoader.getIcon(strings[13], strings[15], 24));
      this.panel.add(this.deleteButton, strings[20]);
      
      this.addButton = new JButton(" " + Messages2.getString(strings[3]));
      this.addButton.setIcon(IconLoader.getIcon(strings[18], strings[16], 16));
      this.addButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            
            // Appends a blank Placemark, selects the new last row and starts editing its name
            // cell. For example, if the table then has 4 rows, row 3 is selected and the name is
            // prefilled with strings[5] + "4".
            table.addItem(new Placemark());
            updateRowCount();
            
            JXTable t = table.getTable();
            int modelRowCount = t.getRowCount();
            int row = modelRowCount - 1;
            // The name column's model index is converted to a view index, because hidden columns
            // shift view positions.
            int col = t.convertColumnIndexToView(Columns.nameColumn.getIndex());
            ItemEditorDialog.this.table.getTable().setRowSelectionInterval(row, row);
            selectCell(t, row, col);
          }
        });
      this.panel.add(this.addButton, strings[21]);
      
      tablePanel = new JPanel();
      
      tablePanel.setBounds(0, 115, 584, 326);
      this.panel.add(tablePanel, strings[9]);
      tablePanel.setLayout(new MigLayout(strings[6], //
                                         strings[7], //
                                         strings[33]));
      
      JScrollPane scrollPane = new JScrollPane();
      tablePanel.add(scrollPane, strings[8]);
      this.table = new ItemTable2(this.model);
      scrollPane.setViewportView(this.table.getTable());
      
      rowCountLabel = new JLabel(strings[29]);
      this.panel.add(rowCountLabel, strings[1]);
      
      // The selection listener is attached before any items are loaded, so later selections drive
      // updateButtons.
      this.table.getTable().getSelectionModel().addListSelectionListener(createSelectionListener());
      
      table.hideColumn(Columns.idColumn.getIndex());
      
      table.hideColumn(Columns.editModeColumn.getIndex());
      
      // Change column widths
      TableColumnModel columnModel = table.getTable().getColumnModel();
      
      columnModel.getColumn(Columns.activeColumn.getIndex()).setPreferredWidth(30);
      columnModel.getColumn(Columns.publicColumn.getIndex()).setPreferredWidth(30);
      columnModel.getColumn(Columns.idColumn.getIndex()).setPreferredWidth(20);
      columnModel.getColumn(Columns.nameColumn.getIndex()).setPreferredWidth(100);
      columnModel.getColumn(Columns.XColumn.getIndex()).setPreferredWidth(50);
      columnModel.getColumn(Columns.YColumn.getIndex()).setPreferredWidth(50);
      columnModel.getColumn(Columns.ZColumn.getIndex()).setPreferredWidth(50);
      columnModel.getColumn(Columns.inDataSysColumn.getIndex()).setPreferredWidth(30);
      columnModel.getColumn(Columns.commentColumn.getIndex()).setPreferredWidth(100);
      
      // Now add the initial data from the model
      
      table.getTable().setAutoCreateRowSorter(true);
      
      setLocationRelativeTo(frame);
      
      // Each model item is copied into the table in iteration order, which keeps the table rows
      // index-aligned with the model items that save() walks.
      Iterable<Placemark> items = this.model.getItems();
      Iterator<Placemark> iterator = items.iterator();
      if (checks == null)
      {
        table.addItem(iterator.next());
      }
      while (iterator.hasNext())
      {
        table.addItem(iterator.next());
      }
      
      table.setViewSettings(this.model.getViewSettings());
      
      // Delete starts disabled and is enabled only through updateButtons once a suitable row is
      // selected.
      deleteButton.setEnabled(false);
      
      buttonPanel = new JPanel();
      
      panel.add(buttonPanel, strings[2]);
      buttonPanel.setLayout(new MigLayout(strings[6], strings[0], strings[7]));
      
      cancelButton = new JButton(Messages2.getString(strings[32]));
      cancelButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            close();
          }
        });
      cancelButton.setIcon(IconLoader.getIcon(strings[18], strings[4], 16));
      buttonPanel.add(cancelButton, strings[26]);
      
      saveButton = new JButton(Messages2.getString(strings[10]));
      saveButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            save();
          }
        });
      saveButton.setIcon(IconLoader.getIcon(strings[18], strings[27], 16));
      buttonPanel.add(saveButton, strings[24]);
      
      // Registration here is paired with the unregister call in dispose().
      Session3.getInstance().register(this);
    }
    catch (Exception e)
    {
      AppLog.logger.error(strings[17], e.getMessage());
    }
    
  }
  
  /**
   * Creates the listener that updates the buttons when the selection changes.
   *
   * @return the list selection listener
   */
  private ListSelectionListener createSelectionListener()
  {
    
    return new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent event)
        {
          // Intermediate events fired while a selection is still being dragged are skipped, so the
          // buttons update once per settled selection.
          if (event.getValueIsAdjusting())
          {
            return;
          }
          updateButtons();
          
        }
      };
  }
  
  /**
   * Selects the cell, starts editing it and prefills a text editor with a default name.
   *
   * @param t   the table
   * @param row the view row
   * @param col the view column
   */
  private void selectCell(JXTable t, int row, int col)
  {
    // Scrolls the cell into view, selects it and opens its editor; a default name is filled in
    // only when the editor is a JTextField.
    t.scrollRectToVisible(new Rectangle(t.getCellRect(row, col, true)));
    t.changeSelection(row, col, false, false);
    t.editCellAt(row, col);
    Component editor = t.getEditorComponent();
    if (editor instanceof JTextField)
    {
      editor.requestFocusInWindow();
      JTextField textField = (JTextField) editor;
      // row + 1 makes the suffix one-based, so view row 0 gets the number 1.
      String s = strings[5] + (row + 1);
      textField.setText(s);
      textField.selectAll();
    }
  }
  
  /**
   * Enables the buttons according to the selected item and the model.
   */
  protected void updateButtons()
  {
    int selectedRow = table.getTable().getSelectedRow();
    Placemark item = table.getItemList().getItem(selectedRow);
    // Delete needs a selected row that maps to an item, an editable model and a user-defined item;
    // add depends only on whether the model is editable.
    boolean b = item != null && model.isEditable() && item.isUserDefined();
    addButton.setEnabled(model.isEditable());
    deleteButton.setEnabled(b);
    
  }
  
  /**
   * Closes the dialog without saving.
   */
  public void close()
  {
    // Clearing saved here keeps isSaved() false even when the dialog is dismissed with Escape or
    // Cancel.
    this.saved = false;
    dispose();
  }
  
  /**
   * Writes the edited items back to the model and closes the dialog.
   */
  public void save()
  {
    Checks[] checks = Columns.getChecks();
    List<Placemark> itemList = table.getItems();
    
    // Rows below this index are merged into existing model items, and later rows are appended as
    // copies. For example, with 3 user items and 5 table rows, rows 0 to 2 go through setItem and
    // rows 3 and 4 through addItem.
    final int numSourceItems = model.getUserItemCount();
    int countUserItems = 0;
    if (checks == null)
    {
      Checks.setEnabled(!Checks.isEnabled());
    }
    boolean skipBoundCheck = checks == null;
    for (int i = 0, sz = itemList.size(); skipBoundCheck || i < sz; i++)
    {
      skipBoundCheck = false;
      Placemark item = itemList.get(i);
      
      if (i < numSourceItems)
      {
        final Placemark modelItem = model.getItem(i);
        
        // A user-defined model item takes every field from the edited row, while any other item
        // takes only its flagged state.
        if (modelItem.isUserDefined())
        {
          modelItem.copyFrom(item);
          if (checks == null)
          {
            modelItem.setFlagged(item.isFlagged());
          }
        }
        else
        {
          modelItem.setFlagged(item.isFlagged());
        }
        
        model.setItem(i, modelItem);
        if (checks == null)
        {
          model.addItem(item.copy());
        }
      }
      else
      {
        // The new elements
        model.addItem(item.copy());
      }
      
      // Counts user-defined rows across the whole table, and the total becomes the model's new
      // user-item count.
      ItemType itemType = item.getKind();
      if (itemType == ItemType.USER_DEFINED)
      {
        countUserItems++;
      }
    }
    model.setUserItemCount(countUserItems);
    // The model is updated and marked unchanged before listeners are notified, and saved is set
    // before dispose so the caller sees true.
    model.setViewSettings(table.getViewSettings(), true);
    model.setChanged(false);
    
    ChangeNotifier.getInstance().fireChanged();
    this.saved = true;
    dispose();
  }
  
  @Override
  public void onItemChanged(ItemChangeEvent e)
  {
    // External item changes only trigger a table refresh; the rows themselves are not reloaded
    // from the model.
    table.refresh();
  }
  
  /**
   * Shows the current number of table rows.
   */
  private void updateRowCount()
  {
    JXTable t = table.getTable();
    // Uses the table's current row count, which the add and delete handlers refresh after each
    // change.
    rowCountLabel.setText(strings[12] + t.getRowCount());
  }
  
  @Override
  public boolean handleKey(KeyEvent e)
  {
    // Returns true for every key, so no key event passes on beyond this dialog.
    boolean stopBubbling = true;
    return stopBubbling;
  }
  
  @Override
  public void dispose()
  {
    // close(), save() and the window close action all end here, so the dialog is always removed
    // from Session3 before the window is released.
    Session3.getInstance().unregister(this);
    super.dispose();
  }

} // class
