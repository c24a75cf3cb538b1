package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Creates MigLayout panels that contain section panels for easier organization.*/
public class SectionedPanel extends JPanel {
	
	/**The North panel can be enabled.*/
	protected JPanel northPanel = new JPanel();
	/**The South panel can be enabled.*/
	protected JPanel southPanel = new JPanel();
	/**The East panel can be enabled.*/
	protected JPanel eastPanel = new JPanel();
	
	/**Flag to enable the North panel*/
	public static final byte FLAG_NORTH = 1<<0;
	/**Flag to enable the South panel*/
	public static final byte FLAG_SOUTH = 1<<1;
	/**Flag to enable the East panel*/
	public static final byte FLAG_EAST  = 1<<2;

	protected byte flags = 0;
	
	protected boolean hasFlag(byte flag) {
		return (flags & flag) != 0;
	}
	
	/**Constructs a new sectioned panel with the given enabled sections.
	 * @param flags Should be a combination of the FLAG_ constants defined in this class.
	 *        <ul>
	 *          <li><b>FLAG_NORTH</b>: The north panel is laid out</li>
	 *          <li><b>FLAG_SOUTH</b>: The south panel is laid out</li>
	 *          <li><b>FLAG_EAST</b>: The east panel is laid out</li>
	 *        </ul>*/
	public SectionedPanel(byte flags) {
		this.flags = flags;
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(700, 700));
		
		setLayout(new MigLayout("", 
				strings[1], 
				strings[0]));

		layoutSections();
	}
	
	public void layoutSections() {
		if (hasFlag(FLAG_NORTH)) layoutNorth();
		if (hasFlag(FLAG_SOUTH)) layoutSouth();
		if (hasFlag(FLAG_EAST))  layoutEast();
	}
	
	protected void layoutNorth() {
		northPanel.setLayout(new MigLayout("", 
				strings[1], strings[3]));
		this.add(northPanel,  strings[2]);
		afterNorth();
	}

	protected void afterNorth() {}

	protected void layoutSouth() {
		southPanel.setLayout(new MigLayout("", 
				strings[1], strings[3]));
		this.add(southPanel,  strings[6]);
		afterSouth();
	}
	protected void afterSouth() {}

	protected void layoutEast() {
		eastPanel.setLayout(new MigLayout("", 
				strings[7], strings[5]));
		this.add(eastPanel,  strings[4]);
		afterEast();
	}
	
	protected void afterEast() {}

	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[8];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u000e';
		int position = -1;
		outer: while (true) {
			int key = 48;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int currentKey = key;
				int checkDone;
				if (charCount <= 1) {
					checkDone = 0;
				} else {
					checkDone = 1;
				}
				while (true) {
					if (checkDone != 0) {
						if (limit <= index) {
							String value = new String(buffer).intern();
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u001b';
									position = -1;
									break;
							}
							key = 123;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						checkDone = 0;
						continue;
					}
					int xorKey = currentKey;
					char[] target = buffer;
					int charIndex = index;
					while (true) {
						char original = target[charIndex];
						int salt;
						switch (index % 7) {
							case 0:
								salt = 30;
								break;
							case 1:
								salt = 8;
								break;
							case 2:
								salt = 84;
								break;
							case 3:
								salt = 13;
								break;
							case 4:
								salt = 64;
								break;
							case 5:
								salt = 67;
								break;
							default:
								salt = 74;
								break;
						}
						target[charIndex] = (char) (original ^ (xorKey ^ salt));
						index++;
						if (currentKey != 0) {
							checkDone = 1;
							break;
						}
						xorKey = currentKey;
						target = buffer;
						charIndex = currentKey;
					}
				}
			}
		}
	}
}
