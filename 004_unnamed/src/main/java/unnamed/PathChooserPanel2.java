/*
 * A Swing panel lets the user pick a folder in one of three modes: the application directory, the
 * project directory, or a custom path typed in or chosen with a file dialog. Radio buttons, typed
 * edits and the browse button all lead to refresh. refresh rebuilds the text field for the chosen
 * mode and rates the path with validatePath. It then stores the result as selectedPath and
 * notifies the registered SelectionListeners. Text edits also pass through the registered
 * PathTransformers in onPathChanged, which writes the path back only when a filter changed it. The
 * UI strings, layout constraints and icon names all come from the static labels table, which the
 * static initializer fills.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PathChooserPanel2 extends JPanel {
	private static final long serialVersionUID = 1L;
	public static final int DELAY_MS = 2000;
	private boolean advancedVisible = false;
	private Component parent = null;
	private JPanel borderPanel;
	/**
	 * initialized keeps refresh a no-op until the constructor has built every widget; updating
	 * stops refresh from re-entering itself while it rewrites the text field.
	 */
	private boolean initialized = false, updating = false;

	private File applicationDir, projectDir;

	private JRadioButton applicationButton, projectButton;
	JRadioButton customButton;

	private JTextField pathField;

	private JButton browseButton;

	private final ButtonGroup modeGroup = new ButtonGroup();

	/**
	 * The root part of the last evaluated path; refresh pairs it with a suffix when it builds
	 * selectedPath.
	 */
	private String resolvedPath;

	private JPanel pathPanel;

	private JLabel statusIcon;
	
	private boolean checkExists;
	private boolean allowCreate;
	/**
	 * Icon resource names, set at the end of the static initializer and used by both updateStatus
	 * and validatePath.
	 */
	private static String okIcon, warningIcon, errorIcon;

	/**
	 * A null argument keeps the existing directory, and nothing is re-evaluated until refresh runs
	 * again.
	 */
	public void setDirectories(String applicationDir, String projectDir) {
		if (applicationDir != null) {
			this.applicationDir = new File(applicationDir);
		}
		if (projectDir != null) {
			this.projectDir = new File(projectDir);
		}
	}

	private Path selectedPath = Files2.EMPTY_PATH;
	/**
	 * True when selectedPath was built by refresh from resolvedPath plus a suffix; onPathChanged
	 * then filters selectedPath instead of the raw field text.
	 */
	private boolean usingBase;
	private String baseDir = "";
	private String title = "";
	private String tooltip = "";
	private JLabel hintLabel;
	/**
	 * Holds the last custom text so that switching back to custom mode can restore it after a
	 * project or application mode has overwritten the field.
	 */
	private String lastCustomPath = "";
	/**
	 * The field text that application mode last produced; getMode compares against it and it stays
	 * null until that mode is used.
	 */
	private String applicationPath;
	private String projectPath = "";
	private boolean appendSubdir = false;

	public Path getSelectedPath() {
		return this.selectedPath;
	}

	@Deprecated
	public void setPathText(String s) {
		// Setting the field text also fires the document listener, and refresh then re-evaluates
		// the text, which can replace the selectedPath assigned just above.
		selectedPath = Paths.get(s);
		pathField.setText(s);
		refresh();
		// When Guard2.current() is non-null, the static guard array is replaced with a new
		// one-element array.
		if (Guard2.current() != null) {
			setGuard(new Guard2[1]);
		}
	}

	public void setPath(@NotNull Path path) {
		// The document listener reacts to setText, so filters and refresh both run before this
		// method's own refresh call.
		selectedPath = path;
		pathField.setText(selectedPath.toString());
		refresh();
	}

	public LocationMode getMode() {
		// The mode is inferred from the field text, not from the buttons. Text equal to the last
		// application path gives APPLICATION even when the project path is the same, and any other
		// text gives CUSTOM.
		if (pathField.getText().equals(applicationPath)) {
			return LocationMode.APPLICATION;
		} else if (pathField.getText().equals(projectPath)) {
			return LocationMode.PROJECT;
		}
		return LocationMode.CUSTOM;
	}

	private Path readPathField() {
		return Paths.get(pathField.getText());
	}

	public void setMode(LocationMode mode) {
		// setSelected does not fire the buttons' action listeners, so the field is recomputed only
		// when refresh next runs.
		if (mode.equals(LocationMode.APPLICATION)) {
			applicationButton.setSelected(true);
		} else if (mode.equals(LocationMode.PROJECT)) {
			projectButton.setSelected(true);
		} else if (mode.equals(LocationMode.CUSTOM)) {
			customButton.setSelected(true);
		}
	}

	/**
	 * Add an object to listen for changes to the selected path.
	 * 
	 * @param listener A listener to notify when changes occur
	 */
	public void addValidationListener(SelectionListener listener) {
		listenerList.add(SelectionListener.class, listener);
	}

	/**
	 * Remove an object from listening for changes to the selected path.
	 * 
	 * @param listener A listener to remove.
	 */
	public void removeValidationListener(SelectionListener listener) {
		listenerList.remove(SelectionListener.class, listener);
	}
	
	/**
	 * Add an object to provide some alterations to selected path.
	 * 
	 * @param filter A filter to use.
	 */
	public void addPathFilter(PathTransformer filter) {
		listenerList.add(PathTransformer.class, filter);
	}

	/**
	 * Remove an object to provide some alterations to selected path.
	 * 
	 * @param filter A filter to remove.
	 */
	public void removePathFilter(PathTransformer filter) {
		listenerList.remove(PathTransformer.class, filter);
	}

	/**
	 * @return the listeners notified whenever the selected path is re-evaluated
	 */
	public SelectionListener[] getValidationListeners() {
		return listenerList.getListeners(SelectionListener.class);
	}

	/**
	 * Updates the status icon and the border title of the panel.
	 * 
	 * @param visible Whether the status is shown as valid
	 * @param title   A title describing the status
	 * @param message A message describing the status
	 */
	public void updateStatus(boolean visible, String title, String message) {
		// The UI work is queued on the event dispatch thread, so this may be called from any
		// thread, and any failure is logged rather than thrown. A valid status shows the ok icon
		// with a dark green title, otherwise the error icon with a red title.
		EventQueue.invokeLater(() -> {
			try {
				statusIcon.setIcon(new ImageIcon(ResourceLocator2.resolveBaseResource(visible ? okIcon : errorIcon)));
				statusIcon.setToolTipText(message);
				TitledBorder border = (TitledBorder) borderPanel.getBorder();
				if (border != null) {
					Color titleColor = visible ? Color.GREEN.darker() : Color.RED;
					border.setTitle(title);
					border.setTitleColor(titleColor);
				}
				borderPanel.validate();
				borderPanel.updateUI();
			} catch (Exception ex) {
				Log.logger.error(ex);
			}
		});
	}

	private void onPathChanged(ChangeEvent e) {
		// After filtering, setPath is called only when a filter actually changed the path, which
		// stops the text-change listener from looping on its own writes.
		Path before = usingBase ? selectedPath : readPathField();
		Path after = applyPathFilters(before);
		if(!after.equals(before)) {
			setPath(after);
		}
	}

	private JPanel modePanel;
	private JPanel radioPanel;

	// Constructor
	public PathChooserPanel2(Component parent, String applicationDir, String projectDir, String title, String baseDir,
			String tooltip, boolean applicationVisible, boolean checkExists, boolean allowCreate) {

		// The panels nest as borderPanel, holding modePanel, which holds radioPanel for the mode
		// buttons and pathPanel for the icon, field and browse button. Any construction failure is
		// logged, leaving a partly built panel.
		try {
			borderPanel = new JPanel();
			if (applicationDir != null) {
				this.applicationDir = new File(applicationDir);
			}
			if (projectDir != null) {
				this.projectDir = new File(projectDir);
			}
			this.parent = parent;

			this.baseDir = baseDir;
			this.title = title;
			this.tooltip = tooltip;
			this.checkExists = checkExists;
			this.allowCreate = allowCreate;

			setLayout(new MigLayout(labels[15], labels[7], labels[18]));
			setPreferredSize(new Dimension(425, 58));

			if (!this.title.equals("")) {
				borderPanel.setBorder(
						titledBorder = new TitledBorder(null, title, TitledBorder.LEADING, TitledBorder.TOP, null, null));
			}
			borderPanel.setLayout(
					new MigLayout(labels[31], labels[1], labels[13]));
			add(borderPanel, labels[6]);

			modePanel = new JPanel();
			borderPanel.add(modePanel, labels[32]);
			modePanel.setLayout(
					new MigLayout(labels[31], labels[1], labels[8]));

			radioPanel = new JPanel();
			radioPanel.setBorder(null);
			modePanel.add(radioPanel, labels[35]);

			radioPanel.setLayout(
					new MigLayout(labels[31], labels[5], labels[13]));

			hintLabel = new JLabel("");
			radioPanel.add(hintLabel, labels[24]);

			// customButton is selected first, but projectButton is selected later in the same
			// group, so project mode is the starting mode.
			customButton = new JRadioButton(Localizer.localize(labels[25]));
			customButton.setSelected(true);
			modeGroup.add(customButton);
			customButton.addActionListener(event -> {
				// An empty lastCustomPath leaves the current text in place, so switching from
				// project mode keeps the project path as the first custom value.
				if (!lastCustomPath.equals("")) {
					pathField.setText(lastCustomPath);
				}
				refresh();
			});
			// Disabled only until the first refresh, which enables all three mode buttons.
			customButton.setEnabled(false);

			applicationButton = new JRadioButton(Localizer.localize(labels[30]));
			modeGroup.add(applicationButton);
			applicationButton.addActionListener(event -> {
				refresh();
			});
			applicationButton.setVisible(applicationVisible);

			projectButton = new JRadioButton(Localizer.localize(labels[19]));
			projectButton.setSelected(true);
			modeGroup.add(projectButton);
			projectButton.addActionListener(event -> {
				refresh();
			});
			radioPanel.add(projectButton, labels[16]);

			radioPanel.add(applicationButton, labels[4]);
			customButton.setAlignmentX(Component.CENTER_ALIGNMENT);
			radioPanel.add(customButton, labels[12]);

			modeLabel = new JLabel(Localizer.localize(labels[38]));
			radioPanel.add(modeLabel, labels[20]);
			// advancedVisible is false here, so the mode buttons and hint start hidden and only
			// the path row shows.
			radioPanel.setVisible(this.advancedVisible);
			pathPanel = new JPanel();
			modePanel.add(pathPanel, labels[33]);
			pathPanel.setLayout(
					new MigLayout(labels[31], labels[40], labels[13]));

			statusIcon = new JLabel(labels[37]);
			pathPanel.add(statusIcon, labels[23]);

			pathField = new JTextField();
			pathPanel.add(pathField, labels[36]);
			pathField.setColumns(10);
			// Every edit of the field runs onPathChanged, and through it the registered path
			// filters.
			Swing.addDocumentChangeListener(pathField, this::onPathChanged);
			pathField.addKeyListener(new CheckboxKeyListener(this));
			pathField.setToolTipText(this.tooltip);
			pathField.setFont(new Font(labels[0], Font.PLAIN, 11));
			pathField.setColumns(10);
			browseButton = new JButton();
			browseButton.setIcon(
					IconLoader.load(labels[10], labels[9], 24));
			browseButton.setMaximumSize(new Dimension(30, 30));
			browseButton.setFocusPainted(false);
			pathPanel.add(browseButton, labels[34]);
			browseButton.addActionListener(event -> {
				// The dialog opens at the path currently typed, even if that path does not exist.
				File currentDir = new File(pathField.getText());
				FileChooserDialog2 filechooser = new FileChooserDialog2();

				filechooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

				filechooser.setCurrentDirectory(currentDir.getAbsoluteFile());
				filechooser.setSelectedFile(currentDir.getAbsoluteFile());
				filechooser.setDialogTitle(Localizer.localize(labels[22]));
				filechooser.setApproveButtonText(Localizer.localize(labels[26]));

				Object jsonFileResponse = null;
				int i = filechooser.showOpenDialog(parent);
				if (parent != null) {
					parent.requestFocus();
				}
				switch (i) {
				case JFileChooser.APPROVE_OPTION:
					if (filechooser.getSelectedFile() != null) {
						File selectedDirectory = null;
						// When the chosen file does not exist, its parent is used instead; for
						// example, choosing /tmp/new/out where out is missing fills the field with
						// /tmp/new.
						if (filechooser.getSelectedFile().exists()) {
							selectedDirectory = filechooser.getSelectedFile();
						} else {
							selectedDirectory = new File(filechooser.getSelectedFile().getParent());
						}
						
						pathField.setText(selectedDirectory.getAbsolutePath());
						lastCustomPath = pathField.getText();
					}
					break;
				}
				filechooser.removeAll();
				filechooser = null;
				// Browsing always ends in custom mode, and refresh runs whether the dialog was
				// approved or cancelled.
				if (!customButton.isSelected()) {
					customButton.setSelected(true);
				}
				refresh();
			});
			// The flag is set only after every widget exists, so this refresh is the first one
			// that does real work.
			initialized = true;
			refresh();

		} catch (Exception e) {
			Log.logger.error(e);
		}
	}

	private static final String[] labels;

	private JLabel modeLabel;

	
	public static Boolean validatePath(JTextField pathField, JLabel statusIcon, String presetPath, String subdirSuffix, 
			boolean checkExists, boolean allowCreate) {

		// Returns three states: true for an acceptable path, false for a path that exists but
		// fails the check, and null when no usable path could be formed or an exception was
		// logged.
		Boolean valid = null;
		try {
			String path = "";
			if (!presetPath.equals("")) {
				path = presetPath;
				// A missing target is checked against its parent directory
				if (!new File(path).exists() && subdirSuffix != null) {
					// With an empty suffix, endsWith is always true, so the path is trimmed only
					// when a suffix is given; the last separator and everything after it are
					// dropped, so /opt/app becomes /opt.
					if (!subdirSuffix.equals("") || !path.endsWith(subdirSuffix)) {
						int i = path.lastIndexOf(File.separator);
						path = path.substring(0, i);
					}
				}
			} else {
				path = pathField.getText();
				// A single trailing separator is removed so that getParent works on the folder
				// itself: /tmp/out/ becomes /tmp/out.
				if (path.endsWith(File.separator)) {
					int i = path.lastIndexOf(File.separator);
					path = path.substring(0, i);
				}
			}
			File file = new File(path);
			
			String iconPath = "";
			String tip = "";
			statusIcon.setText("");
			// The existence checks here use the raw field text, while the writable-parent check
			// below uses the trimmed path.
			if (checkExists) {
				if (new File(pathField.getText()).exists()) {
					iconPath = okIcon;
					tip = Localizer.localize(labels[3]);
					pathField.setForeground(statusIcon.getForeground());
					valid = true;
				} else {
					iconPath = errorIcon;
					tip = Localizer.localize(labels[27]);
					pathField.setForeground(Color.RED);
					valid = false;
				}				
			} else {
				if (file.toString().equals("")) {
					iconPath = errorIcon;
					tip = Localizer.localize(labels[39]);
					pathField.setForeground(Color.RED);
				} else if (file.getParent() != null && new File(file.getParent()).canWrite()) {
					if (new File(pathField.getText()).exists()) {
						iconPath = okIcon;
						tip = Localizer.localize(labels[21]);
						pathField.setForeground(Color.BLACK);
						valid = true;
					} else {
						iconPath = warningIcon;
						tip = Localizer.localize(labels[14]);
						pathField.setForeground(Colors.WARNING);
						valid = false;
					}
				} else {
					iconPath = errorIcon;
					tip = Localizer.localize(labels[39]);
					pathField.setForeground(Color.RED);
				}
			}
			// The icon and tooltip are applied only after a branch has picked them; an exception
			// above leaves the previous icon in place.
			statusIcon.setIcon(IconLoader.load(labels[11], iconPath, 14));
			statusIcon.setToolTipText(tip);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
		return valid;
	}

	final void refresh() {
		String subdirSuffix;
		try {
			// A nested call, triggered by the setText calls below, clears the flag and returns, so
			// the outer call finishes the work.
			if (!initialized || updating) {
				updating = false;
				return;
			}
			updating = true;
			this.usingBase = false;
			Boolean valid = false;

			this.applicationButton.setEnabled(true);
			this.projectButton.setEnabled(true);
			this.customButton.setEnabled(true);
			String base = baseDir;
			
			// With appendSubdir set, application mode adds the project folder's name; for example,
			// baseDir /data with project folder /work/demo gives the suffix /data/demo.
			if(appendSubdir) {			
				base = baseDir + File.separator + projectDir.getName();					
			}

			subdirSuffix = "";
			if (applicationButton.isSelected()) {
				resolvedPath = applicationDir.getAbsolutePath();
				subdirSuffix = base;
				// For example, application dir /opt/app and suffix /data give the field text
				// /opt/app/data.
				applicationPath = resolvedPath + subdirSuffix;
				pathField.setText(applicationPath);
			}
			if (projectButton.isSelected()) {
				resolvedPath = projectDir.getAbsolutePath();
				subdirSuffix = baseDir;
				projectPath = resolvedPath + subdirSuffix;
				pathField.setText(projectPath);
			}
			if (customButton.isSelected()) {
				lastCustomPath = pathField.getText();
				resolvedPath = pathField.getText();
				// The prefix match ignores case, and the suffix is cut by the length of the
				// application path; for example, /opt/app/out/x splits into root /opt/app and
				// suffix /out/x.
				if (applicationDir != null && resolvedPath.toLowerCase().startsWith(applicationDir.getAbsolutePath().toLowerCase())) {
					subdirSuffix = resolvedPath.substring(applicationDir.getAbsolutePath().length());
					resolvedPath = applicationDir.getAbsolutePath();
				} else {
					subdirSuffix = "";
				}
			}
			valid = validatePath(pathField, statusIcon, resolvedPath, subdirSuffix, checkExists, allowCreate);
			// Under checkExists, only true selects a path; otherwise both true and false keep the
			// path and only null clears it to EMPTY_PATH.
			if(this.checkExists)
			{
				if(!valid) {
					selectedPath = Files2.EMPTY_PATH;					
					usingBase = false;
				} else {
					selectedPath = Paths.get(resolvedPath, subdirSuffix);
					usingBase = true;
				}
			} else {
				if(valid == null) {
					selectedPath = Files2.EMPTY_PATH;
					usingBase = false;
				} else {
					selectedPath = Paths.get(resolvedPath, subdirSuffix);
					usingBase = true;
				}	
			}
			
			pathField.setToolTipText(pathField.getText());
			EventPayload2 event = null;
			// One event object is created lazily and shared by every listener, so none is built
			// when nobody is listening.
			for (SelectionListener listener : this.getValidationListeners()) {
				if(event == null) event = new EventPayload2(this);
				listener.handle(event);
			}
			updating = false;
		} catch (Exception e) {
			Log.logger.error(labels[2] + e.getMessage());
		}
		updating = false;
	}

	/**
	 * Passes the path through all registered path filters.
	 * @param path A path to transform.
	 */
	private Path applyPathFilters (Path path) {
		// Filters run in the order the listener list returns them, and each one receives the
		// previous filter's output.
		for(PathTransformer pathFilter : listenerList.getListeners(PathTransformer.class)) {
			path = pathFilter.transform(path);
		}
		return path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		titledBorder.setTitle(title);
	}

	public String getBaseDir() {
		return baseDir;
	}

	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

	public boolean pathExists() {
		// An empty selection returns false without touching the file system.
		if(CollectionUtils.isEmpty(getSelectedPath())) {
			return false;
		}
		return Files.exists(getSelectedPath());
	}
	
	public boolean isEmptyDirectory () {
		Path path = getSelectedPath();
		if(!CollectionUtils.isEmpty(path)) {
			File target = path.toFile();
			// Only an existing directory with no entries counts; a missing path or a regular file
			// returns false.
			if(target.isDirectory() && target.list().length == 0) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isRelative () {
		// True whenever the last refresh built selectedPath from a root and a suffix rather than
		// clearing it.
		return usingBase;
	}
	
	public void setAppendSubdir(boolean b) {
		appendSubdir = b;	
	}

	private static Guard2[] guard;

	public TitledBorder titledBorder;

	/**
	 * The guard array is shared by every panel instance, and the static initializer resets it to
	 * null.
	 */
	public static void setGuard(Guard2[] guard) {
		PathChooserPanel2.guard = guard;
	}

	public static Guard2[] getGuard() {
		return PathChooserPanel2.guard;
	}
	
	private static final String rowConstraints;
	private static final String columnConstraints;

	// Decodes the constant strings used by this panel
	static {
		// The string table is rebuilt in two passes over encoded source strings, filling 41 slots
		// in order.
		String[] decoded = new String[41];
		int count = 0;
		String str = "";
		int length = str.length();
		char segmentLength = 6;
		PathChooserPanel2.setGuard(null);
		int key = 112;
		boolean secondPass = false;
		int index = -1;
		while (true) {
			index++;
			// The first segment starts at index 0. After each segment, the char at the next index
			// gives the next segment's length, and the loop's index++ then skips that length char.
			char[] chars = str.substring(index, index + segmentLength).toCharArray();
			int n = 0;
			do {
				int mask;
				// Each char is XORed with the pass key combined with one of seven masks, chosen by
				// the char's position within the segment modulo 7.
				switch (n % 7) {
				case 0:
					mask = 110;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 87;
					break;
				case 3:
					mask = 3;
					break;
				case 4:
					mask = 120;
					break;
				case 5:
					mask = 84;
					break;
				default:
					mask = 56;
					break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			// More segments remain while the index is still inside the string; after the first
			// string is used up, a second pass starts with segment length 24 and key 21.
			if ((index += segmentLength) < length) {
				segmentLength = str.charAt(index);
				continue;
			}
			if (secondPass) {
				break;
			}
			str = "";
			length = str.length();
			segmentLength = 24;
			index = -1;
			key = 21;
			secondPass = true;
		}
		// The icon names and the two constraint fields are read from the finished table, so every
		// lookup of labels depends on this block having run.
		labels = decoded;
		rowConstraints = labels[31];
		columnConstraints = labels[1];
		okIcon = labels[28];
		warningIcon = labels[17];
		errorIcon = labels[29];
	}
}
