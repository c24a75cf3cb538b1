package unnamed;

import app.BuildStage;
import app.ModeSource;
import app.ProcessMode;
import app.DemoType;
import app.Session;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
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
 * Модальный диалог редактирования и публикации источника.
 */
public class PublishDialog extends JDialog implements KeyHandler {
  private static final long serialVersionUID = 1L;
  private static final String[] STR;
  private static final String baseName;

  static {
    // Таблица строк: два блока фрагментов с префиксом длины, каждый фрагмент замаскирован XOR.
    String[] strings = new String[69];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    int chunkLength = '\u001d';
    int key = 111;
    boolean secondBlob = false;
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
        case 0: mask = 101; break;
        case 1: mask = 30; break;
        case 2: mask = 72; break;
        case 3: mask = 3; break;
        case 4: mask = 63; break;
        case 5: mask = 54; break;
        default: mask = 91; break;
        }
        chars[k] = (char) (chars[k] ^ (key ^ mask));
        k++;
      } while (k < chars.length);
      strings[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < blobLength) {
        chunkLength = blob.charAt(pos);
        continue;
      }
      if (secondBlob) break;
      blob = "";
      blobLength = "".length();
      chunkLength = '\u000e';
      key = 87;
      pos = -1;
      secondBlob = true;
    }
    STR = strings;
    baseName = STR[30];
  }

  private transient ModeSource source; // редактируемый источник

  private JTextField nameField;
  private JTextArea  descriptionArea;
  private JXDatePicker datePicker;
  private JComboBox<String> modeCombo;
  private JButton applyButton, publishButton, closeButton;
  private boolean changed; // были ли изменения

  private BuildStage stage;
  /** Выбор типа демо. */
  private JComboBox<String> typeCombo;
  private DemoType demoType;
  private int runState; // 1 — идёт публикация
  private JLabel infoLabel; // показывает стадию
  private boolean editedFlag, pendingSave; // что-то уже правили в диалоге?
  private JButton optionsButton;
  private boolean keepFlag;
  
  /** Создаёт модальный диалог публикации. */
  public PublishDialog(final Window parent, final ModeSource source) {
    super(parent, Messages.get(STR[6], new Object[0]), Dialog.ModalityType.APPLICATION_MODAL);
    this.source = source;

    getContentPane().setLayout(new MigLayout("", STR[12], STR[44]));

    getContentPane().add(new JLabel(Messages.get(STR[64], new Object[0])), STR[63]);
    nameField = new JTextField();
    getContentPane().add(nameField, STR[67]);

    JLabel descriptionLabel = new JLabel(Messages.get(STR[55], new Object[0]));
    getContentPane().add(descriptionLabel, STR[42]);
    descriptionArea = new JTextArea();
    descriptionArea.setFont(descriptionLabel.getFont());
    descriptionArea.setLineWrap(true);
    descriptionArea.setWrapStyleWord(true);
    JScrollPane descriptionPane = new JScrollPane(descriptionArea);
    getContentPane().add(descriptionPane, STR[23]);

    getContentPane().add(new JLabel(Messages.get(STR[32], new Object[0])), STR[4]);
    datePicker = new JXDatePicker();
    getContentPane().add(datePicker, STR[36]);

    getContentPane().add(new JLabel(Messages.get(STR[16], new Object[0])), STR[7]);
    Vector<String> modes = new Vector<String>(ProcessMode.values().length);
    for (ProcessMode mode : ProcessMode.values()) {
      if (mode != ProcessMode.NONE) modes.add(mode.getLabel());
    }
    modeCombo = new JComboBox<String>(modes);
    getContentPane().add(modeCombo, STR[52]);
    getContentPane().add(new JLabel(Messages.get(STR[24], new Object[0])), STR[50]);
    Vector<String> types = new Vector<String>();
    types.add(Messages.get(STR[10], new Object[0]));
    types.add(Messages.get(STR[60], new Object[0]));
    types.add(Messages.get(STR[11], new Object[0]));
    typeCombo = new JComboBox<String>(types);
    getContentPane().add(typeCombo, STR[65]);
    //  - Строка сообщений
    getContentPane().add(new JLabel(Messages.get(STR[40], new Object[0])), STR[47]);
    infoLabel = new JLabel(STR[8]);
    getContentPane().add(infoLabel, STR[15]);
    //  - Кнопки
    optionsButton = new JButton(Messages.get(STR[51], new Object[0]));
    getContentPane().add(optionsButton, STR[62]);
    optionsButton.addActionListener(e -> chooseOptions());

    applyButton = new JButton();
    applyButton.setIcon(Icons.load(STR[56], STR[19], 12));
    getContentPane().add(applyButton, STR[27]);

    publishButton = new JButton(Messages.get(STR[66], new Object[0]));
    getContentPane().add(publishButton, STR[37]);

    closeButton = new JButton();
    closeButton.setIcon(Icons.load(STR[56], STR[2], 12));
    getContentPane().add(closeButton, STR[38]);

    pack();
    setLocationRelativeTo(parent);

    syncState(false);
    wireListeners();
    if (Checks.isActive()) SettingsDialog.setFlags(new Checks[2]);
  }
  
  /** Возвращает редактируемый источник. */
  public ModeSource getSource() {
    return source;
  }
  
  /** Отмечает факт редактирования источника. */
  private void markEdited() {
    pendingSave = true;
    editedFlag = true;
    applyButton.setEnabled(true);
    publishButton.setEnabled(false);
    optionsButton.setEnabled(demoType != DemoType.DISABLED);
  }
  
  /** Выставляет параметры демо. Возвращает true, если диалог закрыт кнопкой ОК. */
  private boolean chooseOptions() {
    Window owner    = SwingUtilities.getWindowAncestor(this);
    DemoType choose = selectedDemoType();
    boolean    ok   = PatchOptionsDialog.showDialog(owner, choose, false);
    if (ok) {
      releaseSource();
      pendingSave = true;
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      resetToDesign();
      updateButtons();
      updateEnablement();
    }
    return ok;
  }

  public static void removeSource(ModeSource source) {
    Session.getInstance().release(Arrays.asList(new ModeSource[] { source }), false);
  }

  private void releaseSource() {
    removeSource(source);
  }
  
  /** Возвращает источник на стадию проектирования. */
  private void resetToDesign() {
    editedFlag = true;
    source.invalidate();
    setStage(BuildStage.DESIGN, 0);
  }
  
  private void wireListeners() {
    SwingStyles.addTextChangeListener(nameField, e -> markEdited());
    SwingStyles.addTextChangeListener(descriptionArea, e -> markEdited());
    datePicker.addActionListener(e -> markEdited());
    modeCombo.addActionListener(e -> markEdited());
    typeCombo.addActionListener(e -> {selectedDemoType(); markEdited();});
    applyButton.addActionListener(e -> applyChanges());
    publishButton.addActionListener(e -> runPublish());
    closeButton.addActionListener(e -> closeDialog());
  }

  /** Сохраняет сделанные изменения. */
  private void applyChanges() {
    changed = editedFlag || pendingSave;
    source.invalidate();
    pendingSave = false;
    syncState(true);
    releaseSource();
    source.commit();
  }
  
  /** Выполняет действие на кнопке публикации, смотря по текущей стадии. */
  private void runPublish() {
    Checks[] flags = SettingsDialog.getFlags();
    switch (source.getStage()) {
    case DESIGN:
      startPublish();
      if (flags == null) break;
      // fall through
    case COMPILED:
      publishFiles();
      if (flags != null) compileOnly();
      break;
    case PUBLISHED:
      compileOnly();
      break;
    default:
      break;
    }
    updateEnablement();
  }

  /** Закрывает диалог или прерывает идущую публикацию. */
  private void closeDialog() {
    Checks[] flags = SettingsDialog.getFlags();
    if (runState != 1) {
      setVisible(false);
      if (flags == null) return;
    }
    Session.getInstance().cancel();
    runState = 0;
  }
  
  private void updateButtons() {
    Checks[] flags = SettingsDialog.getFlags();
    BuildStage stage = currentStage();
    String applyLabel = Messages.get(STR[41], new Object[0]);
    String closeLabel = Messages.get(runState != 1 ? STR[28] : STR[45], new Object[0]);
    String publishLabel;
    ImageIcon icon;

    choose: {
      if (runState == 1) {
        publishLabel = Messages.get(STR[17], new Object[0]);
        icon = Icons.load(STR[58], STR[48], 16);
        if (flags == null) break choose;
      }
      switch (stage) {
      case DESIGN:
        publishLabel = Messages.get(STR[0], new Object[0]);
        icon = Icons.load(STR[25], STR[31], 16);
        if (flags == null) break choose;
        // fall through
      case COMPILED:
        publishLabel = Messages.get(STR[53], new Object[0]);
        icon = Icons.load(STR[5], STR[9], 16);
        if (flags == null) break choose;
        // fall through
      case PUBLISHED:
        publishLabel = Messages.get(STR[49], new Object[0]);
        icon = Icons.load(STR[13], STR[54], 16);
        if (flags == null) break choose;
        // fall through
      default:
        break;
      }
      publishLabel = "";
      icon = Icons.load(STR[43], "", 16);
    }
    publishButton.setText(publishLabel);
    publishButton.setIcon(icon);
    applyButton.setText(applyLabel);
    closeButton.setText(closeLabel);
    optionsButton.setIcon(Icons.load(STR[29], STR[20], 16));
  }
  
  private ProcessMode selectedMode() {
    int modeIndex = modeCombo.getSelectedIndex();
    return ProcessMode.values()[modeIndex + 1]; // NONE в списке не показывается
  }
  
  private BuildStage currentStage() {
    return stage;
  }
  
  private DemoType selectedDemoType() {
    Checks[] flags = SettingsDialog.getFlags();
    switch (typeCombo.getSelectedIndex()) {
    case 1: demoType = DemoType.DEMO_PATCH;
      if (flags == null) return demoType;
      // fall through
    case 2: demoType = DemoType.DEMO_HQ_FLATTEN;
      if (flags == null) return demoType;
      // fall through
    default: demoType = DemoType.DISABLED;
    }
    return demoType;
  }

  private void setDemoType(DemoType type) {
    Checks[] flags = SettingsDialog.getFlags();
    if (demoType != type) Session.getInstance().invalidateBuild();
    demoType = type;
    int ID = 0;
    switch (demoType) {
      case DEMO_PATCH: ID = 1;
        if (flags == null) break;
        // fall through
      case DEMO_HQ_FLATTEN: ID = 2;
        if (flags == null) break;
        ID = 0;
        break;
      default:
        break;
    }
    typeCombo.setSelectedIndex(ID);
  }

  @Override public boolean onKeyEvent(KeyEvent e) {
    return true;
  }

  public boolean showAndWait() {
    EventBus.getInstance().register(this);
    setVisible(true);
    EventBus.getInstance().unregister(this);
    return changed;
  }
  
  /** В {@code out == true} берёт данные из формы в модель, иначе — наоборот.
   * Потом выставляет соотв кнопки и состояния. */
  private void syncState(boolean out) {
    Checks[] flags = SettingsDialog.getFlags();
    if (out) {
      source.setName(nameField.getText());
      source.setDescription(descriptionArea.getText());
      source.setDate(datePicker.getDate());
      source.setProcessMode(selectedMode());
      if (source.isModified())
        setStage(BuildStage.DESIGN, 0);
      source.setDemoType(selectedDemoType());
      if (flags == null) {
        editedFlag = pendingSave;
        updateButtons();
        updateEnablement();
        return;
      }
    }
    nameField.setText(source.getName());
    descriptionArea.setText(source.getDescription());
    datePicker.setDate(source.getDate());
    setProcessMode (source.getProcessMode());
    demoType = source.getDemoType();
    setDemoType(demoType);
    setStage (source.getStage(), runState);
    editedFlag = pendingSave; // активность кнопки "Apply"
    updateButtons();
    updateEnablement();
  }
  
  private void setProcessMode(ProcessMode mode) {
    source.setProcessMode(mode);
    modeCombo.setSelectedIndex(mode.ordinal() - 1);
  }
  
  private void setStage(BuildStage stage, int newRunState) {
    Checks[] flags = SettingsDialog.getFlags();
    runState = newRunState;
    this.stage = stage;
    source.setStage(stage);
    if (source == Session.getInstance().getCurrentSource()) {
      infoLabel.setText(this.stage.getLabel());
      if (flags == null) return;
    }
    infoLabel.setText(Messages.get(STR[22], new Object[0]));
  }

  /** Меняет активность компонентов формы. */
  private void updateEnablement() {
    boolean enablePanel = runState != 1;
    SwingStyles.setEnabledRecursive(this, enablePanel);
    applyButton.setEnabled(enablePanel && editedFlag);
    optionsButton.setEnabled(enablePanel && demoType != DemoType.DISABLED);
    publishButton.setEnabled(source == Session.getInstance().getCurrentSource() && enablePanel && !editedFlag);
    closeButton.setEnabled(runState == 1 && !Session.getInstance().isCancelRequested() || enablePanel && !pendingSave);
  }

  /** Запускает асинхронную сборку и возвращает её фьючер. */
  private CompletableFuture<TaskResult> startPublish() {
    if (runState == 1) return CompletableFuture.supplyAsync(() -> TaskResult.SKIPPED);
    Session session = Session.getInstance();
    if (session.isBusy()) {
      Log.LOGGER.error(STR[57]);
      session.stop(true, true, this);
      session.cancel();
      session.resetState();
    }
    Set<?> files = session.getChangedFiles();
    if (JOptionPane.showConfirmDialog(this,
        Messages.get(STR[68], Integer.valueOf(files.size())),
        Messages.get(STR[39], new Object[] { 3 }), JOptionPane.OK_CANCEL_OPTION)
          != JOptionPane.OK_OPTION) return null;
    if (selectedDemoType() != DemoType.DEMO_HQ_FLATTEN) {
      setDemoType(DemoType.DEMO_HQ_FLATTEN);
      boolean ok = chooseOptions();
      if (!ok) return null;
      applyChanges();
    }
    keepFlag = session.isLocked();
    session.setLocked(true);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    runState = 1;
    syncState(true);
    return session.build((Set) null).thenApplyAsync(context -> {
      Checks[] flags = SettingsDialog.getFlags();
      if (context == TaskResult.SUCCESS) {
        completePublish();
        if (flags == null) return context;
      }
      revertToDesign();
      return context;
    }).exceptionally(e -> {
      Log.LOGGER.error(STR[61]);
      Log.LOGGER.error(Log.stackTrace(e));
      if (runState < 2) revertToDesign();
      return TaskResult.SKIPPED;
    });
  }

  private void revertToDesign() {
    setStage(BuildStage.DESIGN, 0);
    finishSession();
  }

  /** Действия после успешной сборки. Предлагает выгрузить файлы. */
  private void completePublish() {
    setStage(BuildStage.COMPILED, 2);
    pendingSave = false;
    editedFlag = false;
    source.markCompiled();
    finishSession();
    changed = false;
    if (JOptionPane.showConfirmDialog(this, Messages.get(STR[1], new Object[0]),
        Messages.get(STR[14], new Object[0]), JOptionPane.YES_NO_OPTION)
        == JOptionPane.YES_OPTION)
    SwingUtilities.invokeLater(() -> publishFiles());
  }

  private void finishSession() {
    Session.getInstance().setLocked(keepFlag);
    releaseSource();
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    updateButtons();
    updateEnablement();
    Session.getInstance().refresh();
  }

  /**
   * Копирует собранные файлы в выбранную папку и предлагает открыть её.
   *
   * @see #runPublish()
   */
  private boolean publishFiles() {
    if (runState == 1) return false;
    syncState(true);
    final Path path = resolveTargetPath();
    if (path == null) return false;
    
    Session session = Session.getInstance();
    Path compiledPath = session.getBuildPath();
    try {
      if (!FileUtils2.extractFiles(path, true)) return false;
      setStage(BuildStage.PUBLISHED, 2);
      FileUtils.copyDirectory(compiledPath.toFile(), path.toFile());
      session.setPublishPath(path);
      source.setPublishPath(path);
    } catch (Exception e) {
      setStage(BuildStage.COMPILED, 2);
      Log.LOGGER.error(STR[3]
        + compiledPath + STR[33] + path);
      Log.LOGGER.error(Log.stackTrace(e));
      releaseSource();
      JOptionPane.showMessageDialog(null, STR[35] + path, "",
        JOptionPane.ERROR_MESSAGE);
      return false;
    }
    updateButtons();
    if (JOptionPane.showConfirmDialog(null,
        Messages.get(STR[18], STR[46], STR[21], path), "",
        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE)
        == JOptionPane.YES_OPTION) FileOpener.open(path);
    return true;
  }

  private boolean compileOnly() {
    if (runState == 1) return false;
    setStage(BuildStage.COMPILED, 2);
    syncState(true);
    return true;
  }

  /** Предлагает выбрать папку для выгрузки файлов источника.
   * Может вернуть {@code null}, если путь не выбран или непригоден. */
  public Path resolveTargetPath() {
    List<?> files = source.getFiles();
    if (files.isEmpty()) return null;
    Workspace context = (Workspace) Services.getInstance().getCurrent();
    if (context == null) {
      Log.LOGGER.error(STR[34]);
      return null;
    }
    final Path outputPath = context.getOutputPath(), cachePath = context.getCachePath();
    Path select = CollectionUtil.isEmpty(outputPath) ? cachePath : outputPath;
    Path path = AppFileChooser.chooseFile(Messages.get(STR[59], new Object[0]), select, this);
    if (path == null) return null;
    try {
      path = path.resolve(source.getName());
    } catch (Exception e) {
      Log.LOGGER.error(Log.stackTrace(e));
      path = path.resolve(STR[26]);
    }
    if (path.equals(cachePath)) try {
      path = path.resolve(baseName);
    } catch (Exception e) {
      Log.LOGGER.error(Log.stackTrace(e));
      return null;
    }
    path = PathUtils.normalize(path);
    return FileUtils2.isWritable(path) ? path : null;
  }
}
