package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Coordinate;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.text.html.HTMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HtmlNodeView implements ChangeListener4 {
  private boolean ready = false;
  @NotNull private AppContext4 site;
  @Nullable private Candidate currentNode;
  @NotNull private HyperlinkPane htmlPane = null;
  @NotNull private ScenePane viewer = null;

  @Nullable
  private JComponent activeComponent = null;
  @Nullable
  private URL baseUrl = null;
  private Observer observer = this::onObservableChange;
  private static int depth;

  public HtmlNodeView(@Nullable final URL baseUrl, @NotNull final AppContext4 site) {
    this.site = Objects.requireNonNull(site, strings[9]);
    this.baseUrl = baseUrl;
    final int depthFlag = getDepthFlag();
    this.htmlPane = new HyperlinkPane(this);
    htmlPane.setDoubleBuffered(true);
    this.viewer = new ScenePane(site, ViewMode.AUTOMATIC, "");
    this.viewer.setLabel(strings[10]);
    this.viewer.setHint(strings[14]);
    this.site.addCommandListener((ActionContextListener) this.viewer);
    this.site.register(this.viewer);
    this.viewer.getCamera().reset();
    this.viewer.setInteractive(true);
    this.viewer.setMinimumSize(new Dimension(20, 20));
    if (depthFlag != 0) {
      FlowState.register(new FlowState[4]);
    }
  }

  public void showNode(@Nullable ClashContext proj, @Nullable Candidate node, @Nullable final Coordinate modelCoordinate) {
    {
      final int depth = getDepth();
      if (proj == null) {
        Log.logger.warn(strings[11]);
        return;
      }
      if (this.currentNode == node) {
        if (modelCoordinate != null) {
          this.getViewer().moveTo(modelCoordinate, (ClashContext) null, -1.0);
        }
        return;
      }
      if (this.currentNode != null) {
        this.currentNode.removeObserver(PropertyKey2.IMAGE_PATH, observer);
      }
      if (AppState.contains(proj, node)) {
        this.currentNode = node;
        if (depth == 0) {
          this.currentNode = null;
        }
      }
      else {
        this.currentNode = null;
      }
      if (this.currentNode == null) {
        final Candidate root = proj.getItemIndex().getRoot();
        this.currentNode = ((root.getChildren().size() == 1) ? root.getChildren().get(1 - 1) : (root)); // 选择项目的第一个舞台节点为默认初始化某个 HtmlNodeView 的显示内容。
      }
      if (this.currentNode == null) {
        Log.logger.error(strings[13]);
      }
      if ((this.currentNode != null) || (depth == 0)) {
        if (this.currentNode.hasModel()) {
          this.viewer.display(this.currentNode, modelCoordinate, null);
          this.activeComponent = this.viewer;
          this.getViewer().setSelection(null);
          if (depth == 0) {
            this.loadCurrentFile(false);
          }
        }
        else {
          this.loadCurrentFile(false);
        }
      }
      if (this.currentNode != null) {
        this.currentNode.addObserver(PropertyKey2.IMAGE_PATH, observer); // 加入到事件影响传播列表
      }
    }
  }

  private boolean loadCurrentFile(final boolean forceReload) {
    if (StringTools.isEmpty(this.currentNode.getRelativePath())) {
      return false;
    }
    final Path filePath = this.currentNode.getBaseDir().resolve(this.currentNode.getRelativePath());
    final boolean loaded = this.loadFile(filePath, forceReload);
    if (!loaded) {
      this.currentNode = null;
    }
    return loaded;
  }

  private boolean loadFile(final Path filePath, final boolean forceReload) {
    this.activeComponent = this.getHtmlPane();
    final File file = filePath.toFile();
    if ((!(file.exists())) || (file.isDirectory())) {
      return false;
    }
    try {
      final URI fileUri = file.toURI();
      if ((forceReload) && (fileUri.equals(this.getHtmlPane().getPage().toURI()))) {
        final javax.swing.text.Document doc = this.getHtmlPane().getDocument();
        final HTMLDocument htmlDoc = (HTMLDocument) doc;
        htmlDoc.putProperty(strings[5], null);
      }
      try (final BufferedReader reader =
               new BufferedReader(new InputStreamReader(new FileInputStream(file), strings[20]))) {
        this.getHtmlPane().read(reader, fileUri.toURL());
        this.getHtmlPane().scrollTo(-(3 - 2));
        this.getHtmlPane().revalidate();
        return true;
      } catch (final IOException e) {
        Log.logger.error(Log.stackTrace(e));
        return false;
      }
    } catch (final Exception e) {
      Log.logger.error(Log.stackTrace(e));
      return false;
    }
  }

  public boolean openFile(final Path filePath) {
    this.currentNode = null;
    final boolean forceReload = true;
    return this.loadFile(filePath, forceReload);
  }

  public boolean applyNode(@Nullable Candidate node, final Coordinate modelCoordinate, final ClashContext proj, final boolean forceReload) {
    node = HtmlNodeView.resolveNode(node); // 1.获得激活的项目实例，进一步获得舞台节点,或指定节点
    if (node != null) {
      final ProjectEntry progress = new ProjectEntry(this, node, node.getNodeType(), forceReload, modelCoordinate == null ? null : new geometry.DoublePoint3(modelCoordinate), proj); // 2.构建舞台级更新实体
      this.getSite().dispatch(CommandType.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL, progress); // 3. 使用上下文更新当前处理实体
    } else {
      Log.logger.error(strings[15]);
      return false;
    }
    return true;
  }

  @Nullable
  public static Candidate resolveNode(@Nullable Candidate node) {
    if (node == null) {
      final ProjectIndex projectIndex = AppState.getProjectIndices();
      final ClashContext proj = projectIndex.getCurrent();
      if (proj == null) {
        Log.logger.info(strings[8]);
        return null;
      } else {
        final ItemIndex pmi = proj.getItemIndex();
        if ((pmi == null) || (pmi.getRoot() == null)) {
          Log.logger.error(strings[19]);
          return null;
        } else {
          node = pmi.getRoot();
          if (Feature.TOUCH_SCREEN.isEnabled()) {
            return node.getTouchScreenNode();
          }
        }
      }
    }
    return node;
  }

  public void refresh() {
    final JComponent comp = this.getActiveComponent();
    if (comp == null) {
      return;
    }
    comp.revalidate();
    comp.repaint();
  }

  private void refreshIfCurrent(final Candidate node) {
    if (this.viewer != null) {
      if (this.viewer.getCandidate() == node) {
        this.viewer.redraw();
      }
    }
  }

  @Override
  public void onClose(final ChangeEvent5 changeEvent) {
    this.refreshIfCurrent((Candidate) changeEvent.getSource());
  }

  @Override
  public void onSkip(final ChangeEvent5 changeEvent) {
    this.refreshIfCurrent((Candidate) changeEvent.getSource());
  }

  @Override
  public void onOpen(final ChangeEvent5 changeEvent) {
    this.refreshIfCurrent((Candidate) changeEvent.getSource());
  }

  @Override
  public void onCancel(final ChangeEvent5 changeEvent) {
    this.refreshIfCurrent((Candidate) changeEvent.getSource());
  }

  @Override
  public void onError(final ChangeEvent5 changeEvent) {
    this.refreshIfCurrent((Candidate) changeEvent.getSource());
  }

  @Override
  public void onMove(final ChangeEvent5 changeEvent) {
  }

  @Override
  public void onRetry(final ChangeEvent5 changeEvent) {
  }

  @Override
  public void onStart(final ChangeEvent5 changeEvent) {
  }

  @Override
  public void onStop(final ChangeEvent5 changeEvent) {
  }

  @Override
  public void onPause(final ChangeEvent5 changeEvent) {
  }

  @Override
  public void onResume(final ChangeEvent5 changeEvent) {
  }

  @Override
  public void onProgress(final ChangeEvent5 changeEvent) {
  }

  @Override
  public void onComplete(final ChangeEvent5 changeEvent) {
  }

  @Override
  public void onSelect(final ChangeEvent5 changeEvent) {
  }

  @Override
  public void onChange(final ChangeEvent5 changeEvent) {
  }

  @Override
  public void onCopy(final ChangeEvent5 changeEvent) {
  }

  @Override
  public void onLoad(final ChangeEvent5 changeEvent) {
  }

  @Override
  public void onSave(final ChangeEvent5 changeEvent) {
  }

  @Override
  public void onDelete(final ChangeEvent5 changeEvent) {
  }

  @Override
  public void onRename(final ChangeEvent5 changeEvent) {
  }

  public void applyElement(final Element elem) {
    if (elem == null) {
      return;
    }
    final String htmlType = XmlUtil.getChildText(elem, strings[23]);
    final String ready = XmlUtil.getChildText(elem, strings[22]);
    final PropertyBag props = new PropertyBag();
    props.put(strings[24], this);
    final Candidate node = AppState.getProjectIndices().readNode(elem);
    if (node != null) {
      applyNode(node, null, null, true);
      if ((strings[21].equals(htmlType))
          && (this.getViewer() instanceof ScenePane)) {
        final float zoom = Float.parseFloat(XmlUtil.getChildText(elem, strings[17]));
        final String c = XmlUtil.getChildText(elem, strings[26]);
        final String[] xyz = c.split(" ");
        final double x = Double.parseDouble(xyz[0].trim());
        final double y = Double.parseDouble(xyz[1].trim());
        final double z = Double.parseDouble(xyz[2].trim());
        this.getViewer().moveTo(new Coordinate(x, y, z), null, zoom);
      }
    }
    final String settingsText = XmlUtil.getChildText(elem, HtmlNodeView.strings[28]);
    if (settingsText != null) this.site.importSettings(settingsText, true);
    this.setReady(ready.equals(HtmlNodeView.strings[6]));
  }

  public void saveState(final Document xmlDoc, final Element root) {
    final Element elem = xmlDoc.createElement(strings[7]);
    root.appendChild(elem);
    {
      final Candidate node = this.currentNode;
      final int localDepth = getDepth();
      AppState.getProjectIndices().writeNode(elem, node);
      final String ready = ((isReady()) ? (strings[18]) : (strings[16]));
      final Element childReady = xmlDoc.createElement(strings[2]);
      childReady.appendChild(xmlDoc.createTextNode(ready));
      elem.appendChild(childReady);
      String htmlType;
      if (this.getActiveComponent() instanceof ScenePane) {
        htmlType = strings[25];
        if (localDepth == (3 - 3)) {
          htmlType = strings[27];
        }
      }
      else {
        htmlType = strings[27];
      }
      final Element childType = xmlDoc.createElement(strings[0]);
      childType.appendChild(xmlDoc.createTextNode(htmlType));
      elem.appendChild(childType);
      if (this.getActiveComponent() instanceof ScenePane) {
        final ScenePane viewer = (ScenePane)this.getActiveComponent();
        final float zoom = Math.round(viewer.getZoom() * 1000.0) / 1000.0f;
        final Coordinate c = new Coordinate(viewer.getCanvas().getCenter());
        final float x = Math.round(c.x * 1000.0) / 1000.0f;
        final float y = Math.round(c.y * 1000.0) / 1000.0f;
        final float z = Math.round(c.z * 1000.0) / 1000.0f;
        final Element childZoom = xmlDoc.createElement(strings[3]);
        childZoom.appendChild(xmlDoc.createTextNode(String.valueOf(zoom)));
        elem.appendChild(childZoom);
        final Element childCoord = xmlDoc.createElement(strings[12]);
        childCoord.appendChild(xmlDoc.createTextNode(String.valueOf(x) + " " + String.valueOf(y) + " " + String.valueOf(z)));
        elem.appendChild(childCoord);
      }
      final String settingsText = this.site.exportSettings();
      if((settingsText != null) && (!settingsText.equals(""))) {
        final Element child = xmlDoc.createElement(HtmlNodeView.strings[1]);
        child.appendChild(xmlDoc.createTextNode(String.valueOf(settingsText)));
        elem.appendChild(child);
      }
      if (FlowState.current() != null) {
        HtmlNodeView.setDepth(localDepth + 1);
      }
    }
  }

  @NotNull
  public String getTitle() {
    String title;
    final Candidate node;
    node = this.getCurrentNode();
    if (node != null) {
      title = node.getName();
      if (AppState.hasMultipleProjects()) {
        final ClashContext proj;
        proj = AppState.getActiveProject((Object) node);
        title = String.format(strings[4], proj.getName(), title);
      }
    } else {
      title = "";
    }
    return title;
  }

  public void setBaseUrl(@Nullable final URL value) {
    this.baseUrl = value;
  }

  @Nullable
  public JComponent getActiveComponent() {
    return activeComponent;
  }

  @NotNull
  public String getBaseUrlString() {
    return this.baseUrl == null ? "" : this.baseUrl.toString();
  }

  @NotNull
  public HyperlinkPane getHtmlPane() {
    return htmlPane;
  }

  @NotNull
  public AppContext4 getSite() {
    return site;
  }

  @Nullable
  public Candidate getCurrentNode() {
    return currentNode;
  }

  @NotNull
  public ScenePane getViewer() {
    return viewer;
  }

  public boolean isViewerActive() {
    return this.getActiveComponent() instanceof ScenePane;
  }

  public boolean isHtmlPaneActive() {
    return this.getActiveComponent() instanceof HyperlinkPane;
  }

  public boolean isReady() {
    return ready;
  }

  public void setReady(final boolean ready) {
    this.ready = ready;
  }

  public void reloadPage(){
    this.loadCurrentFile(true);
  }

  private void onObservableChange(final Observable source, final Object arg) {
    // 依据节点属性变化处理显示变更处理。
    this.viewer.display(this.currentNode, null, null);
  }

  public static void setDepth(final int val) {
    HtmlNodeView.depth = val;
  }

  public static int getDepth() {
    return depth;
  }

  public static int getDepthFlag() {
    if (getDepth() == 0) {
      return 108;
    }
    return 0;
  }

  private static final String[] strings;

  static {
    // Decodes the string table used by this class.
    final String[] decoded = new String[29];
    int count = 0;
    setDepth(119);
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\u0004';
    int pos = -1;
    int key = 62;
    boolean lastPart = false;
    while (true) {
      pos++;
      final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int k = 0;
      do {
        final int mask;
        switch (k % 7) {
          case 0:
            mask = 115;
            break;
          case 1:
            mask = 17;
            break;
          case 2:
            mask = 82;
            break;
          case 3:
            mask = 12;
            break;
          case 4:
            mask = 66;
            break;
          case 5:
            mask = 23;
            break;
          default:
            mask = 5;
            break;
        }
        chars[k] = (char) (chars[k] ^ (key ^ mask));
        k++;
      } while (k < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      data = "";
      dataLength = data.length();
      chunkLength = '\u0014';
      pos = -1;
      key = 10;
      lastPart = true;
    }
    strings = decoded;
  }
}
