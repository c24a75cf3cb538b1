package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geom.Point4;
import net.miginfocom.swing.MigLayout;

class OmMouseListener implements MouseListener {
	final WaypointDialog owner;

	OmMouseListener(WaypointDialog waypointDialog) {
	    this.owner = waypointDialog;
    }

	@Override
    public void mouseClicked(MouseEvent e) {}

	@Override
    public void mouseEntered(MouseEvent e) {}

	@Override
    public void mouseExited(MouseEvent e) {}

	@Override
    public void mousePressed(MouseEvent e) {
		int keyBits = LinkPane.getState();
	    new Point4(e.getX(), e.getY());
	    
	    switch (e.getButton()) {
	    case MouseEvent.BUTTON1:
	    	if (keyBits != 0) {
	    		return;
	    	}
		    break;
	    case MouseEvent.BUTTON3:
	    	break;
	    default:
	    	return;
	    }
	    
	    int selRow = owner.table.getSelectedRow();
	    int selCol = owner.table.getSelectedColumn();
	    Measurement nodeItem = owner.route.nodes.get(selRow);
	    
	    if (selCol == owner.columnIndexes.get(texts[1])) {
	    	int n = JOptionPane.showConfirmDialog(owner, texts[21], texts[8], JOptionPane.YES_NO_OPTION);
	    	
	    	if (n == JOptionPane.YES_OPTION) {
	    		owner.tableModel.removeRow(selRow);
	    		owner.route.remove(nodeItem);
	    		
	    		int i = 0;
	    		for (Measurement node : owner.route.getNodes()) {
	    			node.setIndex(i);
	    			node.setName(texts[11] + i);
	    			owner.tableModel.setValueAt(i, i, 0);
	    			++i;
	    		}
	    		if (keyBits != 0) {
	    			return;
	    		}
	    	} else {
	    		return;
	    	}
	    }
	    if (selCol == owner.columnIndexes.get(texts[26])) {
	    	JFrame frame = new JFrame(texts[22]);
	    	JPanel container = new JPanel();
	    	JPanel panel = new JPanel();
	    	container.add(panel, texts[15]);
	    	panel.setLayout(new MigLayout("", texts[9], texts[24]));
	    	panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), texts[27], TitledBorder.CENTER, TitledBorder.TOP, null, null));
	    	
	    	JLabel remainingLabel = new JLabel(texts[0]);
	    	panel.add(remainingLabel, texts[19]);
	    	
	    	long amount = nodeItem.getAmount();
	    	DurationUnit bestUnit = MoneyFormat.largestUnit(amount);
	    	
	    	double bestAmount = amount / DurationUnit.convert(1, bestUnit);
	    	JTextField numField = new JTextField();
	    	numField.setText(bestAmount + "");
	    	numField.setColumns(10);
		    panel.add(numField, texts[25]);
		    
		    JComboBox<DurationUnit> comboBox = new JComboBox<DurationUnit>(DurationUnit.values());
		    comboBox.setSelectedItem(bestUnit);
		    panel.add(comboBox, texts[14]);
		    
		    String[] choices = {texts[20], texts[16], texts[4]};
	    	JComboBox<String> operationBox = new JComboBox<String>(choices);
		    panel.add(operationBox, texts[13]);
		    
		    JPanel panel_1 = new JPanel();
		    container.add(panel_1, texts[23]);
		    
		    JButton btnOk = new JButton(texts[12]);
		    btnOk.addActionListener((event) -> {
		    	double number = Double.parseDouble(numField.getText());
		    	DurationUnit unit = (DurationUnit) comboBox.getSelectedItem();
		    	
		    	int defaultOffset = MainWindow3.getDefaultOffset();
		    	long newOffset = (long) DurationUnit.convert(number, unit);
		    	
		    	String operation = (String) operationBox.getSelectedItem();
		    	long newDuration = 0;
		    	
		    	if (operation.equals(texts[18])) {
		    		newDuration = newOffset;
		    		if (defaultOffset == 0) {
		    			nodeItem.setAmount(newDuration);
		    			owner.tableModel.setValueAt(MoneyFormat.formatDuration(newDuration), selRow, selCol);
		    			frame.setVisible(false);
		    			return;
		    		}
		    	}
		    	if (operation.equals(texts[3])) {
		    		newDuration = nodeItem.getAmount() + newOffset;
		    		if (defaultOffset == 0) {
		    			nodeItem.setAmount(newDuration);
		    			owner.tableModel.setValueAt(MoneyFormat.formatDuration(newDuration), selRow, selCol);
		    			frame.setVisible(false);
		    			return;
		    		}
		    	}
		    	//We subtract
		    	if (operation.equals(texts[10])) {
		    		newDuration = nodeItem.getAmount() - newOffset;
		    	}
		    	nodeItem.setAmount(newDuration);
		    	owner.tableModel.setValueAt(MoneyFormat.formatDuration(newDuration), selRow, selCol);
		    	frame.setVisible(false);
		    });
		    panel_1.setLayout(new MigLayout("", texts[7], texts[6]));
		    panel_1.add(btnOk, texts[17]);
		    
		    JButton btnCancel = new JButton(texts[5]);
		    btnCancel.addActionListener((action) -> {
		    	frame.setVisible(false);
		    });
		    panel_1.add(btnCancel, texts[2]);
		    
	    	frame.setAlwaysOnTop(true);
	    	frame.setBounds(100, 100, 450, 200);
	    	frame.add(container);
	    	frame.setLocationRelativeTo(null);
	    	frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	    	frame.setVisible(true);
	    }
	    
    }

	@Override
    public void mouseReleased(MouseEvent e) {}
	
	private static final String[] texts;
	// Decodes the packed string table, which is split over two packed strings with different keys.
	static {
		String[] decoded = new String[28];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0006';
		int pos = -1;
		int base = 8;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 15;
						break;
					case 1:
						key = 96;
						break;
					case 2:
						key = 71;
						break;
					case 3:
						key = 25;
						break;
					case 4:
						key = 83;
						break;
					case 5:
						key = 33;
						break;
					default:
						key = 74;
						break;
				}
				chars[index] = (char) (chars[index] ^ (base ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				texts = decoded;
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0005';
			pos = -1;
			base = 9;
			lastPart = true;
		}
	}
}
