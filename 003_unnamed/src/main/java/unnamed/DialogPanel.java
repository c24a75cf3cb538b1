/*
 * A fixed-layout form panel with three rows, each a label next to a text field. The outer panel
 * uses a horizontal BoxLayout around one vertically stacked, etched inner panel. The top container
 * holds two rows kept in topField and bottomField, and a second container holds a third row. Sizes
 * come from static Dimension fields and the per-instance panelWidth.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class DialogPanel extends JPanel
{
	/**
	 * Static, so it is shared by every instance: the same inset is used for the outer border and
	 * for both container borders.
	 */
	public static int padding = 5;
	/**
	 * Field initializers run before the constructor body, so the row sizes below see 300:
	 * preferred width 300, maximum 600.
	 */
	int panelWidth = 300;
	private JTextField bottomField;
	private JTextField topField;
	/**
	 * These Dimension objects are static and are passed directly to each new panel, so changing
	 * them before construction changes every later DialogPanel.
	 */
	public static Dimension minimumSize = new Dimension(200, 500);
	public static Dimension maximumSize = new Dimension(500, 1000);
	public static Dimension preferredSize = new Dimension(300, 445);
	
	public DialogPanel()
	{
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBorder(BorderFactory.createEmptyBorder(padding, padding, padding, padding));
		
		JPanel panel_2 = new JPanel();
		this.add(panel_2);
		panel_2.setLayout(new BoxLayout(panel_2, BoxLayout.Y_AXIS));
		
		panel_2.setPreferredSize(preferredSize);
		panel_2.setMaximumSize(maximumSize);
		panel_2.setMinimumSize(minimumSize);
		
		// Null highlight and shadow colors make EtchedBorder take its colors from the component.
		panel_2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		
		JPanel topContainer = new JPanel();
		panel_2.add(topContainer);
		topContainer.setLayout(new BoxLayout(topContainer, BoxLayout.Y_AXIS));
		
		JPanel topPanel = new JPanel();
		topContainer.add(topPanel);
		
		topContainer.setBorder(BorderFactory.createEmptyBorder(padding, padding, padding, padding));
		
		// The first row is 36 pixels tall, while the other two rows are fixed at 24 pixels high.
		topPanel.setPreferredSize(new Dimension(panelWidth, 36));
		topPanel.setMaximumSize(new Dimension(panelWidth * 2, 36));
		topPanel.setMinimumSize(new Dimension(200, 24));
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
		
		String[] strs = strings;
		topPanel.add(new JLabel(strs[1])); //$NON-NLS-1$
		
		topField = new JTextField();
		topField.setColumns(10);
		topPanel.add(topField);
		
		JPanel bottomPanel = new JPanel();
		topContainer.add(bottomPanel);
		
		bottomPanel.setPreferredSize(new Dimension(panelWidth, 24));
		bottomPanel.setMaximumSize(new Dimension(panelWidth * 2, 24));
		bottomPanel.setMinimumSize(new Dimension(200, 24));
		
		// The bottom row and the info row both use label strs[0].
		JLabel lblNewLabel = new JLabel(strs[0]); //$NON-NLS-1$
		
		bottomField = new JTextField();
		bottomField.setColumns(10);
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
		bottomPanel.add(lblNewLabel);
		bottomPanel.add(bottomField);
		
		JPanel infoContainer = new JPanel();
		panel_2.add(infoContainer);
		
		infoContainer.setLayout(new BoxLayout(infoContainer, BoxLayout.Y_AXIS));
		infoContainer.setBorder(BorderFactory.createEmptyBorder(padding, padding, padding, padding));
		
		JPanel infoPanel = new JPanel();
		infoContainer.add(infoPanel);
		
		infoPanel.setPreferredSize(new Dimension(panelWidth, 24));
		infoPanel.setMaximumSize(new Dimension(panelWidth * 2, 24));
		infoPanel.setMinimumSize(new Dimension(200, 24));
		
		JLabel lblNewLabel_1 = new JLabel(strs[0]); //$NON-NLS-1$
		
		JTextField textField = new JTextField();
		textField.setColumns(10);
		infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.X_AXIS));
		infoPanel.add(lblNewLabel_1);
		infoPanel.add(textField);
		
		// Requests a new layout pass once every child has been added.
		revalidate();
	}
	
	private static final String[] strings;
	// decodes the XOR-encoded string table
	static {
		String[] buffer = new String[2];
		int index = 0;
		String data = ""; //$NON-NLS-1$
		int dataLen = data.length();
		char fragmentSize = 9;
		int position = -1;
		int key = 118;
		
		while (true) {
			// The table has a single part: each fragment starts one character after the length
			// character before it, and the loop ends once position reaches the end of the data.
			position = position + 1;
			char[] decoded = data.substring(position, position + fragmentSize).toCharArray();
			
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
	            case 0:
	                mask = 53;
	                break;
	            case 1:
	                mask = 92;
	                break;
	            case 2:
	                mask = 65;
	                break;
	            case 3:
	                mask = 22;
	                break;
	            case 4:
	                mask = 62;
	                break;
	            case 5:
	                mask = 104;
	                break;
	            default:
	                mask = 83;
	                break;
	            }
					
				// The mask cycles over seven values and is combined with key 118 before the XOR.
				decoded[i] = (char)(decoded[i] ^ (key ^ mask));
				i++;
			} while (i < decoded.length);
			buffer[index++] = new String(decoded).intern();
			if ((position += fragmentSize) >= dataLen) {
				break;
			}
			fragmentSize = data.charAt(position);
		}
		strings = buffer;
	}
}
