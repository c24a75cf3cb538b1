/*
 * Shows an ObjectPropertiesPanel for one ChildItem in a SettingsFrame's middle area, with the
 * inherited bottom buttons below it. The constructor stores the item and then calls buildUi, which
 * creates the panel through onMiddlePanelReady. Confirm applies the panel's changes and then its
 * transforms, while cancel applies only the transforms. Both hide the frame.
 */
package unnamed;

import java.awt.Dimension;

public class ResultsFrame extends SettingsFrame {

	protected ChildItem config = null;
	
	private ObjectPropertiesPanel resultsPanel = null;
	
	public ResultsFrame(String name, MainWindow2 session, ChildItem config) {
		// FLAG_MIDDLE|FLAG_BOTTOM is 0x02|0x04 = 0x06, so buildUi lays out the middle and bottom
		// panels but not the top one.
		super(name, session, (byte)(FLAG_MIDDLE|FLAG_BOTTOM));
		Dimension size = new Dimension(1000, 400);
		this.setPreferredSize(size);
		this.config = config;
		// config must be assigned before this call, because buildUi reaches onMiddlePanelReady,
		// which passes this.config to the panel.
		this.buildUi();
	}//end constructor()
	

	@Override
	protected void onMiddlePanelReady() {
		resultsPanel = new ObjectPropertiesPanel(this, this.config);
		// Registering the panel on the frame lets SettingsFrame's forwarding methods, such as n
		// and q, pass events on to it.
		this.addEventListener(resultsPanel);
		this.options.addListener(resultsPanel);
		middlePanel.add(resultsPanel,strings5[21]);
	}//end onMiddlePanelReady()
	

	@Override
	protected void onConfirm() {
		this.resultsPanel.applyChanges();
		this.resultsPanel.applyTransforms();
		super.setVisible(false);
	}//end onConfirm()

	
	@Override
	protected void onCancel() {
		// Unlike onConfirm, this skips applyChanges and applies only the transforms.
		this.resultsPanel.applyTransforms();
		super.setVisible(false);
	}//end onCancel()
	
	@Override
	public String buildDescription() {
		String key;
		String description;
		// The edit mode is read first so that the block below can set it to the opposite value.
		boolean mode=SequenceEditorPanel.isNotEditMode();
		key = strings5[4];
		description = strings5[19];
		description += strings5[18];
		if (key != null) {
			description += strings5[7] + key + strings5[23];
		} // end if
		description += strings5[15] + strings5[10] + strings5[20] + strings5[8]
				+ strings5[6] + strings5[0] + strings5[17] + strings5[9]
				+ strings5[1] + strings5[14] + strings5[22] + strings5[9]
				+ strings5[3] + strings5[11] + strings5[13] + strings5[9]
				+ strings5[16] + strings5[5] + strings5[9] + strings5[2]
				+ strings5[12];
		// addToggleButton calls this method while buildUi runs, so building the frame flips the
		// edit mode whenever Settings4.getCurrent() is non-null.
		if (Settings4.getCurrent()!=null) {
			SequenceEditorPanel.setEditMode(!mode);
		}//end if
		return description;
	}//end buildDescription()

	private static final String[] strings5;

	// decodes the string table of this class
	static {
		String[] decoded = new String[24];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char segmentLength = 'J';
		int position = -1;
		int key = 121;
		boolean secondBlob = false;
		while (true) {
			position++;
			String segment = blob.substring(position, position + segmentLength);
			char[] chars = segment.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: mask = 105; break;
				case 1: mask = 76; break;
				case 2: mask = 109; break;
				case 3: mask = 35; break;
				case 4: mask = 108; break;
				case 5: mask = 87; break;
				default: mask = 72; break;
				}//end switch
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < blobLength) {
				segmentLength = blob.charAt(position);
				continue;
			}//end if
			if (secondBlob)
				break;
			blob = "";
			blobLength = blob.length();
			segmentLength = 'S';
			position = -1;
			key = 113;
			secondBlob = true;
		}//end while
		strings5 = decoded;
	}//end initializer()
}
