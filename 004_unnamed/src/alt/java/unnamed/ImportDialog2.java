/*
 * A Swing dialog that lets the user choose files to import into the current project, pick a length
 * unit and a format item, set options, and then run the import. open() builds the dialog and calls
 * reset(true, true), which clears the path field and calls showDialog; that runs the inherited
 * file chooser, disposes the dialog if nothing is chosen, and otherwise rebuilds the UI and fills
 * it through updateSummary. The import button calls runImport, which makes one Loader2 per path
 * through buildEntry and queues them on a ProgressWorker shown in a modal ProgressDialog2. The
 * worker's cancel callback hides that dialog and calls showSummary, which reports counts from the
 * loaders kept in entries. The static lastDirectory and lastFilter are shared by every instance,
 * so the chooser reopens where the previous pick left off.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.DoubleMatrix4;
import geometry.DoubleVector3;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Registers itself with the session as a key handler in the constructor and removes that
 * registration in dispose, so every construction should end in dispose.
 */
public class ImportDialog2 extends FileChooserDialog implements KeyHandler {

	private static final boolean SKIP_EMPTY_CHECK = false;
	private static final boolean ALLOW_IMPORT = true;

	/**
	 * Placed first in the format combo when refreshFormatCombo gets TRUE; it reads STRINGS[9], so
	 * the static initialiser builds it only after STRINGS is assigned.
	 */
	public static final Selection defaultFormat;

	private static final long serialVersionUID = 1L;

	/**
	 * Set to true in the static initialiser; it enables the keep-original box when the options are
	 * built and gates setRenameEnabled for OBJ files in addEntry.
	 */
	private static boolean canRenameFiles;

	/**
	 * Replaced on each runImport; statusUpdater checks it for null before use.
	 */
	@Nullable
	public ProgressDialog2 progressDialog = null;

	@Nullable
	ProgressWorker importTask = null;
	private JButton importButton;
	private JButton cancelButton;
	private JTextField pathField;
	private JLabel countLabel;
	private JCheckBox recursiveCheckBox;
	private JCheckBox keepOriginalCheckBox;
	private JCheckBox verifyCheckBox;
	/**
	 * Starts from the RuleManager enabled flag and is written back to RuleManager when runImport
	 * begins.
	 */
	@Nullable
	private JCheckBox unitCheckBox;
	private JComboBox<LengthUnit> unitCombo;
	private JComboBox<KeyItem> formatCombo;
	private JCheckBox copyCheckBox;
	private Settings2 settings;
	private AppContext5 session;
	private JPanel formatPanel = null;
	private JPanel optionsPanel = null;
	private static ExtraOptions extraOptions;

	/**
	 * Bound to Escape on the root pane in the constructor, so Escape closes the dialog through the
	 * overridden dispose.
	 */
	ActionListener escapeListener = event -> dispose();

	/**
	 * Both start as zero vectors and are handed to and read back from TransformDialog in
	 * editParameters.
	 */
	private DoubleVector3 origin;
	private DoubleVector3 direction;
	@Nullable
	protected static File lastDirectory;
	@Nullable
	protected static ExtensionFilter lastFilter;
	/**
	 * Filled by addEntry during runImport and read by showSummary after the worker is cancelled.
	 */
	private List<Loader2> entries;
	/**
	 * Holds 77 entries addressed by fixed index; text keys, icons, layout constraints and log
	 * messages all come from here, and the highest index used is 76.
	 */
	private static final String[] STRINGS;

	// Decodes the string table and initialises the static fields.
	static {
		// Has room for 77 strings, filled in the order the chunks appear.
		String[] decoded = new String[77];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Each chunk is preceded by one character holding its length; the first chunk's length is
		// given here, and after a chunk the next length is read at the new offset.
		char chunkLength = '\u0014';
		int offset = -1;
		outer: while (true) {
			// The first table is walked with key 108, the second with key 43.
			int key = 108;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				int previousMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int keyValue = key;
				int checkEnd;
				// A chunk of zero or one character goes straight to the XOR step; longer chunks
				// check first whether every character has been handled.
				if (charCount <= 1) {
					checkEnd = 0;
				} else {
					checkEnd = 1;
				}
				while (true) {
					if (checkEnd != 0) {
						int savedLimit = limit;
						char[] savedBuffer = buffer;
						int savedKey = keyValue;
						limit = savedLimit;
						if (savedLimit <= index) {
							String text = new String(buffer).intern();
							int lastLimit = limit;
							// Mode -1 is the first table and mode 0 the second; when the first
							// table runs out, the switch moves to the second data with a chunk
							// length of 22 and mode 0.
							switch (currentMode) {
								case 0:
									decoded[count++] = text;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										break;
									}
									// Assigned only after the second table is exhausted, which is
									// why defaultFormat and the other statics are set here rather
									// than in their declarations.
									STRINGS = decoded;
									defaultFormat = new Selection(null, null, ValueKind.USER_DEFINED,
											ImportDialog2.STRINGS[9], null);
									canRenameFiles = true;
									extraOptions = null;
									lastDirectory = null;
									lastFilter = null;
									break outer;
								default:
									decoded[count++] = text;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										continue outer;
									}
									data = "";
									dataLength = "".length();
									chunkLength = '\u0016';
									offset = -1;
									break;
							}
							key = 43;
							offset++;
							chunk = data.substring(offset, offset + chunkLength);
							mode = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					// Converts one character in place and then returns to the end check, because
					// the key is never zero and so the loop always breaks after one pass.
					int mask = keyValue;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] targetChars = target;
						int targetIndex = position;
						int maskValue = mask;
						char ch = target[position];
						int salt;
						// The salt cycles through seven values by position, so index 9 uses the
						// same salt as index 2.
						switch (index % 7) {
							case 0:
								salt = 55;
								break;
							case 1:
								salt = 8;
								break;
							case 2:
								salt = 115;
								break;
							case 3:
								salt = 107;
								break;
							case 4:
								salt = 66;
								break;
							case 5:
								salt = 76;
								break;
							default:
								salt = 98;
								break;
						}
						// Each character is XORed with the key combined with the salt; for
						// example, at index 0 of the first table the character is XORed with 108 ^
						// 55.
						targetChars[targetIndex] = (char) (ch ^ (maskValue ^ salt));
						index++;
						if (keyValue != 0) {
							checkEnd = 1;
							break;
						}
						mask = keyValue;
						target = buffer;
						position = keyValue;
					}
				}
			}
		}
	}

	/**
	 * The dialog appears only if the chooser run inside showDialog returns a selection; otherwise
	 * it is disposed at once.
	 */
	public static void open(ViewFrame window,
			AppContext5 session, Settings2 settings) {
		new ImportDialog2(window, session, settings).reset(true, true);
	}

	public ImportDialog2(Window window,
			AppContext5 session, Settings2 settings) {
		super(window, session);

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setResizable(true);
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				ResourceLocator2.locate(STRINGS[65])));
		setTitle(Localizer.translate(STRINGS[67]));

		this.settings = settings;
		this.session = session;

		this.origin = new DoubleVector3(0.0, 0.0, 0.0);
		this.direction = new DoubleVector3(0.0, 0.0, 0.0);

		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

		this.rootPane.registerKeyboardAction(escapeListener, keyStroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		getContentPane().setLayout(
				new MigLayout(STRINGS[60], STRINGS[23], STRINGS[48]));

		buildUi();

		// Registered last, after the UI exists; dispose removes it again.
		this.session.addKeyHandler(this);

	}

	/**
	 * Safe to call repeatedly: the path, format and button panels return early once built, while
	 * addOptionChecks clears the options panel and creates fresh check boxes each time.
	 */
	public void buildUi() {
		addPathPanel();
		addFormatPanel();
		addOptionChecks();
		addButtons();
		pack();
	}

	/**
	 * Skips the chooser by setting the inherited selection directly; setLocationRelativeTo(this)
	 * places the dialog relative to itself.
	 */
	public void openWithFiles(List<File> files) {
		this.selectedFiles = files;

		buildUi();
		updateSummary();

		setLocationRelativeTo(this);
		setVisible(true);
	}

	/**
	 * Collects every FileValidator constant that accepts at least one selected file; duplicates
	 * collapse in the set, and an empty selection gives an empty set.
	 */
	protected Set<FileValidator> detectFormats() {
		Set<FileValidator> result = new HashSet<>();
		for (File file : getSelectedFiles()) {
			for (FileValidator validator : FileValidator.values()) {
				if (validator.accepts(file)) {
					result.add(validator);
				}
			}
		}
		return result;
	}

	private void addPathPanel() {
		// countLabel doubles as the "already built" marker for this panel.
		if (countLabel != null) {
			return;
		}

		JPanel pickerPanel = new JPanel();
		pickerPanel.setBorder(null);
		getContentPane().add(pickerPanel, STRINGS[38]);
		pickerPanel.setLayout(new MigLayout("", STRINGS[63], STRINGS[6]));

		countLabel = new JLabel();
		pickerPanel.add(countLabel, STRINGS[14]);

		pathField = new JTextField();
		pathField.addKeyListener(new KeyReleaseListener(this));
		pickerPanel.add(pathField, STRINGS[0]);
		// Not editable because updateSummary is what writes the path text, one selected path after
		// another.
		pathField.setEditable(false);

		JButton openPickerButton = new JButton();
		// Reruns the chooser with this dialog as parent, so a new pick refreshes the same dialog.
		openPickerButton.addActionListener(event -> showDialog(this, false));
		openPickerButton.setIcon(IconLoader.load(STRINGS[53], STRINGS[55], 16));
		openPickerButton.setMaximumSize(new Dimension(30, 30));
		openPickerButton.setFocusPainted(false);
		pickerPanel.add(openPickerButton, STRINGS[29]);
		pickerPanel.revalidate();
	}

	private void addFormatPanel() {
		if (this.formatPanel != null) {
			return;
		}

		this.formatPanel = new JPanel();
		getContentPane().add(this.formatPanel, STRINGS[74]);
		this.formatPanel.setLayout(new MigLayout("", STRINGS[28], STRINGS[75]));

		JLabel unitLabel = new JLabel(Localizer.translate(STRINGS[8]));
		this.formatPanel.add(unitLabel, STRINGS[50]);

		this.unitCombo = new JComboBox<>();
		this.unitCombo.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
		this.unitCombo.setSelectedItem(LengthUnit.METRE);
		this.formatPanel.add(this.unitCombo, STRINGS[12]);

		JLabel formatLabel = new JLabel(Messages.format(STRINGS[16], new Object[0]));
		this.formatPanel.add(formatLabel, STRINGS[44]);
		formatLabel.setToolTipText(Messages.format(STRINGS[3], new Object[0]));
		// Passing null makes an empty combo; updateSummary later fills it by calling
		// refreshFormatCombo with TRUE or FALSE.
		refreshFormatCombo((Boolean) null);
		this.formatPanel.add(this.formatCombo, STRINGS[25]);
	}

	/**
	 * TRUE gives a one-item list holding defaultFormat; FALSE or null gives an empty list. A
	 * missing combo is created, empty for null and filled otherwise, and an existing one gets a
	 * new renderer and model. The selection then falls on defaultFormat, or on the AppContext3
	 * default item when the list is empty.
	 */
	private void refreshFormatCombo(Boolean mergeBuiltins) {
		KeyItem[] merged = new KeyItem[] { defaultFormat };

		if (!Boolean.TRUE.equals(mergeBuiltins)) {
			merged = new KeyItem[0];
		}
		if (this.formatCombo == null) {
			this.formatCombo = (mergeBuiltins == null) ? new JComboBox<>()
					: newFormatCombo(merged);
		}
		else {
			fillFormatCombo(this.formatCombo, merged);
		}

		this.formatCombo.setSelectedItem(merged.length == 0
				? AppContext3.getInstance().getDefaultItem()
				: merged[0]);
	}

	/**
	 * True only when the detected set is exactly {format}; a selection mixing two formats gives
	 * false even if one of them matches.
	 */
	protected boolean isOnlyFormat(FileValidator format) {
		Set<FileValidator> formats = detectFormats();
		if ((formats.size() == 1) && formats.contains(format)) {
			return true;
		}
		return false;
	}

	/**
	 * Seeds TransformDialog with the current vectors, format and unit; a status of 2 leaves
	 * everything unchanged, and any other status copies all four values back.
	 */
	private void editParameters() {
		JFrame frame = AppContext4.getRootWindow().getMainFrame();
		Project2 project = AppContext3.currentProject();
		TransformDialog dialog = new TransformDialog(frame, null, project,
				DialogMode.IMPORT);
		dialog.setCustomVector(this.origin);
		dialog.setOriginVector(this.direction);
		dialog.setSourceLayer((KeyItem) this.formatCombo.getSelectedItem());
		dialog.setFromUnit((LengthUnit) this.unitCombo.getSelectedItem());
		dialog.setVisible(true);

		if (dialog.getStatus() == 2) {
			return;
		}
		this.origin = dialog.getCustomVector();
		this.direction = dialog.getOriginVector();
		this.formatCombo.setSelectedItem(dialog.getSourceLayer());
		this.unitCombo.setSelectedItem(dialog.getFromUnit());
	}

	public DoubleVector3 getOrigin() {
		return this.origin;
	}

	public DoubleVector3 getDirection() {
		return this.direction;
	}

	public static JComboBox<KeyItem> createFormatCombo() {
		return newFormatCombo(new KeyItem[0]);
	}

	public static JComboBox<KeyItem> newFormatCombo(KeyItem[] formats) {
		JComboBox<KeyItem> formatCombo = new JComboBox<>();
		fillFormatCombo(formatCombo, formats);
		return formatCombo;
	}

	/**
	 * Null gives the built-ins alone; any array, including an empty one, goes through
	 * CollectionUtils.merge with the built-ins.
	 */
	public static KeyItem[] mergeFormats(KeyItem[] formats) {
		KeyItem[] builtins = AppContext3.listFormats(true);
		if (formats == null) {
			return builtins;
		}
		return CollectionUtils.merge(formats, builtins);
	}

	/**
	 * Replaces both the renderer and the whole model, so any earlier selection is lost.
	 */
	public static void fillFormatCombo(JComboBox<KeyItem> formatCombo,
			KeyItem[] formats) {
		formatCombo.setRenderer(new ItemListCellRenderer());
		formatCombo.setModel(new DefaultComboBoxModel<>(mergeFormats(formats)));
	}

	/**
	 * Rebuilds the options from scratch, so earlier check-box states are lost and the fields point
	 * at the new boxes.
	 */
	private void addOptionChecks() {
		if (this.optionsPanel == null) {
			this.optionsPanel = new JPanel();
		}
		else {
			this.optionsPanel.removeAll();
		}

		getContentPane().add(this.optionsPanel, STRINGS[34]);
		this.optionsPanel.setLayout(new MigLayout(STRINGS[70], STRINGS[21], ""));

		this.recursiveCheckBox = new JCheckBox(Localizer.translate(STRINGS[73]));
		this.optionsPanel.add(this.recursiveCheckBox);

		this.copyCheckBox = new JCheckBox(Localizer.translate(STRINGS[22]));
		// The copy box is always ticked and disabled, so the user cannot change it.
		this.copyCheckBox.setSelected(true);
		this.copyCheckBox.setEnabled(false);
		this.optionsPanel.add(this.copyCheckBox);

		this.keepOriginalCheckBox = new JCheckBox(Localizer.translate(STRINGS[59]));
		this.optionsPanel.add(this.keepOriginalCheckBox);
		this.keepOriginalCheckBox.setSelected(true);
		this.keepOriginalCheckBox.setEnabled(canRenameFiles);

		this.verifyCheckBox = new JCheckBox(Localizer.translate(STRINGS[2]));
		this.verifyCheckBox.setSelected(true);
		this.optionsPanel.add(this.verifyCheckBox);

		this.unitCheckBox = new JCheckBox((Icon) null, RuleManager.getInstance()
				.isEnabled());
		this.unitCheckBox.setText(Messages.format(STRINGS[37], new Object[0]));
		this.unitCheckBox.setToolTipText(Messages.format(STRINGS[43], new Object[0]));
		this.optionsPanel.add(this.unitCheckBox);
	}

	/**
	 * cancelButton serves as the "already built" marker.
	 */
	private void addButtons() {
		if (this.cancelButton != null) {
			return;
		}

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setBorder(null);
		getContentPane().add(buttonsPanel, STRINGS[18]);
		buttonsPanel.setLayout(new MigLayout("", STRINGS[49], STRINGS[51]));

		this.cancelButton = new JButton(Localizer.translate(STRINGS[1]));
		this.cancelButton.setIcon(IconLoader.load(STRINGS[13], STRINGS[56], 12));
		buttonsPanel.add(this.cancelButton, STRINGS[71]);
		this.cancelButton.addActionListener(event -> dispose());
		this.cancelButton.setActionCommand(STRINGS[30]);

		this.importButton = new JButton(Localizer.translate(STRINGS[33]));
		this.importButton.setIcon(IconLoader.load(STRINGS[32], STRINGS[64], 16));
		buttonsPanel.add(this.importButton, STRINGS[62]);
		this.importButton.addActionListener(event -> runImport());
		this.importButton.setActionCommand(STRINGS[57]);
		// As the default button, Enter in the dialog starts runImport.
		getRootPane().setDefaultButton(this.importButton);
	}

	/**
	 * Treats element 0 of the split path text as the path and enables import only when a File with
	 * that name exists.
	 */
	final void updateImportButton() {
		boolean isPathValid = false;
		String path = this.pathField.getText().trim();
		String[] paths = this.pathField.getText().trim().split("");
		if ((paths != null) && (paths.length > 0)) {
			path = paths[0];
		}
		File file = new File(path);
		if (file.exists()) {
			isPathValid = true;
		}
		this.importButton.setEnabled(isPathValid);
	}

	public void reset(boolean showPicker, boolean clearPath) {
		if (clearPath) {
			this.pathField.setText("");
		}
		if (showPicker) {
			showDialog(getParent(), true);
		}
	}

	/**
	 * The `parent` argument only sets where the dialog appears; the main frame is used when it is
	 * null. The cursor is reset on the main frame before the chooser opens.
	 */
	private void showDialog(@Nullable Component parent, final boolean clear) {
		ClashContext ctx = AppState.current().getProject();

		JFrame window = this.session.getMainWindow()
				.getFrame();
		window.setCursor(Cursor.getDefaultCursor());

		Component dialogParent = (parent != null) ? parent : window;

		// Resolved from settings and the project before chooseFiles, which is expected to read it
		// back through getInitialDirectory.
		lastDirectory = FileChooserDialog.resolveFile(lastDirectory, this.settings, ctx);

		if (!chooseFiles()) {
			// Going through the overridden dispose also drops the session key handler added in the
			// constructor.
			dispose();
			return;
		}

		buildUi();
		updateSummary();

		setLocationRelativeTo(dialogParent);
		setVisible(true);
	}

	/**
	 * Disables the option boxes, then reads each selected file's GROUP resolution. The flags are
	 * overwritten per Document3, so the last such file decides: if A allows recursion and B does
	 * not, the order A,B disables the box and B,A enables it. addPlaceholderFormat stays false
	 * once any document says so.
	 */
	public void updateSummary() {
		this.recursiveCheckBox.setEnabled(false);
		this.keepOriginalCheckBox.setEnabled(false);
		this.verifyCheckBox.setEnabled(false);

		StringBuilder summary = new StringBuilder();
		boolean formatPanelEnabled = true;
		boolean allowRecursive = true;
		boolean allowVerify = true;
		boolean showKeepOriginal = true;
		boolean addPlaceholderFormat = true;
		for (File file : getSelectedFiles()) {
			FileExtension fileExtension = new FileExtension(file);
			if (StorageKind.GROUP.resolve(fileExtension) instanceof Document3 document) {
				allowRecursive = document.supportsRecursive();
				if (addPlaceholderFormat) {
					addPlaceholderFormat = document.usesDefaultFormat(file);
				}
				formatPanelEnabled = document.allowsFormatOptions();
				showKeepOriginal = document.supportsKeepOriginal();
			}

			summary.append(file.getPath());
			summary.append(STRINGS[76]);
		}

		this.recursiveCheckBox.setEnabled(allowRecursive);
		this.keepOriginalCheckBox.setVisible(showKeepOriginal);
		this.keepOriginalCheckBox.setEnabled(showKeepOriginal);
		this.verifyCheckBox.setEnabled(allowVerify);
		this.pathField.setText(summary.toString());
		refreshFormatCombo(Boolean.valueOf(addPlaceholderFormat));

		// Zero files take the plural text keys, just as two or more do.
		int fileCount = getSelectedFiles().size();

		this.countLabel.setText(Localizer
				.translate((fileCount == 1) ? STRINGS[52] : STRINGS[15]));
		// The translated text is a format string that receives the file count, for example 3 for
		// three files.
		this.importButton.setText(String.format(
				Localizer.translate((fileCount == 1) ? STRINGS[40] : STRINGS[47]),
				Integer.valueOf(fileCount)));

		// Verification stays enabled only if every selected file passes Loader2.isVerifiable; the
		// first failure stops the scan.
		boolean allImportable = true;
		for (File importFile : getSelectedFiles()) {
			if (!Loader2.isVerifiable(importFile)) {
				allImportable = false;
				break;
			}
		}
		this.verifyCheckBox.setEnabled(allImportable);
		this.verifyCheckBox.setSelected(true);
		Swing.setEnabledRecursive(this.formatPanel, formatPanelEnabled);
		if (this.unitCheckBox != null) {
			this.unitCheckBox.setSelected(RuleManager.getInstance().isEnabled());
		}

		this.importButton.requestFocus();
		// Enabled without a check here, whatever updateImportButton decided before.
		this.importButton.setEnabled(true);
	}

	/**
	 * Counts split pieces that pass the ReportWriter.isMaterialKind filter and
	 * FileProbe.isImportable; an IOException is logged and that piece is not counted. True if at
	 * least one piece counts.
	 */
	private boolean countImportable() {
		String value = this.pathField.getText().trim();

		String[] paths = value.split("");
		int i = 0;

		for (int j = 0, k = paths.length; j < k; j++) {
			String path = paths[j].trim();
			if (!ReportWriter.isMaterialKind(new FileExtension(path))) {
				continue;
			}

			try {
				if (FileProbe.isImportable(path)) {
					i++;
				}
			}
			catch (IOException e) {
				Log.logger.error(STRINGS[19] + path + STRINGS[41]
						+ e.getMessage());
			}
		}

		return (i > 0);
	}

	/**
	 * Handed to ProgressWorker as its cancel callback; it relies on runImport having created
	 * progressDialog before the worker.
	 */
	public void cancel() {
		this.progressDialog.setVisible(false);
		Log.logger.info(STRINGS[36]);
		showSummary();
	}

	/**
	 * Writes the unit box to RuleManager, then disables both buttons so a second click cannot
	 * start a second import while the paths are processed. The text change is queued with
	 * invokeLater to run after this handler returns.
	 */
	private void runImport() {
		RuleManager.getInstance().setEnabled(this.unitCheckBox.isSelected());

		this.session.register((Object) this);
		Thread.yield();

		this.importButton.setEnabled(false);
		this.cancelButton.setEnabled(false);

		SwingUtilities.invokeLater(() -> ImportDialog2.this.importButton
				.setText(STRINGS[24]));
		Thread.yield();


		String[] files = this.pathField.getText().trim().split("");
		ClashContext clashContext = AppContext3.currentProject();
		Entity rootEntity = clashContext.getRootEntity();
		ChildItem importedFolder = rootEntity.getFolder(ContentEncoding.ImportedFiles);
		ChildItem originalsFolder = rootEntity.getOriginalsFolder();
		this.entries = new ArrayList<>();
		int selectionSize = files.length;
		this.progressDialog = new ProgressDialog2(this,
				Dialog.ModalityType.APPLICATION_MODAL, Messages.format(STRINGS[54],
						Integer.valueOf(selectionSize)), true, true, STRINGS[5]);

		// Progress arrives on a 0–100 scale and is divided by 100, so 45 becomes 0.45.
		BiConsumer<Float, String> statusUpdater = (progress, message) -> {
			if (ImportDialog2.this.progressDialog == null) {
				return;
			}
			ImportDialog2.this.progressDialog.setProgress(
					(progress.floatValue() / 100.0F));
			ImportDialog2.this.progressDialog.getStatusLabel()
					.setText(message);
		};

		this.importTask = new ProgressWorker(null, this.progressDialog,
				statusUpdater, this::cancel);


		// Attached before the paths are processed because buildEntry reads it through
		// getProgressTask and writes a detail line on it.
		PageControl progressTask = (PageControl) Toolkit2.createWidget(
				STRINGS[45], STRINGS[26], Float.valueOf(0.0F));
		this.importTask.setPageControl(progressTask);

		List<Loader2> toImport = this.importTask.getResults();
		// A ticked verify box makes copyFiles false and uses the imported-files folder's builder;
		// an unticked box uses the originals folder's builder.
		boolean copyFiles = !this.verifyCheckBox.isSelected();
		Builder builder = copyFiles ? originalsFolder.getBuilder()
				: importedFolder.getBuilder();

		for (String file : files) {
			String f = file.trim();

			selectionSize++;

			Loader2 foo = buildEntry(clashContext, this.entries, copyFiles,
					builder, f);
			toImport.add(foo);
		}

		// Disposes the dialog before the worker starts; the progress dialog, which has this dialog
		// as owner, is still shown afterwards.
		dispose();

		if (this.entries.isEmpty() && toImport.isEmpty()) {
			Log.logger.error(STRINGS[31]);
			return;
		}

		if (!this.importTask.getResults().isEmpty()) {
			progressTask.setText(Messages.format(STRINGS[61],
					Integer.valueOf(this.importTask.getResults().size())));

			// Started before setVisible because the progress dialog is application-modal, so
			// setVisible blocks until it is hidden.
			this.importTask.execute();
			this.progressDialog.setVisible(true);
		}
	}

	/**
	 * Configures a Loader2 for one path, builds its document (cast to Document3), passes it to
	 * addEntry when it is a FileValidator, and sets its transform from CsvExporter scaled by the
	 * chosen unit. The toImport argument is the entries list from runImport.
	 */
	public Loader2 buildEntry(ClashContext clashContext, List<Loader2> toImport,
			boolean copyFiles, Builder builder, String file) {
		String realName = (new File(file)).getName();
		Loader2 loader = new Loader2(this.session, new File(file));

		loader.setSelected(copyFiles);
		loader.setOverwrite(false);
		loader.configure(false, false, false);
		loader.setDeleteSource(false);
		loader.setKeepOriginal(true);
		loader.setVerify(true);
		loader.setCopy(!copyFiles);
		loader.setIncludeHidden(true);
		loader.setBuilder(builder);
		loader.setFlagA(false);
		loader.setFlagB(false);
		// Checksum verification follows the keep-original box, not the verify box.
		loader.setVerifyChecksum(this.keepOriginalCheckBox.isSelected());

		Document3 document = (Document3) loader.build();
		PageControl progressTask = getProgressTask();
		String packageName = document.getDescriptor().getName();
		progressTask.setDetail(STRINGS[20] + packageName);

		if (document instanceof FileValidator) {
			addEntry(toImport, realName, loader, (FileValidator) document);
		}

		double scale = getScaleValue();
		DoubleMatrix4 matrix = CsvExporter.export(
				document,
				loader.getFile().toPath(),
				(KeyItem) this.formatCombo.getSelectedItem(),
				scale,
				clashContext);
		boolean detectUnits = ReportWriter.isMaterialZone(document);
		// Combines with the identity matrix when the zone test equals the recursive box: true with
		// the box ticked and false with it unticked both combine.
		if (detectUnits == this.recursiveCheckBox.isSelected()) {
			DoubleMatrix4[] matrices = new DoubleMatrix4[2];
			matrices[0] = matrix;
			matrices[1] = CoordinateFactory.IDENTITY;
			matrix = Matrices.combine(matrices);
		}
		loader.setMatrix(matrix);
		return loader;
	}

	/**
	 * Null until runImport has created the worker.
	 */
	@Nullable
	public PageControl getProgressTask() {
		return (this.importTask == null) ? null : this.importTask
				.getPageControl();
	}

	/**
	 * MSZ only gets a name-case check; OBJ may have renaming enabled; RVM goes through
	 * handleResults and is added to the list; all other formats do nothing. Only RVM loaders
	 * therefore reach entries and showSummary.
	 */
	private void addEntry(List<Loader2> toImport, String fileName,
			Loader2 loader, FileValidator format) {
		switch (format) {
		case MSZ:
			verifyNameCase(loader);
			return;
		case OBJ:
			break;
		case RVM:
			handleResults(fileName, loader);
			toImport.add(loader);
			return;
		default:
			return;
		}
		if (!this.keepOriginalCheckBox.isSelected() || !canRenameFiles) {
			return;
		}
		loader.setRenameEnabled(Boolean.TRUE);
	}

	/**
	 * The reference name comes from the PathItem found under ImportedFiles, or else from the
	 * lower-cased file name. Without a PathItem, "Part.msz" is compared with "part.msz", matches
	 * ignoring case, and nameChanged ends up false.
	 */
	private void verifyNameCase(Loader2 loader) {
		boolean skip = false;
		String realName = loader.getFile().getName();
		PathItem sourceKey = PathItem.find(loader.getFile().toPath(),
				ContentEncoding.ImportedFiles);
		String validName = (sourceKey != null) ? sourceKey.getName()
				: realName.toLowerCase();
		if (validName.equalsIgnoreCase(realName)) {
			skip = true;
		}
		loader.setNameChanged(!skip);
	}

	// The consumer is created here but never passed on.
	private void handleResults(String path, final Loader2 loader) {
		Consumer<ChildItem> action = folder -> {
			// A one-element array lets the inner lambda increment the count, which a plain local
			// could not do.
			int[] count = new int[1];
			count[0] = 0;
			folder.forEachItem(item -> {
				if ((item instanceof Segment) && (item instanceof Mesh)) {
					count[0]++;
				}
			});
			Log.logger.debug(String.format(STRINGS[27],
					Integer.valueOf(count[0]), path, count));
			String msg = String.format(STRINGS[58], STRINGS[10], STRINGS[17]);
			CopyableTextDialog ms = new CopyableTextDialog(ImportDialog2.this,
					STRINGS[39], msg, loader.getReport().getText());

			ms.setVisible(true);

			// Centred after setVisible so that the dialog's packed size is known.
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			ms.setLocation(dim.width / 2 - ms.getSize().width / 2, dim.height
					/ 2 - ms.getSize().height / 2);
		};
	}

	/**
	 * Returns at once with no entries. It sums error and warning counts per loader and builds one
	 * report block per file; totalInfos counts the report entries fetched with the ERROR level's
	 * value, and a non-zero total selects the other message key.
	 */
	private void showSummary() {
		int totalFiles = this.entries.size();
		if (totalFiles <= 0) {
			return;
		}

		String contents = "";
		int totalErrors = 0;
		int totalWarnings = 0;
		int totalInfos = 0;

		for (Loader2 foo : this.entries) {
			totalErrors += foo.getErrorCount();
			totalWarnings += foo.getWarningCount();
			contents = contents + "\n" + Localizer.translate(STRINGS[66])
					+ foo.getFile().getAbsolutePath() + STRINGS[4]
					+ foo.getReport().getText() + STRINGS[11]
					+ STRINGS[69];
			List<?> entFis = foo.getReport()
					.getEntries(IssueLevel.ERROR.getValue());
			if (!CollectionUtils.isEmpty(entFis)) {
				totalInfos += entFis.size();
			}
		}

		Messages files;
		// A single entry puts its file name into the message; several entries use a generic text.
		if (totalFiles == 1) {
			String name = this.entries.get(0).getFile().getName();
			files = new Messages(STRINGS[42], name);
		}
		else {
			files = new Messages(STRINGS[7]);
		}
		String msgKey = (totalInfos > 0) ? STRINGS[35] : STRINGS[72];
		Messages message = new Messages(msgKey,
				Integer.valueOf(totalFiles),
				files,
				Integer.valueOf(totalErrors),
				Integer.valueOf(totalWarnings),
				Integer.valueOf(totalInfos));
		Messages title = new Messages(STRINGS[46]);
		this.session.showReport(this, title, message, contents);
	}

	/**
	 * The multiplier of the selected LengthUnit is passed as the scale to CsvExporter.
	 */
	private double getScaleValue() {
		LengthUnit unit = (LengthUnit) this.unitCombo.getSelectedItem();
		return unit.getFactor();
	}

	/**
	 * Undoes the session registration from runImport and the key handler from the constructor
	 * before the window goes away.
	 */
	@Override
	public void dispose() {
		this.session.unregister((Object) this);
		this.session.removeKeyHandler(this);
		super.dispose();
	}

	/**
	 * Claims every key event while registered.
	 */
	@Override
	public boolean acceptsKeyEvent(KeyEvent e) {
		return true;
	}

	/**
	 * Stops at the first match; an empty selection gives false.
	 */
	protected boolean anyMatches(@NotNull ExtensionLike fv) {
		for (File file : getSelectedFiles()) {
			if (fv.matches(file)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<ExtensionFilter> getExtensionFilters() {
		return StorageKind.GROUP.getFilters(false, false);
	}

	@Override
	public FileChooserMode getChooserMode() {
		return FileChooserMode.OPEN_MULTIPLE;
	}

	@Override
	public File getInitialDirectory() {
		return lastDirectory;
	}

	/**
	 * Stores the picked file itself, so the next chooser starts from it once showDialog has
	 * resolved it.
	 */
	@Override
	public boolean acceptFile(File selectedFile) {
		lastDirectory = selectedFile;
		return true;
	}

	@Override
	public ExtensionFilter getSelectedFilter() {
		return lastFilter;
	}

	@Override
	protected boolean acceptFilter(ExtensionFilter selectedFilter) {
		// Remembered statically so the next chooser opens with the same filter selected.
		lastFilter = selectedFilter;
		return true;
	}

	@Override
	protected Messages getTitleLabel() {
		return new Messages(STRINGS[68]);
	}
}
