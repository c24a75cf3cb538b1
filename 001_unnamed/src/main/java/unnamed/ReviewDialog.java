/*
 * Shows a modal form that collects an export file name, a destination folder under the content
 * folder, an info value and a comment for a BatchSource project. When the user accepts, it finds
 * or creates an ExportOptions entry in the application store, runs FileExporter.runExport and
 * keeps the outcome in an ExportResult, which showAndGetResult returns once the modal dialog
 * closes. The public constructor that takes a project loads the entry from the project's FILE_PATH
 * property and builds the layout itself. The constructor that takes an entry leaves the
 * buildLayout call to its caller. The ValidationMode from the watcher preferences decides which
 * radio choices are offered and sets validationRequested, which later feeds the status text and
 * the full-validation flag. In read-only mode the dialog instead edits the entry's comment and
 * saves it.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class ReviewDialog extends JDialog implements KeyHandler {

  private static final long serialVersionUID = 1L;

  /**
   * Application context that supplies the content folder, names and owner. It is required to be
   * non-null at construction.
   */
  @ParamMemberTarget
  private final ShareSpace context;

  /**
   * Shared by the Escape key binding on the root pane; it runs the same path as the Cancel button.
   */
  ActionListener cancelListener = e -> cancel();

  /**
   * Reset to false in refreshFields. While it stays false, cancel closes the dialog without asking
   * for confirmation.
   */
  private boolean dirty = false;

  /**
   * Holds the Accept/Validate push button, which buildLayout assigns near its end. The radio
   * button with the same name inside buildLayout is a separate local variable that shadows this
   * field.
   */
  private JButton validateButton;

  private JTextField pathField;

  private JTextField nameField;

  @ParamMemberTarget
  private final BatchSource project;

  private JTextField infoField;

  private JTextField labelField;

  /**
   * Value handed back by showAndGetResult. cancel marks it CANCELED and a confirmed delete marks
   * it REMOVED; after a successful export, finish replaces it with the exporter's result.
   */
  @ParamMemberTarget
  private ExportResult result = new ExportResult();

  private JTextArea descriptionArea;

  /**
   * Base name of the project's FILE_PATH, set only by refreshFields. While it is empty, canSubmit
   * allows submission without any further check.
   */
  private String fileBaseName = "";
  private JButton deleteButton;
  private JButton saveButton;

  private final ButtonGroup modeGroup = new ButtonGroup();

  /**
   * Read from the watcher preferences in the constructor; buildLayout switches on it to enable or
   * force the radio choices.
   */
  private ValidationMode mode = ValidationMode.DEFAULT;

  private FileValidationWatcher preferences;

  private ShareActionHandler store;

  /**
   * True when the draft radio button is chosen, and always true in MANDATORYVALIDATION mode. It
   * adds a pending part to the status, turns on full validation and disables the delete button.
   */
  private boolean validationRequested;

  private boolean readOnly = false;

  /**
   * Export entry this dialog edits. It may be null until accept looks it up in the store or
   * creates it.
   */
  @ParamMemberTargetAlt
  private ExportOptions document;

  JComboBox<File> folderCombo;

  JTextField extraField = new JTextField();

  /** Texts, resource paths and layout constraints, stored encoded. */
  private static final String[] STRINGS;

  static {
    // The array has 111 slots. The second segment is stored from the index returned by the first
    // call, so together the two segments must yield no more than 111 chunks.
    String[] strings = new String[111];
    int count = decodeSegment(strings, 0, "", 2, 20);
    decodeSegment(strings, count, "", 18, 44);
    STRINGS = strings;
  }

  /**
   * Splits an encoded segment into chunks, each following chunk prefixed by its length,
   * and stores the decoded chunks from the given index on.
   */
  private static int decodeSegment(String[] strings, int count, String data, int chunkLength, int seed) {
    int position = 0;
    while (true) {
      // The first chunk uses the length passed in. Each chunk after that takes its length from the
      // single char that comes before it in the data.
      strings[count++] = decode(data.substring(position, position + chunkLength), seed);
      position += chunkLength;
      if (position >= data.length()) {
        return count;
      }
      // The char value itself is the length of the next chunk. The loop ends once position reaches
      // the end of the data.
      chunkLength = data.charAt(position);
      position++;
    }
  }

  private static String decode(String chunk, int seed) {
    char[] chars = chunk.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      // The key for each char depends on its position modulo 7 and on the segment's seed, so the
      // same char value decodes differently at different positions.
      switch (index % 7) {
        case 0:
          mask = 104;
          break;
        case 1:
          mask = 55;
          break;
        case 2:
          mask = 125;
          break;
        case 3:
          mask = 75;
          break;
        case 4:
          mask = 91;
          break;
        case 5:
          mask = 29;
          break;
        default:
          mask = 124;
          break;
      }
      chars[index] = (char) (chars[index] ^ (seed ^ mask));
    }
    // Interning lets equal decoded texts share one instance.
    return new String(chars).intern();
  }

  public ReviewDialog(@ParamMemberTargetAlt Window parent, @ParamMemberTarget ShareSpace app,
      @ParamMemberTarget BatchSource project) {
    // This constructor builds the layout itself, after the entry has been loaded from the
    // project's file path.
    this(parent, app, false, project);
    this.document = loadDocument(this.project);
    buildLayout(parent);
  }

  public ReviewDialog(@ParamMemberTargetAlt Window parent, @ParamMemberTarget ShareSpace app,
      @ParamMemberTarget ExportOptions document, boolean readonly) {
    // The project comes from the entry's content. This constructor does not call buildLayout, so
    // its caller must call it before showing the dialog.
    this(parent, app, readonly, document.getContent(true));
    this.document = document;
  }

  private ReviewDialog(@ParamMemberTargetAlt Window parent, @ParamMemberTarget ShareSpace app,
      boolean readOnly, @ParamMemberTarget BatchSource project) {
    super(parent, Dialog.ModalityType.APPLICATION_MODAL);
    // Both the project and the application context must be non-null, otherwise a
    // NullPointerException is thrown.
    this.project = Objects.requireNonNull(project);
    this.context = Objects.requireNonNull(app);
    setIconImage(Toolkit.getDefaultToolkit().getImage(ReviewDialog.class.getResource(STRINGS[63])));
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    this.preferences = AppContext3.getInstance().getValidatingWatcher();
    this.mode = preferences.getMode();
    this.store = preferences.getValidator();
    this.readOnly = readOnly;
    KeyStroke closeKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // Escape closes the dialog through cancel while any component in this window has focus.
    rootPane.registerKeyboardAction(cancelListener, closeKeystroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    addWindowListener(new ReviewDialogCloseHandler(this));
  }

  /**
   * Returns null when the project is null, when it has no FILE_PATH property, or when the store
   * holds no entry for that path.
   */
  protected static ExportOptions loadDocument(BatchSource project) {
    if (project == null) {
      return null;
    }
    Object property = project.getProperty(ConfigStrings.FILE_PATH);
    ExportOptions entry = null;
    if (property != null) {
      Path filePath = Paths.get(property.toString());
      entry = AppContext3.getInstance().getStore().find(filePath);
    }
    return entry;
  }

  public final void buildLayout(Window parent) {
    // Any exception raised while building is logged and swallowed, so the dialog may open partly
    // built.
    try {
      setBounds(100, 100, 550, 400);

      getContentPane().setLayout(new MigLayout(STRINGS[55], STRINGS[77], STRINGS[56]));

      {
        JPanel panel = new JPanel();
        panel.setFocusTraversalKeysEnabled(false);
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        getContentPane().add(panel, STRINGS[105]);
        panel.setLayout(new MigLayout("", STRINGS[49], STRINGS[30]));
        JLabel subheadingLabel = new JLabel(Messages.get(STRINGS[39], new Object[0]));
        panel.add(subheadingLabel, STRINGS[89]);

        JRadioButton draftButton = new JRadioButton(Messages.get(STRINGS[83], new Object[0]));
        JRadioButton validateButton = new JRadioButton(Messages.get(STRINGS[57], new Object[0]));
        this.pathField = new JTextField();
        pathField.setEnabled(false);
        pathField.setEditable(false);

        // Choosing draft sets validationRequested to true, and choosing validate sets it to false.
        // The path field stays disabled in both cases because the folder combo drives it.
        ActionListener modeChangeHandler = e -> {
          if (draftButton.isSelected()) {
            this.validationRequested = true;
            pathField.setEnabled(false);
          }
          if (validateButton.isSelected()) {
            this.validationRequested = false;
            pathField.setEnabled(false);
          }
        };

        modeGroup.add(draftButton);

        panel.add(draftButton, STRINGS[21]);
        draftButton.addActionListener(modeChangeHandler);

        // Validate is selected by default before the mode switch runs. Because both buttons share
        // modeGroup, selecting draft later deselects it.
        validateButton.setSelected(true);
        modeGroup.add(validateButton);
        panel.add(validateButton, STRINGS[34]);
        validateButton.addActionListener(modeChangeHandler);

        switch (mode) {
          // DEFAULT offers only direct validation and disables the draft choice.
          case DEFAULT:
            if (validateButton.isSelected() == false) {
              validateButton.setSelected(true);
            }
            validateButton.setEnabled(true);
            draftButton.setEnabled(false);
            validationRequested = false;
            break;
          // VALIDATION offers both choices. A project whose state already shows a pending, refused
          // or validated cycle is forced onto draft, and doClick fires the handler so
          // validationRequested becomes true.
          case VALIDATION:
            validateButton.setEnabled(true);
            draftButton.setEnabled(true);
            validationRequested = false;
            if (isPendingState(project)) {
              validateButton.setEnabled(false);
              validateButton.setSelected(false);
              draftButton.doClick();
            }
            break;
          // setSelected does not fire the action listener, so validationRequested is set directly
          // here.
          case MANDATORYVALIDATION:
            if (draftButton.isSelected() == false) {
              draftButton.setSelected(true);
            }
            validateButton.setEnabled(false);
            validationRequested = true;
            break;
          default:
            if (Log.LOGGER != null) {
              Log.LOGGER.error(STRINGS[93]);
            }
        }
        // Read-only forces the draft choice, which sets validationRequested to true, and hides
        // both radio buttons.
        if (this.readOnly) {
          draftButton.doClick();
          draftButton.setVisible(false);
          validateButton.setVisible(false);
          subheadingLabel.setText(STRINGS[22]);
        }

        JPanel panel_2 = new JPanel();

        getContentPane().add(panel_2, STRINGS[17]);
        panel_2.setLayout(new MigLayout("", STRINGS[67], STRINGS[73]));

        JLabel checkmarkLabel = new JLabel("");
        checkmarkLabel.setIcon(IconLoader.load(STRINGS[58], STRINGS[109], 18));
        panel_2.add(checkmarkLabel, STRINGS[84]);

        panel_2.add(pathField, STRINGS[65]);
        // The path field starts out showing the parent folder of the project's file, or the
        // content folder if there is none.
        Path defaultFolder = defaultFolder();
        try {
          if (!CollectionUtil.isNull(defaultFolder)) {
            this.pathField.setText(defaultFolder.toString());
          }
        } catch (Exception pathEx) {
          throw pathEx;
        }

        this.buildFolderChooser();
      }
      {
        JPanel importpanel = new JPanel();
        getContentPane().add(importpanel, STRINGS[16]);
        importpanel.setLayout(new MigLayout("", STRINGS[86], STRINGS[97]));
        importpanel.add(new JLabel(Messages.get(STRINGS[94], new Object[0])), STRINGS[50]);
        this.nameField = new JTextField();
        importpanel.add(nameField, STRINGS[60]);
        importpanel.add(new JLabel(Messages.get(STRINGS[6], new Object[0])), STRINGS[104]);

        importpanel.add(new JLabel(Messages.get(STRINGS[10], new Object[0])), STRINGS[75]);

        this.labelField = new JTextField();
        labelField.setEditable(false);
        importpanel.add(labelField, STRINGS[29]);
        this.infoField = new JTextField();
        importpanel.add(infoField, STRINGS[79]);
      }

      JPanel panelComment = new JPanel();
      panelComment.setBorder(
          new TitledBorder(null, Messages.get(STRINGS[35], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
      getContentPane().add(panelComment, STRINGS[3]);
      panelComment.setLayout(new MigLayout(STRINGS[66], STRINGS[13], STRINGS[13]));
      descriptionArea = new JTextArea();
      ComponentUtil.addChangeListener(descriptionArea, e -> updateSaveEnabled());
      panelComment.add(descriptionArea, STRINGS[65]);
      {
        JPanel panel_8 = new JPanel();
        getContentPane().add(panel_8, STRINGS[46]);
        panel_8.setLayout(new MigLayout("", STRINGS[40], STRINGS[96]));
        JCheckBox chckbxpermasign = new JCheckBox(Messages.get(STRINGS[64], new Object[0]));
        chckbxpermasign.setEnabled(false);
        panel_8.add(chckbxpermasign, STRINGS[50]);
      }

      JPanel panel_5 = new JPanel();
      getContentPane().add(panel_5, STRINGS[80]);
      panel_5.setLayout(new MigLayout(STRINGS[82], STRINGS[71], STRINGS[13]));

      // In read-only mode the accept button gets different text and a different icon, but it still
      // runs accept.
      if (readOnly) {
        validateButton = new JButton(Messages.get(STRINGS[9], new Object[0]));
        validateButton.setIcon(IconLoader.load(STRINGS[98], STRINGS[23], 16));
      } else {
        validateButton = new JButton(Messages.get(STRINGS[44], new Object[0]));
        validateButton.setIcon(IconLoader.load(STRINGS[14], STRINGS[106], 16));
      }
      validateButton.setToolTipText(STRINGS[108]);
      validateButton.setActionCommand(STRINGS[0]);
      validateButton.setEnabled(true);
      validateButton.addActionListener(e -> {
        // An empty name field blocks accept and shows an error message.
        if (nameField.getText().isEmpty() == false) {
          accept();
        } else {
          JOptionPane.showMessageDialog(this, STRINGS[101], STRINGS[27], JOptionPane.ERROR_MESSAGE);
        }
      });
      panel_5.add(validateButton, STRINGS[54]);

      JButton cancelButton = new JButton(Messages.get(STRINGS[37], new Object[0]));
      cancelButton.setIcon(IconLoader.load(STRINGS[14], STRINGS[74], 16));
      cancelButton.setActionCommand(STRINGS[31]);
      cancelButton.addActionListener(e -> cancel());
      cancelButton.setToolTipText(STRINGS[48]);
      panel_5.add(cancelButton, STRINGS[65]);

      if (readOnly == false) {
        deleteButton = new JButton(Messages.get(STRINGS[18], new Object[0]));
        deleteButton.setIcon(IconLoader.load(STRINGS[14], STRINGS[36], 24));
        deleteButton.setRolloverIcon(IconLoader.load(STRINGS[14], STRINGS[99], 24));
        deleteButton.setActionCommand(STRINGS[90]);
        deleteButton.addActionListener(e -> confirmDelete());
        panel_5.add(deleteButton, STRINGS[91]);
      } else {
        this.saveButton = new JButton(Messages.get(STRINGS[61], new Object[0]));
        // The save button exists only in read-only mode and is enabled only while the comment is
        // non-empty; updateSaveEnabled keeps this in step as the text changes.
        boolean isEnabled = !descriptionArea.getText().isEmpty();
        saveButton.setEnabled(isEnabled);
        saveButton.setIcon(IconLoader.load(STRINGS[70], STRINGS[12], 24));
        saveButton.setRolloverIcon(IconLoader.load(STRINGS[70], STRINGS[32], 24));
        saveButton.setActionCommand(STRINGS[28]);
        saveButton.addActionListener(e -> {
          if (this.document != null) {
            // Saves the edited comment, passes the entry to the validator's handleRefused, stores
            // the entry and closes without running an export.
            this.document.setComment(descriptionArea.getText());
            this.store.handleRefused(this.document);
            document.save();
            this.close();
          } else {
            if (Log.LOGGER != null) {
              Log.LOGGER.error(STRINGS[100]);
            }
          }
        });
        panel_5.add(saveButton, STRINGS[26]);
      }

      // While the draft choice is in force, the delete button is disabled. refreshFields later
      // decides whether it is visible.
      if (deleteButton != null && validationRequested) {
        deleteButton.setEnabled(false);
      }
      this.setLocationRelativeTo(parent);
      // Must run after all fields exist, because it fills labelField, infoField, nameField,
      // descriptionArea and pathField.
      this.refreshFields();
    } catch (Exception e) {
      Log.LOGGER.error(Log.format(e));
    }
  }

  /**
   * Creates the folder chooser panel.
   */
  private void buildFolderChooser() {
    // An empty fallback array means the combo starts empty if the content folder cannot be listed.
    File[] folders = listFolders(new File[]{});

    JPanel panel = new JPanel();
    getContentPane().add(panel, STRINGS[88]);
    panel.setLayout(new MigLayout("", STRINGS[5], STRINGS[40]));
    panel.add(new JLabel(Messages.get(STRINGS[7], new Object[0])), STRINGS[110]);

    folderCombo = new JComboBox<File>(folders);
    folderCombo.setRenderer((list, value, index, isSelected, cellHasFocus) -> {
      JLabel label = new JLabel();
      if (value != null) {
        // Index 0 is the content folder itself and is shown as a blank label, both in the list
        // and, through index -1, in the closed combo when it is selected. Other folders show only
        // their last name element.
        if ((index == -1 && folderCombo.getSelectedIndex() == 0) || index == 0) {
          label.setText(" ");
        } else {
          label.setText(value.getName());
        }
      }
      return label;
    });
    // Each selection copies the full folder path into the read-only path field.
    folderCombo.addActionListener(e -> {
      if ((folderCombo.getSelectedItem() != null)) {
        this.pathField.setText(folderCombo.getSelectedItem().toString());
      }
    });
    // A non-editable combo only changes its selection when an equal File is already in the list,
    // so a default folder outside the list leaves the first item selected.
    folderCombo.setSelectedItem(defaultFolder().toFile());
    panel.add(folderCombo, STRINGS[26]);

    JButton button = new JButton(STRINGS[78]);
    button.addActionListener(e -> {
      Path newFolder = promptNewFolder();
      if (newFolder != null) {
        @SuppressWarnings("unchecked")
        DefaultComboBoxModel<File> model = (DefaultComboBoxModel<File>) folderCombo.getModel();
        model.removeAllElements();
        // Lists the content folder again so the new folder appears. If listing fails, the list
        // built when the chooser was made is used instead.
        for (File file : listFolders(folders)) {
          model.addElement(file);
        }
        model.setSelectedItem(newFolder.toFile());
      }
    });
    panel.add(button, STRINGS[38]);
    // Folder choice is locked for shared projects.
    folderCombo.setEnabled(!this.project.isShared());
    button.setEnabled(!this.project.isShared());
  }

  private Path defaultFolder() {
    Path originalFile = Paths.get(project.getPropertyString(ConfigStrings.FILE_PATH));
    Path defaultFolder = null;
    // For a file path such as a/b.ext the parent is a. A bare file name such as b.ext has no
    // parent, so the content folder is used instead.
    if (originalFile != null) {
      defaultFolder = originalFile.getParent();
    }
    if (defaultFolder == null) {
      defaultFolder = context.getContentFolder();
    }
    return defaultFolder;
  }

  public Path promptNewFolder() {
    // Input check for the name dialog. It rejects names that match the pattern, empty names and
    // names of folders that already exist in the content folder, and re-packs the dialog so the
    // message fits. It disposes the dialog only when the name is acceptable.
    Consumer<NameDialog> validator = (d) -> {
      String name = d.getInput();
      if (Pattern.compile(STRINGS[47]).matcher(name).find()) {
        d.setMessage(Messages.get(STRINGS[45], new Object[0]));
        SwingUtilities.invokeLater(d::pack);
      } else {
        Path newFolder = context.getContentFolder().resolve(name);
        if (CollectionUtil.isEmpty(name)) {
          d.setMessage(Messages.get(STRINGS[59], new Object[0]));
        } else if (FileUtil.exists(newFolder)) {
          d.setMessage(Messages.get(STRINGS[2], new Object[0]));
          SwingUtilities.invokeLater(d::pack);
        } else {
          d.dispose();
        }
      }
    };
    NameDialog nameDialog = new NameDialog(Messages.get(STRINGS[51], new Object[0]),
        Messages.get(STRINGS[52], new Object[0]), validator);
    // The entered name is sanitized before the folder is created under the content folder.
    String folderName = FileUtil.sanitize(nameDialog.showDialog(this)).toString();
    Path newFolder = null;
    try {
      if (!CollectionUtil.isEmpty(folderName)) {
        if (FileUtil.exists(newFolder)) {
          Log.LOGGER.error(Messages.get(STRINGS[53], new Object[0]));
        } else {
          // createDirectories also creates any missing parent folders. Failures are logged and the
          // method then returns null, so the caller leaves the combo unchanged.
          newFolder = Files.createDirectories(context.getContentFolder().resolve(folderName));
        }
      }
    } catch (Exception e) {
      Log.LOGGER.error(Messages.get(STRINGS[19], new Object[0]));
    }
    return newFolder;
  }

  /**
   * Lists the content folder and all sub-folders inside it.
   *
   * @param folders The array returned when no folders can be listed.
   * @return The listed folders, or the given array
   */
  private File[] listFolders(@ParamMemberTarget File[] folders) {
    Path contentFolder = context.getContentFolder();
    if (contentFolder != null) {
      File contentFile = contentFolder.toFile();
      if (contentFile != null && contentFile.exists() && contentFile.isDirectory()) {
        File[] resolved = contentFile.listFiles(File::isDirectory);

        if (resolved != null) {
          // Slot 0 holds the content folder and its direct subfolders follow. For example,
          // subfolders a and b give [content, a, b].
          folders = new File[resolved.length + 1];
          folders[0] = context.getContentFolder().toFile();
          for (int i = 1; i <= resolved.length; i++) {
            folders[i] = resolved[i - 1];
          }
        }
      }
    }
    return folders;
  }

  private void updateSaveEnabled() {
    if (saveButton != null) {
      boolean isEnabled = !descriptionArea.getText().isEmpty();
      saveButton.setEnabled(isEnabled);
    }
  }

  /**
   * Fills the UI fields with the initial values.
   */
  private void refreshFields() {
    // Errors are logged with a prefix, and fields after the failing step stay unfilled.
    try {
      dirty = false;
      // Delete is hidden first and shown again only when an existing entry belongs to a shared
      // project, or when the project has a file path.
      if (deleteButton != null) {
        deleteButton.setVisible(false);
      }
      String label = "";
      String state = "";
      String statemessage = "";
      label = this.project.getLabel();
      // With an entry present, the name field takes the entry's file name without its extension,
      // and the info field takes its origin.
      if (this.document != null) {
        this.setTitle(Messages.get(STRINGS[72], new Object[0]));
        state = Objects.toString(document.getOrigin(), "");
        String name = this.document.getPath().getFileName().toString();
        statemessage = FileUtil.removeExtension(name);
        if (deleteButton != null && this.project.isShared()) {
          deleteButton.setVisible(true);
        }
      } else {
        this.setTitle(Messages.get(STRINGS[25], new Object[0]));
        state = this.defaultName();
        String rootFileName = this.context.getName();
        // Without an entry, the proposed name is the project label, a separator and the display
        // name, followed by the context name when it differs. A known file path then replaces all
        // of this with its base name.
        String refinedPrefix = STRINGS[33] + state;
        if (!state.equals(rootFileName)) {
          refinedPrefix += STRINGS[103] + rootFileName;
        }
        statemessage = this.project.getLabel() + refinedPrefix;
        String propName = this.project.getPropertyString(ConfigStrings.FILE_PATH);
        if (!CollectionUtil.isEmpty(propName)) {
          this.fileBaseName = FilenameUtils.getBaseName(propName);
          statemessage = this.fileBaseName;
          if (this.readOnly == false) {
            // Outside read-only mode, the info field shows the project's ORIGIN instead of the
            // display name.
            state = this.project.getPropertyString(ConfigStrings.ORIGIN);
          }
          if (deleteButton != null) {
            deleteButton.setVisible(true);
          }
          validateButton.setText(Messages.get(STRINGS[4], new Object[0]));
        }
      }
      this.labelField.setText(label);
      this.labelField.setToolTipText(STRINGS[20]);
      this.infoField.setText(state);
      this.infoField.setToolTipText(STRINGS[69]);
      String fileName = FileUtil.sanitize(statemessage).toString();
      this.nameField.setText(fileName);
      this.nameField.setToolTipText(STRINGS[85]);
      this.descriptionArea.setText(this.document != null ? this.document.getComment() : "");
      this.descriptionArea.setToolTipText(STRINGS[8]);
      Path defaultFolder = defaultFolder();
      try {
        if (!CollectionUtil.isNull(defaultFolder)) {
          this.pathField.setText(defaultFolder.toString());
        }
      } catch (Exception pathEx) {
        throw pathEx;
      }
      this.pathField.setToolTipText(STRINGS[42]);
    } catch (Exception e) {
      Log.LOGGER.error(STRINGS[92] + Log.format(e));
    }
  }

  private String defaultName() {
    String rootName = context.getDisplayName();
    if (CollectionUtil.isEmpty(rootName)) {
      rootName = context.getName();
    }
    return rootName;
  }

  /**
   * Validates the form data, exports the file and closes the dialog.
   */
  public void accept() {
    // Without a selected folder, accept returns silently and the dialog stays open.
    if (folderCombo.getSelectedItem() == null) {
      return;
    }
    Path destinationFolder = ((File) folderCombo.getSelectedItem()).toPath();
    String baseName = FileUtil.sanitize(nameField.getText()).toString();
    // The sanitized base name becomes a file name through the default naming scheme, and the store
    // is then checked for an entry already at that destination.
    String fullName = Defaults.FILE_NAMING.toFileName(baseName, false);
    Path destinationPath = destinationFolder.resolve(fullName);
    this.document = AppContext3.getInstance().getStore().find(destinationPath);

    if (this.document == null) {
      createDocument(destinationFolder, baseName);
    }
    // Runs before canSubmit, so the modification dates, comment and UP_TO_DATE state are set even
    // when submission is then refused.
    markUpToDate();
    if (!canSubmit()) {
      return;
    }
    String status = buildStatus();
    String officialURI = infoField.getText();
    // An empty extra value is passed to the export, separate from the extraField field.
    String extraField = "";
    // Full validation runs for the draft choice and in read-only mode.
    boolean fullValidation = this.validationRequested || this.readOnly;

    ExportResult integration = FileExporter.runExport(this, (AudioContent) project, AppContext.getInstance(), baseName,
        destinationFolder, officialURI, extraField, descriptionArea.getText(), document, fullValidation, status);

    // An ERROR status is cleared when the exported file exists as a regular file. Either way, the
    // entry is saved.
    if (this.document.getStatus() != null && this.document.getStatus().equals(EntryStatus.ERROR)) {
      if (FileUtil.isRegularFile(destinationPath)) {
        this.document.setStatus(null, true);
      }
      this.document.save();
    }
    // The dialog closes whether or not the export succeeded; finish reports a failure first.
    finish(integration);
    this.close();
  }

  public void close() {
    this.setVisible(false);
    this.dispose();
  }

  public void createDocument(Path destinationFolder, String baseName) {
    // The project must be an AudioContent, or the cast fails.
    ContentProject contentProject = ((AudioContent) project).getProject();
    // The entry's folder is only the last name element of the destination, so content/music gives
    // music.
    String documentFolder = (destinationFolder != null) && (destinationFolder.getFileName() != null) ?
        destinationFolder.getFileName().toString() : "";
    this.document = ExportOptions.create(destinationFolder.resolve(baseName + STRINGS[68]),
        FileFlags.Subscriptions, contentProject);
    // Entries created in read-only mode start as PENDING.
    if (this.readOnly) {
      this.document.setStatus(EntryStatus.PENDING, true);
    }
    this.document.setName(baseName);
    this.document.setModificationDate(project.getModificationDate());
    this.document.setCreator(AppSession.getInstance().getName());
    this.document.setEditor(AppSession.getInstance().getName());
    this.document.setOwner(context.getOwner());
    this.document.setId(IdGenerator.next());
    this.document.setFolder(documentFolder);
  }

  private void markUpToDate() {
    this.project.setModificationDate(new Date(), false);
    this.document.setModificationDate(this.project.getModificationDate());
    this.document.setComment(descriptionArea.getText());
    this.document.setState(EntryState.UP_TO_DATE);
  }

  /**
   * Deletes the current entry and returns whether the delete succeeded. It returns false when
   * there is no entry.
   */
  public boolean isPersisted() {
    if (this.document != null) {
      return this.document.delete();
    } else {
      return false;
    }
  }

  private boolean canSubmit() {
    if (this.fileBaseName.isEmpty()) {
      return true;
    }
    // Without a validator, the entry is deleted through isPersisted and submission still goes
    // ahead.
    if (store == null) {
      this.isPersisted();
      return true;
    }

    // The draft choice is refused when the project's user settings use the validation process
    // code. The accept button is then disabled and an error is shown.
    if (this.validationRequested
        && this.project.getUserSettings().getValidationProcess() == FileFlags.ValidationProcess.getCode()) {
      validateButton.setEnabled(false);
      JOptionPane.showMessageDialog(this, STRINGS[81], STRINGS[76], JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  private String buildStatus() {
    String status = "";
    if (this.validationRequested) {
      String validationstatus = String.valueOf(ReplyType.Pending);
      // The draft choice appends a pending reply marker to the status.
      status += STRINGS[43] + validationstatus;
    }
    if (readOnly) {
      String commentstatus = String.valueOf(ReplyType.Validated);
      long corpusTimeStamp = document.getTimestamp();
      // Read-only replaces any earlier status with a validated reply and the entry's timestamp,
      // and saves the entry at once.
      status = STRINGS[1] + commentstatus + STRINGS[95] + corpusTimeStamp;
      document.save();
    }
    return status;
  }

  private void finish(ExportResult integration) {

    // Only a FILEOK result replaces the dialog's result. In read-only mode the validator also
    // exports the saved entry.
    if (integration.getType() == ItemActionType.FILEOK) {
      this.result = integration;

      document.save();

      if (readOnly) {
        this.store.exportFile(document);
      }
    } else {
      // On failure the dialog's result stays as it was; an error is added to the export report and
      // shown to the user.
      integration.getReport().addError(Messages.get(STRINGS[107], new Object[0]));
      JOptionPane.showMessageDialog(this, Messages.get(STRINGS[41], new Object[0]),
          Messages.get(STRINGS[15], new Object[0]), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Closes the dialog, asking first if there are unsaved changes.
   */
  final void cancel() {
    int optionType = 0;
    if (dirty) {
      // The confirmation dialog only appears when dirty is set.
      optionType = JOptionPane.showConfirmDialog(this, Messages.get(STRINGS[87], new Object[0]), Messages.get("", new Object[0]),
          JOptionPane.OK_CANCEL_OPTION);
    }
    // A value of 0 is OK_OPTION. If no confirmation was needed, optionType is still 0, so the
    // dialog closes.
    if (optionType == 0) {
      result.setType(ItemActionType.CANCELED);
      close();
    }
  }

  private ExportResult2 confirmDelete() {
    // Any answer other than OK skips the delete.
    if (JOptionPane.showConfirmDialog(this, Messages.get(STRINGS[62], new Object[0]),
        Messages.get(STRINGS[11], new Object[0]), JOptionPane.OK_CANCEL_OPTION) != 0) {
      return ExportResult2.SKIP;
    }
    // A successful delete marks the result REMOVED and closes the dialog. A failed delete leaves
    // the dialog open with a warning.
    if (this.isPersisted()) {
      result.setType(ItemActionType.REMOVED);
      close();
      return ExportResult2.SUCCESS;
    } else {
      JOptionPane.showMessageDialog(this, STRINGS[102], STRINGS[24], JOptionPane.WARNING_MESSAGE);
      return ExportResult2.FAIL;
    }
  }

  private static boolean isPendingState(BatchSource theProject) {
    if (theProject.getState() == null) {
      return false;
    }
    // The state is upper-cased and checked for any of six action names as a substring, so a state
    // such as inPending_x matches INPENDING.
    if (theProject.getState().toUpperCase().contains(ItemActionType.INPENDING.name())
        || theProject.getState().toUpperCase().contains(ItemActionType.INREFUSED.name())
        || theProject.getState().toUpperCase().contains(ItemActionType.INVALIDATED.name())
        || theProject.getState().toUpperCase().contains(ItemActionType.OUTPENDING.name())
        || theProject.getState().toUpperCase().contains(ItemActionType.OUTREFUSED.name())
        || theProject.getState().toUpperCase().contains(ItemActionType.OUTVALIDATED.name())) {
      return true;
    }
    return false;
  }

  public ExportResult showAndGetResult() {
    // The dialog is application-modal, so setVisible(true) blocks until it is closed and the
    // result is final when it is returned.
    this.setVisible(true);
    return result;
  }

  @Override
  public void setVisible(boolean b) {
    // Registration with AppSettings2 follows visibility. close calls setVisible(false), so a
    // closed dialog is unregistered before it is disposed.
    if (b) {
      AppSettings2.getInstance().register(this);
    } else {
      AppSettings2.getInstance().unregister(this);
    }
    super.setVisible(b);
  }

  @Override
  public boolean handleKey(KeyEvent e) {
    // Reports every key event as handled.
    return true;
  }
}
