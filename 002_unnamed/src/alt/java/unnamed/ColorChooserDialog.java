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
import javax.swing.colorchooser.ColorSelectionModel;

import net.miginfocom.swing.MigLayout;

public class ColorChooserDialog extends JDialog {

	public static void main(String args[]) {
		EventQueue.invokeLater(() -> {
			try {
				ColorChooserDialog dialog = new ColorChooserDialog();
				dialog.setVisible(true);
			} catch (Exception ex) {
				Log.logger.error(ex);
			}
		});
	}
	
	public static boolean isMouseOver(Component comp) {
		
		Point loc=MouseInfo.getPointerInfo().getLocation();
		
		Rectangle r=comp.getBounds();
		
		r.setLocation(comp.getLocationOnScreen());
		
		return r.contains(loc);
	}

	private static final long serialVersionUID = 1L;

	JPanel contentPanel = new JPanel();
	
	private JFrame owner = null;

	/**
	 * Create the dialog.
	 */
	public ColorChooserDialog() {

		setUndecorated(true);

		setResizable(false);
		
		setType(Type.UTILITY);


		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 421, 120);

		contentPanel.addMouseListener(new DialogMouseListener(this));
		
		contentPanel.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, Color.BLACK));
		
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout(strings[3],strings[0],strings[4]));
		{
			JColorChooser tabbedPane = new JColorChooser();						
		
			AbstractColorChooserPanel panels[]=new AbstractColorChooserPanel[tabbedPane.getChooserPanels().length];
		
			AbstractColorChooserPanel custom=findChooserPanel(tabbedPane,strings[1]);
			
			AbstractColorChooserPanel cc=custom;
			
			panels[0]=cc;
			
			ColorSelectionModel model=tabbedPane.getSelectionModel();
			model.addChangeListener(l->
			{
				
			});
			
			contentPanel.add(cc, strings[2]);
		}
		if (PaletteSettings.getCurrent() != null)
		{
			ColorPickerPanel.setPalettes(new PaletteSettings[3]);
		}
	}
	
	private static final String[] strings;

	static {
		// decodes the string table
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunk = '\u0006';
		int pos = -1;
		int key = 31;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 38;
					break;
				case 2:
					mask = 33;
					break;
				case 3:
					mask = 101;
					break;
				case 4:
					mask = 16;
					break;
				case 5:
					mask = 119;
					break;
				default:
					mask = 4;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunk) < length) {
				chunk = encoded.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			encoded = "";
			length = encoded.length();
			chunk = '\u0005';
			pos = -1;
			key = 34;
			secondPart = true;
		}
		strings = decoded;
	}

	public static AbstractColorChooserPanel findChooserPanel(JColorChooser chooser, String className) 
	{
		AbstractColorChooserPanel[] panels = chooser.getChooserPanels();
		
		for (int i = 0; i < panels.length; i++)
		{
			if (panels[i].getClass().getName().equals(className))
				return panels[i];
		}
		
		return null;
	}

}
