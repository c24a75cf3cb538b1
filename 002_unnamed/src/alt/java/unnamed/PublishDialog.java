/*
 * Presents a modal Swing dialog that edits a PatchProject's name, description, creation date,
 * interpolation curve and patch type, and moves the project through the DESIGN, COMPILED and
 * PUBLISHED edit modes. The constructor builds the MigLayout form and loads it from the project
 * with syncWithProject(false) before bindListeners attaches the field listeners. Field edits go
 * through enablePublishing, the publish button writes the form back, and the stage button picks an
 * action from the project's mode: an asynchronous publish through AppController, a copy of the
 * output directory into a chosen folder, or a compile. The shared fields phase, modified, ready
 * and mode decide which buttons updateControls enables, and phase 1 marks a publish in progress.
 */
package unnamed;

import app.patch.AppController;
import app.patch.CurveMode;
import app.patch.EditMode;
import app.patch.GlyphKind;
import app.patch.PatchProject;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Every key event is accepted through KeyHandler2, and all labels, layout constraints and icon
 * names are read from stringTable by index.
 */
public class PublishDialog extends JDialog implements KeyHandler2 {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Marked transient, so default serialization of the dialog leaves the project out.
	 */
	private transient PatchProject project;
	
	/**
	 * Patch name
	 */
	private JTextField nameField;
	
	/**
	 * Patch description
	 */
	private JTextArea descriptionArea;
	
	/**
	 * Patch date
	 */
	private JXDatePicker datePicker;
	
	/**
	 * Patch interpolation
	 */
	private JComboBox<String> targetBox;
	
	private JButton closeButton;
	private JButton publishButton;
	private JButton stageButton;
	
	/**
	 * Changes were confirmed with publish
	 */
	private boolean confirmed;
	
	/**
	 * Holds the mode last passed to setState, which also writes it into the project.
	 */
	private EditMode state;
	
	/**
	 * Indices 0, 1 and 2 map to GlyphKind DISABLED, DEMO_PATCH and DEMO_HQ_FLATTEN in
	 * getSelectedMode and setMode, so the item order built in the constructor must match.
	 */
	private JComboBox<String> modeBox;
	
	/**
	 * Holds the patch type, written by getSelectedMode and setMode; the validate button is enabled
	 * only while it is not DISABLED.
	 */
	private GlyphKind mode;
	
	/**
	 * Assigned from stringTable[30] at the end of the static initializer, because it depends on
	 * the table being built first.
	 */
	private static final String subdirName;
	
	/**
	 * Set to 0, 1 or 2 by setState, startPublish and closeOrHide; the value 1 means a publish is
	 * running and disables most controls.
	 */
	private int phase;
	
	/**
	 * Display the current state of the patch to the user
	 */
	private JLabel statusLabel;
	
	/**
	 * While true the publish button is enabled and the stage button disabled; syncWithProject
	 * resets it to the value of ready.
	 */
	private boolean modified;
	/**
	 * Set by edits and by successful validation; while it is true and no publish runs, the close
	 * button stays disabled.
	 */
	private boolean ready;
	
	/**
	 * Perform final validation for distribution
	 */
	private JButton validateButton;
	
	/**
	 * Records AppController.hasChanges() before a publish so that finishDialog can restore the
	 * suspended flag afterwards.
	 */
	private boolean pendingItems;
	
	public PatchProject getProject() {
		return project;
	}
	
	/**
	 * Runs on every field edit, so that new edits must be written back with the publish button
	 * before staging is offered again.
	 */
	private void enablePublishing() {
		ready = true;
		modified = true;
		publishButton.setEnabled(true);
		stageButton.setEnabled(false);
		validateButton.setEnabled(mode != GlyphKind.DISABLED);
	}
	
	public PublishDialog(Window owner, PatchProject patch) {
		// Application-modal, so the setVisible(true) call in showModal blocks until the dialog is
		// hidden.
		super(owner, Messages.get(stringTable[45]), ModalityType.APPLICATION_MODAL);
		project = patch;
		getContentPane().setLayout(new MigLayout("", stringTable[60], stringTable[37]));
		
		JLabel nameLabel = new JLabel(Messages.get(stringTable[3]));
		getContentPane().add(nameLabel, stringTable[39]);
		
		nameField = new JTextField();
		getContentPane().add(nameField, stringTable[10]);
		
		JLabel descriptionLabel = new JLabel(Messages.get(stringTable[4]));
		getContentPane().add(descriptionLabel, stringTable[44]);
		
		descriptionArea = new JTextArea();
		descriptionArea.setFont(descriptionLabel.getFont());
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		JScrollPane descScrollPane = new JScrollPane(descriptionArea);
		getContentPane().add(descScrollPane, stringTable[67]);
		
		JLabel dateLabel = new JLabel(Messages.get(stringTable[47]));
		getContentPane().add(dateLabel, stringTable[29]);
		
		datePicker = new JXDatePicker();
		getContentPane().add(datePicker, stringTable[11]);
		
		JLabel curveLabel = new JLabel(Messages.get(stringTable[17]));
		getContentPane().add(curveLabel, stringTable[7]);
		
		// Lists every CurveMode except NONE, so list index i stands for ordinal i + 1 in
		// getSelectedCategory and setCategory; that offset matches only while NONE is the first
		// constant.
		Vector<String> vecTargetBox = new Vector<>(CurveMode.values().length);
		for (CurveMode dur : CurveMode.values()) {
			if (dur != CurveMode.NONE) {
				vecTargetBox.add(dur.getLabel());
			}
		}
		targetBox = new JComboBox<>(vecTargetBox);
		getContentPane().add(targetBox, stringTable[5]);
		
		JLabel formatLabel = new JLabel(Messages.get(stringTable[12]));
		getContentPane().add(formatLabel, stringTable[13]);
		
        Vector<String> comboBoxItems = new Vector<>();
        comboBoxItems.add(Messages.get(stringTable[59]));
        comboBoxItems.add(Messages.get(stringTable[6]));
        comboBoxItems.add(Messages.get(stringTable[58]));
        modeBox = new JComboBox<String>(comboBoxItems);
        getContentPane().add(modeBox, stringTable[18]);
        
        JLabel statusCaption = new JLabel(Messages.get(stringTable[22]));
        getContentPane().add(statusCaption, stringTable[50]);
        
        statusLabel = new JLabel(stringTable[28]);
        getContentPane().add(statusLabel, stringTable[35]);
        
        validateButton = new JButton(Messages.get(stringTable[68]));
        getContentPane().add(validateButton, stringTable[25]);
        
		validateButton.addActionListener(e -> runValidation());
        
        publishButton = new JButton();
        publishButton.setIcon(IconLoader.load(stringTable[56], stringTable[14], 12));
        getContentPane().add(publishButton, stringTable[20]);
        
        stageButton = new JButton(Messages.get(stringTable[51]));
        getContentPane().add(stageButton, stringTable[26]);
        
        closeButton = new JButton();
        closeButton.setIcon(IconLoader.load(stringTable[21], stringTable[48], 12));
        getContentPane().add(closeButton, stringTable[52]);
        
        pack();
        setLocationRelativeTo(owner);
        // The form is loaded before any field listeners exist, so the values taken from the
        // project do not call enablePublishing.
        syncWithProject(false);
        bindListeners();
        // When Settings4.getFlag() is non-null a one-element cache is installed; many methods
        // below branch on whether Util.getCache() returns null.
        if (Settings4.getFlag() != null) {Util.setCache(new int[1]);}
	}
	
	/**
	 * Returns the result of ColorSettingsDialog.showPatchDialog so that startPublish can stop when
	 * validation is refused; on success the project is registered, activated and put in DESIGN.
	 */
	private boolean runValidation() {
		boolean allValid;
		Window window = SwingUtilities.getWindowAncestor(PublishDialog.this);
		allValid = ColorSettingsDialog.showPatchDialog(window, getSelectedMode(), false);
		if (allValid) {
			registerCurrentProject();
			ready = true;
			// Closing the window frame now does nothing until finishDialog restores HIDE_ON_CLOSE.
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			prepareForDesign();
			refreshButtons();
			updateControls();
		}
		return allValid;
	}
	
	public static void registerProject(PatchProject project) {
		AppController.getInstance().addProjects(Arrays.asList(project), false);
	}
	
	private void registerCurrentProject() {
		registerProject(project);
	}
	
	/**
	 * Setting modified enables the publish button and disables staging; setState with phase 0
	 * leaves no running publish marked.
	 */
	private void prepareForDesign() {
		modified = true;
		project.activate();
		setState(EditMode.DESIGN, 0);
	}
	
	private void bindListeners() {
		UiStyles.bindTextChange(nameField, (e) -> enablePublishing());
		UiStyles.bindTextChange(descriptionArea, (e) -> enablePublishing());
        datePicker.addActionListener(e -> enablePublishing());
        targetBox.addActionListener(e -> enablePublishing());
        modeBox.addActionListener(e -> {
        	getSelectedMode(); //stored to field
        	enablePublishing();
        });
        publishButton.addActionListener(e -> finishEditing());
        stageButton.addActionListener(e -> performStageAction());
        closeButton.addActionListener(e -> closeOrHide());
	}
	
	/**
	 * Update patch but do not publish yet
	 */
	private void finishEditing() {
		// Becomes true when anything was edited or validated since the last write-back; showModal
		// returns this value.
		confirmed = modified || ready;
		project.activate();
		// Cleared before syncWithProject, which copies ready into modified, so after a write-back
		// the publish button turns off and staging can be enabled.
		ready = false;
		syncWithProject(true);
		registerCurrentProject();
		project.deactivate();
	}
	
	/**
	 * Chooses the stage action from the project mode. With a cache present, DESIGN only starts a
	 * publish, COMPILED only copies to a directory, and PUBLISHED compiles. Without a cache,
	 * DESIGN runs all three steps in turn and COMPILED copies and then compiles.
	 */
	private void performStageAction() {
		int[] c = Util.getCache();
		switch (project.getMode()) {
			case DESIGN:
				startPublish();
				if (c != null) {
					updateControls();
					return;
				}
				// fall through
			case COMPILED:
				publishToDirectory();
				if (c != null) {
					updateControls();
					return;
				}
				compileProject();
				updateControls();
				break;
			case PUBLISHED:
				compileProject();
				updateControls();
				break;
			default:
				updateControls();
		}
	}
	
	/**
	 * With no publish running the dialog is hidden, and with a cache present nothing more happens.
	 * In every other case all projects are saved and phase returns to 0.
	 */
	private void closeOrHide() {
		int[] c = Util.getCache();
		if (phase != 1) {
			setVisible(false);
			if (c != null) {return;}
		}
		AppController.getInstance().saveAll();
		phase = 0;
	}
	
	/**
	 * Sets the button texts and icons from phase and state. With a cache present, phase 1 gives
	 * the running label, each of DESIGN, COMPILED and PUBLISHED gives its own label, and any other
	 * mode gives an empty text. Without a cache, none of the breaks out of lStage fire, so every
	 * case falls through to the empty text and icon.
	 */
	private void refreshButtons() {
		int[] c = Util.getCache();
		EditMode state = getState();
		String publishText = Messages.get(stringTable[42]);
		String closeText = Messages.get(phase != 1 ? stringTable[15] : stringTable[63]);
		String stageText;
		ImageIcon icon;
		lStage: {
			if (phase == 1) {
				stageText = Messages.get(stringTable[31]);
				icon = IconLoader.load(stringTable[27], stringTable[23], 16);
				if (c != null) {break lStage;}
			}
			lDefault: {
				lPublished: {
					// DESIGN breaks only out of the switch and so lands on the COMPILED
					// assignments; PUBLISHED skips to the block after lPublished.
					switch (state) {
						case DESIGN:
							stageText = Messages.get(stringTable[43]);
							icon = IconLoader.load(stringTable[32], stringTable[46], 16);
							if (c != null) {break lStage;}
							break;
						case COMPILED:
							break;
						case PUBLISHED:
							break lPublished;
						default:
							break lDefault;
					}
					stageText = Messages.get(stringTable[49]);
					icon = IconLoader.load(stringTable[21], stringTable[65], 16);
					if (c != null) {break lStage;}
				}
				stageText = Messages.get(stringTable[38]);
				icon = IconLoader.load(stringTable[34], stringTable[36], 16);
				if (c != null) {break lStage;}
			}
			stageText = "";
			icon = IconLoader.load(stringTable[1], "", 16);
		}
		stageButton.setText(stageText);
		stageButton.setIcon(icon);
		publishButton.setText(publishText);
		closeButton.setText(closeText);
		icon = IconLoader.load(stringTable[55], stringTable[16], 16);
		validateButton.setIcon(icon);
	}
	
	private CurveMode getSelectedCategory() {
        // Adds 1 to skip NONE: list index 0 returns CurveMode.values()[1]. With no selection,
        // index -1 returns values()[0].
        return CurveMode.values()[targetBox.getSelectedIndex() + 1];
	}
	
	private EditMode getState() {
		return state;
	}
	
	/**
	 * Also stores the result in mode. Index 0, any other index, and indices 1 and 2 when
	 * Util.getCache() returns null all give DISABLED.
	 */
	private GlyphKind getSelectedMode() {
		int[] c = Util.getCache();
		switch (modeBox.getSelectedIndex()) {
			case 0:
				mode = GlyphKind.DISABLED;
				if (c == null) {return mode;}
				break;
			case 2:
				mode = GlyphKind.DEMO_HQ_FLATTEN;
				if (c == null) {
					mode = GlyphKind.DISABLED;
				}
				break;
			case 1:
				mode = GlyphKind.DEMO_PATCH;
				if (c == null) {
					mode = GlyphKind.DISABLED;
				}
				break;
			default:
				mode = GlyphKind.DISABLED;
		}
		return mode;
	}
	
	private void setMode(GlyphKind mode) {
		int[] c = Util.getCache();
		// The controller's history is cleared only when the patch type actually changes.
		if (this.mode != mode) {AppController.getInstance().clearHistory();}
		this.mode = mode;
		int index;
		switch (this.mode) {
		case DEMO_PATCH:
			index = 1;
			// Without a cache the box shows index 0, matching getSelectedMode, which reads indices
			// 1 and 2 as DISABLED in that case.
			if (c == null) {index = 0;}
			break;
		case DEMO_HQ_FLATTEN:
			index = 2;
			if (c == null) {index = 0;}
			break;
		default:
			index = 0;
		}
		modeBox.setSelectedIndex(index);
	}

	@Override
	public boolean acceptsKey(KeyEvent e) {
		return true;
	}
	
	/**
	 * @return if true, the changes should currently be committed
	 */
	public boolean showModal() {
		AppContext3.getWindowManager().register(this);
		setVisible(true);
		AppContext3.getWindowManager().unregister(this);
		return confirmed;
	}
	
	/**
	 * Updates either the state or project
	 */
	private void syncWithProject(boolean store) {
		int[] c = Util.getCache();
		if (store) {
	        project.setName(nameField.getText());
	        project.setDescription(descriptionArea.getText());
	        project.setCreationDate(datePicker.getDate());
	        project.setInterpolation(getSelectedCategory());
	        if (project.isActive()) {
	        	// setState also resets phase to 0 here.
	        	setState(EditMode.DESIGN, 0);
	        }
	        project.setPatchType(getSelectedMode());
	        if (c != null) {
	        	modified = ready;
	        	refreshButtons();
	        	updateControls();
	        	return;
	        }
		}
        nameField.setText(project.getName());
        descriptionArea.setText(project.getDescription()); 
        datePicker.setDate(project.getCreationDate());
        // setCategory also writes the interpolation back into the project.
        setCategory(project.getInterpolation());
        mode = project.getPatchType();
        setMode(mode);
        // The current phase is passed on, so a reload keeps the phase as it was.
        setState(project.getMode(), phase);
        modified = ready;
        refreshButtons();
        updateControls();
	}
	
	private void setCategory(CurveMode category) {
		project.setInterpolation(category);
		// Subtracts 1 because NONE is not listed: ordinal 3 selects index 2. NONE itself gives -1,
		// which clears the selection.
		targetBox.setSelectedIndex(category.ordinal() - 1);
    }
	
	private void setState(EditMode state, int renderPhase) {
		int[] c = Util.getCache();
		phase = renderPhase;
		this.state = state;
		project.setMode(state);
		if (project == AppController.getInstance().getActiveProject()) {
			// The mode label is shown only when this project is the controller's active project;
			// otherwise, or whenever no cache is present, the label shows the text from
			// stringTable[40].
			statusLabel.setText(this.state.getLabel());
			if (c != null) {return;}
		}
		statusLabel.setText(Messages.get(stringTable[40]));
	}
	
	private void updateControls() {
		// Example: with phase 0, modified true and ready true, publish is enabled, stage and close
		// are disabled, and validate depends on mode.
		boolean threadRunning = phase == 1;
		UiStyles.setEnabledRecursive(this, !threadRunning);
		publishButton.setEnabled(!threadRunning && modified);
		validateButton.setEnabled(!threadRunning && mode != GlyphKind.DISABLED);
		stageButton.setEnabled(project == AppController.getInstance().getActiveProject() &&
				!threadRunning && !modified);
		// During a publish, close is enabled only while the controller is not idle; otherwise it
		// needs ready to be false.
		closeButton.setEnabled(
				(phase == 1 && !AppController.getInstance().isIdle()) ||
				(!threadRunning && !ready)
			);
	}
	
	/**
	 * Returns an already-completed SKIPPED future when a publish is running, and null when the
	 * user cancels or validation fails. A locked controller is first closed, saved and cleared,
	 * and then the user confirms with the number of open items.
	 */
	private CompletableFuture<FilterStatus> startPublish() {
		if (phase == 1) {
			return CompletableFuture.supplyAsync(() -> FilterStatus.SKIPPED);
		}
		AppController controller = AppController.getInstance();
		if (controller.isLocked()) {
			Log.logger.error(stringTable[33]);
			controller.closeAll(true, true, this);
			controller.saveAll();
			controller.clearState();
		}
        Set<?> items = controller.getOpenItems();
		if (JOptionPane.showConfirmDialog(this, Messages.get(stringTable[57], items.size()),
				Messages.get(stringTable[24], 3), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return null;
		}
		// A publish always uses DEMO_HQ_FLATTEN, so any other selection is switched, validated and
		// written back first.
		if (getSelectedMode() != GlyphKind.DEMO_HQ_FLATTEN) {
			setMode(GlyphKind.DEMO_HQ_FLATTEN);
			if (!runValidation()) {
				return null;
			} else {
				finishEditing();
			}
		}
		pendingItems = controller.hasChanges();
		// The controller stays suspended and the window cannot be closed until finishDialog ends
		// the publish.
		controller.setSuspended(true);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		phase = 1;
		syncWithProject(true);
        // The callback runs on the default async executor, not on the Swing event thread.
        return controller.publish(null).thenApplyAsync((status) -> {
			int[] c = Util.getCache();
			if (status == FilterStatus.SUCCESS) {
				onPublishSuccess();
				// Without a cache even a SUCCESS status falls through to onPublishFailed.
				if (c != null) {return status;}
			}
			onPublishFailed();
			return status;
		}).exceptionally((e) -> {
			Log.logger.error(stringTable[41]);
			Log.logger.error(Log.describe(e));
			// A phase of 2 means onPublishSuccess already reached setState, so the failure
			// handling is skipped.
			if (phase < 2) {
				onPublishFailed();
			}
			return FilterStatus.SKIPPED;
		});
	}
	
	private void onPublishFailed() {
		setState(EditMode.DESIGN, 0);
		finishDialog();
	}
	
	/**
	 * Marks the project COMPILED, clears its active marker and the edit flags, and then offers to
	 * copy the result; the copy is queued on the event thread with invokeLater.
	 */
	private void onPublishSuccess() {
		setState(EditMode.COMPILED, 2);
		ready = false;
		modified = false; 
		project.clearActive();
		finishDialog();
        confirmed = false;
		String dialogText = Messages.get(stringTable[53]);
		String dialogTitle = Messages.get(stringTable[64]);
		if (JOptionPane.showConfirmDialog(
				this, dialogText, dialogTitle, 
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			SwingUtilities.invokeLater(() -> publishToDirectory());
		}
	}
	
	/**
	 * Return to ordinary state, allowing editing
	 */
	private void finishDialog() {
		// Restores the suspended flag recorded by startPublish, so a controller that had no
		// changes is not left suspended.
		AppController.getInstance().setSuspended(pendingItems);
		registerCurrentProject();
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		refreshButtons();
		updateControls();
		AppController.getInstance().refreshViews();
	}
	
	/**
	 * True if saving succeeded
	 */
	private boolean publishToDirectory() {
		// Returns false during a publish, when no target is chosen or valid, when checkTarget
		// refuses, or when the copy fails. The form is written back first so that the project name
		// used for the folder is current.
		if (phase == 1) {return false;}
		syncWithProject(true);
		Path target = resolveTargetPath();
		if (target == null) {
			return false;
		}
		AppController controller = AppController.getInstance();
		Path defaultPath = controller.getOutputPath();
		try {
			if (!FileUtils2.checkTarget(target, true)) {
				return false;
			}
			// PUBLISHED is set before the copy; if the copy throws, the catch sets COMPILED again.
			setState(EditMode.PUBLISHED, 2);
			// Commons IO copies the contents of the controller's output directory into target and
			// creates target when needed.
			FileUtils.copyDirectory(defaultPath.toFile(), target.toFile());
			//sync current project path to indicate new directory
			controller.setOutputPath(target);
			project.setFilePath(target);
		} catch (Exception e) {
			setState(EditMode.COMPILED, 2);
			Log.logger.error(stringTable[2] + defaultPath + stringTable[8] + target);
			Log.logger.error(Log.describe(e));
			registerCurrentProject();
			JOptionPane.showMessageDialog(null, stringTable[61] + target, "", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		refreshButtons();
		int selection = JOptionPane.showConfirmDialog(null,
				Messages.get(stringTable[54], stringTable[0], stringTable[9], target),
				 "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
		if (selection ==
				JOptionPane.YES_OPTION) {
			// On Yes, the target path is passed to BrowserLauncher.deleteDirectory.
			BrowserLauncher.deleteDirectory(target);
		}
		return true;
	}
	
	private boolean compileProject() {
		if (phase == 1) {return false;}
		// syncWithProject then resets the mode to DESIGN if the project reports itself active.
		setState(EditMode.COMPILED, 2);
		syncWithProject(true);
		return true;
	}
	
	/**
	 * Returns null when the project has no entries, no current AppContext6 exists, the folder
	 * chooser is cancelled, subdirName cannot be appended, or the normalized path is not a valid
	 * directory.
	 */
	public Path resolveTargetPath() {
		Path result = null;
		if (project.getEntries().isEmpty()) {
			return result;
		}
		AppContext6 controller = (AppContext6) AppContext5.getInstance().getCurrent();
		if (controller == null) {
			Log.logger.error(stringTable[19]);
			return result;
		}
		Path base = controller.getDefaultPath();
		Path parent = controller.getProjectPath();
		// Starts the chooser in the controller's default path, or in the project path when the
		// default is empty.
		Path chosenDir = PathChecks.isEmpty(base) ? parent : base;
		
		Path selection = FolderDialogs.chooseDirectory(Messages.get(stringTable[62]), chosenDir, this);
		if (selection != null) {
			//fallback name
			Path target = null;
			try {
				target = selection.resolve(project.getName());
			} catch (Exception e) {
				Log.logger.error(Log.describe(e));
				// Path.resolve throws on names that are not valid paths, so a fixed name from the
				// table is used instead.
				target = selection.resolve(stringTable[66]);
			}
			// A target equal to the project path gets subdirName appended so that the output does
			// not become the project folder itself.
			if (target.equals(parent)) {
				//internal folder conflict
				try {
					target = target.resolve(subdirName);
				} catch (Exception e) {
					//return no path
					Log.logger.error(Log.describe(e));
					return result;
				}
			}
			result = AppPaths.normalize(target);
			if (!FileUtils2.isValidDirectory(result)) {
				result = null;
			}
		}
		return result;
	}
	
	/**
	 * Filled once by the static initializer with 69 entries; every Messages key, layout constraint
	 * and icon name above is read from it by index.
	 */
	private static final String[] stringTable;

	static {
		// Decodes the XOR-encoded string table; after the first segment, each segment's length is stored inline
		String[] table = new String[69];
		// Counts the entries written; each decoded segment becomes the next table entry in order.
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = '\f';
		int position = -1;
		int key = 108;
		boolean secondChunk = false;
		// Runs two passes, each with its own data string, key and first segment length; the second
		// pass ends the loop.
		while (true) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 83;
						break;
					case 1:
						mask = 126;
						break;
					case 2:
						mask = 126;
						break;
					case 3:
						mask = 72;
						break;
					case 4:
						mask = 10;
						break;
					case 5:
						mask = 41;
						break;
					default:
						mask = 99;
						break;
				}
				// Each character is XORed with key combined with a mask that repeats every seven
				// positions.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			// After a segment, the character at the next position gives the following segment's
			// length, and position is advanced past it by the increment at the top of the loop.
			if ((position += segmentLength) < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (secondChunk) {
				break;
			}
			data = "";
			dataLength = data.length();
			segmentLength = '\r';
			position = -1;
			key = 85;
			secondChunk = true;
		}
		stringTable = table;
		// Assigned only after the table exists, because the static final field needs an entry from
		// it.
		subdirName = stringTable[30];
	}

}
