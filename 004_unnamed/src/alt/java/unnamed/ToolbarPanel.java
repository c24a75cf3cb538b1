/*
 * Builds a fixed-size panel that holds an inner panel with three toggle buttons, all laid out by
 * MigLayout. Layout constraints and label texts come from a static string table that is filled
 * once when the class loads. onChange only calls refresh, which is empty.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Observable;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

public class ToolbarPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned in the static block from table entries 0, 13 and 10.
	 */
	public static final String firstLabel, secondLabel, thirdLabel;
	public final static int MODE_ONE = 1;
	public final static int MODE_TWO = 2;
	private JPanel innerPanel;
	/**
	 * One shared text, so all three buttons start with the same label.
	 */
	private static String buttonText; // toggle button text
	private JToggleButton firstToggle, secondToggle, thirdToggle;

	public ToolbarPanel(AppContext4 appcontext, Container hotkeysPanel) {
		super();
		setBorder(null);

		// Any exception here is logged and swallowed, which can leave the panel partly built.
		try {

			innerPanel = new JPanel();

			setLayout(new MigLayout(strings[5], strings[12], strings[9]));
			setPreferredSize(new Dimension(99, 168));
			
			innerPanel.setLayout(new MigLayout(strings[4], strings[3], strings[1]));
			this.add(innerPanel,strings[11]);

			firstToggle = new JToggleButton(buttonText);
			innerPanel.add(firstToggle, strings[8]);
			
			secondToggle = new JToggleButton(buttonText);
			innerPanel.add(secondToggle, strings[7]);
			thirdToggle = new JToggleButton(buttonText);
			innerPanel.add(thirdToggle, strings[2]);
		} catch (Exception ex) {
			Log.logger.error(ex);
		}
	}

	/**
	 * Refreshes this panel when an observed object changes.
	 *
	 * @param object the observed object
	 * @param arg    an argument to this Observable object
	 */
	public void onChange(Observable object, Object arg) {
		refresh();
	}

	public void refresh() {
	}
	/**
	 * Filled by the static block below before any constructor runs; the constructor reads entries
	 * 1–5, 7–9, 11 and 12.
	 */
	private static final String[] strings;
	static {
		// two packed blocks of length-prefixed parts, each part xor-masked with the block key and a 7-step pattern
		String[] decoded = new String[14];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 6;
		int position = -1;
		int key = 65;
		boolean lastBlock = false;
		while (true) {
			position++;
			// Position starts at -1 and is incremented first, so each part begins just after its
			// length character.
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 96;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 17;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 3;
					break;
				case 5:
					mask = 99;
					break;
				default:
					mask = 4;
					break;
				}
				// Each character is XORed with the block key combined with a mask that repeats
				// every seven characters.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < packedLength) {
				// The character after a part holds the length of the next part.
				partLength = packed.charAt(position);
				continue;
			}
			if (lastBlock)
				break;
			// Switches to a second block with its own key and first length, and lastBlock ends the
			// loop after it.
			packed = "";
			packedLength = packed.length();
			partLength = 7;
			position = -1;
			key = 13;
			lastBlock = true;
		}
		strings = decoded;
		firstLabel = strings[0];
		thirdLabel = strings[10];
		secondLabel = strings[13];
		buttonText = strings[6];
	}

}
