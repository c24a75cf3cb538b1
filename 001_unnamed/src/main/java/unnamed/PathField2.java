/*
 * A Swing panel for picking a file-system path offers project-directory, application-directory and
 * custom-text choices through radio buttons, plus a text field, a browse button and a status icon.
 * Every user action ends in refresh(), which rebuilds the path text from the selected choice and
 * passes it to the static validate(). refresh() then stores the result in currentPath and resolved
 * and notifies the registered HolderListeners. Typed changes also go through onFieldChanged, which
 * runs the registered PathTransformers and calls setPath when they alter the path. refresh() does
 * nothing until the constructor sets initialized, and the updating flag blocks re-entrant calls.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PathField2 extends JPanel {

  private static final long serialVersionUID = 1L;

  public static final int DEFAULT_WIDTH = 2000;

  /**
   * Read once in the constructor to decide whether the radio-button row is visible;
   * setRelativeMode changes useRelative instead.
   */
  private boolean relativeMode = false;

  private Component ownerComponent = null;

  private JPanel inputPanel;

  /**
   * Set only at the end of the constructor, so listener callbacks fired while components are still
   * being built make refresh() return without touching them.
   */
  private boolean initialized = false;

  /**
   * Re-entrancy guard: refresh() itself calls pathField.setText, which can fire the change
   * listener and lead back into refresh().
   */
  private boolean updating = false;

  private JPanel fieldPanel;

  private JPanel radioPanel;

  private File appDir = null;

  private File projectDir = null;

  private JRadioButton appRadio;

  private JRadioButton projectRadio;

  JRadioButton customRadio;

  private JTextField pathField;

  private JButton browseButton;

  private final ButtonGroup radioGroup = new ButtonGroup();

  /**
   * Base directory chosen by the last refresh(); it is passed to validate() together with a
   * suffix, and the two are joined into currentPath.
   */
  private String resolvedDir;

  private JPanel iconPanel;

  private JLabel iconLabel;

  private boolean requireExisting;

  private boolean requireWritable;

  /**
   * True when the last refresh() stored a computed path; onFieldChanged then prefers currentPath
   * over re-parsing the raw field text.
   */
  private boolean resolved;

  private Path currentPath = FileUtils2.EMPTY_PATH;

  private String baseDir = "";

  private String title = "";

  private String toolTip = "";

  private JLabel labelHint;

  /**
   * Remembers the last custom text so that reselecting the custom radio button restores it instead
   * of leaving an app or project path in the field.
   */
  private String lastCustomText = "";

  /**
   * The last texts generated for the application and project choices; getLocationType compares the
   * field against them, and appPathText starts as null, which never matches.
   */
  private String appPathText;

  private String projectPathText = "";

  private boolean useRelative = false;

  private JLabel mainLabel;

  public TitledBorder titledBorder;

  /**
   * Shared by every instance; when non-null, several methods below take alternate branches, and it
   * is null after class initialisation.
   */
  private static int[] markerState;

  /**
   * The equality check ends the cycle in which setPath sets the text, the text change fires this
   * method again, and the transformers run again, as soon as the transformers return an equal
   * path.
   */
  private void onFieldChanged(ChangeEvent event) {
    Path f = resolved ? currentPath : getTypedPath();
    Path newPath = applyTransformers(f);
    if (!newPath.equals(f)) {
      setPath(newPath);
    }
  }

  private static final String[] STRINGS;

  private static final String defaultTitleKey;

  private static final String defaultTextKey;

  private static String okIconKey;

  private static String warnIconKey;

  private static String errorIconKey;

  static {
    // Fills a 41-entry table by splitting data into parts, where the character before each part
    // gives that part's length as a number; the very first length is the character constant below.
    final String[] table = new String[41];
    int tableIndex = 0;
    String data = "";
    int dataLength = data.length();
    setMarkerState(null);
    char partLength = '$';
    int pos = -1;
    decode:
    while (true) {
      int key = 68;
      // ++pos runs before pos + partLength is evaluated, so the length character is skipped;
      // starting from pos -1, the part covers indexes 0 to partLength - 1.
      String part = data.substring(++pos, pos + partLength);
      int mode = -1;
      while (true) {
        final char[] chars = part.toCharArray();
        int i = 0;
        // each character is XORed with the key and a position-dependent mask
        do {
          final int mask;
          switch (i % 7) {
            case 0:
              mask = 122;
              break;
            case 1:
              mask = 107;
              break;
            case 2:
              mask = 48;
              break;
            case 3:
              mask = 106;
              break;
            case 4:
              mask = 80;
              break;
            case 5:
              mask = 25;
              break;
            default:
              mask = 28;
              break;
          }
          chars[i] = (char) (chars[i] ^ (key ^ mask));
          i++;
        } while (i < chars.length);
        // Interned so that equal table entries share one String instance.
        final String value = new String(chars).intern();
        // mode -1 handles parts of the first data string with key 68; when that string runs out,
        // the default branch switches data, resets pos and length, and the loop continues in mode
        // 0 with key 88.
        switch (mode) {
          case 0:
            table[tableIndex++] = value;
            if ((pos += partLength) < dataLength) {
              partLength = data.charAt(pos);
              break;
            }
            // Reached only after the second data string is exhausted; the final fields are
            // assigned exactly once here.
            STRINGS = table;
            defaultTextKey = STRINGS[5];
            defaultTitleKey = STRINGS[23];
            okIconKey = STRINGS[3];
            warnIconKey = STRINGS[4];
            errorIconKey = STRINGS[6];
            break decode;
          default:
            table[tableIndex++] = value;
            if ((pos += partLength) < dataLength) {
              partLength = data.charAt(pos);
              continue decode;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u0017';
            pos = -1;
            break;
        }
        key = 88;
        part = data.substring(++pos, pos + partLength);
        mode = 0;
      }
    }
  }

  /**
   * An empty path, as judged by CollectionUtils.isEmpty, gives false without touching the file
   * system.
   */
  public boolean pathExists() {
    if (CollectionUtils.isEmpty(getPath())) return false;
    return Files.exists(getPath());
  }

  /**
   * True only for an existing directory that has no entries; a missing path, a regular file or an
   * empty path gives false.
   */
  public boolean isEmptyDirectory() {
    final Path p = getPath();
    if (!CollectionUtils.isEmpty(p)) {
      final File f = p.toFile();
      if (f.isDirectory()) {
        if (f.list().length == 0) return true;
      }
    }
    return false;
  }

  public boolean isResolved() {
    return resolved;
  }

  public void setRelativeMode(final boolean b) {
    useRelative = b;
  }

  /**
   * A null argument keeps the previous directory. No refresh() happens, so the new directories
   * take effect at the next refresh.
   */
  public void setDirectories(final String ad, final String pd) {
    if (ad != null) {
      appDir = new File(ad);
    }
    if (pd != null) {
      projectDir = new File(pd);
    }
  }

  public Path getPath() { return currentPath; }

  /**
   * refresh() recomputes currentPath from the selected radio button, so the value assigned here
   * may be replaced. The marker array is installed only after that refresh, so it affects later
   * calls.
   */
  @Deprecated
  public void setPathText(final String cd) {
    currentPath = Paths.get(cd);
    final int[] prevState = getMarkerState();
    pathField.setText(cd);
    refresh();
    if (Settings3.getCurrent() != null) {
      setMarkerState(new int[4]);
    }
  }

  /**
   * The text is set before refresh(), so a selected app or project radio button overwrites both
   * the text and currentPath again.
   */
  public void setPath(
    @ParamMemberTarget
    final Path path) {
    currentPath = path;
    pathField.setText(currentPath.toString());
    refresh();
  }

  public LocationType getLocationType() {
    if (pathField.getText().equals(appPathText)) {
      return LocationType.APPLICATION;
    } else if (pathField.getText().equals(projectPathText)) {
      return LocationType.PROJECT;
    } else {
      return LocationType.CUSTOM;
    }
  }

  private Path getTypedPath() { return Paths.get(pathField.getText()); }

  /**
   * JRadioButton.setSelected does not fire the ActionListeners, so no refresh() follows. Callers
   * must trigger one if the text should change.
   */
  public void setLocationType(LocationType lt) {
    final int[] prevState = getMarkerState();
    if (lt.equals(LocationType.APPLICATION)) {
      appRadio.setSelected(true);
      if (prevState == null) {
        return;
      }
    }
    if (lt.equals(LocationType.PROJECT)) {
      projectRadio.setSelected(true);
      if (prevState == null) {
        return;
      }
    }
    if (lt.equals(LocationType.CUSTOM)) {
      customRadio.setSelected(true);
    }
  }

  /**
   * Listeners and transformers share the component's listenerList, keyed by class, so each kind is
   * retrieved separately.
   */
  public void addPathListener(HolderListener l) {
    listenerList.add(HolderListener.class, l);
  }

  public void removePathListener(HolderListener l) {
    listenerList.remove(HolderListener.class, l);
  }

  public void addPathTransformer(PathTransformer l) {
    listenerList.add(PathTransformer.class, l);
  }

  public void removePathTransformer(PathTransformer l) {
    listenerList.remove(PathTransformer.class, l);
  }

  public HolderListener[] getPathListeners() {
    return listenerList.getListeners(HolderListener.class);
  }

  /**
   * Runs later on the event-dispatch thread. The border is a TitledBorder only when the
   * constructor received a non-empty title; otherwise the null check skips the title update.
   */
  public void updateStatus(final boolean s, final String t, final String tip) {
    EventQueue.invokeLater(() -> {
      try {
        final String iconKey = s ? okIconKey : errorIconKey;
        iconLabel.setIcon(new ImageIcon(ResourceLocator.toUrl(iconKey)));
        iconLabel.setToolTipText(tip);
        final TitledBorder titledBorder =
          (TitledBorder) inputPanel.getBorder();
        if (titledBorder != null) {
          final Color c = s ? Color.GREEN.darker() : Color.RED;
          titledBorder.setTitle(t);
          titledBorder.setTitleColor(c);
        }
        inputPanel.validate();
        inputPanel.updateUI();
      } catch (final Exception e) {
        Log.LOGGER.error(e);
      }
    });
  }

  /**
   * Builds nested panels: input panel, then field panel, which holds the radio row and the icon
   * row. Layout constraints come from the decoded table. The last steps set initialized and run a
   * first refresh(); exceptions are logged, which can leave the panel partly built.
   */
  public PathField2(final Component c, final String ad,
    final String pd,
    final String t,
    final String cd,
    final String tooltip,
    final boolean showAppDirDefault,
    final boolean mustExist,
    final boolean mustWriteable) {
    super();
    try {
      inputPanel = new JPanel();
      if (ad != null) {
        appDir = new File(ad);
      }
      if (pd != null) {
        projectDir = new File(pd);
      }
      ownerComponent = c;
      baseDir = cd;
      title = t;
      toolTip = tooltip;
      requireExisting = mustExist;
      requireWritable = mustWriteable;
      setLayout(new MigLayout(STRINGS[21], STRINGS[18], STRINGS[35]));
      setPreferredSize(new Dimension(425, 58));
      if (!title.equals("")) {
        titledBorder = new TitledBorder(null, title, TitledBorder.LEADING,
          TitledBorder.TOP, null, null);
        inputPanel.setBorder(titledBorder);
      }
      inputPanel.setLayout(new MigLayout(STRINGS[5], STRINGS[23], STRINGS[19]));
      add(inputPanel, STRINGS[33]);
      fieldPanel = new JPanel();
      inputPanel.add(fieldPanel, STRINGS[0]);
      fieldPanel.setLayout(new MigLayout(STRINGS[5], STRINGS[23], STRINGS[31]));
      radioPanel = new JPanel();
      radioPanel.setBorder(null);
      fieldPanel.add(radioPanel, STRINGS[32]);
      radioPanel.setLayout(new MigLayout(STRINGS[5], STRINGS[40], STRINGS[19]));
      labelHint = new JLabel("");
      radioPanel.add(labelHint, STRINGS[10]);
      customRadio = new JRadioButton(Messages2.getString(STRINGS[12]));
      // Custom is selected first, but projectRadio.setSelected below makes the ButtonGroup
      // deselect it, so the panel starts on the project choice.
      customRadio.setSelected(true);
      radioGroup.add(customRadio);
      customRadio.addActionListener(e -> {
        if (!(lastCustomText.equals(""))) {
          pathField.setText(lastCustomText);
        }
        refresh();
      });
      // Enabled by the first refresh(), which enables all three buttons.
      customRadio.setEnabled(false);
      appRadio = new JRadioButton(Messages2.getString(STRINGS[14]));
      radioGroup.add(appRadio);
      appRadio.addActionListener(e -> refresh());
      appRadio.setVisible(showAppDirDefault);
      projectRadio = new JRadioButton(Messages2.getString(STRINGS[15]));
      projectRadio.setSelected(true);
      radioGroup.add(projectRadio);
      projectRadio.addActionListener(e -> refresh());
      radioPanel.add(projectRadio, STRINGS[16]);
      radioPanel.add(appRadio, STRINGS[29]);
      customRadio.setAlignmentX(0.5f);
      radioPanel.add(customRadio, STRINGS[9]);
      mainLabel = new JLabel(Messages2.getString(STRINGS[30]));
      radioPanel.add(mainLabel, STRINGS[13]);
      radioPanel.setVisible(relativeMode);
      iconPanel = new JPanel();
      fieldPanel.add(iconPanel, STRINGS[28]);
      iconPanel.setLayout(new MigLayout(STRINGS[5], STRINGS[24], STRINGS[19]));
      iconLabel = new JLabel(STRINGS[7]);
      iconPanel.add(iconLabel, STRINGS[2]);
      pathField = new JTextField();
      iconPanel.add(pathField, STRINGS[36]);
      pathField.setColumns(10);
      ComponentUtil.addChangeListener(pathField, (ev) -> {
        onFieldChanged(ev);
      });
      // Any key release switches to the custom choice before refreshing, so edited text is never
      // overwritten by the app or project text.
      pathField.addKeyListener(new KeyAdapter() {
        @Override
        public void keyReleased(KeyEvent e) {
          if (!customRadio.isSelected()) {
            customRadio.setSelected(true);
          }
          refresh();
        }
      });
      pathField.setToolTipText(toolTip);
      pathField.setFont(new Font(STRINGS[1], Font.PLAIN, 11));
      pathField.setColumns(10);
      browseButton = new JButton();
      browseButton.setIcon(IconLoader.getIcon(STRINGS[25], STRINGS[27], 24));
      browseButton.setMaximumSize(new Dimension(30, 30));
      browseButton.setFocusPainted(false);
      iconPanel.add(browseButton, STRINGS[38]);
      // The chooser opens at the current text. When the chosen file does not exist, its parent is
      // used: a selection of /a/b/new.txt puts /a/b into the field. The custom choice is selected
      // even when the dialog is cancelled.
      browseButton.addActionListener(e -> {
        File f = new File(pathField.getText());
        ConfiguredFileChooser fc = new ConfiguredFileChooser();
        fc.setFileSelectionMode(ConfiguredFileChooser.FILES_AND_DIRECTORIES);
        fc.setCurrentDirectory(f.getAbsoluteFile());
        fc.setSelectedFile(f.getAbsoluteFile());
        fc.setDialogTitle(Messages2.getString(STRINGS[8]));
        fc.setApproveButtonText(Messages2.getString(STRINGS[39]));
        int option = fc.showOpenDialog(c);
        if (c != null) {
          c.requestFocus();
        }
        switch (option) {
          case ConfiguredFileChooser.APPROVE_OPTION:
            if (fc.getSelectedFile() != null) {
              File fileToUse = fc.getSelectedFile().exists() ?
                fc.getSelectedFile() :
                new File(fc.getSelectedFile().getParent());
              pathField.setText(fileToUse.getAbsolutePath());
              lastCustomText = pathField.getText();
            }
            break;
          default:
            break;
        }
        fc.removeAll();
        if (!customRadio.isSelected()) {
          customRadio.setSelected(true);
        }
        refresh();
      });
      initialized = true;
      refresh();
    } catch (final Exception e) {    Log.LOGGER.error(e);    }  }

  /**
   * Returns true for a good path and false for a missing one. It returns null when, without
   * mustExist, the path has no writable parent, or when an exception is caught. The icon, tooltip
   * and text colour are updated to match.
   */
  public static Boolean validate(final JTextField pathField,
    final JLabel iconLabel, final String resolvedDir0, final String suffix,
    final boolean mustExist, final boolean writeable) {
    final int[] prevState = getMarkerState();    String resolvedDir = resolvedDir0;
    Boolean valid = null;
    try {
      boolean trimToParent = true;
      // With no base directory the typed text is used, and a trailing separator is dropped:
      // "/data/out/" becomes "/data/out". Trimming to the parent then stays off unless the marker
      // array is set.
      if (resolvedDir.equals("")) {
        resolvedDir = pathField.getText();
        trimToParent = false;
        if (resolvedDir.endsWith(File.separator)) {
          resolvedDir =
            resolvedDir.substring(0, resolvedDir.lastIndexOf(File.separator));
          trimToParent = prevState != null;
        }
      }
      File f = new File(resolvedDir);
      // endsWith("") is always true, so an empty suffix keeps the directory. A non-empty suffix on
      // a missing path drops the last segment, so "/opt/app" becomes "/opt".
      if (trimToParent && !f.exists() && suffix != null) {
        if (suffix.equals("") && resolvedDir.endsWith(suffix)) {
          // keep the directory as it is
        } else {
          resolvedDir =
            resolvedDir.substring(0, resolvedDir.lastIndexOf(File.separator));
        }
      }
      f = new File(resolvedDir);
      String tooltip = "";
      String text = "";
      iconLabel.setText("");
      String iconName;
      // In this mode only the raw field text is checked; the resolved directory plays no part.
      if (mustExist) {
        if (new File(pathField.getText()).exists()) {
          iconName = okIconKey;
          tooltip = Messages2.getString(STRINGS[11]);
          pathField.setForeground(iconLabel.getForeground());
          valid = true;
        } else {
          iconName = errorIconKey;
          tooltip = Messages2.getString(STRINGS[26]);
          pathField.setForeground(Color.RED);
          valid = false;
        }
      } else {
        // An empty path, a path without a parent, or an unwritable parent leaves valid as null.
        if (f.toString().equals("") || f.getParent() == null
            || !new File(f.getParent()).canWrite()) {
          iconName = errorIconKey;
          tooltip = Messages2.getString(STRINGS[37]);
          pathField.setForeground(Color.RED);
        } else {
          if (new File(pathField.getText()).exists()) {
            iconName = okIconKey;
            tooltip = Messages2.getString(STRINGS[22]);
            pathField.setForeground(Color.BLACK);
            valid = true;
          } else {
            iconName = warnIconKey;
            tooltip = Messages2.getString(STRINGS[34]);
            pathField.setForeground(Colors.WARNING);
            valid = false;
          }
        }
      }
      iconLabel.setIcon(IconLoader.getIcon(STRINGS[20], iconName, 14));
      iconLabel.setToolTipText(tooltip);
    } catch (final Exception e2) {
      Log.LOGGER.error(Log.describe(e2));
    }
    return valid;
  }

  /**
   * The base path depends on the selected choice. For the application choice it is appDir plus
   * baseDir, joined without a separator; for the project choice, projectDir plus baseDir. For the
   * custom choice it is the typed text, split into appDir and the remainder.
   */
  final void refresh() {
    final int[] prevState = getMarkerState();
    try {
      if (!initialized) return;
      if (updating) return;
      updating = true;
      resolved = false;
      Boolean valid = false;
      appRadio.setEnabled(true);
      projectRadio.setEnabled(true);
      customRadio.setEnabled(true);
      String s = "";
      String cd = "";
      cd = baseDir;
      // Requires projectDir to be set; baseDir "/x" with a project directory named "p" gives "/x"
      // + separator + "p".
      if (useRelative) {
        cd = baseDir + File.separator + projectDir.getName();
        if (prevState != null) {
          cd = baseDir;
        }
      }
      if (appRadio.isSelected()) {
        resolvedDir = appDir.getAbsolutePath();
        s = cd;
        appPathText = resolvedDir + s;
        pathField.setText(appPathText);
      }
      if (projectRadio.isSelected()) {
        resolvedDir = projectDir.getAbsolutePath();
        s = baseDir;
        projectPathText = resolvedDir + s;
        pathField.setText(projectPathText);
      }
      if (customRadio.isSelected()) {
        lastCustomText = pathField.getText();
        resolvedDir = pathField.getText();
        // Case-insensitive prefix match: with appDir /opt/app, the text /OPT/app/logs gives
        // resolvedDir /opt/app and suffix /logs.
        if ((appDir != null &&
          resolvedDir.toLowerCase().startsWith(appDir.getAbsolutePath().toLowerCase()))) {
          s = resolvedDir.substring(appDir.getAbsolutePath().length());
          resolvedDir = appDir.getAbsolutePath();
          if ((prevState != null)) {
            s = "";
          }
        } else {
          s = "";
        }
      }
      valid = validate(pathField, iconLabel, resolvedDir, s, requireExisting, requireWritable);
      // When existence is required, only valid == true stores a path. Otherwise, a non-null
      // result, including the missing-path warning, is enough.
      if (requireExisting) {
        if (valid || prevState != null) {
          currentPath = Paths.get(resolvedDir, s);
          resolved = true;
        } else {
          currentPath = FileUtils2.EMPTY_PATH;
          resolved = false;
        }
      } else {
        if (valid != null || prevState != null) {
          currentPath = Paths.get(resolvedDir, s);
          resolved = true;
        } else {
          currentPath = FileUtils2.EMPTY_PATH;
          resolved = false;
        }
      }
      pathField.setToolTipText(pathField.getText());
      // A single holder is created lazily and shared by all listeners, so none is created when no
      // listener is registered.
      ObjectHolder h = null;
      for (HolderListener x : getPathListeners()) {
        if (h == null) {
          h = new ObjectHolder(this, null);
        }
        x.onHolderChanged(h);
      }
      updating = false;
    } catch (final Exception e2) {
      Log.LOGGER.error(STRINGS[17] + e2.getMessage());
    } finally {
      // Cleared here as well, so a failure inside refresh() does not block every later call.
      updating = false;
    }
  }

  /**
   * Transformers run in listenerList order, and each receives the previous one's output; with none
   * registered the input is returned unchanged.
   */
  private Path applyTransformers(final Path f) {
    final int[] prevState = getMarkerState();
    Path r = f;
    final PathTransformer[] transformers =
      listenerList.getListeners(PathTransformer.class);
    int i = 0;
    if (prevState != null) {
      r = transformers[i++].transform(r);
    }
    for (; i < transformers.length; i++) {
      r = transformers[i].transform(r);
    }
    return r;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
    // titledBorder exists only when the constructor received a non-empty title.
    titledBorder.setTitle(title);
  }

  public String getBaseDir() {
    return baseDir;
  }

  /**
   * No refresh() happens; the new base takes effect the next time refresh() runs.
   */
  public void setBaseDir(String baseDir) {
    this.baseDir = baseDir;
  }

  private static Exception unwrap(final Exception e) { return e; }

  /**
   * The array is static, so setting it changes the behaviour of every instance at once.
   */
  public static void setMarkerState(final int[] ms) {    markerState = ms;  }

  public static int[] getMarkerState() { return markerState; }

}
