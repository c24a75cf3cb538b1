/*
 * Builds a row of toggle buttons for view and editing tools and keeps their state in step with the
 * application. Each build method decides from feature flags, locked settings and the project
 * whether its button exists, takes its choices and message from the static labels table and adds
 * it to the panel. A skipped button stays null, so later updates check for null first.
 * updateSelection copies selection from ViewOptions into the buttons and then calls
 * updatePanelVisibility. That method enables the translate and rotate buttons and shows their
 * handle panels from the active tool's modes and the manipulator's current mode.
 */
package unnamed;

import annotations2.ParamMemberTargetAlt;

import java.util.List;
import java.util.function.Predicate;

import javax.swing.JRadioButton;

/**
 * Panel with option buttons for the editing tools.
 */

public class ToolOptionsPanel extends BasePanel {
    private static final long serialVersionUID = 1L;

    /**
     * Each button field is null when its build method skipped it, for example on a touch screen.
     */
    private JRadioButton fitButton;
    private JRadioButton zoomButton;
    private JRadioButton gridButton;
    private JRadioButton snapButton;

    @ParamMemberTargetAlt
    private JRadioButton smoothButton;

    @ParamMemberTargetAlt
    private JRadioButton translateButton;

    @ParamMemberTargetAlt
    private JRadioButton rotateButton;

    @ParamMemberTargetAlt
    private HandleComponent translatePanel;

    @ParamMemberTargetAlt
    private HandleComponent rotatePanel;

    /**
     * buildControls runs after super returns, so the base panel is ready before buttons are added;
     * it is final, so subclasses cannot change what the constructor builds.
     */
    ToolOptionsPanel(FrameModel context, int size) {
        super(context, size);
        buildControls();
    }

    @ParamMemberTargetAlt
    public JRadioButton getTranslateButton() {
        return translateButton;
    }

    /**
     * The call order is the order the buttons are added, and so the order they appear in.
     */
    @Override
    public final boolean buildControls() {
        buildFitButton();
        buildZoomButton();
        buildGridButton();
        buildSnapButton();
        buildSmoothButton();
        buildTranslateButton();
        buildRotateButton();
        return true;
    }

    public void buildFitButton() {
        // The three labels become the button's choices; labels[1] wraps into its Messages.
        String[] sequence = {
                labels[29],
                labels[3],
                labels[10]
        };

        if (Feature.TOUCH_SCREEN.isEnabled()) {
            fitButton = null;
        } else {
            List<String> choices = ButtonFactory.asList(sequence);
            fitButton = ButtonFactory.createToggleButton(
                    Messages.GROUP,
                    choices,
                    getButtonStyle(),
                    null,
                    null,
                    new Messages(labels[1]),
                    getIconSize()
            );
            fitButton.addActionListener(event -> ToolActions.fitView());
            add(fitButton);
        }
    }

    public void buildZoomButton() {
        String[] sequence = {
                labels[8],
                labels[19],
                labels[24]
        };

        if (Feature.TOUCH_SCREEN.isEnabled()) {
            zoomButton = null;
        } else {
            List<String> choices = ButtonFactory.asList(sequence);
            zoomButton = ButtonFactory.createToggleButton(
                    Messages.GROUP,
                    choices,
                    getButtonStyle(),
                    null,
                    null,
                    new Messages(labels[14]),
                    getIconSize()
            );

            zoomButton.addActionListener(event -> ToolActions.zoomView());
            add(zoomButton);
        }
    }

    public void buildGridButton() {
        // A grid button needs desktop mode, no filtered AppContext3, and either items in the
        // current context or files in the project; otherwise the field is null.
        if (isDesktopMode()
                && !Feature.TOUCH_SCREEN.isEnabled()
                && !AppContext3.anyMatch((Predicate<AppContext3>) AppContext3::isFiltered)
                && (!AppContext5.getCurrent().getItems(true).isEmpty() || AppContext3.getProject().hasFiles())) {
            String[] sequence = {
                    labels[18],
                    labels[22],
                    labels[27],
                    labels[5]
            };

            List<String> choices = ButtonFactory.asList(sequence);
            gridButton = ButtonFactory.createToggleButton(
                    Messages.GROUP,
                    choices,
                    getButtonStyle(),
                    null,
                    null,
                    new Messages(labels[28]),
                    getIconSize()
            );

            gridButton.addActionListener(event -> ToolActions.toggleGrid());
            add(gridButton);
        } else {
            gridButton = null;
        }
    }

    public void buildSnapButton() {
        // Snap needs both snapSupported and a non-touch screen, then a writable project with items
        // or files.
        if (!AppContext3.snapSupported || Feature.TOUCH_SCREEN.isEnabled()) {
            snapButton = null;
        } else {
            if (!AppContext3.getProject().isReadOnly()
                    && (!AppContext5.getCurrent().getItems(true).isEmpty() || AppContext3.getProject().hasFiles())) {
                String[] sequence = {
                        labels[13],
                        labels[25],
                        labels[17],
                        labels[0]
                };

                List<String> choices = ButtonFactory.asList(sequence);
                snapButton = ButtonFactory.createToggleButton(
                        Messages.GROUP,
                        choices,
                        getButtonStyle(),
                        null,
                        null,
                        new Messages(labels[15]),
                        getIconSize()
                );

                snapButton.addActionListener(event -> ToolActions.toggleSnap());
                // A button built while the current context is hidden is added but invisible; it is
                // still non-null, so updateSelection keeps updating it.
                snapButton.setVisible(AppContext5.getCurrent().isVisible());
                add(snapButton);
            } else {
                snapButton = null;
            }
        }
    }

    public void buildSmoothButton() {
        // Locked settings or a touch screen leave no smooth button.
        if (getSettings().isLocked() || Feature.TOUCH_SCREEN.isEnabled()) {
            smoothButton = null;
        } else {
            String[] sequence = {
                    labels[2],
                    labels[21],
                    labels[11]
            };

            List<String> choices = ButtonFactory.asList(sequence);
            smoothButton = ButtonFactory.createToggleButton(
                    Messages.GROUP,
                    choices,
                    getButtonStyle(),
                    null,
                    null,
                    new Messages(labels[12]),
                    getIconSize()
            );

            smoothButton.addActionListener(event -> ToolActions.toggleSmooth());

            ManipulatorController manipulator = ManipulatorController.getInstance();
            // The initial selection mirrors the manipulator's enabled flag, as updateSelection
            // does later.
            smoothButton.setSelected(manipulator.getEnabled());
            add(smoothButton);
        }
    }

    public void buildTranslateButton() {
        // The button and its handle panel are nulled together, so hasRotateAndTranslateButtons
        // covers the panel as well.
        if (getSettings().isLocked() || Feature.TOUCH_SCREEN.isEnabled()) {
            translateButton = null;
            translatePanel = null;
        } else {
            String[] sequence = {
                    labels[20],
                    labels[26],
                    labels[9]
            };

            List<String> choices = ButtonFactory.asList(sequence);
            translateButton = ButtonFactory.createToggleButton(
                    Messages.GROUP,
                    choices,
                    getButtonStyle(),
                    null,
                    null,
                    new Messages(labels[16]),
                    getIconSize()
            );

            translateButton.addActionListener(event -> ToolActions.toggleTranslate());
            translatePanel = new HandleComponent(getSettings(), TransformMode.TRANSLATE);
            // The handle panel starts hidden; only updatePanelVisibility shows it.
            translatePanel.setVisible(false);
            add(translateButton);
        }
    }

    public void buildRotateButton() {
        // Same conditions as translate, so the rotate and translate buttons exist together or not
        // at all.
        if (getSettings().isLocked() || Feature.TOUCH_SCREEN.isEnabled()) {
            rotateButton = null;
            rotatePanel = null;
        } else {
            String[] sequence = {
                    labels[7],
                    labels[6],
                    labels[23]
            };

            List<String> choices = ButtonFactory.asList(sequence);
            rotateButton = ButtonFactory.createToggleButton(
                    Messages.GROUP,
                    choices,
                    getButtonStyle(),
                    null,
                    null,
                    new Messages(labels[4]),
                    getIconSize()
            );

            rotateButton.addActionListener(event -> ToolActions.toggleRotate());
            rotatePanel = new HandleComponent(getSettings(), TransformMode.ROTATE);
            rotatePanel.setVisible(false);
            add(rotateButton);
        }
    }

    /**
     * Every call builds a fresh ViewOptions over context, so each getSettings() call in
     * updateSelection gets its own instance.
     */
    public ViewOptions getSettings() {
        return new ViewOptions(context);
    }

    private boolean isDesktopMode() {
        // Equivalent to desktop being true and the touch-screen feature being off.
        return !(!AppContext3.desktop || Feature.TOUCH_SCREEN.isEnabled());
    }

    /**
     * Does nothing while the zoom button is disabled, which updateSelection sets when zoom is
     * locked; otherwise stores the flag and refreshes all buttons.
     */
    public void applyZoom(boolean enabled) {
        if (!zoomButton.isEnabled()) {
            return;
        }

        getSettings().setZoomEnabled(enabled);
        updateSelection((String) null);
    }

    private boolean hasRotateAndTranslateButtons() {
        return translateButton != null && rotateButton != null;
    }

    public void updateSelection(String selectedMode) {
        // Before the settings are initialized no button changes, not even the translate and rotate
        // panels.
        if (!getSettings().isInitialized()) {
            return;
        }

        ManipulatorController manipulator = ManipulatorController.getInstance();

        if (fitButton != null) {
            fitButton.setSelected(getSettings().isFitEnabled());
        }

        if (zoomButton != null) {
            // Enabled state is set first because selection reads it: with zoom locked and zoom on,
            // the button ends disabled and unselected.
            zoomButton.setEnabled(!getSettings().isZoomLocked());
            zoomButton.setSelected(zoomButton.isEnabled() && getSettings().isZoomOn());
        }

        if (gridButton != null) {
            gridButton.setSelected(getSettings().isGridOn());
        }

        if (snapButton != null) {
            snapButton.setSelected(getSettings().isSnapOn());
        }

        if (smoothButton != null) {
            smoothButton.setSelected(manipulator.getEnabled());
        }

        // Translate and rotate follow the active tool rather than the settings, so they are
        // handled apart.
        updatePanelVisibility();

        if (selectedMode == null) {
            return;
        }
    }



    public void updatePanelVisibility() {
        // Read before the early return so the same value drives every branch below.
        boolean logging = isLoggingEnabled();

        // Without both buttons there are no handle panels to manage.
        if (!hasRotateAndTranslateButtons()) {
            return;
        }

        ManipulatorController manipulator = ManipulatorController.getInstance();
        ActiveTool tool = AppContext5.getActiveTool();
        boolean canToggle = (tool != null && tool.isAvailable());
        // With no active tool the modes array is empty, so the loop below does nothing.
        TransformMode[] modes = (tool != null) ? tool.getModes() : new TransformMode[0];

        if (tool != null) {
            DebugUtil.reset();
        }

        // An unavailable tool, no modes or a busy state clears and disables both buttons and hides
        // both panels; with logging on it goes on, so the loop may re-enable them.
        if (!canToggle || CollectionUtils.isEmpty(modes) || AppContext5.getState().isBusy()) {
            translateButton.setSelected(false);
            translateButton.setEnabled(false);
            translatePanel.setVisible(false);

            rotateButton.setSelected(false);
            rotateButton.setEnabled(false);
            rotatePanel.setVisible(false);

            if (!logging) {
                return;
            }
        }

        // This loop only enables, so a button enabled in an earlier call stays enabled unless the
        // branch above ran.
        for (TransformMode mode : modes) {
            switch (mode) {
                case TRANSLATE:
                    translateButton.setEnabled(true);
                    break;

                case ROTATE:
                    rotateButton.setEnabled(true);
                    // With logging on, a ROTATE mode also enables translate.
                    if (logging) {
                        translateButton.setEnabled(true);
                    }
                    break;
            }
        }

        boolean translateVisible = false;
        boolean rotateVisible = false;

        // Example: manipulator in ROTATE, tool available, logging off gives rotate selected with
        // its panel shown, and translate unselected and hidden.
        if (manipulator != null) {
            switch (manipulator.mode) {
                case TRANSLATE:
                    translateVisible = canToggle;
                    break;

                case ROTATE:
                    rotateVisible = canToggle;
                    if (logging) {
                        translateVisible = canToggle;
                    }
                    break;
            }
        }

        translateButton.setSelected(translateVisible);

        // The panel is bound to its button before it is shown.
        if (translateVisible) {
            translatePanel.bind(translateButton);
        }
        translatePanel.setVisible(translateVisible);

        rotateButton.setSelected(rotateVisible);

        if (rotateVisible) {
            rotatePanel.bind(rotateButton);
        }
        rotatePanel.setVisible(rotateVisible);
    }

    /**
     * Thirty entries filled once by the static block; build methods pick their choices and
     * messages by index.
     */
    private static final String[] labels;


    static {
        // Decodes the labels from two packed strings; every chunk after the
        // first is preceded by a character holding its length.
        String[] decoded = new String[30];
        // count is the next free slot in decoded, one per chunk.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 15;
        int key = 43;
        boolean secondPart = false;
        // pos starts at -1 because the loop increments before reading, so the first chunk begins
        // at 0; later the increment skips the length character.
        int pos = -1;

        while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);

            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters and is combined with the part's key.
                switch (index % 7) {
                    case 0:
                        mask = 31;
                        break;

                    case 1:
                        mask = 101;
                        break;

                    case 2:
                        mask = 93;
                        break;

                    case 3:
                        mask = 52;
                        break;

                    case 4:
                        mask = 104;
                        break;

                    case 5:
                        mask = 17;
                        break;

                    default:
                        mask = 15;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            // Interned, so a label equal to a string literal is the same pooled instance.
            decoded[count++] = new String(chars).intern();

            // Example: a first chunk of 15 leaves pos at 15, the char there sets the next length,
            // and the next pass starts reading at 16.
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }

            // The loop ends only after the second packed string runs out.
            if (secondPart) {
                break;
            }

            // The second part restarts with its own first chunk length and key, filling decoded
            // after the first part's entries.
            packed = "";
            packedLength = packed.length();
            chunkLength = 40;
            key = 19;
            secondPart = true;
            pos = -1;
        }

        labels = decoded;
    }
}
