package unnamed;

import annotations.NonNull;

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

/**
 * Chooses a directory in one of three modes: the project directory, the application directory or a
 * typed or browsed path. Each change is checked again and reported to the path listeners.
 */
public class PathChooserPanel4 extends JPanel {
	private static final String columnConstraints;

	private static final String layoutConstraints;

	private static final long serialVersionUID = 1L;

	public static final int DEFAULT_LIMIT = 2000;

	private boolean showAdvanced = false;

	private Component parentComponent = null;

	private JPanel borderPanel = new JPanel();

	private boolean built = false;
	private boolean refreshing = false;

	private JPanel contentPanel;

	private JPanel radioPanel;

	private File applicationFile = null;
	private File projectFile = null;
	private JRadioButton applicationButton;
	private JRadioButton projectButton;
	JRadioButton customButton;
	private JTextField pathField;
	private JButton browseButton;
	private final ButtonGroup modeGroup = new ButtonGroup();

	private String basePath;
	private JPanel pathPanel;
	private JLabel statusLabel;
	private boolean mustExist;
	private boolean checkWritable;
	private static String okIcon;
	private static String warnIcon;
	private static String errorIcon;
	private boolean resolved;
	private Path path = FileUtils2.DEFAULT_PATH;
	private String subPath = "";
	private String title = "";
	private String tooltip = "";
	private JLabel emptyLabel;
	private String lastCustomPath = "";
	private String applicationPath;
	private String projectPath = "";
	private boolean useProjectName = false;
	private JLabel hintLabel;

	/**
	 * An empty path counts as not existing without touching the file system.
	 */
	public boolean pathExists() {
		if (CollectionUtils.isEmptyPath(getPath()))
			return false;

		return Files.exists(getPath());
	}

	public boolean isEmptyDirectory() {
		Path path = getPath();
		if (CollectionUtils.isNotEmpty(path)) {
			File file = path.toFile();
			// isDirectory is checked first, as File.list() returns null for anything that is not a
			// directory.
			if (file.isDirectory() && file.list().length == 0)
				return true;
		}
		return false;
	}

	public boolean isResolved() {
		return resolved;
	}

	public void setUseProjectName(boolean b) {
		useProjectName = b;
	}

	/**
	 * A null argument keeps the directory set before; the panel is not refreshed here.
	 */
	public void setDirectories(String applicationPath, String projectPath) {
		if (applicationPath != null)
			this.applicationFile = new File(applicationPath);
		if (projectPath != null)
			this.projectFile = new File(projectPath);
	}

	public Path getPath() {
		return path;
	}

	@Deprecated
	public void setPath(String path) {
		this.path = Paths.get(path);
		pathField.setText(path);
		refresh();
	}

	/**
	 * refresh recomputes path from the selected mode and the field text, so the value kept is the
	 * one refresh derives.
	 */
	public void setPath(@NonNull Path path) {
		this.path = path;
		pathField.setText(this.path.toString());
		refresh();
	}

	/**
	 * The mode is read from the field text, not from the buttons: a custom path equal to the
	 * project path reports PROJECT. Both stored paths are set only by refresh, and applicationPath
	 * stays null until the application mode has been refreshed once.
	 */
	public PathMode getMode() {
		if (pathField.getText().equals(applicationPath))
			return PathMode.APPLICATION;
		if (pathField.getText().equals(projectPath))
			return PathMode.PROJECT;
		return PathMode.CUSTOM;
	}

	private Path getFieldPath() {
		return Paths.get(pathField.getText());
	}

	/**
	 * Only selects the button. JToggleButton.setSelected fires no action event, so no refresh
	 * follows.
	 */
	public void setMode(PathMode mode) {
		if (mode.equals(PathMode.APPLICATION))
			applicationButton.setSelected(true);
		else if (mode.equals(PathMode.PROJECT))
			projectButton.setSelected(true);
		else if (mode.equals(PathMode.CUSTOM))
			customButton.setSelected(true);
	}

	public void addPathListener(PathListener listener) {
		// Path listeners and path rewriters share the component's listenerList, kept apart by
		// class.
		listenerList.add(PathListener.class, listener);
	}

	public void removePathListener(PathListener listener) {
		listenerList.remove(PathListener.class, listener);
	}

	public void addPathResolver(PathRewriter resolver) {
		listenerList.add(PathRewriter.class, resolver);
	}

	public void removePathResolver(PathRewriter resolver) {
		listenerList.remove(PathRewriter.class, resolver);
	}

	public PathListener[] getPathListeners() {
		return listenerList.getListeners(PathListener.class);
	}

	public void updateStatus(boolean submitted, String message, String error) {
		// Runs later on the event thread, so it can be called from any thread; failures are only
		// logged.
		EventQueue.invokeLater(() -> {
			try {
				String iconUrl = submitted ? okIcon : errorIcon;
				statusLabel.setIcon(new ImageIcon(ResourceLocator.resolveUrl(iconUrl)));
				statusLabel.setToolTipText(error);
				// Null when the panel was built with an empty title.
				TitledBorder titledBorder = ((TitledBorder) borderPanel.getBorder());
				if (titledBorder != null) {
					Color color = submitted ? Color.GREEN.darker() : Color.RED;
					titledBorder.setTitle(message);
					titledBorder.setTitleColor(color);
				}
				borderPanel.validate();
				borderPanel.updateUI();
			} catch (Exception ex) {
				Log.LOGGER.error(ex);
			}
		});
	}

	private void onPathChanged(ChangeEvent evt) {
		// Once resolved, the rewriters get the resolved path; before that they get the raw field
		// text.
		var p = resolved ? this.path : getFieldPath();
		var rp = resolvePath(p);
		// Only a path a rewriter changed is written back, as setPath sets the field text again.
		if (!rp.equals(p))
			setPath(rp);
	}

	public TitledBorder titledBorder;

	/**
	 * Create the panel. The first path is used as the application directory, the second as the project directory.
	 *
	 * @param parentComponent --- this will be the owner of the file chooser when the user clicks Browse
	 */
	public PathChooserPanel4(Component parentComponent, String applicationPath, String projectPath, String title, String subPath, String tooltip, boolean showApplicationOption, boolean mustExist,
			boolean checkWritable) {
		// Any failure while building is only logged. built then stays false, and refresh does
		// nothing.
		try {
			if (applicationPath != null)
				this.applicationFile = new File(applicationPath);
			if (projectPath != null)
				this.projectFile = new File(projectPath);
			this.parentComponent = parentComponent;
			this.subPath = subPath;
			this.title = title;
			this.tooltip = tooltip;
			this.mustExist = mustExist;
			this.checkWritable = checkWritable;

			setLayout(new MigLayout(texts[34], texts[12], texts[21]));
			setPreferredSize(new Dimension(425, 58));

			if (!this.title.equals("")) {
				titledBorder = new TitledBorder(null, this.title, TitledBorder.LEADING, TitledBorder.TOP, null, null);
				borderPanel.setBorder(titledBorder);
			}
			borderPanel.setLayout(new MigLayout(layoutConstraints, columnConstraints, texts[37]));
			add(borderPanel, texts[13]);

			contentPanel = new JPanel();
			borderPanel.add(contentPanel, texts[24]);
			contentPanel.setLayout(new MigLayout(layoutConstraints, columnConstraints, texts[23]));

			radioPanel = new JPanel();
			radioPanel.setBorder(null);
			contentPanel.add(radioPanel, texts[29]);
			radioPanel.setLayout(new MigLayout(layoutConstraints, texts[18], texts[37]));

			emptyLabel = new JLabel("");
			radioPanel.add(emptyLabel, texts[31]);

			// Custom starts selected, but project is selected later in the same group, so project
			// is the initial mode.
			customButton = new JRadioButton(Localizer.translate(texts[3]));
			customButton.setSelected(true);
			modeGroup.add(customButton);
			customButton.addActionListener(e -> {
				// Switching to custom restores the last typed or browsed path before refreshing.
				if (!lastCustomPath.equals(""))
					pathField.setText(lastCustomPath);
				refresh();
			});
			// Stays disabled until the first refresh enables all three buttons.
			customButton.setEnabled(false);

			applicationButton = new JRadioButton(Localizer.translate(texts[2]));
			modeGroup.add(applicationButton);
			applicationButton.addActionListener(e -> refresh());
			// Hidden, not removed, so it stays in the button group.
			applicationButton.setVisible(showApplicationOption);

			projectButton = new JRadioButton(Localizer.translate(texts[0]));
			projectButton.setSelected(true);
			modeGroup.add(projectButton);
			projectButton.addActionListener(e -> refresh());
			radioPanel.add(projectButton, texts[9]);
			radioPanel.add(applicationButton, texts[25]);
			customButton.setAlignmentX(0.5f);
			radioPanel.add(customButton, texts[27]);

			hintLabel = new JLabel(Localizer.translate(texts[32]));
			radioPanel.add(hintLabel, texts[19]);
			// While showAdvanced is false the mode row is hidden, so the mode changes only through
			// setMode or by browsing.
			radioPanel.setVisible(showAdvanced);

			pathPanel = new JPanel();
			contentPanel.add(pathPanel, texts[33]);
			pathPanel.setLayout(new MigLayout(layoutConstraints, texts[6], texts[37]));

			statusLabel = new JLabel(texts[26]);
			pathPanel.add(statusLabel, texts[11]);

			pathField = new JTextField();
			pathPanel.add(pathField, texts[15]);
			pathField.setColumns(10);

			// Text changes go through the rewriters, key strokes through the key listener.
			UiStyles.bindTextChange(pathField, this::onPathChanged);
			pathField.addKeyListener(new PathKeyListener2(this));
			pathField.setToolTipText(this.tooltip);
			pathField.setFont(new Font(texts[7], Font.PLAIN, 11));
			pathField.setColumns(10);

			browseButton = new JButton();
			browseButton.setIcon(IconLoader.load(texts[8], texts[38], 24));
			browseButton.setMaximumSize(new Dimension(30, 30));
			browseButton.setFocusPainted(false);
			pathPanel.add(browseButton, texts[5]);
			browseButton.addActionListener(e -> {
				File f = new File(pathField.getText());
				ConfiguredFileChooser chooser = new ConfiguredFileChooser();
				chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				chooser.setCurrentDirectory(f.getAbsoluteFile());
				chooser.setSelectedFile(f.getAbsoluteFile());
				chooser.setDialogTitle(Localizer.translate(texts[20]));
				chooser.setApproveButtonText(Localizer.translate(texts[22]));
				int option = chooser.showOpenDialog(parentComponent);
				if (parentComponent != null)
					parentComponent.requestFocus();
				switch (option) {
					case JFileChooser.APPROVE_OPTION:
						if (chooser.getSelectedFile() != null) {
							File file;
							// A chosen name that does not exist yet stands for its parent
							// directory.
							if (chooser.getSelectedFile().exists())
								file = chooser.getSelectedFile();
							else
								file = new File(chooser.getSelectedFile().getParent());
							pathField.setText(file.getAbsolutePath());
							lastCustomPath = pathField.getText();
						}
						break;
				}
				chooser.removeAll();
				chooser = null;
				// Browsing switches to custom mode, as the field now holds a chosen path.
				if (!customButton.isSelected())
					customButton.setSelected(true);
				refresh();
			});

			// Set only after every component exists, because refresh does nothing until then.
			built = true;

			refresh();

		} catch (Exception ex) {
			Log.LOGGER.error(ex);
		}
	}

	/**
	 * Gives true for a usable path. It gives false when mustExist fails, or when the path is
	 * missing but its parent is writable. It gives null when the location is unusable or the check
	 * throws.
	 */
	public static Boolean validatePath(JTextField pathField, JLabel statusLabel, String path, String subPath, boolean mustExist, boolean checkWritable) {
		Boolean status = null;
		try {
			File file;
			String checkPath = path;
			// An empty base path makes the field text the path checked, with one trailing
			// separator dropped.
			if (checkPath.equals("")) {
				checkPath = pathField.getText();
				if (checkPath.endsWith(File.separator))
					checkPath = checkPath.substring(0, checkPath.lastIndexOf(File.separator));
			} else {
				file = new File(checkPath);
				// A missing base path with a non-empty sub path is cut back to its parent
				// directory for the check.
				if (!file.exists())
					if (subPath != null)
						if (!subPath.equals("")) {
							checkPath = checkPath.substring(0, checkPath.lastIndexOf(File.separator));
						}
			}
			file = new File(checkPath);
			String pathStatusIcon = "", pathStatusTooltip = "";
			statusLabel.setText("");
			// With mustExist only the existence of the field text counts; checkPath is not used.
			if (mustExist) {
				if (new File(pathField.getText()).exists()) {
					pathStatusIcon = okIcon;
					pathStatusTooltip = Localizer.translate(texts[35]);
					pathField.setForeground(statusLabel.getForeground());
					status = true;
				} else {
					pathStatusIcon = errorIcon;
					pathStatusTooltip = Localizer.translate(texts[4]);
					pathField.setForeground(Color.RED);
					status = false;
				}
			} else if (file.toString().equals("") || file.getParent() == null || !new File(file.getParent()).canWrite()) {
				pathStatusIcon = errorIcon;
				pathStatusTooltip = Localizer.translate(texts[17]);
				pathField.setForeground(Color.RED);
			} else if (new File(pathField.getText()).exists()) {
				pathStatusIcon = okIcon;
				pathStatusTooltip = Localizer.translate(texts[16]);
				pathField.setForeground(Color.BLACK);
				status = true;
			} else {
				pathStatusIcon = warnIcon;
				pathStatusTooltip = Localizer.translate(texts[40]);
				pathField.setForeground(ColorUtil.NORMAL);
				status = false;
			}
			statusLabel.setIcon(IconLoader.load(texts[30], pathStatusIcon, 14));
			statusLabel.setToolTipText(pathStatusTooltip);
		} catch (Exception ex) {
			Log.LOGGER.error(Log.format(ex));
		}
		return status;
	}

	final void refresh() {
		// Setting the field text below can lead back into refresh. Such a nested call returns at
		// once and clears the flag.
		if (!built || refreshing) {
			refreshing = false;
			return;
		}

		try {
			refreshing = true;
			resolved = false;
			boolean pathDiffersFromField = false;

			applicationButton.setEnabled(true);
			projectButton.setEnabled(true);
			customButton.setEnabled(true);
			String fullPath = "", sub = "";
			String appPath = subPath;
			// With useProjectName the project folder's name goes under subPath, which requires
			// projectFile to be set. For example, subPath "/data" and project "/p/demo" give
			// "/data/demo".
			if (useProjectName)
				appPath = subPath + File.separator + projectFile.getName();
			if (applicationButton.isSelected()) {
				this.basePath = applicationFile.getAbsolutePath();
				fullPath = appPath;
				// The paths are joined by concatenation, so subPath must start with a separator:
				// base "/home/a" and "/out" give "/home/a/out".
				applicationPath = this.basePath + fullPath;
				pathField.setText(applicationPath);
			}
			if (projectButton.isSelected()) {
				this.basePath = projectFile.getAbsolutePath();
				fullPath = subPath;
				projectPath = this.basePath + fullPath;
				pathField.setText(projectPath);
			}
			if (customButton.isSelected()) {
				lastCustomPath = pathField.getText();
				this.basePath = pathField.getText();
				// A custom path under the application directory is split, ignoring case, into that
				// directory and the rest. For example, "/App/x/out" with application "/app" gives
				// base "/app" and sub path "/x/out".
				if (applicationFile != null && this.basePath.toLowerCase().startsWith(applicationFile.getAbsolutePath().toLowerCase())) {
					fullPath = this.basePath.substring(applicationFile.getAbsolutePath().length());
					this.basePath = applicationFile.getAbsolutePath();
				} else
					fullPath = "";
			}
			Boolean status = PathChooserPanel4.validatePath(pathField, statusLabel, basePath, fullPath, mustExist, checkWritable);
			if (mustExist) {
				// With mustExist a failed check falls back to DEFAULT_PATH; a missing but
				// creatable path is not accepted.
				if (!status) {
					path = FileUtils2.DEFAULT_PATH;
					resolved = false;
				} else {
					path = Paths.get(basePath, fullPath);
					resolved = true;
				}
				pathDiffersFromField = true;
			} else
				if (status == null) {
					path = FileUtils2.DEFAULT_PATH;
					resolved = false;
					pathDiffersFromField = true;
				} else {
					path = Paths.get(basePath, fullPath);
					resolved = true;
					pathDiffersFromField = true;
				}
			// pathDiffersFromField is set on every branch above, so the tooltip always shows the
			// field text.
			if (pathDiffersFromField)
				pathField.setToolTipText(pathField.getText());
			// One event is made lazily and shared by all listeners; with no listeners none is
			// made.
			PathEvent event = null;
			for (PathListener listener : getPathListeners()) {
				if (event == null)
					event = new PathEvent(this);
				listener.pathChanged(event);
			}
			// Cleared on both the normal and the failing exit, so one failure does not block later
			// refreshes.
			refreshing = false;
		} catch (Exception ex) {
			Log.LOGGER.error(texts[36] + ex.getMessage());
			refreshing = false;
		}
	}

	private Path resolvePath(Path path) {
		// Rewriters run in order, each given the previous one's result.
		for (var resolver : listenerList.getListeners(PathRewriter.class)) {
			path = resolver.resolve(path);
		}
		return path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		// Needs a panel built with a non-empty title; otherwise titledBorder is null.
		titledBorder.setTitle(title);
	}

	public String getSubPath() {
		return subPath;
	}

	public void setSubPath(String subPath) {
		// Takes effect only at the next refresh.
		this.subPath = subPath;
	}

	private static int[] flags;

	public static void setFlags(int[] value) {
		flags = value;
	}

	public static int[] getFlags() {
		return flags;
	}


	private static final String[] texts;


	// Decodes the string table: each segment is XOR-ed with a key and a seven-value cycle
	static {
		String[] decoded = new String[41];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		setFlags((int[]) null);
		char segmentLength = '\u0017';
		int position = -1;
		outer:
		while (true) {
			int key = 64;
			position++;
			String segment = blob.substring(position, position + segmentLength);
			int stage = -1;
			while (true) {
				char[] chars = segment.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 20;
							break;
						case 1:
							mask = 50;
							break;
						case 2:
							mask = 120;
							break;
						case 3:
							mask = 27;
							break;
						case 4:
							mask = 84;
							break;
						case 5:
							mask = 35;
							break;
						default:
							mask = 102;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((position += segmentLength) < blobLength) {
							segmentLength = blob.charAt(position);
							break;
						}
						// The table and the constants drawn from it are assigned together here,
						// once every segment has been read.
						texts = decoded;
						columnConstraints = texts[10];
						layoutConstraints = texts[1];
						okIcon = texts[39];
						warnIcon = texts[28];
						errorIcon = texts[14];
						break outer;
					default:
						decoded[count++] = value;
						if ((position += segmentLength) < blobLength) {
							segmentLength = blob.charAt(position);
							continue outer;
						}
						blob = "";
						blobLength = "".length();
						segmentLength = '\f';
						position = -1;
						break;
				}
				key = 30;
				position++;
				segment = blob.substring(position, position + segmentLength);
				stage = 0;
			}
		}
	}

}
