package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class MainToolBar2 {
 

	SceneEditorPanel controller;

	private JToolBar toolBar;

	private JRadioButton modeOneRadio = null;
	private JRadioButton modeTwoRadio = null;
	private JRadioButton modeThreeRadio = null;
	private JRadioButton modeFourRadio = null;

	private JRadioButton filterRadio = null;
	private JRadioButton modeSixRadio = null;
	private JRadioButton modeSevenRadio = null;
	private JRadioButton modeEightRadio = null;
	private JRadioButton modeNineRadio = null;
	private JRadioButton modeTenRadio = null;

	private JButton primaryButton = null;
	private JButton secondaryButton = null;
	private JButton tertiaryButton = null;
	private JButton quaternaryButton = null;
	private JButton quinaryButton = null;

	private JLabel statusLabel = null;
	private ProgressPanel state = new ProgressPanel();;
	
	private boolean toolBarBuilt = false;

	private Clipboard clipboard = null;

	public JToolBar getToolBar() {
		return this.toolBar;
	}

	public MainToolBar2(SceneEditorPanel ec) {
		this.controller = ec;

		this.toolBar = createToolBar();
	}	

	private JToolBar createToolBar() {
		String iconSourceDirectory = labels[32];
		int buttonBorderTransparantWidth = 26;
		JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
		tb.setFloatable(false); // make the toolbar non-draggable

		JToolBar tbc = new JToolBar(); // button group 1
		tbc.setBorder(BorderFactory.createCompoundBorder(
				new EtchedBorder(), 
				new EmptyBorder(0,1,0,1)
		));
		
		Messages kl = Messages.DEFAULT;

		JRadioButton jRBAB = ButtonFactory.createRadioButton(kl, ButtonFactory.createIconSet(labels[66], labels[2], labels[6]), iconSourceDirectory+labels[28], null, null, new Messages(labels[57]), buttonBorderTransparantWidth);
		jRBAB.addActionListener(event -> applySettings(1, 1, controller.getRenderStyle()));
		tbc.add(jRBAB);
		this.modeOneRadio = jRBAB;
		
		JRadioButton jRBAc = ButtonFactory.createRadioButton(kl, ButtonFactory.createIconSet(labels[29], labels[37], labels[49]), iconSourceDirectory+labels[28], null, null, new Messages(labels[64]), buttonBorderTransparantWidth);
		jRBAc.addActionListener(event -> applySettings(1, 2, controller.getRenderStyle()));
		jRBAc.setDisabledIcon(IconLoader.load(iconSourceDirectory + labels[28], labels[19], buttonBorderTransparantWidth));
		tbc.add(jRBAc);
		this.modeTwoRadio = jRBAc;
		
		JRadioButton jRBav = ButtonFactory.createRadioButton(kl, ButtonFactory.createIconSet(labels[60], labels[50], labels[10]), iconSourceDirectory+labels[28], null, null, new Messages(labels[1]), buttonBorderTransparantWidth);
		jRBav.addActionListener(event -> applySettings(2, controller.getViewModeIndex(), 2));
		tbc.add(jRBav);
		this.modeThreeRadio= jRBav;
		
		JRadioButton jRB1 = ButtonFactory.createRadioButton(kl, ButtonFactory.createIconSet(labels[58], labels[62], labels[76]), iconSourceDirectory+labels[28], null, null, new Messages(labels[51]), buttonBorderTransparantWidth);
		jRB1.addActionListener(event -> applySettings(2, controller.getViewModeIndex(), 1)); 
		tbc.add(jRB1);
		this.modeFourRadio = jRB1;
		
		JRadioButton u = ButtonFactory.createRadioButton(kl, labels[75], labels[75], labels[75], labels[75], iconSourceDirectory, (String)null, new ToggleWithRefreshAction(this, ""), new Messages(labels[15]), buttonBorderTransparantWidth);
		tbc.add(u);
		this.filterRadio = u;
		this.filterRadio.setSelected(true);

		JRadioButton u2a = ButtonFactory.createRadioButton(kl, labels[40], labels[25], labels[25], labels[25], iconSourceDirectory, (String)null, new ModeOneHandler(this, ""), new Messages(labels[73]), buttonBorderTransparantWidth);
		tbc.add(u2a);
		this.modeSixRadio = u2a;
		this.modeSixRadio.setSelected(true);

		JRadioButton u2 = ButtonFactory.createRadioButton(kl, labels[74], labels[74], labels[74], labels[74], iconSourceDirectory, (String)null, new ModeTwoHandler(this, ""), new Messages(labels[77]), buttonBorderTransparantWidth);
		tbc.add(u2);
		this.modeSevenRadio = u2;
		this.modeSevenRadio.setSelected(true);
		
		JRadioButton u3 = ButtonFactory.createRadioButton(kl, labels[69], labels[68], labels[71], labels[13], iconSourceDirectory, (String)null, new ModeThreeHandler(this, ""), new Messages(labels[38]), buttonBorderTransparantWidth);
		tbc.add(u3);
		this.modeEightRadio = u3;
		this.modeEightRadio.setSelected(controller.isHintsVisible());

		JRadioButton u4 = ButtonFactory.createRadioButton(kl, labels[26], labels[26], labels[26], labels[26], iconSourceDirectory, (String)null, new ModeFourHandler(this, ""), new Messages(labels[80]), buttonBorderTransparantWidth);
		tbc.add(u4);
		this.modeNineRadio = u4;

		JRadioButton u5 = ButtonFactory.createRadioButton(kl, labels[11], labels[11], labels[11], labels[11], iconSourceDirectory, (String)null, new ModeFiveHandler(this, ""), new Messages(labels[55]), buttonBorderTransparantWidth);
		tbc.add(u5);
		this.modeTenRadio = u5;

		tb.add(tbc);
		
		tb.addSeparator();

		JToolBar tbc4 = new JToolBar(); // button group 2
		tbc4.setBorder(BorderFactory.createCompoundBorder(
				new EtchedBorder(), 
				new EmptyBorder(0,1,0,1)
				));
		tbc4.addSeparator();


		this.controller.getSelectedObject();

		JButton jB7 = ButtonFactory.createButton(kl, labels[82], labels[82], labels[82], labels[82], iconSourceDirectory, (String)null, new ActionSixHandler(this, ""), new Messages(labels[44]), buttonBorderTransparantWidth);
		jB7.setEnabled(DeviceType.PLATINE_DETECTION.isEnabled());
		tbc4.add(jB7);
		tbc4.addSeparator();
		this.primaryButton= jB7;
		this.primaryButton.setDisabledIcon(IconLoader.load(iconSourceDirectory, labels[35], buttonBorderTransparantWidth));

		JButton jB12 = ButtonFactory.createButton(kl, labels[0], labels[0], labels[0], labels[0], iconSourceDirectory, (String)null, new ActionSevenHandler(this, ""), new Messages(labels[70]), buttonBorderTransparantWidth);
		jB12.setEnabled(DeviceType.PLATINE_DETECTION.isEnabled());
		tbc4.add(jB12);
		tbc4.addSeparator();
		this.secondaryButton = jB12;
		this.secondaryButton.setDisabledIcon(IconLoader.load(iconSourceDirectory, labels[27], buttonBorderTransparantWidth));

		JButton jB13 = ButtonFactory.createButton(kl, labels[4], labels[17], labels[41], labels[42], iconSourceDirectory, (String)null, new ActionEightHandler(this, ""), new Messages(labels[12]), buttonBorderTransparantWidth);
		jB13.setEnabled(DeviceType.PLATINE_DETECTION.isEnabled());
		tbc4.add(jB13);
		tbc4.addSeparator();
		this.tertiaryButton = jB13;
		this.tertiaryButton.setDisabledIcon(IconLoader.load(iconSourceDirectory, labels[7], buttonBorderTransparantWidth));

		JButton jB15 = ButtonFactory.createButton(kl, labels[61], labels[47], labels[8], labels[52], iconSourceDirectory, (String)null, new RefreshEfAction(this, ""), new Messages(labels[33]), buttonBorderTransparantWidth);
		jB15.setEnabled(DeviceType.PLATINE_DETECTION.isEnabled());
		tbc4.add(jB15);
		tbc4.addSeparator();
		this.quaternaryButton = jB15;
		this.quaternaryButton.setDisabledIcon(IconLoader.load(iconSourceDirectory, labels[22], buttonBorderTransparantWidth));

		tb.add(tbc4);

		JButton jB16 = ButtonFactory.createButton(kl, labels[20], labels[20], labels[20], labels[20], iconSourceDirectory, (String)null, new ActionZeroHandler(this, ""), new Messages(labels[72]), buttonBorderTransparantWidth);
		tb.add(Box.createHorizontalGlue()); //horizontal spacer
		tb.add(jB16);
		this.quinaryButton = jB16;

		this.statusLabel = new JLabel(labels[79]);
		this.statusLabel.setFont(new Font(labels[46], Font.BOLD, 14));
		this.statusLabel.setBorder(new EmptyBorder(5, 20, 5, 10)); // top left bottom right
		addCopyMenu(this.statusLabel, Messages.get(labels[18], new Object[0]), true);

		tb.add(this.statusLabel);

		this.toolBarBuilt = true;
		tb.invalidate();

		return tb;
	}

	private void addCopyMenu(JLabel label, String string, boolean closeAfterCopy) {
		JPopupMenu menu = new JPopupMenu();
		attachPopupMenu(label, menu);

		JMenuItem item = new JMenuItem(string);
		item.addActionListener(e -> {
			String text = label.getText();
			if (closeAfterCopy) {
				if (text.contains(labels[31])) {
					text = text.substring(text.indexOf(labels[31]) + 1);
				}
				if (text.contains("")) {
					text = text.substring(0, text.indexOf(""));
				}
			}
			text = text.trim();
			StringSelection selection = new StringSelection(text);
			this.clipboard  = Toolkit.getDefaultToolkit().getSystemClipboard();
			this.clipboard.setContents(selection, null);
		});
		menu.add(item);
	}

	private static void attachPopupMenu(Component component, JPopupMenu menu) {
		component.addMouseListener(new PopupTrigger(menu));
	}

	public void refresh() {
		int n = levelFlag();	

		if (!(this.toolBarBuilt)) {
			return;
		}

		boolean flag = true;

		BaseSelection obj = this.controller.getSelectedObject();
		this.modeOneRadio.setVisible(flag);
		this.modeTwoRadio.setVisible(flag);
		this.modeThreeRadio.setVisible(flag);
		this.modeFourRadio.setVisible(flag);

		this.filterRadio.setVisible(flag);
		this.modeSixRadio.setVisible(flag);
		this.modeSevenRadio.setVisible(flag);
		this.modeEightRadio.setVisible(flag);
		this.modeNineRadio.setVisible(flag);
		this.modeTenRadio.setVisible(flag);

		this.primaryButton.setVisible(flag);
		this.secondaryButton.setVisible(flag);
		this.quaternaryButton.setVisible(flag);
		this.tertiaryButton.setVisible(flag);
		this.quinaryButton.setVisible(flag);

		this.statusLabel.setVisible(flag);

		if (obj == null) {
			return;
		}
		
		if (Math.abs(obj.getOrientation().y) == 1.0D) {
			this.modeThreeRadio.setToolTipText(Messages.get(labels[5], new Object[0]));
			this.modeFourRadio.setToolTipText(Messages.get(labels[63], new Object[0]));
			if (n == 0) {
				this.modeThreeRadio.setToolTipText(Messages.get(labels[16], new Object[0]));
				this.modeFourRadio.setToolTipText(Messages.get(labels[54], new Object[0]));
			}
		}
		else {
			this.modeThreeRadio.setToolTipText(Messages.get(labels[16], new Object[0]));
			this.modeFourRadio.setToolTipText(Messages.get(labels[54], new Object[0]));
		} 
		
		if (this.controller.getSelectionScope() == 1) {
			String s = obj.getTypeName();
			if (s.equals(labels[43])
					|| s.equals(labels[21])
					|| s.equals(labels[3])
					|| s.equals(labels[53])
					|| s.equals(labels[48])
					) {
				this.modeTwoRadio.setEnabled(false);
				if (n == 0) {
					this.modeTwoRadio.setEnabled(true);	
				}
			} else {
				this.modeTwoRadio.setEnabled(true);
			}

			this.modeOneRadio.setSelected((this.controller.getViewModeIndex() == 1));
			this.modeTwoRadio.setSelected((this.controller.getViewModeIndex() != 1));

			this.modeThreeRadio.setSelected(false);
			this.modeFourRadio.setSelected(false);
			if (n == 0) {
				this.modeOneRadio.setSelected(false);
				this.modeTwoRadio.setSelected(false);

				this.modeThreeRadio.setSelected((this.controller.getRenderStyle() == 2));
				this.modeFourRadio.setSelected((this.controller.getRenderStyle() == 1));
			} 
		} else {
			this.modeOneRadio.setSelected(false);
			this.modeTwoRadio.setSelected(false);

			this.modeThreeRadio.setSelected((this.controller.getRenderStyle() == 2));
			this.modeFourRadio.setSelected((this.controller.getRenderStyle() == 1));
		} 

		boolean motherboardFormat = obj.isMotherboardFormat();
		
		this.filterRadio.setVisible(motherboardFormat);
		this.modeSixRadio.setVisible(motherboardFormat);
		this.modeSevenRadio.setVisible(motherboardFormat);
		this.modeEightRadio.setVisible(motherboardFormat);
		this.modeNineRadio.setVisible(motherboardFormat);
		this.modeTenRadio.setVisible(motherboardFormat);

		this.secondaryButton.setVisible(motherboardFormat);
		this.quaternaryButton.setVisible(motherboardFormat);
		this.tertiaryButton.setVisible(motherboardFormat);
		this.quinaryButton.setVisible(motherboardFormat);

		String deviceStatus = obj.getDeviceStatus();
		String deviceFlag = obj.getDeviceStatus();

		if (deviceFlag.startsWith(labels[30])) {
			deviceStatus = labels[34];
		}
		
		this.secondaryButton.setMinimumSize(new Dimension(50, 40));
		boolean capable = obj.hasCapability((byte)2);
		if (!capable) {
			this.primaryButton.setEnabled(false);
			this.primaryButton.setToolTipText(Messages.get(labels[59], new Object[0]));

			this.secondaryButton.setEnabled(false);
			this.secondaryButton.setToolTipText(Messages.get(labels[36], new Object[0]));
			
			this.quaternaryButton.setEnabled(false);

			this.statusLabel.setText(deviceStatus + labels[65] + obj.getDeviceName() + Messages.get(labels[39], new Object[0]));
			this.statusLabel.setToolTipText(this.statusLabel.getText());
			this.statusLabel.setFont(new Font(labels[9], Font.ITALIC, 14));
			this.statusLabel.setForeground(Color.GRAY);
		} 
		if (capable || n == 0) { 
			this.primaryButton.setEnabled(true);
			this.primaryButton.setToolTipText(Messages.get(labels[56], new Object[0]));

			this.secondaryButton.setEnabled(true);
			this.secondaryButton.setToolTipText(Messages.get(labels[67], new Object[0]));
			
			this.quaternaryButton.setEnabled(true);

			this.statusLabel.setText(deviceStatus + labels[31] + obj.getDeviceName());
			this.statusLabel.setToolTipText(this.statusLabel.getText());
			this.statusLabel.setFont(new Font(labels[46], Font.BOLD, 14));
			this.statusLabel.setForeground(Color.BLACK);
			this.secondaryButton.setMinimumSize(new Dimension(100, 40));
		} 

		this.tertiaryButton.setMinimumSize(new Dimension(50, 40));
		String basicPass = obj.getTypeName();
		if (obj.hasCapability((byte)2) && obj.isReady()
				&& (
						basicPass.equals(labels[24]) 
						|| basicPass.equals(labels[81])
				)) {

			this.tertiaryButton.setEnabled(true);
			this.tertiaryButton.setToolTipText(Messages.get(labels[23], new Object[0]));
			this.tertiaryButton.setMinimumSize(new Dimension(100, 40));
		} 
	}

	public void applySettings(int viewMode, int secondMode, int renderStyle)

	{
		BaseSelection obj = this.controller.getSelectedObject();
		if (obj != null && viewMode == 1) {
			String b = obj.getTypeName();
			if (b.equals(labels[24])
					|| b.equals(labels[78])
					|| b.equals(labels[45])
					|| b.equals(labels[81])
					|| b.equals(labels[14])) 
			{
				secondMode = 1;
			}
		} 
		this.controller.setSelectionScope(viewMode);
		this.controller.setViewMode(secondMode);
		this.controller.setRenderStyle(renderStyle);
		this.controller.resetView();
		refresh();
	}

	private static int level;

	public static void setLevel(int level) {
		MainToolBar2.level = level;
	}
	public static int getLevel() {
		return MainToolBar2.level;
	}
	
	static {
		setLevel(0);
	}

	public static int levelFlag() {
		if (getLevel() == 0)
			return 1;
		return 0;
	}

	private static final String[] labels;
	// decodes the label table
	static {
		String[] decoded = new String[83];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\n';
		int position = -1;
		outer:
		while (true) {
			int key = 82;
			position++;
			String chunk = data.substring(position, position + chunkLength);
			int phase = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0: mask = 119; break;
					case 1: mask = 16; break;
					case 2: mask = 78; break;
					case 3: mask = 12; break;
					case 4: mask = 41; break;
					case 5: mask = 33; break;
					default: mask = 102;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				if (phase == 0) {
					decoded[count++] = value;
					if ((position += chunkLength) < dataLength) {
						chunkLength = data.charAt(position);
					} else {
						break outer;
					}
				} else {
					decoded[count++] = value;
					if ((position += chunkLength) < dataLength) {
						chunkLength = data.charAt(position);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '\u0004';
					position = -1;
				}
				key = 87;
				position++;
				chunk = data.substring(position, position + chunkLength);
				phase = 0;
			}
		}
		labels = decoded;
	}
}
