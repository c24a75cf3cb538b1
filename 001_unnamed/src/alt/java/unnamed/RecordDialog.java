/*
 * Swing dialog that lets the user pick one of the application's component hosts and an output
 * path, then starts and stops a ClipRecorder through a group of toggle buttons. The constructor
 * builds the layout, fills the source combo from AppContext4's hosts and shows the dialog at once.
 * Button actions run record(), onPause() and onStop(), which drive setState(), a small state
 * machine where control enablement is set. recording() turns the path field into a concrete file
 * name that does not yet exist before starting the recorder, whose progress callback updates the
 * shared progress bar. finish() opens the output in SubDialog and drops the recorder so the next
 * press starts fresh.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecordDialog extends JDialog {
    /**
     * Serves both as the empty first MigLayout argument and as the glue and starting suffix when
     * output file names are built.
     */
    private static final String EMPTY_STRING = "";
    protected static final String DEFAULT_NAME;
    protected static final String EXTENSION;
    protected static final String FILE_SUFFIX;

    private final JPanel contentPanel = new JPanel();

    /**
     * Supplies the output path read by recording(); it is disabled while RECORDING so the target
     * cannot change mid-recording.
     */
    private PathField2 pathField;

    JComboBox<String> sourceCombo;

    /**
     * Assigned on a start attempt, even one whose start() returns false, and cleared only by
     * finish() or reset(); while it is non-null recording() will not create another.
     */
    private ClipRecorder recorder;
    
    /**
     * Keeps record, pause and stop mutually exclusive as selections; clearSelection() is used to
     * undo a press that did not lead to a new state.
     */
    private final ButtonGroup modeGroup = new ButtonGroup();
    private AbstractButton stopButton = new JButton();
    private AbstractButton pauseButton = new JToggleButton();
    private AbstractButton recordButton = new JToggleButton();

    /**
     * Current state of the state machine; setState(null) reapplies it to the controls without
     * changing it.
     */
    private RecordState state = RecordState.READY;
    
    /**
     * Maps each host's name to the host, so the combo shows names and selections are resolved back
     * through this map.
     */
    Map<String, ComponentHost> sourcesByKey = new HashMap<>();
    /**
     * Range 0 to 100 matches the percentage computed in the progress listener inside recording().
     */
    private JProgressBar progressBar = new JProgressBar(0, 100);
    
    /**
     * Read only through getConfigFlag() and getConfigCode(); it is static, so every dialog
     * instance shares it.
     */
    private static int configFlag = 28;

    /**
     * Filled once by the static block; layout constraints, message keys, icon names and file-name
     * parts in this class are indices into it, so the order of its entries matters.
     */
    private static final String[] STRINGS;

    static {
        // Decodes the string table from two segments of length-prefixed chunks
        String[] decoded = new String[55];
        int count = 0;
        String[] segments = { "", "" };
        int[] firstChunkLengths = { 13, 37 };
        int[] segmentKeys = { 107, 50 };
        int[] mask = { 118, 29, 34, 80, 3, 31, 24 };
        for (int segment = 0; segment < segments.length; segment++) {
            String data = segments[segment];
            int chunkLength = firstChunkLengths[segment];
            int offset = 0;
            while (true) {
                char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (segmentKeys[segment] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= data.length()) {
                    break;
                }
                chunkLength = data.charAt(offset);
                offset++;
            }
        }
        // The three constants are taken from the table only after it is filled, so they depend on
        // the fixed indices 37, 31 and 17.
        STRINGS = decoded;
        EXTENSION = STRINGS[37];
        DEFAULT_NAME = STRINGS[31];
        FILE_SUFFIX = STRINGS[17];
    }
    
    public RecordDialog(Window owner) {
        super(owner, Messages.get(STRINGS[47], new Object[0]));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setSize(new Dimension(410, 450));
        // With a null owner the dialog keeps the default window position.
        if (owner != null) setLocationRelativeTo(owner);
        getContentPane().setLayout(new LayoutSpec(EMPTY_STRING, STRINGS[7], STRINGS[22]).build());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, STRINGS[23]);
        contentPanel.setLayout(new LayoutSpec(EMPTY_STRING, STRINGS[32], STRINGS[42]).build());
        
        addWindowFocusListener(new FocusHandler(this));
        addComponentListener(new ResizeHandler(this));
        {
            JPanel settings = new JPanel();
            settings.setBorder(new TitledBorder(null, Messages.get(STRINGS[41], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
            contentPanel.add(settings, STRINGS[39]);
            settings.setLayout(new MigLayout(EMPTY_STRING, STRINGS[12], STRINGS[33]));
            {
                JLabel sourceLabel = new JLabel(Messages.get(STRINGS[48], new Object[0]));
                settings.add(sourceLabel, STRINGS[3]);
                // A later host whose name equals an earlier one replaces it in the map; because
                // the map is a HashMap, the combo's order follows the map's iteration order, not
                // the host order.
                for (ComponentHost hostWindow:AppContext4.getInstance().getHosts().toArray(new ComponentHost[0])) {
                    sourcesByKey.put(hostWindow.getName(), hostWindow);
                }

                ComboBoxModel<String> sources = new DefaultComboBoxModel<>(sourcesByKey.keySet().toArray(new String[0]));
                sourceCombo = new JComboBox<String>(sources);
                // Resolves the chosen name back to its host and forwards it, so a live recorder
                // can be switched to the new source.
                sourceCombo.addActionListener(e -> selectSource(sourcesByKey.get(sourceCombo.getSelectedItem())));
                settings.add(sourceCombo, STRINGS[30]);
            }
            {
                ActionCommand saveCommand = EventBus.getInstance().getActiveCommand();
                // Starts the path field in a child of the directory that AppContext gives for the
                // currently active command.
                String basePath = AppContext.getInstance().directoryFor(saveCommand).resolve(STRINGS[46])
                        .toString();
                pathField = new PathField2(this, null, null, Messages.get(STRINGS[6], new Object[0]),
                        basePath, STRINGS[53], false, false, true);
                pathField.setTitle(Messages.get(STRINGS[8], new Object[0]));
                pathField.setPathText(basePath);
                contentPanel.add(pathField, STRINGS[19]);
            }
        }

        {
            JPanel infoPanel = new JPanel();
            infoPanel.setBorder(new TitledBorder(null, Messages.get(STRINGS[36], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
            contentPanel.add(infoPanel, STRINGS[34]);
            infoPanel.setLayout(new MigLayout(EMPTY_STRING, STRINGS[5], STRINGS[2]));
            {
                // Read-only, transparent and borderless so the text reads like a label that can
                // wrap.
                JTextArea infoText = new JTextArea(Messages.get(STRINGS[44], new Object[0]));
                infoText.setEditable(false);
                infoText.setOpaque(false);
                infoText.setBorder(null);
                infoPanel.add(infoText, STRINGS[21]);
            }
        }
        {
            JPanel progressPanel = new JPanel();
            progressPanel.setLayout(new MigLayout(EMPTY_STRING, STRINGS[35], STRINGS[49]));
            progressBar.setString(Messages.get(STRINGS[38], new Object[0]));
            // Stays hidden until RECORDING or FINALIZING makes it visible; REINITIALIZING hides it
            // and zeroes it again.
            progressBar.setVisible(false);
            progressBar.setValue(0);
            progressPanel.add(progressBar,STRINGS[39]);
            contentPanel.add(progressPanel, STRINGS[0]);
        }
        {
            JPanel recordBtnPanel = new JPanel();
            {
                // The cast relies on JPanel's default FlowLayout; gaps are zeroed so the inner
                // holder sits flush.
                FlowLayout flowLayout = (FlowLayout) recordBtnPanel.getLayout();
                flowLayout.setVgap(0);
                flowLayout.setHgap(0);
            }
            contentPanel.add(recordBtnPanel, STRINGS[15]);
            {
                JPanel recButtonHolder = new JPanel();
                recordBtnPanel.add(recButtonHolder);
                {
                    // Joining the group lets modeGroup.clearSelection() and setControlsEnabled()
                    // reach this button.
                    modeGroup.add(recordButton);
                    recordButton.setBounds(new Rectangle(2, 2, 2, 2));
                    recButtonHolder.add(recordButton);
                    recordButton.setPreferredSize(new Dimension(64, 64));
                    recordButton.setToolTipText(Messages.get(STRINGS[54], new Object[0]));
                    recordButton.setIcon(IconLoader.load(STRINGS[27], STRINGS[40], 64));
                    recordButton.setSelectedIcon(IconLoader.load(STRINGS[51], STRINGS[26], 64));
                    recordButton.addActionListener(e -> record());
                }
                {
                    modeGroup.add(pauseButton);
                    pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
                    recButtonHolder.add(pauseButton);
                    pauseButton.setPreferredSize(new Dimension(64, 64));
                    pauseButton.setToolTipText(Messages.get(STRINGS[43], new Object[0]));
                    pauseButton.setIcon(IconLoader.load(STRINGS[51], STRINGS[18], 64));
                    pauseButton.setSelectedIcon(IconLoader.load(STRINGS[51], STRINGS[11], 64));
                    pauseButton.addActionListener(e -> onPause());
                }
                {
                    modeGroup.add(stopButton);
                    stopButton.setBounds(new Rectangle(2, 2, 2, 2));
                    recButtonHolder.add(stopButton);
                    stopButton.setPreferredSize(new Dimension(64, 64));
                    stopButton.setToolTipText(Messages.get(STRINGS[16], new Object[0]));
                    stopButton.setIcon(IconLoader.load(STRINGS[51], STRINGS[29], 64));
                    stopButton.setPressedIcon(IconLoader.load(STRINGS[51], STRINGS[4], 64));
                    stopButton.addActionListener(e -> onStop());
                }
            }
        }

        {
            JPanel controls = new JPanel();
            getContentPane().add(controls, STRINGS[52]);
            controls.setLayout(new MigLayout(EMPTY_STRING, STRINGS[10], STRINGS[25]));

            JButton closeButton = new JButton(Messages.get(STRINGS[13], new Object[0]));
            closeButton.setActionCommand(STRINGS[28]);
            // Hides the dialog after reset() stops any recording; closing the window itself uses
            // DISPOSE_ON_CLOSE instead.
            closeButton.addActionListener(e -> dismiss());
            controls.add(closeButton, STRINGS[1]);

        }
        addWindowListener(newWindowListener());
        // Applies the initial READY state to the controls; it must come after every component
        // exists because setState touches them all.
        setState(null);
        // Building the dialog also shows it, so callers do not call setVisible themselves.
        setVisible(true);
    }

    private WindowAdapter newWindowListener() {
        return new CloseRequestHandler(this);
    }

    private void selectSource(ComponentHost host) {
        // With no recorder there is nothing to switch; recording() reads the combo's current
        // selection when it starts.
        if (recorder != null && !recorder.getSource().equals(host)) {
            recorder.setSource(host);
        }
    }

    /**
     * Passing null keeps the current state and only refreshes the controls.
     */
    private void setState(RecordState state) {
        if (state != null) {
            this.state = state;
        }
        
        // The pause button is hidden in every state, so onPause() is not reachable through the
        // visible controls.
        pauseButton.setVisible(false);
        switch (this.state) {
        // REINITIALIZING clears everything and then recurses into READY, so the dialog never stays
        // in this state.
        case REINITIALIZING:
            progressBar.setValue(0);
            progressBar.setVisible(false);
            recordButton.setEnabled(false);
            pauseButton.setEnabled(false);
            stopButton.setEnabled(false);
            recordButton.setSelected(false);
            pauseButton.setSelected(false);
            stopButton.setSelected(false);
            setState(RecordState.READY);
            break;

        case READY:
            // READY re-enables the source combo and path field that RECORDING and FINALIZING
            // disabled.
            sourceCombo.setEnabled(true);
            pathField.setEnabled(true);
            recordButton.setEnabled(true);
            pauseButton.setEnabled(false);
            stopButton.setEnabled(false);
            recordButton.setSelected(false);
            pauseButton.setSelected(false);
            stopButton.setSelected(false);
            break;
        case PAUSED:
            recordButton.setEnabled(true);
            pauseButton.setEnabled(false);
            stopButton.setEnabled(true);
            recordButton.setSelected(false);
            pauseButton.setSelected(true);
            stopButton.setSelected(false);
            break;
        case RECORDING:
            recordButton.setEnabled(true);
            // Keeps the pressed icon on the record button whenever Swing would show it disabled
            // during recording.
            recordButton.setDisabledIcon(recordButton.getSelectedIcon());
            pauseButton.setEnabled(true);
            stopButton.setEnabled(true);
            recordButton.setSelected(true);
            pauseButton.setSelected(false);
            stopButton.setSelected(false);
            pathField.setEnabled(false);
            progressBar.setVisible(true);
            progressBar.setStringPainted(true);
            break;
        case FINALIZING:
            progressBar.setVisible(true);
            progressBar.setStringPainted(true);
            // Disables every button in modeGroup and the source combo; the record button and combo
            // come back only in READY.
            setControlsEnabled(false);
            // Restores the unpressed icon so the disabled record button no longer looks active.
            recordButton.setDisabledIcon(recordButton.getIcon());
            recordButton.setSelected(false);
            pauseButton.setSelected(false);
            stopButton.setSelected(false);
            break;
        default:
            Log.LOGGER.error(STRINGS[45]);
        }
        // Visibility of the progress bar and buttons may have changed, so the layout is recomputed
        // before repainting.
        revalidate();
        repaint();
    }

    private void record() {
        // RECORDING is entered only when a recorder actually started.
        if (recording()) {
            setState(RecordState.RECORDING);
            return;
        }
        // Undoes the toggle press so the record button does not stay selected after a failed
        // start.
        modeGroup.clearSelection();
    }

    /**
     * Resolves the output path in three cases (existing directory, existing file, new path), then
     * creates and starts the recorder; it returns false on an invalid name or when a recorder
     * already exists.
     */
    private boolean recording() {
        Path outPath = pathField.getPath();
        String selection = sourceCombo.getSelectedItem().toString();
        // For a directory, candidates are built from the source name plus an increasing suffix:
        // the first try uses an empty suffix, then 1, 2 and so on until a name is free.
        if (outPath.toFile().isDirectory()) {
            String filePath;
            File file;
            String iteration = EMPTY_STRING;
            for (int i = 1; ; i ++) {
                filePath = outPath.toString() + EMPTY_STRING + selection + STRINGS[20] + iteration + EMPTY_STRING + STRINGS[9].toLowerCase();
                file = new File(filePath);
                if (!file.exists()) break;
                iteration = EMPTY_STRING + i;
            }
            outPath = Paths.get(file.toString());
            try {
                // A failure here is only printed; the recorder is still started with the chosen
                // path.
                Files.createDirectories(outPath.getParent());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (outPath.toFile().exists()) {
            String iteration = EMPTY_STRING;
            for (int i = 1; ; i ++) {
                File file = new File(FilenameUtils.getFullPath(outPath.toString()) + EMPTY_STRING + FilenameUtils.getBaseName(outPath.toString()) + iteration + STRINGS[50]);
                iteration = EMPTY_STRING + i;
                if (!file.exists()) {
                    outPath = Paths.get(file.toString());
                    break;
                }
            }
        } else if (!(FilenameUtils.getExtension(outPath.toString()).equalsIgnoreCase(EXTENSION))) {
            if (EMPTY_STRING.equals(FilenameUtils.getExtension(outPath.toString()))) {
                JOptionPane.showMessageDialog(this, Messages.get(STRINGS[24], new Object[0]), Messages.get(STRINGS[14], new Object[0]), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            outPath = Paths.get(FilenameUtils.getFullPath(outPath.toString())
                    + FilenameUtils.getBaseName(outPath.toString()) + FILE_SUFFIX);
        }
        // A null fraction switches the bar to indeterminate; otherwise the fraction is scaled and
        // truncated, so 0.456 gives 45.6 and a value of 45. A non-null message replaces the bar
        // text.
        ProgressListener listener = (p, s) -> {
            boolean b = (p != null);
            progressBar.setIndeterminate(!b);
            if (b) {
                float h = p * 100;
                int progress = (int) h;
                progressBar.setValue(progress);
            }
            if (s != null) {
                progressBar.setString(s);
            }
        };
        // A new recorder is created only when none exists, so pressing record while one is held
        // returns false.
        if (recorder == null) {
            recorder = new ClipRecorder(sourcesByKey.get(selection), listener);
            return recorder.start(outPath);
        }
        return false;
    }

    private void onStop() {
        // The group is cleared first so no toggle stays selected whether or not stopping succeeds.
        modeGroup.clearSelection();
        if (finish()) {
            // FINALIZING is shown and then immediately replaced by REINITIALIZING, which ends in
            // READY.
            setState(RecordState.FINALIZING);
            setState(RecordState.REINITIALIZING);
        }
    }

    private boolean finish() {
        // Assumes a recorder exists; the stop button is enabled only in PAUSED and RECORDING,
        // which follow a successful start.
        if (recorder.stop()) {
            // Hands the finished output file to SubDialog before the recorder reference is
            // dropped.
            SubDialog.open(recorder.getOutputFile().toPath(), true, EMPTY_STRING, this);
            recorder = null;
            return true;
        }
        return false;
    }

    private void onPause() {
        // The state is set before resumable() is consulted, and resumable() always returns false.
        setState(RecordState.PAUSED);
        resumable();
    }

    private boolean resumable() {
        return false;
    }

    private void dismiss() {
        reset();
        setVisible(false);
    }

    /**
     * Stops and discards any recorder so the next record press starts a new one.
     */
    final void reset() {
        if (recorder != null) {
            recorder.stop();
        }
        recorder = null;
        // Only the field is set; the controls reflect READY the next time setState runs.
        state = RecordState.READY;
    }

    /**
     * Applies to every member of modeGroup and to the source combo, but not to the path field.
     */
    private void setControlsEnabled(boolean enabled) {
        Enumeration<AbstractButton> buttons = modeGroup.getElements();
        while (buttons.hasMoreElements()) {
            AbstractButton button = buttons.nextElement();
            button.setEnabled(enabled);
        }
        sourceCombo.setEnabled(enabled);
    }
    public static void setConfigFlag(final int n) {
        configFlag = n;
    }
    
    public static int getConfigFlag() {
        return configFlag;
    }
    
    public static int getConfigCode() {
        // Returns 0 whenever the flag is non-zero, which holds for the default of 28; the XOR
        // constant is returned only when the flag is set to 0.
        return (getConfigFlag() != 0) ? 0 : (19 ^ 36);
    }

}
