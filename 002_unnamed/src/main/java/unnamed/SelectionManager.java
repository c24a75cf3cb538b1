/*
 * Holds the application's selection state in one shared instance: a selected BaseSolid and
 * primitive, the hovered BaseSolid, an optional item group, one context object such as a campaign
 * or archive, the shared camera, mouse picks and the active tool. Context setters wipe every
 * context field through clearState, then show the new value in the Source handler via
 * applyCurrent. Selection changes funnel into updateSelection, which calls onDeselected and
 * onSelected, rebuilds the derived primitive set, notifies listeners, feeds the BaseSolid to the
 * active tool and queues a handler update on the Swing event thread. Many methods branch on
 * whether AppContext3.getFlags() returns null.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Transform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Observer;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.swing.SwingUtilities;

/**
 * Besides its own API, the class receives host, selection, page, app and item callbacks; most page
 * callbacks forward the affected item to the handler, and several other callbacks have empty
 * bodies.
 */
public class SelectionManager
        implements HostListener, SelectionListener2, PageListener, AppListener, ItemEventHandler {
    /**
     * The static helpers below reach state through this shared instance from
     * SelectionManagerHolder, so every caller sees the same selection, camera and tool.
     */
    @NonNull
    public static SelectionManager getInstance() {
        return SelectionManagerHolder.INSTANCE;
    }

    /**
     * Properties view that shows the current component; it stays null until setHandler is called.
     * applyCurrent calls it without a null check, so setHandler has to run before any context
     * setter such as setCampaign or setMouseInput, whereas updateSelection, refreshHandler and the
     * page callbacks test for null first.
     */
    private Source handler;
    /**
     * Copy-on-write list: each notification loop walks a snapshot, so a listener may add or remove
     * listeners while an event is being delivered without disturbing that delivery.
     */
    @NonNull
    private final List<SelectionEventListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Starts with nothing selected or hovered and an empty primitive set; the camera, saved camera
     * and pick slot fields are set up by their initializers before this body runs. The holder
     * argument is not stored.
     */
    SelectionManager(SelectionManagerHolder holder) {
        selectedItem = null;
        hoveredItem = null;
        selectedPrimitive = null;
        lastActiveProjectData = null;
        selectedPrimitives = new HashSet<>();
        hoveredPrimitive = null;
    }

    /**
     * Replaces the handler without showing anything in it; the next context setter or notified
     * selection change fills it.
     */
    public void setHandler(Source propsView) {
        handler = propsView;
    }

    public ToolState getActiveTool() {
        return activeTool;
    }

    /**
     * The running tool, or null. activateTool sets it; clearToolIfDone drops it once the tool
     * reports isFinished, and deactivateTool stops, disposes and drops it.
     */
    private ToolState activeTool = null;

    public synchronized LocationTarget getMouseInput() {
        return mouseInput;
    }

    public synchronized Campaign getCampaign() {
        return campaign;
    }

    /**
     * The contains check keeps duplicates out, so a listener registered twice still gets one call
     * per event.
     */
    public void addListener(SelectionEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // a view that follows the selection
    public void register(SelectionEventListener view) {
        addListener(view);
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeListener(SelectionEventListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Pushes one object to the handler, then asks it to update; null is passed through too, so a
     * cleared context empties the handler. The return value tells whether anything was shown; the
     * callers in this class ignore it.
     */
    private boolean applyCurrent(@Nullable Component2 object) {
        handler.show(object);
        handler.update();
        return object != null;
    }

  /**
   * Same pattern as the context setters below: clearState runs first, so the previous context
   * object and any item group are dropped, then the new value is stored and shown, even when it is
   * null.
   */
  public synchronized void setCampaign(Campaign campaign) {
    clearState();
    this.campaign = campaign;
    applyCurrent(this.campaign);
  }

  public synchronized void setArchive(Archive archive) {
    clearState();
    this.archive = archive;
    applyCurrent(this.archive);
  }

  public synchronized void setLayerModel(LayerModel layerModel) {
    clearState();
    this.layerModel = layerModel;
    applyCurrent(this.layerModel);
  }

  /**
   * Resets the eleven context fields, itemGroup2 included, without a multi-selection event; unlike
   * clearGroup, listeners are not told the group went away. The single selection, hover, picks,
   * camera and lastActiveProjectData are left as they are.
   */
  private void clearState() {
      archive = null;
      layerModel = null;
      campaign = null;
      mouseInput = null;
      contentInfo = null;
      pageLoader = null;
      contextItem = null;
      itemGroup = null;
      campaignGroup = null;
      planNode = null;
      itemGroup2 = null;
  }

    public synchronized void setContentInfo(ContentInfo contentInfo) {
        clearState();
        this.contentInfo = contentInfo;
        applyCurrent(this.contentInfo);
    }

    public synchronized void setPageLoader(ProjectPage pageLoader) {
        clearState();
        this.pageLoader = pageLoader;
        applyCurrent(this.pageLoader);
    }

  public synchronized void setItemGroup(ProjectGroup itemGroup) {
    clearState();
    this.itemGroup = itemGroup;
    applyCurrent(this.itemGroup);
  }

  public synchronized void setCampaignGroup(CampaignGroup2 campaignGroup) {
    clearState();
    this.campaignGroup = campaignGroup;
    applyCurrent(this.campaignGroup);
  }

    public synchronized void setPlanNode(PlanNode planNode) {
        clearState();
        this.planNode = planNode;
        applyCurrent(this.planNode);
    }

    public synchronized void setAppContext(AppContext6 appContextItem) {
        clearState();
        this.contextItem = appContextItem;
        applyCurrent(this.contextItem);
    }

    public synchronized void setItemGroup2(ItemGroup2 itemGroup2) {
        clearState();
        this.itemGroup2 = itemGroup2;
        applyCurrent(this.itemGroup2);
    }

  /**
   * The context is cleared before the new input is stored, the active tool sees the input through
   * applyNode before anything else reacts, then the input's target goes through selectSource, and
   * the handler is updated last. The result is true on every path, so it does not tell a caller
   * whether anything changed.
   */
  public synchronized boolean setMouseInput(@Nullable LocationTarget mouseInput) {
    clearState();
    this.mouseInput = mouseInput;
    applyNode(this.mouseInput);
    if (this.mouseInput != null) {
      DataSource2 target = this.mouseInput.getTarget();
      selectSource(target);
    }

    applyCurrent(this.mouseInput);

    return true;
  }

    /**
     * Returns false when no tool is running. A true result from the tool is followed by
     * clearToolIfDone, so a finished tool is dropped right after handling the input. An exception
     * from the tool is logged and turned into false, leaving the tool in place.
     */
    public boolean applyNode(ToolInput node) {
        if (getActiveTool() == null) {
            return false;
        }

        try {
            boolean result = getActiveTool().apply(node);

            if (result) {
                clearToolIfDone();
            }

            return result;
        }
        catch (Exception e) {
            Log.LOGGER.error(Log.format(e));
        }

        return false;
    }

  /**
   * Clears only when the given input matches the current one by Objects.equals, so a caller
   * holding an older input can't wipe a newer one. Two nulls count as equal, so passing null while
   * none is set still runs setMouseInput(null) and clears the context.
   */
  public synchronized boolean clearMouseInput(LocationTarget mouseInput) {
      if (!Objects.equals(this.mouseInput, mouseInput)) {
          return false;
      }

      return setMouseInput(null);
  }

    private Camera getLocalCamera() {
        return localCamera;
    }

    /**
     * Camera offered as an extra combo entry; getComboItems lists it only while its getData()
     * returns non-null.
     */
    private final Camera localCamera = new Camera(null, Camera.Origin.LOCAL);
    /**
     * The live camera that views observe. Other code copies values into it with copyFrom rather
     * than replacing the object, so observers added through addCameraObserver stay attached.
     */
    @NonNull
    private final Camera camera = new Camera(null, Camera.Origin.LOCAL);
    /**
     * Field initializers run top to bottom, so getCamera() here already returns the camera
     * declared above; placed before it, this would start as null despite the annotation. Until
     * saveCamera runs, savedCamera is the live camera itself, and restoreCamera copies the camera
     * onto itself.
     */
    @NonNull
    private ComboItem savedCamera = getCamera();

    @NonNull
    public Camera getCamera() {
        return camera;
    }

    /**
     * Stores a new Camera built from the live one, so later moves of the live camera don't change
     * what restoreCamera returns to.
     */
    @NonNull
    public void saveCamera() {
        savedCamera = new Camera(getCamera());
    }

    /**
     * savedCamera is non-null from construction on, so the start-camera fallback in resetCamera is
     * not used from here.
     */
    public void restoreCamera() {
        resetCamera(savedCamera);
    }

    public void addCameraObserver(Observer observer) {
        camera.addObserver(observer);
    }

    public void removeCameraObserver(Observer observer) {
        camera.deleteObserver(observer);
    }

    /**
     * Falls back to the project's start camera when ic is null, and does nothing when neither
     * exists. Values are copied into the shared camera rather than swapping objects. The selected
     * BaseSolid then refreshes its appearance; resetAppearance is skipped when that BaseSolid is
     * the very object passed in, compared by identity through the Object cast. Views are repainted
     * last.
     */
    public void resetCamera(@Nullable ComboItem ic) {
        AppContext5 projMgr = AppContext5.getInstance();
        ComboItem target = ic;
        if (target == null) {
            target = projMgr.getStartCamera();
        }
        if (target == null) {
            return;
        }
        camera.copyFrom(target);
        BaseSolid cs = getSelectedItem();
        if (cs != null) {
            if ((Object) cs != ic) {
                cs.resetAppearance();
            }
            cs.updateAppearance();
            cs.notifyChange(ChangeType.APPEARANCE_MODIFIED, false);
        }
        AppContext3.getInstance().repaintViews();
    }

    /**
     * Builds a frame transform from the shared camera and the given document, with the key flag
     * fixed to false.
     */
    public static Frame2 createFrame(Document5 frameData) {
        boolean isKey = false;
        Transform transform = Document5.computeTransform(SelectionManager.getInstance().getCamera(), frameData, isKey);

        return new Frame2(transform);
    }

    /**
     * Remembers an AppContext6 as the last active project, which the static getters below read.
     * When getFlags() returns null that ends the call; when it returns an array, or the document
     * is another type, a warning with the document's class name is logged. Null changes nothing
     * and logs nothing.
     */
    public void setDocument(Document5 document) {
        String[] arr = AppContext3.getFlags();

        if (document instanceof AppContext6) {
            lastActiveProjectData = (AppContext6) document;
            if (arr == null) {
                return;
            }
        }

        if (document != null) {
            Log.LOGGER.warn(MESSAGES[7] + document.getClass().getSimpleName());
        }
    }

    /**
     * The static getters below read the project through this field, so they give null until
     * setDocument or onSourceRequired has stored one.
     */
    public static AppContext6 getLastDocument() {
        return SelectionManager.getInstance().lastActiveProjectData;
    }

    /**
     * The one-line statics from here on forward to getInstance, createFrame, getLastDocument or
     * the getters further down, adding no logic of their own.
     */
    public static Document5 getCurrentDocument() { return getLastDocument(); }

    public static Frame2 getFrame(Document5 frameData) { return createFrame(frameData); }

    // the frame the current document is viewed in
    public Frame2 getViewer() { return createFrame(getCurrentDocument()); }

    public static SelectionManager getViewRegistry() { return getInstance(); }

    public static Source getHandler() { return getInstance().handler; }

    public static SelectionManager instance() { return getInstance(); }

    public static AppContext6 getContext() { return getLastDocument(); }

    public static AppServices getServices() { return getCurrentServices(); }

    // the current project's frame; a frame of its own while no project is open
    public Bounds2 getBounds() {
        AppServices services = getCurrentServices();
        return services != null ? services.getBounds() : new Bounds2();
    }

    public static ComboItem[] getItems(boolean compute) { return getComboItems(compute); }

    public static DataSource2 getActiveData() { return getSelectionSource(); }

    /**
     * Each project-level getter here returns null when no project has been remembered, rather than
     * throwing.
     */
    public static AppServices getCurrentServices() {
        AppContext6 projectData = SelectionManager.getLastDocument();
        return projectData != null ? projectData.getServices() : null;
    }

    // the current project's top folder, where inserted items go
    public static DocumentSession getSession() {
        AppContext6 projectData = SelectionManager.getLastDocument();
        return projectData != null ? projectData.getWorkspace() : null;
    }

    public static ChangeRequest getCurrentData() {
        AppContext6 projectData = SelectionManager.getLastDocument();
        return projectData != null ? projectData.getChangeRequest() : null;
    }

    /**
     * instanceof is false for null, so this test serves as the null check that the neighbouring
     * getters write out.
     */
    public static DocumentModel getCurrentModel() {
        AppContext6 projectData = SelectionManager.getLastDocument();
        return projectData instanceof AppContext6 ? projectData.getModel() : null;
    }

    public static LayerTable getCurrentLayers() {
        AppContext6 projectData = SelectionManager.getLastDocument();
        return projectData != null ? projectData.getLayers() : null;
    }

    /**
     * Null when no project or layer table exists; the false argument is passed to getSelectedPage
     * unchanged.
     */
    public static Document3 getCurrentPage() {
        LayerTable pageList = SelectionManager.getCurrentLayers();
        return pageList != null ? pageList.getSelectedPage(false) : null;
    }

    public static Document3 getDefaultPage() {
        LayerTable pageList = SelectionManager.getCurrentLayers();
        return pageList != null ? pageList.getDefaultPage() : null;
    }

    public synchronized Document3 getHoveredPrimitive() {
        return hoveredPrimitive;
    }

    /**
     * Returns the field itself, not a copy: callers see later rebuilds by
     * updateSelectedPrimitives, and anything they add or remove changes the manager's state.
     */
    public synchronized Set<Document3> getSelectedPrimitives() {
        return selectedPrimitives;
    }


    public synchronized boolean hasSelectedPrimitives() {
        return !selectedPrimitives.isEmpty();
    }

    /**
     * Membership here goes by the set's equals and hashCode, unlike the identity checks in
     * isCurrentSelection.
     */
    private boolean isSelectedPrimitive(Document3 primitive) {
        return getSelectedPrimitives().contains(primitive);
    }

    public static BaseSolid getHoveredItemStatic() {
        return getInstance().getHoveredItem();
    }

    public static Document3 getSelectedPrimitiveStatic() {
        return getInstance().getSelectedPrimitive();
    }

    /**
     * Prefers the selected Document3 from the layer table; with the flag set, falls back to the
     * default one. Example: none selected and flag true gives getDefaultPage(), flag false gives
     * null.
     */
    public static Document3 findPage(boolean returnDefaultIfSelectedIsNull) {
        Document3 page = getCurrentPage();

        if (page != null) {
            return page;
        }

        return returnDefaultIfSelectedIsNull ? getDefaultPage() : null;
    }

    /**
     * Checks whether the live camera equals any combo entry, the main and local cameras included.
     * When getFlags() returns null the scan stops at the first match; otherwise it runs to the end
     * with the same outcome. With no match the camera is reset to the project's start camera
     * through resetCamera(null).
     */
    public void resetCameraIfMissing() {
        boolean found = false;
        String[] arr = AppContext3.getFlags();

        ComboItem[] comboItems = getComboItems(true);
        for (ComboItem ic : comboItems) {
            if (getCamera().equals(ic)) {
                found = true;
                if (arr == null) {
                    break;
                }
            }
        }

        if (!found) {
            resetCamera(null);
        }
    }

    // the default entry of the camera lists: the main camera (the first of getComboItems)
    public ComboItem getDefaultItem() {
        return AppContext5.getInstance().getMainCamera();
    }

    /**
     * Array layout: the main camera at index 0, the local camera at 1 when it has data, then the
     * project cameras. Example: three project cameras and a local camera with data give offset 2
     * and length 5, [main, local, c0, c1, c2]; without local data, offset 1 and length 4. Each
     * entry from getCameras is cast to ComboItem, so it must be one.
     */
    public static ComboItem[] getComboItems(boolean compute) {
        String[] arr = AppContext3.getFlags();
        List<?> items = AppContext5.getInstance().getCameras(compute);
        int n = items.size();

        int offset = 1;
        SelectionManager selectionMgr = SelectionManager.getInstance();
        Camera localCamera = selectionMgr.getLocalCamera();
        boolean hasLocalCamera = localCamera.getData() != null;
        if (hasLocalCamera) {
            offset++;
        }

        ComboItem[] comboItems = new ComboItem[n + offset];
        comboItems[0] = AppContext5.getInstance().getMainCamera();
        if (hasLocalCamera) {
            comboItems[1] = selectionMgr.getLocalCamera();
        }

        for (int i = 0; i < items.size(); i++) {
            comboItems[i + offset] = (ComboItem) items.get(i);
        }

        return comboItems;
    }

    /**
     * The single selection, one BaseSolid and one primitive, changed through updateSelection,
     * which keeps the derived set and listeners in step. removeItem can also clear hoveredItem
     * directly.
     */
    private BaseSolid selectedItem;
    private BaseSolid hoveredItem;
    /**
     * hoveredPrimitive is derived from the hovered BaseSolid's shape when that is a Document3, and
     * selectedPrimitives from the selected BaseSolid and primitive; updateSelectedPrimitives and
     * setHovered rebuild them.
     */
    private Document3 hoveredPrimitive;
    private Document3 selectedPrimitive;
    @NonNull
    private final Set<Document3> selectedPrimitives;
    /**
     * Context objects; after a context setter at most one is set. clearState resets them together,
     * and getCurrent chooses among them by a fixed priority.
     */
    private Campaign campaign;
    private LocationTarget mouseInput;
    private AppContext6 contextItem;
    private ProjectGroup itemGroup;
    private CampaignGroup2 campaignGroup;
    private PlanNode planNode;
    private Archive archive;
    private LayerModel layerModel;
    private ContentInfo contentInfo;
    private ProjectPage pageLoader;
    private ItemGroup2 itemGroup2;
    /**
     * Last project handed to setDocument; clearState leaves it alone, and onSourceRequired moves
     * it to a fallback when that project closes.
     */
    private AppContext6 lastActiveProjectData;

    public synchronized BaseSolid getSelectedItem() {
        return selectedItem;
    }

    public static BaseSolid getSelectedItemStatic() {
        return getInstance().getSelectedItem();
    }

    /**
     * The selected BaseSolid wins over the selected primitive; null when neither is set.
     */
    public static DataSource2 getSelectionSource() {
        BaseSolid docElement = getSelectedItemStatic();
        return docElement != null ? docElement : getSelectedPrimitiveStatic();
    }

    public static Document3 getSelectedDocument() {
        return getSelectedPrimitiveStatic();
    }

    public static DataSource2 getSelection() {
        return getSelectionSource();
    }

    public static Document3 getDocument() {
        return getSelectedDocument();
    }

    // the source under the pointer: the hovered item, else the hovered page
    public static DataSource2 getPickSource() {
        SelectionManager selectionMgr = getInstance();
        BaseSolid item = selectionMgr.getHoveredItem();
        return item != null ? item : selectionMgr.getHoveredPrimitive();
    }

    public static void refreshSelection() {
        BaseSolid docElement = getSelectedItemStatic();
        if (docElement != null) {
            docElement.refresh();
        }
    }

    // refreshes the selected item, and repaints the views when asked
    public void refreshView(boolean repaint) {
        refreshSelection();
        if (repaint) {
            AppContext3.getInstance().repaintViews();
        }
    }

    /**
     * Identity comparison, so an equal but distinct object does not count. A null source, or one
     * that is neither a BaseSolid nor a Document3, gives false.
     */
    private boolean isCurrentSelection(DataSource2 source) {
        if (source instanceof BaseSolid) {
            return this.selectedItem != null && this.selectedItem == source;
        }

        if (source instanceof Document3) {
            return this.selectedPrimitive != null && this.selectedPrimitive == source;
        }

        return false;
    }

    public static boolean isSelectedStatic(DataSource2 source) {
        SelectionManager selectionMgr = SelectionManager.getInstance();
        return selectionMgr != null && selectionMgr.isCurrentSelection(source);
    }

    /**
     * Same identity test as isCurrentSelection, against the hovered BaseSolid and the Document3
     * derived from it.
     */
    private boolean isCurrentHover(DataSource2 source) {
        if (source instanceof BaseSolid) {
            return this.hoveredItem == source;
        }

        if (source instanceof Document3) {
            return this.hoveredPrimitive == source;
        }

        return false;
    }

    public static boolean isHoverStatic(DataSource2 source) {
        SelectionManager selectionMgr = SelectionManager.getInstance();
        return selectionMgr != null && selectionMgr.isCurrentHover(source);
    }

    /**
     * Not synchronized on the manager; it locks the hovered object itself while returning the
     * field, which is read again inside that block.
     */
    public BaseSolid getHoveredItem() {
        if (hoveredItem == null) {
            return null;
        }

        synchronized (hoveredItem) {
            return hoveredItem;
        }
    }

    /**
     * Last pick applied by a click, mirrored in the secondary slot.
     */
    @Nullable
    private PickResult2 currentPick = null;
    /**
     * Last hover pick that no click has consumed yet, mirrored in the primary slot; applyPick
     * clears it.
     */
    @Nullable
    private PickResult2 pendingPick = null;

    public PickResult2 getPick() {
        return currentPick;
    }

    public Optional<PickResult2> getPendingPick() {
        return Optional.ofNullable(pendingPick);
    }

    /**
     * Wraps the pick in a new PickResult2 tagged with the InputType of the same name as evt, so
     * every EventType5 passed here needs a matching InputType constant or valueOf throws
     * IllegalArgumentException. A null pick clears the pending or current pick for that event. For
     * a ScenePane pixel-select hit the target is copied onto the wrapper; when getFlags() returns
     * an array, that pick is then dropped to null.
     */
    @Deprecated
    public void setPick(ComponentHost component, PickResult2 pr, EventType5 evt) {
        String[] arr = AppContext3.getFlags();

        PickResult2 normalizedPick;
        if (pr != null) {
            normalizedPick = new PickResult2(pr, InputType.valueOf(evt.name()));
            normalizedPick.source = component;

            if (component instanceof ScenePane && pr.getContext() == HitKind.PIXEL_SELECT) {
                normalizedPick.setTarget(pr.getTarget(), pr.getContext());
                if (arr != null) {
                    normalizedPick = null;
                }
            }
        }
        else {
            normalizedPick = null;
        }

        // Hover stores the pick as pending and publishes it on the primary slot; with getFlags()
        // null that is all, otherwise control falls into the click case and the same pick is
        // applied at once. Other event types leave both picks unchanged.
        switch (evt) {
            case MOUSE_HOVER:
                this.pendingPick = normalizedPick;
                pickSlots[SLOT_PRIMARY].setPick(pendingPick);
                if (arr == null) {
                    return;
                }
                // with flags set, the hover pick is applied as a click too
            case MOUSE_CLICK:
                applyPick(normalizedPick);
                break;
            default:
                break;
        }
    }

    /**
     * A click promotes the pick to current and then empties the hover side, so after a click only
     * the secondary slot holds a pick. The secondary slot is set before the primary one is
     * cleared.
     */
    private void applyPick(PickResult2 pick) {
        currentPick = pick;
        pickSlots[SLOT_SECONDARY].setPick(currentPick);

        pendingPick = null;
        pickSlots[SLOT_PRIMARY].setPick(null);
    }

    /**
     * MOUSE_ANY is true when either slot holds a pick; any other event type gives false.
     */
    public boolean hasPick(EventType5 evt) {
        switch (evt) {
            case MOUSE_HOVER:
                return pickSlots[SLOT_PRIMARY].hasPick();
            case MOUSE_CLICK:
                return pickSlots[SLOT_SECONDARY].hasPick();
            case MOUSE_ANY: {
                return pickSlots[SLOT_SECONDARY].hasPick() || pickSlots[SLOT_PRIMARY].hasPick();
            }
        }

        return false;
    }

    /**
     * The slot index is evt.ordinal(), so this relies on MOUSE_HOVER and MOUSE_CLICK being the
     * first two constants of EventType5, in that order, to reach the slots setPick and hasPick
     * use. MOUSE_ANY registers the observer on both slots; when getFlags() returns an array, a
     * hover or click observer is also added to both slots after its own. Other event types
     * register nothing.
     */
    public void addPickObserver(EventType5 evt, Observer observer) {
        String[] arr = AppContext3.getFlags();

        switch (evt) {
            case MOUSE_HOVER:
            case MOUSE_CLICK: {
                int slotIndex = evt.ordinal();
                pickSlots[slotIndex].addObserver(observer);
                if (arr == null) {
                    return;
                }
                break;
            }
            case MOUSE_ANY:
                break;
            default:
                return;
        }

        pickSlots[SLOT_PRIMARY].addObserver(observer);
        pickSlots[SLOT_SECONDARY].addObserver(observer);
    }

    /**
     * Hover removes from the primary slot; click breaks out and removes from the secondary slot
     * below; MOUSE_ANY removes from both and returns. When getFlags() returns an array, a hover or
     * click removal goes on to repeat the removal on both slots. Other event types remove nothing.
     */
    public void removePickObserver(EventType5 evt, Observer observer) {
        String[] arr = AppContext3.getFlags();

        switch (evt) {
            case MOUSE_HOVER:
                pickSlots[SLOT_PRIMARY].deleteObserver(observer);
                if (arr == null) {
                    return;
                }
                break;
            case MOUSE_CLICK:
                break;
            case MOUSE_ANY:
                pickSlots[SLOT_PRIMARY].deleteObserver(observer);
                pickSlots[SLOT_SECONDARY].deleteObserver(observer);
                return;
            default:
                return;
        }

        pickSlots[SLOT_SECONDARY].deleteObserver(observer);
        if (arr == null) {
            return;
        }
        pickSlots[SLOT_PRIMARY].deleteObserver(observer);
        pickSlots[SLOT_SECONDARY].deleteObserver(observer);
    }

    public synchronized Document3 getSelectedPrimitive() {
        return selectedPrimitive;
    }

    /**
     * Rebuilt from scratch on each selection change: the set takes the selected BaseSolid's
     * selected shape and the selected primitive's shape, each only when it is a Document3, so it
     * has zero, one or two entries, and two equal shapes collapse into one. Example: BaseSolid A
     * with selected shape P and no primitive gives {P}. hoveredPrimitive is recomputed from the
     * hovered BaseSolid at the same time.
     */
    private synchronized void updateSelectedPrimitives() {
        selectedPrimitives.clear();

        if (selectedItem != null) {
            Object selectedShapeObj = selectedItem.getSelectedShape();
            if (selectedShapeObj instanceof Document3) {
                Document3 selectedPrim = (Document3) selectedShapeObj;
                selectedPrimitives.add(selectedPrim);
            }
        }

        if (selectedPrimitive != null) {
            Object selectedShapeObj = selectedPrimitive.getShape();
            if (selectedShapeObj instanceof Document3) {
                Document3 selectedPrim = (Document3) selectedShapeObj;
                selectedPrimitives.add(selectedPrim);
            }
        }

        Object hoveredShapeObj = hoveredItem != null ? hoveredItem.getShape() : null;
        hoveredPrimitive = hoveredShapeObj instanceof Document3 ? (Document3) hoveredShapeObj : null;
    }

    /**
     * Null is ignored. The call resolves to select(BaseSolid), which selects it and clears the
     * selected primitive.
     */
    public synchronized void addItem(BaseSolid docElement) {
        if (docElement == null) {
            return;
        }
        select(docElement);
    }

    /**
     * The hover is cleared directly, without a hover event, and hoveredPrimitive is only
     * recomputed if the selection changes below. A selected BaseSolid is deselected while the
     * primitive stays, and no selection event is sent because notifyListeners is false.
     */
    public synchronized void removeItem(BaseSolid docElement) {
        if (docElement == null) {
            return;
        }
        if (hoveredItem == docElement) {
            hoveredItem = null;
        }
        if (selectedItem == docElement) {
            updateSelection(null, selectedPrimitive, false);
        }
    }

    /**
     * Acts only when the given item equals the live camera; its values are then copied into the
     * camera.
     */
    public synchronized void removeCamera(ComboItem ic) {
        if (camera.equals(ic)) {
            camera.copyFrom(ic);
        }
    }

    /**
     * Slot 0 holds the hover pick and slot 1 the click pick; setPick, applyPick, hasPick and the
     * observer methods index pickSlots with these.
     */
    private static final int SLOT_PRIMARY = 0;
    private static final int SLOT_SECONDARY = 1;

    private final PickSlot[] pickSlots = {
            new PickSlot(this),
            new PickSlot(this)
    };

    /**
     * Goes straight to updateSelection with no toggle rule: whatever is passed becomes the
     * selection.
     */
    public synchronized void setSelection(BaseSolid docElement, Document3 primitive, boolean fireEvent) {
        updateSelection(docElement, primitive, fireEvent);
    }

    /**
     * Any item group is dropped first, with a multi-selection event listing its members as
     * removed. A source that is neither a BaseSolid nor a Document3, null included, also clears
     * the mouse input and the selection; the setSelection call after that finds nothing changed,
     * so updateSelection returns without a second event.
     */
    public synchronized void selectSource(DataSource2 source) {
        clearGroup();
        BaseSolid docElement = source instanceof BaseSolid ? (BaseSolid) source : null;
        Document3 primitive = source instanceof Document3 ? (Document3) source : null;
        if (docElement == null && primitive == null) {
            setMouseInput(null);
            setSelection((BaseSolid) null, (Document3) null, true);
        }
        setSelection(docElement, primitive, true);
    }

    /**
     * For an argument whose static type is BaseSolid, overload resolution picks select(BaseSolid)
     * instead of this one.
     */
    public synchronized void select(DataSource2 source) {
        selectSource(source);
    }

    // the items a view selects at once: its solids and documents (GUESS: the view it comes from is not kept)
    public synchronized void select(List<? extends DataSource2> items, boolean fireEvent, Object source) {
        // Items are split by type with pattern matching; anything that is neither a BaseSolid nor
        // a Document3 is dropped. The lists then go to the list form of setSelection, which clears
        // the current BaseSolid or primitive when it appears in them.
        List<BaseSolid> solids = new ArrayList<>();
        List<Document3> documents = new ArrayList<>();
        for (DataSource2 item : items) {
            if (item instanceof BaseSolid solid) solids.add(solid);
            else if (item instanceof Document3 document) documents.add(document);
        }
        setSelection(solids, documents, fireEvent);
    }

    // a tree's element: the solid or document it is, a folder by its document
    public synchronized void select(TreeElement element) {
        // A DirNode is replaced by its document before selectItem, which ignores anything that is
        // neither a BaseSolid nor a Document3 and otherwise applies replaceSelection's rule.
        selectItem(element instanceof DirNode dir ? dir.getDocument() : element);
    }

    public synchronized void setSelectedDocument(Document3 document) {
        selectSource(document);
    }

    /**
     * Sets the BaseSolid and clears the selected primitive in one updateSelection call, with
     * events.
     */
    public synchronized void select(BaseSolid solid) {
        setSelection(solid, (Document3) null, true);
    }

    // marks a page's item as selected in the views (a clash item while its clash stands)
    public synchronized void select(Item2 item) {
        // The selected mark lives on the Item2 itself; no listener event is sent, only a repaint.
        item.setSelected(true);
        AppContext3.getInstance().repaintViews();
    }

    public synchronized void deselect(Item2 item) {
        item.setSelected(false);
        AppContext3.getInstance().repaintViews();
    }

    // adds a new shape to the scene: to the selected page, or the default page where none is selected
    public synchronized void add(BaseSolid solid) {
        // When neither a selected nor a default Document3 exists, the solid is not added anywhere,
        // though the views are still repainted.
        Document3 page = findPage(true);
        if (page != null) page.addSolid(solid);
        AppContext3.getInstance().repaintViews();
    }

    /**
     * Objects of other types are ignored. Otherwise replaceSelection decides: a BaseSolid or
     * primitive that is already selected is deselected, and anything else leaves the selection as
     * it was.
     */
    public synchronized void selectItem(Object obj) {
        BaseSolid docElement = obj instanceof BaseSolid ? (BaseSolid) obj : null;
        Document3 primitive = obj instanceof Document3 ? (Document3) obj : null;
        if (docElement == null && primitive == null) {
            return;
        }
        replaceSelection(docElement, primitive, true);
    }

    /**
     * Each slot is decided on its own: the current BaseSolid is dropped when it is the given one
     * and kept otherwise, the primitive likewise. Example: A and P selected, replaceSelection(A,
     * Q) calls updateSelection(null, P), so A is deselected and P stays. The arguments themselves
     * are only compared, never stored.
     */
    public synchronized void replaceSelection(BaseSolid docElement, Document3 primitive, boolean fireEvent) {
        boolean isSame = selectedItem == docElement;
        boolean isPrimitiveSame =  selectedPrimitive == primitive;
        updateSelection(isSame ? null : selectedItem, isPrimitiveSame ? null : selectedPrimitive, fireEvent);
    }

    /**
     * Same rule for lists: the current BaseSolid is dropped if it is identical to any element, the
     * current primitive likewise, and nothing new is selected. A list that CollectionUtil.check
     * rejects is skipped, leaving that slot as is.
     */
    public synchronized void setSelection(List<BaseSolid> elements, List<Document3> primitives, boolean fireEvent) {
        boolean isSame = false;
        String[] arr = AppContext3.getFlags();
        boolean isPrimitiveSame = false;
        if (CollectionUtil.check(elements)) {
            for (BaseSolid docElement : elements) {
                if (selectedItem == docElement) {
                    isSame = true;
                }
            }
        }
        if (CollectionUtil.check(primitives)) {
            for (Document3 primitive : primitives) {
                if (selectedPrimitive == primitive) {
                    isPrimitiveSame = true;
                }
            }
        }
        updateSelection(isSame ? null : selectedItem, isPrimitiveSame ? null : selectedPrimitive, fireEvent);
    }

    /**
     * A null target matches every project, so both the BaseSolid and the primitive reach
     * replaceSelection and end up null.
     */
    public synchronized void clearSelection() {
        clearSelectionFor(null);
    }

    /**
     * Picks out the selected BaseSolid and primitive whose getProject() is the target, or any
     * project when the target is null, and passes them to replaceSelection, which clears exactly
     * those. Example: BaseSolid in project X, primitive in Y, target X gives
     * replaceSelection(solid, null), so only the BaseSolid is deselected. contextItem is dropped
     * when it is the target itself.
     */
    public synchronized void clearSelectionFor(AppContext6 targetProject) {
        BaseSolid docElement = null;
        if (selectedItem != null && (targetProject == null || selectedItem.getProject() == targetProject)) {
            docElement = selectedItem;
        }
        Document3 primitive = null;
        if (selectedPrimitive != null && (targetProject == null || selectedPrimitive.getProject() == targetProject)) {
            primitive = selectedPrimitive;
        }
        if (contextItem == targetProject) {
            contextItem = null;
        }
        replaceSelection(docElement, primitive, true);
    }

    /**
     * The BaseSolid and primitive are compared by identity and handled separately; a change in
     * either counts. The old BaseSolid gets onDeselected before the field changes and the new one
     * onSelected after. The d and f lists record removed and added objects. When neither changed,
     * the method returns before rebuilding or notifying, which keeps repeated calls quiet.
     */
    private synchronized void updateSelection(BaseSolid newSelectedItem, Document3 newSelectedPrimitive, boolean notifyListeners) {
        String[] arr = AppContext3.getFlags();
        List<BaseSolid> d1list = new ArrayList<>();
        List<BaseSolid> d2list = new ArrayList<>();
        List<Document3> f1List = new ArrayList<>();
        List<Document3> f2List = new ArrayList<>();
        boolean changed = false;
        if (this.selectedItem != newSelectedItem) {
            if (this.selectedItem != null) {
                this.selectedItem.onDeselected();
                d1list.add(this.selectedItem);
            }
            this.selectedItem = newSelectedItem;
            if (this.selectedItem != null) {
                this.selectedItem.onSelected();
                d2list.add(this.selectedItem);
            }
            changed = true;
        }

        if (this.selectedPrimitive != newSelectedPrimitive) {
            if (this.selectedPrimitive != null) {
                f1List.add(this.selectedPrimitive);
            }

            this.selectedPrimitive = newSelectedPrimitive;

            if (this.selectedPrimitive != null) {
                f2List.add(this.selectedPrimitive);
            }

            changed = true;
        }

        if (!changed) {
            return;
        }

        // The derived set must be rebuilt before the notifications below, since the event and
        // getCurrent both read it.
        updateSelectedPrimitives();

        // With notifyListeners false, everything below is skipped: no listener event, no tool
        // input, no handler update and no app-wide event.
        if (notifyListeners) {
            // These sets hold the state after the change, not the change itself, and stay null
            // rather than empty when nothing is selected, so listeners must accept null. F1Set
            // merges the selected primitive with the derived shapes, the set removing duplicates.
            Set<BaseSolid> D1Set = null;
            if (this.selectedItem != null) {
                if (D1Set == null) {
                    D1Set = new HashSet<>();
                }
                D1Set.add(this.selectedItem);
            }

            Set<Document3> F1Set = null;
            if (this.selectedPrimitive != null) {
                if (F1Set == null) {
                    F1Set = new HashSet<>();
                }
                F1Set.add(this.selectedPrimitive);
            }

            if (hasSelectedPrimitives()) {
                if (F1Set == null) {
                    F1Set = new HashSet<>();
                }

                for (Document3 primitive : this.selectedPrimitives) {
                    if (!F1Set.contains(primitive)) {
                        F1Set.add(primitive);
                    }
                }
            }

            notifySelectionChanged(d1list, d2list, D1Set, f1List, f2List, F1Set);

            BaseSolid docElement = getSelectedItem();
            if (docElement != null) {
                // The newly selected BaseSolid is also fed to the active tool as input, after the
                // listeners have been told.
                applyNode(docElement);
            }

            if (handler != null) {
                // Deferred to the Swing event thread; getCurrent runs when the task runs, so the
                // handler shows the state at that moment, which may already include later changes.
                SwingUtilities.invokeLater(() -> applyCurrent(getCurrent()));
            }

            AppContext3 projMgr = AppContext3.getInstance();
            if (projMgr != null) {
                projMgr.fireEvent(EventType.PROPAGATE_ITEM_SELECTION_CHANGE, null);
            }
        }
    }

    /**
     * Setting the same BaseSolid again returns before any logging or event. With debug output on,
     * the old hover is logged before the change and the new one after; for a GroupElement,
     * getFlags() decides whether the group name, the item name or both are logged. The hovered
     * Document3 follows the new shape, or null. The returns in the final debug block only skip
     * remaining log lines.
     */
    private synchronized void setHovered(@Nullable BaseSolid source, boolean notify) {
        String[] arr = AppContext3.getFlags();

        if (hoveredItem == source) {
            return;
        }

        if (ComponentHost.debugEnabled) {
            Log.LOGGER.debug(MESSAGES[2]);
            if (source != null) {
                boolean logged = false;
                if (source instanceof GroupElement) {
                    GroupElement group = (GroupElement) source;
                    Log.LOGGER.debug(MESSAGES[11] + group.getGroup().getName());
                    logged = arr == null;
                }
                if (!logged) {
                    Log.LOGGER.debug(MESSAGES[16] + source.getName());
                    if (arr != null) {
                        Log.LOGGER.debug(MESSAGES[6]);
                    }
                }
            }
            else {
                Log.LOGGER.debug(MESSAGES[6]);
            }
        }

        BaseSolid oldItem = hoveredItem;
        hoveredItem = source;

        Object shapeObj = hoveredItem != null ? hoveredItem.getShape() : null;
        hoveredPrimitive = shapeObj instanceof Document3 ? (Document3) shapeObj : null;

        // With notify false the fields change without a HOVER_CHANGED event.
        if (notify) {
            notifyHoverChanged(oldItem, hoveredItem);
        }

        if (ComponentHost.debugEnabled) {
            Log.LOGGER.debug(MESSAGES[8]);
            if (hoveredItem != null) {
                if (hoveredItem instanceof GroupElement) {
                    GroupElement group = (GroupElement) hoveredItem;
                    Log.LOGGER.debug(MESSAGES[4] + group.getGroup().getName());
                    if (arr == null) {
                        return;
                    }
                }
                Log.LOGGER.debug(MESSAGES[12] + hoveredItem.getName());
                if (arr == null) {
                    return;
                }
            }
            Log.LOGGER.debug(MESSAGES[15]);
        }
    }

    /**
     * Objects that are not BaseSolid are ignored rather than clearing the hover; null clears it
     * and sends a HOVER_CHANGED event.
     */
    public synchronized void setHovered(Object obj) {
        if (obj != null && !(obj instanceof BaseSolid)) {
            return;
        }

        BaseSolid docElement = (BaseSolid) obj;
        setHovered(docElement, true);
    }

    /**
     * Builds a MULTI_SELECTION event, or MULTI_SELECTION_LIGHT when the change came from the
     * project tree. With a group present, its items are split into BaseSolids and Document3s; the
     * scan runs only when CollectionUtil.check returns false for the list, and with getFlags()
     * null a BaseSolid is not also tested as a Document3. Without a group, the single selection
     * fills the sets.
     */
    private void notifyMultiSelection(Set<BaseSolid> newElements, Set<BaseSolid> oldElements, boolean projectTreeFocus, Object listener) {
        String[] arr = AppContext3.getFlags();
        if (listeners.isEmpty()) {
            return;
        }

        Set<BaseSolid> selectedElements = new HashSet<>();
        Set<Document3> selectedPrimitives = new HashSet<>();

        if (this.itemGroup2 != null) {
            List<DataSource2> selectedObjects = this.itemGroup2.getItems();
            if (!CollectionUtil.check(selectedObjects)) {
                for (DataSource2 obj : selectedObjects) {
                    if (obj instanceof BaseSolid) {
                        BaseSolid docElement = (BaseSolid) obj;
                        selectedElements.add(docElement);
                        if (arr == null) {
                            continue;
                        }
                    }
                    if (obj instanceof Document3) {
                        Document3 primitive = (Document3) obj;
                        selectedPrimitives.add(primitive);
                    }
                }

                // with flags set, the single selection is added as well
                if (arr != null) {
                    if (this.selectedPrimitive != null) {
                        selectedPrimitives.add(this.selectedPrimitive);
                    }
                    if (this.selectedItem != null) {
                        selectedElements.add(this.selectedItem);
                    }
                }
            }
        }
        else {
            if (this.selectedPrimitive != null) {
                selectedPrimitives.add(this.selectedPrimitive);
            }
            if (this.selectedItem != null) {
                selectedElements.add(this.selectedItem);
            }
        }

        ModelEvent event = new ModelEvent(projectTreeFocus ? SelectionEventType.MULTI_SELECTION_LIGHT : SelectionEventType.MULTI_SELECTION);
        event.setSelectedPrimitives(selectedPrimitives);
        event.setSelectedItems(selectedElements);
        // The added and removed sets are copied into new lists, so the event shares no collection
        // with the caller.
        event.setAddedItems(new ArrayList<>(newElements));
        event.setRemovedItems(new ArrayList<>(oldElements));

        // The listener passed in is excluded by identity, so the view that started the change does
        // not get this event back.
        List<SelectionEventListener> targetListeners = listeners.stream().filter(l -> l != listener).toList();
        for (SelectionEventListener targetListener : targetListeners) {
            targetListener.onSelectionEvent(event);
        }
    }

    /**
     * The removed and added lists describe the change, while the sets describe the full state
     * after it; nothing is built when no listener is registered.
     */
    private void notifySelectionChanged(List<BaseSolid> d1Elements, List<BaseSolid> d2Elements, Set<BaseSolid> D1Set,
                                        List<Document3> f1Elements, List<Document3> f2Elements, Set<Document3> f1Set) {
        String[] arr = AppContext3.getFlags();
        if (listeners.isEmpty()) {
            return;
        }

        ModelEvent selectionEvent = new ModelEvent(SelectionEventType.SELECTION_CHANGED);
        selectionEvent.setRemovedItems(d1Elements);
        selectionEvent.setAddedItems(d2Elements);
        selectionEvent.setSelectedItems(D1Set);
        selectionEvent.setRemovedPrimitives(f1Elements);
        selectionEvent.setAddedPrimitives(f2Elements);
        selectionEvent.setSelectedPrimitives(f1Set);

        for (SelectionEventListener listener : listeners) {
            listener.onSelectionEvent(selectionEvent);
        }
    }

    /**
     * Either hover may be null: a null old hover means hovering started, a null new one that it
     * ended.
     */
    private void notifyHoverChanged(BaseSolid oldHoverElement, BaseSolid newHoverElement) {
        String[] arr = AppContext3.getFlags();
        if (listeners.isEmpty()) {
            return;
        }

        ModelEvent hoverEvent = new ModelEvent(SelectionEventType.HOVER_CHANGED);
        hoverEvent.setOldHover(oldHoverElement);
        hoverEvent.setNewHover(newHoverElement);

        for (SelectionEventListener listener : listeners) {
            listener.onSelectionEvent(hoverEvent);
        }
    }

    // the given item was rebuilt: its listeners hear of a selection change that keeps it selected
    public void notifyChanged(BaseSolid item) {
        // Nothing is sent for null or with no listeners. Set.of and List.of give unmodifiable
        // collections, so a listener that tries to change them gets an
        // UnsupportedOperationException. With nothing added or removed, listeners see a change
        // that keeps the same item selected.
        if (item == null || listeners.isEmpty()) {
            return;
        }

        ModelEvent event = new ModelEvent(SelectionEventType.SELECTION_CHANGED);
        event.setSelectedItems(Set.of(item));
        event.setAddedItems(List.of());
        event.setRemovedItems(List.of());

        for (SelectionEventListener listener : listeners) {
            listener.onSelectionEvent(event);
        }
    }

    /**
     * Property changes go to handler.handleChange. When getFlags() returns null, each case returns
     * after its own work; otherwise control falls through the cases below, so a property change
     * also refreshes the handler, runs selectItem and the create-mode step. A null handler ends
     * the method in the first two groups, which also skips the later cases.
     */
    @Override
    public void onChange(ChangeEvent5 changeEvent) {
        String[] arr = AppContext3.getFlags();

        switch (changeEvent.getType()) {
            case STRUCTURE_MODIFIED:
            case TRANSPARENCY_MODIFIED:
            case ATTACHED_FILE_MODIFIED:
            case DRAWN_ON_TOP_VIEW_MODIFIED:
            case DRAWN_ON_POV_MODIFIED:
            case DRAWN_ON_3D_MODIFIED:
            case VERTEX_INSERTED:
            case VERTEX_REMOVED:
            case ITEM_GROUP_MODIFIED:
            case NAME_MODIFIED:
            case COMMENTS_MODIFIED:
            case HYPERLINK_MODIFIED:
            case SRC_LOCATOR_NAME_MODIFIED:
            case DATE_LAST_MODIFIED:
            case SITE_STRUCTURE_NODE_PATH_MODIFIED:
            case DISPLAY_DISTANCE_THRESHOLD_MODIFIED:
            case DISPLAY_OVERLAY_NAME_MODIFIED:
            case DISPLAY_OVERLAY_COMMENTS_MODIFIED:
            case MATRIX_MODIFIED:
            case SPECIFIC_DATA_MODIFIED:
            case METADATA_SET_MODIFIED: {
                if (handler == null) {
                    return;
                }
                handler.handleChange(changeEvent);
                if (arr == null) {
                    return;
                }
            }
            // with flags set, the following cases run as well
            case SELECTED_VERTEX_INDEX_MODIFIED: {
                if (handler == null) {
                    return;
                }
                handler.refresh();
                if (arr == null) {
                    return;
                }
            }
            case ITEM_DELETED: {
                // selectItem deselects the deleted source if it is the current BaseSolid or
                // primitive, and leaves the selection alone otherwise.
                selectItem(changeEvent.getSource());
                if (arr == null) {
                    return;
                }
            }
            case CREATE_MODE_TERMINATED: {
                // The event value must be a Boolean: null or another type throws on the unboxing
                // or the cast. False selects the source outright, or clears selection and mouse
                // input when the source is not a DataSource2; true goes to selectItem, which only
                // deselects a source that is already selected.
                if (!((Boolean) changeEvent.getValue())) {
                    selectSource(changeEvent.getSource() instanceof DataSource2 source ? source : null);
                    if (arr == null) {
                        return;
                    }
                }
                selectItem(changeEvent.getSource());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Group changes go to handler.handleModelEvent; as in onChange, getFlags() decides whether
     * each case returns or falls through. GROUP_REMOVED deselects the node's primitive when it is
     * selected; a missing node gives selectItem(null), which does nothing. GROUPS_REMOVED clears
     * the current BaseSolid or primitive found in the event's lists. Any exception is logged with
     * a fixed message and the formatted trace and does not reach the caller.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onModelEvent(ModelEvent2 event) {
        String[] arr = AppContext3.getFlags();
        try {
            switch (event.getType()) {
                case STRUCTURE_MODIFIED:
                case GROUP_ACTIVE_MODIFIED:
                case GROUP_DRAWN_MODIFIED:
                case GROUP_COLOR_MODIFIED:
                case GROUP_MODIFIED_LIGHT:
                case GROUPS_MODIFIED:
                case GROUP_MODIFIED:
                case GROUP_ADDED:
                    if (handler == null) {
                        return;
                    }
                    handler.handleModelEvent(event);
                    if (arr == null) {
                        return;
                    }
                // with flags set, the following cases run as well
                case GROUP_REMOVED: {
                    Document3 selectedPrim = event.getNode() != null ? event.getNode().getPrimitive() : null;
                    selectItem(selectedPrim);
                    if (arr == null) {
                        return;
                    }
                }
                case GROUPS_REMOVED: {
                    setSelection(event.getItems(), event.getPrimitives(), true);
                    break;
                }
                default:
                    break;
            }
        }
        catch (Exception e) {
            Log.LOGGER.error(MESSAGES[0]);
            Log.LOGGER.error(Log.format(e));
        }
    }

    /**
     * The refresh is queued on the Swing event thread, whereas cancelHandler below acts at once on
     * the calling thread.
     */
    public void refreshHandler() {
        if (handler != null) {
            SwingUtilities.invokeLater(() -> handler.refresh());
        }
    }

    public void cancelHandler() {
        if (handler != null) {
            handler.cancel();
        }
    }

    /**
     * These callbacks have empty bodies, so hover, view and item events from these sources change
     * nothing here; hover state comes in through setHovered.
     */
    @Override
    public void onHoverEntered(HoverEvent event) {
    }

    @Override
    public void onHoverExited(HoverEvent event) {
    }

    @Override
    public void onViewEvent(ViewEvent event) {
    }

    /**
     * Only AppContext6 sources are handled. The fallback project is fetched before anything is
     * cleared; then the closing project's BaseSolid and primitive are deselected,
     * lastActiveProjectData moves to the fallback, and when the current campaign or mouse input
     * belongs to the closing project the context is rebuilt from the fallback. && binds tighter
     * than ||, so each half tests its own field for null.
     */
    @Override
    public void onSourceRequired(RequiredSource event) {
        AppContext6 closingDoc;
        if (!(event.getSource() instanceof AppContext6)) {
            return;
        }
        closingDoc = (AppContext6) event.getSource();
        AppContext6 fallbackDoc = AppContext5.getInstance().getActive(AppContext6.class);
        clearSelectionFor(closingDoc);
        if (lastActiveProjectData == closingDoc) {
            lastActiveProjectData = fallbackDoc;
        }
        if (campaign != null && AppContext5.projectOf((Object) campaign) == closingDoc
                || mouseInput != null && AppContext5.projectOf(mouseInput) == closingDoc) {
            resetContext(fallbackDoc);
        }
    }

    /**
     * Takes the given project's campaign and drops the mouse input without clearState or the
     * handler, so other context fields stay. When a site view exists and the campaign is null or
     * belongs to the project, the site view is pointed at it and, on success, the project's
     * services select it.
     */
    private void resetContext(AppContext6 dataAdapter) {
        campaign = dataAdapter.getServices().getCampaign();
        mouseInput = null;
        AppContext3 pm = AppContext3.getInstance();
        if (pm.getSiteView() != null && (campaign == null || AppContext5.contains(dataAdapter, campaign))) {
            if (pm.getSiteView().applyNode(campaign, null, null, true)) {
                dataAdapter.getServices().select(campaign);
            }
        }
    }

    @Override
    public void onViewChanged(ViewEvent event) {
    }

    @Override
    public void onViewClosed(ViewEvent event) {
    }

    /**
     * Chooses what the handler shows, in priority order: a derived selected Document3, the item
     * group, a selected BaseSolid that is not a GroupElement, the selected primitive, then the
     * context fields in a fixed order, ending with contextItem, which may be null. Example:
     * BaseSolid A whose selected shape is P gives {P}, so P is shown, not A. With two derived
     * entries, HashSet iteration order decides.
     */
    public synchronized Component2 getCurrent() {
        if (hasSelectedPrimitives()) {
            return getSelectedPrimitives().iterator().next();
        }
        BaseSolid current2 = getSelectedItem();

        if (itemGroup2 != null) {
            return itemGroup2;
        }

        if (current2 != null && !(current2 instanceof GroupElement)) {
            return current2;
        }

        Document3 selectedPrimitive = getSelectedPrimitive();
        if (selectedPrimitive != null) {
            return selectedPrimitive;
        } else if (campaign != null) {
            return campaign;
        } else if (mouseInput != null) {
            return mouseInput;
        } else if (archive != null) {
            return archive;
        } else if (layerModel != null) {
            return layerModel;
        } else if (contentInfo != null) {
            return contentInfo;
        } else if (pageLoader != null) {
            return pageLoader;
        } else if (planNode != null) {
            return planNode;
        } else if (campaignGroup != null) {
            return campaignGroup;
        } else if (itemGroup != null) {
            return itemGroup;
        } else {
            return contextItem;
        }
    }

    @Override
    public void onPageCreated(PageEvent event) {
    }

    @Override
    public void onPageDeleted(PageEvent event) {
    }

    @Override
    public void onPageUpdated(PageEvent event) {
    }

    @Override
    public void onPageMoved(PageEvent event) {
    }

    @Override
    public void onPageSelected(PageEvent event) {
    }

    @Override
    public void onPageRenamed(PageEvent event) {
    }

    @Override
    public void onPageResized(PageEvent event) {
    }

    @Override
    public void onPageClosed(PageEvent event) {
    }

    /**
     * The attach, detach, lock, unlock, show, hide, freeze and restore callbacks pass
     * event.getItem() to refreshComponent when a handler is set and the item is a Component2;
     * anything else is ignored.
     */
    @Override
    public void onPageAttached(PageEvent event) {
        if (handler != null) {
            if (event.getItem() instanceof Component2) {
                handler.refreshComponent((Component2) event.getItem());
            }
        }
    }

    @Override
    public void onPageDetached(PageEvent event) {
        if (handler != null) {
            if (event.getItem() instanceof Component2) {
                handler.refreshComponent((Component2) event.getItem());
            }
        }
    }

    @Override
    public void onPageLocked(PageEvent event) {
        if (handler != null) {
            if (event.getItem() instanceof Component2) {
                handler.refreshComponent((Component2) event.getItem());
            }
        }
    }

    @Override
    public void onPageUnlocked(PageEvent event) {
        if (handler != null) {
            if (event.getItem() instanceof Component2) {
                handler.refreshComponent((Component2) event.getItem());
            }
        }
    }

    @Override
    public void onPageShown(PageEvent event) {
        if (handler != null) {
            if (event.getItem() instanceof Component2) {
                handler.refreshComponent((Component2) event.getItem());
            }
        }
    }

    @Override
    public void onPageHidden(PageEvent event) {
        if (handler != null) {
            if (event.getItem() instanceof Component2) {
                handler.refreshComponent((Component2) event.getItem());
            }
        }
    }

    @Override
    public void onPageFrozen(PageEvent event) {
        if (handler != null) {
            if (event.getItem() instanceof Component2) {
                handler.refreshComponent((Component2) event.getItem());
            }
        }
    }

    @Override
    public void onPageRestored(PageEvent event) {
        if (handler != null) {
            if (event.getItem() instanceof Component2) {
                handler.refreshComponent((Component2) event.getItem());
            }
        }
    }

    /**
     * The mark and flag callbacks use event.getElement() instead of getItem(), with the same
     * handler and type checks.
     */
    @Override
    public void onPageMarked(PageEvent event) {
        if (handler != null) {
            if (event.getElement() instanceof Component2) {
                handler.refreshComponent((Component2) event.getElement());
            }
        }
    }

    @Override
    public void onPageUnmarked(PageEvent event) {
        if (handler != null) {
            if (event.getElement() instanceof Component2) {
                handler.refreshComponent((Component2) event.getElement());
            }
        }
    }

    @Override
    public void onPageFlagged(PageEvent event) {
        if (handler != null) {
            if (event.getElement() instanceof Component2) {
                handler.refreshComponent((Component2) event.getElement());
            }
        }
    }

    @Override
    public void onPageUnflagged(PageEvent event) {
        if (handler != null) {
            if (event.getElement() instanceof Component2) {
                handler.refreshComponent((Component2) event.getElement());
            }
        }
    }

    /**
     * A previous tool that is still active is force-deactivated first, with a warning; one whose
     * isActive is false is replaced without stop or dispose. The new tool is stored before start
     * runs, so code reached from start sees it through getActiveTool. If start throws, the error
     * is logged, the tool is force-deactivated and false is returned.
     */
    public boolean activateTool(@NonNull ToolState handler, @NonNull Object data, @Nullable Function<Object, ToolCheckResult> checkFn) {
        if (getActiveTool() != null) {
            if (getActiveTool().isActive()) {
                Log.LOGGER.warn(MESSAGES[14] + getActiveTool().getClass().getSimpleName());
                if (!deactivateTool(true)) {
                    return false;
                }
            }
        }

        this.activeTool = handler;

        try {
            getActiveTool().start(data, checkFn);
            return true;
        }
        catch (Exception e) {
            Log.LOGGER.error(e.toString());
            deactivateTool(true);
            return false;
        }
    }

    /**
     * Same as the three-argument form, with no check function.
     */
    public void activateTool(ToolState handler, ToolInput data) {
        activateTool(handler, data, null);
    }

    /**
     * Drops the reference once the tool reports finished; dispose is not called here.
     */
    protected void clearToolIfDone() {
        if (getActiveTool() != null) {
            if (getActiveTool().isFinished()) {
                activeTool = null;
            }
        }
    }

    /**
     * stop(force) may refuse; with force a dialog is then shown. Either way the tool is disposed
     * and dropped afterwards, and the result is true on every path.
     */
    public boolean deactivateTool(boolean force) {
        if (getActiveTool() != null) {
            if (!getActiveTool().stop(force)) {
                if (force) {
                    DialogService.show(MESSAGES[3], MESSAGES[9], null);
                }
            }
            getActiveTool().dispose(force);
            activeTool = null;
        }

        return true;
    }

    @Override
    public void onItemEvent(ItemEvent2 event) {
    }

    /**
     * Needs the UHDMode feature and an available POV view; otherwise a dialog is shown and false
     * returned. Renderers are tried in order, and the first with a valid file entry starts a
     * ValidateCommand whose check function maps entry.validate to SUCCESS or FAILED. When
     * getFlags() returns an array the validity test is skipped. If no renderer qualifies, a
     * different dialog is shown and false returned.
     */
    public boolean showPovDialog() {
        String[] arr = AppContext3.getFlags();
        AppContext3 pm = AppContext3.getInstance();

        if (Feature.UHDMode.isEnabled() && pm.isPovAvailable()) {
            List<ComponentHost> renderers = pm.getViews(Context3D.POV);

            for (ComponentHost renderer : renderers) {
                if (renderer != null || arr != null) {
                    FileEntry entry = renderer.getFileEntry();
                    if (entry != null) {
                        if (entry.isValid() || arr != null) {
                            activateTool(new ValidateCommand(), null,
                                         o -> entry.validate(o) ? ToolCheckResult.SUCCESS : ToolCheckResult.FAILED);
                            return true;
                        }
                    }
                }
            }
            DialogService.show(MESSAGES[13], MESSAGES[10], null);
            return false;
        }

        DialogService.show(MESSAGES[5], MESSAGES[1], null);
        return false;
    }

    /**
     * The single selection is cleared first, with its event, and the old group's BaseSolids are
     * copied before setItemGroup2 replaces the group, clears every other context field and shows
     * the new group. The two filters then compute the difference. Example: old {A, B}, new {B, C}
     * gives added {C} and removed {A}. previousElements exists because currentElements is
     * reassigned and so can't be captured by a lambda.
     */
    public void setItems(List<DataSource2> items, boolean fromProjectTree, Object listener) {
        clearSelection();
        ItemGroup2 group = new ItemGroup2(items);
        Set<BaseSolid> currentElements = new HashSet<>();

        if (itemGroup2 != null) {
            currentElements = new HashSet<>(itemGroup2.getElements());
        }

        setItemGroup2(group);

        Set<BaseSolid> previousElements = currentElements;
        Set<BaseSolid> D1Set = itemGroup2.getElements();

        Set<BaseSolid> newElements = new HashSet<>(D1Set.stream().filter(element -> !previousElements.contains(element)).toList());
        Set<BaseSolid> oldElements = new HashSet<>(previousElements.stream().filter(element -> !D1Set.contains(element)).toList());

        notifyMultiSelection(newElements, oldElements, fromProjectTree, listener);
    }

    /**
     * The field is nulled before notifying, so notifyMultiSelection sees no group and reports the
     * single selection, with all former members listed as removed and none added.
     */
    private void clearGroup() {
        if (itemGroup2 != null) {
            Set<BaseSolid> newElements = new HashSet<>();
            Set<BaseSolid> oldElements = new HashSet<>(itemGroup2.getElements());

            itemGroup2 = null;
            notifyMultiSelection(newElements, oldElements, false, null);
        }
    }

    /**
     * Unwraps an ItemWrapper2 and dispatches on the item's type. When getFlags() returns null, the
     * first matching branch returns after its work, and only an unmatched item reaches the final
     * clearSelection; with an array, later branches are tried too and clearSelection runs at the
     * end. Some branches return regardless: a DirNode whose primitive is already selected, a
     * ContentInfo without project services, a ProjectGroup without a site view, and a
     * CampaignGroup2 that is not a LevelCampaignGroup.
     */
    public void selectBuildable(@NonNull TreeElement buildable) {
        String[] arr = AppContext3.getFlags();
        clearGroup();

        AppContext3 pm = AppContext3.getInstance();
        Object item = buildable;

        if (item instanceof ItemWrapper2) {
            item = ((ItemWrapper2) item).getWrapped();
        }

        if (item instanceof BaseSolid) {
            selectSource((BaseSolid) item);
            if (arr == null) {
                return;
            }
        }

        if (item instanceof DirNode) {
            DirNode dirNode = (DirNode) item;
            Document3 primitiveItem = dirNode.getPrimitive();

            // A DirNode with a primitive selects that primitive; without one, its item goes to
            // selectItem, which only deselects an item that is already selected.
            if (primitiveItem != null) {
                if (isSelectedPrimitive(primitiveItem)) {
                    return;
                }
                selectSource(((DirNode) item).getPrimitive());
                if (arr == null) {
                    return;
                }
            }

            selectItem(((DirNode) item).getItem());
            if (arr == null) {
                return;
            }
        }

        if (item instanceof Campaign) {
            applyCampaign((Campaign) item, true, false);
            if (arr == null) {
                return;
            }
        }

        if (item instanceof LocationTarget) {
            setMouseInput((LocationTarget) item);
            ((LocationTarget) item).getContext().select((Link) item);
            if (arr == null) {
                return;
            }
        }

        if (item instanceof Archive) {
            setArchive((Archive) item);
            ((Archive) item).getProject().getServices().select((Archive) item);
            if (arr == null) {
                return;
            }
        }

        if (item instanceof LayerModel) {
            setLayerModel((LayerModel) item);
            ((LayerModel) item).getProject().getServices().select((LayerModel) item);
            if (arr == null) {
                return;
            }
        }

        if (item instanceof ProjectPage) {
            setPageLoader((ProjectPage) item);
            ((ProjectPage) item).getProject().getServices().select((ProjectPage) item);
            if (arr == null) {
                return;
            }
        }

        if (item instanceof ContentInfo) {
            ContentInfo di = (ContentInfo) item;
            setContentInfo(di);
            AppServices services = di.getProject() != null ? di.getProject().getServices() : null;
            if (services == null) {
                return;
            }
            services.select(di);
            if (arr == null) {
                return;
            }
        }

        if (item instanceof ProjectGroup) {
            ProjectGroup ig = (ProjectGroup) item;
            setItemGroup(ig);

            if (pm == null || pm.getSiteView() == null) {
                return;
            }

            // The group's content travels to the site-level view inside the task carried by the
            // fired event.
            ApplyNodeTask lq = new ApplyNodeTask(pm.getSiteView(), null, null, false, null, null);
            lq.content = ig.getContent();
            pm.fireEvent(EventType.APPLY_EXTERNAL_HTML_IN_SITE_LEVEL_VIEW_PANEL, lq);
            if (arr == null) {
                return;
            }
        }

        if (item instanceof CampaignGroup2) {
            setCampaignGroup((CampaignGroup2) item);
            if (!(item instanceof LevelCampaignGroup)) {
                return;
            }
            // A level campaign group applies its first campaign in level mode without making it
            // the context campaign, because primary is false.
            Campaign c = ((LevelCampaignGroup) item).getFirstCampaign();
            applyCampaign(c, false, true);
            if (arr == null) {
                return;
            }
        }

        if (item instanceof PlanNode) {
            Campaign activeCamp = ((PlanNode) item).getPlan();
            applyCampaign(activeCamp, true, false);
            if (arr == null) {
                return;
            }
        }

        if (item instanceof ChangeRequest) {
            ChangeRequest ca = (ChangeRequest) item;
            selectItem(ca.getItem());
            if (arr == null) {
                return;
            }
        }
        if (item instanceof AppContext6) {
            AppContext6 cb = (AppContext6) item;
            setAppContext(cb);
            if (arr == null) {
                return;
            }
        }
        clearSelection();
    }

    /**
     * primary makes the campaign the context through setCampaign; residual becomes the app's level
     * mode and stays set afterwards. The site view gets the campaign, and on success a primary
     * non-null campaign is selected in its own context. The site view is refreshed only when the
     * level mode changed and it is showing something.
     */
    private void applyCampaign(Campaign c, boolean primary, boolean residual) {
        AppContext3 projMgr = AppContext3.getInstance();
        if (primary) {
            setCampaign(c);
        }
        if (projMgr != null) {
            if (projMgr.getSiteView() != null) {
                boolean oldCampaign = projMgr.isLevelMode();
                projMgr.setLevelMode(residual, false);
                if (projMgr.getSiteView().applyNode(c, null, null, false) && primary && c != null) {
                    c.getContext().select(c);
                }
                if (oldCampaign != residual && projMgr.getSiteView().getDisplayed() != null) {
                    projMgr.getSiteView().refresh();
                }
            }
        }
    }

    /**
     * Starts a SelectAllCommand with the selected primitive as its data, which is null when none
     * is selected.
     */
    public void requestSelection() {
        activateTool(new SelectAllCommand(), getSelectedPrimitive(), null);
    }

    /**
     * These group queries give false or a new empty list while no group exists; getSelectedSources
     * otherwise returns the group's own list.
     */
    public boolean containsItem(@NonNull DataSource2 item) {
        return itemGroup2 != null ? itemGroup2.contains(item) : false;
    }

    public boolean hasGroup() {
        return itemGroup2 != null ? true : false;
    }

    public List<DataSource2> getSelectedSources() {
        return itemGroup2 != null ? itemGroup2.getItems() : new ArrayList<>();
    }

    /**
     * Seventeen strings filled by the static block below; log calls and dialogs pick them by
     * index.
     */
    private static final String[] MESSAGES;

    // Decodes the message table from two encoded blocks
    static {
        // Each chunk is XORed character by character with the block's seed combined with one of
        // seven masks chosen by position modulo 7, and the character after a chunk gives the next
        // chunk's length. When the first block runs out, the loop restarts on the second block
        // with its own starting length and seed, and stops after that one. Results are interned
        // and stored in order.
        String[] messages = new String[17];
        int messageIndex = 0;

        String blob = "";
        int blobLen = blob.length();
        int chunkLength = 21;
        int seed = 39;
        boolean secondBlob = false;

        int index = -1;
        while (true) {
            index++;
            char[] chunk = blob.substring(index, index + chunkLength).toCharArray();

            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 51;
                        break;
                }

                chunk[j] = (char) (chunk[j] ^ (seed ^ mask));
                j++;
            } while (j < chunk.length);

            messages[messageIndex++] = new String(chunk).intern();

            index += chunkLength;
            if (index < blobLen) {
                chunkLength = blob.charAt(index);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLen = blob.length();
            chunkLength = 25;
            seed = 48;
            index = -1;
        }
        MESSAGES = messages;
    }
}
