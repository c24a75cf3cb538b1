/*
 * A modal Swing dialog for editing a Project's name, notes, date, fit target and patch mode, which
 * also moves the project through design, compile and publish stages using the PatchManager
 * singleton. syncWithProject copies values between the fields and the project in either direction.
 * Field listeners call markEdited, which enables the confirm button; that button writes the fields
 * back and saves. The action button compiles, copies or reverts according to the project's stage.
 * The step field gates which controls are enabled. Compilation runs asynchronously; on success the
 * user is asked whether to copy the output into a folder per project.
 */
package unnamed;

import app.filters.AlignMode;
import app.filters.PatchManager;
import app.filters.PatchMode;
import app.filters.Project;
import core.Stage;

import java.awt.Dialog;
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

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXDatePicker;

/**
 * The handleKey method returns true for every key event, and showDialog registers this dialog with
 * the modal manager only while the dialog is visible.
 */
public class PublishDialog extends JDialog implements KeyHandler {
    private static final long serialVersionUID = 1L;
    /**
     * A table of 69 entries filled by the static initializer. It supplies message keys, layout
     * constraints, icon names and log text, read by fixed index.
     */
    private static final String[] STRINGS;
    /**
     * The project being edited. It is marked transient, so dialog serialization skips it.
     */
    private transient Project project;
    
    private JTextField nameField;
    private JTextArea notesArea;
    private JXDatePicker datePicker;
    private JComboBox<String> targetCombo;
    private JComboBox<String> modeCombo;
    private JLabel statusLabel;
    private JButton confirmButton;
    private JButton actionButton;
    private JButton closeButton;
    private JButton okButton;
    
    /**
     * The value showDialog returns. commitChanges sets it and a successful compile clears it.
     */
    private boolean changed = false;
    private Stage stage;
    private PatchMode mode;
    /**
     * While this is true, updateEnabled enables confirm and disables the action button, so an
     * uncommitted edit cannot be compiled or published.
     */
    private boolean uploadReady = false;
    /**
     * While this is true outside a compile, updateEnabled keeps the close button disabled.
     * syncWithProject copies it into uploadReady.
     */
    private boolean pendingSave = false;
    /**
     * Step 2 is set by showPublishPrompt, copyToPublish and revertToCompiled; step 0 is set by
     * setStage(DESIGN, 0) and by closeDialog during a compile.
     */
    private int step = 0; //0=design, 1=compiling, 2=compiled or published
    /**
     * Holds the PatchManager snapshot flag read just before a compile. finishSession passes it
     * back to setBusy.
     */
    private boolean snapshotId;
    
    public Project getProject() {
        return this.project;
    }

    /**
     * The project is loaded into the fields before registerListeners runs, so the initial setText
     * and setSelectedIndex calls do not trigger markEdited.
     */
    public PublishDialog(Window parent, Project project) {
        super(parent, Messages.get(STRINGS[41], new Object[0]), Dialog.ModalityType.APPLICATION_MODAL);
        this.project = project;

        setLayout(new MigLayout("", STRINGS[26], STRINGS[34]));

        JLabel lblTitile = new JLabel(Messages.get(STRINGS[51], new Object[0]));
        add(lblTitile, STRINGS[35]);
        nameField = new JTextField();
        add(nameField, STRINGS[15]);

        JLabel lblNotes = new JLabel(Messages.get(STRINGS[56], new Object[0]));
        add(lblNotes, STRINGS[57]);
        notesArea = new JTextArea();
        notesArea.setFont(lblNotes.getFont());
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        JScrollPane scrollNotes = new JScrollPane(notesArea);
        add(scrollNotes, STRINGS[11]);

        JLabel lblDate = new JLabel(Messages.get(STRINGS[12], new Object[0]));
        add(lblDate, STRINGS[9]);
        datePicker = new JXDatePicker();
        add(datePicker, STRINGS[46]);

        JLabel lblTargetDisk = new JLabel(Messages.get(STRINGS[17], new Object[0]));
        add(lblTargetDisk, STRINGS[61]);
        // NONE is left out, so selectedTarget adds one to the combo index and setTarget subtracts
        // one.
        Vector<String> targetItems = new Vector<>(AlignMode.values().length);
        for (AlignMode m : AlignMode.values()) {
            if (m != AlignMode.NONE) targetItems.add(m.getLabel());
        }
        targetCombo = new JComboBox<>(targetItems);
        add(targetCombo, STRINGS[10]);

        JLabel lblModeDisk = new JLabel(Messages.get(STRINGS[13], new Object[0]));
        add(lblModeDisk, STRINGS[19]);
        // The order of these entries matters: selectedMode maps index 1 to DEMO_PATCH, index 2 to
        // DEMO_HQ_FLATTEN and anything else to DISABLED.
        Vector<String> modeItems = new Vector<>();
        modeItems.add(Messages.get(STRINGS[1], new Object[0]));
        modeItems.add(Messages.get(STRINGS[14], new Object[0]));
        modeItems.add(Messages.get(STRINGS[36], new Object[0]));
        modeCombo = new JComboBox<>(modeItems);
        add(modeCombo, STRINGS[0]);

        JLabel lblStatus = new JLabel(Messages.get(STRINGS[22], new Object[0]));
        add(lblStatus, STRINGS[47]);
        statusLabel = new JLabel(STRINGS[64]);
        add(statusLabel, STRINGS[42]);

        okButton = new JButton(Messages.get(STRINGS[39], new Object[0]));
        add(okButton, STRINGS[29]);
        okButton.addActionListener(e -> confirmAndPublish());

        confirmButton = new JButton();
        confirmButton.setIcon(IconLoader.loadIcon(STRINGS[53], STRINGS[45], 12));
        add(confirmButton, STRINGS[55]);					

        actionButton = new JButton(Messages.get(STRINGS[38], new Object[0]));
        add(actionButton, STRINGS[33]);

        closeButton = new JButton();
        closeButton.setIcon(IconLoader.loadIcon(STRINGS[6], STRINGS[32], 12));
        add(closeButton, STRINGS[52]);

        // pack runs first so the dialog's size is known when it is positioned relative to the
        // parent.
        pack();
        setLocationRelativeTo(parent);

        syncWithProject(false);
        registerListeners();
        // When Guard2.current() is non-null, the shared unit tag is reset. Several methods read
        // that tag to decide whether a switch case breaks or falls through.
        if(Guard2.current() != null) UnitSettingsDialog.setTag("");
    }

    /**
     * Assigned STRINGS[7] in the static initializer; resolveTargetPath appends that same entry
     * when the chosen path equals the default path.
     */
    private static final String SUBFOLDER_NAME;

    /**
     * Runs on every field edit. The confirm button stays enabled and the action button disabled
     * until commitChanges clears the flags through syncWithProject. The OK button depends on the
     * mode field, which the mode combo's listener refreshes before it calls this.
     */
    private void markEdited() {
        uploadReady = true;
        pendingSave = true;
        confirmButton.setEnabled(true);
        actionButton.setEnabled(false);
        okButton.setEnabled(mode != PatchMode.DISABLED);
    }

    /**
     * Returns false with no state change when the patch dialog is declined. On acceptance it
     * saves, marks the project modified, blocks window closing and resets to DESIGN at step 0.
     * startCompile relies on the return value.
     */
    private boolean confirmAndPublish() {
        Window w = SwingUtilities.getWindowAncestor(this);
        boolean ok = PatchDialog.showPatchDialog(w, selectedMode(), false);
        if (!ok) return false;
        saveCurrent();
        pendingSave = true;
        // Window-close requests are ignored until finishSession restores HIDE_ON_CLOSE.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        prepareDesign();
        updateButtons();
        updateEnabled();
        return true;
    }

    /**
     * Wraps the single project in a list for PatchManager.save, passing false as the second
     * argument.
     */
    public static void saveProject(Project project) {
        PatchManager.getInstance().save(Arrays.asList(project), false);
    }

    private void saveCurrent() {
        saveProject(project);
    }

    private void prepareDesign() {
        uploadReady = true;
        project.markModified();
        setStage(Stage.DESIGN, 0);
    }

    private void registerListeners() {
        Swing.addDocumentChangeListener(nameField, l -> markEdited());
        Swing.addDocumentChangeListener(notesArea, l -> markEdited());
        datePicker.addActionListener(e -> markEdited());
        targetCombo.addActionListener(e -> markEdited());
        // selectedMode runs first so that the mode field is current when markEdited enables the OK
        // button.
        modeCombo.addActionListener(e -> { selectedMode(); markEdited(); });
        confirmButton.addActionListener(e -> commitChanges());
        actionButton.addActionListener(e -> performAction());
        closeButton.addActionListener(e -> closeDialog());
    }

    /**
     * pendingSave is cleared before syncWithProject(true). That call then sets uploadReady from
     * it, which disables confirm and lets updateEnabled enable the action button. The project is
     * saved before it is unregistered.
     */
    private void commitChanges() {
        changed = uploadReady || pendingSave;
        project.markModified();
        pendingSave = false;
        syncWithProject(true);
        saveCurrent();
        project.unregister();
    }

    /**
     * stageOrdinals maps DESIGN to 1, COMPILED to 2 and PUBLISHED to 3, so the action compiles,
     * copies or reverts. When the unit tag is non-null, each case falls through to the next.
     * startCompile returns at once, so updateEnabled below reflects only the state set before the
     * asynchronous work.
     */
    private void performAction() {
        String savedUnitTag = UnitSettingsDialog.getTag();
        switch (stageOrdinals()[project.getMode().ordinal()]) {
            case 1: startCompile();
            if (savedUnitTag == null) break;
            case 2: copyToPublish();
            if (savedUnitTag == null) break;
            case 3: revertToCompiled();
            break;
        }
        updateEnabled();
    }

    /**
     * Outside a compile this hides the dialog, which ends the blocking setVisible in showDialog.
     * During a compile it instead clears the manager session and resets the step to 0. With a
     * non-null tag, the hide is followed by the clear as well.
     */
    private void closeDialog() {
        String savedUnitTag = UnitSettingsDialog.getTag();
        if (step != 1) {
            setVisible(false);
            if (savedUnitTag == null) return;
        }
        PatchManager.getInstance().clearSession();
        step = 0;
    }

    /**
     * The close label depends only on whether a compile is running. During a compile the action
     * button gets its own text and icon; otherwise they follow the stage. A stage with no entry in
     * stageOrdinals maps to 0 and reaches the default branch, which sets empty text.
     */
    private void updateButtons() {
        Stage current = getStage();
        String savedUnitTag = UnitSettingsDialog.getTag();
        String okText = Messages.get(STRINGS[27], new Object[0]);
        String action = "";
        String close = Messages.get(step == 1 ? STRINGS[65] : STRINGS[2], new Object[0]);
        ImageIcon action_icon = null;
        if (step == 1) {
            action = Messages.get(STRINGS[62], new Object[0]);
            action_icon = IconLoader.loadIcon(STRINGS[59], STRINGS[16], 16);
        }
        if (step != 1 || savedUnitTag != null) {
        // When the unit tag is non-null, each case falls through, so the default branch's values
        // are the ones that remain.
        switch (stageOrdinals()[current.ordinal()]) {
            case 1:
            	action = Messages.get(STRINGS[5], new Object[0]);
            	action_icon = IconLoader.loadIcon(STRINGS[3], STRINGS[37], 16);
                if (savedUnitTag == null) break;
            case 2:
                action = Messages.get(STRINGS[20], new Object[0]);
                action_icon = IconLoader.loadIcon(STRINGS[6], STRINGS[30], 16);
                if (savedUnitTag == null) break;
            case 3:
                action = Messages.get(STRINGS[18], new Object[0]);
                action_icon = IconLoader.loadIcon(STRINGS[24], STRINGS[8], 16);
                if (savedUnitTag == null) break;
            default:
            action = "";
            action_icon = IconLoader.loadIcon(STRINGS[54], "", 16);
                break;
        }
    }
        actionButton.setText(action);
        actionButton.setIcon(action_icon);
        confirmButton.setText(okText);
        closeButton.setText(close);
        okButton.setIcon(IconLoader.loadIcon(STRINGS[58], STRINGS[23], 16));
    }

    /**
     * Combo index 0 gives AlignMode.values()[1]. With no selection, index -1 gives values()[0].
     */
    private AlignMode selectedTarget() {
        return AlignMode.values()[targetCombo.getSelectedIndex() + 1];
    }

    private Stage getStage() {
        return stage;
    }

    /**
     * Besides returning the mode, this stores it in the mode field as a side effect. With a
     * non-null tag, the cases fall through to DISABLED.
     */
    private PatchMode selectedMode() {
        String savedUnitTag = UnitSettingsDialog.getTag();
        switch (modeCombo.getSelectedIndex()) {
            case 1: mode = PatchMode.DEMO_PATCH;
            if (savedUnitTag == null) break;
            case 2: mode = PatchMode.DEMO_HQ_FLATTEN;
            if (savedUnitTag == null) break;
            default: mode = PatchMode.DISABLED;
        }
        return mode;
    }
    
    /**
     * The manager's preview is reset only when the mode really changes. DEMO_PATCH (case 3)
     * selects combo index 1, DEMO_HQ_FLATTEN (case 4) selects index 2, and every other mode,
     * including VIRTUAL and AUGMENT, selects index 0.
     */
    private void setMode(PatchMode m) {
        String savedUnitTag = UnitSettingsDialog.getTag();
        if (this.mode != m) PatchManager.getInstance().resetPreview();
        this.mode = m;
        int index;
        switch (modeOrdinals()[this.mode.ordinal()]) {
            case 3: index = 1;
            if (savedUnitTag == null) break;
            case 4: index = 2;
            if (savedUnitTag == null) break;
            default: index = 0;
        }
        modeCombo.setSelectedIndex(index);
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        return true;
    }

    /**
     * The dialog is application-modal, so setVisible(true) blocks until it is hidden. The key
     * listener is therefore registered only for that span.
     */
    public boolean showDialog() {
        AppContext4.getModalManager().addListener(this);
        setVisible(true);
        AppContext4.getModalManager().removeListener(this);
        return changed;
    }

    /**
     * With toProject true, the fields are written into the project; a modified project is reset to
     * DESIGN at step 0, and with a null tag the method refreshes and returns. Otherwise, or after
     * writing when the tag is non-null, the fields are reloaded from the project. In both paths
     * uploadReady is then set from pendingSave.
     */
    private void syncWithProject(boolean toProject) {
        String savedUnitTag = UnitSettingsDialog.getTag();
        if (toProject) {
            project.setName(nameField.getText());
            project.setDescription(notesArea.getText());
            project.setDate(datePicker.getDate());
            project.setFitMode(selectedTarget());
            if (project.isModified()) setStage(Stage.DESIGN, 0);
            project.setPatchType(selectedMode());
            if (savedUnitTag == null) {
                uploadReady = pendingSave;
                updateButtons();
                updateEnabled();
                return;
            }
        }
        nameField.setText(project.getName());
        notesArea.setText(project.getDescription());
        datePicker.setDate(project.getDate());
        setTarget(project.getFitMode());
        mode = project.getPatchType();
        setMode(mode);
        // The current step is passed through unchanged, so a reload does not end a running
        // compile.
        setStage(project.getMode(), step);
        uploadReady = pendingSave;
        updateButtons();
        updateEnabled();
    }

    /**
     * This writes the value back into the project as well as selecting it. For example, an
     * AlignMode with ordinal 1 selects combo index 0.
     */
    private void setTarget(AlignMode m) {
        project.setFitMode(m);
        targetCombo.setSelectedIndex(m.ordinal() - 1);
    }

    /**
     * The parameter shadows the field. The status label shows the stage's display name only when
     * this project is the manager's current project; otherwise, or after that when the tag is
     * non-null, it shows the fixed message STRINGS[25].
     */
    private void setStage(Stage s, int step) {
        String savedUnitTag = UnitSettingsDialog.getTag();
        this.step = step;
        this.stage = s;
        project.setMode(stage);
        if (project == PatchManager.getInstance().getCurrentProject()) {
            statusLabel.setText(stage.getDisplayName());
            if (savedUnitTag == null) return;
        }
        statusLabel.setText(Messages.get(STRINGS[25], new Object[0]));
    }

    /**
     * The recursive call runs first, and the per-button rules then override it. During a compile,
     * close stays enabled only if the manager has no snapshot; otherwise close requires that no
     * save is pending.
     */
    private void updateEnabled() {
        boolean enabled = step != 1;
        Swing.setEnabledRecursive(this, enabled);
        confirmButton.setEnabled(enabled && uploadReady);
        okButton.setEnabled(enabled && mode != PatchMode.DISABLED);
        actionButton.setEnabled(project == PatchManager.getInstance().getCurrentProject() && enabled && !uploadReady);
        closeButton.setEnabled((step == 1 && !PatchManager.getInstance().hasSnapshot()) || (enabled && !pendingSave));
    }

    /**
     * If a compile is already running, this returns a completed SKIPPED future. It returns null if
     * the user declines either confirmation. The mode is forced to DEMO_HQ_FLATTEN before
     * compiling, going through the patch dialog and a commit.
     */
    private CompletableFuture<ResultCode> startCompile() {
        if (step == 1) return CompletableFuture.supplyAsync(() -> ResultCode.SKIPPED);

        PatchManager mgr = PatchManager.getInstance();
        
        // Leftover manager changes are cancelled, and the session is cleared and cleaned up before
        // a new selection is read.
        if (mgr.hasPendingChanges()) {
        	AppLog.logger.error(STRINGS[68]); 
            mgr.cancel(true, true, this);
            mgr.clearSession();
            mgr.cleanUp();
        }

        Set<?> items = mgr.getSelection();
        if (JOptionPane.showConfirmDialog(this,
                Messages.get(STRINGS[43], items.size()),
                Messages.get(STRINGS[40], 3),
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return null;
        }

        if (selectedMode() != PatchMode.DEMO_HQ_FLATTEN) {
            setMode(PatchMode.DEMO_HQ_FLATTEN);
            if (!confirmAndPublish()) return null;
            commitChanges();
        }

        // The snapshot flag is captured before setBusy(true) so that finishSession can restore the
        // earlier value.
        snapshotId = mgr.getSnapshot();
        mgr.setBusy(true);
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.step = 1;
        syncWithProject(true);

        // thenApplyAsync with no executor runs its stage in the common fork-join pool. A
        // non-SUCCESS result goes to onCompileFailed. With a non-null tag, SUCCESS also continues
        // into onCompileFailed after the prompt.
        final CompletableFuture<ResultCode> future = mgr.compile((Set<?>) null)
            .thenApplyAsync(result -> {
            	String savedUnitTag = UnitSettingsDialog.getTag();
                if (result == ResultCode.SUCCESS){
                	showPublishPrompt();
                if (savedUnitTag == null) return result;
                }
                onCompileFailed();
                return result;
            })
            .exceptionally(ex -> {
                AppLog.logger.error(STRINGS[60]);
                AppLog.logger.error(AppLog.stackTrace(ex));
                if (step < 2) {
                    onCompileFailed();
                }
                return ResultCode.SKIPPED;
            });

        return future;
    }

    /**
     * Returns the project to DESIGN at step 0 and then releases the busy flag and close lock.
     */
    private void onCompileFailed() {
        setStage(Stage.DESIGN, 0);
        finishSession();
    }

    /**
     * After a successful compile, marks the project as compiled, ends the
     * session and asks whether to copy the output; on confirm the copy runs later.
     */
    private void showPublishPrompt() {
        setStage(Stage.COMPILED, 2);
        pendingSave = false;
        uploadReady = false;
        project.clearModified();
        finishSession();
        changed = false;

        int response = JOptionPane.showConfirmDialog(this,
                Messages.get(STRINGS[44]),
                Messages.get(STRINGS[48]),
                JOptionPane.YES_NO_OPTION);
        // The copy is queued on the event dispatch thread and runs after this prompt method has
        // returned.
        if (response == JOptionPane.YES_OPTION) {
            SwingUtilities.invokeLater(() -> copyToPublish());
        }
    }

    /** Restore the busy flag, save, restore the close operation and refresh. */
    private void finishSession() {
        PatchManager.getInstance().setBusy(snapshotId);
        saveCurrent();
        // This undoes the DO_NOTHING_ON_CLOSE set by confirmAndPublish and startCompile.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        updateButtons();
        updateEnabled();
        PatchManager.getInstance().refresh();
    }

    /**
     * Asks for a target folder (via resolveTargetPath), copies the
     * compiled output to the chosen path, marks it as PUBLISHED, and
     * optionally opens the target.
     *
     * Any copy failure rolls back by restoring the stage to COMPILED.
     *
     * @return {@code true} if the copy succeeded, {@code false} otherwise.
     */
    private boolean copyToPublish() {
        // Refuses during a compile and writes the fields into the project before the target folder
        // is chosen.
        if (step == 1) return false;
        syncWithProject(true);

        Path target = resolveTargetPath();
        if (target == null) return false;

        PatchManager mgr = PatchManager.getInstance();
        Path outPath = mgr.getPublishPath();

        try {
            if (Files2.isWritable(target, true)) {
                // The stage is set to PUBLISHED before copying, so the catch block can move it
                // back to COMPILED if the copy fails.
                setStage(Stage.PUBLISHED, 2);
                FileUtils.copyDirectory(outPath.toFile(), target.toFile());
                mgr.setOutputPath(target);
                project.setPath(target);
            } else {
                // A target that is not writable returns false and leaves the stage unchanged.
                return false;
            }
        } catch (Exception ex) {
            setStage(Stage.COMPILED, 2);
            AppLog.logger.error(STRINGS[4] + outPath + STRINGS[66] + target);
            AppLog.logger.error(AppLog.stackTrace(ex));
            saveCurrent();
            JOptionPane.showMessageDialog(null, STRINGS[21] + target, "", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        updateButtons();
        // Asks whether to open the target. A copy that succeeded returns true whatever the answer.
        if (JOptionPane.showConfirmDialog(null,
                Messages.get(STRINGS[31],
                        STRINGS[49], STRINGS[28], target),
                "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE)
            == JOptionPane.YES_OPTION) {
            PathValue.open(target);
        }
        return true;
    }

    /** Revert from PUBLISHED back to COMPILED. */
    private boolean revertToCompiled() {
        if (step == 1) return false;
        setStage(Stage.COMPILED, 2);
        // Writes the fields back so the project records the COMPILED stage set above.
        syncWithProject(true);
        return true;
    }

    /**
     * Asks for an output folder. The chosen path is then
     * resolved to {@code chosen/projectName} so each project gets its
     * own sub-folder.
     *
     * @return The full target path, or {@code null} if there is nothing to
     *         publish, no folder was chosen or the result is not a usable folder.
     */
    public Path resolveTargetPath() {
        // A project with no items has nothing to publish, so no folder dialog is shown.
        if (project.getItems().isEmpty()) return null;

        OutputSettings ini = (OutputSettings) AppState.getCurrent().getProject();
        if (ini == null) {
        	AppLog.logger.error(STRINGS[67]);
            return null;
        }

        Path previewPath = ini.getOutputPath();
        Path defaultPath = ini.getDefaultPath();
        // Falls back to the default path when no output path has been stored yet.
        if (PathChecks.isEmpty(previewPath)) previewPath = defaultPath;

        Path chosen = FileChooserDialog2.showFileDialog(
                Messages.get(STRINGS[50], new Object[0]),
                previewPath,
                this);
        if (chosen == null) return null;

        try {
            // For example, choosing /out for a project named A gives /out/A. If resolving the name
            // throws, the fixed entry STRINGS[63] is used instead.
            chosen = chosen.resolve(project.getName());
        } catch (Exception ex) {
        	AppLog.logger.error(AppLog.stackTrace(ex));
            chosen = chosen.resolve(STRINGS[63]);
        }

        // A result equal to the default path gets one more sub-folder, STRINGS[7], appended.
        if (chosen.equals(defaultPath)) {
            try {
                chosen = chosen.resolve(STRINGS[7]);
            } catch (Exception ex) {
            	AppLog.logger.error(AppLog.stackTrace(ex));
                return null;
            }
        }

        // The normalized path must already exist as a directory; this method never creates it.
        chosen = AppSettings.normalize(chosen);
        if (!Files2.isDirectory(chosen)) {
            chosen = null;
        }
        return chosen;
    }

    /**
     * Built lazily from Stage ordinals to the case numbers used by performAction and
     * updateButtons. Constants with no entry keep 0 and reach the default branch.
     */
    private static volatile int[] stageOrdinalMap;
    
    /**
     * Two threads may both see null and build the table, but each build fills in the same
     * contents. The volatile field publishes the finished array.
     */
    static int[] stageOrdinals(){
    	if(stageOrdinalMap == null){
    		int[] ordinals = new int[Stage.values().length];
        	try{
        		ordinals[Stage.COMPILED.ordinal()] = 2;
        	}catch(NoSuchFieldError e){   		
        	}
        	try{
        		ordinals[Stage.DESIGN.ordinal()] = 1;
        	}catch(NoSuchFieldError e){   		
        	}
        	try{
        		ordinals[Stage.PUBLISHED.ordinal()] = 3;
        	}catch(NoSuchFieldError e){   		
        	}
        	stageOrdinalMap = ordinals;
    	}
    	return stageOrdinalMap;
    }

    private static volatile int[] modeOrdinalMap;
    
    /**
     * Maps PatchMode ordinals to the case numbers in setMode. Each assignment catches
     * NoSuchFieldError, so a missing constant leaves its slot at 0.
     */
    static int[] modeOrdinals(){
    	if(modeOrdinalMap == null){
        	int[] ordinals = new int[PatchMode.values().length];
        	try{
        		ordinals[PatchMode.DISABLED.ordinal()] = 1;
        	}catch(NoSuchFieldError e){   		
        	}
        	try{
        		ordinals[PatchMode.VIRTUAL.ordinal()] = 2;
        	}catch(NoSuchFieldError e){   		
        	}
        	try{
        		ordinals[PatchMode.DEMO_PATCH.ordinal()] = 3;
        	}catch(NoSuchFieldError e){   		
        	}
        	try{
        		ordinals[PatchMode.DEMO_HQ_FLATTEN.ordinal()] = 4;
        	}catch(NoSuchFieldError e){   		
        	}
        	try {
				ordinals[PatchMode.AUGMENT.ordinal()] = 5;
			} catch (NoSuchFieldError e1) {
			}
        	modeOrdinalMap = ordinals;
    	}
    	return modeOrdinalMap;
    }
     
    static {
        // Fills the 69-entry table in order from two data passes. Each pass splits its data into
        // segments, starting with a length of 20 in the first pass and 43 in the second.
        String[] decoded = new String[69];
        int idx = 0;
        String data = "";
        int dataLen = data.length();
        int segLen = 20;
        int offset = -1;
        int key = 110;
        boolean secondPart = false;

        while (true) {
        	// offset starts at -1, so the first pass begins at 0. Each later increment skips the
        	// character that gave the segment length.
        	offset += 1;
            char[] chars = data.substring(offset, offset + segLen).toCharArray();
            int keyIdx = 0;
            do {
                int mask;
                // Each character is XORed with key ^ mask, where the mask cycles through seven
                // values by position. For example, position 8 gives 8 % 7 = 1, mask 115, and with
                // key 110 the XOR value is 29.
                switch (keyIdx % 7) {
                    case 0: mask = 63; break;
                    case 1: mask = 115; break;
                    case 2: mask = 42; break;
                    case 3: mask = 11; break;
                    case 4: mask = 12; break;
                    case 5: mask = 75; break;
                    default: mask = 95;
                        break;
                }
                chars[keyIdx] = (char) (chars[keyIdx] ^ (key ^ mask));
                keyIdx++;
            } while (keyIdx < chars.length);
            decoded[idx++] = new String(chars).intern();
            offset += segLen;
            if (offset < dataLen) {
                // each following segment is prefixed with its length
                segLen = data.charAt(offset);
                continue;
            }
            // The loop ends after the second pass. The first exhaustion instead switches to the
            // second data set with a segment length of 43 and key 123.
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLen = data.length();
            segLen = 43;
            offset = -1;
            key = 123;
        }
        STRINGS = decoded;
        SUBFOLDER_NAME = STRINGS[7];
    }
}
