/*
 * Swing row that pairs a path text field with a browse button and keeps a DesktopUtils value in
 * step with the text. Text changes handled by onTextChanged, the dialog opened by chooseFile and
 * the StringChannel accept method all end in setValue. setValue syncs the text, settles the
 * value's type, fires a PathChangeEvent to the registered ChangeListeners when the value differs,
 * and colors the border by validity. The updating flag keeps the text write inside setValue from
 * looping back through onTextChanged. The static loadPath and savePath methods keep remembered
 * directories in per-package user Preferences.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.Preferences;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class FileChooserField extends Box implements StringChannel {

	private static final long serialVersionUID = 7274601050311952633L;
	public final JTextField textField;
	public final JButton browseButton;
	/**
	 * Holds the ChangeListeners that setValue notifies with a PathChangeEvent.
	 */
	final EventListenerList listeners = new EventListenerList();
	@ParamMemberTarget
	private transient DesktopUtils value = new DesktopUtils();
	private static final Preferences prefs = Preferences.userNodeForPackage(FileChooserField.class);
	private static final String prefsKey;
	/**
	 * Set while setValue writes the text field or while onTextChanged calls setValue, so the
	 * resulting text change is not fed back in.
	 */
	private final AtomicBoolean updating = new AtomicBoolean(false);
	private String title;
	private transient FileDropTarget popup;
	int mode = JFileChooser.FILES_AND_DIRECTORIES;
	private static final String[] strings;

	static {
		String[] table = new String[5];
		// Two decode passes fill the five entries, and the second pass starts at the index the
		// first one returns; entry 0 becomes the preferences key for the shared fallback
		// directory.
		int count = decodeStrings("", 4, 108, table, 0);
		decodeStrings("", '.', 110, table, count);
		strings = table;
		prefsKey = strings[0];
	}

	/**
	 * Unpacks the length-prefixed, XOR-masked entries of {@code data} into {@code table}, starting at {@code count}.
	 *
	 * @return the next free index of {@code table}
	 */
	private static int decodeStrings(String data, int length, int key, String[] table, int count) {
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int n = 0; n < chars.length; n++) {
				// Each char is XORed with the pass key combined with maskAt, which cycles through
				// seven values.
				chars[n] = (char) (chars[n] ^ (key ^ maskAt(n)));
			}
			table[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return count;
			}
			// Every entry after the first is prefixed by one char that gives its length.
			length = data.charAt(pos++);
		}
	}

	private static int maskAt(int index) {
		switch (index % 7) {
		case 0:
			return 65;
		case 1:
			return 92;
		case 2:
			return 99;
		case 3:
			return 18;
		case 4:
			return 33;
		case 5:
			return 2;
		default:
			return 37;
		}
	}

	public static DesktopUtils loadPath(String key) {
		// The fallback is the shared prefsKey entry, or EventBus's default directory when that
		// entry is unset; the entry stored under key wins when present.
		String defaultPath = FileChooserField.prefs.get(FileChooserField.prefsKey, EventBus.instance().getDefaultDirectory());
		return new DesktopUtils(FileChooserField.prefs.get(key, defaultPath), Path.class);
	}

	public static void savePath(String key, Path dir) {
		int level = Settings2.deriveCheckLevel();

		// An existing directory is recorded under strings[4]; with a nonzero check level it is
		// also stored under key, and the method ends there.
		if (dir.toFile().isDirectory()) {
			FileChooserField.prefs.put(FileChooserField.strings[4], dir.toString());
			if (level != 0) {
				FileChooserField.prefs.put(key, dir.toString());
				return;
			}
		}
		// A path with no name elements, such as a root, has no parent to record, so it is only
		// logged.
		if (dir.getNameCount() <= 0) {
			Log.print(FileChooserField.strings[3], dir.toString(), key);
			return;
		}
		// Reached for a non-directory, or for a directory at check level 0; the parent becomes the
		// shared fallback that loadPath reads.
		FileChooserField.prefs.put(FileChooserField.prefsKey, dir.getParent().toString());
		// At check level 0, key itself is not written on this path; the path is logged instead.
		if (level == 0) {
			Log.print(FileChooserField.strings[3], dir.toString(), key);
			return;
		}
		FileChooserField.prefs.put(key, dir.toString());
	}

	public Class<?> getType() {
		return this.value.getType();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.textField.setEnabled(enabled);
		this.browseButton.setEnabled(enabled);
	}

	public FileChooserField(DesktopUtils path, String tooltip, Boolean impliedFile) {
		this("", path, tooltip, ChooserMode.OPEN_ONE, null, impliedFile);
	}

	public FileChooserField(DesktopUtils path, String tooltip) {
		this("", path, tooltip, ChooserMode.OPEN_ONE, null, false);
	}

	public FileChooserField(String title, DesktopUtils path, String tooltip, ChooserMode mode, List<ExtensionFilter> extensions,
			Boolean nativeDialog) {
		this(title, path, tooltip, strings[1], mode, extensions, nativeDialog);
	}

	public FileChooserField(String title, DesktopUtils path, String tooltip, String buttonTooltip, ChooserMode mode,
			List<ExtensionFilter> extensions, Boolean nativeDialog) {
		super(BoxLayout.LINE_AXIS);
		this.title = title;
		int level = Settings2.deriveDebugLevel();
		this.textField = new JTextField();
		this.browseButton = new JButton(buttonTooltip);

		this.textField.setToolTipText(tooltip);
		this.add(this.textField);
		this.add(this.browseButton);

		// Text edits go to onTextChanged, which turns them into setValue calls.
		ComponentUtil.addChangeHandler(this.textField, this::onTextChanged);

		this.browseButton.addActionListener(e -> chooseFile(mode, extensions, nativeDialog));

		this.setBorderColor(Color.gray);
		// Caps the height so the row layout does not stretch the text field vertically.
		this.textField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));
		// Files dropped on this field are handed to updateFromFiles.
		this.popup = new FileDropTarget(this, ComponentUtil.createBorder(Color.BLUE, this.title), true, this::updateFromFiles);
		// Runs setValue so that the text, type and border reflect the initial path.
		setValue(path);
		if (level != 0) {
			Diagnostics.trace("");
		}
	}

	/**
	 * Updates this field with a file or multiple selected files
	 *
	 * @param files
	 *            the list of files being dropped; should be at least 1
	 */
	private void updateFromFiles(File[] files) {
		// Only the first dropped file is used, and only if it exists; its absolute path goes into
		// the text field.
		if (files.length <= 0) {
			return;
		}
		File first = files[0];
		if (!first.exists()) {
			return;
		}
		String path = first.getAbsolutePath();
		this.textField.setText(path);
	}

	public void updateTooltips(Messages msgs) {
		Messages id0 = msgs.getTooltip();
		// Each tooltip is replaced only when its message is non-blank; otherwise the earlier
		// tooltip stays.
		if (!Messages6.isBlank(id0, true)) {
			this.textField.setToolTipText(id0.toString());
		}
		Messages id1 = msgs.child(strings[2]);
		if (!Messages6.isBlank(id1, true)) {
			this.browseButton.setToolTipText(id1.toString());
		}
	}

	private void onTextChanged(ChangeEvent e) {
		JTextField field = (JTextField) e.getSource();
		if (field == null) {
			return;
		}
		String text = field.getText();
		// The new value takes this field's current type.
		DesktopUtils path = new DesktopUtils(text, getType(), false);
		// Skips the update when the text change came from setValue itself.
		if (this.updating.get()) {
			return;
		}
		this.updating.set(true);
		this.setValue(path);
		this.updating.set(false);
	}

	/**
	 * An empty value counts as valid; a value that yields nothing from getValue(false) is invalid;
	 * a constrained value must also meet its constraint.
	 */
	private boolean hasValidValue() {
		if (Messages6.isEmpty(this.value)) {
			return true;
		}
		if (this.value.getValue(false) == null) {
			return false;
		}
		else if (this.value.isConstrained()) {
			return this.value.meetsConstraint();
		}
		return true;
	}

	@Override
	public synchronized void addFocusListener(FocusListener l) {
		this.textField.addFocusListener(l);
	}

	@Override
	public synchronized void removeFocusListener(FocusListener l) {
		this.textField.removeFocusListener(l);
	}

	/**
	 * Add a listener to be notified when this field's value changes
	 *
	 * @param l
	 *            the {@link ChangeListener} to add
	 */
	public void addChangeListener(ChangeListener l) {
		this.listeners.add(ChangeListener.class, l);
	}

	/**
	 * Remove the specified listener from this field's listeners
	 *
	 * @param l
	 *            the {@link ChangeListener} to remove
	 */
	public void removeChangeListener(ChangeListener l) {
		this.listeners.remove(ChangeListener.class, l);
	}

	private void chooseFile(ChooserMode mode, List<ExtensionFilter> ext, Boolean nativeDialog) {
		int level = Settings2.deriveDebugLevel();
		// The dialog starts in the current path's directory, or in its parent when the path names
		// a file.
		Path path = this.value.toPath();
		File currentFile = path != null ? path.toFile() : null;
		if (currentFile != null) {
			currentFile = currentFile.isDirectory() ? currentFile : currentFile.getParentFile();
		}

		File newFileChosen;
		choose: {
			// If the native dialog returns null, no Swing dialog opens and path keeps the current
			// value. A chosen file at debug level 0 skips the Swing dialog; at other levels the
			// Swing dialog still opens.
			if (nativeDialog) {
				newFileChosen = FileDialogs.showNativeDialog(mode, currentFile, (Messages) null);
				if (newFileChosen == null) {
					break choose;
				}
				path = newFileChosen.toPath();
				if (level == 0) {
					break choose;
				}
			}

			FileSelection selection = FileDialogs.showDialog(mode, currentFile, ext);
			newFileChosen = selection.getFile();
			if (newFileChosen != null) {
				path = newFileChosen.toPath();
			}
		}
		// When nothing was chosen, path still holds the current value, so setValue receives the
		// existing path again.
		if (path != null) {
			setValue(path);
		}
	}

	public void setValue(DesktopUtils newvalue) {
		int level = Settings2.deriveDebugLevel();
		if (newvalue == null) {
			return;
		}

		String text = newvalue.toString();
		// The text is written only when it differs and the call does not come from onTextChanged,
		// which avoids a feedback loop.
		if (!this.updating.get() && !text.equals(this.textField.getText())) {
			this.updating.set(true);
			this.textField.setText(text);
			this.updating.set(false);
		}

		Class<?> newClass = newvalue.getType();
		// A new value without a type inherits the field's current type; otherwise the current
		// value adopts the new type before the equality test.
		if (newClass == null) {
			newvalue.setType((Class<?>) getType());
			if (level != 0) {
				this.value.setType(newClass);
			}
		}
		else {
			this.value.setType(newClass);
		}

		// Listeners hear of a change only when the values differ; the event carries the replaced
		// value and the new one.
		if (!newvalue.equals(this.value)) {
			PathChangeEvent event = new PathChangeEvent(this, this.value, newvalue);
			this.value = newvalue;
			for (ChangeListener l : this.listeners.getListeners(ChangeListener.class)) {
				l.stateChanged(event);
			}
		}

		// The border turns red when hasValidValue fails and stays gray otherwise.
		this.setBorderColor(this.hasValidValue() ? Color.gray : Color.red);
	}

	public void setValue(Path path) {
		setValue(new DesktopUtils(path));
	}

	public void setBorderColor(Color color) {
		super.setBorder(ComponentUtil.createBorder(color, this.title));
	}

	public String getText() {
		return this.textField.getText();
	}

	@Override
	public String get() {
		return getText();
	}

	@Override
	public void accept(String e) {
		// Text set through the channel keeps the field's current type.
		setValue(new DesktopUtils(e, getType()));
	}

	public void setEditable(boolean editable) {
		this.textField.setEditable(editable);
		// Making the field read-only also disables the browse button.
		this.browseButton.setEnabled(editable);
	}
}
