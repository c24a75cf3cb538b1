/*
 * Shows a Swing dialog that records an open view to a file, with start and finish buttons and a
 * progress bar. The user picks a source view from a combo box and a target path from a chooser
 * panel. A click on record resolves the path to a file that does not exist yet, then creates a
 * ScreenRecorder whose callback drives the progress bar. A click on finish stops the recorder,
 * hands its output to FileMover and returns the dialog to READY. The shared recorder and state
 * fields hold this cycle together, and setState sets each control from the current state. Every
 * label, layout constraint, icon name and path piece is looked up by index in a static strings
 * table built by the static initializer.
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

public class RecordingDialog extends JDialog {
  /**
   * Assigned at the end of the static initializer from entries of the strings table; tempSuffix
   * replaces an unexpected file extension in startRecording.
   */
  protected static final String outputSuffix;
  private static final String EMPTY = "";
  protected static final String tempSuffix;
  protected static final String fileExtension;
  private final JPanel contentPanel = new JPanel();
  private PathChooserPanel4 pathField;
  JComboBox<String> sourceBox;
  /**
   * Null while idle: startRecording only creates a recorder when this is null, and
   * discardRecording and reset set it back to null.
   */
  private ScreenRecorder recorder;
  private final ButtonGroup buttonGroup = new ButtonGroup();
  private AbstractButton finishButton = new JButton();
  private AbstractButton pauseButton = new JToggleButton();
  private AbstractButton recordButton = new JToggleButton();
  /**
   * Current mode of the controls; setState(null) re-applies it without changing it.
   */
  private RecordState state = RecordState.READY;
  /**
   * Filled once in the constructor; a duplicate view name keeps the last host put. The combo box
   * lists the keys in HashMap iteration order.
   */
  Map<String, ComponentHost> sourcesByName = new HashMap<>();
  private JProgressBar progressBar = new JProgressBar(0, 100);

  /**
   * Create the dialog.
   *
   * @param owner parent window, may be null
   */
  public RecordingDialog(Window owner) {
    super(owner, Messages.format(strings[49], new Object[0]));
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setSize(new Dimension(410, 450));
    // Without an owner the dialog keeps its default screen position.
    if (owner != null) {
      setLocationRelativeTo(owner);
    }
    getContentPane().setLayout(new ChoiceGroupInfo(EMPTY, strings[42], strings[13]).createLayout());
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(contentPanel, strings[50]);
    contentPanel.setLayout(new ChoiceGroupInfo(EMPTY, strings[6], strings[3]).createLayout());
    this.addWindowFocusListener(new MainWindowFocusListener(this));
    addComponentListener(new ComponentResizeListener(this));
    {
      // sources panel
      JPanel sourcesPanel = new JPanel();
      TitledBorder titledBorderSources = new TitledBorder(null, Messages.format(strings[30], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null);
      sourcesPanel.setBorder(titledBorderSources);
      contentPanel.add(sourcesPanel, strings[12]);
      MigLayout mlSourcesPanel = new MigLayout("", strings[39], strings[25]);
      sourcesPanel.setLayout(mlSourcesPanel);
      {
        JLabel sourceLabel = new JLabel(Messages.format(strings[51], new Object[0]));
        sourcesPanel.add(sourceLabel, strings[20]);
      }
      {
        // combobox read from config
        for (ComponentHost cf : ComponentHost.getOpenViews().toArray(new ComponentHost[0])) {
          sourcesByName.put(cf.getName(), cf);
        }
        DefaultComboBoxModel<String> sourcesModel = new DefaultComboBoxModel<>(sourcesByName.keySet().toArray(new String[0]));
        sourceBox = new JComboBox<>(sourcesModel);
        // Passes the host found by the selected name to selectSource, which acts only while a
        // recorder exists.
        sourceBox.addActionListener(event -> selectSource(sourcesByName.get(sourceBox.getSelectedItem())));
        sourcesPanel.add(sourceBox, strings[15]);
      }
    }

    {
      // output panel
      Document5 document = SelectionManager.getCurrentDocument();
      // The default output path resolves a fixed entry under the path AppPaths gives for the
      // current document.
      String outputPath = AppPaths.getInstance().getPath(document).resolve(strings[21]).toString();
      pathField =
          new PathChooserPanel4(this,
              null,
              null,
              Messages.format(strings[48], new Object[0]),
              outputPath,
              strings[27],
              false,
              false,
              true);
      pathField.setTitle(Messages.format(strings[34], new Object[0]));
      pathField.setPath(outputPath);
      contentPanel.add(pathField, strings[4]);
    }

    {
      // info panel
      JPanel infoPanel = new JPanel();
      TitledBorder titledBorderInfo = new TitledBorder(null, Messages.format(strings[35], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null);
      infoPanel.setBorder(titledBorderInfo);
      contentPanel.add(infoPanel, strings[22]);
      MigLayout mlInfoPanel = new MigLayout("", strings[31], strings[24]);
      infoPanel.setLayout(mlInfoPanel);
      JTextArea warningLabel = new JTextArea(Messages.format(strings[0], new Object[0]));
      warningLabel.setEditable(false);
      warningLabel.setOpaque(false);
      warningLabel.setBorder(null);
      infoPanel.add(warningLabel, strings[43]);
    }

    {
      JPanel statusPanel = new JPanel();
      statusPanel.setLayout(new MigLayout("", strings[37], strings[8]));
      // This text appears only once setStringPainted(true) runs in the RECORDING or FINALIZING
      // state.
      progressBar.setString(Messages.format(strings[46], new Object[0]));
      progressBar.setVisible(false);
      progressBar.setValue(0);
      statusPanel.add(progressBar, strings[12]);
      contentPanel.add(statusPanel, strings[16]);
    }

    {
      // recorder control buttons
      JPanel sourceButtonPanelOuter = new JPanel();
      FlowLayout sourceButtonPanelOuterFlowLayout = (FlowLayout) sourceButtonPanelOuter.getLayout();
      sourceButtonPanelOuterFlowLayout.setVgap(0);
      sourceButtonPanelOuterFlowLayout.setHgap(0);
      contentPanel.add(sourceButtonPanelOuter, strings[1]);
      JPanel sourceButtonPanel = new JPanel();
      sourceButtonPanelOuter.add(sourceButtonPanel);

      {
        // All three buttons share one ButtonGroup, so selecting one deselects the others;
        // finishButton is a plain JButton that only shows a pressed icon.
        buttonGroup.add(recordButton);
        // The panel's layout manager sets the bounds anyway, so the 64x64 preferred size decides
        // the button size.
        recordButton.setBounds(new Rectangle(2, 2, 2, 2));
        sourceButtonPanel.add(recordButton);
        recordButton.setPreferredSize(new Dimension(64, 64));
        recordButton.setToolTipText(Messages.format(strings[19], new Object[0]));
        recordButton.setIcon(IconLoader.load(strings[23], strings[29], 64));
        // While recording, the RECORDING state copies this selected icon into the disabled icon.
        recordButton.setSelectedIcon(IconLoader.load(strings[14], strings[33], 64));
        recordButton.addActionListener(event -> onRecordClicked());
      }

      {
        buttonGroup.add(pauseButton);
        pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
        sourceButtonPanel.add(pauseButton);
        pauseButton.setPreferredSize(new Dimension(64, 64));
        pauseButton.setToolTipText(Messages.format(strings[36], new Object[0]));
        pauseButton.setIcon(IconLoader.load(strings[14], strings[40], 64));
        pauseButton.setSelectedIcon(IconLoader.load(strings[14], strings[18], 64));
        pauseButton.addActionListener(event -> onPauseClicked());
      }

      {
        buttonGroup.add(finishButton);
        finishButton.setBounds(new Rectangle(2, 2, 2, 2));
        sourceButtonPanel.add(finishButton);
        finishButton.setPreferredSize(new Dimension(64, 64));
        finishButton.setToolTipText(Messages.format(strings[17], new Object[0]));
        finishButton.setIcon(IconLoader.load(strings[14], strings[9], 64));
        finishButton.setPressedIcon(IconLoader.load(strings[14], strings[11], 64));
        finishButton.addActionListener(event -> onFinishClicked());
      }
    }

    {
      JPanel buttonPane = new JPanel();
      getContentPane().add(buttonPane, strings[2]);
      MigLayout mlButtonPane = new MigLayout("", strings[44], strings[45]);
      buttonPane.setLayout(mlButtonPane);
      JButton closeButton = new JButton(Messages.format(strings[47], new Object[0]));
      closeButton.setActionCommand(strings[7]);
      closeButton.addActionListener(event -> onCloseClicked());
      buttonPane.add(closeButton, strings[32]);
    }
    addWindowListener(createWindowListener());
    // A null argument keeps the state at READY and applies its control setup. It must run after
    // pathField and sourceBox exist, because setState touches both.
    setState(null); // apply the initial state
    // The dialog shows itself as soon as it is constructed.
    setVisible(true);
  }

  /*
   * Window and component listeners
   */
  private WindowAdapter createWindowListener() {
    return new WindowCloseAdapter(this);
  };

  /*
   * Select screen recording source
   */
  private void selectSource(ComponentHost newValue) {
    // With no recorder a change of selection is ignored; the next recording reads its source from
    // the combo box in startRecording.
    if (recorder != null) {
      if (!recorder.getContext().equals(newValue)) {
        recorder.setContext(newValue);
      }
    }
  }

  private void setState(RecordState newState) {
    if (newState != null)
      this.state = newState;
    // The pause button is hidden in every state, so onPauseClicked cannot be reached through the
    // visible controls.
    pauseButton.setVisible(false);// pause button stays hidden
    switch (state) {
      case RECORDING:
        recordButton.setEnabled(true);
        // Uses the selected icon as the disabled icon, so the button still looks active if it is
        // disabled later; FINALIZING swaps in the plain icon before disabling it.
        recordButton.setDisabledIcon(recordButton.getSelectedIcon());
        pauseButton.setEnabled(true);
        finishButton.setEnabled(true);
        recordButton.setSelected(true);
        pauseButton.setSelected(false);
        finishButton.setSelected(false);
        // The path is locked while recording and unlocked again only in READY.
        pathField.setEnabled(false);
        progressBar.setVisible(true);
        progressBar.setStringPainted(true);
        break;
      case PAUSED:
        recordButton.setEnabled(true);
        pauseButton.setEnabled(false);
        finishButton.setEnabled(true);
        recordButton.setSelected(false);
        pauseButton.setSelected(true);
        finishButton.setSelected(false);
        break;
      case FINALIZING:
        progressBar.setVisible(true);
        progressBar.setStringPainted(true);
        // Disables every button in the group and the source box, but not pathField.
        setControlsEnabled(false);
        recordButton.setDisabledIcon(recordButton.getIcon());
        recordButton.setSelected(false);
        pauseButton.setSelected(false);
        finishButton.setSelected(false);
        break;
      case READY:
        sourceBox.setEnabled(true);
        pathField.setEnabled(true);
        recordButton.setEnabled(true);
        pauseButton.setEnabled(false);
        finishButton.setEnabled(false);
        recordButton.setSelected(false);
        pauseButton.setSelected(false);
        finishButton.setSelected(false);
        break;
      // Recurses into setState(READY), so revalidate and repaint run twice for this case.
      case REINITIALIZING: // reset progress and controls, then return to READY
        progressBar.setValue(0);
        progressBar.setVisible(false);
        recordButton.setEnabled(false);
        pauseButton.setEnabled(false);
        finishButton.setEnabled(false);
        recordButton.setSelected(false);
        pauseButton.setSelected(false);
        finishButton.setSelected(false);
        setState(RecordState.READY);
        break;
      default:// SHOULD NOT HAPPEN
        Log.v.error(strings[53]);
        break;
    }
    revalidate();
    repaint();
  };

  /*
   * Record button was clicked
   */
  private void onRecordClicked() {
    // On failure the selection is cleared so the record toggle does not stay pressed.
    if (startRecording()) {
      setState(RecordState.RECORDING);
    } else {
      buttonGroup.clearSelection();
    }
  }

  /**
   * Resolves the target in three cases and then starts a new recorder; returns false if no
   * recorder could start or the path was refused.
   */
  private boolean startRecording() {
    Path target = pathField.getPath();
    String sn = sourceBox.getSelectedItem().toString();
    if (target.toFile().isDirectory()) {
      int i = 0;
      String current = EMPTY;
      File tempFile;
      // Tries names built from the directory string, the source name, a separator, a counter and
      // an extension. The counter is empty first, then 1, 2 and so on. If the plain name and the
      // name with 1 both exist, the name with 2 is used.
      do {
        tempFile = new File(target.toString() + EMPTY + sn + strings[26] + current + EMPTY + strings[10].toLowerCase());
        current = EMPTY + (++i);
      } while (tempFile.exists());
      target = Paths.get(tempFile.toString()); // build path for a file that does not exist yet
      try {
        // A failure to create the directories is only printed, and recording is still attempted.
        Files.createDirectories(target.getParent()); // initialize directories tree for the new file
      } catch (IOException e1) {
        e1.printStackTrace();
      }
    } else {
      // For an existing file the same counter scheme runs on its base name with strings[28]
      // appended, so the existing file is not reused.
      if (target.toFile().exists()) {
        int i = 0;
        String current = EMPTY;
        File file;
        do {
          file =
              new File(FilenameUtils.getFullPath(
                  target.toString()) + EMPTY + FilenameUtils.getBaseName(target.toString()) + current + strings[28]);
          current = EMPTY + (++i);
        } while (file.exists());
        target = Paths.get(file.toString());
      } else if (!FilenameUtils.getExtension(target.toString()).equalsIgnoreCase(strings[5])) {
        if (EMPTY.equals(FilenameUtils.getExtension(target.toString()))) {
          JOptionPane.showMessageDialog(this, Messages.format(strings[52], new Object[0]), Messages.format(strings[54], new Object[0]), JOptionPane.ERROR_MESSAGE);
          return false;
        } else {
          target = Paths.get(FilenameUtils.getFullPath(target.toString()) + FilenameUtils.getBaseName(target.toString()) + tempSuffix);
        }
      }
    }
    // initialize recorder to record to a file
    if (recorder == null) {
      recorder = new ScreenRecorder(sourcesByName.get(sn), (howMuch, what) -> {
        // A null fraction switches the bar to indeterminate; otherwise a fraction from 0 to 1
        // becomes a percent, for example 0.42 gives 42. A non-null message replaces the bar text.
        boolean indeterminate = howMuch == null;
        progressBar.setIndeterminate(indeterminate);
        if (!indeterminate)
          progressBar.setValue((int) (howMuch * 100));
        if (what != null)
          progressBar.setString(what);
      });
    } else
      return false;
    // The result is the recorder's own startRecording result for the resolved target.
    if (recorder.startRecording(target))
      return true;
    return false;
  }

  /*
   * Finish button was clicked
   */
  private void onFinishClicked() {
    // ButtonGroup.isSelected(null) is true only when no button is selected, so the selection is
    // cleared whenever one is selected.
    if (!buttonGroup.isSelected(null))
      buttonGroup.clearSelection();
    // Only a successful stop moves the state through FINALIZING to REINITIALIZING, which ends in
    // READY; after a failed stop the state is left unchanged.
    if (discardRecording()) {
      setState(RecordState.FINALIZING);
      setState(RecordState.REINITIALIZING);
    }
  }

  /*
   * Stop recording and move the recording output to where the user keeps it
   */
  private boolean discardRecording() {
    // On success the output file goes to FileMover with this dialog as parent. The recorder is
    // then dropped so the next record click builds a new one. On failure the recorder is kept.
    if (recorder.stopRecording()) {
      FileMover.move(recorder.getOutputFile().toPath(), true, EMPTY, this);
      recorder = null;
      return true;
    } else
      return false;
  }

  private void onPauseClicked() {
    setState(RecordState.PAUSED);
    // The result is ignored; canResume returns false in every case.
    canResume();
  }

  private boolean canResume() {
    return false;
  };

  /*
   * Close button was clicked
   */
  private void onCloseClicked() {
    // The dialog is hidden, not disposed, so it can be shown again. reset does not call setState,
    // so the controls keep their last enabled state.
    this.reset();
    setVisible(false);
  }

  /*
   * Set initial state
   */
  final void reset() {
    // Any active recording is stopped and the stop result is ignored; unlike discardRecording, the
    // output is not moved.
    if (recorder != null)
      recorder.stopRecording();
    recorder = null;
    state = RecordState.READY;
  }

  /*
   * Enable/disable controls on the recorder panel
   */
  private void setControlsEnabled(boolean b) {
    // Loops over the buttons of the group, including the hidden pause button.
    Enumeration<AbstractButton> buttons = buttonGroup.getElements();
    while (buttons.hasMoreElements()) {
      buttons.nextElement().setEnabled(b);
    }
    sourceBox.setEnabled(b);
  }

  /**
   * Holds 55 entries filled by the static initializer below; every index used above points into
   * this table.
   */
  private static final String[] strings;
  /**
   * Set to 28 during static initialization, through setMode.
   */
  private static int mode;
  static {
    String[] decoded = new String[55];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    setMode(28);
    // The first segment is 27 characters long; after each segment, the character at the next
    // position gives the next segment's length.
    char segmentLength = 27;
    int position = -1;
    int key = 81;
    boolean lastBlock = false;
    // each segment is preceded by its length and decoded with a rotating mask
    while (true) {
      position++;
      char[] chars = data.substring(position, position + segmentLength).toCharArray();
      int k = 0;
      do {
        int mask;
        // The mask cycles through seven values by k % 7. Each character is XORed with key ^ mask,
        // so the same character value changes with its position in the segment.
        switch (k % 7) {
          case 0:
            mask = 83;
            break;
          case 1:
            mask = 76;
            break;
          case 2:
            mask = 27;
            break;
          case 3:
            mask = 108;
            break;
          case 4:
            mask = 79;
            break;
          case 5:
            mask = 115;
            break;
          default:
            mask = 8;
            break;
        }
        chars[k] = (char) (chars[k] ^ (key ^ mask));
      } while (++k < chars.length);
      // Each finished segment becomes the next entry of the table, in order.
      decoded[count++] = new String(chars).intern();
      if ((position += segmentLength) < dataLength) {
        segmentLength = data.charAt(position);
        continue;
      }
      // Two passes run: the second starts with key 96 and a first segment length of '&' (38), and
      // lastBlock ends the loop after it.
      if (lastBlock) {
        break;
      }
      // the second block uses another key
      data = "";
      dataLength = data.length();
      segmentLength = '&';
      position = -1;
      key = 96;
      lastBlock = true;
    }
    strings = decoded;
    // These constants can only be set once the table is complete, so they come last in the
    // initializer.
    fileExtension = strings[5];
    outputSuffix = strings[38];
    tempSuffix = strings[41];
  }

  public static void setMode(int m) {
    mode = m;
  }

  public static int getMode() {
    return mode;
  }

  public static int getFlagCode() {
    // Returns 55 only when mode is 0. Static initialization sets mode to 28, so this returns 0
    // unless setMode(0) is called later.
    return getMode() == 0 ? 55 : 0;
  }
}
