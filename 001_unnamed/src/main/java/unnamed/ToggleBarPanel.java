/*
 * Decodes a static string table and uses its entries as MigLayout constraints and as the text of
 * three toggle buttons placed in a nested panel. Layout errors are logged rather than thrown.
 * onChanged forwards to refresh, whose body is empty, so observer notifications have no visible
 * effect.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Observable;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

public class ToggleBarPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	//FIELDS
	private JPanel buttonPanel;
	
	private static final String[] strings;

	// decode the encoded string table
	static {
		String[] decoded = new String[14];
		int count = 0;
		String data = "";
		int key = 28;
		int partLength = 5;
		boolean secondPart = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 47;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 19;
					break;
				case 3:
					mask = 53;
					break;
				case 4:
					mask = 36;
					break;
				case 5:
					mask = 65;
					break;
				default:
					mask = 73;
					break;
				}
				// Each char is XORed with key^mask, where the mask comes from a seven-value cycle
				// indexed by the char's position within its part.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < data.length()) {
				// The char right after each part gives the length of the next part.
				partLength = data.charAt(pos);
			} else if (!secondPart) {
				// A second pass over new data uses key 127, and the loop ends when that pass is
				// used up.
				data = "";
				key = 127;
				partLength = 5;
				pos = -1;
				secondPart = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}
	
	/**
	 * Labels.
	 */

	public static final String firstLabel = strings[3];
	/**
	 * Static initializers run in source order, so these fields and buttonText can index strings
	 * only because the static block comes first.
	 */
	public static final String secondLabel = strings[4];
	public static final String thirdLabel = strings[10];

	
	/**
	 * Constants.
	 */
	public static final int MODE_SINGLE = 1;
	public static final int MODE_DOUBLE = 2;

	private static String buttonText = strings[11];

	
	private JToggleButton firstToggle;
	private JToggleButton secondToggle;
	private JToggleButton thirdToggle;
	
	//CONSTRUCTOR
	public ToggleBarPanel(AppContext3 context, final Container container) {
		super();
		this.setBorder(null);
		try {
			buttonPanel = new JPanel();
			
			this.setLayout(new MigLayout(strings[12], strings[5], strings[2]));
			// Fixed preferred size of 99 by 168 pixels, which the enclosing layout may still
			// override.
			this.setPreferredSize(new Dimension(99, 168));
			buttonPanel.setLayout(new MigLayout(strings[0], strings[7], strings[13]));
			this.add(buttonPanel, strings[6]);
			
			{
				// All three toggles get the same buttonText.
				this.firstToggle = new JToggleButton(buttonText);
				buttonPanel.add(firstToggle, strings[9]);
			}
			{
				this.secondToggle = new JToggleButton(buttonText);
				buttonPanel.add(secondToggle, strings[1]);
			}{
				this.thirdToggle = new JToggleButton(buttonText);
				buttonPanel.add(thirdToggle, strings[8]);
			}
				
				} catch (Exception e) {
				// Any exception while the layout is built is only logged, so the panel can be left
				// with some of its buttons missing.
				Log.logger.error(e);
			}
		}
	//OBSERVATION
	public void onChanged(Observable observable, Object arg) {
		// Both arguments are ignored.
		refresh();
	}
	
public void refresh()
{
}

}
