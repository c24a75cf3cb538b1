/*
 * Swing panel where the user types or browses for a file path; it shows whether that path is
 * usable through the field colour and a status icon, and recomputes a derived value for registered
 * PathListener objects. The constructor builds a nested layout, a popup menu, the text field and a
 * browse button, and only then marks the panel built. The refreshValue method does nothing before
 * that point. setValue and the browse button both route into refreshValue, which calls the static
 * validatePath and derives value from the field text plus the suffix. Labels, layout constraints,
 * icon names and messages come from a static string table filled once when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import app.patch.AppController;

import net.miginfocom.swing.MigLayout;

public class FilePathPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JPanel fieldPanel;
	private AppController controller;
	private AppModel model;
	/**
	 * Set only at the very end of a constructor that completes without an exception; while it is
	 * false, refreshValue returns early.
	 */
	private boolean built;
	/**
	 * Re-entrancy guard: refreshValue sets it while validating and notifying, so a nested refresh
	 * started by a listener returns at once instead of recursing.
	 */
	private boolean updating;
	private JTextField pathField;
	private JButton browseButton;
	private String currentPath;
	private JLabel statusLabel;
	private boolean existingOnly;
	/**
	 * Holds the field text plus the suffix when validation succeeds; otherwise it is usually
	 * empty.
	 */
	private String value;
	private String suffix;
	private String title;
	private String tooltip;
	private final EventListenerList listeners;
	private JLabel captionLabel;
	private JPopupMenu popupMenu;
	private JMenuItem firstItem;
	private JMenuItem secondItem;
	private JMenuItem thirdItem;
	/**
	 * Filled only by the static initializer; code elsewhere in the class reads entries by fixed
	 * index.
	 */
	private static final String[] strings;

	// Decodes the string table from its two packed blobs.
	static {
		// The second unpack call starts writing at the index the first call returns, so both parts
		// share one array.
		String[] decoded = new String[31];
		int count = unpack("", '\b', 60, decoded, 0);
		unpack("", '!', 17, decoded, count);
		strings = decoded;
	}

	// Each part is preceded by a char holding its length; the first length is given.
	private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
		// Walks packed part by part, decodes each part with key and stores it at target[count]. It
		// returns the next free index. For example, with firstLength 3, chars 0 to 2 form the
		// first part, char 3 gives the next length n, and chars 4 to 3+n form the second part.
		int length = firstLength;
		int offset = 0;
		while (true) {
			target[count++] = decode(packed.substring(offset, offset + length), key);
			offset += length;
			if (offset >= packed.length())
				return count;
			length = packed.charAt(offset++);
		}
	}

	/**
	 * XORs each char with key ^ mask, where mask cycles through seven positions by index modulo 7,
	 * and positions 0 and 6 share a mask. Applying the same key twice restores the input. The
	 * result is interned, so equal strings share one instance.
	 */
	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 15;
				break;
			case 1:
				mask = 66;
				break;
			case 2:
				mask = 16;
				break;
			case 3:
				mask = 64;
				break;
			case 4:
				mask = 118;
				break;
			case 5:
				mask = 89;
				break;
			default:
				mask = 15;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	public String getValue() {
		return value;
	}

	/**
	 * The field text is overwritten before refreshing, so value ends up derived from that text
	 * (text plus suffix, or empty), not stored as the raw argument.
	 */
	public void setValue(String value) {
		this.value = value;
		pathField.setText(this.value);
		refreshValue();
	}

	public void addPathListener(PathListener listener) {
		listeners.add(PathListener.class, listener);
	}

	public void removePathListener(PathListener listener) {
		listeners.remove(PathListener.class, listener);
	}

	public PathListener[] getPathListeners() {
		return listeners.getListeners(PathListener.class);
	}

	/**
	 * Defaults are set before the try block. Any exception while building is logged, built stays
	 * false, and refreshValue then stays inert.
	 */
	public FilePathPanel(final JDialog dialog, final AppController controller, AppModel model, String title, String suffix, String tooltip, boolean existingOnly) {
		built = false;
		this.updating = false;
		this.value = "";
		this.suffix = "";
		this.title = "";
		this.tooltip = "";
		this.listeners = new EventListenerList();
		try {
			this.fieldPanel = new JPanel();
			this.model = model;
			this.controller = controller;
			this.suffix = suffix;
			this.title = title;
			this.tooltip = tooltip;
			this.existingOnly = existingOnly;

			setLayout(new MigLayout(strings[27], strings[3], strings[17]));
			setPreferredSize(new Dimension(425, 57));

			// A titled border is added only when the title is non-empty.
			if (!this.title.equals(""))
				this.fieldPanel.setBorder(new TitledBorder(null, this.title, TitledBorder.LEADING, TitledBorder.TOP, null, null));
			this.popupMenu = new JPopupMenu();
			attachPopupMenu(this.fieldPanel, this.popupMenu);
			this.firstItem = new JMenuItem(strings[9]);
			this.popupMenu.add(this.firstItem);
			this.secondItem = new JMenuItem(strings[13]);
			this.popupMenu.add(this.secondItem);
			this.thirdItem = new JMenuItem(strings[23]);
			this.popupMenu.add(this.thirdItem);
			this.fieldPanel.setLayout(new MigLayout("", strings[1], strings[0]));
			add(this.fieldPanel, strings[14]);
			this.captionLabel = new JLabel(strings[25]);
			this.fieldPanel.add(this.captionLabel, strings[26]);
			this.statusLabel = new JLabel(strings[19]);
			this.fieldPanel.add(this.statusLabel, strings[11]);
			this.pathField = new JTextField();
			this.fieldPanel.add(this.pathField, strings[8]);
			this.pathField.setColumns(10);
			this.pathField.addKeyListener(new PathKeyListener(this));
			this.pathField.setToolTipText(this.tooltip);
			this.pathField.setFont(new Font(strings[7], Font.PLAIN, 11));
			this.pathField.setColumns(10);
			this.browseButton = new JButton();
			this.browseButton.setIcon(IconLoader.loadIcon(strings[28], strings[30], 16));
			this.browseButton.setMaximumSize(new Dimension(30, 30));
			this.browseButton.setFocusPainted(false);
			this.fieldPanel.add(this.browseButton, strings[2]);
			// The chooser opens at the current field text. On approval it writes the chosen file
			// into the field, or that file's parent directory if the file does not exist, and then
			// refreshes in every case.
			this.browseButton.addActionListener(event -> {
				controller.beforeBrowse();
				File file = new File(this.pathField.getText());
				ConfiguredFileChooser chooser = new ConfiguredFileChooser();
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				chooser.setCurrentDirectory(file.getAbsoluteFile());
				chooser.setSelectedFile(file.getAbsoluteFile());
				chooser.setDialogTitle(Localizer.translate(FilePathPanel.strings[12]));
				chooser.setApproveButtonText(Localizer.translate(FilePathPanel.strings[4]));
				File selectedFile = null;
				int status = chooser.showOpenDialog(dialog);
				// Focus goes back to the owning dialog whatever the chooser returned.
				dialog.requestFocus();
				switch (status) {
				case JFileChooser.APPROVE_OPTION:
					if (chooser.getSelectedFile() != null) {
						if (chooser.getSelectedFile().exists())
							selectedFile = chooser.getSelectedFile();
						else
							selectedFile = new File(chooser.getSelectedFile().getParent());
						this.pathField.setText(selectedFile.getAbsolutePath());

					}
					break;
				}
				chooser.removeAll();
				refreshValue();
			});
			this.built = true;
			UiStyles.setPopupMenu(this.fieldPanel, this.popupMenu);
			refreshValue();
		} catch (Exception e) {
			Log.logger.error(e);
		}
	}

	/**
	 * Colours pathField and sets the status icon and tooltip. It returns true or false, or null
	 * when the tested path is not writable or an exception occurs. With requireExisting it only
	 * checks whether the field text names an existing file (black and true, or red and false).
	 * Otherwise the trimmed path must be writable. Existing text then gives black and true,
	 * missing text gives the warning colour and false, and an unwritable path gives red.
	 */
	public static Boolean validatePath(JTextField pathField, JLabel statusLabel, String path, String suffix,
			boolean requireExisting) {
		int[] i = PathChooserPanel4.getFlags();

		Boolean pathOk = null;
		try {
			String trimmedPath = path;
			File file;
			// An empty path falls back to the field text, with a trailing separator cut off, and
			// proceeds only when getFlags is non-null. A non-existent path ending in suffix loses
			// its last component so its directory is tested. For example, with suffix ".x" and
			// "/a/b.x" missing, "/a" is tested.
			checkSuffix: {
				if (trimmedPath.equals("")) {
					trimmedPath = pathField.getText();
					if (!trimmedPath.endsWith(File.separator))
						break checkSuffix;
					trimmedPath = trimmedPath.substring(0, trimmedPath.lastIndexOf(File.separator));
					if (i == null)
						break checkSuffix;
				}
				if (!(file = new File(trimmedPath)).exists())
					if (trimmedPath.endsWith(suffix))
						trimmedPath = trimmedPath.substring(0, trimmedPath.lastIndexOf(File.separator));
			}
			String iconPlace = "";
			String iconName = "";
			String iconTooltip = "";
			statusLabel.setText("");
			file = new File(trimmedPath);
			if (requireExisting) {
				if (new File(pathField.getText()).exists()) {
					iconName = strings[6];
					iconTooltip = Localizer.translate(strings[20]);
					pathField.setForeground(Color.BLACK);
					pathOk = Boolean.valueOf(true);
				} else {
					iconName = strings[29];
					iconTooltip = Localizer.translate(strings[18]);
					pathField.setForeground(Color.RED);
					pathOk = Boolean.valueOf(false);
				}
			} else if (file.canWrite()) {
				if (new File(pathField.getText()).exists()) {
					iconName = strings[16];
					iconTooltip = Localizer.translate(strings[5]);
					pathField.setForeground(Color.BLACK);
					pathOk = Boolean.valueOf(true);
				} else {
					iconName = strings[22];
					iconTooltip = Localizer.translate(strings[15]);
					pathField.setForeground(ColorUtil.WARNING);
					pathOk = Boolean.valueOf(false);
				}
			} else {
				iconName = strings[10];
				iconTooltip = Localizer.translate(strings[24]);
				pathField.setForeground(Color.RED);
			}
			statusLabel.setIcon(IconLoader.loadIcon(iconPlace, iconName, 16));
			statusLabel.setToolTipText(iconTooltip);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
		return pathOk;
	}

	/**
	 * Validates the field text against existingOnly with an empty suffix, and sets value to the
	 * text plus suffix on success. On null or false it sets value to empty, unless getFlags
	 * returned non-null, in which case it still uses the text plus suffix. It then mirrors the
	 * text into the tooltip and notifies listeners.
	 */
	final void refreshValue() {
		int[] i = PathChooserPanel4.getFlags();
		try {
			// Clearing updating on this early return lets the next outer call run normally.
			if ((this.model == null) || (!this.built) || (this.updating)) {
				this.updating = false;
				return;
			}
			this.updating = true;
			this.currentPath = this.pathField.getText();
			Boolean pathStatus = validatePath(this.pathField, this.statusLabel, this.currentPath, "",
					this.existingOnly);
			if (pathStatus == null || !pathStatus) {
				this.value = "";
				if (i != null)
					this.value = (this.currentPath + this.suffix);
			} else if (pathStatus != null) {
				this.value = (this.currentPath + this.suffix);
			}
			this.pathField.setToolTipText(this.pathField.getText());
			PathEvent event = null;
			// A single PathEvent is created lazily, so none is built when no listeners are
			// registered.
			for (PathListener listener : getPathListeners()) {
				if (event == null)
					event = new PathEvent(this);
				listener.pathChanged(event);
			}
			this.updating = false;
		} catch (Exception e) {
			Log.logger.error(strings[21] + e.getMessage());
		}
		// Cleared again after the catch so that a failure during notification cannot leave later
		// refreshes blocked.
		this.updating = false;
	}

	/**
	 * The constructor uses this to attach the menu to fieldPanel through a PopupMouseListener.
	 */
	private static void attachPopupMenu(Component component, JPopupMenu popupMenu) {
		component.addMouseListener(new PopupMouseListener(popupMenu));
	}

	private static Exception passThrough(Exception e) {
		return e;
	}
}
