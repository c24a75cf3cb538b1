package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

import net.miginfocom.swing.MigLayout;

public class ColorChooserDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	JPanel contentPanel;
	private JFrame owner = null;
	private static final String[] STRINGS;

	// decodes the class's string table: each character is xored with the part's key and a cycling mask
	static {
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = '2';
		int position = -1;
		int key = 100;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 44;
						break;
					case 1:
						mask = 125;
						break;
					case 2:
						mask = 75;
						break;
					case 3:
						mask = 1;
						break;
					case 4:
						mask = 11;
						break;
					case 5:
						mask = 27;
						break;
					default:
						mask = 63;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			segmentLength = '\u0005';
			position = -1;
			key = 37;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(() -> {
			try {
				ColorChooserDialog dialog = new ColorChooserDialog();
				dialog.setVisible(true);
			} catch (Exception e) {
				Log.logger.error(e);
			}
		});
	}

	public static boolean isPointerOver(Component component){
		Point pointerPosition = MouseInfo.getPointerInfo().getLocation();
		Rectangle bounds = component.getBounds();
		bounds.setLocation(component.getLocationOnScreen());
		return bounds.contains(pointerPosition);
	}

	/**
	 * Create the dialog.
	 */
	@SuppressWarnings("serial")
	public ColorChooserDialog(){
		setUndecorated(true);
		setResizable(false);
		int[] keys = ColorPickerPanel2.getKeys();

		setType(Type.UTILITY);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setBounds(100, 100, 421, 120);
		contentPanel = new JPanel();
		contentPanel.addMouseListener(new ChooserMouseListener(this));
		contentPanel.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, Color.black));

		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout(STRINGS[3], STRINGS[1], STRINGS[2]));
		JColorChooser colorChooser = new JColorChooser();
		AbstractColorChooserPanel[] panels = new AbstractColorChooserPanel[colorChooser.getChooserPanels().length];
		panels[0] = findChooserPanel(colorChooser, STRINGS[0]);


		colorChooser.getSelectionModel().addChangeListener(changeEvent -> {

		});
		contentPanel.add(panels[0], STRINGS[4]);

		if(Guard2.getCurrent() != null)ColorPickerPanel2.setKeys(new int[1]);


	}

	public static AbstractColorChooserPanel findChooserPanel(JColorChooser colorChooser, String className){
		AbstractColorChooserPanel[] chooserPanels = colorChooser.getChooserPanels();
		ColorPickerPanel2.getKeys();
		for(AbstractColorChooserPanel panel: chooserPanels){
			if(panel.getClass().getName().equals(className))return panel;
		}
		return null;
	}
}
