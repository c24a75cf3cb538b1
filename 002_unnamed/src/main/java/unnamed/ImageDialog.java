/*
 * Builds a modeless Swing dialog that gathers an image, a base name, a folder, centre coordinates,
 * a heading and a profile, then hands them to a PatchSession that loads, processes and applies the
 * import. The constructor builds the panels in a fixed order, and later edits flow back through
 * updateValidity, which copies field values into the translation array and the session and enables
 * or disables the start button. Loading and processing run as CompletableFutures. While they run,
 * setBusy locks the controls, and the stage counter decides whether the start button processes
 * again or closes the dialog. Visible texts and layout constraints come from a string table
 * decoded once in a static initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.image.ImageSize;
import app.image.ImageKeyFactory;
import app.patch.GlyphKind;
import patch.PatchSession;

import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import javax.swing.JComponent;
import javax.swing.JDialog;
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

/**
 *
 * Allows the user to select an image, and some settings to import
 * the image.
 *
 *
 */
@SuppressWarnings({"restriction","serial"})
public class ImageDialog extends JDialog implements KeyHandler {
	
	private static final long serialVersionUID = 2980663771578329442L;
	
	/**
	 * Shared image file type filter for file dialogs.
	 */
	private static final FileNameExtensionFilter imageFilter;
	
	/**
	 * Decoded string table.
	 */
	private static final String[] strings;
	
	
	/**
	 * Content panel for the process-image dialog.
	 */
	private final JPanel contentPanel = new ImageDialogPanel(this);
	
	
	/**
	 * Session for this import operation which buffers the settings
	 * for this operation and finally applies them.
	 */
	@NonNull
	private final PatchSession session;
	
	/**
	 * Preferred dialog height.
	 */
	private int preferredHeight = 450;
	
	/**
	 * Width of the contents panel.
	 */
	private int panelWidth = 400;
	
	
	/**
	 * Width of the preview panel.
	 */
	private int viewWidth = 800;
	
	/**
	 * X-, Y- and Z-coordinates of the image center.
	 */
	private double[] translation = new double[]{0,0,0};
	
	// Heading in radians, starting at π. The preview marker's mouse handler overwrites it,
	// updateDistance shows it, and applyCoordinates turns it into a rotation about Z.
	double rotation = Math.PI;
	
	
	
	private JButton inputBrowseButton;
	private JButton outputBrowseButton;
	private JButton startButton;
	private JButton cancelButton;
	
	private JComboBox<Path> presetCombo;
	private JPanel inputPanel;
	private JPanel outputPanel;
	JPanel optionsPanel;
	
	private JLabel outputLabel;
	private JLabel pathLabel;
	private JLabel distanceLabel;
	
	JTextField inputField;
	private JTextField folderField;
	private JTextField baseNameField;
	private JTextField[] coordFields = new JTextField[3];
	private JTextField outputField;
	
	private JTextArea descriptionArea;
	
	private ImagePanel previewPanel;
	
	@NonNull
	private FilterResult imageData;
	
	
	/**
	 * Source file for the input image.
	 */
	private File imageFile = null;
	
	// Created in buildCoordinatePanel, which must run before buildOptionsPanel because
	// buildOptionsPanel enables this button only for cone sessions.
	protected JButton importButton;
	private JButton processButton;
	private JCheckBox recalcCheckBox;
	
	// Processing stage. It is 0 before any processing, 1 after the process button has processed at
	// 2K, and 2 after the start button has processed at the selected format. updateStage drops 2
	// back to 1 when settings change, so the start button processes again before it closes the
	// dialog.
	private int stage = 0;
	
	private JComboBox<String> formatCombo;
	
	
	
	
	/**
	 * Mouse handler for the image in the preview panel.
	 */
	private MouseAdapter mouseHandler;
	
	
	// Set once the preview panel has been added to the content pane, so setImage widens the dialog
	// only the first time.
	private boolean previewAdded = false;
	
	// The initial chooser directory comes from the string table. After a chooser is approved it
	// holds the chosen file itself rather than its folder.
	private File lastDirectory= Paths.get(strings[61]).toFile();
	private JButton refreshButton;
	
	private PlanFeature selectedProfile;
	Camera2 previewOverlay;
	
	// Index into session.getProfiles() for the chosen preset. A value of -1 or any index past the
	// list's end makes getSelectedProfile return null.
	private int selectedIndex;
	
	private final DropTarget dropTarget = new ImageDropTarget(this);
	// Used as a hook rather than a check: every focus change re-runs updateValidity, and returning
	// true means focus is never held back.
	private final InputVerifier verifier = new InputVerifier() {
		@Override
		public boolean verify(JComponent input) {
			updateValidity();
			return true;
		}
	};
	private JCheckBox copyCheckBox;
	
	
	
	// Assigned only after the chained constructor has returned, so it is still null while the
	// panels are built and while setVisible(true) runs. It is read only when processing finishes.
	private ScanTarget poi;
	// Returns false while the dialog is not the active window, so the key goes to other handlers.
	// Escape closes the dialog without creating anything. Any other key is reported as handled and
	// is otherwise ignored.
	@Override
	public boolean handleKey(KeyEvent e) {

		if (!isActive()) {
			return false;
		}
		
		switch (e.getKeyCode()) {
		
			case KeyEvent.VK_ESCAPE:
				closeDialog(false);
				break;

			default:
		}
		
		return true;
	}
	
	// Wraps the display-space centre last parsed from the coordinate fields by updateValidity or
	// filled in by updateFields.
	public Point32 getTranslation() {
		return new Point32(this.translation);
	}
	
	/**
	 * Create the dialog.
	 *
	 * @param parentComponent component below this window
	 * @param roi initial transform
	 * @param mode file mode
	 * @param profile initial profile; or {@code null}
	 * @param title title of the dialog
	 */
	public ImageDialog(@Nullable Frame parentComponent,
			Transform roi, FileState mode, @Nullable PlanFeature profile, String title) {
		// The false argument makes the dialog modeless, so the setVisible(true) call at the end of
		// this constructor returns at once.
		super(parentComponent, "", false);
		

		// Uses the camera provider of the given profile when there is one, otherwise the
		// application-wide provider, and starts the session at 8K.
		session = PatchSession.create(
				profile != null ?
						profile.getCameraProvider() :
						AppContext4.getInstance().getCameraProvider(),
				roi, mode, ImageSize._8K, title, false, false);
		contentPanel.setPreferredSize(
				new Dimension(panelWidth, preferredHeight));
		contentPanel.setMinimumSize(new Dimension(panelWidth, preferredHeight));
		selectedProfile = profile;
		imageData = FilterResult.of(FilterStatus.UNKNOWN);
		
		setMinimumSize(new Dimension(panelWidth + 10, preferredHeight));
		updateTitle(mode);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[26]);
		contentPanel.setLayout(new MigLayout("", strings[7], strings[57]));
		// The build order matters: the options panel needs importButton from the coordinate panel,
		// the button panel needs recalcCheckBox from the options panel, and updateFields needs
		// every field to exist.
		buildInputPanel();
		buildOutputPanel();
		buildCoordinatePanel();
		
		previewPanel = new ImagePanel(null, "", strings[98],
				new Color(128, 128, 128));
		previewPanel.setPreferredSize(new Dimension(viewWidth, preferredHeight));

		
		
		buildOptionsPanel();
		buildButtonPanel();
		
		// With true, this fills the base name, format and input path from the session once. This
		// is the only call that attaches the format combo's listener.
		updateFields(true);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		setLocationRelativeTo(getParent());
		setVisible(true);
	}
	
	
	/**
	 * Create the dialog without an initial profile.
	 *
	 * @param parentComponent component below this window
	 * @param roi initial transform
	 * @param mode file mode
	 * @param title title of the dialog
	 */
	public ImageDialog(Frame parentComponent, Transform roi, FileState mode, String title) {
		this(parentComponent, roi, mode, null, title);
	}
	
	
	/**
	 * Create the dialog for a point of interest.
	 *
	 * @param parentComponent component below this window
	 * @param pose initial transform
	 * @param poi point of interest
	 */
	public ImageDialog(Frame parentComponent, Transform pose, ScanTarget poi) {
		// Point-of-interest dialogs always run in POI mode with no initial profile and take the
		// target's title.
		this(parentComponent, pose, FileState.POI, null,poi.getTitle());
		this.poi = poi;
	}

	
	
	
	@NonNull
	private AppContext2 getPrefs() {
		return AppContext2.getInstance();
	}

	
	
	// VIRTUAL and POI get their own titles. PANO and every other mode share one. The chosen table
	// key is resolved through Messages2.
	private void updateTitle(FileState mode) {
		String title = null;
		
		switch (mode) {
			
			case VIRTUAL:
				title = strings[64];
				break;
				
			case POI:
				title = strings[91];
					break;
					
			case PANO:
			default:	
				title = strings[25];
		}
		
		setTitle(Messages2.get(title));
	}
	
	
	
	private void buildInputPanel() {
		// A cone session fills its input path from the session, so the input field is not editable
		// and the browse button is disabled for it.
		boolean isCone = session.isCone();
		
		inputPanel = new JPanel();
		inputPanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, null, null),
				Messages2.get(strings[76]), TitledBorder.LEADING,
				TitledBorder.TOP, null,
				null));
		
		contentPanel.add(inputPanel, strings[36]);
		inputPanel.setLayout(new MigLayout("", strings[84], strings[45]));
		
		String fileLabelString = isCone ? 
				strings[103]:
				Messages2.get(strings[63]);
		
		FileState mode = getMode();
		
		// POI mode gets no input field and no browse button, so inputField and inputBrowseButton
		// stay null. Later code checks for null before using them.
		if(mode != FileState.POI) {
			JLabel inputLabel = new JLabel(fileLabelString);
			inputPanel.add(inputLabel, strings[34]);
			inputField = new JTextField();
			inputField.setToolTipText(Messages2.get(strings[42]));
			inputField.setDropTarget(dropTarget);
			inputField.setInputVerifier(verifier);
			
			inputField.setFont(new Font(strings[41],
					Font.PLAIN, 11));
			inputField.setColumns(10);
			// Not editable by typing. It is filled by the browse button, the drop target or
			// updateFields, and its document listener reacts to each change.
			inputField.setEditable(false);
			
			
			inputPanel.add(inputField, strings[97]);
			inputField.getDocument().addDocumentListener(
					new FieldChangeListener(this));
					
					
			inputBrowseButton = createInputBrowseButton();
			inputPanel.add(inputBrowseButton, strings[14]);
		}
		
		
		JLabel folderLabel = new JLabel(
				Messages2.get(strings[110]));
		inputPanel.add(folderLabel, strings[44]);

		
		folderField = new JTextField(session.getFolder().toString());
		folderField.setToolTipText(Messages2.get(strings[30]));
		folderField.setEditable(false);
		folderField.setFont(new Font(strings[18], Font.PLAIN, 11));
		folderField.setColumns(10);
		inputPanel.add(folderField, strings[81]);
		
		
		JLabel basenameLabel = new JLabel(
				Messages2.get(strings[5]));
		inputPanel.add(basenameLabel, strings[3]);

		baseNameField = new JTextField("");
		inputPanel.add(baseNameField, strings[104]);
		baseNameField.setInputVerifier(verifier);
	
		
		baseNameField.setFont(new Font(strings[18], Font.PLAIN, 11));
		baseNameField.setColumns(10);
		
		
		// POI mode ends here with a copy option that is selected by default, so formatCombo stays
		// null in that mode.
		if(mode == FileState.POI) {

			copyCheckBox = new JCheckBox(Messages.format( strings[66]));
			inputPanel.add(copyCheckBox, strings[2]);
			copyCheckBox.setSelected(true);
			return;
		}
		
		
		JLabel formatLabel = new JLabel(
				strings[27]);
		
		inputPanel.add(formatLabel, strings[32]);
		
		// getSelectedFormat maps the combo index back to an enum position, so these labels must
		// follow the order of ImageSize.values().
		formatCombo = new JComboBox<>(ImageSize.labels());
		formatCombo.setToolTipText(Messages2.get(strings[89]));
		inputPanel.add(formatCombo, strings[82]);
	}
	
	
	
	private void buildOutputPanel() {
		outputPanel = new JPanel();
		outputPanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.get(
						strings[38]), 
						TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(outputPanel, strings[56]);
		outputPanel.setLayout(new MigLayout("", strings[17], strings[85]));
		outputLabel = new JLabel(Messages2.get(strings[108]));
		outputPanel.add(outputLabel, strings[6]);
		
		descriptionArea = new JTextArea();
		outputPanel.add(descriptionArea, strings[4]);
		
		pathLabel = new JLabel(Messages2.get(strings[111]));
		outputPanel.add(pathLabel, strings[37]);
		
		outputField = new JTextField();
		outputPanel.add(outputField, strings[0]);
		outputField.setColumns(10);
		
		outputBrowseButton = createOutputBrowseButton();
		outputPanel.add(outputBrowseButton, strings[19]);
	}
	
	
	
	private void buildCoordinatePanel() {
		
		// Takes the default locale's number format but forces '.' as the decimal separator, so a
		// value written by Double.toString, such as 12.5, parses in every locale.
		DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(
				Locale.getDefault()); 
		
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		format.setDecimalFormatSymbols(symbols);

		for(int i = 0; i < 3; i++) {
			coordFields[i] = new JFormattedTextField(format);
		}
		
		JPanel coordPanel = new JPanel();
		coordPanel.setLayout(new MigLayout("", strings[69], strings[59]));
		
		JLabel coordXLabel = new JLabel(
				Messages2.get(strings[33]));
		coordPanel.add(coordXLabel, strings[44]);
		coordPanel.add(coordFields[0], strings[13]);
	
		JLabel coordYLabel = new JLabel(
				Messages2.get(strings[95]));
		coordPanel.add(coordYLabel, strings[3]);
		coordPanel.add(coordFields[1], strings[53]);
		
		JLabel coordZLabel = new JLabel(
				Messages2.get(strings[67]));
		coordPanel.add(coordZLabel, strings[32]);
		
		coordPanel.add(coordFields[2], strings[83]);
		coordPanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, null, null), 
				Messages2.get(strings[8]), 
				TitledBorder.LEADING, TitledBorder.TOP, null, null));

		// Opens the multi-file placement chooser, which replaces the session pose.
		importButton = new JButton(Messages2.get(strings[11]));
		coordPanel.add(importButton, strings[73]);
		importButton.addActionListener(e -> chooseFiles());
		
		coordPanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, null, null), 
				Messages2.get(strings[50]), 
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		contentPanel.add(coordPanel, strings[77]);
	}
	
	
	
	// Only the first chosen file is used. Its stored transform is combined with a transform built
	// from the application bounds and the coordinate frame derived from it, and the result becomes
	// the session pose. The fields are then refreshed, and any finished full-size stage is dropped
	// back to 1.
	private void chooseFiles() {

		List<ExtensionFilter> filters = new ArrayList<>();
		filters.add(new ExtensionFilter(strings[79],
				 strings[35]));
		
		FileChooserResult chooser = FileDialogs.show(FileDialogMode.OPEN_MULTIPLE, null, filters);
		
		// A closed or cancelled chooser changes nothing.
		if(chooser ==null || !chooser.isApproved()) {
			return;
		}

		Path firstFile = chooser.getFile().toPath();
		
		if(CollectionUtil.isEmpty(firstFile)) {
			return;
		}
		
		//load and merge
		Transform placement = MatrixFactory.load(firstFile);

		Transform feature = Bounds2.toTransform(null, AppContext4.getBounds(), true);
		Transform coordinates = MatrixFactory.toCoordinates(feature);
		Transform patchPose = MatrixFactory.combine(feature, placement, coordinates);
		
		session.setPose(patchPose);

		updateFields(false);
		updateStage();
	}

	
	
	private void buildOptionsPanel() {
		
		boolean isCone = session.isCone();
		
		optionsPanel = new JPanel();
		optionsPanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.get(
						strings[86]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		contentPanel.add(optionsPanel, strings[23]);
		optionsPanel.setLayout(new MigLayout("", strings[51], strings[31]));
		
		// Cone sessions get an empty, disabled heading label, because their heading comes from the
		// session rather than the preview marker.
		String string = isCone ?
				"" :
				Messages2.get(strings[107]);
		
		JLabel label = new JLabel(string);
		label.setEnabled(!isCone);
		
		optionsPanel.add(label, strings[101]);
		
		distanceLabel = new JLabel("");
		distanceLabel.setEnabled(!isCone);
		optionsPanel.add(distanceLabel, strings[46]);
		// Shows the starting heading of π, converted by Geometry3, before any marker exists.
		updateDistance(Geometry3.toDisplayAngle(this.rotation));
		
		JLabel format = new JLabel(
				Messages2.get(strings[105]));
		optionsPanel.add(format, strings[80]);
		
		recalcCheckBox = new JCheckBox(Messages2.get(strings[48]), true);
		recalcCheckBox.setToolTipText(Messages2.get(strings[54]));
		recalcCheckBox.setEnabled(isCone);
		recalcCheckBox.addActionListener(e -> updateStage());
		recalcCheckBox.setSelected(true);
		optionsPanel.add(recalcCheckBox, strings[39]);
		
		refreshButton = new JButton(Messages2.get(strings[109]));
		// Reprocessing is allowed only when Validator accepts the virtual glyph kind for this
		// window. Otherwise the stage is left as it is.
		refreshButton.addActionListener(e -> {
			if(!Validator.check(
					SwingUtilities.getWindowAncestor(ImageDialog.this),
					GlyphKind.VIRTUAL,
					false)
					) {
				return;
			}
			
			updateStage();
		});
		importButton.setEnabled(isCone);
		refreshButton.setEnabled(isCone);
		optionsPanel.add(refreshButton, strings[113]);

		recalcCheckBox.addActionListener(e -> updateStage());

		setPresetModel(new SceneListModel(this, session.getProfileItems()));

		
		// Keeps selectedIndex in step with the combo, which getSelectedProfile relies on, and
		// rechecks whether the start button may be enabled.
		presetCombo.addActionListener(e -> {
			selectedIndex = ((JComboBox<?>) e.getSource()).getSelectedIndex();
			updateValidity();
		});
	
		
		optionsPanel.add(presetCombo, strings[12]);
	}
	
	
	// Replaces presetCombo with a new combo on the given model. An empty model leaves it without a
	// selection. Otherwise, when no profile was passed in, the first entry is selected before
	// selectProfile runs.
	protected void setPresetModel(SceneListModel model) {
		presetCombo = new JComboBox<>();
		presetCombo.setModel(model);
		presetCombo.setInputVerifier(verifier);
		
		if(model.getSize() == 0) {
			return;
		}
		
		if(selectedProfile == null) {
			presetCombo.setSelectedIndex(0);
		}
		
		selectProfile(selectedProfile);
	}
	
	
	

	private void buildButtonPanel() {
		boolean isCone = session.isCone();
		
		JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, strings[94]);

		startButton = new JButton();
		
		
		startButton.setIcon(IconLoader.load(
				strings[68], 
				strings[47],
				12));
		
		updateStartButton();
		
		// For a cone session, the first presses process at the selected format and move to stage
		// 2. Once stage 2 is reached, or in any non-cone session, a press closes the dialog and
		// creates the result.
		startButton.addActionListener(e -> {
			if(isCone && stage < 2) {
				processImage(getSelectedFormat(), 2);
			} else {
				closeDialog(true);
			}
		});
		
		buttonPanel.add(startButton, strings[1]);

		cancelButton = new JButton(Messages.format(strings[75]));
		cancelButton.setIcon(
				IconLoader.load(strings[55], strings[49], 12));
		
		cancelButton.addActionListener(e ->
			closeDialog(false)
			);
		
		buttonPanel.add(cancelButton, strings[43]);

		processButton = new JButton(
				Messages.format(strings[92]));
		processButton.setToolTipText(
				Messages.format(strings[112]));
		
		processButton.setIcon(IconLoader.load(
				strings[55], 
				strings[58],
				16));
		processButton.setEnabled(isCone);

		// Produces a quick 2K result and moves only to stage 1, so the start button still runs a
		// full-size pass afterwards.
		processButton.addActionListener(e ->
			processImage(ImageSize._2K, 1)
			
			);
	
		buttonPanel.add(processButton);
	}
	
	
	
	// Called whenever a setting that affects the output changes. It turns a finished full-size
	// result back into stage 1 so that it is processed again.
	private void updateStage() {

		if (stage >= 2) {
			stage = 1;
		}
		
		updateStartButton();
	}

	
	
	// Non-cone sessions, and cone sessions at stage 2, show the final-action text. Earlier cone
	// stages show the process text. Either way the recalculate flag is copied to the session, so
	// every path that refreshes the button also syncs the flag.
	private void updateStartButton() {
		boolean isCone = session.isCone();
		
		if (!isCone || stage == 2) {
			startButton.setText(Messages2.get(strings[72]));
			session.setRecalculate(recalcCheckBox.isSelected());
			return;
		}
		
		if(stage < 2) {
			startButton.setText(strings[114]);	
		}
		
		session.setRecalculate(recalcCheckBox.isSelected());
	}



	/**
	 * Disable (or enable) UI for all components during
	 * create/process cycles; only mode 0 enables them.
	 * 
	 */
	private void setBusy(int mode) {
		// Modes 1 (loading) and 2 (processing) block the window close box and disable the action
		// controls. The cancel button switches between two labels, and closeDialog(false) resets
		// the busy state while tasks are still running.
		boolean normalMode = mode == 0;
		
		setDefaultCloseOperation(normalMode ? 
				JDialog.DISPOSE_ON_CLOSE : 
					JDialog.DO_NOTHING_ON_CLOSE);
		startButton.setEnabled(normalMode);

		if (refreshButton != null)
			refreshButton.setEnabled(normalMode);

		if (formatCombo != null) {
			formatCombo.setEnabled(normalMode);
		}
		
		recalcCheckBox.setEnabled(normalMode);

		processButton.setEnabled(normalMode);

		cancelButton.setText(Messages.format( normalMode ? strings[10] : strings[60]));
	}
	
	
	
	private ImageSize getSelectedFormat() {
		// Throws when formatCombo is null, as in POI mode, or when nothing is selected, because
		// getSelectedIndex then returns -1.
		return ImageSize.values()[formatCombo.getSelectedIndex()];
	}
	
	
	
	private void processImage(ImageSize f, int nextStage) {
		session.setImageSize(f);
		// The callback runs on the common pool, not the event thread. A session without a filter
		// ends the step without changing the stage. The stage advances only when an image came
		// back.
		loadImageAsync(f).thenAcceptAsync(r  -> {
			 
			if(session.getFilter() == null) {
				return;
			}
			
			if(r.hasImage()) {
				stage = nextStage;
			}
			
			updateStartButton();
		});
	}

	
	
	/**
	 * Loads the image of the session in a task while the UI is busy.
	 * 
	 * @param f image size
	 * @return future of the filter result
	 */
	private CompletableFuture<FilterResult> loadImageAsync(ImageSize f) {
		setBusy(1);

		// applyResult clears the busy state and stores the result after the load finishes, on a
		// pool thread.
		return session.loadImage()
				.thenApplyAsync(r -> applyResult(r));
	}
	

	private FilterResult applyResult(FilterResult r) {

		setBusy(0);
		imageData = r;
		updateFields(false);
		return r;
	}
	
	
	

	private void updateFields(boolean start) {
		boolean isCone = session.isCone();
		boolean isPOI = getMode() == FileState.POI;

		// The start pass rejects a bad name with a message but still fills the fields. The target
		// path is built from the folder, the base name and the filter format's extension.
		String baseName = session.getBaseName();

		if (start) {
			trySetName(false, baseName);
			Path targetFile = session.getFolder()
					.resolve(baseName + OpenClImageFilter.format.getExtension());

			baseNameField.setText(baseName);
			
			if (formatCombo != null) {
				if(isCone) {
					formatCombo.setSelectedItem(session.getFormat().getName());
					formatCombo.addActionListener(e -> updateStage());
				} else {
					formatCombo.setSelectedIndex(0);
					formatCombo.setEnabled(false);
				}
			}
			
			if (inputField != null) {
				inputField.setText(isCone ? targetFile.toString() : "");
			}
		}

		if (inputBrowseButton != null) {
			inputBrowseButton.setEnabled(!isCone);
		}

		// When the session has a filter, the centre of its pose is taken from the origin,
		// converted to display coordinates and written into translation. For example, the origin
		// maps to whatever CoordinateConverter.toDisplay returns for (0, 0, 0). The stored image
		// is shown without resetting the marker.
		OpenClImageFilter filter = session.getFilter();
	
		if (filter != null) {
			
			Point32 ct = new Point32();
			filter.getPose().transform(ct);
			Point32 center = new Point32(CoordinateConverter.toDisplay((float) ct.x, (float) ct.y, (float) ct.z));
			translation[0] = (float) center.x;
			translation[1] = (float) center.y;
			translation[2] = (float) center.z;

			BufferedImage img = imageData.hasImage() ? imageData.getImage()
					: null;
			if (img != null) {
				setImage(img, null, false);
			}
			ensureProfile(ct);
		}

		// The coordinate fields are refilled from translation and can be edited only in non-cone,
		// non-POI sessions.
		for (int i = 0; i < 3; i++) {
			coordFields[i].setText(Double.toString(translation[i]));
			coordFields[i].setInputVerifier(verifier);
			coordFields[i].setEnabled(!isCone && !isPOI);
		}
		
		updateValidity();
		pack();
	}
	
	
	/**
	 * Selects the session's profile, or one created for the given center,
	 * when no profile has been selected yet.
	 * 
	 * @param ct center point
	 * @return true if a profile was selected
	 */
	public boolean ensureProfile(Point32 ct) {
		
		// Falls back to a profile built for the given centre when the session has none. It assigns
		// the profile only if none was chosen before, so a user's choice is never overwritten.
		PlanFeature newProfile = session.getProfile();
		
		if(newProfile == null) {
			newProfile = PlanFeatureFactory.create(ct);
		}
		
		if(selectedProfile == null && newProfile != null) {
			selectedProfile = newProfile;
			presetCombo.setSelectedItem(newProfile.getPath(false));
			return true;
		}
		return false;
	}



	// Keeps the current width and sets the height to the layout's minimum plus 35 pixels. For
	// example, a 400-pixel minimum becomes 435. The resize is posted to the event thread.
	final void resizeToContent() {
		Dimension minimumSize = contentPanel.getLayout().minimumLayoutSize(contentPanel);
		minimumSize.width = getSize().width;
		minimumSize.height += 35; //padding
		
		SwingUtilities.invokeLater(() -> {
			setSize(minimumSize);
		});
	}


	
	final void updateValidity() {
		boolean valid = true;
		
		// Parses each coordinate into translation. The first empty field invalidates the form and
		// stops parsing, so later axes keep their old values.
		for(int i = 0; i < 3; i++) {
			String coordField = coordFields[i].getText();
			if(coordField.isEmpty()) {
				valid = false;
				break;
			}
			
			Number n = FloatParser.parse(coordField);
			double d = n.doubleValue();
			translation[i] = d;	
		}
		
		String baseName = baseNameField.getText();
		
		// Without an input field, as in POI mode, a fixed table entry stands in for the path so
		// that the emptiness check can pass.
		Path imageField = Paths.get(inputField == null ?
				strings[20]: inputField.getText());
		
		// The session's base name is updated on every check, even when the form is invalid.
		session.setBaseName(baseName);
		
		boolean isCombine = getMode() == FileState.VIRTUAL
				|| getMode() == FileState.POI;

		// Start is allowed only with a base name, a heading text (except in VIRTUAL and POI modes,
		// where updateDistance leaves it empty), a non-empty input path and a non-empty preset
		// selection.
		if (baseName.isEmpty()
				|| !isCombine && distanceLabel.getText().isEmpty()
				|| imageField.toString().isEmpty()
				|| CollectionUtil.isEmpty((Path) presetCombo.getSelectedItem())) {
			valid = false;
		}
		
		startButton.setEnabled(valid);
	}
	
	
	
	/**
	 * Create the Browse button with the selected file.
	 * 
	 * @return JButton
	 */
	private JButton createInputBrowseButton() {
		// The result key passed to showFileDialog selects the image-loading branch there.
		JButton btn = new JButton(strings[62]);
		btn.setToolTipText(Messages2.get(strings[22]));
		
		btn.addActionListener(e -> showFileDialog(e, 
				Messages2.get(strings[21]),
				lastDirectory, 
				strings[106]));
		
		return btn;
	}

	
	
	/**
	 * Create the Browse button for outputting the image.
	 * 
	 * @return JButton
	 */
	private JButton createOutputBrowseButton() {
		// The result key passed to showFileDialog selects the output-path branch there.
		JButton btn = new JButton(strings[16]);
		btn.setToolTipText(Messages2.get(strings[71]));
		
		btn.addActionListener(e -> showFileDialog(e, 
				Messages2.get(strings[24]),
				lastDirectory, 
				strings[99]));
		
		return btn;
	}

	

	
	/**
	 * Shows a file chooser to let the user select a file.
	 * 
	 * @param evt Event that occurred when button associated with this method
	 *            was pressed
	 * @param dialogTitle Title of the file chooser
	 * @param defaultDir Initial directory to start the file chooser
	 * @param result String that decides how the selected file is used
	 * @return false if the selected image could not be loaded
	 */
	private boolean showFileDialog(ActionEvent evt,
			String dialogTitle, File defaultDir, String result) {
		
		ConfiguredFileChooser fileDialog = new ConfiguredFileChooser(defaultDir);
		fileDialog.setDialogTitle(dialogTitle);
		
		fileDialog.setMultiSelectionEnabled(true);
		fileDialog.setFileSelectionMode(ConfiguredFileChooser.FILES_ONLY);
		
		// One result key adds the shared image filter and later loads the chosen file as the
		// image. Another writes the chosen file's absolute path into the output field.
		if(result.equals(strings[52])) {
			fileDialog.addChoosableFileFilter(imageFilter);
		}
		
		fileDialog.setAcceptAllFileFilterUsed(true);
		
		int i = fileDialog.showDialog(ImageDialog.this, 
				Messages2.get(strings[70]));
		
		// Multi-selection is enabled, but only the primary selected file is used. Cancelling
		// returns true, so false means only that an image failed to load.
		if(i == ConfiguredFileChooser.APPROVE_OPTION) {
			File selectedFile = fileDialog.getSelectedFile();
			
			
			if(result.equals(strings[52])) {
				
				Path sourcePath = selectedFile.toPath();
				if(!loadImageFile(sourcePath)) {
					return false;
				}
				
			} else if(result.equals(strings[88])) {
				String path = selectedFile.getAbsolutePath();
				
				outputField.setText(path);
			}
			
			lastDirectory = selectedFile;
		}

		return true;
	}
	
	
	
	@Override
	public void setVisible(boolean visible) {
		// Registering with the preferences singleton while visible, and unregistering when hidden,
		// keeps it from holding on to closed dialogs.
		AppContext2 prefs = getPrefs();
		
		if(visible) {
			prefs.register(this);
		} else {
			prefs.unregister(this);
		}
		super.setVisible(visible);

	}
	
	

	boolean loadImageFile(Path imageFile) {
		if(CollectionUtil.isEmpty(imageFile)) {
			return false;
		}
		
		BufferedImage img = ImageKeyFactory.read(imageFile).getImage();
		
		// Images at least as wide as the UHD threshold need the UHD preference enabled. Without it
		// the user is told why and nothing is loaded. Narrower images switch the session to PANO
		// mode.
		if(img.getWidth() >= Settings3.getUhdWidth()) {
			if(!getPrefs().isUhdEnabled()) {
				JOptionPane.showMessageDialog(
						ImageDialog.this,
						strings[78], 
						strings[28], 
						JOptionPane.INFORMATION_MESSAGE); 
				
				return false;
			}
			
			session.setMode(FileState.UHD);
		} else {
			session.setMode(FileState.PANO);
		}
		
		return setImage(img, imageFile, true);
	}

	
	
	FileState getMode() {
		return session.getMode();
	}
	
	
	private boolean setImage(@Nullable BufferedImage img, 
			@Nullable Path sourcePath, boolean reset) {
		
		
		// A null image is rejected before any state changes.
		if(img == null) {
			return false;
		}
		
		if(sourcePath != null) {
			imageFile = sourcePath.toFile();
		}
		
		// The image is stored before the support check, so an unsupported image still replaces
		// imageData even though the method returns false.
		imageData = imageData.withImage(img);
		
		if(!PatchSession.isSupported(img)) {
			JOptionPane.showMessageDialog(ImageDialog.this,
					strings[100], 
					strings[87],
					JOptionPane.INFORMATION_MESSAGE);
			
			return false;
		}
		
		// The first image adds the preview beside the form and raises the minimum width to
		// viewWidth + panelWidth, 800 + 400 = 1200 pixels.
		if (!previewAdded) {
			previewPanel.setSize(viewWidth, getHeight());
			setMinimumSize(
					new Dimension(viewWidth + panelWidth, preferredHeight));
			
			getContentPane().add(previewPanel, strings[40]);
			previewAdded = true;
		}
		
		previewPanel.setImage(ImageUtil.toPreview(img));

		// A reset places a new marker at the image centre, for example (2000, 1000) for a 4000 ×
		// 2000 image, and swaps in a new mouse handler. Without a reset, the marker and handler
		// are dropped.
		if (reset) {
			
			//add overlay centered on the image
			if(previewOverlay != null) {
				previewPanel.clearItems();
			}
			
			previewOverlay = new Camera2(img);				
			previewOverlay.setCenter(
					new Point2(
							img.getWidth() / 2,  
							img.getHeight() / 2));
			
			previewPanel.setItemAt(0, previewOverlay, true);
			
			if (mouseHandler != null) {
				previewPanel.removeMouseListener(mouseHandler);
			}
			
			// after the marker was moved (double click or drag), its column is the scan's heading
			mouseHandler = new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					mouseReleased(e);
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					// The guard against a missing marker or zero width prevents a division by
					// zero. The heading is the marker column divided by the image width and then
					// scaled by 2π.
					if (previewOverlay == null || previewOverlay.getPosition() == null || img.getWidth() <= 0)
						return;
					rotation = previewOverlay.getPosition().x / img.getWidth() * 2.0 * Math.PI;
					updateDistance(Geometry3.toDisplayAngle(rotation));
				}
			};
		} else {
			previewOverlay = null;
			previewPanel.clearItems();
			mouseHandler = null;
		}
		
		// After a non-reset call the handler is null, and AWT ignores a null listener.
		previewPanel.addMouseListener(mouseHandler);

		// Non-cone sessions take the base name from the file name without its extension
		// (scan_01.jpg gives scan_01), pick the format that matches the image height, and show the
		// source path.
		if (!session.isCone()) {
			// Set base-name from loaded filename
			String baseName =
					FilenameUtils.getBaseName(
							sourcePath.getFileName().toString());
			baseNameField.setText(baseName);

			formatCombo.setSelectedIndex(ImageSize.fromHeight(
					imageData.getImage()
					.getHeight()).ordinal());
			
			inputField.setText(sourcePath.toString());
		}
		
		updateValidity();
		setLocationRelativeTo(getParent());
		revalidate();
		pack();
		return true;
	}
	
	
	private void updateDistance(double rotation) {
		
		// VIRTUAL and POI modes have no heading, so their label stays empty.
		if(getMode() == FileState.VIRTUAL
				|| getMode() == FileState.POI) {
			return;
		}
		
		// Always two decimals with the separator shown, in the default locale: 90 gives 90.00
		// under a dot locale. A unit suffix from the table is appended.
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		df.setDecimalSeparatorAlwaysShown(true);
		String formattedRotation = df.format(rotation);
		
		if (distanceLabel != null)
			distanceLabel.setText(formattedRotation 
					+ strings[90]);
	}
	

	private CompletableFuture<Void> closeDialog(boolean create) {
		
		// Tasks still running in the session count as busy.
		boolean currentlyBusy = session.getActiveTasks() != 0;
		
		if(!create) {
			
			// Cancelling while busy only restores the controls and keeps the dialog open.
			if(currentlyBusy) {
				setBusy(0);
				return CompletableFuture.completedFuture(null);
			}
			
			if(previewPanel != null && mouseHandler != null ) {
				previewPanel.removeMouseListener(mouseHandler);
			}
			
			dispose();
			return CompletableFuture.completedFuture(null);
		}


		// A message log is opened for the run and is deactivated in onProcessFinished.
		MessageLog dialog = LogHub.open(strings[29]);
		
		PlanFeature profile = getSelectedProfile();
		CompletableFuture<Void> done = session.process(
				imageData, 
				imageFile, 
				profile, 
				create, 
				dialog);
		
		setBusy(2);
		applyCoordinates();
		
		// A null future means the session finished at once, so cleanup runs directly. Otherwise it
		// runs on a pool thread after completion.
		if(done == null) {
			onProcessFinished(dialog);
			return done;
		} 
			
		done.thenRunAsync(() -> onProcessFinished(dialog));
		
		// once the process is finished, the cleanup is done there
		return done;
	}

	

	/**
	 * Apply the input values of the coordinates and descriptions of the user
	 * to the session.
	 */
	private void applyCoordinates() {

		// The description and output path are always copied. Cone sessions keep their existing
		// pose.
		session.setDescription(descriptionArea.getText())
			.setOutputPath(outputField.getText());
		
		if(session.isCone()) {
			return;
		}
		
		// The pose is a rotation about Z from the heading, converted by CoordinateConverter, with
		// its translation set to the display centre converted back through fromDisplay.
		Transform rotate = MatrixFactory.identity();
		double alpha =Geometry3.toRotationAngle(rotation);
		rotate.rotZ(alpha);
		Transform rawMatrix = CoordinateConverter.convert(rotate);
		
		Point32 rp = getTranslation();
		
		Point32 ct = new Point32(CoordinateConverter.fromDisplay(rp.x, rp.y, rp.z));
		
		Vector3 translation = new Vector3(ct);
		rawMatrix.setTranslation(translation);
		
		session.setPose(rawMatrix);
	}

	
	
	/**
	 * Selects the given profile in the preset combo box.
	 * 
	 * @param selectedProfile profile to select
	 */
	protected void selectProfile(PlanFeature selectedProfile) {
		// indexOf returns -1 for a profile not in the list, and the combo is then set to index -1.
		List<PlanFeature> list = session.getProfiles();
		selectedIndex = list.indexOf(selectedProfile);
		presetCombo.setSelectedIndex(selectedIndex);
	}
	
	

	/**
	 * 
	 * @return the selected profile, or {@code null} if none is selected
	 */
	protected PlanFeature getSelectedProfile() {
		List<PlanFeature> profiles = session.getProfiles();
		// Checks both bounds, because selectedIndex can be -1 or can be stale after the profile
		// list changes.
		if(selectedIndex < profiles.size()
				&& selectedIndex != -1) {
			return profiles.get(selectedIndex);
		}
		return null;
	}

	
	
	/**
	 * Process-finished call-back method: called after the process
	 * has finished, possibly outside the event dispatch thread.
	 */
	private void onProcessFinished(@NonNull MessageLog processDialog) {
		
		// The session status is read before anything is reset. On failure only the controls and
		// the log are released, so the dialog stays open for another try.
		boolean success = session.getStatus() == FilterStatus.SUCCESS;
	
		setBusy(0);
		processDialog.setActive(false);
		
		if (!success) {
			return;
		}
		
		
		
		if(previewPanel != null && mouseHandler != null ) {
			previewPanel.removeMouseListener(mouseHandler);
		}
	
		dispose();
		// After a successful run the dialog is disposed and any point of interest is opened, as a
		// copy when the copy option exists and is selected.
		openPoi(poi, copyCheckBox != null && copyCheckBox.isSelected());
	}

	
	
	/**
	 * 
	 * @param poi point of interest; may be {@code null}
	 * @param asCopy whether to open it as a copy
	 * @return always true
	 */
	private static boolean openPoi(ScanTarget poi, boolean asCopy) {
		
		if(poi == null) {
			return true;
		}
		
		AppContext2 prefs = AppContext2.getInstance();
		
		// Falls back to opening the target directly when no copy was asked for or when the
		// preferences singleton is null.
		if(asCopy && prefs != null) {
			prefs.openCopy(poi);
		} else {
			poi.open(false, true);
		}
		
		return true;
	}



	/**
	 * Set name for this process-image session.
	 * Shows a message if the name was rejected.
	 * 
	 * @param fromButton if from button in the file chooser-dialog
	 * @param baseName entered file name
	 * @return if assigning the path was OK (true) or not (false)
	 */
	private boolean trySetName(boolean fromButton, String baseName) {
		// The session decides whether the name is valid. A rejection shows a message centred on
		// the screen, because no parent is given.
		if(session.applyName(fromButton, baseName)) {
			return true;
		}
		
		JOptionPane.showMessageDialog(null,
			strings[102]);
		return false;
	}
	
	
	// Decodes the string table.
	static {
		// Fills the 115-entry table from packed parts. Each part's length comes from the character
		// after the previous part, and each character is XORed with the key combined with a mask
		// that depends on the character's position.
		String[] decoded = new String[115];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\016';
		int pos = -1;
		int key = 34;
		boolean lastPart = false;
		
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				// The mask repeats every seven characters, so position 7 uses the same mask as
				// position 0.
				switch (j % 7) {
				case 0:
					mask = 9;
					break;

				case 1:
					mask = 126;
					break;

				case 2:
					mask = 116;
					break;

				case 3:
					mask = 95;
					break;

				case 4:
					mask = 34;
					break;

				case 5:
					mask = 18;
					break;

				default:
					mask = 127;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			
			decoded[count++] = new String(chars).intern();
			
			// While data remains, the next character gives the length of the next part, and pos
			// lands on it before the next slice.
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			
			// The table is filled in two passes. The second pass uses its own data, a different
			// key and a different first part length, and lastPart stops the loop after it.
			if (lastPart) {
				break;
			}
			
			data = "";
			dataLength = data.length();
			partLength = '\b';
			pos = -1;
			key = 32;
			lastPart = true;
		}
		
		strings = decoded;
	}
	

	
	
	static {
		// Static initializers run in textual order, so the table above is filled before this
		// filter reads one description and five extensions from it.
		imageFilter = new FileNameExtensionFilter(
				strings[96], 
				strings[74],
				strings[15], 
				strings[9],
				strings[93],
				strings[65]);

	}
}
