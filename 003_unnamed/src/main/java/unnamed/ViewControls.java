package unnamed;

import annotations.NotNull;

import gui.Annotation;
import gui.CollapseButton;
import gui.GuiUtil;
import gui.IconPaint;
import gui.Point3;
import gui.SceneNode;
import gui.Widget;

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

public class ViewControls extends Annotation {
    private static final int BUTTON_SIZE = 30;
    private static final Path ICON_DIR;
    private static final Paint BACKGROUND_PAINT;
    private static final Paint BORDER_PAINT;
    private static final Paint PRESSED_PAINT;
    private static final String[] STRINGS;

    private float scale = 0;
    private Alignment alignment = Alignment.CENTER;

    ViewControls(ComponentHost owner, Alignment alignment) {
        super(owner);
        this.backgroundPaint = BACKGROUND_PAINT;
        this.pressedPaint = PRESSED_PAINT;
        this.borderPaint = BORDER_PAINT;
        this.alignment = alignment;
    }

    ViewControls(ViewControls controls) {
        super(controls.owner);
        this.backgroundPaint = controls.backgroundPaint;
        this.pressedPaint = controls.pressedPaint;
        this.borderPaint = controls.borderPaint;
        this.style = controls.style;
    }

    @Override
    protected boolean isDraggable() {
        return false;
    }

    @Override
    protected int getEventMask() {
        return ItemEventType.EVT_TYPE_MOUSE_PRESSED.or(ItemEventType.EVT_TYPE_MOUSE_RELEASED);
    }

    @Override
    public int getHeight() {
        return super.getHeight();
    }

    private Integer getSlotIndex() {
        return CollectionUtil.aggregate(children, Widget::getWidth, 0);
    }

    @Override
    public RoundRectangle2D getShape(Dimension boundingBoxSize) {
        int controlHeight = this.getHeight();
        int controlWidth = getWidth();
        int controlX = getSlotIndex() + 1;
        int controlY = 5;

        //Center the control panel vertically
        if (alignment == Alignment.CENTER) {
            controlY = (int) ((scale * (boundingBoxSize.height - controlHeight)) / 2f);
        }

        return new RoundRectangle2D.Double(
                controlX,
                controlY,
                controlWidth,
                controlHeight, /*arc*/10d, /*arc*/10d);
    }

    private static ViewControls createSubControls(ViewControls parent, ControlType inputHandler) {
        ViewControls newControlPanel = new ViewControls(parent);
        newControlPanel.setExpanded(false);

        for (Point3 button : buildButtons(parent.getOwner(), inputHandler)) {
            newControlPanel.addControl(button);
        }
        return newControlPanel;
    }

    private static List<Point3> buildButtons(ComponentHost source, ControlType inputHandler) {
        List<Point3> controls = new ArrayList<>();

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

    private static Point3 createViewButton(ComponentHost source, PredefinedView predefinedView, String iconName) {
        IconPaint icon = GuiUtil.loadIcon(ICON_DIR.resolve(iconName), BUTTON_SIZE, source);
        Point3 button = new Point3(icon, icon, Color.DARK_GRAY.brighter(),
                new Messages(STRINGS[6].concat(predefinedView.name())), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);

        button.setOnClick(evt -> source.showView(predefinedView));
        return button;
    }

    private static Point3 createMoveButton(ComponentHost source, MoveDirection direction, String iconName) {
        IconPaint icon = GuiUtil.loadIcon(ICON_DIR.resolve(iconName), BUTTON_SIZE, source);
        Point3 button = new Point3(icon, icon, Color.DARK_GRAY.brighter(),
                new Messages(STRINGS[18].concat(direction.name())), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);

        button.setOnClick(evt -> direction.apply(source));
        return button;
    }

    private static void bindEnabledState(@NotNull Point3 button, @NotNull Paint trueImage, @NotNull Paint falseImage, @NotNull BooleanSupplier enablePredicate) {
        GuiUtil.setIcon(button, GuiUtil.conditionalPaint(trueImage, falseImage, enablePredicate));
        GuiUtil.setPressedIcon(button, GuiUtil.conditionalPaint(falseImage, trueImage, enablePredicate));
    }

    public static ViewControls create(@NotNull ComponentHost source, List<ControlType> inputHandlers, Alignment alignment) {
        ViewControls controls = new ViewControls(source, alignment);
        controls.scale = 1.0f;
        addControls(controls, inputHandlers);
        return controls;
    }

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

    private static void addBackground(Annotation parentControl) {
        SceneNode background = new SceneNode();
        GuiUtil.setColor(background, Color.BLACK);
        parentControl.addNode(background);
    }

    private static void addZoomButton2D(ViewControls controls) {
        for (Point3 button : buildButtons(controls.getOwner(), ControlType.ZOOM)) {
            controls.addControl(button);
        }
    }

    private static void addScreenshotButton2D(ViewControls controls) {
        addButton(controls, STRINGS[35], STRINGS[26], STRINGS[44], evt -> EventBus.getInstance().takeScreenshot(controls.getOwner()));
    }

    private static void addFocusButton(ViewControls controls) {
        addButton(controls, STRINGS[31], STRINGS[22], STRINGS[39], evt -> {
            ComponentHost currentSource = controls.getOwner();
            Locator locator = currentSource != null ? currentSource.getLocator() : null;

            if (locator != null) {
                EventBus.getInstance().focus(locator, true, true);
            }
        });
    }

    private static void addDisplayButtons2D(@NotNull ViewControls controls) {
        addButton(controls, STRINGS[56], STRINGS[48], STRINGS[0], (evt) -> {
            ComponentHost source = controls.getOwner();
            if (source != null) {
                source.rotateLeft();
            }
        });

        addButton(controls, STRINGS[29], STRINGS[59], STRINGS[23], (evt) -> {
            ComponentHost source = controls.getOwner();
            if (source != null) {
                source.rotateRight();
            }
        });
    }

    public static ViewControls withButton(ViewControls controls, ComponentHost source, String messageKey, String iconName,
                                          String pressedIconName, Consumer<ButtonEvent> action) {
        if (controls == null) {
            controls = create(source, null, Alignment.CENTER);
        }
        addButton(controls, messageKey, iconName, pressedIconName, action);
        return controls;
    }

    public static void addButton(ViewControls controls, String messageKey, String iconName, String pressedIconName,
                                 Consumer<ButtonEvent> action) {
        IconPaint icon = GuiUtil.loadIcon(ICON_DIR.resolve(iconName), BUTTON_SIZE, controls);
        IconPaint pressedIcon = GuiUtil.loadIcon(ICON_DIR.resolve(pressedIconName), BUTTON_SIZE, controls);
        Point3 button = new Point3(icon, pressedIcon, Color.DARK_GRAY,
                new Messages(messageKey), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);

        button.setOnClick(action);
        controls.addControl(button);
    }

    private static void addProjectionToggle(ViewControls controls) {
        Point3 button = new Point3(BUTTON_SIZE, new Messages(STRINGS[9]));

        IconPaint perspectiveIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[54]), BUTTON_SIZE, controls);
        IconPaint orthoIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[27]), BUTTON_SIZE, controls);

        bindEnabledState(button, perspectiveIcon, orthoIcon, () -> controls.getOwner().getProjection() == Projection.PERSPECTIVE);

        button.setOnClick(evt -> {
            ComponentHost source = controls.getOwner();
            if (source.getProjection() == Projection.PERSPECTIVE) {
                source.setProjection(Projection.ORTHOGRAPHIC);
            } else {
                source.setProjection(Projection.PERSPECTIVE);
            }
        });

        controls.addControl(button);
    }

    private static void addResetButton(ViewControls controls) {
        IconPaint activeIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[4]), BUTTON_SIZE, controls);
        IconPaint inactiveIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[28]), BUTTON_SIZE, controls);
        Point3 button = new Point3(activeIcon, inactiveIcon, Color.DARK_GRAY,
                new Messages(STRINGS[50]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);

        button.setOnClick(evt -> controls.getOwner().resetView());
        controls.addControl(button);
    }

    private static void addMoveAroundButton(ViewControls controls) {
        ViewControls subControls = createSubControls(controls, ControlType.MOVE_AROUND);
        controls.addWidget(subControls);

        IconPaint highlightedIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[45]), BUTTON_SIZE, controls);
        IconPaint pressedIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[37]), BUTTON_SIZE, controls);
        CollapseButton collapseButton = new CollapseButton(highlightedIcon, highlightedIcon, pressedIcon, Color.DARK_GRAY.brighter(),
                new Messages(STRINGS[32]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);

        collapseButton.setOnClick(evt -> subControls.setExpanded(!subControls.isExpanded()));
        controls.addWidget(collapseButton);
    }

    private static void addMoveLegacyButton(ViewControls controls) {
        ViewControls subControls = createSubControls(controls, ControlType.MOVE_LEGACY);
        controls.addWidget(subControls);

        IconPaint highlightedIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[25]), BUTTON_SIZE, controls);
        IconPaint pressedIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[53]), BUTTON_SIZE, controls);
        CollapseButton collapseButton = new CollapseButton(highlightedIcon, highlightedIcon, pressedIcon, Color.DARK_GRAY.brighter(),
                new Messages(STRINGS[49]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);

        collapseButton.setOnClick(evt -> subControls.setExpanded(!subControls.isExpanded()));
        controls.addWidget(collapseButton);
    }

    private static void addAutoloadButtons(ViewControls controls) {
        if (!FeatureFlags.ImportAutoload.isEnabled()) {
            return;
        }

        IconPaint highlightedIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[52]), BUTTON_SIZE, controls);
        Point3 autoloadButton = new Point3(highlightedIcon, highlightedIcon, Color.DARK_GRAY, new Messages(STRINGS[58]),
                EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);

        Config2 config = Services.getInstance().getConfig();
        if (config != null) {
            Item4 autoloadSeries = config.getSeriesRegistry().find(ItemKind2.AutoloadFiles);

            ComponentHost source = controls.getOwner();
            if (autoloadSeries != null && autoloadSeries.isActive()) {
                autoloadButton.setTooltip(new Messages(STRINGS[41]));

                IconPaint pressedIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[36]), BUTTON_SIZE, controls);
                if (source instanceof View3D) {
                    bindEnabledState(autoloadButton, pressedIcon, highlightedIcon, autoloadSeries::isDrawnIn3D);
                    autoloadButton.setOnClick(evt -> autoloadSeries.setProperty(Property.DRAWN_IN_3D, !autoloadSeries.isDrawnIn(source), true));
                    controls.addControl(autoloadButton);
                    return;
                }

                if (source instanceof ScenePane) {
                    bindEnabledState(autoloadButton, pressedIcon, highlightedIcon, autoloadSeries::isDrawnInMap);
                    autoloadButton.setOnClick(evt -> autoloadSeries.setProperty(Property.DRAWN_IN_MAP, !autoloadSeries.isDrawnIn(source), true));
                }
            }
        }

        controls.addControl(autoloadButton);
    }

    private static void addImportButton(ViewControls controls) {
        EventBus bus = EventBus.getInstance();

        if (bus.isBusy() || (Services.getInstance().getSeries(true).isEmpty() && !bus.hasImports())) {
            return;
        }

        IconPaint activeIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[3]), BUTTON_SIZE, controls);
        IconPaint inactiveIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[61]), BUTTON_SIZE, controls);
        Point3 button = new Point3(activeIcon, activeIcon, Color.DARK_GRAY.brighter(),
                new Messages(STRINGS[21]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);

        button.setOnClick(evt -> {
            ComponentHost source = controls.getOwner();
            source.setStationsShown(!source.isStationsShown(), true);
        });

        bindEnabledState(button, activeIcon, inactiveIcon, controls.getOwner()::isStationsShown);
        controls.addControl(button);
    }

    private static void addNavigationToggle(ViewControls controls) {
        IconPaint activeIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[15]), BUTTON_SIZE, controls);
        IconPaint inactiveIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[8]), BUTTON_SIZE, controls);
        Point3 button = new Point3(activeIcon, inactiveIcon, Color.DARK_GRAY,
                new Messages(STRINGS[38]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);

        button.setOnClick(evt -> EventBus.getInstance().setNavigationLinked(!EventBus.getInstance().isNavigationLinked(), true));
        bindEnabledState(button, activeIcon, inactiveIcon, () -> EventBus.getInstance().isNavigationLinked());
        controls.addControl(button);
    }

    private static void addViewModeButton(ViewControls controls) {
        final EventBus bus = EventBus.getInstance();
        if (bus == null) {
            Log.LOGGER.error(STRINGS[1]);
            return;
        }

        boolean import3DAvailable = Services.getInstance().getModels(true).stream().anyMatch(i -> i.getModel3D() != null);
        Messages defaultMessage = import3DAvailable ? new Messages(STRINGS[5])
                : new Messages(STRINGS[55]);

        IconPaint activeIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[47]), BUTTON_SIZE, controls);
        Point3 button = new Point3(BUTTON_SIZE, defaultMessage);
        button.setOnClick(evt -> bus.setViewShown(!controls.getOwner().is3DShown(), ViewType.VIEW3D));

        if (import3DAvailable) {
            IconPaint inactiveIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[42]), BUTTON_SIZE, controls);
            bindEnabledState(button, inactiveIcon, activeIcon, controls.getOwner()::is3DShown);
            controls.addControl(button);
            return;
        }

        bindEnabledState(button, activeIcon, activeIcon, controls.getOwner()::is3DShown);
        controls.addControl(button);
    }

    private static void addHumanHeightButton(ViewControls controls) {
        if (!(controls.getOwner() instanceof  View3D)) {
            Log.LOGGER.error(STRINGS[17]);
            return;
        }

        View3D view = (View3D) controls.getOwner();
        Point3 button = new Point3(BUTTON_SIZE, new Messages(STRINGS[19]));

        IconPaint activeIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[20]), BUTTON_SIZE, controls);
        IconPaint inactiveIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[11]), BUTTON_SIZE, controls);

        bindEnabledState(button, inactiveIcon, activeIcon, view::isWalking);

        button.setOnClick((evt) -> view.toggleWalk());
        controls.addControl(button);
    }

    private static void addPointCloudButton(ViewControls controls) {
        if (!(controls.getOwner() instanceof View3D)) {
            Log.LOGGER.error(STRINGS[40]);
            return;
        }

        View3D view = (View3D) controls.getOwner();

        IconPaint activeIcon = GuiUtil.loadIcon(ICON_DIR.resolve(STRINGS[33]), BUTTON_SIZE, controls);
        Point3 button = new Point3(activeIcon, activeIcon, Color.DARK_GRAY.brighter(),
                new Messages(STRINGS[62]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);

        button.setOnClick(mouseEvt -> view.snapToFloor());
        controls.addControl(button);
    }

    // Each segment is XOR-masked with the given key and a fixed 7-value table
    private static String decodeSegment(String segment, int key) {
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
        String[] strings = new String[64];
        int count = 0;

        // Two encoded blocks; the first segment length is fixed, every further one is stored in front of its segment
        String data = "";
        int dataLength = data.length();
        int segmentLength = 18;
        int offset = -1;
        while (true) {
            offset++;
            strings[count++] = decodeSegment(data.substring(offset, offset + segmentLength), 72);
            offset += segmentLength;
            if (offset >= dataLength) {
                break;
            }
            segmentLength = data.charAt(offset);
        }

        data = "";
        dataLength = data.length();
        segmentLength = 29;
        offset = -1;
        while (true) {
            offset++;
            strings[count++] = decodeSegment(data.substring(offset, offset + segmentLength), 18);
            offset += segmentLength;
            if (offset >= dataLength) {
                break;
            }
            segmentLength = data.charAt(offset);
        }

        STRINGS = strings;
        ICON_DIR = Paths.get(STRINGS[10], STRINGS[13]);
        BACKGROUND_PAINT = new Color(160, 160, 160, 250);
        BORDER_PAINT = new Color(160, 160, 160, 150);
        PRESSED_PAINT = new Color(180, 180, 180, 250);
    }
}
