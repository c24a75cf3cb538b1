/*
 * A Swing row that holds a path text field and a browse button, and also accepts dropped files.
 * Typed text, chooser results and dropped files all end up in setValue. setValue updates the field
 * text and aligns the value type. When the value really changes, it sends a ValueChangeEvent to
 * the registered ChangeListeners, and it colours the border red when the value fails the sanity
 * check. The updating flag stops the loop between writing the field and reacting to its text
 * changes. Static Preferences under this package's node keep a last-directory entry and per-key
 * paths that loadValue and savePref read and write.
 */
package unnamed;

import annotations.NonNull;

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
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Composite component consisting of a path text field, a file browsing button
 * (with paths remembered in Preferences) and file drop support.
 *
 **/
public class PathChooser extends Box implements TextValue {
	
    private static final long serialVersionUID = 7274601050311952633L;
    public final JTextField pathField;
    public final JButton browseButton;
    /**
     * Holds only ChangeListeners; setValue notifies them when the value changes.
     */
    final EventListenerList listeners;
    @NonNull
	private transient BrowserLauncher value = new BrowserLauncher();
    private static final Preferences prefs;
    private static final String lastDirKey;
    /**
     * Set while setValue writes the field and while onTextChanged calls setValue. This way the
     * text event caused by our own setText does not start a second setValue.
     */
    private final AtomicBoolean updating = new AtomicBoolean(false);

	/** The border title is reused whenever the border is reset. **/
    private String borderTitle;
	private transient FileDropHandler dropHandler;
	int selectionMode = JFileChooser.FILES_AND_DIRECTORIES;

	private static final String[] strings;
	static {
		// Builds the five-entry table used for the preference keys, the default button text, the
		// button tooltip child key and the save log message. The same chunked XOR scheme is used,
		// with its own masks, keys and first chunk lengths.
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = 15;
		int index = -1;
		int key = 26;
		boolean secondPart = false;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 115;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 41;
					break;
				case 3:
					mask = 94;
					break;
				case 4:
					mask = 126;
					break;
				case 5:
					mask = 45;
					break;
				default:
					mask = 35;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (secondPart) {
				break;
			}
			// switch to the second encoded block
			data = "";
			dataLength = data.length();
			chunkLength = 3;
			index = -1;
			key = 82;
			secondPart = true;
		}
		strings = decoded;
	}

	static {
		// Static initializers run in textual order, so this must stay below the block that fills
		// the table.
		lastDirKey = strings[2];
		prefs = Preferences.userNodeForPackage(PathChooser.class);
	}

	public static BrowserLauncher loadValue(String key) {
		// Two-level fallback: the value stored under the given key, else the entry under the
		// table's key, else the application's default path.
		String stringValue = prefs.get(strings[1], AppContext5.getInstance().getDefaultPath());
		stringValue = prefs.get(key, stringValue);
		return new BrowserLauncher(stringValue, Path.class);
	}
    /**
     * Records the last directory and, when the base code is nonzero, the path under the key. For a
     * directory /a/b with a nonzero code, both entries become /a/b and the method returns. With a
     * zero code, execution falls through, so the last directory is overwritten with the parent /a
     * and the pair is only logged. For a file /a/b/f.txt the last directory becomes /a/b.
     */
    public static void savePref(String key, Path hint) {
		
		boolean quick = AbstractSceneLoader.getBaseCode() != 0;
		if (hint.toFile().isDirectory()) {
			prefs.put(lastDirKey, hint.toString());
			if (quick) {
				prefs.put(key, hint.toString());
				return;
			}
		}
		if (hint.getNameCount() > 0) {
			prefs.put(lastDirKey, hint.getParent().toString());
			if (quick) {
				prefs.put(key, hint.toString());
			} else {
				Log.log(strings[4], hint.toString(), key);
			}
		} else {
			Log.log(strings[4], hint.toString(), key);
		}
	}
	/**
	 * Path chooser without border title and extension filters.
	 * <p>
	 * @param initPath initial value to display
	 * @param tip the Tooltip
	 * @param dirOnly whether the AWT chooser is used instead of the JavaFX one
	 */
	public PathChooser(BrowserLauncher initPath, String tip, Boolean dirOnly) {
		// Delegates with an empty border title, single-open mode and no extension filters.
		this("", initPath, tip, ChooserMode.OPEN_ONE, null, dirOnly);
	}

	/**
	 * Simple FileChooser button. Not available to set Javafx FileChooser ExtensionFilters
	 * @param initialValue Initial Value to display.
	 * @param toolTip Tooltip text to display, in general the Label on a labeled TextField.
	 */
	public PathChooser(BrowserLauncher initialValue, String toolTip) {
		this("", initialValue, toolTip, ChooserMode.OPEN_ONE,null,false);
	}

	/**
	 * General Constructor with JavaFX Filters for the FileChooser, using the default button text.
	 */
	public PathChooser(String borderTitle, BrowserLauncher initialValue, String toolTip,
			ChooserMode chooserMode, List<ExtensionFilter> extensionFilters,
			Boolean forceUseAwtDirectoryChooser) {
		// Supplies the table's button text and otherwise forwards every argument.
		this(borderTitle, initialValue, toolTip, strings[3], chooserMode, extensionFilters, forceUseAwtDirectoryChooser);
	}
	public PathChooser(String borderTitle, final BrowserLauncher initialValue, String toolTip, String buttonText,
			final ChooserMode chooserMode, 
			final List<ExtensionFilter> extensionFilters, final Boolean forceUseAwtDirectoryChooser) {
		// LINE_AXIS lays the field and button out left to right in the order they are added.
		super(javax.swing.BoxLayout.LINE_AXIS);
		
		this.borderTitle = borderTitle;
		pathField = new JTextField();
		browseButton = new JButton(buttonText);
		listeners = new EventListenerList();
		pathField.setToolTipText(toolTip);
		add(pathField);
		add(browseButton);
		UiStyles.bindTextChange(pathField, this::onTextChanged);
		browseButton.addActionListener(event -> chooseFile(chooserMode, extensionFilters, forceUseAwtDirectoryChooser));
		setBorderColor(Color.gray);
		// Caps the height so the field does not stretch vertically when the Box is given extra
		// space.
		pathField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));
		// The drop handler gets its own blue titled border and hands dropped files to
		// setTextFromFiles.
		dropHandler = new FileDropHandler(this, UiStyles.titledLineBorder(Color.BLUE, this.borderTitle), true, this::setTextFromFiles);
		// No ChangeListener can be registered yet, so the initial value notifies nobody, but the
		// field text and border are set.
		setValue(initialValue);

		boolean logR = AbstractSceneLoader.getMode() != 0;
		if (logR)
			Settings4.update("");
	}

	/**
	 * Only the first dropped file is used, and only if it exists. An empty drop is ignored.
	 * Setting the text then goes through onTextChanged into setValue.
	 */
	private void setTextFromFiles(File[] files) {
		if (files.length > 0) {
			final File file = files[0];
			if (file.exists()) {
				final String filePath = file.getAbsolutePath();
				pathField.setText(filePath);
			}
		}
	}

	/**
	 * Blank tooltips leave the existing tooltip in place. The button's tooltip comes from a child
	 * entry of the given messages.
	 */
	public void updateTooltips(Messages messages) {
		Messages tip = messages.getTooltip();
		if (!Messages6.isBlank(tip, true)) {
			pathField.setToolTipText(tip.toString());
		}
		tip = messages.child(strings[0]);
		if (!Messages6.isBlank(tip, true)) {
			browseButton.setToolTipText(tip.toString());
		}
	}
	private void onTextChanged(final ChangeEvent ev) {
		final JTextField tf = (JTextField) ev.getSource();
		if (tf == null)
			return;
		final String newText = tf.getText();
		// The typed text keeps the current value type. The value is built before the guard but is
		// discarded when the change came from setValue itself.
		final BrowserLauncher newValue = new BrowserLauncher(newText, getValueClass(), false);
		if (updating.get())
			return;

		updating.set(true);
		setValue(newValue);
		updating.set(false);
	}
	/** Rudimentary Sanity Check on the ChoosableValue, hasExistingPath **/
	private boolean hasValidValue() {
		if (CollectionUtils.isEmpty(this.value)) {
			return true;
		}
		if (value.resolve(false) != null) {
			if (this.value.requiresExisting()) {
				return value.exists();
			}
			return true;
		}
		return false;
	}
	@Override
	public synchronized void addFocusListener(final FocusListener l) {
		// Forward to the textfield.

		pathField.addFocusListener(l);
	}
	@Override
	public synchronized void removeFocusListener(final FocusListener l) {
		pathField.removeFocusListener(l);
	}
	public void addChangeListener(final ChangeListener listener) {
		listeners.add(ChangeListener.class, listener);
	}
	public void removeChangeListener(final ChangeListener listener) {
		listeners.remove(ChangeListener.class, listener);
	}

	/**
	 * Lets the user pick a path, starting in the directory of the current value,
	 * either with the AWT chooser or with the JavaFX FileChooser, and sets the result.
	 * 
	 * @param chooserPurpose
	 */
	private void chooseFile(final ChooserMode chooserPurpose, final List<ExtensionFilter> extensionFilters,
			final Boolean forceUseAwtDirectoryChooser) {
		final boolean fb = AbstractSceneLoader.getBaseCode() != 0;
		// The chooser starts in the current path if that is a directory, otherwise in its parent
		// directory.
		Path newValue = value.getPath();
		File initialDirectory = (newValue != null) ? newValue.toFile() : null;
		if (initialDirectory != null) {
			initialDirectory = (initialDirectory.isDirectory() ? initialDirectory : initialDirectory.getParentFile());
		}
		boolean useFxChooser = true;
		// In the AWT branch, cancelling skips the JavaFX chooser. A chosen directory becomes the
		// result, and the JavaFX chooser still opens afterwards when the base code is zero.
		if (forceUseAwtDirectoryChooser) {
			final File dir = ChooserFactory.chooseDirectory(ChooserContext.valueOf(chooserPurpose.name()), initialDirectory, null);
			if (dir == null) {
				useFxChooser = false;
			} else {
				newValue = dir.toPath();
				useFxChooser = !fb;
			}
		}
		if (useFxChooser) {
			final FileSelection fxChooser = ChooserFactory.chooseFiles(ChooserContext.valueOf(chooserPurpose.name()), initialDirectory, extensionFilters);
			// A file picked in the JavaFX chooser overrides any directory chosen before it.
			if (fxChooser.getFile() != null) {
				newValue = fxChooser.getFile().toPath();
			}			
		}
		// After a cancel, newValue is still the current path, so setValue finds no change and only
		// repaints the border.
		if (newValue != null) {
			setPath(newValue);
		}
	}

	public void setValue(final BrowserLauncher child) {
		if (child == null) {
			return;
		}
		final boolean _fb = AbstractSceneLoader.getBaseCode() != 0;
		final String strPath = child.toString();
		// Skipped during onTextChanged, because rewriting a field from its own change notification
		// is not allowed in Swing.
		if (!updating.get() && !strPath.equals(pathField.getText())) {
			updating.set(true);
			pathField.setText(strPath);
			updating.set(false);
		}
		final Class<?> newProposedValueType = child.getType();
		// The types are aligned before the equality check. A value without a type takes this
		// control's type, while a typed value passes its type to the current value.
		if (newProposedValueType == null) {
			child.setType(this.getValueClass());
			if (!_fb) {
				this.value.setType(newProposedValueType);
			}
		} else {
			this.value.setType(newProposedValueType);
		}
		if (!child.equals(this.value)) {
			// The old and new states are copied into PathValue objects before the field is
			// reassigned, so listeners see the previous value.
			final ValueChangeEvent ev = new ValueChangeEvent(this, new PathValue(this.value.toString(), this.value.getType(), this.value.requiresExisting()), new PathValue(child.toString(), child.getType(), child.requiresExisting()));

			this.value = child;
			for (final ChangeListener l : listeners.getListeners(ChangeListener.class)) {
				l.stateChanged(ev);
			}
		}
		// Runs on every call, even when nothing changed, so the border always matches the current
		// value.
		setBorderColor(hasValidValue() ? Color.gray : Color.red);
	}
	public void setPath(final Path value) {
		setValue(new BrowserLauncher(value));
	}

	public void setBorderColor(final Color newColor) {
		setBorder(UiStyles.titledLineBorder(newColor, borderTitle));
	}
	public Class<?> getValueClass() {
		return value.getType();
	}
	public String getText() {
		return pathField.getText();
	}

	@Override
	public String get() {
		return getText();
	}
	@Override
	public void accept(String value) {
		// The new text keeps the current value type.
		this.setValue(new BrowserLauncher(value, getValueClass()));
	}

	public void setSelectionMode(final int mode) {
		this.selectionMode = mode;
	}
	
	@Override
	public void setEnabled(final boolean b) {
		super.setEnabled(b);
		pathField.setEnabled(b);
		browseButton.setEnabled(b);
	}
	
	/**
	 * Unlike setEnabled, the field stays enabled and only becomes read-only, while the browse
	 * button is switched off.
	 */
	public void setEditable(final boolean b) {
		pathField.setEditable(b);
		browseButton.setEnabled(b);
	}
}
