/*
 * Static Swing helpers for forms: grid-bag constraints for label/field columns, recursive enable
 * and popup-menu walks over component trees, look-and-feel and semantic colors, borders, icon
 * buttons, taskbar progress and routing document text changes to a ChangeListener. A string table
 * is built once in the static initializer and later supplies the UIManager keys, the document
 * property name, the component name and tooltip markers and the labels of every spec factory. Two
 * mutable static fields are shared: defaultForeground, set by setDefaultForeground or
 * resetDefaultForeground, and currentKey. applyTextColor reads both, so call those setters before
 * coloring components.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Taskbar;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class UiStyles {
    /**
     * Used as the line width, in pixels, of the default titled border.
     */
    private static final int defaultSpacing = 2;
    private static final Color titleColor = Color.GRAY;
    private static final Font titleFont;
    /**
     * Public and not final, and configureButton reads it on each call, so reassigning it only
     * affects buttons configured afterwards.
     */
    public static Border buttonBorder = BorderFactory.createEmptyBorder(7, 7, 7, 7);
    /**
     * Column 0 gets no left inset and other columns no right inset, so rows sit flush with the
     * container edges. Every constraint object for the same side shares one of these instances, so
     * mutating a returned constraint's insets changes all of them.
     */
    private static final Insets firstColumnInsets = new Insets(5, 0, 5, 5);
    private static final Insets otherColumnInsets = new Insets(5, 5, 5, 0);

    /**
     * Starts as null, so applyTextColor sets a null foreground until setDefaultForeground or
     * resetDefaultForeground has run.
     */
    private static Color defaultForeground;

    private static final Color successColor = Color.GREEN;
    private static final Color warningColor = new Color(220, 170, 0);
    private static final Color errorColor = Color.RED;

    static {
        // currentKey is declared later without an initializer, so the value set here survives
        // static field initialization and leaves applyTextColor's tone colors enabled.
        setCurrentKey("");

        // Decodes the packed string table: length-prefixed chunks, each XOR-masked
        String[] strings = new String[31];
        // Number of entries decoded so far, which is also the index of the next table slot.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk's length is fixed. Each later length is read from the character that
        // follows the previous chunk.
        int chunkLength = 16;
        // Starts one before the data because the loop increments position before each chunk, which
        // also steps past the length character read at the bottom of the loop.
        int position = -1;
        int key = 41;
        boolean lastBlock = false;

        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;

            do {
                int mask;

                // The mask cycles with period 7 over the position within the chunk. It is combined
                // with the pass key, so the same position decodes differently in each pass.
                switch (index % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 23;
                        break;
                }

                // XOR with the same value is its own inverse, so applying key ^ mask once recovers
                // the character.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            // Interning makes equal decoded strings share one instance. Entries are stored in
            // decode order, which fixes the meaning of each stringTable index used below.
            strings[count++] = new String(chars).intern();
            position += chunkLength;

            // While data remains, the character at position gives the length of the next chunk.
            // Continuing the loop skips that character.
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }

            // There are exactly two passes. When the first string runs out, the state is reset
            // with a new chunk length and key, and lastBlock ends the loop after the second pass.
            if (lastBlock) {
                break;
            }

            packed = "";
            packedLength = packed.length();
            chunkLength = 13;
            position = -1;
            key = 23;
            lastBlock = true;
        }

        // stringTable is final and assigned only here. Every method that indexes it depends on
        // this initializer having completed.
        stringTable = strings;
        // Must follow the table assignment because the font family name is table entry 10. The
        // font is bold, 14 point.
        titleFont = new Font(strings[10], Font.BOLD, 14);
    }

    private UiStyles() {
    }

    /**
     * Column 0 is treated as the label column: anchored west, filling both ways, with weightx 0.1.
     * Other columns anchor east, fill horizontally and get weightx 1.0, so surplus width is shared
     * about 1:10. For example, 110 extra pixels go roughly 10 to the label and 100 to the field.
     */
    public static GridBagConstraints gridConstraints(int x, int y) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.anchor = x == 0 ? GridBagConstraints.WEST : GridBagConstraints.EAST;
        constraints.fill = x == 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        constraints.insets = x == 0 ? firstColumnInsets : otherColumnInsets;
        constraints.weightx = x == 0 ? 0.1 : 1.0;
        constraints.weighty = 1.0;
        return constraints;
    }

    /**
     * Same rules as the single-cell overload, but with cell spans. The label-column choice still
     * depends only on the starting column x.
     */
    public static GridBagConstraints gridConstraints(int x, int y, int spanX, int spanY) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = spanX;
        constraints.gridheight = spanY;
        constraints.anchor = x == 0 ? GridBagConstraints.WEST : GridBagConstraints.EAST;
        constraints.fill = x == 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        constraints.insets = x == 0 ? firstColumnInsets : otherColumnInsets;
        constraints.weightx = x == 0 ? 0.1 : 1.0;
        constraints.weighty = 1.0;
        return constraints;
    }

    /**
     * Delegates with notifyOnPush set to false.
     */
    public static void bindTextChange(JTextComponent component, ChangeListener listener) {
        bindTextChange(component, listener, false);
    }

    /**
     * @param component    The target component.
     * @param listener     The listener to notify when the text changes.
     * @param notifyOnPush Flag passed on to the document bridge.
     */
    public static void bindTextChange(JTextComponent component, ChangeListener listener, boolean notifyOnPush) {
        // Fails fast, before any listener has been attached.
        Objects.requireNonNull(component);
        Objects.requireNonNull(listener);

        // A single bridge is shared by the document listener and the property listener below, so
        // it can be moved from the old document to the new one. The property name watched is table
        // entry 2.
        var documentBridge = new DocumentChangeBridge(listener, component, notifyOnPush);

        // Move the bridge over when the component's document is replaced
        component.addPropertyChangeListener(stringTable[2], event -> {
            // The event values are cast to Document, so a value of any other non-null type would
            // throw ClassCastException here.
            var oldDocument = (Document) event.getOldValue();
            var newDocument = (Document) event.getNewValue();

            if (oldDocument != null) {
                oldDocument.removeDocumentListener(documentBridge);
            }

            if (newDocument != null) {
                newDocument.addDocumentListener(documentBridge);
            }

            // After a swap the text may differ even though no edit happened, so the bridge is told
            // directly. It receives null as the event.
            documentBridge.changedUpdate(null);
        });

        var document = component.getDocument();

        // With no document yet, the bridge is attached only once the property listener sees a
        // document set.
        if (document != null) {
            document.addDocumentListener(documentBridge);
        }
    }

    /**
     * Each recursive step moves to the enclosing window of the current component. It stops at the
     * first JFrame, and throws once no enclosing window is left, because the recursive call then
     * receives null.
     */
    public static Frame toFrame(Component component) {
        if (component == null) {
            throw new IllegalArgumentException(stringTable[24]);
        }

        if (component instanceof JFrame frame) {
            return frame;
        }

        // A window that is not a JFrame is passed on, so the climb continues through its enclosing
        // windows.
        return toFrame(SwingUtilities.windowForComponent(component));
    }

    /**
     * Climbs getParent until a Window is found.
     */
    public static Window toWindow(Component component) {
        if (component == null) {
            // Also reached when the parent chain ends without a Window, so the shared option-pane
            // root frame is the fallback result.
            return JOptionPane.getRootFrame();
        }

        if (component instanceof Window window) {
            return window;
        }

        return toWindow(component.getParent());
    }

    /**
     * Delegates with editable set to true.
     */
    public static ValueEditor createValueEditor(ValueType type, Flag flag, double value, String verb, Messages messages) {
        return createValueEditor(type, flag, value, verb, messages, true);
    }

    /**
     * Creates an instance of <code>ValueEditor</code>.
     */
    public static ValueEditor createValueEditor(ValueType type, Flag flag, double value, String verb, Messages messages, boolean editable) {
        // The model starts holding a Measure built from the given flag and value.
        ValueHolder2 model = new ValueHolder2<>(new Measure<>(flag, value));
        PropertyKey action;

        // Editable actions read and write the model with a null context, and their enable state is
        // fixed at ENABLED. The read-only variant supplies only the getter.
        if (editable) {
            action = Component2.create(type, verb, target -> target.getValue((ValueContext) null), (target, newValue) -> target.setValue(null, newValue, true), target -> EnableState.ENABLED);
        } else {
            action = Component2.createReadOnly(type, verb, target -> target.getValue((ValueContext) null));
        }

        // Every editor built here uses the default label spec.
        var choiceInfo = createDefaultLabelSpec();
        var node = new ValueEditorModel(messages, action, model, choiceInfo);
        return new ValueEditor(node);
    }

    /**
     * Returns a titled border around a line border of the given color.
     */
    public static Border titledLineBorder(Color color, String title) {
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), title);
    }

    /**
     * Depth-first over all descendants. Every JComponent gets the same menu, but parent itself is
     * not changed.
     */
    public static void setPopupMenu(Container parent, JPopupMenu popupMenu) {
        for (var component : parent.getComponents()) {
            if (component instanceof JComponent jComponent) {
                jComponent.setComponentPopupMenu(popupMenu);
            }

            if (component instanceof Container container) {
                setPopupMenu(container, popupMenu);
            }
        }
    }

    /**
     * Visits every descendant depth-first but leaves parent itself untouched.
     */
    public static void setEnabledRecursive(Container parent, boolean enabled) {
        for (var component : parent.getComponents()) {
            if (component instanceof JComponent jComponent) {
                jComponent.setEnabled(enabled);
            }

            if (component instanceof Container container) {
                setEnabledRecursive(container, enabled);
            }
        }
    }

    /**
     * Sets enabled or disabled recursively; components named stringTable[28] are always disabled.
     */
    public static void setEnabledExcept(Container parent, boolean enabled) {
        for (var component : parent.getComponents()) {
            if (component instanceof JComponent jComponent) {
                // The name is null-checked before comparing. The walk still descends into a
                // matching component, so its children follow enabled unless they carry the name
                // too.
                var name = jComponent.getName();

                if (name != null && name.equals(stringTable[28])) {
                    jComponent.setEnabled(false);
                } else {
                    jComponent.setEnabled(enabled);
                }
            }

            if (component instanceof Container container) {
                setEnabledExcept(container, enabled);
            }
        }
    }

    /**
     * Sets enabled or disabled recursively; the contents of panels whose tooltip is stringTable[8] are always disabled.
     */
    public static void setEnabledUnlessTip(Container parent, boolean enabled) {
        // Only direct JPanel children of parent are tested for the marker tooltip. Deeper levels
        // are handled by setEnabledRecursive, which never checks tooltips.
        for (var component : parent.getComponents()) {
            if (component instanceof JComponent jComponent) {
                jComponent.setEnabled(enabled);
            }

            // A marked panel is itself set to enabled above, while everything inside it is
            // disabled here.
            if (component instanceof Container container) {
                String tipText = "";

                if (component instanceof JPanel panel) {
                    tipText = panel.getToolTipText();
                }

                if (tipText != null && tipText.equals(stringTable[8])) {
                    setEnabledRecursive(container, false);
                } else {
                    setEnabledRecursive(container, enabled);
                }
            }
        }
    }

    /**
     * A component of type cls is skipped together with its whole subtree, so its state is left as
     * it was. A null cls skips nothing.
     */
    public static <T extends Component> void setEnabledOfType(Container parent, boolean enabled, Class<T> cls) {
        for (var component : parent.getComponents()) {
            if (cls != null && cls.isInstance(component)) {
                continue;
            }

            if (component instanceof JComponent jComponent) {
                jComponent.setEnabled(enabled);
            }

            if (component instanceof Container container) {
                setEnabledOfType(container, enabled, cls);
            }
        }
    }

    public static void setDefaultForeground(Color color) {
        defaultForeground = color;
    }

    /**
     * Reads UIManager (key from table entry 14 + 1, i.e. entry 15) on every call and ignores the
     * stored defaultForeground field. It returns null if the look and feel has no such entry.
     */
    public static Color getDefaultForeground() {
        return UIManager.getColor(stringTable[15]);
    }

    public static Color getBackgroundColor() {
        return UIManager.getColor(stringTable[0]);
    }

    public static Color getBorderColor() {
        return UIManager.getColor(stringTable[18]);
    }

    /**
     * Copies the current look-and-feel color into the field that applyTextColor uses.
     */
    public static void resetDefaultForeground() {
        defaultForeground = getDefaultForeground();
    }

    /**
     * Uses the defaults primary 0.1 and secondary 0.2.
     */
    public static Color tintColor(Color baseColor, ChannelIndex channelIndex) {
        return tintColor(baseColor, channelIndex, 0.1f, 0.2f);
    }

    @Nullable
    public static Color tintColor(Color baseColor, ChannelIndex channelIndex, float primary, float secondary) {
        // Channels are scaled to 0..1. The chosen channel is raised by primary and capped at 1,
        // and the other two are lowered by secondary and floored at 0. Example: gray (128,128,128)
        // with BLUE and the defaults gives r = g = 0.302 and b = 0.602, which is about
        // (77,77,154). A null baseColor throws here.
        float r = baseColor.getRed() / 255f;
        float g = baseColor.getGreen() / 255f;
        float b = baseColor.getBlue() / 255f;

        return switch (channelIndex) {
            case BLUE -> new Color(
                    Math.max(r - secondary, 0f),
                    Math.max(g - secondary, 0f),
                    Math.min(b + primary, 1f)
            );
            case GREEN -> new Color(
                    Math.max(r - secondary, 0f),
                    Math.min(g + primary, 1f),
                    Math.max(b - secondary, 0f)
            );
            case RED -> new Color(
                    Math.min(r + primary, 1f),
                    Math.max(g - secondary, 0f),
                    Math.max(b - secondary, 0f)
            );
            // Any other channel value yields null, hence the @Nullable.
            default -> null;
        };
    }

    /**
     * Pushes blue up by 0.9 and the other channels down by 0.4. A black foreground gives
     * (0,0,230). If the UIManager color is missing, tintColor throws NullPointerException.
     */
    public static Color getAccentColor() {
        return tintColor(getDefaultForeground(), ChannelIndex.BLUE, 0.9f, 0.4f);
    }

    public static Color contrastColor(Color color) {
        // Weighted luminance in 0..255 using 0.299, 0.587 and 0.114. Example: (200,50,50) gives
        // (59800 + 29350 + 5700) / 1000 = 94.85, which is below 128, so white is returned.
        double luminance = (299 * color.getRed() + 587 * color.getGreen() + 114 * color.getBlue()) / 1000f;
        return luminance >= 128 ? Color.black : Color.white;
    }

    /**
     * Applies a semantic text color to the given component.
     *
     * @param component The component to color.
     * @param tone      1 = success, 2 = warning, 3 = error, anything else = default
     */
    public static void applyTextColor(JComponent component, int tone) {
        // Tone 2, for example, yields (220,170,0). Unknown tones fall back to defaultForeground.
        Color color = defaultForeground;

        // With currentKey null every tone collapses to defaultForeground.
        if (currentKey != null) {
            color = switch (tone) {
                default -> defaultForeground;
                case 1 -> successColor;
                case 2 -> warningColor;
                case 3 -> errorColor;
            };
        }

        component.setForeground(color);
    }

    /**
     * Each spec factory builds a new ChoiceGroupInfo from three table entries on every call, so
     * callers may modify the result.
     */
    public static ChoiceGroupInfo createPrimaryLabelSpec() {
        return new ChoiceGroupInfo(stringTable[7], stringTable[19], stringTable[12]);
    }

    public static ChoiceGroupInfo createSecondaryLabelSpec() {
        return new ChoiceGroupInfo(stringTable[20], stringTable[1], stringTable[22]);
    }

    public static ChoiceGroupInfo createDefaultLabelSpec() {
        return new ChoiceGroupInfo(stringTable[29], stringTable[14], stringTable[23]);
    }

    public static ChoiceGroupInfo createTitleSpec() {
        return new ChoiceGroupInfo(stringTable[25], stringTable[17], stringTable[11]);
    }

    public static ChoiceGroupInfo createCopySpec() {
        // Starts from a copy of the default spec and extends it with table entry 4.
        return new ChoiceGroupInfo(createDefaultLabelSpec()).with(stringTable[4]);
    }

    public static ChoiceGroupInfo createFieldSpec() {
        return new ChoiceGroupInfo(stringTable[13], stringTable[21], stringTable[6]);
    }

    public static ChoiceGroupInfo createHintSpec() {
        return new ChoiceGroupInfo(stringTable[9], stringTable[3], stringTable[16]);
    }

    public static ChoiceGroupInfo createDialogSpec() {
        return new ChoiceGroupInfo(stringTable[30], stringTable[26], stringTable[27]);
    }

    public static SettingSpec createReadOnlyArea() {
        // Both messages are empty, the state is READ_ONLY and the component class is JTextArea.
        // The final argument is table entry 5.
        return new SettingSpec(Messages.EMPTY, Messages.EMPTY, EnableState.READ_ONLY, JTextArea.class, null, true, null, stringTable[5]);
    }

    /**
     * Sets editable/enabled state for selected Swing components.
     */
    public static void setEditableState(JComponent component, EnableState state) {
        // Labels are always enabled. Other non-text components are enabled only for ENABLED, so
        // READ_ONLY disables them.
        if (component instanceof JLabel) {
            component.setEnabled(true);
        } else if (component instanceof JTextComponent textComponent) {
            component.setEnabled(true);
            // Text components stay enabled and switch only their editability, so READ_ONLY leaves
            // them enabled but not editable.
            textComponent.setEditable(state == EnableState.ENABLED);
        } else {
            component.setEnabled(state == EnableState.ENABLED);
        }
    }

    public static JButton createButton(String label, String iconResource, int iconSize, String tooltip) {
        return configureButton(label, iconResource, iconSize, tooltip, new JButton());
    }

    public static JToggleButton createToggleButton(String label, String iconResource, int iconSize, String tooltip) {
        return configureButton(label, iconResource, iconSize, tooltip, new JToggleButton());
    }

    /**
     * Both button factories use this, and it returns the same button it was given so subclasses
     * keep their type.
     */
    public static <T extends AbstractButton> T configureButton(String label, String iconResource, int iconSize, String tooltip, T button) {
        button.setText(label);
        button.setIcon(IconLoader.getIcon(iconResource, iconSize));
        // The rollover icon is 1.2 times the size, truncated: a size of 16 gives 19.
        button.setRolloverIcon(IconLoader.getIcon(iconResource, (int) (iconSize * 1.2)));
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setVerticalAlignment(SwingConstants.CENTER);
        button.setToolTipText(tooltip);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setBorder(buttonBorder);
        button.setFocusPainted(false);
        button.setOpaque(true);
        button.setContentAreaFilled(false);
        return button;
    }

    public static boolean setTaskbarProgress(@Nullable Window window, @Nullable Float progress) {
        // Returns false without touching the taskbar when either argument is null or the platform
        // has no taskbar.
        if (window == null || progress == null || !Taskbar.isTaskbarSupported()) {
            return false;
        }

        Taskbar taskbar = Taskbar.getTaskbar();
        taskbar.setWindowProgressState(window, Taskbar.State.NORMAL);
        // intValue truncates the progress, so 42.7 is reported as 42.
        taskbar.setWindowProgressValue(window, progress.intValue());
        return true;
    }

    public static void attachPathHandler(@NonNull Component parent, @NonNull Component target, @NonNull Path path) {
        // Each call adds another listener, so calling it twice on the same target registers two
        // handlers.
        target.addMouseListener(new PathMouseHandler(path, parent));
    }

    /**
     * Returns true if the given component contains the current keyboard focus owner.
     */
    public static boolean isFocusWithin(@NonNull Component component) {
        // Walks from the focus owner up its parent chain. It returns true also when component owns
        // focus itself, and false when nothing has focus.
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

        while (focusOwner != null) {
            if (focusOwner == component) {
                return true;
            }

            // Stops once the top of the hierarchy returns null.
            focusOwner = focusOwner.getParent();
        }

        return false;
    }

    public static TitledBorder createTitledBorder(String title, Color color, int width, Font font) {
        // The title is localized before use and placed at the top left.
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color, width), Localizer.localize(title), TitledBorder.LEFT, TitledBorder.TOP, font);
    }

    public static TitledBorder createDefaultTitledBorder(String title) {
        // Uses a gray 2-pixel line and the bold 14-point table font.
        return createTitledBorder(title, titleColor, defaultSpacing, titleFont);
    }

    /**
     * Fires a ChangeEvent to all registered ChangeListener subscribers on the given EventListenerList.
     */
    public static void fireChangeEvent(EventListenerList listenerList, ChangeEvent changeEvent) {
        // The array holds pairs of listener class and listener, so stepping by 2 from the last
        // pair visits each registration once, newest first.
        var listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // Reference comparison on the class means listeners registered under any other class
            // are skipped.
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }

    /**
     * Any non-null value enables tone colors in applyTextColor, and null disables them.
     */
    public static void setCurrentKey(String currentKey) {
        UiStyles.currentKey = currentKey;
    }

    public static String getCurrentKey() {
        return currentKey;
    }

    /**
     * Declared after the static block with no initializer, so the value set there is not reset.
     */
    private static String currentKey;
    /**
     * Filled once by the static initializer and indexed by position throughout the class.
     */
    private static final String[] stringTable;
}
