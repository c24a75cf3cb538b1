/*
 * Offers a modal dialog for exporting a given image into a directory or file chosen with
 * PathChooserPanel2, in PNG or JPG. Export writes the image through ImageWriter, then passes the
 * output path to the editor, dismisses the editor and hides the dialog. Every change in visibility
 * goes through the setVisible override, which registers the dialog with the AppContext5 registry
 * when it is shown and unregisters it when it is hidden. Escape, Close and the window's close box
 * all only hide the dialog, so it can be shown again.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

@Deprecated
public class ImageExportDialog extends JDialog implements KeyHandler {
	/**
	 * Assigned at the end of the static block, after the string table has been decoded.
	 */
	protected static final String dialogTitle;

	private final JPanel contentPanel = new JPanel();
	private final ButtonGroup formatGroup = new ButtonGroup();
	private PathChooserPanel2 directoryPicker;
	private Editor mainWindow;
	/**
	 * Calls setVisible(false) through hideDialog, so Escape also unregisters the dialog.
	 */
	ActionListener escapeListener = e -> hideDialog();
	private AppContext5 dialogRegistry;
	private static final String[] strings;

	// the strings are kept in encoded chunks and decoded once when the class is loaded
	static {
		String[] decoded = new String[20];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Each later chunk's length is the char right after the previous chunk; when the data runs
		// out, the loop switches once to a second block with its own length and key.
		int chunkLength = '\u0015';
		int position = -1;
		int key = 66;
		boolean lastPart = false;
		while (true) {
			position++;
			decoded[count++] = decode(data.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\n';
			position = -1;
			key = 53;
			lastPart = true;
		}
		strings = decoded;
		dialogTitle = strings[19];
	}

	/**
	 * XORs each char with key XOR a mask chosen by its index modulo 7, using this class's own mask
	 * cycle.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 81;
					break;
				case 1:
					mask = 44;
					break;
				case 2:
					mask = 9;
					break;
				case 3:
					mask = 60;
					break;
				case 4:
					mask = 81;
					break;
				case 5:
					mask = 31;
					break;
				default:
					mask = 22;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public ImageExportDialog(Editor mainWin, BufferedImage image, AppContext5 ctx) {
		super(mainWin);
		this.dialogRegistry = ctx;

		this.mainWindow = mainWin;
		setModal(true);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

		// The close box only hides the dialog, and that hiding still passes through the setVisible
		// override.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		final var stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane().registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setBounds(100, 100, 450, 247);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[10]);
		contentPanel.setLayout(new MigLayout("", strings[5], strings[0]));
		
		var directoryPickerPanel = new JPanel();
		directoryPicker = new PathChooserPanel2(
				directoryPickerPanel,
				null,
				null,
				strings[13],
			strings[17],
			strings[15],
			false, false, true);

		contentPanel.add(directoryPicker, strings[16]);
		
		JPanel panel = new JPanel();
		panel.setBorder(new LineBorder(Color.LIGHT_GRAY));
		contentPanel.add(panel, strings[2]);

		final boolean isWindows = AppUtil.isWindows();

		panel.setLayout(new MigLayout("", strings[9], strings[14]));
		
		JLabel lblFormat = new JLabel(strings[4]);
		panel.add(lblFormat, strings[7]);
		
		var rdoPng = new JRadioButton(ImageFormat.PNG.toString());
		// The action command is the format's toString, which fromActionCommand maps back to the
		// enum.
		rdoPng.setActionCommand(ImageFormat.PNG.toString());
		formatGroup.add(rdoPng);
		// With PNG selected from the start, the group always has a selection when Export runs,
		// since users cannot clear a radio group.
		rdoPng.setSelected(true);
		panel.add(rdoPng, strings[12]);
		
		var rdoJpg = new JRadioButton(ImageFormat.JPG.toString());
		rdoJpg.setActionCommand(ImageFormat.JPG.toString());
		formatGroup.add(rdoJpg);
		panel.add(rdoJpg, strings[3]);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, strings[11]);
		
		var btnClose = new JButton(strings[8]);
		btnClose.addActionListener((x) -> this.setVisible(false));
		buttonPane.add(btnClose);
		
		var btnExport = new JButton(strings[1]);
		btnExport.addActionListener((x) -> {
			var imageFormat = ImageFormat.fromActionCommand(formatGroup.getSelection().getActionCommand());
			var selectedNode = directoryPicker.getSelectedPath();
			var selectedFile = selectedNode.toFile();
			
			// A path that is not a directory is used as the target file exactly as chosen.
			if (selectedFile.isDirectory()) {
				// first free file name: no index, then 1, 2, ...
				var counter = 0;
				// The first attempt has no suffix; for example, if base.png and base1.png both
				// exist, the loop settles on base2.png.
				var suffix = counter != 0 ? "" + counter : "";
				do {
					var extension  = imageFormat.getExtension();
					var filename = strings[18] + suffix + extension;
					selectedFile = selectedNode.resolve(filename).toFile();
					counter++;
					suffix = "" + counter;
				} while (selectedFile.exists());
			}
			
			saveImage(image, selectedFile, imageFormat);
		});
		buttonPane.add(btnExport);
		getRootPane().setDefaultButton(btnExport);

		if (!isWindows) {
			FlagMark.update(new FlagMark[5]);
		}
	}

	/**
	 * Reports every key as handled.
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		return true;
	}

	public void saveImage(BufferedImage image, File f, ImageFormat extension) {
		var success = ImageWriter.write(image, f, extension);

		// A failed write is only logged; the output path is still set, the editor dismissed and
		// the dialog hidden.
		if (!success) {
			Log.logger.error(strings[6]);
		}
		mainWindow.setOutputPath(f.toPath());
		mainWindow.dismiss();
		this.setVisible(false);
	}

	@Override
	public void setVisible(boolean visible) {
		// On showing, the dialog is centered on the main window and registered, then unregistered
		// at once when AppUtil.isPersistent() is true; hiding always unregisters. super.setVisible
		// runs last.
		final var persistentFlags = AppUtil.isPersistent();
		
		if (visible) {
			this.setLocationRelativeTo(mainWindow);
			this.dialogRegistry.register(this);
			
			if (persistentFlags) {
				this.dialogRegistry.unregister(this);
			}
		} else {
			dialogRegistry.unregister(this);
		}
		
		super.setVisible(visible);
	}

	private void hideDialog() {
		setVisible(false);
	}
}
