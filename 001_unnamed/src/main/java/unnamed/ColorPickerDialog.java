package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

import net.miginfocom.swing.MigLayout;

public class ColorPickerDialog extends JDialog {

	public static void main(String[] args) {
		EventQueue.invokeLater(() -> {
			try {
				ColorPickerDialog dialog = new ColorPickerDialog();
				dialog.setVisible(true);
			} catch (Exception e) {
				Log.v.error(e);
			}
		});
	}

	public static boolean isComponentUnderMouse(Component p) {
		Point mouseLocation = MouseInfo.getPointerInfo().getLocation();
		Rectangle panelBounds = p.getBounds();
		panelBounds.setLocation(p.getLocationOnScreen());
		return panelBounds.contains(mouseLocation);
	}

	private static final long serialVersionUID = 1L;
	JPanel contentPanel;
	@SuppressWarnings("unused")
	private JFrame owner;

	public ColorPickerDialog() {
		owner = null;
		this.setUndecorated(true);
		setResizable(false);
		setType(Window.Type.UTILITY);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		setBounds(100, 100, 421, 120);
		contentPanel = new JPanel();
		contentPanel.addMouseListener(new HideOnExitListener(this));
		contentPanel.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, Color.black));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout(strings[3], strings[2], strings[1]));
		{

			JColorChooser chooser = new JColorChooser();
			AbstractColorChooserPanel[] chooserpanelz = new AbstractColorChooserPanel[chooser.getChooserPanels().length];
			chooserpanelz[0] = findChooserPanel(chooser, strings[0]);
			chooser.getSelectionModel().addChangeListener(e -> {
			});
			contentPanel.add(chooserpanelz[0], strings[4]);
		}
	}

	public static AbstractColorChooserPanel findChooserPanel(JColorChooser chooser, String className) {
		AbstractColorChooserPanel[] chooserpanelz = chooser.getChooserPanels();
		for (int i = 0; i < chooserpanelz.length; i++) {
			if (chooserpanelz[i].getClass().getName().equals(className)) {
				return chooserpanelz[i];
			}
		}
		return null;

	}
	private static final String[] strings;
	// Decodes the packed string table: two blocks, each a run of length-prefixed segments
	static {
		String[] localStrings = new String[5];
		int localIndex = 0;
		String localString0 = "";
		int localInt0 = "".length();
		char localChar0 = '2';
		int localChar1 = -1;
		int seed = 33;
		int localInt1 = -1;
		while (true) {
			localChar1++;
			String tmpKey = localString0.substring(localChar1, localChar1 + localChar0);
			char[] localCharArray = tmpKey.toCharArray();
			int localInt2 = 0;
			do {
				char localChar3 = localCharArray[localInt2];
				char keyPart;
				switch (localInt2 % 7) {
					case 0:
						keyPart = '\u0011';
						break;
					case 1:
						keyPart = 'h';
						break;
					case 2:
						keyPart = '*';
						break;
					case 3:
						keyPart = ',';
						break;
					case 4:
						keyPart = '$';
						break;
					case 5:
						keyPart = '\u001a';
						break;
					default:
						keyPart = '|';
				}
				localCharArray[localInt2] = ((char) (localChar3 ^ (seed ^ keyPart)));
				localInt2++;
			} while (localInt2 < localCharArray.length);

			String decryptedText = new String(localCharArray).intern();
			localStrings[(localIndex++)] = decryptedText;
			localChar1 += localChar0;
			if (localChar1 < localInt0) {
				localChar0 = localString0.charAt(localChar1);
				continue;
			}
			if (localInt1 == 0) {
				break;
			}
			localString0 = "";
			localInt0 = "".length();
			localChar0 = '\u0005';
			localChar1 = -1;
			seed = 27;
			localInt1 = 0;
		}
		strings = localStrings;
	}
}
