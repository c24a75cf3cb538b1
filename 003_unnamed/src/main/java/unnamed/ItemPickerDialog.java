package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class ItemPickerDialog  extends JFrame implements KeyHandler,  MouseListener {
    private JPanel contentPanel;

	DefaultTableModel tableModel;
	JTable table;
	Project owner = null;
	private Item5 entry = null;
	Event5 group = null;
	ArrayList<Item5> addedEntries = new ArrayList<> ();
	private HashMap<String,Item5> entriesByName = new HashMap<> ();
	private JTextField nameField;
	private JComboBox comboBox;
	private static final String[] STRINGS;

	// decodes the encoded string table, read in chunks whose length precedes each chunk
	static {
		String[] decoded = new String[69];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0006';
		int position = -1;
		int key = 14;
		boolean secondPart = false;
		while (true) {
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 107;
						break;
					case 1:
						mask = 42;
						break;
					case 2:
						mask = 52;
						break;
					case 3:
						mask = 43;
						break;
					case 4:
						mask = 68;
						break;
					case 5:
						mask = 86;
						break;
					default:
						mask = 17;
						break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0007';
			position = -1;
			key = 89;
			secondPart = true;
		}
		STRINGS = decoded;
	}
	
	public ArrayList<Item5> getAddedEntries() {
		return addedEntries;
	}
	/**
	 * Create the dialog.
	 */
	public ItemPickerDialog(String title, Project owner, Item5 entry) { 
		this.owner = owner;
		this.entry = entry;
		this.group = (Event5) this.entry.getOwner();

		setTitle(title);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(700, 700));
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", STRINGS[17], STRINGS[33]));
		{
			JPanel inputPanel = new JPanel();
			contentPanel.add(inputPanel, STRINGS[29]);
			inputPanel.setLayout(new MigLayout("", STRINGS[17], STRINGS[16]));
			addWindowFocusListener(new OkFocusListener(this));
			initSwapPanel(inputPanel);
		}
		{
			JPanel derivativeListPanel = new JPanel();
			JScrollPane scrollPane = new JScrollPane();
			
			derivativeListPanel.setLayout(new MigLayout("", STRINGS[17], STRINGS[16]));
			derivativeListPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[38], TitledBorder.CENTER, TitledBorder.TOP, null, null));

			derivativeListPanel.add(scrollPane, STRINGS[29]);
			contentPanel.add(derivativeListPanel,STRINGS[5]);
			
			Object[] tableHeader1 = {  STRINGS[13], STRINGS[60], STRINGS[7], STRINGS[26], STRINGS[37], STRINGS[61], STRINGS[63], STRINGS[15] };
			tableModel = new ReadOnlyListModel(this, null, tableHeader1 );
			  
			if (entry.getChildren().size() > 0) {
				for (ItemBase entChild: entry.getChildren()) {
					Item5 child = (Item5) entChild;
					addedEntries .add(child);
					Object [] rowData = 
					{
							child.getCode(),
							child.getName(),
							child.getOwnerTitle(),
							child.getEvent().getTime(),
							child.getNote(),
							child.getDetail(),
							child.getAttribute(STRINGS[40]),
							child.getAttributeOrDefault(STRINGS[40])
							
					}; 
					tableModel.addRow(rowData);
				}
			}
			table = new JTable(tableModel);
			
			scrollPane.setViewportView(table); 
			table.addMouseListener(new OkMouseListener(this));
		}
		{
			JPanel buttonPane = new JPanel();
			contentPanel.add(buttonPane,STRINGS[65]);
			{
				JButton okButton = new JButton(STRINGS[57]);
				okButton.addActionListener(
						
						new ActionListener() {
							 
							public void actionPerformed(ActionEvent arg0) {
								String sel = (String) comboBox.getSelectedItem();
								Item5 item = entriesByName.get(sel);
								if (item != null) {
									entry.addChild(item);
									item.getEntries().add(entry);
								} 
								setVisible(false); 
							}
						}
						
						);
				
			  
				buttonPane.setLayout(new MigLayout("", STRINGS[48], STRINGS[11]));
				buttonPane.add(okButton, STRINGS[34]);
			}
			{
				JButton cancelButton = new JButton(STRINGS[35]);
				cancelButton.addActionListener(
						
						new ActionListener() {
							 
							public void actionPerformed(ActionEvent arg0) {
								setVisible(false); 
							}
						}
						
						);
				buttonPane.add(cancelButton, STRINGS[1]);
			}
			{
				String addLabel = STRINGS[56];
				ButtonHint hint = new ButtonHint(null, buildSummary());
				JButton addButton = ButtonFactory.create
				(null, addLabel, addLabel, addLabel, addLabel, STRINGS[50], null,  new NoOpThreeAction(this, "") , hint, 32);
				addButton.setSelected(false);
				buttonPane.add(addButton, STRINGS[52]);
			}
		}
	}

	public String buildSummary() {
		
		String extra = STRINGS[14];
		
		String details = STRINGS[0] + STRINGS[30];
		if (extra != null) {
			details += STRINGS[43] + extra + STRINGS[58];
		}
		
		details += STRINGS[45];
		details += STRINGS[55];
		details += STRINGS[4];
		details += STRINGS[28];
		details += STRINGS[62];
		details += STRINGS[8];
		details += STRINGS[19];
		details += STRINGS[67];
		details += STRINGS[47];
		details += STRINGS[22];
		details += STRINGS[31];
		details += STRINGS[67];
		details += STRINGS[6];
		details += STRINGS[24];
		details += STRINGS[59];
		details += STRINGS[67];
		details += STRINGS[42];
		details += STRINGS[23];
		details += STRINGS[67];
		details += STRINGS[32];
		details += STRINGS[49];
		details += STRINGS[67];
		details += STRINGS[20];
		
		return details + STRINGS[64];		
	}
	
	private void initSwapPanel(JPanel inputPanel) {
		String comboItems[] = new String[group.getItems().size()-1]; 
		int count = 0;
		for (ItemBase entBase: group.getItems()) {
			Item5 item = (Item5) entBase;
			if (item == entry) { 
				continue;
			}
			comboItems[count] = item.getName();
			entriesByName.put(item.getName(), item);
			count++;
		}
		
		{
			JPanel dataPanel = new JPanel();
			dataPanel.setLayout(new MigLayout("", STRINGS[66], STRINGS[36]));
			dataPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[27], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			inputPanel.add(dataPanel, STRINGS[2]);
			JLabel nameLabel = new JLabel(STRINGS[39]);
			dataPanel.add(nameLabel,STRINGS[44]);
			{
				{
			    	nameField = new JTextField();
			    	nameField.setText(entry.getName());
			    	dataPanel.add(nameField, STRINGS[68]);
			    	nameField.setColumns(10); 
			    }	
				
				{
					JPanel itemSelectPanel = new JPanel();
					itemSelectPanel.setLayout(new MigLayout("", STRINGS[17], STRINGS[16]));
					itemSelectPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[12], TitledBorder.CENTER, TitledBorder.TOP, null, null));
					
					inputPanel.add(itemSelectPanel,STRINGS[9]);
					{
						
						JLabel itemLabel = new JLabel(STRINGS[21]);
						itemSelectPanel.add(itemLabel,STRINGS[41]);
					}
					{
						if (comboItems != null && comboItems.length > 0) {
							comboBox = new JComboBox(comboItems);
						} else {
							comboBox = new JComboBox();
						}
						comboBox.addActionListener (new ActionListener () {
						    public void actionPerformed(ActionEvent arg0) {
					        }
					    });
						itemSelectPanel.add(comboBox,STRINGS[54]);
						
						JButton itemShowButton = new JButton(STRINGS[3]);
						itemShowButton.addActionListener (
							new ActionListener () {
						    public void actionPerformed(ActionEvent arg0) {
					        }
					    });
						itemSelectPanel.add(itemShowButton,STRINGS[46]); 
						
						JButton itemAddButton = new JButton(STRINGS[51]);
						itemAddButton.addActionListener(
								new ActionListener() {
									 
									public void actionPerformed(ActionEvent arg0) {
										String sel = (String) comboBox.getSelectedItem();
										Item5 item = entriesByName.get(sel);
										if (item == null) {
											return;
										}
										addedEntries.add(item);
										

										Object [] rowData = 
										{
												item.getCode(),
												item.getName(),
												item.getOwnerTitle(),
												item.getEvent().getTime(),
												item.getNote(),
												item.getDetail(),
												item.getAttribute(STRINGS[18]),
												item.getAttributeOrDefault(STRINGS[40])
												
										}; 
										tableModel.addRow(rowData);
									} 
								}
								
								); 
						itemSelectPanel.add(itemAddButton, STRINGS[25]);
						{
							JSeparator separator = new JSeparator();
							itemSelectPanel.add(separator, STRINGS[53]);
						}
						{
							JSeparator separator = new JSeparator();
							itemSelectPanel.add(separator, STRINGS[10]);
						}
					}
				}
			}
		}
	}
	@Override
	public void mouseClicked(MouseEvent arg0) {
		
	}
	@Override
	public void mouseEntered(MouseEvent arg0) {
		
	}
	@Override
	public void mouseExited(MouseEvent arg0) {
		
	}
	@Override
	public void mousePressed(MouseEvent arg0) {
		
	}
	@Override
	public void mouseReleased(MouseEvent arg0) {
		
	}
	@Override
	public boolean handleKey(KeyEvent e) {
		return false;
	}

}
