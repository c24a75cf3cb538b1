package unnamed;

import annotations.NotNull;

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
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class FileChooserPanel extends Box implements StringChannel
{
	private static final long          serialVersionUID = 7274601050311952633L;
	public final JTextField            pathField;
	public final JButton               browseButton;
	final EventListenerList            listeners;
	@NotNull
	private transient PathValue        value            = new PathValue();
	private final static Preferences   prefs;
	private final static String        lastDirectoryKey;
	private final AtomicBoolean        updating         = new AtomicBoolean(false);
	private String                     borderTitle;
	private transient FileDropTarget   overlay;
	int                                mode             = 2;
	private static final String[]      strings;

	static
	{
		// decodes the string table; the second block uses its own key
		final String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u000f';
		int pos = -1;
		int key = 68;
		boolean secondBlock = false;
		while (true)
		{
			++pos;
			final char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do
			{
				final int mask;
				switch (index % 7)
				{
					case 0:
					{
						mask = 11;
						break;
					}
					case 1:
					{
						mask = 109;
						break;
					}
					case 2:
					{
						mask = 110;
						break;
					}
					case 3:
					{
						mask = 111;
						break;
					}
					case 4:
					{
						mask = 5;
						break;
					}
					case 5:
					{
						mask = 62;
						break;
					}
					default:
					{
						mask = 91;
						break;
					}
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				++index;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength)
			{
				partLength = data.charAt(pos);
				continue;
			}
			if (secondBlock)
			{
				break;
			}
			secondBlock = true;
			data = "";
			dataLength = data.length();
			partLength = '\u0004';
			pos = -1;
			key = 46;
		}
		strings = decoded;
		lastDirectoryKey = strings[3];
		prefs = Preferences.userNodeForPackage(FileChooserPanel.class);
	}

	public static PathValue restoreValue(final String key)
	{
		final String str = prefs.get(key, prefs.get(strings[2], AppContext.getInstance().getDefaultDirectory()));
		return new PathValue(str, Path.class);
	}

	public static void rememberPath(final String key, final Path path)
	{
		final boolean quiet = RuntimeFlags.isQuiet();
		if (path.toFile().isDirectory())
		{
			prefs.put(strings[3], path.toString());
			if (quiet)
			{
				prefs.put(key, path.toString());
				return;
			}
		}
		if (path.getNameCount() <= 0)
		{
			Log.trace(strings[4], path.toString(), key);
			return;
		}
		prefs.put(strings[3], path.getParent().toString());
		if (!quiet)
		{
			Log.trace(strings[4], path.toString(), key);
			return;
		}
		prefs.put(key, path.toString());
	}

	public Class<?> getType()
	{
		return value.getType();
	}

	public void setMode(final int mode)
	{
		this.mode = mode;
	}

	@Override
	public void setEnabled(final boolean enabled)
	{
		super.setEnabled(enabled);
		pathField.setEnabled(enabled);
		browseButton.setEnabled(enabled);
	}

	public FileChooserPanel(final PathValue value, final String label, final Boolean directory)
	{
		this("", value, label, ChooserContext.OPEN_ONE, null, directory);
	}

	public FileChooserPanel(final PathValue value, final String label)
	{
		this("", value, label, ChooserContext.OPEN_ONE, null, false);
	}

	public FileChooserPanel(final String title, final PathValue value, final String label, final ChooserContext chooserContext, final List<ExtensionFilter> filters, final Boolean directory)
	{
		this(title, value, label, strings[1], chooserContext, filters, directory);
	}

	public FileChooserPanel(final String title, final PathValue value, final String label, final String openButtonText, final ChooserContext chooserContext, final List<ExtensionFilter> filters, final Boolean directory)
	{
		super(BoxLayout.LINE_AXIS);
		final boolean quiet = RuntimeFlags.isQuiet();
		borderTitle = title;
		pathField = new JTextField();
		browseButton = new JButton(openButtonText);
		listeners = new EventListenerList();
		pathField.setToolTipText(label);
		this.add(pathField);
		this.add(browseButton);
		Swing.addDocumentChangeListener(pathField, this::onTextChanged);
		browseButton.addActionListener(e -> openChooser(chooserContext, filters, directory));
		setBorderColor(Color.gray);
		pathField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));
		overlay = new FileDropTarget(this, Swing.createTitledBorder(Color.BLUE, borderTitle), true, this::setPathFromFiles);
		setValue(value);
		if (!quiet)
		{
			Tracker.track(new Tracker[4]);
		}
	}

	private void setPathFromFiles(final File[] files)
	{
		if (files.length <= 0)
			return;
		final File file = files[0];
		if (!file.exists())
			return;
		final String ap = file.getAbsolutePath();
		pathField.setText(ap);
	}

	public void applyTooltips(final Messages messages)
	{
		Messages entry = messages.getTooltip();
		if (!Messages6.isBlank(entry, true))
		{
			pathField.setToolTipText(entry.toString());
		}
		entry = messages.child(strings[0]);
		if (!Messages6.isBlank(entry, true))
		{
			browseButton.setToolTipText(entry.toString());
		}
	}

	private void onTextChanged(final ChangeEvent event)
	{
		final JTextField field = (JTextField) event.getSource();
		if (field == null)
			return;
		final String text = field.getText();
		final PathValue value = new PathValue(text, getType(), false);
		if (updating.get()) return;
		updating.set(true);
		setValue(value);
		updating.set(false);
	}

	private boolean hasValidValue()
	{
		if (Checks.isEmpty(value))
			return true;
		if (value.resolve(false) != null)
		{
			if (value.isExistenceRequired())
			{
				return value.exists();
			}
			return true;
		}
		return false;
	}

	@Override
	public synchronized void addFocusListener(final FocusListener l)
	{
		pathField.addFocusListener(l);
	}

	@Override
	public synchronized void removeFocusListener(final FocusListener l)
	{
		pathField.removeFocusListener(l);
	}

	public void addChangeListener(final ChangeListener listener)
	{
		this.listeners.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(final ChangeListener listener)
	{
		this.listeners.remove(ChangeListener.class, listener);
	}

	private void openChooser(final ChooserContext chooserContext, final List<ExtensionFilter> filters, final Boolean directory)
	{
		final boolean quiet = RuntimeFlags.isQuiet();
		final Path path_ = value.getPath();
		final File path = path_ != null ? path_.toFile() : null;
		File fileStart = path;
		if (fileStart != null)
		{// FX + AWT
			fileStart = fileStart.isDirectory() ? fileStart : fileStart.getParentFile();
		}
		Path path2 = path_;
		selection:
		{
			if (directory)
			{
				final File dir = ChooserFactory.chooseDirectory(chooserContext, fileStart, (Messages) null);
				if (dir == null)
					break selection;
				path2 = dir.toPath();
				if (quiet)
					break selection;
			}
			final FileSelection file = ChooserFactory.chooseFiles(chooserContext, fileStart, filters);
			if (file.getFirstFile() != null)
			{
				path2 = file.getFirstFile().toPath();
			}
		}
		if (path2 != null)
		{
			setPath(path2);
		}
	}

	public void setValue(final PathValue value)
	{
		final boolean quiet = RuntimeFlags.isQuiet();
		if (value == null)
			return;
		final String text = value.toString();
		if (!updating.get())
		{
			if (!text.equals(pathField.getText()))
			{
				updating.set(true);
				pathField.setText(text);
				updating.set(false);
			}
		}
		final Class type = value.getType();
		if (type == null)
		{
			value.setType(getType());
			if (!quiet)
			{
				this.value.setType(type);
			}
		}
		else
		{
			this.value.setType(type);
		}
		if (!value.equals(this.value))
		{
			final ValueChangeEvent event = new ValueChangeEvent(this, this.value, value);
			this.value = value;
			ChangeListener[] listeners;
			final int length = (listeners = this.listeners.getListeners(ChangeListener.class)).length;
			int i = 0;
			// without the flag the first listener is notified before the bounds check
			if (!quiet)
			{
				listeners[i++].stateChanged(event);
			}
			for (; i < length; ++i)
			{
				listeners[i].stateChanged(event);
			}
		}
		setBorderColor(hasValidValue() ? Color.gray : Color.red);
	}

	public void setPath(final Path path)
	{
		setValue(new PathValue(path));
	}

	public Path getPath()
	{
		return value.getPath();
	}

	public void setBorderColor(final Color color)
	{
		setBorder(Swing.createTitledBorder(color, borderTitle));
	}

	public String getText()
	{
		return pathField.getText();
	}

	@Override
	public String get()
	{
		return this.getText();
	}

	@Override
	public void accept(final String str)
	{
		setValue(new PathValue(str, getType()));
	}

	public void setEditable(final boolean editable)
	{
		pathField.setEditable(editable);
		browseButton.setEnabled(editable);
	}

	public static Guard2[] guard;
	public static Guard2[] getGuard() { return guard; }
}
