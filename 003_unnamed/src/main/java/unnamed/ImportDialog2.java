/*
 * Builds and runs a modeless Swing dialog that imports an image into an ImageSession, lets the
 * user edit name, notes, path, coordinates, resolution and scene, and then exports the result. The
 * constructor creates the session, builds the panels in a fixed order, then calls
 * refreshView(true) to copy session values into the fields. Edits flow back through validateInput,
 * which writes coordinates and the name into shared state and enables the process button.
 * Rendering runs asynchronously through requestImage and runExport, with applyStage locking
 * controls while busy. finish starts the export, and onFinished disposes the dialog and hands on
 * the source item.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.DemoType;
import app.ImageSession;
import app.fetch.Factory;
import app.fetch.ResolutionPreset;
import app.image.ImageSize;

import geom.Point32;
import geom.Point4;
import geom.Transform;
import geom.Vector3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/***
 * Dialog to import an image into the session.
 */
public class ImportDialog2 extends JDialog implements KeyHandler {
	private static final long serialVersionUID = 2980663771578329442L;
	/**
	 * Chooser filter for image files, built in the static initializer from table entries;
	 * showFileDialog offers it only when the action key equals STRINGS[84].
	 */
	private static final FileNameExtensionFilter imageFilter;
	/** default dimension. */
	private final JPanel contentPanel = new OwnerTrackingPanel(this);
	/** export utilities. */
	@NotNull
	private final ImageSession session;
	/**
	 * Base content size in pixels; setImage raises the minimum width by viewWidth once the image
	 * view is attached.
	 */
	private int panelHeight = 450;
	private int panelWidth = 400;
	private int viewWidth = 800;
	/**
	 * Geographic x, y, z shared by three methods: refreshView fills them from the processor
	 * transform, validateInput parses them back from the text fields, and applySettings converts
	 * them into a pose.
	 */
	private double[] coordinates = { 0.0, 0.0, 0.0 };
	/**
	 * Read by buildSettingsPanel through VectorMath.toDegrees for the size label and by
	 * applySettings through VectorMath.toRadians for the Z rotation of the pose.
	 */
	double rotationAngle = Math.PI;
	private JButton browseButton;
	private JButton openButton;
	private JButton processButton;
	private JButton cancelButton;
	/**
	 * Created in setSceneModel, not here; its selected index is mirrored into selectedIndex.
	 */
	private JComboBox<Path> sceneCombo;
	private JPanel sourcePanel;
	private JPanel notesPanel;
	JPanel settingsPanel;
	private JLabel notesLabel;
	private JLabel pathLabel;
	private JLabel sizeLabel;
	JTextField sourceField;
	private JTextField outputDirField;
	private JTextField nameField;
	private JTextField[] coordFields = new JTextField[3];
	private JTextField pathField;
	private JTextArea notesArea;
	private ImagePanel imageView;
	/**
	 * Latest render result. It starts as an UNKNOWN-coded result and is replaced by onImageLoaded,
	 * or given new pixels by setImage.
	 */
	@NotNull
	private RenderResult image;
	/**
	 * Set only when setImage receives a non-null path, and passed to session.export.
	 */
	private File imageFile = null;
	protected JButton addFilesButton;
	private JButton exportButton;
	private JCheckBox optionCheckBox;
	/**
	 * Export progress. runExport sets it to its target only after a successful render: 1 for the
	 * 2K preview and 2 for the full render. updateStage drops 2 back to 1 after a setting change,
	 * so the render must be done again.
	 */
	private int stage = 0;
	private JComboBox<String> modeCombo;
	private MouseAdapter mouseListener;
	/**
	 * Guards the one-time attachment of imageView to the content pane.
	 */
	private boolean imageAdded = false;
	/**
	 * Starting folder for the file choosers, replaced by the last chosen file.
	 */
	private File lastDirectory = Paths.get(STRINGS[32]).toFile();
	private JButton resetButton;
	/**
	 * Scene passed to the constructor or found by assignScene, which only fills it while it is
	 * null.
	 */
	private Exportable selectedScene;
	Camera2 imageOverlay;
	/**
	 * Index into session.getScenes(); getSelectedScene treats -1 or an index past the end as no
	 * scene.
	 */
	private int selectedIndex;
	/**
	 * One drop target and one verifier instance are shared by several fields.
	 */
	private final DropTarget dropTarget = new ImportDropTarget(this);
	private final InputVerifier inputVerifier = new ValidatingInputVerifier(this);
	private JCheckBox poiCheckBox;
	/**
	 * Set only by the SourceItem constructor, after the main constructor has already shown the
	 * dialog; onFinished hands it to handleItem.
	 */
	private SourceItem sourceItem;
	/**
	 * Text table filled once by the static block and used for labels, layout constraints, font
	 * names and action keys.
	 */
	private static final String[] STRINGS;

	static {
		// decode the string table
		String[] strings = new String[115];
		// Each pass reads data as length-prefixed chunks. chunkLength holds the size of the
		// current chunk, and after a chunk is read, the char at the next position gives the size
		// of the following chunk; position++ then skips that length char.
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\r';
		int position = -1;
		// The key differs per pass: 20 here and 93 for the second pass.
		int key = 20;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// Each char is XORed with key ^ mask, where the mask cycles through seven fixed
				// values by index.
				switch (index % 7) {
				case 0:
					mask = 23;
					break;
				case 1:
					mask = 89;
					break;
				case 2:
					mask = 119;
					break;
				case 3:
					mask = 53;
					break;
				case 4:
					mask = 116;
					break;
				case 5:
					mask = 93;
					break;
				default:
					mask = 10;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Entries are stored in chunk order across both passes and interned, so equal entries
			// share one instance.
			strings[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// After the first pass ends, the loop runs once more over the second data string with
			// its own first length and key, and stops when that pass ends.
			if (lastPart) {
				break;
			}
			lastPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = '\u0017';
			position = -1;
			key = 93;
		}
		STRINGS = strings;
		// The filter's description and its extensions all come from table entries.
		imageFilter = new FileNameExtensionFilter(STRINGS[68], STRINGS[13], STRINGS[23], STRINGS[4], STRINGS[35],
				STRINGS[40]);
	}

	/**
	 * Create the dialog.
	 */
	public ImportDialog2(@Nullable Frame dialog, Transform sessionCamera, ImageType imageType,
			@Nullable Exportable scene, String uuid) {
		// Modeless dialog with an empty title; updateTitle sets the real one.
		super(dialog, "", false);
		// The model comes from the given scene or, when none is given, from the current Session2;
		// resolution starts at the 8K preset.
		var session = ImageSession.create(
				scene != null ? scene.getModel() : Session2.current().getModel(), sessionCamera, imageType,
				ResolutionPreset._8K, uuid, false, false);
		this.session = session;
		this.contentPanel.setPreferredSize(new Dimension(panelWidth, panelHeight));
		this.contentPanel.setMinimumSize(new Dimension(panelWidth, panelHeight));
		this.selectedScene = scene;
		// Gives image a non-null value before any render has happened.
		this.image = RenderResult.ofCode(Context3.UNKNOWN);
		setMinimumSize(new Dimension(panelWidth + 10, panelHeight));
		updateTitle(imageType);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, STRINGS[22]);
		contentPanel.setLayout(new MigLayout("", STRINGS[101], STRINGS[8]));
		// The builders must run in this order. buildSettingsPanel enables addFilesButton from
		// buildCoordinatePanel, updateImportButton in buildButtonPanel reads optionCheckBox, and
		// imageView must exist before refreshView can call setImage.
		buildSourcePanel();
		buildNotesPanel();
		buildCoordinatePanel();
		imageView = new ImagePanel(null, "", STRINGS[46], new Color(128, 128, 128));
		imageView.setPreferredSize(new Dimension(viewWidth, panelHeight));
		buildSettingsPanel();
		buildButtonPanel();
		// Copies the session name, resolution and output path into the fields and validates them
		// before the dialog is shown.
		refreshView(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		// The dialog is shown, and registered for keys, before the delegating constructors return,
		// so sourceItem is still null at this point.
		setVisible(true);
		if (!Checks.isReady()) {
			Settings3.setFlags(new String[2]);
		}
	}

	/**
	 * Wraps the coordinate array as last parsed by validateInput or filled by refreshView.
	 */
	public Point32 getCoordinates() {
		return new Point32(coordinates);
	}

	public ImportDialog2(Frame owner, Transform tilePose, ImageType imageType, String uuid) {
		this(owner, tilePose, imageType, null, uuid);
	}

	/**
	 * POI type with no scene; the uuid is taken from the source item.
	 */
	public ImportDialog2(Frame owner, Transform referenceFrame, SourceItem source) {
		this(owner, referenceFrame, ImageType.POI, null, source.getUuid());
		this.sourceItem = source;
	}

	/**
	 * Picks the message key by type; every type other than VIRTUAL and POI shares one key.
	 */
	private void updateTitle(ImageType imageType) {
		String label;
		switch (imageType) {
		case VIRTUAL:
			label = STRINGS[73];
			break;
		case POI:
			label = STRINGS[110];
			break;
		default:
			label = STRINGS[85];
			break;
		}
		setTitle(Messages2.get(label));
	}

	/**
	 * Returns the EventBus singleton, used both for key registration and for the high-resolution
	 * check in loadFromPath.
	 */
	@NotNull
	private EventBus getSettings() {
		EventBus bus = EventBus.getInstance();
		return bus;
	}

	/**
	 * The source field and browse button exist only for non-POI types, so sourceField and
	 * browseButton stay null for POI and later code null-checks them. For POI, a checkbox selected
	 * by default later decides in onFinished whether the item goes to the event bus.
	 */
	private void buildSourcePanel() {
		sourcePanel = new JPanel();
		sourcePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
				Messages2.get(STRINGS[92]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(sourcePanel, STRINGS[62]);
		sourcePanel.setLayout(new MigLayout("", STRINGS[109], STRINGS[33]));
		// The label text depends on whether the session is already loaded.
		String inputLabel = session.isLoaded() ? STRINGS[56]
				: Messages2.get(STRINGS[34]);
		ImageType imageType = getImageType();
		if (imageType != ImageType.POI) {
			JLabel label0 = new JLabel(inputLabel);
			sourcePanel.add(label0, STRINGS[45]);
			sourceField = new JTextField();
			sourceField.setToolTipText(Messages2.get(STRINGS[14]));
			sourceField.setDropTarget(dropTarget);
			sourceField.setInputVerifier(inputVerifier);
			sourceField.setFont(new Font(STRINGS[66], Font.PLAIN, 11));
			sourceField.setColumns(10);
			// Read-only; its text is set by code in refreshView and setImage.
			sourceField.setEditable(false);
			sourcePanel.add(sourceField, STRINGS[18]);
			// validate input on text change
			sourceField.getDocument().addDocumentListener(new DocumentWatcher(this));
			browseButton = createBrowseButton();
			sourcePanel.add(browseButton, STRINGS[74]);
		}
		JLabel label1 = new JLabel(Messages2.get(STRINGS[88]));
		sourcePanel.add(label1, STRINGS[6]);
		// Shows the session's output directory, read-only.
		outputDirField = new JTextField(session.getOutputDirectory().toString());
		outputDirField.setToolTipText(Messages2.get(STRINGS[65]));
		outputDirField.setEditable(false);
		outputDirField.setFont(new Font(STRINGS[57], Font.PLAIN, 11));
		outputDirField.setColumns(10);
		sourcePanel.add(outputDirField, STRINGS[70]);
		JLabel label2 = new JLabel(Messages2.get(STRINGS[83]));
		sourcePanel.add(label2, STRINGS[50]);
		nameField = new JTextField("");
		sourcePanel.add(nameField, STRINGS[87]);
		nameField.setInputVerifier(inputVerifier);
		nameField.setFont(new Font(STRINGS[57], Font.PLAIN, 11));
		nameField.setColumns(10);
		if (imageType == ImageType.POI) {
			poiCheckBox = new JCheckBox(Messages.format(STRINGS[93], new Object[] {}));
			sourcePanel.add(poiCheckBox, STRINGS[60]);
			poiCheckBox.setSelected(true);
			// For POI, the resolution combo is added only when Settings3.getFlags() is non-null,
			// so modeCombo can stay null.
			if (Settings3.getFlags() == null) {
				return;
			}
		}
		JLabel label3 = new JLabel(STRINGS[38]);
		sourcePanel.add(label3, STRINGS[60]);
		// Items are the preset labels, and getSelectedFormat maps the selected index straight into
		// ResolutionPreset.values().
		modeCombo = new JComboBox<String>(ResolutionPreset.labels());
		modeCombo.setToolTipText(Messages2.get(STRINGS[61]));
		sourcePanel.add(modeCombo, STRINGS[95]);
	}

	/**
	 * The notes area and path field are read by applySettings at export time; the open button
	 * fills pathField through showFileDialog.
	 */
	private void buildNotesPanel() {
		notesPanel = new JPanel();
		notesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
				Messages2.get(STRINGS[99]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(notesPanel, STRINGS[100]);
		notesPanel.setLayout(new MigLayout("", STRINGS[44], STRINGS[79]));
		notesLabel = new JLabel(Messages2.get(STRINGS[82]));
		notesPanel.add(notesLabel, STRINGS[20]);
		notesArea = new JTextArea();
		notesPanel.add(notesArea, STRINGS[0]);
		pathLabel = new JLabel(Messages2.get(STRINGS[58]));
		notesPanel.add(pathLabel, STRINGS[98]);
		pathField = new JTextField();
		notesPanel.add(pathField, STRINGS[39]);
		pathField.setColumns(10);
		openButton = createOpenButton();
		notesPanel.add(openButton, STRINGS[105]);
	}

	private void buildCoordinatePanel() {
		// number format for the coordinate fields
		DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
		// force the decimal symbol.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		// Forces a dot separator so the fields accept the text that refreshView writes with
		// Double.toString, whatever the default locale.
		symbols.setDecimalSeparator('.');
		numberFormat.setDecimalFormatSymbols(symbols);
		for (var i = 0; i < 3; i++) {
			// install a new formatted text field
			coordFields[i] = new JFormattedTextField(numberFormat);
		}

		JPanel coordinatePanel = new JPanel();
		coordinatePanel.setLayout(new MigLayout("", STRINGS[47], STRINGS[64]));
		coordinatePanel.add(new JLabel(Messages2.get(STRINGS[55])), STRINGS[6]);
		coordinatePanel.add(coordFields[0], STRINGS[31]);
		coordinatePanel.add(new JLabel(Messages2.get(STRINGS[108])), STRINGS[50]);
		coordinatePanel.add(coordFields[1], STRINGS[96]);
		coordinatePanel.add(new JLabel(Messages2.get(STRINGS[104])), STRINGS[59]);
		coordinatePanel.add(coordFields[2], STRINGS[25]);
		coordinatePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
				Messages2.get(STRINGS[21]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		addFilesButton = new JButton(Messages2.get(STRINGS[16]));
		coordinatePanel.add(addFilesButton, STRINGS[36]);
		// Loads a transform from a chosen file through chooseFiles.
		addFilesButton.addActionListener(event -> chooseFiles());
		// Setting a border a second time replaces the one set above, so only the STRINGS[43] title
		// is shown.
		coordinatePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
				Messages2.get(STRINGS[43]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(coordinatePanel, STRINGS[53]);
	}

	private void chooseFiles() {
		// Reads a transform from the first chosen file only and conjugates it by the current view
		// camera (camera × loaded × inverse(camera)) before storing it in the session. It then
		// refreshes the view and lowers the stage.
		List<ExtensionFilter> filter = new ArrayList<>();
		filter.add(new ExtensionFilter(STRINGS[51], new String[] { STRINGS[89] }));
		FileSelection selection = FileChooserDialog.show(ChooserMode.OPEN_MULTIPLE,
				null, filter);
		// Returns quietly when the chooser is cancelled or nothing is selected.
		if (selection == null || !selection.hasFiles())
			return;
		Path firstFile = selection.getFirstFile().toPath();
		if (CollectionUtil.isMissing(firstFile))
			return;
		Transform loaded = MatrixUtil.load(firstFile);
		Transform camera = Config2.getTransform(null,
				Session2.getView(), true);
		Transform inverse = MatrixUtil.invert(camera);
		Transform combined = MatrixUtil.multiply(new Transform[] { camera, loaded, inverse });
		session.setTransform(combined);
		refreshView(false);
		updateStage();
	}

	private void buildSettingsPanel() {
		// Most controls here are enabled only for a loaded session, while the tip and size labels
		// are enabled only for an unloaded one.
		boolean sessionReady = session.isLoaded();
		settingsPanel = new JPanel();
		settingsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
				Messages2.get(STRINGS[29]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(settingsPanel, STRINGS[103]);
		settingsPanel.setLayout(new MigLayout("", STRINGS[113], STRINGS[107]));
		String sizeTip = sessionReady ? ""
				: Messages2.get(STRINGS[11]);
		JLabel tipLabel = new JLabel(sizeTip);
		tipLabel.setEnabled(!sessionReady);
		settingsPanel.add(tipLabel, STRINGS[102]);
		sizeLabel = new JLabel("");
		sizeLabel.setEnabled(!sessionReady);
		settingsPanel.add(sizeLabel, STRINGS[69]);
		// setSizeLabel does nothing for VIRTUAL and POI, so the label stays empty for those types.
		setSizeLabel(VectorMath.toDegrees(rotationAngle));
		JLabel labell = new JLabel(Messages2.get(STRINGS[28]));
		settingsPanel.add(labell, STRINGS[48]);
		optionCheckBox = new JCheckBox(Messages2.get(STRINGS[97]), true);
		optionCheckBox.setToolTipText(Messages2.get(STRINGS[1]));
		optionCheckBox.setEnabled(sessionReady);
		optionCheckBox.addActionListener(event -> updateStage());
		optionCheckBox.setSelected(true);
		settingsPanel.add(optionCheckBox, STRINGS[30]);
		resetButton = new JButton(Messages2.get(STRINGS[67]));
		// Lowers the stage only when the options dialog returns true.
		resetButton.addActionListener(event -> {
			if (PatchOptionsDialog.showDialog(SwingUtilities.getWindowAncestor(this),
					DemoType.VIRTUAL, false)) {
				updateStage();
			}
		});
		addFilesButton.setEnabled(sessionReady);
		resetButton.setEnabled(sessionReady);
		settingsPanel.add(resetButton, STRINGS[106]);
		optionCheckBox.addActionListener(event -> updateStage());
		// setSceneModel creates sceneCombo, so it must run before the listener below is attached.
		setSceneModel(new SceneListModel(this, session.getScenePaths()));
		sceneCombo.addActionListener(event -> {
			// Records the index for getSelectedScene, then rechecks whether the process button may
			// be enabled.
			selectedIndex = ((JComboBox<?>) event.getSource()).getSelectedIndex();
			validateInput();
		});
		settingsPanel.add(sceneCombo, STRINGS[2]);
	}

	protected void setSceneModel(SceneListModel model) {
		// Replaces sceneCombo with a new combo on the model. An empty model leaves nothing
		// selected. Otherwise index 0 is chosen when no scene was passed, and selectScene then
		// selects the position of selectedScene in session.getScenes(); that position is -1 when
		// the scene is absent from the list, which clears the selection.
		sceneCombo = new JComboBox<>();
		sceneCombo.setModel(model);
		sceneCombo.setInputVerifier(inputVerifier);
		if (model.getSize() == 0)
			return;
		// select the first file
		if (selectedScene == null) {
			sceneCombo.setSelectedIndex(0);
		}
		selectScene(selectedScene);
	}

	private void buildButtonPanel() {
		// sessionReady is captured once at build time, and the process action below keeps using
		// that value.
		boolean sessionReady = session.isLoaded();
		JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, STRINGS[111]);
		processButton = new JButton();
		processButton.setIcon(IconLoader.load(STRINGS[41], STRINGS[80], 12));
		updateImportButton();
		processButton.addActionListener(event -> {
			// With a loaded session and Settings3.getFlags() null, a click at stage 0 or 1 only
			// starts a full render and returns. Once that render succeeds, stage is 2, so the next
			// click goes to finish(true).
			if (sessionReady && stage < 2) {
				runExport(getSelectedFormat(), 2);
				if (Settings3.getFlags() == null) {
					return;
				}
			}
			finish(true);
		});
		buttonPanel.add(processButton, STRINGS[72]);
		cancelButton = new JButton(Messages.format(STRINGS[10], new Object[] {}));
		cancelButton.setIcon(IconLoader.load(STRINGS[26], STRINGS[7], 12));
		cancelButton.addActionListener(event -> finish(false));
		buttonPanel.add(cancelButton, STRINGS[24]);
		exportButton = new JButton(Messages.format(STRINGS[52], new Object[] {}));
		exportButton.setToolTipText(Messages.format(STRINGS[27], new Object[] {}));
		exportButton.setIcon(IconLoader.load(STRINGS[26], STRINGS[94], 16));
		exportButton.setEnabled(sessionReady);
		// Renders a 2K preview whose success moves the stage to 1.
		exportButton.addActionListener(event -> runExport(ResolutionPreset._2K, 1));
		buttonPanel.add(exportButton);
	}

	/** set new export stage. */
	private void updateStage() {
		// Only lowers stage 2 to 1; stages 0 and 1 are kept.
		if (stage >= 2) {
			stage = 1;
		}
		updateImportButton();
	}

	/** update process button text. */
	void updateImportButton() {
		// With Settings3.getFlags() null, the button reads STRINGS[76] when the session is
		// unloaded or stage is 2. In other cases, STRINGS[71] is set while stage is below 2. Every
		// path ends by passing the checkbox state to session.setOption.
		if (!session.isLoaded() || stage == 2) {
			processButton.setText(Messages2.get(STRINGS[76]));
			if (Settings3.getFlags() == null) {
				session.setOption(optionCheckBox.isSelected());
				return;
			}
		}
		if (stage < 2) {
			processButton.setText(STRINGS[71]);
		}
		session.setOption(optionCheckBox.isSelected());
	}

	/** enable or disable the controls depending on the busy state. */
	private void applyStage(int busy) {
		// A busy value of 0 re-enables the controls and allows closing. Any other value (1 while
		// rendering, 2 while exporting) disables them and ignores the window's close button, but
		// cancel stays enabled with its label switched. modeCombo is null-checked because it can
		// be absent for POI.
		setDefaultCloseOperation(busy == 0 ? JDialog.DISPOSE_ON_CLOSE
				: JDialog.DO_NOTHING_ON_CLOSE);
		processButton.setEnabled(busy == 0);
		if (resetButton != null) {
			resetButton.setEnabled(busy == 0);
		}
		if (modeCombo != null) {
			modeCombo.setEnabled(busy == 0);
		}
		optionCheckBox.setEnabled(busy == 0);
		exportButton.setEnabled(busy == 0);
		cancelButton.setText(Messages.format(
				busy == 0 ? STRINGS[75] : STRINGS[42], new Object[] {}));
	}

	/**
	 * @return selected format.
	 */
	private ResolutionPreset getSelectedFormat() {
		// Relies on the combo items following the order of ResolutionPreset.values().
		return ResolutionPreset.values()[modeCombo.getSelectedIndex()];
	}

	/**
	 * Sets the resolution, then renders. The continuation runs on the common pool, skips
	 * everything when the session has no processor, and sets stage to targetStage only when the
	 * render succeeded, before updating the button text.
	 */
	private void runExport(ResolutionPreset format, int targetStage) {
		session.setResolution(format);
		requestImage(format).thenAcceptAsync((RenderResult imageResult) -> {
			if (session.getProcessor() == null) {
				return;
			}
			if (imageResult.isSuccess()) {
				stage = targetStage;
			}
			updateImportButton();
		});
	}

	/**
	 * @return image loading promise.
	 */
	private CompletableFuture<RenderResult> requestImage(ResolutionPreset format) {
		// Locks the controls before rendering; onImageLoaded unlocks them when the render
		// completes.
		applyStage(1);
		return session.render().thenApplyAsync(this::onImageLoaded);
	}

	/** store the loaded image and refresh the view.
	 * @return the loaded image. */
	private RenderResult onImageLoaded(RenderResult renderedImage) {
		// Returns the result unchanged so runExport's continuation can check it.
		applyStage(0);
		this.image = renderedImage;
		refreshView(false);
		return renderedImage;
	}

	/**
	 * With loadedSession2 true, which only the constructor passes, the session name, resolution
	 * and output file are also pushed into the fields. Every call re-enables browsing only for an
	 * unloaded session, recomputes coordinates from the processor, shows the last successful
	 * image, tries to assign a scene, rewrites the coordinate fields, validates and packs.
	 */
	private void refreshView(boolean loadedSession2) {
		var cadDataMode = getImageType() == ImageType.POI;
		boolean sessionReady = session.isLoaded();
		String fileName = session.getName();
		if (loadedSession2) {
			applyName(false, fileName);
			// The output file is the output directory plus the name plus the processor's output
			// extension.
			Path outFile = session.getOutputDirectory().resolve(fileName + ClImageProcessor.OUTPUT_FORMAT.getExtension());
			nameField.setText(fileName);
			if (modeCombo != null) {
				if (sessionReady) {
					modeCombo.setSelectedItem(session.getResolution().getLabel());
					// Adds a listener on each call with true; only the constructor passes true.
					modeCombo.addActionListener(event -> updateStage());
					if (Settings3.getFlags() != null) {
						modeCombo.setSelectedIndex(0);
						modeCombo.setEnabled(false);
					}

				} else {
					modeCombo.setSelectedIndex(0);
					modeCombo.setEnabled(false);
				}
			}
			if (sourceField != null) {
				sourceField.setText(sessionReady ? outFile.toString() : "");
			}
		}
		if (browseButton != null) {
			browseButton.setEnabled(!sessionReady);
		}
		ClImageProcessor imageData = session.getProcessor();
		if (imageData != null) {
			Point32 nativeCoor = new Point32();
			// Maps a default-constructed point through the processor transform, then converts the
			// result to geographic coordinates.
			imageData.getTransform().transform(nativeCoor);
			Point32 geoCoor = Config2.toGeo(nativeCoor, (Config2) null,
					(ListItem) null);
			// The float casts round each value to float precision, so 0.1 is stored as
			// 0.10000000149011612.
			coordinates[0] = (float) geoCoor.x;
			coordinates[1] = (float) geoCoor.y;
			coordinates[2] = (float) geoCoor.z;
			BufferedImage rgbImage = image.isSuccess() ? image.irgb() : null;
			if (rgbImage != null) {
				// Passes annotateRegion false, so no marker is placed and the mouse listener is
				// cleared.
				setImage(rgbImage, null, false);
			}
			assignScene(nativeCoor);
		}
		for (int i = 0; i < 3; i++) {
			coordFields[i].setText(Double.toString(coordinates[i]));
			coordFields[i].setInputVerifier(inputVerifier);
			// Coordinates can be edited only for an unloaded, non-POI session.
			coordFields[i].setEnabled(!sessionReady && !cadDataMode);
		}
		validateInput();
		pack();
	}

	/**
	 * @return if scene was applied.
	 */
	public boolean assignScene(Point32 position) {
		// Prefers the session's scene and otherwise asks SceneFactory for one at the position. It
		// takes effect only while no scene is selected, so a scene already chosen is left alone.
		Exportable scene = session.getScene();
		if (scene == null) {
			scene = SceneFactory.find(position);
		}
		if (selectedScene == null && scene != null) {
			selectedScene = scene;
			sceneCombo.setSelectedItem(scene.getPath(false));
			return true;
		}
		return false;
	}

	/** fit dialog to current content. */
	final void fitToContent() {
		// Uses the minimum layout height plus 35 px and keeps the current width. The resize is
		// deferred with invokeLater so it runs after pending events.
		Dimension containerSize = contentPanel.getLayout().minimumLayoutSize(contentPanel);
		containerSize.width = getSize().width;
		containerSize.height += 35;
		SwingUtilities.invokeLater(() -> setSize(containerSize));
	}

	/** check if current user input is valid. */
	final void validateInput() {
		// Parses each coordinate field into coordinates. It then enables the process button only
		// when all of these are set: the name, the size label (except for VIRTUAL and POI), the
		// source path and a scene that is not reported missing.
		boolean valid = true;
		// read the coordinate fields
		for (int i = 0; i < 3; i++) {
			String text = coordFields[i].getText();
			// With Settings3.getFlags() null, an empty field stops the loop, and the later
			// coordinates keep their old values.
			if (text.isEmpty()) {
				valid = false;
				if (Settings3.getFlags() == null) {
					break;
				}
			}
			Number number = XmlWriter.parseNumber(text);
			coordinates[i] = number.doubleValue();
		}
		String label = nameField.getText();
		// When sourceField is null, as for POI, the path is built from STRINGS[3].
		Path file = Paths.get(sourceField != null? sourceField.getText(): STRINGS[3]);
		// The name is pushed to the session on every validation, even when the input is invalid.
		session.setName(label);

		var scanMode = getImageType() == ImageType.VIRTUAL || getImageType() == ImageType.POI ;
		if (label.isEmpty() || (!scanMode && sizeLabel.getText().isEmpty())
				|| file.toString().isEmpty() || CollectionUtil.isMissing((Path) sceneCombo.getSelectedItem())) {
			valid = false;
		}
		processButton.setEnabled(valid);
	}

	/***
	 * Create the button to browse for an image.
	 */
	private JButton createBrowseButton() {
		// Opens a chooser in lastDirectory with action key STRINGS[17].
		JButton button = new JButton(STRINGS[15]);
		button.setToolTipText(Messages2.get(STRINGS[78]));
		button.addActionListener(
				event -> showFileDialog(event, Messages2.get(STRINGS[90]), lastDirectory, STRINGS[17]));
		return button;
	}

	/**
	 * Create the button to choose a path.
	 */
	private JButton createOpenButton() {
		// Opens a chooser in lastDirectory with action key STRINGS[77].
		JButton button = new JButton(STRINGS[19]);
		button.setToolTipText(Messages2.get(STRINGS[63]));
		button.addActionListener(
				event -> showFileDialog(event, Messages2.get(STRINGS[112]), lastDirectory, STRINGS[77]));
		return button;
	}

	/**
	 * @param event
	 * @param title
	 * @param directory
	 * @param action
	 * @return false if a chosen image could not be loaded
	 */
	private boolean showFileDialog(ActionEvent event, String title, File directory, String action) {
		// Multi-selection is enabled, but only getSelectedFile is used. The action key decides
		// what happens: STRINGS[84] offers the image filter and loads the file, while STRINGS[9]
		// puts its absolute path into pathField. Returns false only when loading fails, in which
		// case lastDirectory is not updated; cancelling returns true.
		var dialog = new AppFileChooser(directory);
		dialog.setDialogTitle(title);
		dialog.setMultiSelectionEnabled(true);
		dialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (action.equals(STRINGS[84])) {
			dialog.addChoosableFileFilter(imageFilter);
		}
		dialog.setAcceptAllFileFilterUsed(true);
		if (dialog.showDialog(this, Messages2.get(STRINGS[5])) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = dialog.getSelectedFile();
			if (action.equals(STRINGS[84])) {
				if (!loadFromPath(selectedFile.toPath())) {
					return false;
				}
			} else if (action.equals(STRINGS[9])) {
				var path = selectedFile.getAbsolutePath();
				pathField.setText(path);
			}
			lastDirectory = selectedFile;
		}
		return true;
	}

	/**
	 * Registers with the event bus for key handling when shown and unregisters when hidden; with
	 * Settings3.getFlags() non-null, it unregisters right after registering.
	 */
	@Override
	public void setVisible(boolean enabled) {
		// register as keyboard listener
		var settings = getSettings();
		if (enabled) {
			settings.register(this);
			if (Settings3.getFlags() != null) {
				settings.unregister(this);
			}
		} else {
			settings.unregister(this);
		}
		super.setVisible(enabled);
	}

	/**
	 * @return success
	 */
	private boolean loadFromPath(Path filePath) {
		// Images whose width is at or above the ScanOptions limit need the bus's high-resolution
		// permission; without it, a message is shown and false is returned. Allowed wide images
		// become UHD (or PANO when Settings3.getFlags() is non-null), and narrower ones become
		// PANO. For example, with a limit of 8000, a 7999-wide image is PANO and an 8000-wide one
		// needs the permission.
		if (CollectionUtil.isMissing(filePath))
			return false;
		var image = Factory.ImageLoader.load(filePath).getImage();
		int imageWidth = image.getWidth();
		int limit = ScanOptions.getLimit();
		if (imageWidth >= limit) {
			boolean highResMode = getSettings().allowsHighRes();
			if (!highResMode) {
				String message = STRINGS[54];
				JOptionPane.showMessageDialog(this, message, STRINGS[12], JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			session.setImageType(ImageType.UHD);
			if (Settings3.getFlags() != null) {
				session.setImageType(ImageType.PANO);
			}
		} else {
			session.setImageType(ImageType.PANO);
		}
		return setImage(image, filePath, true);
	}

	/** @return image type. */
	ImageType getImageType() {
		// Delegates to the session, so a type change made by loadFromPath affects every later
		// check.
		return session.getImageType();
	}

	/**
	 * Set scene image.
	 * 
	 * @param image2d
	 * @param filePath
	 * @param annotateRegion true to place a selectable marker on the image.
	 * @return success
	 */
	private boolean setImage(@Nullable BufferedImage image2d, @Nullable Path filePath, boolean annotateRegion) {
		// Returns false for a null image or one that ImageSession.isAcceptable rejects; the pixels
		// are stored in image before that check, so they are kept even when rejected.
		if (image2d == null)
			return false;
		if (filePath != null) {
			imageFile = filePath.toFile();
		}
		this.image = this.image.withIrgb(image2d);
		// check if the image is acceptable
		boolean allowed = ImageSession.isAcceptable(image2d);
		if (!allowed) {
			String message = STRINGS[91];
			JOptionPane.showMessageDialog(this, message, STRINGS[86], JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		// add image view if not present
		if (!imageAdded) {
			// add imageView
			imageView.setSize(viewWidth, this.getHeight());
			this.setMinimumSize(new Dimension(viewWidth + panelWidth, panelHeight));
			this.getContentPane().add(imageView, STRINGS[81]);
			imageAdded = true;
		}
		imageView.setImage(Gfx.toDisplayImage(image2d));
		// With annotateRegion, a Camera2 marker replaces earlier items and a new mouse listener
		// replaces the old one; without it, the items and listener are cleared.
		if (annotateRegion) {
			// free shape
			if (imageOverlay != null) {
				imageView.clearItems();
			}
			imageOverlay = new Camera2(image2d);
			// Integer division centres the marker; a 1921×1081 image gives (960, 540).
			imageOverlay.setCenter(new Point2(image2d.getWidth() / 2, image2d.getHeight() / 2));
			imageView.setItemAt(0, imageOverlay, true);
			// add mouse adapter to image view
			if (mouseListener != null) {
				imageView.removeMouseListener(mouseListener);
			}
			mouseListener = new ImageMouseListener(this, image2d);
			if (Settings3.getFlags() != null) {
				imageOverlay = null;
				imageView.clearItems();
				mouseListener = null;
			}

		} else {
			imageOverlay = null;
			imageView.clearItems();
			mouseListener = null;
		}

		// Adds whichever listener is current, which is null after it has been cleared.
		imageView.addMouseListener(mouseListener);

		// fill the fields from the file if no session is loaded
		boolean sessionReady = session.isLoaded();
		// For an unloaded session, this fills the name, resolution and source path from the file,
		// which needs a non-null filePath, modeCombo and sourceField here.
		if (!sessionReady) {
			Path filename = filePath.getFileName();
			String baseFileName = FilenameUtils.getBaseName(filename.toString());
			nameField.setText(baseFileName);
			// Selects the combo entry one below the ImageSize ordinal found for the image height;
			// an ordinal of 3 selects index 2.
			modeCombo.setSelectedIndex(ImageSize.fromHeight(image.irgb().getHeight()).ordinal() - 1);
			sourceField.setText(filePath.toString());
		}
		validateInput();
		// Recentres and repacks because the content size may have changed.
		this.setLocationRelativeTo(this.getParent());
		this.revalidate();
		pack();
		return true;
	}

	void setSizeLabel(double width) {
		// Runs only for types other than VIRTUAL and POI, and always shows two decimals: 180
		// becomes "180.00" followed by STRINGS[114] in a locale with a dot separator.
		if (getImageType() != ImageType.VIRTUAL && getImageType() != ImageType.POI) {
			DecimalFormat dc = new DecimalFormat();
			dc.setMaximumFractionDigits(2);
			dc.setMinimumFractionDigits(2);
			dc.setDecimalSeparatorAlwaysShown(true);
			String sizeString = dc.format(width);
			if (sizeLabel != null) {
				sizeLabel.setText(sizeString + STRINGS[114]);
			}
		}
	}

	/**
	 * Close the window or, if save is set, start the export.
	 * 
	 * @param save true to export the image.
	 */
	private CompletableFuture<Void> finish(boolean save) {
		// Without save, a busy session only has its controls re-enabled, and with
		// Settings3.getFlags() null the dialog stays open. Otherwise the mouse listener is removed
		// and the dialog disposed. With save, the image, file and selected scene are exported with
		// a new logger, the controls are locked and the settings written. onFinished then runs
		// directly if export returned no promise, or after the promise completes.
		var sessionBusy = session.getState() != 0;
		if (!save) {
			if (sessionBusy) {
				applyStage(0);
				if (Settings3.getFlags() == null)
					return CompletableFuture.completedFuture(null);
			}
			if (imageView != null && mouseListener != null) {
				imageView.removeMouseListener(mouseListener);
			}
			dispose();
			return CompletableFuture.completedFuture(null);
		}
		var logger = Loggers.createLogger(STRINGS[49]);
		var scene = getSelectedScene();
		var promise = session.export(image, imageFile, scene, save, logger);
		applyStage(2);
		applySettings();
		if (promise == null) {
			onFinished(logger);
			if (Settings3.getFlags() == null)
				return promise;
		}
		promise.thenRunAsync(() -> {
			onFinished(logger);
		});
		return promise;
	}

	/**
	 * Write notes, path and pose to the session.
	 */
	private void applySettings() {
		// Always stores the notes and path. Only for an unloaded session does it build a pose: a Z
		// rotation by rotationAngle conjugated by GeometryUtils, with its translation taken from
		// the coordinates converted back from geographic.
		session.setNotes(notesArea.getText()).setPath(pathField.getText());

		if (session.isLoaded())
			return;
		Transform poseMatrix = MatrixUtil.newTransform();
		poseMatrix.rotZ(VectorMath.toRadians(rotationAngle));
		Transform keySetter = GeometryUtils.conjugateMatrix4d(poseMatrix);
		Point32 coord = Config2.fromGeo(getCoordinates(),
				(ListItem) null, (Config2) null);
		keySetter.setTranslation(new Vector3(coord));
		session.setTransform(keySetter);
	}

	/**
	 * @param scene
	 */
	protected void selectScene(Exportable scene) {
		// An index of -1, for a scene absent from the session list, clears the combo selection.
		var sceneFiles = session.getScenes();
		selectedIndex = sceneFiles.indexOf(scene);
		sceneCombo.setSelectedIndex(selectedIndex);
	}

	/**
	 * Return selected scene file.
	 * 
	 * @return export file or null.
	 */
	protected Exportable getSelectedScene() {
		// Returns null for -1 or for an index past the end of the current scene list.
		var sceneFiles = session.getScenes();
		if (selectedIndex >= sceneFiles.size() || selectedIndex == -1) {
			return null;
		}
		return sceneFiles.get(selectedIndex);
	}

	/**
	 * Called when the export has finished.
	 */
	private void onFinished(Reporter logger) {
		// Re-enables the controls and stops the logger; on failure the dialog stays open for
		// another attempt. On success it disposes the dialog and passes sourceItem on, using the
		// POI checkbox (false when absent) to choose the event bus.
		boolean success = session.getResult() == Context3.SUCCESS;
		applyStage(0);
		logger.setRunning(false);
		if (!success)
			return;
		// clean up
		if (imageView != null && mouseListener != null) {
			imageView.removeMouseListener(mouseListener);
		}
		dispose();
		boolean isTree = poiCheckBox != null && poiCheckBox.isSelected();
		handleItem(sourceItem, isTree);
	}

	/**
	 * Pass the item to the event bus or update it directly.
	 * 
	 * @return always true.
	 */
	static private boolean handleItem(SourceItem item, boolean b) {
		// Ignores a null item. When b is true and a bus exists, the item is shown on the bus;
		// otherwise item.update(false, true) is called.
		if (item == null)
			return true;
		EventBus messageBus = EventBus.getInstance();
		if (b && messageBus != null) {
			messageBus.show(item);
		} else {
			item.update(false, true);
		}
		return true;
	}

	/**
	 * Apply configured name .
	 * 
	 * @param hintName suggested name
	 * @return if successful
	 */
	private boolean applyName(boolean strict, String hintName) {
		// Asks the session to take the name; if it refuses, a message with no parent is shown and
		// false is returned. The constructor calls this non-strict with the session's own name.
		if (session.trySetName(strict, hintName))
			return true;
		JOptionPane.showMessageDialog(null, STRINGS[37]);
		return false;
	}

	/*
	 * Handle keys while the dialog is active; escape closes it.
	 */
	@Override
	public boolean handleKey(KeyEvent keyEvent) {
		// Returns false while the dialog is inactive. When active, Escape runs finish(false), and
		// every key is reported as handled.
		int keyCode = keyEvent.getKeyCode();
		if (!isActive()) {
			return false;
		}
		// ESC key
		if (keyCode == KeyEvent.VK_ESCAPE) {
			finish(false);
		}
		return true;
	}

}
