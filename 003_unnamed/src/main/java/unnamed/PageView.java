/*
 * Shows one Candidate node at a time, either as a scene in a ScenePane design view or as a file
 * read into a LinkPane HTML pane. bindNode picks the node and the pane. loadCurrent and
 * loadFromPath read the node's file, and submitApply posts an ApplyNodeTask on the EventBus
 * instead of binding directly. currentNode, activeComponent and the IMAGE_PATH observer are shared
 * state that these methods keep in step. As a TaskListener it blanks the design view when certain
 * task events name the candidate it shows. readXml and writeXml save and restore the node, the
 * active flag, the view kind, and the design view's zoom and centre.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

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

public class PageView implements TaskListener {
    private boolean active;
    @NotNull
    private EventBus project;
    @Nullable
    private Candidate currentNode;
    @NotNull
    private LinkPane htmlPane;
    @NotNull
    private ScenePane designView;
    @Nullable
    private JComponent activeComponent;
    @Nullable
    private URL pageUrl;
    /**
     * Set to onObserved in the constructor. bindNode removes it from the old node before switching
     * and attaches it to the new one, so it watches IMAGE_PATH on one node at a time.
     */
    private Observer observer;
    private static int[] flags;
    /**
     * Filled by the static initializer. Every message, tag name and format used below is read from
     * it by index.
     */
    private static final String[] messages;

    public void setActive(boolean bl) {
        this.active = bl;
    }

    public boolean isActive() {
        return this.active;
    }

    @NotNull
    public EventBus getProject() {
        return this.project;
    }

    @Nullable
    public Candidate getCurrentNode() {
        return this.currentNode;
    }

    /**
     * Redraws the current node in the design view whenever its IMAGE_PATH property reports a
     * change; both arguments are ignored.
     */
    private void onObserved(Observable observable, Object object) {
        this.designView.display(this.currentNode, null, null);
    }

    @Nullable
    public JComponent getActiveComponent() {
        return this.activeComponent;
    }

    @NotNull
    public String getPageUrlText() {
        // Returns an empty string instead of null, so callers can show the result directly.
        return this.pageUrl == null ? "" : this.pageUrl.toString();
    }

    protected void setPageUrl(@Nullable URL uRL) {
        this.pageUrl = uRL;
    }

    /**
     * Decided by the runtime type of activeComponent, so this and isHtmlViewActive are both false
     * while nothing has been shown.
     */
    public boolean isDesignViewActive() {
        return this.activeComponent instanceof ScenePane;
    }

    public boolean isHtmlViewActive() {
        return this.activeComponent instanceof LinkPane;
    }

    @NotNull
    public ScenePane getDesignView() {
        return this.designView;
    }

    @NotNull
    public LinkPane getHtmlPane() {
        return this.htmlPane;
    }

    public void reloadCurrent() {
        // Passing true lets loadFromPath reset a property of the HTML document when the same file
        // is read again.
        this.loadCurrent(true);
    }

    public PageView(@Nullable URL uRL, @NotNull EventBus eventBus) {
        int[] nArray = PageView.getFlags();
        this.active = false;
        this.htmlPane = null;
        this.designView = null;
        int[] nArray2 = nArray;
        this.activeComponent = null;
        this.pageUrl = null;
        // Bound here, before any bindNode call can attach it to a node.
        this.observer = this::onObserved;
        String[] stringArray = messages;
        this.project = Objects.requireNonNull(eventBus, stringArray[25]);
        this.pageUrl = uRL;
        this.htmlPane = new LinkPane(this);
        this.htmlPane.setDoubleBuffered(true);
        this.designView = new ScenePane(this.project, ViewMode.AUTOMATIC, "");
        this.designView.setLabel(stringArray[8]);
        this.designView.setHint(stringArray[7]);
        this.project.register(this.designView);
        this.project.addView(this.designView);
        this.designView.getCamera().reset();
        this.designView.setRenderEnabled(true);
        // A 20 by 20 floor keeps the design view from shrinking to nothing inside a layout.
        this.designView.setMinimumSize(new Dimension(20, 20));
        if (nArray2 != null) {
            Checks.setActive(!Checks.isActive());
        }
    }

    /**
     * Changes the bound node and chooses a pane for it. A null config logs a warning and leaves
     * all state as it was. Rebinding the node already shown only moves the camera, and only when a
     * point is given.
     */
    public void bindNode(@Nullable Config2 config2, @Nullable Candidate largeTextNode, @Nullable geom.Point32 point32) {
        int[] nArray = PageView.getFlags();
        if (config2 == null) {
            Log.logger.warn(messages[28]);
            return;
        }
        if (this.currentNode == largeTextNode) {
            if (point32 != null) {
                this.getDesignView().moveTo(point32, null, -1.0);
            }
            return;
        }
        if (this.currentNode != null) {
            this.currentNode.removeObserver(NodeProperty.IMAGE_PATH, this.observer);
        }
        // The requested node is kept only if the config owns it; otherwise the fallback below
        // picks one.
        this.currentNode = Services.ownsNode(config2, largeTextNode) ? largeTextNode : null;
        if (nArray != null) {
            this.currentNode = null;
        }
        if (this.currentNode == null) {
            // Fall back to the root node, or its only child
            Candidate rootNode = config2.getPageAccount().getRootNode();
            if (rootNode.getChildren().size() == 1) {
                rootNode = rootNode.getChildren().get(0);
            }
            this.currentNode = rootNode;
        }
        String[] stringArray = messages;
        bind: {
            if (this.currentNode == null) {
                Log.logger.error(stringArray[14]);
                if (nArray == null) {
                    break bind;
                }
            }
            // Scene nodes go to the design view with the selection cleared; other nodes are read
            // from their file into the HTML pane.
            if (this.currentNode.hasScene()) {
                this.designView.display(this.currentNode, point32, null);
                this.activeComponent = this.designView;
                this.getDesignView().setSelection(null);
                if (nArray != null) {
                    this.loadCurrent(false);
                }
            } else {
                // loadCurrent may set currentNode to null when the load fails, which is why the
                // observer is attached only after a second null check.
                this.loadCurrent(false);
            }
        }
        if (this.currentNode != null) {
            this.currentNode.addObserver(NodeProperty.IMAGE_PATH, this.observer);
        }
    }

    /**
     * Needs a non-null currentNode. An empty file path returns false and changes nothing.
     * Otherwise the path is resolved against the node's directory, and a failed load drops the
     * node.
     */
    private boolean loadCurrent(boolean bl) {
        if (CollectionUtil.isEmpty(this.currentNode.getFilePath())) {
            return false;
        }
        Path path = this.currentNode.getDirectory().resolve(this.currentNode.getFilePath());
        boolean bl2 = this.loadFromPath(path, bl);
        if (!bl2) {
            this.currentNode = null;
        }
        return bl2;
    }

    /**
     * Reads a file into the HTML pane and returns whether the read succeeded. A missing path or a
     * directory returns false, but the HTML pane has already become active by then.
     */
    private boolean loadFromPath(Path path, boolean reload) {
        this.activeComponent = this.getHtmlPane();
        File file = path.toFile();
        if (!file.exists() || file.isDirectory()) {
            return false;
        }
        try {
            URI uri = file.toURI();
            // Any exception here, such as one from comparing against the pane's current page,
            // reaches the outer catch and yields false.
            if (reload && uri.equals(this.getHtmlPane().getPage().toURI())) {
                ((HTMLDocument)this.getHtmlPane().getDocument()).putProperty(PageView.messages[5], null);
            }
            // The charset name is taken from the message table. try-with-resources closes the
            // reader on both success and failure.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), PageView.messages[12]))) {
                // The file's URL goes along with the reader as its description.
                this.getHtmlPane().read(reader, uri.toURL());
                this.getHtmlPane().scrollToLine(-1);
                this.getHtmlPane().revalidate();
                return true;
            }
            catch (IOException iOException) {
                Log.logger.error(Log.stackTrace(iOException));
                return false;
            }
        }
        catch (Exception exception) {
            Log.logger.error(Log.stackTrace(exception));
            return false;
        }
    }

    public boolean openPath(Path path) {
        // Unbinds any node first, so a later reloadCurrent or writeXml no longer refers to it.
        this.currentNode = null;
        return this.loadFromPath(path, true);
    }

    /**
     * Resolves the node, then posts an ApplyNodeTask on the project bus under the APPLY_NODE
     * event. It returns true once the task is posted, not once it is applied, and false only when
     * no node could be resolved.
     */
    public boolean submitApply(@Nullable Candidate largeTextNode, geom.Point32 point32, Config2 config2, boolean bl) {
        Candidate largeTextNode3 = PageView.resolveNode(largeTextNode);
        if (largeTextNode3 == null) {
            Log.logger.error(messages[22]);
            return false;
        }
        String string = largeTextNode3.getIdentifier();
        ApplyNodeTask applyTask = new ApplyNodeTask(this, largeTextNode3, string, bl, point32, config2);
        this.getProject().post(ViewEvent.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL, applyTask);
        return true;
    }

    /**
     * A given node is returned unchanged. With null, it uses the active config's root node, or
     * that root's touch node when the TOUCH_SCREEN flag is active. It returns null, after logging,
     * when there is no active config, account or root.
     */
    public static Candidate resolveNode(@Nullable Candidate largeTextNode) {
        if (largeTextNode != null) {
            return largeTextNode;
        }
        Config2 config2 = Services.getInstance().getActiveConfig();
        if (config2 == null) {
            Log.logger.info(messages[21]);
            return null;
        }
        PageAccount account = config2.getPageAccount();
        if (account == null || account.getRootNode() == null) {
            Log.logger.error(messages[1]);
            return null;
        }
        Candidate largeTextNode2 = account.getRootNode();
        return FeatureFlags.TOUCH_SCREEN.isActive() ? largeTextNode2.getTouchNode() : largeTextNode2;
    }

    public void refreshView() {
        // Nothing has been shown yet, so there is nothing to revalidate or repaint.
        if (this.getActiveComponent() == null) {
            return;
        }
        this.getActiveComponent().revalidate();
        this.getActiveComponent().repaint();
    }

    /**
     * Blanks the design view only if it shows this exact candidate, compared by identity. The null
     * check covers a design view that does not exist yet.
     */
    private void clearIfCurrent(Candidate largeTextNode) {
        if (this.designView == null) {
            return;
        }
        if (this.designView.getCandidate() == largeTextNode) {
            this.designView.display(null, null, null);
        }
    }

    /**
     * onDelete, onLoad, onRename, onClose and onOpen pass the event's getType() value to
     * clearIfCurrent; every other handler ignores its event.
     */
    @Override
    public void onDelete(TaskEvent taskEvent) {
        this.clearIfCurrent(taskEvent.getType());
    }

    @Override
    public void onDeselect(TaskEvent taskEvent) {
    }

    @Override
    public void onCopy(TaskEvent taskEvent) {
    }

    @Override
    public void onUpdate(TaskEvent taskEvent) {
    }

    @Override
    public void onCancel(TaskEvent taskEvent) {
    }

    @Override
    public void onLoad(TaskEvent taskEvent) {
        this.clearIfCurrent(taskEvent.getType());
    }

    @Override
    public void onSelect(TaskEvent taskEvent) {
    }

    @Override
    public void onStop(TaskEvent taskEvent) {
    }

    @Override
    public void onMove(TaskEvent taskEvent) {
    }

    @Override
    public void onSave(TaskEvent taskEvent) {
    }

    @Override
    public void onStart(TaskEvent taskEvent) {
    }

    @Override
    public void onComplete(TaskEvent taskEvent) {
    }

    @Override
    public void onRename(TaskEvent taskEvent) {
        this.clearIfCurrent(taskEvent.getType());
    }

    @Override
    public void onClose(TaskEvent taskEvent) {
        this.clearIfCurrent(taskEvent.getType());
    }

    @Override
    public void onPause(TaskEvent taskEvent) {
    }

    @Override
    public void onOpen(TaskEvent taskEvent) {
        this.clearIfCurrent(taskEvent.getType());
    }

    @Override
    public void onResume(TaskEvent taskEvent) {
    }

    @Override
    public void onPaste(TaskEvent taskEvent) {
    }

    @Override
    public void onRefresh(TaskEvent taskEvent) {
    }

    @Override
    public void onError(TaskEvent taskEvent) {
    }

    /**
     * Restores what writeXml stores. A null element is ignored. A node that is read back is
     * applied through submitApply. The camera is then restored only when the view-kind tag matches
     * the design-view value.
     */
    public void readXml(Element element) {
        String string;
        if (element == null) {
            return;
        }
        String[] stringArray = messages;
        String string2 = XmlUtils.getTagText(element, stringArray[17]);
        String string3 = XmlUtils.getTagText(element, stringArray[9]);
        Settings2 settings2 = new Settings2();
        settings2.put(stringArray[4], this);
        Candidate largeTextNode = Services.getInstance().readNode(element);
        if (largeTextNode != null) {
            this.submitApply(largeTextNode, null, null, true);
            if (stringArray[23].equals(string2) && this.getDesignView() instanceof ScenePane) {
                float zoom = Float.parseFloat(XmlUtils.getTagText(element, stringArray[24]));
                // The centre is stored as three numbers separated by single spaces, so "1.5 -2.0
                // 0.25" becomes Point32(1.5, -2.0, 0.25). Bad text throws out of this method.
                String[] parts = XmlUtils.getTagText(element, stringArray[27]).split(" ");
                double d2 = Double.parseDouble(parts[0].trim());
                double d3 = Double.parseDouble(parts[1].trim());
                double d4 = Double.parseDouble(parts[2].trim());
                this.getDesignView().moveTo(new geom.Point32(d2, d3, d4), null, zoom);
            }
        }
        if ((string = XmlUtils.getTagText(element, PageView.messages[11])) != null) {
            // Saved state text, when present, is handed back to the project bus.
            this.project.applyStateText(string, true);
        }
        // The active flag is true only when the stored text equals the expected value exactly.
        this.setActive(string3.equals(PageView.messages[2]));
    }

    /**
     * Appends one child element under the given parent. It holds the current node, the active
     * flag, the view kind, the design view's zoom and centre when that view is active, and the bus
     * state text when there is any.
     */
    public void writeXml(Document document, Element element) {
        int[] nArray = PageView.getFlags();
        String[] stringArray = messages;
        Element element2 = document.createElement(stringArray[6]);
        element.appendChild(element2);
        Candidate largeTextNode = this.currentNode;
        Services.getInstance().writeNode(element2, largeTextNode);
        String string = this.isActive() ? stringArray[0] : stringArray[18];
        Element element3 = document.createElement(stringArray[10]);
        element3.appendChild(document.createTextNode(string));
        element2.appendChild(element3);
        String string2 = this.getActiveComponent() instanceof ScenePane ? stringArray[20] : stringArray[26];
        if (nArray != null) {
            string2 = stringArray[26];
        }
        element3 = document.createElement(stringArray[3]);
        element3.appendChild(document.createTextNode(string2));
        element2.appendChild(element3);
        if (this.getActiveComponent() instanceof ScenePane) {
            ScenePane overlay = (ScenePane)this.getActiveComponent();
            // The value is rounded to three decimals. A zoom of 1.23456 becomes
            // Math.round(1234.56) = 1235, then 1.235.
            float f = Math.round(overlay.getZoom() * 1000.0) / 1000.0f;
            // The centre is the camera point under the pane's middle pixel; integer division makes
            // a width of 801 give x = 400.
            geom.Point32 center = overlay.getCamera().pointAt(overlay.getWidth() / 2, overlay.getHeight() / 2);
            float f2 = Math.round(center.x * 1000.0) / 1000.0f;
            float f3 = Math.round(center.y * 1000.0) / 1000.0f;
            float f4 = Math.round(center.z * 1000.0) / 1000.0f;
            element3 = document.createElement(stringArray[13]);
            element3.appendChild(document.createTextNode(String.valueOf(f)));
            element2.appendChild(element3);
            element3 = document.createElement(stringArray[19]);
            // The values are joined with single spaces to match the split in readXml.
            element3.appendChild(document.createTextNode(String.valueOf(f2) + " " + String.valueOf(f3) + " " + String.valueOf(f4)));
            element2.appendChild(element3);
        }
        String string3 = this.project.getStateText();
        // Null or empty state text is left out, so no empty tag is written.
        if (string3 != null && !string3.equals("")) {
            element3 = document.createElement(PageView.messages[16]);
            element3.appendChild(document.createTextNode(String.valueOf(string3)));
            element2.appendChild(element3);
        }
        if (Checks.isActive()) {
            PageView.setFlags(new int[3]);
        }
    }

    /**
     * Returns the node title, prefixed with its config name through a format pattern when more
     * than one config exists, and an empty string when no node is bound.
     */
    @NotNull
    public String getDisplayName() {
        Candidate largeTextNode = this.getCurrentNode();
        if (largeTextNode != null) {
            String string = largeTextNode.getTitle();
            if (Services.hasMultipleConfigs()) {
                Config2 config2 = Services.configOf((Object)largeTextNode);
                return String.format(PageView.messages[15], config2.getName(), string);
            }
            return string;
        }
        return "";
    }

    /**
     * Static, so the value is shared by every PageView instance.
     */
    public static void setFlags(int[] nArray) {
        PageView.flags = nArray;
    }

    public static int[] getFlags() {
        return flags;
    }

    // Decodes the string table from two packed tables of length-prefixed segments
    static {
        // Sized 29 because the highest index read from messages is 28.
        String[] stringArray = new String[29];
        int n = 0;
        PageView.setFlags(null);
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 6;
        int offset = -1;
        int key = 43;
        boolean lastTable = false;
        while (true) {
            ++offset;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask = switch (index % 7) {
                    case 0 -> 13;
                    case 1 -> 30;
                    case 2 -> 40;
                    case 3 -> 113;
                    case 4 -> 13;
                    case 5 -> 44;
                    default -> 34;
                };
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            stringArray[n++] = new String(chars).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (lastTable) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = 11;
            offset = -1;
            key = 126;
            lastTable = true;
        }
        messages = stringArray;
    }
}
