package unnamed;

import annotations.Nullable;

import java.util.List;
import java.util.function.Predicate;

import javax.swing.JRadioButton;

/*
	 * The editing panel containing the transformation buttons
	 */
public class TransformToolPanel extends BaseToolBar {
    private static final long serialVersionUID = 1L;
    private JRadioButton fitButton;
    private JRadioButton moveButton;
    private JRadioButton zoomButton;
    private JRadioButton gridButton;
    @Nullable
    private JRadioButton flipButton;
    @Nullable
    private JRadioButton translateButton;
    @Nullable
    private JRadioButton rotateButton;
    @Nullable
    private HandleComponent translateHandle;
    @Nullable
    private HandleComponent rotateHandle;
    private static volatile int[] cachedModeSwitchMap;
    // how often the mode buttons were updated while a controller was there
    private static final Counter updateCount = new Counter();
    private static final String[] strings;

    TransformToolPanel(ApplicationContext appCtx, int toolSize) {
        super(appCtx, toolSize);

        initControls();
    }

    @Nullable
    public JRadioButton getTranslateButton() {
        return translateButton;
    }

    @Override
    public final boolean initControls() {
        initFitButton();
        initMoveButton();
        initZoomButton();
        initGridButton();
        initFlipButton();
        initTranslateButton();
        initRotateButton();
        return true;
    }

    public void initFitButton() {
        if (DeviceType.TOUCH_SCREEN.isActive()) {
            fitButton = null;
            return;
        }
        final List icons = ButtonFactory.loadIcons(new String[] {
                strings[12],
                strings[0],
                strings[15]});
        fitButton = ButtonFactory.createRadioButton(Messages.EMPTY, icons, getButtonGroup(), null, null, new Messages(strings[28]), getToolSize());
        fitButton.addActionListener(event -> toolActions.toggleFit());
        add(fitButton);
    }

    public void initMoveButton() {
        if (DeviceType.TOUCH_SCREEN.isActive()) {
            moveButton = null;
            return;
        }
        final List icons = ButtonFactory.loadIcons(new String[] {
                strings[1],
                strings[2],
                strings[10]});
        moveButton = ButtonFactory.createRadioButton(Messages.EMPTY, icons, getButtonGroup(), null, null, new Messages(strings[17]), getToolSize());
        moveButton.addActionListener(event -> toolActions.toggleMove());
        add(moveButton);
    }

    public void initZoomButton() {
        if (!isPreviewAllowed() || DeviceType.TOUCH_SCREEN.isActive() || Application.anyMatch((Predicate<Application>) Application::isRestricted) || (AppContext4.getInstance().getItems(true).isEmpty() && !Application.getInstance().isViewerMode())) {
            zoomButton = null;
            return;
        }
        final List icons = ButtonFactory.loadIcons(new String[] {
                strings[25],
                strings[26],
                strings[21],
                strings[20]});
        zoomButton = ButtonFactory.createRadioButton(Messages.EMPTY, icons, getButtonGroup(), null, null, new Messages(strings[13]), getToolSize());
        zoomButton.addActionListener(event -> toolActions.toggleZoom());
        add(zoomButton);
    }

    public void initGridButton() {
        if (!Application.gridAllowed
                || DeviceType.TOUCH_SCREEN.isActive()
                || Application.getInstance().isRestricted()
                || (AppContext4.getInstance().getItems(true).isEmpty() && !Application.getInstance().isViewerMode())) {
            gridButton = null;
            return;
        }
        final List icons = ButtonFactory.loadIcons(new String[] {
                strings[11],
                strings[6],
                strings[5],
                strings[23]});
        gridButton = ButtonFactory.createRadioButton(Messages.EMPTY, icons, getButtonGroup(), null, null, new Messages(strings[29]), getToolSize());
        gridButton.addActionListener(event -> toolActions.toggleGrid());
        gridButton.setVisible(AppContext4.getInstance().isGridAvailable());
        add(gridButton);
    }

    public void initFlipButton() {
        if (getContext().isViewerMode() || DeviceType.TOUCH_SCREEN.isActive()) {
            flipButton = null;
            return;
        }
        final List icons = ButtonFactory.loadIcons(new String[] {
                strings[3],
                strings[7],
                strings[16]});
        flipButton = ButtonFactory.createRadioButton(Messages.EMPTY, icons, getButtonGroup(), null, null, new Messages(strings[22]), getToolSize());
        flipButton.addActionListener(event -> toolActions.toggleFlip());
        RenderState renderState = RenderState.getInstance();
        flipButton.setSelected(renderState.isLocked());
        add(flipButton);
    }

    public void initTranslateButton() {
        if (getContext().isViewerMode() || DeviceType.TOUCH_SCREEN.isActive()) {
            translateButton = null;
            translateHandle = null;
            return;
        }
        final List icons = ButtonFactory.loadIcons(new String[] {
                strings[9],
                strings[14],
                strings[4]});
        translateButton = ButtonFactory.createRadioButton(Messages.EMPTY, icons, getButtonGroup(), null, null, new Messages(strings[19]), getToolSize());
        translateButton.addActionListener(event -> toolActions.selectTranslate());
        translateHandle = new HandleComponent(getContext(), EditMode.TRANSLATE);
        translateHandle.setVisible(false);
        add(translateButton);
    }

    public void initRotateButton() {
        if (getContext().isViewerMode() || DeviceType.TOUCH_SCREEN.isActive()) {
            rotateButton = null;
            rotateHandle = null;
            return;
        }
        final List icons = ButtonFactory.loadIcons(new String[] {
                strings[24],
                strings[18],
                strings[8]});
        rotateButton = ButtonFactory.createRadioButton(Messages.EMPTY, icons, getButtonGroup(), null, null, new Messages(strings[27]), getToolSize());
        rotateButton.addActionListener(event -> toolActions.selectRotate());
        rotateHandle = new HandleComponent(getContext(), EditMode.ROTATE);
        rotateHandle.setVisible(false);
        add(rotateButton);
    }

    private boolean isPreviewAllowed() {
        return Application.previewAllowed && !DeviceType.TOUCH_SCREEN.isActive();
    }

    public void applyEnabled(boolean enabled) {
        if (!moveButton.isEnabled()) {
            return;
        }
        getContext().setMoveEnabled(enabled);
        refreshSelection((String) null);
    }

    private boolean hasTransformHandles() {
        return translateButton != null && rotateButton != null;
    }

    public void refreshSelection(String selector) {
        if (!getContext().isInitialized()) {
            return;
        }

        final RenderState rs = RenderState.getInstance();

        if (fitButton != null) {
            fitButton.setSelected((getContext().isFitActive()));
        }

        if (moveButton != null) {
            moveButton.setEnabled(!getContext().isMoveLocked());
            moveButton.setSelected(moveButton.isEnabled() && getContext().isMoveActive());
        }

        if (zoomButton != null) {
            zoomButton.setSelected(getContext().isZoomActive());
        }

        if (gridButton != null) {
            gridButton.setSelected(getContext().isGridActive());
        }

        if (flipButton != null) {
            flipButton.setSelected(rs.isLocked());
        }

        updateModeButtons();

        if (selector == null) {
            return;
        }
    }

    public void updateModeButtons() {
        final boolean isMac = BaseToolBar.getRegistries() != null;
        if (!hasTransformHandles()) {
            return;
        }
        final RenderState rs = RenderState.getInstance();
        final Controller controller = AppContext2.getController();

        final boolean isPointerActive = controller != null && controller.isActive();
        final EditMode[] editModes = controller != null ? controller.getEditModes() : new EditMode[0];
        if (controller != null) {
            updateCount.increment();
        }

        if (!isPointerActive || CollectionUtils.isEmpty(editModes) || AppContext2.getProject().isReadOnly()) {
            translateButton.setSelected(false);
            translateButton.setEnabled(false);
            translateHandle.setVisible(false);
            rotateButton.setSelected(false);
            rotateButton.setEnabled(false);
            rotateHandle.setVisible(false);

            if (!isMac) {
                return;
            }
        }

        for (EditMode editMode : editModes) {
            switch (modeSwitchMap()[editMode.ordinal()]) {
                case 1:
                    translateButton.setEnabled(true);
                    break;
                case 2:
                    rotateButton.setEnabled(true);
                    if (isMac) {
                        translateButton.setEnabled(true);
                    }
                    break;
                case 3:
                    break;
            }
        }
        boolean translateSelected = false;
        boolean rotateSelected = false;
        if (rs != null) {
            switch (modeSwitchMap()[rs.mode.ordinal()]) {
                case 1:
                    translateSelected = isPointerActive;
                    break;
                case 2:
                    if (isMac) {
                        translateSelected = isPointerActive;
                    }
                    rotateSelected = isPointerActive;
                    break;
            }
        }
        translateButton.setSelected(translateSelected);
        if (translateSelected) {
            translateHandle.positionBelow(translateButton);
        }
        translateHandle.setVisible(translateSelected);
        rotateButton.setSelected(rotateSelected);
        if (rotateSelected) {
            rotateHandle.positionBelow(rotateButton);
        }
        rotateHandle.setVisible(rotateSelected);
    }

    // Lazily built lookup from EditMode ordinals to switch case numbers
    static int[] modeSwitchMap() {
        try {
            int[] array;
            if ((array = cachedModeSwitchMap) != null) {
                return array;
            }
        } catch (NoSuchFieldError noSuchFieldError) {
            throw propagate(noSuchFieldError);
        }
        final int[] mapping = new int[EditMode.values().length];
        try {
            mapping[EditMode.DEFAULT.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError2) {
        }
        try {
            mapping[EditMode.ROTATE.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError3) {
        }
        try {
            mapping[EditMode.TRANSLATE.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError4) {
        }

        cachedModeSwitchMap = mapping;
        return mapping;
    }

    private static NoSuchFieldError propagate(NoSuchFieldError noSuchFieldError) {
        return noSuchFieldError;
    }

    static {
        String[] decoded = new String[30];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u000b';
        int offset = -1;
        outer: while (true) {
            int key = 59;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkLimit;
                if (charCount <= 1) {
                    checkLimit = 0;
                } else {
                    checkLimit = 1;
                }
                while (true) {
                    if (checkLimit != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String value = new String(buffer).intern();
                            int limitAlias = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '&';
                                    offset = -1;
                                    break;
                            }
                            key = 79;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkLimit = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] targetChars = target;
                        int slot = targetIndex;
                        int baseKey = xorKey;
                        char original = target[targetIndex];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 56;
                                break;
                            case 1:
                                mask = 27;
                                break;
                            case 2:
                                mask = 38;
                                break;
                            case 3:
                                mask = 60;
                                break;
                            case 4:
                                mask = 91;
                                break;
                            case 5:
                                mask = 124;
                                break;
                            default:
                                mask = 107;
                                break;
                        }
                        targetChars[slot] = (char) (original ^ (baseKey ^ mask));
                        position++;
                        if (currentKey != 0) {
                            checkLimit = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }
}
