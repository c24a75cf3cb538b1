/*
 * Non-modal Swing dialog that sets up a DecodeAction session, lets the user pick a source image,
 * pose, position and name, runs the session's asynchronous scan, and submits the result. The
 * constructor builds the panels in a fixed order and then calls updateSession, which fills the
 * fields from the session and renderer. The validateInput method decides whether the run button is
 * enabled. runScan and onScanDone move the state field between 0, 1 and 2, while setState locks or
 * unlocks the controls while work is pending. finishScan hands the result, image file and pose to
 * the session, and onFinished then disposes the dialog and opens the scan target. All labels,
 * layout constraints and keys are read by index from the STRINGS table built in the static block.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.image.ImageSize;
import app.core.CacheFactory;

import app.filters.PatchMode;
import environment.DecodeAction;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Point23;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class ScanDialog extends JDialog implements KeyHandler {
	private static final long serialVersionUID = 2980663771578329442L;

	/**
	 * Image-type filter built from six table entries; showFileDialog adds it only for one import
	 * mode.
	 */
	private static final FileNameExtensionFilter filter;

	/**
	 * Table of interned strings, filled once by the static block and read by index throughout the
	 * dialog.
	 */
	private static final String[] STRINGS;

	// decodes the encrypted string table in two parts
	static {
		// Each pass takes a chunk, XORs every char with key ^ mask (the mask cycles with position
		// modulo 7) and interns the result into table. The char right after a chunk gives the next
		// chunk's length. When the data runs out, a second pass starts with a new key, and
		// lastPart ends the loop after it.
		String[] table = new String[115];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = 20;
		int offset = -1;
		int key = 96;
		boolean lastPart = false;
		while (true) {
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			char[] chars = chunk.toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 81;
						break;
					case 1:
						mask = 35;
						break;
					case 2:
						mask = 67;
						break;
					case 3:
						mask = 40;
						break;
					case 4:
						mask = 29;
						break;
					case 5:
						mask = 63;
						break;
					default:
						mask = 51;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			table[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\n';
			offset = -1;
			key = 101;
			lastPart = true;
		}
		STRINGS = table;
		// Must run after STRINGS is assigned, because the filter's description and extensions come
		// from the table.
		filter = new FileNameExtensionFilter(table[35], table[80], table[114], table[18], table[95], table[83]);
	}

	@Override
	public boolean handleKey(KeyEvent ev) {
		// An inactive dialog returns false so the key can go to another handler. An active one
		// consumes every key.
		if (!isActive())
			return false;

		if (ev.getKeyCode() == KeyEvent.VK_ESCAPE) {
			// Escape behaves like the cancel button: it unlocks a pending session or closes the
			// dialog.
			finishScan(false);
		}
		return true;
	}

	private final JPanel contentPanel = new OwnerTrackingPanel(this);

	@NotNull
	private final DecodeAction session;
	/**
	 * Height in pixels of the dialog before an image is shown. The image panel uses the same
	 * height.
	 */
	private int collapsedHeight = 450;
	/**
	 * Width of the form area (400). It is added to expandedWidth (800) once an image appears,
	 * giving a minimum width of 1200.
	 */
	private int previewWidth;
	private int expandedWidth;

	/**
	 * Position as x, y, z in display coordinates. updateSession and validateInput write it, and
	 * applyTransform reads it through getPosition.
	 */
	private double[] position = new double[] { 0.0, 0.0, 0.0 };

	public DoublePoint3 getPosition() {
		return new DoublePoint3(position);
	}

	/**
	 * Rotation in radians. showDistance displays it in degrees (PI gives 180.00), and
	 * applyTransform uses it for the Z rotation.
	 */
	double rotationAngle = Math.PI;

	private JButton browseButton;
	private JButton detailsButton;
	private JButton runButton;
	private JButton cancelButton;
	private JComboBox<Path> poseCombo;
	private JPanel inputPanel;
	private JPanel detailPanel;
	JPanel optionsPanel;
	private JLabel descriptionLabel;
	private JLabel notesLabel;
	private JLabel distanceLabel;
	JTextField pathField;
	private JTextField outputField;
	private JTextField nameField;
	private JTextField[] coordFields = new JTextField[3];
	private JTextField fileField;
	private JTextArea descriptionArea;
	private ImagePanel imagePanel;
	@NotNull
	private DecodeResult result;
	private File imageFile = null;
	protected JButton addFilesButton;
	private JButton scanButton;
	private JCheckBox autoCheck;
	/**
	 * 0 means nothing has completed. 1 means a preview scan succeeded or settings changed after a
	 * full run. 2 means a full run succeeded, which turns the run button into the submit action.
	 */
	private int state = 0; // not running

	private JComboBox<String> modeCombo;

	private MouseAdapter mouseHandler;

	private boolean imageShown;

	private File recentDir;

	private JButton virtualButton;

	private Candidate selectedPose;

	Camera2 marker;
	/**
	 * Index into session.getPoses() that mirrors poseCombo. A value of -1 means no pose is
	 * selected.
	 */
	private int selectedIndex;
	private final DropTarget dropTarget;
	private final InputVerifier verifier;
	private JCheckBox poiCheck;

	private ScanTarget scanTarget;

	public ScanDialog(Frame parent, DoubleMatrix4 transform, LocationType mode, String name) {
		this(parent, transform, mode, null, name);
	}

	public ScanDialog(Frame parent, DoubleMatrix4 transform, ScanTarget target) {
		this(parent, transform, LocationType.POI, null, target.getTitle());
		// Assigned after the delegated constructor finishes, so scanTarget is still null during
		// panel building and updateSession.
		this.scanTarget = target;
	}

	/**
	 * Create the dialog.
	 */
	public ScanDialog(@Nullable Frame parent, DoubleMatrix4 transform, LocationType mode, @Nullable Candidate pose,
			String name) {
		super(parent, "", false);

		this.previewWidth = 400;
		this.expandedWidth = 800;
		// The file chooser starts in this directory. After each approved choice, showFileDialog
		// replaces it with the selected file.
		this.recentDir = Paths.get(STRINGS[99]).toFile();
		// A file dropped on the path field goes through the same loading path as the browse
		// button.
		this.dropTarget = new SingleFileDropTarget(file -> loadImageFile(file.toPath()));
		this.verifier = new CallbackVerifier(this);

		// With no pose given, the session starts at the application context's current location and
		// always uses ImageSize._8K.
		this.session = DecodeAction.create(pose != null ? pose.getLocation() : AppContext3.getContext().getLocation(),
				transform, mode, ImageSize._8K, name, false, false);

		contentPanel.setPreferredSize(new Dimension(previewWidth, collapsedHeight));
		contentPanel.setMinimumSize(new Dimension(previewWidth, collapsedHeight));

		this.selectedPose = pose;
		this.result = DecodeResult.emptyWithCode(ResultCode.UNKNOWN);
		setMinimumSize(new Dimension(previewWidth + 10, collapsedHeight));

		updateTitle(mode);

		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, STRINGS[108]);
		contentPanel.setLayout(new MigLayout("", STRINGS[27], STRINGS[49]));

		// Order matters. buildCoordFields creates addFilesButton, which buildOptionsPanel enables.
		// buildOptionsPanel creates autoCheck and poseCombo, which buildButtons and updateSession
		// read. buildButtons creates runButton, which validateInput enables.
		buildInputPanel();
		buildDetailPanel();
		buildCoordFields();

		imagePanel = new ImagePanel(null, "", STRINGS[20], new Color(0x808080));
		imagePanel.setPreferredSize(new Dimension(this.expandedWidth, collapsedHeight));
		buildOptionsPanel();
		buildButtons();

		// createRun is true only here, so the name check, mode combo setup and its listener happen
		// once per dialog.
		updateSession(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		// The constructor shows the dialog itself, and setVisible attaches the dialog to the
		// application context.
		setVisible(true);

		if (Guard2.getGuard() != null) {
			Defaults.set(new int[4]);
		}
	}

	@NotNull
	private AppContext4 appContext() {
		return AppContext4.current();
	}

	private void updateTitle(LocationType mode) {
		String key = null;
		switch (mode) {
			case VIRTUAL:
				key = STRINGS[14];
				break;
			case POI:
				key = STRINGS[77];
				break;
			default:
				key = STRINGS[94];
		}
		setTitle(Localizer.get(key));
	}

	private void buildInputPanel() {
		inputPanel = new JPanel();
		inputPanel.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
						Localizer.get(STRINGS[48]), TitledBorder.LEADING,
						TitledBorder.TOP, null, null));
		// POI mode hides the source path row and the mode combo. pathField, browseButton and
		// modeCombo then stay null, and later code checks for that.
		contentPanel.add(inputPanel, STRINGS[102]);
		inputPanel.setLayout(new MigLayout("", STRINGS[106], STRINGS[2]));

		// When the session is saved, the label text is taken from the table as is. Otherwise it is
		// localized.
		String pathLabelKey = session.isSaved() ? STRINGS[52] : Localizer.get(STRINGS[69]);
		final LocationType mode = getScanMode();
		if (mode != LocationType.POI) {
			JLabel lblPath = new JLabel(pathLabelKey);
			inputPanel.add(lblPath, STRINGS[55]);
			pathField = new JTextField();
			pathField.setToolTipText(Localizer.get(STRINGS[107]));
			pathField.setDropTarget(dropTarget);
			pathField.setInputVerifier(verifier);
			pathField.setFont(new Font(STRINGS[66], Font.PLAIN, 11));
			pathField.setColumns(10);
			pathField.setEditable(false);
			inputPanel.add(pathField, STRINGS[85]);
			pathField.getDocument().addDocumentListener(new PathDocumentListener(this));
			browseButton = createBrowseButton();
			inputPanel.add(browseButton, STRINGS[54]);
		}
		JLabel lblOutputPath = new JLabel(Localizer.get(STRINGS[84]));
		inputPanel.add(lblOutputPath, STRINGS[72]);
		outputField = new JTextField(session.getDirectory().toString());
		outputField.setToolTipText(Localizer.get(STRINGS[45]));
		outputField.setEditable(false);
		outputField.setFont(new Font(STRINGS[73], Font.PLAIN, 11));
		outputField.setColumns(10);
		inputPanel.add(outputField, STRINGS[87]);

		JLabel nameLbl = new JLabel(Localizer.get(STRINGS[8]));
		inputPanel.add(nameLbl, STRINGS[6]);
		this.nameField = new JTextField("");
		inputPanel.add(nameField, STRINGS[96]);
		nameField.setInputVerifier(verifier);
		nameField.setFont(new Font(STRINGS[73], Font.PLAIN, 11));
		nameField.setColumns(10);

		if (mode == LocationType.POI) {
			{
				poiCheck = new JCheckBox(Messages.format(STRINGS[33]));
				inputPanel.add(poiCheck, STRINGS[36]);
				poiCheck.setSelected(true);
				// Returns before the mode combo is created, so in POI mode modeCombo stays null.
				return;
			}
		}
		JLabel lblMode = new JLabel(STRINGS[16]);
		inputPanel.add(lblMode, STRINGS[74]);
		// Items come from ImageSize.labels(). getSelectedMode maps the selected index back through
		// ImageSize.values(), so both must list the same order.
		modeCombo = new JComboBox<String>(ImageSize.labels());
		modeCombo.setToolTipText(Localizer.get(STRINGS[19]));
		inputPanel.add(modeCombo, STRINGS[41]);
	}

	private void buildDetailPanel() {
		detailPanel = new JPanel();
		detailPanel.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
						Localizer.get(STRINGS[60]), TitledBorder.LEADING,
						TitledBorder.TOP, null, null));
		contentPanel.add(detailPanel, STRINGS[101]);
		detailPanel.setLayout(new MigLayout("", STRINGS[64], STRINGS[111]));

		descriptionLabel = new JLabel(Localizer.get(STRINGS[93]));
		detailPanel.add(descriptionLabel, STRINGS[39]);
		descriptionArea = new JTextArea();
		detailPanel.add(descriptionArea, STRINGS[7]);

		notesLabel = new JLabel(Localizer.get(STRINGS[76]));
		detailPanel.add(notesLabel, STRINGS[40]);
		fileField = new JTextField();
		detailPanel.add(fileField, STRINGS[44]);
		fileField.setColumns(10);

		detailsButton = createDetailsButton();
		detailPanel.add(detailsButton, STRINGS[98]);
	}

	private void buildCoordFields() {
		NumberFormat fmt = NumberFormat.getNumberInstance(Locale.getDefault());
		// The cast reaches the same object as fmt, so setting '.' as the decimal separator here
		// affects the three formatted fields created below.
		final DecimalFormat df = (DecimalFormat) fmt;
		final DecimalFormatSymbols sym = new DecimalFormatSymbols();
		sym.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(sym);
		for (int i = 0; i < 3; i++) {
			coordFields[i] = new JFormattedTextField(fmt);
		}
		JPanel posPanel = new JPanel();
		posPanel.setLayout(new MigLayout("", STRINGS[103], STRINGS[43]));

		posPanel.add(new JLabel(Localizer.get(STRINGS[51])), STRINGS[56]);
		posPanel.add(coordFields[0], STRINGS[29]);
		posPanel.add(new JLabel(Localizer.get(STRINGS[15])), STRINGS[26]);
		posPanel.add(coordFields[1], STRINGS[34]);
		posPanel.add(new JLabel(Localizer.get(STRINGS[13])), STRINGS[74]);
		posPanel.add(coordFields[2], STRINGS[17]);
		posPanel.setBorder(
				new TitledBorder(
						new EtchedBorder(EtchedBorder.LOWERED, null, null), Localizer.get(STRINGS[50]),
						TitledBorder.LEADING, TitledBorder.TOP, null, null));
		addFilesButton = new JButton(Localizer.get(STRINGS[109]));
		posPanel.add(addFilesButton, STRINGS[88]);
		addFilesButton.addActionListener(e -> {
			chooseFiles();
		});
		posPanel.setBorder(
				new TitledBorder(
						new EtchedBorder(EtchedBorder.LOWERED, null, null), Localizer.get(STRINGS[11]),
						TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(posPanel, STRINGS[3]);
	}

	/**
	 * Only the first chosen file is used. Cancelling, choosing nothing or choosing an empty path
	 * leaves the session unchanged.
	 */
	private void chooseFiles() {
		final List<ExtensionFilter> filters = new ArrayList<ExtensionFilter>();
		filters.add(new ExtensionFilter(STRINGS[23], new String[] { STRINGS[89] }));
		FileSelection result = ChooserFactory.showChooser(ChooserContext.OPEN_MULTIPLE, null, filters);
		if (result == null || !result.hasFiles()) {
			return;
		}
		Path first = result.getFirstFile().toPath();
		if (PathChecks.isEmpty(first)) {
			return;
		}
		final DoubleMatrix4 transform = Matrices.fromPath(first);
		final DoubleMatrix4 projectTransform = ClashContext.resolveTransform(null, AppContext3.getProject(), true);
		final DoubleMatrix4 trans = Matrices.invert(projectTransform);
		// Places the matrix read from the file between the project transform and its inverse, in
		// that order, before it replaces the session transform.
		DoubleMatrix4 plan = Matrices.multiplyAll(new DoubleMatrix4[] { projectTransform, transform, trans });
		session.setTransform(plan);
		// Refreshes the coordinates from the new transform. updateSaveState then drops a finished
		// full run back to state 1, so the run button runs again.
		updateSession(false);
		updateSaveState();

	}

	private void buildOptionsPanel() {
		// The controls below are enabled only when the session reports itself as saved. The hint
		// label is filled and enabled only when it is not.
		boolean editable = session.isSaved();
		optionsPanel = new JPanel();
		optionsPanel
				.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
						Localizer.get(STRINGS[82]), TitledBorder.LEADING, TitledBorder.TOP,
						null, null));
		contentPanel.add(optionsPanel, STRINGS[0]);
		optionsPanel.setLayout(new MigLayout("", STRINGS[32], STRINGS[47]));
		String text = editable ? "" : Localizer.get(STRINGS[91]);
		JLabel lblNewLabel = new JLabel(text);
		lblNewLabel.setEnabled(!editable);
		optionsPanel.add(lblNewLabel, STRINGS[4]);
		distanceLabel = new JLabel("");
		distanceLabel.setEnabled(!editable);
		optionsPanel.add(distanceLabel, STRINGS[12]);
		// Called before autoCheck exists, because showDistance needs only distanceLabel and the
		// scan mode.
		this.showDistance(VectorMath.toDegrees(rotationAngle));
		JLabel lblAuto = new JLabel(Localizer.get(STRINGS[5]));
		optionsPanel.add(lblAuto, STRINGS[67]);
		{
			autoCheck = new JCheckBox(Localizer.get(STRINGS[1]), true);
			autoCheck.setToolTipText(Localizer.get(STRINGS[86]));
			autoCheck.setEnabled(editable);
			autoCheck.addActionListener(e -> updateSaveState());
			autoCheck.setSelected(true);
			optionsPanel.add(autoCheck, STRINGS[30]);
		}
		{
			virtualButton = new JButton(Localizer.get(STRINGS[90]));
			virtualButton.addActionListener(e -> {
				if (PatchDialog.showPatchDialog(SwingUtilities.getWindowAncestor(this), PatchMode.VIRTUAL, false)) {
					updateSaveState();
				}
			});
			addFilesButton.setEnabled(editable);
			virtualButton.setEnabled(editable);
			optionsPanel.add(virtualButton, STRINGS[37]);
		}
		autoCheck.addActionListener(e -> updateSaveState());
		SceneListModel model = new SceneListModel(this, session.getPoseList());
		// setPoseModel creates poseCombo, so it must come before the listener is added and the
		// combo is placed.
		setPoseModel(model);
		poseCombo.addActionListener(e -> {
			// Keeps selectedIndex in step with the combo, so getSelectedPose returns what is
			// shown.
			selectedIndex = ((JComboBox<?>) e.getSource()).getSelectedIndex();
			validateInput();
		});
		optionsPanel.add(poseCombo, STRINGS[21]);
	}

	protected void setPoseModel(SceneListModel model) {
		poseCombo = new JComboBox<Path>();
		poseCombo.setModel(model);
		poseCombo.setInputVerifier(verifier);
		// An empty model leaves the combo with no selection, and validateInput then keeps the run
		// button disabled.
		if (model.getSize() == 0)
			return;
		if (selectedPose == null) {
			poseCombo.setSelectedIndex(0);
		}
		selectPose(this.selectedPose);
	}

	private void buildButtons() {
		boolean editable = session.isSaved();
		JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane, STRINGS[10]);

		runButton = new JButton();
		runButton.setIcon(IconLoader.load(STRINGS[22], STRINGS[112], 12));
		updateRunButton();
		runButton.addActionListener(arg0 -> {
			// editable is captured when the buttons are built. While it holds and no full run has
			// succeeded, the button starts a full run at the selected size. Otherwise it submits.
			if (editable && state < 2) {
				runScan(getSelectedMode(), 2);
			} else {
				finishScan(true);
			}
		});
		buttonPane.add(runButton, STRINGS[56]);

		cancelButton = new JButton(
				Messages.format(STRINGS[100]));
		cancelButton.setIcon(IconLoader.load(STRINGS[9], STRINGS[42], 12));
		cancelButton.addActionListener(e -> finishScan(false));
		buttonPane.add(cancelButton, STRINGS[26]);

		scanButton = new JButton(
				Messages.format(STRINGS[61]));
		scanButton.setToolTipText(
				Messages.format(STRINGS[78]));
		scanButton.setIcon(IconLoader.load(STRINGS[9], STRINGS[24], 16));
		scanButton.setEnabled(editable);
		scanButton.addActionListener(arg0 -> {
			// The second button always runs at ImageSize._2K and on success only reaches state 1,
			// so the run button keeps its run action.
			runScan(ImageSize._2K, 1);
		});
		buttonPane.add(scanButton);
	}

	private void updateSaveState() {
		// Any change to the settings after a successful full run invalidates it, dropping state 2
		// back to 1.
		if (state >= 2)
			state = 1;
		updateRunButton();
	}

	private void updateRunButton() {
		boolean editable = session.isSaved();
		// Shows the submit label when the session is not saved or a full run has succeeded, and
		// the run label otherwise.
		if (!editable || state == 2) {
			runButton.setText(Localizer.get(STRINGS[62]));
		}
		else if (state < 2) {
			runButton.setText(STRINGS[68]);
		}
		// Pushes the checkbox value into the session each time the button is refreshed.
		session.setAutoCheck(autoCheck.isSelected());
	}

	private ImageSize getSelectedMode() {
		return ImageSize.values()[modeCombo.getSelectedIndex()];
	}

	private void runScan(ImageSize row, int nextState) {
		session.setRow(row);
		CompletableFuture<DecodeResult> ready = startScan(row);
		// Runs after onScanDone and off the calling thread. A session without a renderer leaves
		// state and the button unchanged.
		ready.thenAcceptAsync(res -> {
			if (session.getRenderer() == null)
				return;
			if (res.isSuccess()) {
				// Only a successful result advances state. A failed scan keeps the earlier state.
				state = nextState;
			}
			updateRunButton();
		});
	}

	private CompletableFuture<DecodeResult> startScan(ImageSize row) {
		// setState changes only the controls, not the state field. Here it locks them until
		// onScanDone unlocks them.
		setState(1); // running
		return session.scanAsync().thenApplyAsync(this::onScanDone);
	}

	private DecodeResult onScanDone(DecodeResult res) {
		// Unlocks the controls, stores the result and refreshes the view, so a successful image is
		// shown by updateSession.
		setState(0); // not running
		this.result = res;
		updateSession(false);
		return res;
	}

	private void setState(int i) {
		// While work is pending, the window ignores the close button. Escape or cancel still reach
		// finishScan.
		setDefaultCloseOperation(i == 0 ? WindowConstants.DISPOSE_ON_CLOSE : WindowConstants.DO_NOTHING_ON_CLOSE);
		runButton.setEnabled(i == 0);
		if (this.virtualButton != null)
			this.virtualButton.setEnabled(i == 0);
		if (this.modeCombo != null)
			this.modeCombo.setEnabled(i == 0);
		autoCheck.setEnabled(i == 0);
		scanButton.setEnabled(i == 0);
		// The cancel button's label switches between an idle text and a busy text.
		String s = Messages.format(i == 0
				? STRINGS[113]
				: STRINGS[70]);
		cancelButton.setText(s);
	}

	private void updateSession(boolean createRun) {
		boolean editable = session.isSaved();
		final boolean poiMode = getScanMode() == LocationType.POI;

		String name = session.getName();
		if (createRun) {
			boolean keepFile = false;
			// soft is false here, so applyName runs in its strict form. A rejected name only shows
			// a message, and the dialog still opens.
			checkName(keepFile, name);
			Path tree = session.getDirectory();
			String ext = OpenClRenderer2.outputFormat.extension();
			// Output file is the session directory joined with the name and the renderer's output
			// extension.
			Path path = tree.resolve(name + ext);
			nameField.setText(name);
			if (modeCombo != null) {
				if (editable) {
					// When saved, the combo shows the session's size and starts invalidating a
					// finished run whenever it changes.
					modeCombo.setSelectedIndex(session.getRow().ordinal());
					modeCombo.addActionListener(e -> updateSaveState());
				}
				else {
					modeCombo.setSelectedIndex(0);
					modeCombo.setEnabled(false);
				}
			}
			if (pathField != null)
				pathField.setText(editable ? path.toString() : "");
		}
		if (browseButton != null)
			browseButton.setEnabled(!editable);
		OpenClRenderer2 renderer = session.getRenderer();
		if (renderer != null) {

			// update coordinates
			DoublePoint3 uv = new DoublePoint3();
			// The origin is passed through the renderer's transform to get the camera position.
			DoubleMatrix4 transform = renderer.getTransform();
			transform.transform(uv);
			final DoublePoint3 ptx = ClashContext.toDisplay(uv, (ClashContext) null, (KeyItem) null);
			// The cast rounds to float precision, so x = 0.1 is stored and displayed as
			// 0.10000000149011612.
			position[0] = (float) ptx.x;
			position[1] = (float) ptx.y;
			position[2] = (float) ptx.z;

			BufferedImage im = result.isSuccess() ? result.irgb() : null;
			if (im != null) {
				showImage(im, null, false);
			}

			tryInitPose(uv);
		}
		// show coords
		for (int i = 0; i < 3; i++) {
			coordFields[i].setText(Double.toString(position[i]));
			coordFields[i].setInputVerifier(verifier);
			// Coordinates can be edited only for an unsaved session outside POI mode.
			coordFields[i].setEnabled(!editable && !poiMode);
		}

		validateInput();
		// Resizes the dialog to its preferred size after the field texts change.
		pack();
	}

	public boolean tryInitPose(DoublePoint3 v) {
		// The session's own candidate takes priority over a lookup by position. A pose already
		// chosen is never replaced.
		Candidate pose = session.getCandidate();
		if (pose == null)
			pose = CandidateLookup.find(v);
		if (this.selectedPose == null && pose != null) {
			this.selectedPose = pose;
			poseCombo.setSelectedItem(pose.toPath(false));
			return true;
		}
		return false;
	}

	final void resizeToFit() {
		final Component pane = this.contentPanel;
		// Width is kept, and height becomes the minimum layout height plus 35. The resize is
		// queued on the event thread.
		Dimension dim = this.contentPanel.getLayout().minimumLayoutSize(this.contentPanel);
		dim.width = getSize().width;
		dim.height += 35;
		SwingUtilities.invokeLater(() -> setSize(dim));
	}

	final void validateInput() {
		boolean valid = true;
		for (int i = 0; i < 3; i++) {
			String text = coordFields[i].getText();
			// An empty field stops parsing, so later fields keep their previous position values
			// and the input is invalid.
			if (text.isEmpty()) {
				valid = false;
				break;
			}
			Number nb = NumberParser.parse(text);
			double d = nb.doubleValue();
			// Parsed values are written into position even when the input turns out invalid, and
			// applyTransform later reads them.
			position[i] = d;
		}
		String name = nameField.getText();
		Path path = Paths.get(pathField != null ? pathField.getText() : STRINGS[110]);
		{
			// The name is pushed to the session on every check, valid or not.
			session.setName(name);
		}
		// VIRTUAL and POI modes never fill distanceLabel (showDistance returns early), so an empty
		// label is accepted only in those modes.
		boolean angleOK = getScanMode() == LocationType.VIRTUAL || getScanMode() == LocationType.POI;
		if (name.isEmpty()
				|| !angleOK && this.distanceLabel.getText().isEmpty()
				|| path.toString().isEmpty()
				|| PathChecks.isEmpty((Path) poseCombo.getSelectedItem())) {
			valid = false;
		}
		// This is the only place that enables the run button from input. setState also disables it
		// while work is pending.
		runButton.setEnabled(valid);
	}

	private JButton createBrowseButton() {
		JButton button = new JButton(STRINGS[59]);
		button.setToolTipText(Localizer.get(STRINGS[53]));
		button.addActionListener(e -> showFileDialog(e, Localizer.get(STRINGS[104]),
				recentDir, STRINGS[38]));
		return button;
	}

	private JButton createDetailsButton() {
		JButton button = new JButton(STRINGS[105]);
		button.setToolTipText(Localizer.get(STRINGS[58]));
		button.addActionListener(e -> showFileDialog(e, Localizer.get(STRINGS[25]),
				recentDir, STRINGS[92]));
		return button;
	}

	/**
	 * Returns false only when the image fails to load. Cancelling the chooser returns true.
	 */
	private boolean showFileDialog(ActionEvent ev, String title, File recent, String impMode) {
		FileChooserDialog2 chooser = new FileChooserDialog2(recent);
		chooser.setDialogTitle(title);
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (impMode.equals(STRINGS[31])) {
			chooser.addChoosableFileFilter(ScanDialog.filter);
		}
		chooser.setAcceptAllFileFilterUsed(true);
		String approve = Localizer.get(STRINGS[79]);
		int rc = chooser.showDialog(this, approve);
		if (rc == JFileChooser.APPROVE_OPTION) {
			// Multi-selection is on, but only the primary selected file is used.
			File sel = chooser.getSelectedFile();
			if (impMode.equals(STRINGS[38])) {
				Path sourcePath = sel.toPath();
				if (!loadImageFile(sourcePath))
					return false;
			}
			else if (impMode.equals(STRINGS[97])) {
				String point = sel.getAbsolutePath();
				fileField.setText(point);
			}
			this.recentDir = sel;
		}
		return true;
	}

	@Override
	public void setVisible(boolean b) {
		// Attaching before showing and detaching before hiding keeps the context's list in step
		// with visibility, and handleKey depends on that list.
		AppContext4 context = appContext();
		if (b) {
			context.attach(this);
		}
		else {
			context.detach(this);
		}
		super.setVisible(b);
	}

	private boolean loadImageFile(Path sourcePath) {
		if (PathChecks.isEmpty(sourcePath))
			return false;
		BufferedImage im = CacheFactory.load(sourcePath).getImage();
		// An image at least as wide as the UHD width needs a UHD license. Without one, a message
		// is shown and nothing is loaded.
		if (im.getWidth() >= Settings3.getUhdWidth()) {
			// UHD
			boolean supported = appContext().hasUhdLicense();
			if (!supported) {
				JOptionPane.showMessageDialog(this, STRINGS[46], STRINGS[65], JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			this.session.setType(LocationType.UHD);
		}
		else {
			this.session.setType(LocationType.PANO);
		}
		// enableMarker is true, so a file loaded here gets a movable marker and a click handler.
		return showImage(im, sourcePath, true);
	}

	LocationType getScanMode() {
		return session.getType();
	}

	private boolean showImage(@Nullable BufferedImage image, @Nullable Path sourcePath, boolean enableMarker) {
		if (image == null)
			return false;

		if (sourcePath != null)
			imageFile = sourcePath.toFile();

		// result takes the image before the support check below runs.
		result = result.withIrgb(image);

		if (!DecodeAction.isSupported(image)) {
			JOptionPane.showMessageDialog(this, STRINGS[81], STRINGS[71],
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		// The image panel is added and the minimum width enlarged only the first time. Later
		// images reuse the same panel.
		if (!imageShown) {
			imagePanel.setSize(expandedWidth, getHeight());
			setMinimumSize(new Dimension(expandedWidth + previewWidth, collapsedHeight));
			getContentPane().add(imagePanel, STRINGS[63]);
			imageShown = true;
		}
		imagePanel.toBufferedImage(ImageConverter.toMat(image));

		if (enableMarker) {
			if (marker != null)
				imagePanel.clearItems();
			marker = new Camera2(image);
			// The marker starts at the image center using integer division, so a 4000 x 2000 image
			// puts it at (2000, 1000).
			marker.setPoint(new Point23(image.getWidth() / 2, image.getHeight() / 2));
			imagePanel.setItemAt(0, marker, true);
			if (mouseHandler != null)
				imagePanel.removeMouseListener(mouseHandler);
			this.mouseHandler = new ImageClickHandler(this, image);
		}
		else {
			marker = null;
			imagePanel.clearItems();
			mouseHandler = null;
		}
		// In the no-marker case mouseHandler is null, which AWT's addMouseListener ignores.
		imagePanel.addMouseListener(mouseHandler);

		if (!session.isSaved()) {
			// An unsaved session takes its name from the file's base name (hall.jpg gives hall)
			// and its size from the image height.
			String title = FilenameUtils.getBaseName(sourcePath.getFileName().toString());

			nameField.setText(title);
			int ordinal = ImageSize.fromHeight(result.irgb().getHeight()).ordinal();
			// The combo index is the size's ordinal minus one.
			modeCombo.setSelectedIndex(ordinal - 1);
			pathField.setText(sourcePath.toString());
		}

		validateInput();

		setLocationRelativeTo(getParent());
		revalidate();
		pack();
		return true;
	}

	private void showDistance(double dist) {
		LocationType mode = getScanMode();
		if (mode == LocationType.VIRTUAL || mode == LocationType.POI)
			return;
		DecimalFormat format = new DecimalFormat();
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);
		format.setDecimalSeparatorAlwaysShown(true);
		// Always two fraction digits: 180 becomes 180.00 with English symbols, followed by the
		// suffix from the table.
		String txt = format.format(dist);
		if (this.distanceLabel != null)
			this.distanceLabel.setText(txt + STRINGS[57]);
	}

	private CompletableFuture<Void> finishScan(boolean closeApp) {
		// A nonzero session state is treated as work in progress, which cancel only unlocks.
		boolean user = session.getState() != 0;
		if (closeApp) {
			PageControl view = ReporterFactory.createReporter(STRINGS[75]);

			final Candidate candidate = getSelectedPose();
			CompletableFuture<Void> future = session.submit(this.result, this.imageFile, candidate, closeApp, view);
			// Locks the controls until onFinished runs. The transform is applied after submit has
			// been called.
			setState(2);
			applyTransform();
			// A null future means submit finished at once, so onFinished runs directly on this
			// thread.
			if (future == null) {
				onFinished(view);
			}
			else {
				future.thenRunAsync(() -> {
					onFinished(view);
				});
			}
			return future;
		}
		if (user) {
			setState(0);
			return CompletableFuture.completedFuture(null);
		}
		// nothing running
		if (this.imagePanel != null && mouseHandler != null)
			imagePanel.removeMouseListener(mouseHandler);
		{
			this.dispose();
		}
		return CompletableFuture.completedFuture(null);
	}

	private void applyTransform() {
		// The description and file name are copied for every session. Position and rotation are
		// copied only for an unsaved one.
		this.session.setDescription(this.descriptionArea.getText()).setFileName(this.fileField.getText());
		if (session.isSaved())
			return;

		final DoubleMatrix4 transform = Matrices.identity();
		// The Z rotation is taken from rotationAngle passed through toRadians. The position, after
		// ClashContext.resolve, becomes the translation.
		transform.rotZ(VectorMath.toRadians(rotationAngle));
		final DoubleMatrix4 plan = CoordinateFactory.fromMatrix(transform);
		final DoublePoint3 pos = ClashContext.resolve(this.getPosition(), (KeyItem) null, (ClashContext) null);
		plan.setTranslation(new DoubleVector3(pos));
		this.session.setTransform(plan);
	}

	protected void selectPose(Candidate candidate) {
		// A candidate not in the pose list gives -1, which clears the combo's selection.
		this.selectedIndex = this.session.getPoses().indexOf(candidate);
		this.poseCombo.setSelectedIndex(this.selectedIndex);
	}

	protected Candidate getSelectedPose() {
		final List<Candidate> list = this.session.getPoses();
		// Returns null for no selection or for an index left over from a longer list.
		if (selectedIndex >= list.size() || selectedIndex == -1) {
			return null;
		}
		final Candidate candidate = list.get(selectedIndex);
		return candidate;
	}

	private void onFinished(@NotNull PageControl view) {
		// The controls and the reporter are always released. The dialog stays open unless the
		// session's status is SUCCESS.
		boolean ok = session.getStatus() == ResultCode.SUCCESS;
		this.setState(0);
		view.setBusy(false);
		if (!ok)
			return;
		if (this.imagePanel != null && mouseHandler != null)
			imagePanel.removeMouseListener(mouseHandler);
		{
			this.dispose();
		}
		// Opens the target only after the dialog has been disposed. With the checkbox selected and
		// a context present, it opens through the context.
		openInSession(this.scanTarget, this.poiCheck != null && this.poiCheck.isSelected());
	}

	private static boolean openInSession(ScanTarget target, boolean open) {
		// Dialogs built without a ScanTarget have nothing to open.
		if (target == null)
			return true;
		AppContext4 context = AppContext4.current();
		if (open && context != null) {
			context.openSession(target);
		}
		else {
			target.open(false, true);
		}
		return true;
	}

	private boolean checkName(boolean soft, String name) {
		// Reports whether the session accepted the name. On rejection, the message is shown with
		// no parent window.
		boolean ok = session.applyName(soft, name);
		if (ok)
			return true;
		JOptionPane.showMessageDialog(null, STRINGS[28]);
		return false;
	}
}
