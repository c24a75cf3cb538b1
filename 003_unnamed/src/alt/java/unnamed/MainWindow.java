/*
 * Builds and shows one Swing window that holds a filter panel and a searchable tree table, with a
 * tool bar for the always-on-top toggle, file import, the message dialog, an import checkbox,
 * scale spinners and an about text. Every label, key and layout constraint comes from the static
 * texts table, which the static initializer fills before any instance exists. The import path runs
 * from a file dialog through askPath and loadPageSource to the controller, which imports on a
 * background task while a progress view is shown. The message dialog button is then enabled.
 * Static fields carry the last directory, the always-on-top state and the window size across
 * calls, and start keeps a single instance.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.stage.FileChooser;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;

/**
 * Acts as the key handler for its own frame through consumeKey and isEditable, and as a supplier
 * of that frame through get.
 */
public class MainWindow implements KeyHandler, Supplier<JFrame> {
	/**
	 * Shared by both file dialogs as their starting folder; only importFiles updates it, to the
	 * parent of the first chosen file.
	 */
	private static File lastDirectory;
	/**
	 * Read when the frame is built and as the initial selection of the always-on-top toggle, so a
	 * rebuilt tool bar shows the current state.
	 */
	static boolean alwaysOnTop;
	/**
	 * Applied after pack, so it replaces the packed size; the static initializer sets it to 1000
	 * by 800.
	 */
	static Dimension windowSize;

	/**
	 * Tags for the filter panel, used when Settings.getVersion returns null.
	 */
	private static final String[] defaultTags;

	private AppContext4 project = null;

	public AppContext4 getProject() {
		return project;
	}

	/**
	 * Switches consumeKey between its two modes; isEditable reports the opposite.
	 */
	boolean readOnly = false;

	/**
	 * Creates and shows the main window of the application
	 *
	 * @param ui the application whose frame is the parent of this window
	 */
	public static void start(App ui) {
		// The first call builds the window; later calls only show that same instance again, and
		// the ui they pass is not used.
		if (instance == null) {
			instance = new MainWindow(ui);
		}
		instance.show();
	}

	// decodes the string table
	static {
		// Holds 112 entries, which matches the highest index read later, texts[111].
		String[] decoded = new String[112];
		int idx = 0;
		// Runs before any method reads the flags, so getFlags is non-null from here on unless
		// setFlags replaces it.
		setFlags(new int[3]);
		String data = "";
		int dataLength = "".length();
		// The first segment is 19 chars long and is read with key 7; pos starts at -1 because each
		// pass increments it before reading.
		int stride = 19;
		int pos = -1;
		int key = 7;
		while (true) {
			pos++;
			// Copies the next stride chars, starting at pos, into a buffer that is transformed in
			// place.
			char[] chars = data.substring(pos, pos + stride).toCharArray();
			int i = 0;
			do {
				int mask;
				// Each char is XORed with the block key combined with one of seven masks, chosen
				// by the char's position in the segment modulo 7.
				switch (i % 7) {
					case 0:
						mask = 47;
						break;
					case 1:
						mask = 111;
						break;
					case 2:
						mask = 85;
						break;
					case 3:
						mask = 48;
						break;
					case 4:
						mask = 51;
						break;
					case 5:
						mask = 9;
						break;
					default:
						mask = 31;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			// Interning means equal entries share one String instance.
			decoded[idx++] = new String(chars).intern();
			// After a segment, pos points at a char whose code gives the next segment length; the
			// next pass's increment skips over it. Example: pos 0, stride 19 ends at pos 19,
			// charAt(19) is the next length, and reading resumes at 20.
			pos += stride;
			if (pos < dataLength) {
				stride = data.charAt(pos);
				continue;
			}
			// Key 7 marks the first block, so the loop stops only after the second block, which
			// uses key 72, is used up.
			if (key != 7) {
				break;
			}
			// second block of the string table
			data = "";
			dataLength = "".length();
			// The tab char has code 9, so the first segment of the second block is 9 chars long.
			stride = '\t';
			pos = -1;
			key = 72;
		}
		texts = decoded;
		lastDirectory = null;
		alwaysOnTop = false;
		windowSize = new Dimension(1000, 800);
		// Needs texts to be assigned first, which the line above does.
		defaultTags = new String[] { MainWindow.texts[63] };
	}

	/**
	 * Creates the main window of the application
	 */
	private MainWindow(App ui) {
		final Camera structure = Registry4.getCamera();
		final Factory builder = structure.getFactory();
		structure.getSize();
		structure.getMinimumSize();

		final JFrame parent = ui.getFrame();

		// Initialize the JFrame component of this class
		frame = new MainFrame4(this);

		// The cast requires ui to be an AppContext4, or construction fails with
		// ClassCastException.
		project = (AppContext4) ui;

		frame.addWindowFocusListener(new FocusTracker(this));

		// Must exist before createToolBar runs below, since the tool bar reads the controller's
		// report.
		controller = new MainController(project, structure);

		URL url = Resources.getUrl(texts[24]);
		// Renders the same SVG at six sizes, 10 to 20 pixels in steps of 2, so the platform can
		// pick the closest icon for each use.
		ArrayList<Image> medals = new ArrayList<>();
		medals.add(SvgRenderer.renderUrlSquare(url, 10));
		medals.add(SvgRenderer.renderUrlSquare(url, 12));
		medals.add(SvgRenderer.renderUrlSquare(url, 14));
		medals.add(SvgRenderer.renderUrlSquare(url, 16));
		medals.add(SvgRenderer.renderUrlSquare(url, 18));
		medals.add(SvgRenderer.renderUrlSquare(url, 20));
		frame.setIconImages(medals);

		final String nameTitle = Messages.get(texts[88]);
		final String idStatus = texts[45];

		final TreeTableModel tree = builder.getTree();
		tree.setActive(true);
		final ModelSource path = tree.getModelSource();
		final String[] columns = Settings.getLabelArray();
		final boolean floating = Settings.isActive();

		final int rowCount = Settings.getCount();
		final PropertyMap props = ColaType3.createLabelMap(columns);
		final PropertyMap kindMap = ColaType3.createKindMap(columns);
		final ArrayList pointer = Settings.getEntries();
		final PropertyMap keys = Settings.getNested();

		final TableSettings options = new TableSettings(path, columns);
		options.addTreeModelListener(new TreeModelHandler());

		// Uses the column labels, kinds, entries and nested map read from Settings above, and the
		// shared Settings.store.
		final var pane = new SearchableTreeTable(tree, options, Settings.store, floating, rowCount, props, kindMap, pointer,
				keys);

		// Registers the table with two registries so other code can reach it.
		Registry4.getDefault().register(pane);
		AppContext5.getInstance().register(pane);

		pane.setContext(project.getTableContext());
		pane.setAutoCreateRowSorter(true);
		pane.setHorizontalScrollEnabled(true);
		pane.expandAll();

		// A stored value replaces the default tags; when none is stored, the single default tag is
		// used.
		String[] tags = defaultTags;
		final String stored = Settings.getVersion();
		if (stored != null) {
			tags = stored.split("");
		}

		final var filter = new FilterPanel(project, tags);
		filter.addFilterListener(pane);

		final JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(filter, texts[2]);
		mainPanel.add(new JScrollPane(pane), texts[11]);

		// Publishes the tree, table, main panel, title and status through the static
		// Settings.extra so other code can look them up by key.
		final PropertyMap defaults = new PropertyMap();
		defaults.store(texts[27], tree);
		defaults.store(texts[71], pane);
		defaults.store(texts[68], mainPanel);
		defaults.store((Object) texts[40], (Object) nameTitle);
		defaults.store((Object) texts[32], (Object) idStatus);
		Settings.extra = defaults;

		tree.setCallback(null);
		// Kept both in the field, so refreshToolBar and importFiles can find it, and in a local
		// for the loop below.
		JToolBar toolBar = this.toolBar = createToolBar();

		if (controller.getReport() == null) {
			// No default report was loaded - disable the message dialog button

			for (var btn : toolBar.getComponents()) {
				if (btn.getName() == texts[28]) {
					btn.setEnabled(false);
				}
			}
		}

		frame.getContentPane().add(texts[12], toolBar);
		frame.getContentPane().add(texts[4], mainPanel);

		frame.setTitle(Messages.get(texts[5]));
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Packs first so the components are laid out, then fixes the size and centres the frame on
		// the parent frame.
		frame.pack();

		frame.setSize(windowSize);
		frame.setLocationRelativeTo(parent);
		frame.setAlwaysOnTop(alwaysOnTop);
		frame.toFront();
	}

	/**
	 * Reinitializes the tool bar
	 */
	final void refreshToolBar() {
		// Removes the old tool bar before adding the new one, so only one occupies that position;
		// the new one also clears the import checkbox.
		if (toolBar != null) {
			frame.getContentPane().remove(toolBar);
		}
		toolBar = createToolBar();
		frame.getContentPane().add(texts[12], toolBar);
	}

	/**
	 * Displays the frame of this class
	 */
	public void show() {
		// Revalidates and repaints after showing, so a tool bar swapped by refreshToolBar is laid
		// out again.
		frame.setVisible(true);
		frame.revalidate();
		frame.repaint();
	}

	/**
	 * Constructs the tool bar of this window
	 *
	 * @return the constructed tool bar
	 */
	private JToolBar createToolBar() {
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		String iconSet = texts[9];
		String iconSuffix = null;
		// A size of zero or less falls back to 32 pixels.
		int iconSize = AppContext2.getIconSize();
		if (iconSize <= 0) {
			iconSize = 32;
		}

		// These four icon names are reassigned for each button group below; only iconSet and
		// iconSuffix stay fixed.
		String iconName = texts[110];
		String hoverIconName = texts[34];
		String pressedIconName = texts[51];
		String disabledIconName = texts[33];

		// add on top toggle button
		{
			Messages tiptextPressed = new Messages(texts[57]);

			var btn = ButtonFactory.createToggleButton(Messages.DEFAULT, iconName, hoverIconName, pressedIconName,
					disabledIconName, iconSet, iconSuffix, new AlwaysOnTopAction2(this, ""), tiptextPressed, iconSize);
			btn.setSelected(alwaysOnTop);

			toolBar.add(btn);
		}

		// add separator
		toolBar.add(createSeparator());

		// add an open file button
		{
			iconName = texts[58];
			hoverIconName = texts[14];
			pressedIconName = texts[106];
			disabledIconName = texts[0];

			Messages tiptext = new Messages(texts[59]);
			var btn = ButtonFactory.createButton(null, iconName, hoverIconName, pressedIconName, disabledIconName,
					iconSet, iconSuffix, ButtonFactory.toAction(this::importFiles), tiptext, iconSize);

			toolBar.add(btn);

			// In diagnostic mode, adds a second button with the same icons that imports the
			// entries listed in one file through openFile.
			if (Checks.isDiagnostic()) {
				Messages tiptext2 = new Messages(texts[37]);

				btn = ButtonFactory.createButton(null, iconName, hoverIconName, pressedIconName, disabledIconName,
						iconSet, iconSuffix, ButtonFactory.toAction(this::openFile), tiptext2, iconSize);
				toolBar.add(btn);
			}
		}

		// add separator
		toolBar.add(createSeparator());

		// add message dialog
		{
			iconName = texts[17];
			hoverIconName = texts[52];
			pressedIconName = texts[87];
			disabledIconName = texts[18];
			Messages tipText = new Messages(texts[15]);

			var btn = ButtonFactory.createButton(null, iconName, hoverIconName, pressedIconName, disabledIconName,
					iconSet, iconSuffix, ButtonFactory.toAction(() -> new MessageDialog(frame, controller).show()),
					tipText, iconSize);

			// disable if there is no loaded report
			btn.setName(texts[38]);
			if (controller.getReport() == null) {
				btn.setEnabled(false);
			}
			toolBar.add(btn);
		}

		// Reset each time the tool bar is built; importFiles passes the value to the controller
		// when the import task runs.
		checkboxSelected = false;
		JCheckBox checkbox = new JCheckBox(texts[104]);
		checkbox.addActionListener(l -> {
			checkboxSelected = checkbox.isSelected();
		});
		toolBar.add(checkbox);

		// The glue pushes the spinners and the about button to the right end of the bar.
		toolBar.add(Box.createHorizontalGlue());

		double max = Globals.getMaxScale();
		// Range 1 to 10 in steps of 1; SpinnerNumberModel rejects an initial value outside its
		// bounds, so Globals.getMaxScale must return a value in that range.
		SpinnerNumberModel scaleMax = new SpinnerNumberModel(max, 1.0, 10.0, 1.0);
		scaleMax.addChangeListener(l -> {
			applyMaxScale(scaleMax.getValue().toString());
		});
		toolBar.add(new JLabel(texts[62]));
		JSpinner spMax = new JSpinner(scaleMax);
		spMax.setMaximumSize(new Dimension(150, 25));
		toolBar.add(spMax);

		double min = Globals.getMinScale();
		// The minimum spinner allows 1 to 20, a wider range than the maximum spinner.
		SpinnerNumberModel scaleMin = new SpinnerNumberModel(min, 1.0, 20.0, 1.0);
		scaleMin.addChangeListener(l -> {
			applyMinScale(scaleMin.getValue().toString());
		});
		toolBar.add(new JLabel(texts[85]));
		JSpinner spMin = new JSpinner(scaleMin);
		spMin.setMaximumSize(new Dimension(150, 25));
		toolBar.add(spMin);

		// add about info
		{
			iconName = texts[76];
			hoverIconName = texts[91];
			pressedIconName = texts[91];
			disabledIconName = texts[91];

			// The about text is built once per tool bar; the button gets no action and the text
			// fills the slot the other buttons use for their tooltip.
			Filter textPane = new Filter(buildAboutText());
			toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, iconName, hoverIconName, pressedIconName,
					disabledIconName, iconSet, iconSuffix, null, textPane, iconSize));
		}

		return toolBar;
	}

	/**
	 * The spinner value is a Double turned to a string and parsed back; if parsing fails, the
	 * error is logged and Globals keeps its old minimum.
	 */
	private void applyMinScale(final String value) {
		try {
			Globals.setMinScale(Double.parseDouble(value));
		} catch (NumberFormatException ex) {
			Log.logger.error(texts[94] + value + texts[100]);
		}
	}

	private void applyMaxScale(final String value) {
		try {
			Globals.setMaxScale(Double.parseDouble(value));
		} catch (NumberFormatException ex) {
			Log.logger.error(texts[29] + value + texts[47]);
		}
	}

	/**
	 * Creates a space between buttons to improve separation of semantic groups
	 *
	 * @return a new separator to add to the tool bar
	 */
	private JToolBar.Separator createSeparator() {
		return new JToolBar.Separator(new Dimension(30, 10));
	}

	@Override
	public boolean consumeKey(final KeyEvent e) {
		// In editable mode, keys are consumed only while the root path field has focus; in
		// read-only mode, only End, Home and the four arrow keys are consumed.
		if (!readOnly) {
			return pathField.hasFocus();
		}

		switch (e.getKeyCode()) {
			case KeyEvent.VK_END:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DOWN:
				return true;
			default:
				return false;
		}
	}

	@Override
	public boolean isEditable() {
		return !readOnly;
	}

	/**
	 * Gets the encapsulated frame
	 * 
	 * @return the encapsulated frame
	 */
	@Override
	public JFrame get() {
		return frame;
	}

	/**
	 * Displays a file opening dialog and imports the entries of the chosen file
	 */
	private void openFile() {
		List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
		filters.add(new FileChooser.ExtensionFilter(texts[43], texts[82], texts[111]));
		DialogResult result = FileDialogs.show(DialogMode2.OPEN_ONE, lastDirectory, null, filters, null,
				new Messages(texts[101]));

		if (result.hasFiles()) {
			final Camera structure = Registry4.getCamera();
			final File selectedFile = result.getFirstFile();

			// Asks for the root path before the chosen file is checked, so the prompt appears even
			// when the file turns out to be unusable.
			final String rootPath = askPath();

			if (selectedFile != null && selectedFile.isFile() && selectedFile.exists()) {
				List<FileEntry> files = FileEntry.readAll(selectedFile.toPath());
				if (!Strings2.isEmpty(files)) {
					final Map<PageKind, List<FileEntry>> collection = new HashMap<>();
					final Context7 src = loadPageSource(structure, rootPath);
					List<String> fail = new ArrayList<>();

					// Null entries are counted and skipped; entries that classify rejects are kept
					// by name for the warning below.
					int unresolved = 0;
					for (FileEntry file : files) {
						if (file == null) {
							unresolved++;
							continue;
						}

						// classify sorts the entry into collection by page kind and returns false
						// for entries it cannot place.
						boolean isPage = controller.classify(file, structure, collection);

						if (!isPage) {
							fail.add(file.getName());
						}
					}

					// importEntries is called for every PageKind, including kinds with no entries,
					// for which collection.get returns null.
					for (PageKind kind : PageKind.values()) {
						List<FileEntry> type = collection.get(kind);
						controller.importEntries(kind, src, type);
					}

					if (unresolved > 0) {
						Log.logger.warn(unresolved + texts[86]);
					}

					int failedCount = fail.size();
					if (failedCount > 0) {
						Log.logger.warn(failedCount + texts[78]);

						// Logs at most five names; with 8 failures, for example, the formatted
						// message gets five names and the number 3.
						String firstFiveFails = fail.stream().limit(5L).collect(Collectors.joining(texts[73]));
						if (failedCount > 5) {
							Log.logger.warn(Strings2.format(texts[49],
									new Object[] { firstFiveFails, Integer.valueOf(failedCount - 5) }));
						} else {
							Log.logger.warn(texts[79] + firstFiveFails + "");
						}
					}

					Log.logger.info(texts[92] + selectedFile);

					final DocumentRoot target = src.getDocument();
					// Notifies listeners that the document structure changed, then returns so the
					// error below is logged only when the file had no entries.
					target.fireChange(ChangeType.STRUCTURE_MODIFIED, src, false, null);
					return;
				}
				Log.logger.error(Strings2.format(texts[39], new Object[] { selectedFile }));
			}
		}
	}

	/**
	 * Displays a dialog for setting the expected root path
	 */
	private String askPath() {
		// The single pathField is reused and cleared each time; Yes returns its text, and any
		// other choice returns an empty string, which loadPageSource treats as the document root.
		JPanel panel = new JPanel();
		panel.add(new JLabel(Messages.get(texts[102])));
		pathField.setText("");
		panel.add(pathField);

		int result = JOptionPane.showConfirmDialog(frame, panel, Messages.get(texts[8]), JOptionPane.YES_NO_OPTION);
		String rootPath = result == JOptionPane.YES_OPTION ? pathField.getText() : "";
		return rootPath;
	}

	/**
	 * Displays a file dialog and imports the chosen files asynchronously
	 */
	private void importFiles() {
		List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
		FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter(texts[26], texts[93]);
		filters.add(filter);
		DialogResult result = FileDialogs.show(DialogMode2.OPEN_MULTIPLE, lastDirectory, null, filters, null,
				new Messages(texts[7]));

		if (result.hasFiles()) {
			final File selectedFile = result.getFirstFile();
			if (selectedFile != null) {
				final Camera structure = Registry4.getCamera();
				// This is the only place that updates the starting folder for later dialogs.
				lastDirectory = selectedFile.getParentFile();

				final String rootPath = askPath();
				// The target document is created on the calling thread, before the background
				// import starts.
				final Context7 src = loadPageSource(structure, rootPath);

				Owner3 window = (Owner3) project.getOwner();
				ProgressView progress = new ProgressView(window);

				progress.setTitle(Messages.get(texts[60]));
				// reports the import progress
				final Consumer<Float> progressConsumer = v -> {
					progress.setProgress(v);
					progress.setMessage(Messages.get(texts[65]));
				};

				if (controller != null) {
					window.addProgress(progress);
					progress.start();

					// The import runs on a pool thread; the follow-up stage runs only if it
					// completes normally, so a failed import shows no dialog and leaves the
					// progress view registered.
					CompletableFuture
							.runAsync(() -> controller.importFiles(result.getFiles(), src, checkboxSelected,
									progressConsumer))
							.thenApplyAsync(ignored -> {
								// show the messages of the import
								MessageDialog dialog = new MessageDialog(frame, controller);
								dialog.show();

								// The report is updated with the controller's pages, elements and
								// target after the dialog is opened.
								controller.getReport().update(controller.getPages(), controller.getElements(),
										controller.getTarget());

								// enable the message dialog button
								for (final Component btn : toolBar.getComponents()) {
									if (texts[38].equals(btn.getName())) {
										if (!btn.isEnabled()) {
											btn.setEnabled(true);
										}
									}
								}

								// Sets the final message, then detaches the progress view from the
								// owner window.
								progress.setMessage(Messages.get(texts[90]));
								window.removeProgress(progress);

								return true;
							});
				}
			}
		}
	}

	private Context7 loadPageSource(final Camera structure, final String rootPath) {
		// Every import target is a new document of the TagElements kind, with flags built for that
		// kind.
		final var type = ImportKind.TagElements;

		final var flags = Encodings.buildFlagMap(type);

		// create new target document
		final var factory = structure.getFactory();
		final var document = factory.createDocument(type.getType(), type.getPath(), 0L, flags);

		// A blank path returns the document root; otherwise a child node named by the path is
		// created, spanning from 0 to the document size.
		if (Strings2.isBlank(rootPath)) {
			return document.getRoot();
		}

		final var children = document.getChildren();
		final var src = children.createNode(rootPath, 0, document.getSize(), null);

		return src;
	}

	/**
	 * Creates an html formatted message
	 *
	 * @return the created html message
	 */
	public String buildAboutText() {
		final String title = Messages.get(texts[35]);
		final String pBeg = texts[72];
		// Each paragraph ends with pEnd, which is pBeg followed by a fixed suffix.
		final String pEnd = pBeg + texts[23];

		String template = texts[66] + texts[103];
		template += texts[31];
		template += texts[21];
		template += texts[30];
		template += texts[64];
		template += texts[42];
		template += texts[98];
		template += texts[13] + title + texts[99];
		template += texts[19];
		template += texts[1];
		template += Messages.get(texts[3]);
		template += pEnd;
		template += texts[95];

		// Threshold and offset are formatted once and reused by the icon paragraphs below.
		final String threshold = String.format(texts[75], Double.valueOf(Settings.getThreshold()));
		final String offset = String.format(texts[56], Double.valueOf(Settings.getOffset()));

		// Each icon paragraph inserts the string from loadIcon, which is empty when the icon has
		// no description.
		String text = loadIcon(texts[22]);
		template += texts[70] + text + texts[108] + pBeg;
		template += Messages.get(texts[20], texts[81], offset);
		template += pEnd;

		text = loadIcon(texts[96]);
		template += texts[107] + text + texts[54] + pBeg;
		template += Messages.get(texts[80], texts[16], threshold, offset);
		template += pEnd;

		text = loadIcon(texts[77]);
		template += texts[107] + text + texts[54] + pBeg;
		template += Messages.get(texts[48], texts[74], threshold);
		template += pEnd;

		template += texts[97];
		template += texts[46];
		template += texts[6];
		template += texts[69];
		template += Messages.get(texts[84]);
		template += pEnd;
		template += texts[36];

		text = loadIcon(texts[105]);
		template += texts[107] + text + texts[54] + pBeg;
		template += Messages.get(texts[55], texts[109]);
		template += pEnd;

		text = loadIcon(texts[25]);
		template += texts[107] + text + texts[54] + pBeg;
		template += Messages.get(texts[50], texts[67]);
		template += pEnd;

		template += texts[46];
		template += texts[46];
		template += texts[6];
		template += texts[69];
		template += Messages.get(texts[53]);
		template += texts[46];
		template += Messages.get(texts[89]);
		template += pEnd;
		template += texts[44];
		template += texts[61];

		// flags is set in the static initializer, so this returns at once unless setFlags(null)
		// was called; in that case the UiFlags toggle is flipped on each build.
		if (getFlags() != null) {
			return template;
		}
		UiFlags.setToggled(!UiFlags.isToggled());
		return template;
	}

	private String loadIcon(final String key) {
		// The icon path comes from Settings.store under the given key and is loaded at 32 pixels.
		var path = (String) Settings.store.get(key);
		ImageIcon icon = IconLoader.load("", path, 32);

		String description = icon.getDescription();
		if (description != null) {
			String text = description.replace(texts[83], texts[10]);
			// The edited description is returned only when it exists and flags is set; otherwise
			// the key is logged and an empty string is returned.
			if (getFlags() != null) {
				return text;
			}
		}
		Log.logger.error(texts[41] + key);
		return "";
	}

	public static void setFlags(int[] flags) {
		MainWindow.flags = flags;
	}

	public static int[] getFlags() {
		return flags;
	}

	/**
	 * The encapsulated frame
	 */
	JFrame frame;

	private MainController controller;

	private JToolBar toolBar;
	/**
	 * Shared by askPath, which fills it, and consumeKey, which checks its focus.
	 */
	JTextField pathField = new JTextField(20);

	/**
	 * Read by the import task when it starts, not when the import button is pressed.
	 */
	private boolean checkboxSelected;

	// singleton
	private static MainWindow instance;
	private static int[] flags;
	/**
	 * Filled once by the static initializer; all UI strings and map keys are looked up here by
	 * index.
	 */
	private static final String[] texts;
}
