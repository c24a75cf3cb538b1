package unnamed;

import geom.Matrix2;

import ui.ToggleButton;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import org.jogamp.java3d.BranchGroup;

/**
 * Dialog showing a scene page in a viewer together with its object table and selection panel.
 */
public class SceneViewerDialog extends JDialog implements ItemChangeListener2, PropertyChangeListener, Hook {

    private static final long serialVersionUID = 1L;

    // Action for escape key to close dialog
    ActionListener escapeAction = e -> closeDialog();
    private boolean hasPendingChanges = false;
    private Session3 controller = null;

    static ResourceLocator sharedState;

    private AppContext config;

    boolean suppressChanges = false;

    private PathChooserPanel fileChooser;

    JPanel toolbarPanel;
    /**
     * Selection panel for the current scene page.
     */
    private SelectionPanel selectionSource;
    // The current path.
    private Path currentPath = FileUtils2.EMPTY_PATH;
    /**
     * Document of the controller.
     */
    protected Document3 viewport = null;
    // The currently selected scene page
    private PageNode currentScene = null;
    private boolean loaded = false;
    /**
     * Filter panel of the scene table.
     */
    private FilterPanel sceneTable = null;

    private View3D viewer;

    public static final String defaultTitle;
    private Item4 scene;

    private static final String[] stringTable;

    /**
     * Viewer dialog construction.
     *
     * @param owner main window
     */
    public SceneViewerDialog(Window owner, Session3 controller, AppContext config,
                             ResourceLocator sharedState) {
        super(owner, Dialog.ModalityType.MODELESS);
        Image icon = Toolkit.getDefaultToolkit().getImage(SceneViewerDialog.class.getResource(stringTable[0]));
        setIconImage(icon);
        addWindowListener(new OpenedCloseListener(this));
        addComponentListener(new ConfigResetListener(this));
        SceneViewerDialog.sharedState = sharedState;
        this.controller = controller;
        this.config = config;
        // make pressing ESC close the dialog
        KeyStroke escapeKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.rootPane.registerKeyboardAction(escapeAction, escapeKeystroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        setTitle(stringTable[16]);

        controller.setPath(config.getPath());
        viewport = controller.getDocument();
        viewport.addListener(this);

        // create the viewer
        viewer = createViewer();
        this.controller.setViewer(viewer);

        JPanel tablePanel = createTablePanel();

        selectionSource = new SelectionPanel(this);

        JSplitPane drawSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                viewer, selectionSource);
        drawSplit.addPropertyChangeListener(stringTable[6], new OwnerPropertyListener(this));
        drawSplit.setOneTouchExpandable(true);
        drawSplit.setContinuousLayout(true);

        JSplitPane widthSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                tablePanel, drawSplit);
        widthSplit.addPropertyChangeListener(stringTable[14], new OwnerPropertyListenerAlt(this));
        widthSplit.setOneTouchExpandable(true);
        widthSplit.setContinuousLayout(true);
        widthSplit.setDividerLocation(0.6);
        widthSplit.setResizeWeight(0.25);
        getContentPane().add(stringTable[9], widthSplit);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // determine best location and size
        pack();
        setSize(800, 500);
        setLocationRelativeTo(controller.getMainWindow());
    }

    /**
     * Create the viewer panel that displays the scene.
     *
     * @return new viewer panel
     */
    private View3D createViewer() {
        View3D externalDrawingPanel = new PassiveView(this, controller, ViewMode.MANUAL, true,
                null);

        externalDrawingPanel.enableSetting(stringTable[10]);
        externalDrawingPanel.setNavigationEnabled(false);
        externalDrawingPanel.setSizeOption(ViewSize.SCAN, false, true);
        externalDrawingPanel.setSizeOption(ViewSize.UHD, false, true);
        externalDrawingPanel.setSizeOption(ViewSize.SCANUHD, false, true);
        externalDrawingPanel.setGridVisible(false);
        externalDrawingPanel.setAxesVisible(false);
        externalDrawingPanel.setLegendVisible(false);
        externalDrawingPanel.setStatusVisible(false);
        externalDrawingPanel.setMinimumSize(new Dimension(300, 300));

        externalDrawingPanel.setHint(stringTable[2]);
        externalDrawingPanel.setTooltip(stringTable[8]);
        Consumer<ButtonEvent> zoom = button -> {
            Transform bounds = currentScene.getBounds();
            if (!Transform.isValid(bounds)) {
                return;
            }
            viewer.getRenderer().applyTo(bounds.project(null), null, true);
        };
        ToggleButton outFittingButton = ViewControls.addButton(
                null, externalDrawingPanel, stringTable[1], stringTable[15], stringTable[5], zoom);
        outFittingButton.setSelected(true);

        externalDrawingPanel.getRenderer().setRenderMode(RenderMode.ESON);

        return externalDrawingPanel;
    }

    /**
     * Create the table panel with attached filter.
     *
     * @return new {@link JPanel}
     */
    private JPanel createTablePanel() {

        // create & register table
        DropTreeView sceneTable = controller.getSceneTable();
        if (sceneTable == null) {
            Log.LOGGER.error(stringTable[3]);
            return new JPanel(new BorderLayout());
        }
        sceneTable.setContent(controller.getTableContent());
        sceneTable.setAutoCreateRowSorter(true);
        // create filtering
        String[] filteredHeaders = controller.getFilteredHeaders();
        FilterPanel sceneFilter =
                new FilterPanel(controller, filteredHeaders);
        sceneFilter.attachTable(sceneTable);

        // add filter and table content panel to table panel
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(sceneFilter, stringTable[12]);
        tablePanel.add(new JScrollPane(sceneTable), stringTable[4]);

        return tablePanel;
    }


    /**
     * Update all branches showing the current selection limited to the current scene.
     */
    public void updateScene() {
        if (currentScene == null || scene == null) {
            // Scene page is not selected
            return;
        }

        // apply the selections of the selection panel to the current scene.
        currentScene.applySelection(selectionSource.getSelectedObjects());
        currentScene.applySelection(selectionSource.getSelectedGroups());
        currentScene.applySelection(selectionSource.getSelectedLinks());

        // update the view
        updateBranches(true);
    }

    /**
     * Fill the content view with the branches of the current scene.
     *
     * @param zoomToFit Whether the view should be zoomed to fit zoom level.
     */
    private void updateBranches(boolean zoomToFit) {
        HashSet<BranchGroup> selectionSet = new HashSet<>();
        if (scene != null) {
            scene.forEachItem(item -> {
                // look up the branch of the item, it may be missing
                BranchLookup.Entry entry = BranchLookup.find(item, viewer.getRenderer());
                if (entry == null) {
                    return;
                }
                if (entry.branch != null) {
                    // add the branch of the item
                    selectionSet.add(entry.branch);
                }
            });
        }
        // use a centering transform unless the page is landscape
        applyToViewer(selectionSet, (!(currentScene.isLandscape()) ? GeometryUtils.centerTransform() : null), zoomToFit);
    }

    /**
     * Apply the branches to the viewer. Zoom to fit afterwards, if wanted.
     *
     * @param selectionSet The new selected branches to be visible in the viewer.
     * @param centerTransform           coordinate system transformation, e.g. to center to zero.
     * @param zoomToFit   Whether the zoom to fit option should be applied.
     */
    private void applyToViewer(Collection<BranchGroup> selectionSet, Matrix2 centerTransform, boolean zoomToFit) {
        // apply to viewer
        viewer.getRenderer().getRenderer().apply(selectionSet, centerTransform == null ? null : new geometry2.Matrix(centerTransform));

        // zoom to visible objects
        if (zoomToFit) {
            // find bounds of current scene
            Transform bounds = currentScene.getBounds();
            // if the bounds are wrong, don't change them
            if (!Transform.isValid(bounds)) {
                return;
            }

            // apply to the viewer the camera view
            viewer.getRenderer().applyTo(bounds.project(null), null, true);
        }
    }

    /**
     * Returns whether a scene page was loaded
     *
     * @return the loaded
     */
    public boolean isLoaded() {
        return loaded;
    }

    public PageNode getCurrentScene() {
        return currentScene;
    }

    /**
     * Applies the path of the file chooser if it changed.
     */
    public void onPathChanged() {
        if (fileChooser.getPath().equals(currentPath)) {
            return;
        }
        currentPath = fileChooser.getPath();
        applyPath(currentPath);
    }

    /**
     * Will be evoked when the path changed.
     */
    public void applyPath(Path newPath) {
        controller.setPath(newPath);
    }

    /**
     * Sets the dialog configuration to the current registered configuration
     */
    final void resetFromConfig() {
        try {
            suppressChanges = true;
            hasPendingChanges = false;

            // reset path settings
            fileChooser.setUseSubfolder(false);
            fileChooser.setPath(this.config.getPath());

            suppressChanges = false;
        } catch (Exception ex) {
            Log.LOGGER.debug(Log.describe(ex));
        }
    }

    final void closeDialog() {
        int choice = JOptionPane.OK_OPTION;
        if (hasPendingChanges) {
            // ask if there are pending changes
            choice = JOptionPane.showConfirmDialog(this, stringTable[13],
                    stringTable[7], JOptionPane.OK_CANCEL_OPTION);
        }
        if (choice == JOptionPane.OK_OPTION) {
            hasPendingChanges = false;
            // reset viewer
            loaded = false;
            if (toolbarPanel != null) {
                toolbarPanel.setVisible(false);
            }
            // reset configuration.
            config.restore(Services.getInstance().getDefaultConfig());
            if (sceneTable != null) {
                sceneTable.reset();
            }
            setViewerVisible(false);
            controller.discardChanges();
        }
        dispose();
    }

    /**
     * visibility of the main viewer components.
     *
     * @param visible to show
     */
    public void setViewerVisible(boolean visible) {
        viewer.setActive(visible);
        setVisible(visible);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {

    }

    @Override
    public void onItemChanged(ItemChangeEvent e) {
        if (!suppressChanges) {
            hasPendingChanges = true;
        }

        // if the file chooser path changed, apply it
        onPathChanged();
    }

    /**
     * Load and apply selected scene page.
     *
     * @param newPage selected scene page.
     */
    private void loadScene(PageNode newPage) {
        try {
            // use the configured path until a path is set
            Path prevPath = config.getPath();
            try {
                if (currentPath.equals(FileUtils2.EMPTY_PATH)) {
                    currentPath = prevPath;
                }
            } catch (Exception e) {
                throw e;
            }
            // get new scene
            try {
                currentScene = newPage;
                // set page also to selection panel
                selectionSource.setPage(currentScene);
                scene = (currentScene != null) ? newPage.getPage() : null;
            } catch (Exception e) {
                throw e;
            }
            loaded = true;
        } catch (Exception e) {
            Log.LOGGER.debug(Log.describe(e));
            loaded = false;
        }
    }

    @Override
    public void onEvent(ResourceMonitor e) {
        loadScene((PageNode) e.getItem());
        updateBranches(true);
    }

    @Override
    public void onDetached(ResourceMonitor e) {

    }

    @Override
    public void onClosed(ResourceMonitor e) {

    }

    // decodes the string table: two packed strings made of length-prefixed segments
    static {
        String[] strings = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '%';
        int key = 116;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0013';
            key = 75;
            lastPart = true;
            offset = -1;
        }

        stringTable = strings;
        defaultTitle = stringTable[11];
    }
}
