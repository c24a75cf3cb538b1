/*
 * Builds a floating panel of 30-pixel icon buttons over a view host and fills it from a list of
 * control types, one group of widgets per type, in list order. The create factory makes the panel
 * and runs addControls, whose per-type helpers load icons from a fixed folder, attach click
 * listeners that act on the host or on global singletons, and add the widgets. Toggle-style
 * buttons get their look from bindEnabledState, which binds two conditional paints to a predicate.
 * The move groups are hidden copies of the panel shown and hidden by a collapse button. The static
 * initializer must fill the string table first, since every icon name, message key and log text is
 * read from it.
 */
package unnamed;

import annotations.NotNull;

import ui.ClickableWidget;
import ui.Control;
import ui.Frame2;
import ui.Icon2;
import ui.OverlayPanel;
import ui.PaintUtils;
import ui.ToggleButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Overlay panel whose children are the buttons, separators and sub-panels added by the static
 * helpers below; instances come from create, withButton or createSubControls rather than direct
 * construction outside the package.
 */
public class ViewControls extends OverlayPanel {
    /**
     * Used both as the pixel size for every loaded icon and as the size of icon-less buttons, so
     * all buttons come out square and equal.
     */
    private static final int BUTTON_SIZE = 30;
    private static final Path ICON_DIR;
    private static final Paint BACKGROUND_PAINT;
    private static final Paint BORDER_PAINT;
    private static final Paint PRESSED_PAINT;
    /**
     * Filled once in the static block with 64 entries read only by fixed index; every index used
     * below must lie in 0..63.
     */
    private static final String[] STRINGS;

    /**
     * Stays 0 for panels built by the copy constructor and is set to 1 only in create, so only
     * top-level panels are centred by getShape.
     */
    private float scale = 0;
    private Alignment alignment = Alignment.CENTER;

    /**
     * Gives the panel the shared gray paints: background as primary, the lighter gray as secondary
     * and the translucent one as tertiary.
     */
    ViewControls(ComponentHost owner, Alignment alignment) {
        super(owner);
        this.primaryPaint = BACKGROUND_PAINT;
        this.secondaryPaint = PRESSED_PAINT;
        this.tertiaryPaint = BORDER_PAINT;
        this.alignment = alignment;
    }

    /**
     * Copies the other panel's host and paints and shares its content; alignment stays at its
     * default CENTER and scale at 0, so getShape puts a copy at y = 0.
     */
    ViewControls(ViewControls controls) {
        super(controls.canvas);
        this.primaryPaint = controls.primaryPaint;
        this.secondaryPaint = controls.secondaryPaint;
        this.tertiaryPaint = controls.tertiaryPaint;
        this.content = controls.content;
    }

    @Override
    protected boolean isOpaque() {
        return false;
    }

    @Override
    protected int getEventMask() {
        // Combines pressed and released into one mask, the same pair every button in this class is
        // built with.
        return ItemEventType.EVT_TYPE_MOUSE_PRESSED.or(ItemEventType.EVT_TYPE_MOUSE_RELEASED);
    }

    @Override
    public int getHeight() {
        return super.getHeight();
    }

    /**
     * Returns the width of the widest child, or 0 when the panel has no children; getShape uses it
     * as the x offset, not as an index.
     */
    private Integer getSlotIndex() {
        return CollectionUtils.maxOrDefault(children, Control::getWidth, 0);
    }

    @Override
    public RoundRectangle2D getShape(Dimension boundingBoxSize) {
        int controlHeight = this.getHeight();
        int controlWidth = getWidth();
        // The panel starts one pixel past its widest child; with children 30 and 40 wide, x is 41.
        int controlX = getSlotIndex() + 1;
        int controlY = 5;

        //Center the control panel vertically
        if (alignment == Alignment.CENTER) {
            // Example: scale 1, bounding height 400, panel height 100 gives (1 × 300) / 2 = 150; a
            // copied panel has scale 0 and so gets 0, and a panel aligned other than CENTER keeps
            // y = 5.
            controlY = (int) ((scale * (boundingBoxSize.height - controlHeight)) / 2f);
        }

        // The shape uses 10-pixel arc width and height for rounded corners.
        return new RoundRectangle2D.Double(
                controlX,
                controlY,
                controlWidth,
                controlHeight, /*arc*/10d, /*arc*/10d);
    }

    /**
     * Makes a hidden copy of the parent holding the button group for the given type; it appears
     * only once a collapse button makes it visible.
     */
    private static ViewControls createSubControls(ViewControls parent, ControlType inputHandler) {
        ViewControls newControlPanel = new ViewControls(parent);
        newControlPanel.setVisible(false);

        for (ClickableWidget button : buildButtons(parent.getConfig(), inputHandler)) {
            newControlPanel.addWidget(button);
        }
        return newControlPanel;
    }

    /**
     * Only ZOOM (2 buttons), MOVE_LEGACY (6) and MOVE_AROUND (8) give buttons; any other type
     * returns an empty list. ZOOM and MOVE_LEGACY build their forward and backward buttons from
     * the same icon indices, 34 and 43.
     */
    private static List<ClickableWidget> buildButtons(ComponentHost source, ControlType inputHandler) {
        List<ClickableWidget> controls = new ArrayList<>();

        switch (inputHandler) {
            case ZOOM -> {
                controls.add(createMoveButton(source, MoveDirection.MOVE_FORWARD,  STRINGS[34]));
                controls.add(createMoveButton(source, MoveDirection.MOVE_BACKWARD, STRINGS[43]));
            }
            case MOVE_LEGACY -> {
                controls.add(createMoveButton(source, MoveDirection.MOVE_RIGHT,    STRINGS[57]));
                controls.add(createMoveButton(source, MoveDirection.MOVE_LEFT,     STRINGS[2]));
                controls.add(createMoveButton(source, MoveDirection.MOVE_UP,       STRINGS[46]));
                controls.add(createMoveButton(source, MoveDirection.MOVE_DOWN,     STRINGS[7]));
                controls.add(createMoveButton(source, MoveDirection.MOVE_FORWARD,  STRINGS[34]));
                controls.add(createMoveButton(source, MoveDirection.MOVE_BACKWARD, STRINGS[43]));
            }
            case MOVE_AROUND -> {
                controls.add(createViewButton(source, PredefinedView.FRONT,    STRINGS[60]));
                controls.add(createViewButton(source, PredefinedView.RIGHT,    STRINGS[51]));
                controls.add(createViewButton(source, PredefinedView.BACK,     STRINGS[12]));
                controls.add(createViewButton(source, PredefinedView.LEFT,     STRINGS[30]));
                controls.add(createViewButton(source, PredefinedView.UP,       STRINGS[24]));
                controls.add(createViewButton(source, PredefinedView.DOWN,     STRINGS[16]));
                controls.add(createViewButton(source, PredefinedView.LEFT_45,  STRINGS[63]));
                controls.add(createViewButton(source, PredefinedView.RIGHT_45, STRINGS[14]));
            }
        }

        return controls;
    }

    /**
     * Uses one icon for the normal and pressed states, and forms the message key by adding the
     * view constant's name to the prefix at index 6; a click shows that predefined view on the
     * host given at build time.
     */
    private static ClickableWidget createViewButton(ComponentHost source, PredefinedView predefinedView, String iconName) {
        Icon2 icon = PaintUtils.loadFileImage(ICON_DIR.resolve(iconName), BUTTON_SIZE, source);
        ClickableWidget button = new ClickableWidget(icon, icon, Color.DARK_GRAY.brighter(),
                new Messages(STRINGS[6].concat(predefinedView.name())), ItemEventType.EVT_TYPE_MOUSE_PRESSED, ItemEventType.EVT_TYPE_MOUSE_RELEASED);

        button.setClickListener(evt -> source.showView(predefinedView));
        return button;
    }

    /**
     * Built like createViewButton, but the key prefix is index 18 and a click hands the host to
     * the direction's apply method.
     */
    private static ClickableWidget createMoveButton(ComponentHost source, MoveDirection direction, String iconName) {
        Icon2 icon = PaintUtils.loadFileImage(ICON_DIR.resolve(iconName), BUTTON_SIZE, source);
        ClickableWidget button = new ClickableWidget(icon, icon, Color.DARK_GRAY.brighter(),
                new Messages(STRINGS[18].concat(direction.name())), ItemEventType.EVT_TYPE_MOUSE_PRESSED, ItemEventType.EVT_TYPE_MOUSE_RELEASED);

        button.setClickListener(evt -> direction.apply(source));
        return button;
    }

    /**
     * The secondary paint is built with the two images swapped, so whichever image the predicate
     * selects for the primary paint, the secondary one gets the other.
     */
    private static void bindEnabledState(@NotNull ClickableWidget button, @NotNull Paint trueImage, @NotNull Paint falseImage, @NotNull BooleanSupplier enablePredicate) {
        PaintUtils.setPrimaryPaint(button, PaintUtils.createConditionalPaint(trueImage, falseImage, enablePredicate));
        PaintUtils.setSecondaryPaint(button, PaintUtils.createConditionalPaint(falseImage, trueImage, enablePredicate));
    }

    /**
     * Setting scale to 1 turns on vertical centring in getShape; a null list leaves the panel
     * empty, which withButton relies on.
     */
    public static ViewControls create(@NotNull ComponentHost source, List<ControlType> inputHandlers, Alignment alignment) {
        ViewControls controls = new ViewControls(source, alignment);
        controls.scale = 1.0f;
        addControls(controls, inputHandlers);
        return controls;
    }

    /**
     * Widgets are appended in list order, so a repeated type adds its widgets twice. Some types
     * add nothing under their own checks, such as FOREIGN_STATIONS when no foreign stations exist.
     * HUMAN_HEIGHT adds the snap-to-floor button and FLY_WALK the walk toggle.
     */
    private static void addControls(ViewControls controls, List<ControlType> inputHandlers) {
        if (controls == null || inputHandlers == null) {
            return;
        }

        for (ControlType handler : inputHandlers) {
            switch (handler) {
                case ZOOM -> addZoomButton2D(controls);
                case DISPLAY_POINT_CLOUD -> addViewModeButton(controls);
                case DISPLAY_STATIONS -> addImportButton(controls);
                case DISPLAY_AUTOLOAD -> addAutoloadButtons(controls);
                case FOREIGN_STATIONS -> {
                    if (Services.hasForeignStations()) {
                        addNavigationToggle(controls);
                    }
                }
                case SEPARATOR -> addBackground(controls);
                case LOCALIZE_ON_2D -> addFocusButton(controls);
                case SCREENSHOT -> addScreenshotButton2D(controls);
                case SWITCH_STATIONS -> addDisplayButtons2D(controls);
                case MOVE_AROUND -> addMoveAroundButton(controls);
                case MOVE_LEGACY -> addMoveLegacyButton(controls);
                case HUMAN_HEIGHT -> addPointCloudButton(controls);
                case PROJECTION_CAMERA -> addProjectionToggle(controls);
                case RESET_VIEW -> addResetButton(controls);
                case FLY_WALK -> addHumanHeightButton(controls);
            }
        }
    }

    /**
     * A separator is a plain frame painted black, added as a child like any button.
     */
    private static void addBackground(OverlayPanel parentControl) {
        Frame2 background = new Frame2();
        PaintUtils.applyPaints(background, Color.BLACK);
        parentControl.addWidget(background);
    }

    /**
     * Unlike the move groups, the zoom buttons go straight onto this panel, with no sub-panel or
     * collapse button.
     */
    private static void addZoomButton2D(ViewControls controls) {
        for (ClickableWidget button : buildButtons(controls.getConfig(), ControlType.ZOOM)) {
            controls.addWidget(button);
        }
    }

    private static void addScreenshotButton2D(ViewControls controls) {
        // Reads the panel's host when clicked, not when built, so the screenshot is of whatever
        // host the panel has at that moment.
        addButton(controls, STRINGS[35], STRINGS[26], STRINGS[44], evt -> EventBus.getInstance().takeScreenshot(controls.getConfig()));
    }

    private static void addFocusButton(ViewControls controls) {
        // The host and its locator are read on each click; if either is null the click does
        // nothing, otherwise the locator is passed with both flags set to true.
        addButton(controls, STRINGS[31], STRINGS[22], STRINGS[39], evt -> {
            ComponentHost currentSource = controls.getConfig();
            FileEntry locator = currentSource != null ? currentSource.getLocator() : null;

            if (locator != null) {
                AppContext3.getInstance().localize(locator, true, true);
            }
        });
    }

    private static void addDisplayButtons2D(@NotNull ViewControls controls) {
        // Two buttons, rotate left then rotate right; each reads the host on click and does
        // nothing if it is null.
        addButton(controls, STRINGS[56], STRINGS[48], STRINGS[0], (evt) -> {
            ComponentHost source = controls.getConfig();
            if (source != null) {
                source.rotateLeft();
            }
        });

        addButton(controls, STRINGS[29], STRINGS[59], STRINGS[23], (evt) -> {
            ComponentHost source = controls.getConfig();
            if (source != null) {
                source.rotateRight();
            }
        });
    }

    /**
     * When controls is null, a new centre-aligned empty panel for the source is made and the
     * button is added to it; callers must keep the returned panel, since that may be the new one.
     */
    public static ViewControls withButton(ViewControls controls, ComponentHost source, String messageKey, String iconName,
                                          String pressedIconName, Consumer<MouseEvent2> action) {
        if (controls == null) {
            controls = create(source, null, Alignment.CENTER);
        }
        addButton(controls, messageKey, iconName, pressedIconName, action);
        return controls;
    }

    /**
     * controls must not be null; unlike withButton this overload creates no panel. Normal and
     * pressed icons are loaded separately and the mouse event goes straight to the action.
     */
    public static void addButton(ViewControls controls, String messageKey, String iconName, String pressedIconName,
                                 Consumer<MouseEvent2> action) {
        Icon2 icon = PaintUtils.loadFileImage(ICON_DIR.resolve(iconName), BUTTON_SIZE, controls);
        Icon2 pressedIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(pressedIconName), BUTTON_SIZE, controls);
        ClickableWidget button = new ClickableWidget(icon, pressedIcon, Color.DARK_GRAY,
                new Messages(messageKey), ItemEventType.EVT_TYPE_MOUSE_PRESSED, ItemEventType.EVT_TYPE_MOUSE_RELEASED);

        button.setClickListener(action);
        controls.addWidget(button);
    }

    // a toggle button on the view's controls (made for the view when none are given); each click hands the action a button event
    public static ToggleButton addButton(ViewControls controls, ComponentHost source, String messageKey, String iconName,
                                         String pressedIconName, Consumer<ButtonEvent> action) {
        if (controls == null) {
            controls = create(source, null, Alignment.CENTER);
        }
        Icon2 icon = PaintUtils.loadFileImage(ICON_DIR.resolve(iconName), BUTTON_SIZE, controls);
        Icon2 pressedIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(pressedIconName), BUTTON_SIZE, controls);
        // The pressed icon is passed for both of the last two icon slots; the click listener drops
        // the mouse event and gives the action a new ButtonEvent.
        ToggleButton button = new ToggleButton(icon, pressedIcon, pressedIcon, Color.DARK_GRAY, new Messages(messageKey),
                ItemEventType.EVT_TYPE_MOUSE_PRESSED, ItemEventType.EVT_TYPE_MOUSE_RELEASED);
        button.setClickListener(evt -> action.accept(new ButtonEvent()));
        controls.addWidget(button);
        return button;
    }

    /**
     * An icon-less button whose look comes only from bindEnabledState: the perspective icon while
     * the host is in perspective, the orthographic one otherwise. The host is read without a null
     * check, both in the predicate and on click.
     */
    private static void addProjectionToggle(ViewControls controls) {
        ClickableWidget button = new ClickableWidget(BUTTON_SIZE, new Messages(STRINGS[9]));

        Icon2 perspectiveIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[54]), BUTTON_SIZE, controls);
        Icon2 orthoIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[27]), BUTTON_SIZE, controls);

        bindEnabledState(button, perspectiveIcon, orthoIcon, () -> controls.getConfig().getProjection() == Projection.PERSPECTIVE);

        button.setClickListener(evt -> {
            ComponentHost source = controls.getConfig();
            // Any projection other than PERSPECTIVE switches to PERSPECTIVE, so the button only
            // ever swaps between the two.
            if (source.getProjection() == Projection.PERSPECTIVE) {
                source.setProjection(Projection.ORTHOGRAPHIC);
            } else {
                source.setProjection(Projection.PERSPECTIVE);
            }
        });

        controls.addWidget(button);
    }

    private static void addResetButton(ViewControls controls) {
        Icon2 activeIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[4]), BUTTON_SIZE, controls);
        Icon2 inactiveIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[28]), BUTTON_SIZE, controls);
        ClickableWidget button = new ClickableWidget(activeIcon, inactiveIcon, Color.DARK_GRAY,
                new Messages(STRINGS[50]), ItemEventType.EVT_TYPE_MOUSE_PRESSED, ItemEventType.EVT_TYPE_MOUSE_RELEASED);

        // Resets the host that the panel has when clicked; no null check is made.
        button.setClickListener(evt -> controls.getConfig().resetView());
        controls.addWidget(button);
    }

    private static void addMoveAroundButton(ViewControls controls) {
        // The hidden sub-panel is added before its collapse button, so it comes first in the child
        // order.
        ViewControls subControls = createSubControls(controls, ControlType.MOVE_AROUND);
        controls.addWidget(subControls);

        Icon2 highlightedIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[45]), BUTTON_SIZE, controls);
        Icon2 pressedIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[37]), BUTTON_SIZE, controls);
        ToggleButton collapseButton = new ToggleButton(highlightedIcon, highlightedIcon, pressedIcon, Color.DARK_GRAY.brighter(),
                new Messages(STRINGS[32]), ItemEventType.EVT_TYPE_MOUSE_PRESSED, ItemEventType.EVT_TYPE_MOUSE_RELEASED);

        // Each click flips the sub-panel's visibility; since it starts hidden, the first click
        // shows it and the second hides it.
        collapseButton.setClickListener(evt -> subControls.setVisible(!subControls.isVisible()));
        controls.addWidget(collapseButton);
    }

    private static void addMoveLegacyButton(ViewControls controls) {
        // Same layout as addMoveAroundButton, with the MOVE_LEGACY group and its own icons and
        // message key.
        ViewControls subControls = createSubControls(controls, ControlType.MOVE_LEGACY);
        controls.addWidget(subControls);

        Icon2 highlightedIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[25]), BUTTON_SIZE, controls);
        Icon2 pressedIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[53]), BUTTON_SIZE, controls);
        ToggleButton collapseButton = new ToggleButton(highlightedIcon, highlightedIcon, pressedIcon, Color.DARK_GRAY.brighter(),
                new Messages(STRINGS[49]), ItemEventType.EVT_TYPE_MOUSE_PRESSED, ItemEventType.EVT_TYPE_MOUSE_RELEASED);

        collapseButton.setClickListener(evt -> subControls.setVisible(!subControls.isVisible()));
        controls.addWidget(collapseButton);
    }

    /**
     * With the feature flag off, nothing is added. With no config, or no active autoload series, a
     * button with no click listener is still added. With an active series, the message changes and
     * only a View3D or ScenePane host also gets bound paints and a toggle listener.
     */
    private static void addAutoloadButtons(ViewControls controls) {
        if (!FeatureFlags.ImportAutoload.isEnabled()) {
            return;
        }

        Icon2 highlightedIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[52]), BUTTON_SIZE, controls);
        ClickableWidget autoloadButton = new ClickableWidget(highlightedIcon, highlightedIcon, Color.DARK_GRAY, new Messages(STRINGS[58]),
                ItemEventType.EVT_TYPE_MOUSE_PRESSED, ItemEventType.EVT_TYPE_MOUSE_RELEASED);

        Config2 config = Services.getInstance().getConfig();
        if (config != null) {
            Item4 autoloadSeries = config.getSeriesRegistry().find(ItemKind2.AutoloadFiles);

            ComponentHost source = controls.getConfig();
            if (autoloadSeries != null && autoloadSeries.isActive()) {
                autoloadButton.setContent(new Messages(STRINGS[41]));

                Icon2 pressedIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[36]), BUTTON_SIZE, controls);
                if (source instanceof View3D) {
                    bindEnabledState(autoloadButton, pressedIcon, highlightedIcon, autoloadSeries::isDrawnIn3D);
                    autoloadButton.setClickListener(evt -> autoloadSeries.setProperty(Property.DRAWN_IN_3D, !autoloadSeries.isDrawnIn(source), true));
                    controls.addWidget(autoloadButton);
                    // Returning here keeps the final addWidget from adding the same button a
                    // second time.
                    return;
                }

                if (source instanceof ScenePane) {
                    bindEnabledState(autoloadButton, pressedIcon, highlightedIcon, autoloadSeries::isDrawnInMap);
                    // The toggle reads isDrawnIn(source) for the current state and writes
                    // DRAWN_IN_MAP; a host that is neither type keeps the changed message but gets
                    // no listener.
                    autoloadButton.setClickListener(evt -> autoloadSeries.setProperty(Property.DRAWN_IN_MAP, !autoloadSeries.isDrawnIn(source), true));
                }
            }
        }

        controls.addWidget(autoloadButton);
    }

    private static void addImportButton(ViewControls controls) {
        EventBus bus = EventBus.getInstance();

        // Skipped while the bus is busy, and also when there are no series and no imports; with no
        // series but pending imports the button is still built.
        if (bus.isBusy() || (Services.getInstance().getSeries(true).isEmpty() && !bus.hasImports())) {
            return;
        }

        Icon2 activeIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[3]), BUTTON_SIZE, controls);
        Icon2 inactiveIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[61]), BUTTON_SIZE, controls);
        ClickableWidget button = new ClickableWidget(activeIcon, activeIcon, Color.DARK_GRAY.brighter(),
                new Messages(STRINGS[21]), ItemEventType.EVT_TYPE_MOUSE_PRESSED, ItemEventType.EVT_TYPE_MOUSE_RELEASED);

        button.setClickListener(evt -> {
            ComponentHost source = controls.getConfig();
            source.setStationsShown(!source.isStationsShown(), true);
        });

        // The method reference fixes the host when the button is built and throws at once if
        // getConfig returns null, while the click listener above reads the host anew on every
        // click.
        bindEnabledState(button, activeIcon, inactiveIcon, controls.getConfig()::isStationsShown);
        controls.addWidget(button);
    }

    private static void addNavigationToggle(ViewControls controls) {
        Icon2 activeIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[15]), BUTTON_SIZE, controls);
        Icon2 inactiveIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[8]), BUTTON_SIZE, controls);
        ClickableWidget button = new ClickableWidget(activeIcon, inactiveIcon, Color.DARK_GRAY,
                new Messages(STRINGS[38]), ItemEventType.EVT_TYPE_MOUSE_PRESSED, ItemEventType.EVT_TYPE_MOUSE_RELEASED);

        // The state is global on the event bus, not per host, so every panel with this button
        // toggles and shows the same link flag.
        button.setClickListener(evt -> EventBus.getInstance().setNavigationLinked(!EventBus.getInstance().isNavigationLinked(), true));
        bindEnabledState(button, activeIcon, inactiveIcon, () -> EventBus.getInstance().isNavigationLinked());
        controls.addWidget(button);
    }

    private static void addViewModeButton(ViewControls controls) {
        final EventBus bus = EventBus.getInstance();
        if (bus == null) {
            // With no event bus, the error is logged and no button is added.
            Log.LOGGER.error(STRINGS[1]);
            return;
        }

        // True if any model has a 3D model; this picks the message key and whether the two states
        // get different icons.
        boolean import3DAvailable = Services.getInstance().getModels(true).stream().anyMatch(i -> i.getModel3D() != null);
        Messages defaultMessage = import3DAvailable ? new Messages(STRINGS[5])
                : new Messages(STRINGS[55]);

        Icon2 activeIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[47]), BUTTON_SIZE, controls);
        ClickableWidget button = new ClickableWidget(BUTTON_SIZE, defaultMessage);
        // The shown state is read from this panel's host, while the toggle is sent through the bus
        // for the VIEW3D view type.
        button.setClickListener(evt -> bus.setViewShown(!controls.getConfig().is3DShown(), ViewType.VIEW3D));

        if (import3DAvailable) {
            Icon2 inactiveIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[42]), BUTTON_SIZE, controls);
            bindEnabledState(button, inactiveIcon, activeIcon, controls.getConfig()::is3DShown);
            controls.addWidget(button);
            return;
        }

        // Without a 3D import, both branches of the conditional paint are the same icon, so the
        // button looks the same in either state.
        bindEnabledState(button, activeIcon, activeIcon, controls.getConfig()::is3DShown);
        controls.addWidget(button);
    }

    private static void addHumanHeightButton(ViewControls controls) {
        // Needs a View3D host; any other host, null included, logs an error and adds no button.
        if (!(controls.getConfig() instanceof  View3D)) {
            Log.LOGGER.error(STRINGS[17]);
            return;
        }

        View3D view = (View3D) controls.getConfig();
        ClickableWidget button = new ClickableWidget(BUTTON_SIZE, new Messages(STRINGS[19]));

        Icon2 activeIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[20]), BUTTON_SIZE, controls);
        Icon2 inactiveIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[11]), BUTTON_SIZE, controls);

        // With this argument order, the primary paint shows the icon at index 11 while walking and
        // the one at index 20 otherwise.
        bindEnabledState(button, inactiveIcon, activeIcon, view::isWalking);

        button.setClickListener((evt) -> view.toggleWalk());
        controls.addWidget(button);
    }

    private static void addPointCloudButton(ViewControls controls) {
        // Needs a View3D host, like addHumanHeightButton; otherwise an error is logged and nothing
        // is added.
        if (!(controls.getConfig() instanceof View3D)) {
            Log.LOGGER.error(STRINGS[40]);
            return;
        }

        View3D view = (View3D) controls.getConfig();

        Icon2 activeIcon = PaintUtils.loadFileImage(ICON_DIR.resolve(STRINGS[33]), BUTTON_SIZE, controls);
        ClickableWidget button = new ClickableWidget(activeIcon, activeIcon, Color.DARK_GRAY.brighter(),
                new Messages(STRINGS[62]), ItemEventType.EVT_TYPE_MOUSE_PRESSED, ItemEventType.EVT_TYPE_MOUSE_RELEASED);

        // A plain button with one icon for both states; each click snaps the view to the floor.
        button.setClickListener(mouseEvt -> view.snapToFloor());
        controls.addWidget(button);
    }

    // Each segment is XOR-masked with the given key and a fixed 7-value table
    private static String decodeSegment(String segment, int key) {
        // Each character is XORed with key ^ mask, the mask cycling through the table by position
        // modulo 7, so applying the same step again restores the input. The do-while runs its body
        // before testing, so an empty segment throws ArrayIndexOutOfBoundsException. Interning
        // lets equal results share one instance.
        char[] chars = segment.toCharArray();
        int position = 0;
        do {
            int mask = switch (position % 7) {
                case 0 -> 13;
                case 1 -> 113;
                case 2 -> 77;
                case 3 -> 127;
                case 4 -> 35;
                case 5 -> 57;
                default -> 82;
            };
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    static {
        // Room for 64 entries; count carries over from the first block, so the second block's
        // entries follow the first block's in the table.
        String[] strings = new String[64];
        int count = 0;

        // Two encoded blocks; the first segment length is fixed, every further one is stored in front of its segment
        String data = "";
        int dataLength = data.length();
        int segmentLength = 18;
        int offset = -1;
        while (true) {
            // Starting offset at -1 makes the first segment begin at 0; on later rounds this
            // increment steps past the length character read at the end of the round before.
            offset++;
            strings[count++] = decodeSegment(data.substring(offset, offset + segmentLength), 72);
            offset += segmentLength;
            if (offset >= dataLength) {
                break;
            }
            // The character right after a segment gives the next segment's length as its char
            // code; the loop ends once offset reaches the end of the block.
            segmentLength = data.charAt(offset);
        }

        data = "";
        dataLength = data.length();
        segmentLength = 29;
        offset = -1;
        while (true) {
            offset++;
            // Same layout as the first block but with key 18 and a first segment length of 29.
            strings[count++] = decodeSegment(data.substring(offset, offset + segmentLength), 18);
            offset += segmentLength;
            if (offset >= dataLength) {
                break;
            }
            segmentLength = data.charAt(offset);
        }

        // STRINGS must be assigned before ICON_DIR, which is built from entries 10 and 13 of the
        // table.
        STRINGS = strings;
        ICON_DIR = Paths.get(STRINGS[10], STRINGS[13]);
        // Translucent gray backgrounds: alpha 250 for the panel, 150 for the border, and a lighter
        // 180 gray at alpha 250 for the pressed state.
        BACKGROUND_PAINT = new Color(160, 160, 160, 250);
        BORDER_PAINT = new Color(160, 160, 160, 150);
        PRESSED_PAINT = new Color(180, 180, 180, 250);
    }
}
