/*
 * Collects static Swing helpers: grid-bag constraints for a label column and a field column,
 * recursive walks that enable, disable or attach popup menus across a container tree, colour
 * lookups and derivations, border and button factories, and wiring for text-change listeners and
 * bound length fields. Many helpers read entries of the private string table that the static block
 * fills once, and TITLE_FONT works only because that block comes before it in source order.
 * applyStateForeground falls back to defaultForeground, which stays null until
 * setDefaultForeground or resetDefaultForeground is called.
 */
package unnamed;

import annotations.NonNull;
import annotations.NotNull;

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

public class SwingStyles {
    /**
     * Only static members, so instances are never made.
     */
    private SwingStyles(){}

    /**
     * Filled once by the static block below; helpers index it for look-and-feel keys, component
     * names and spec arguments.
     */
    private static final String[] strings;

    // расшифровка таблицы строк
    static {
        // One slot per decoded block; count moves forward once per block across both data passes.
        String[] decoded = new String[31];
        int count = 0;
        String stringData = "";
        int len = stringData.length();
        // Gives the length of the first block; each later block's length is the character right
        // after the previous block.
        int block = '\u0013';
        int key = 101;
        boolean lastData = false;
        int index = -1;

        while (true) {
            // The pre-increment steps past the length character, so the slice starts on block
            // data.
            char[] chars = stringData.substring(++index, index + block).toCharArray();
            int k = 0;
            do {
                // Each character is XORed with the key combined with a mask picked by its position
                // modulo 7, so the mask repeats every seven characters.
                chars[k] = (char)(chars[k] ^ (key ^ switch (k % 7) {
					case 0 -> 122;
					case 1 -> 42;
					case 2 -> 55;
					case 3 -> 67;
					case 4 -> 10;
					case 5 -> 29;
					default -> 114;
				}));
            } while (++k < chars.length);
            decoded[count++] = new String(chars).intern();
            // While data remains, the character at index holds the next block length; otherwise
            // the pass has ended.
            if ((index += block) < len) {
                block = stringData.charAt(index);
                continue;
            }
            // Stops only after the second data string has been read.
            if (lastData) {
                break;
            }
            // второй блок данных расшифровывается другим ключом
            stringData = "";
            len = stringData.length();
            block = '\u001c';
            key = 28;
            lastData = true;
            index = -1;
        }
        strings = decoded;
    }

    private static final int DEFAULT_GAP = 2;
    private static final Color TITLE_COLOR = Color.GRAY;
    private static final Font TITLE_FONT = new Font(strings[5], Font.BOLD, 14);
    /**
     * Public and not final, so a new value applies to buttons that configureButton sets up
     * afterwards.
     */
    public static Border BUTTON_BORDER = BorderFactory.createEmptyBorder(7, 7, 7, 7);
    /**
     * The label column has no left inset and the field column no right inset, so the two columns
     * meet the panel edges with a 10-pixel gap between them.
     */
    private static final  Insets LABEL_INSETS = new Insets(5,0,5,5);
    private static final  Insets FIELD_INSETS = new Insets(5,5,5,0);

    /**
     * Stays null until set; applyStateForeground uses it for unknown states.
     */
    private static Color defaultForeground;

    private static final Color successColor = Color.GREEN;
    private static final Color warningColor = new Color(220, 170, 0);
    private static final Color errorColor = Color.RED;

    /**
     * Column 0 is the label column: anchored west, filling both ways, with weightx 0.1. Every
     * other column anchors east, fills horizontally and has weightx 1.0, so extra width goes about
     * 10 to 1 to the fields. weighty 1.0 on every cell spreads spare height evenly over the rows.
     */
    public static GridBagConstraints gridConstraints(int x, int y) {
        GridBagConstraints labelGC = new GridBagConstraints();
        labelGC.gridx = x;
        labelGC.gridy = y;
        labelGC.gridwidth = 1;
        labelGC.gridheight = 1;
        labelGC.anchor = x == 0 ? GridBagConstraints.WEST
                : GridBagConstraints.EAST;
        labelGC.fill = x == 0 ? GridBagConstraints.BOTH
                : GridBagConstraints.HORIZONTAL;
        labelGC.insets = x == 0 ? LABEL_INSETS : FIELD_INSETS;
        labelGC.weightx = x == 0 ? 0.1 : 1.0;
        labelGC.weighty = 1.0;
        return labelGC;
    }

    /**
     * Follows the same label and field rules as the two-argument form, plus a span; width 1 and
     * height 1 give the same constraints.
     */
    public static GridBagConstraints gridConstraints(int x, int y, int width, int height) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = width;
        gc.gridheight = height;
        gc.anchor = x == 0 ? GridBagConstraints.WEST
                : GridBagConstraints.EAST;
        gc.fill = x == 0 ? GridBagConstraints.BOTH
                : GridBagConstraints.HORIZONTAL;
        gc.insets = x == 0 ? LABEL_INSETS : FIELD_INSETS;
        gc.weightx = x == 0 ? 0.1 : 1.0;
        gc.weighty = 1.0;
        return gc;
    }

    public static void addTextChangeListener(JTextComponent textComponent, ChangeListener listener) {
        addTextChangeListener(textComponent, listener, false);
    }

    /**
     * A single bridge follows the component's documents: it is attached to the current document
     * now, and on each document swap it moves from the old document to the new one. A null
     * component or listener throws NullPointerException before anything is registered.
     */
    public static void addTextChangeListener(JTextComponent textComponent, ChangeListener listener, boolean fireOnEmpty) {
        Objects.requireNonNull(textComponent);
        Objects.requireNonNull(listener);

        final DocumentBridge bridge = new DocumentBridge(listener, textComponent, fireOnEmpty);

        // Old and new values are cast to Document, so this property must carry Document values or
        // the cast fails.
        textComponent.addPropertyChangeListener(strings[24], e -> {
            Document oldDoc = (Document) e.getOldValue();
            Document newDoc = (Document) e.getNewValue();

            if (oldDoc != null) {
                oldDoc.removeDocumentListener(bridge);
            }
            if (newDoc != null) {
                newDoc.addDocumentListener(bridge);
            }

            // Уведомляем об изменении при смене документа
            bridge.changedUpdate(null);
        });

        // Covers the document already set; later swaps are handled by the property listener above.
        Document currentDoc = textComponent.getDocument();
        if (currentDoc != null) {
            currentDoc.addDocumentListener(bridge);
        }
    }

    /**
     * Returns a JFrame itself; otherwise it climbs to the enclosing window and repeats. A chain
     * with no JFrame above it ends in the IllegalArgumentException.
     */
    public static Frame toFrame(Component component) {
        if (component == null) {
            throw new IllegalArgumentException(strings[3]);
        }
        if (component instanceof JFrame) {
            return (JFrame) component;
        }
        return toFrame(SwingUtilities.windowForComponent(component));
    }

    /**
     * Climbs getParent until it reaches a Window. A null input, or a chain with no window, falls
     * back to the shared JOptionPane root frame, so the result is never null.
     */
    public static Window toWindow(Component component) {
        if (component == null) {
            return JOptionPane.getRootFrame();
        }
        if (component instanceof Window) {
            return (Window) component;
        }
        return toWindow(component.getParent());
    }

    public static FieldEditor createBoundField(Position2 position, UnitOption type, double defaultValue, String boundProperty, Messages bundle) {
        return createBoundField(position, type, defaultValue, boundProperty, bundle, true);
    }

    /**
     * Seeds a ValueHolder with a Length of the given unit and value. An editable field gets a
     * getter, a setter and a state supplier that always reports ENABLED; a read-only field gets
     * only the getter.
     */
    public static FieldEditor createBoundField(Position2 position, UnitOption type, double defaultValue, String boundProperty, Messages bundle, boolean editable) {

        ValueHolder<Length<?>> valueHolder = new ValueHolder<>(new Length<>(type, defaultValue));

        PropertyKey binding;
        if (editable) {
            binding =  ActionSource.<ValueHolder<Length<?>>, Length<?>>editable(
                    position, boundProperty,
                    valueHolder1 -> valueHolder1.get((ValueContext) null),
                    (valueHolder1, value) -> valueHolder1.set(null, value, true),
                    valueHolder1 -> ItemState.ENABLED);
        } else {
            binding = ActionSource.<ValueHolder<Length<?>>, Length<?>>readOnly(position, boundProperty, valueHolder1 -> valueHolder1.get((ValueContext) null));
        }

        // Each field gets its own fresh default spec.
        GroupInfo spec = createDefaultSpec();

        return new FieldEditor(new BoundValue(bundle, binding, valueHolder, spec));
    }

    public static Border createTitledBorder(Color color, String title) {
        // createLineBorder with a colour alone draws a one-pixel line.
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), title);
    }

    /**
     * Gives the same menu to every JComponent at any depth. A JComponent is also a Container, so
     * its children are visited too.
     */
    public static void setPopupMenuRecursive(Container container, JPopupMenu menu) {
        for (Component comp : container.getComponents()) {
            if (comp instanceof JComponent) {
                ((JComponent) comp).setComponentPopupMenu(menu);
            }
            if (comp instanceof Container) {
                setPopupMenuRecursive((Container) comp, menu);
            }
        }
    }


    /**
     * @param container целевой контейнер
     * @param enabled   true = включить, false = отключить
     */
    public static void setEnabledRecursive(Container container, boolean enabled) {
        // Plain AWT containers are walked into but are not toggled themselves.
        for (Component comp : container.getComponents()) {

            // Если это уже UI-компонент Swing → включаем/выключаем
            if (comp instanceof JComponent) {
                ((JComponent) comp).setEnabled(enabled);
            }

            // Если внутри есть контейнеры — проходим рекурсивно
            if (comp instanceof Container) {
                setEnabledRecursive((Container) comp, enabled);
            }
        }
    }

    /**
     * Same walk as setEnabledRecursive, except that components named strings[1] are always
     * disabled. Their children still get the requested value unless they carry that name too.
     */
    public static void setEnabledSkipping(Container container, boolean enabled) {
        for (Component comp : container.getComponents()) {

            if (comp instanceof JComponent) {

                String name = ((JComponent) comp).getName();

                // если имя совпадает с особым, то принудительно отключаем
                if (name != null && name.equals(strings[1])) {
                    ((JComponent) comp).setEnabled(false);
                } else {
                    ((JComponent) comp).setEnabled(enabled);
                }
            }

            if (comp instanceof Container) {
                setEnabledSkipping((Container) comp, enabled);
            }
        }
    }

    /**
     * The group check happens only at this level: a JPanel whose tooltip equals strings[13] has
     * all its contents disabled, while the panel itself takes the requested value. Deeper panels
     * go through setEnabledRecursive and are not checked.
     */
    public static void setEnabledGrouped(Container container, boolean enabled) {
        for (Component comp : container.getComponents()) {

            // включаем/отключаем сам компонент
            if (comp instanceof JComponent) {
                ((JComponent) comp).setEnabled(enabled);
            }

            // если контейнер
            if (comp instanceof Container) {
                String group = "";

                // у панели имя группы берётся из подсказки
                if (comp instanceof JPanel) {
                    group = ((JPanel) comp).getToolTipText();
                }

                // если это группа с особым именем — выключаем принудительно
                if (group != null && group.equals(strings[13])) {
                    setEnabledRecursive((Container) comp, false);
                } else {
                    setEnabledRecursive((Container) comp, enabled);
                }
            }
        }
    }

    /**
     * A component that matches type is skipped together with its whole subtree. A null type skips
     * nothing.
     */
    public static <T extends Component> void setEnabledForType(Container container, boolean enabled, Class<T> type) {
        for (Component comp : container.getComponents()) {

            // если компонент подходит под тип → пропускаем его
            if (type != null && type.isInstance(comp)) {
                continue;
            }

            // если компонент JComponent → включаем/выключаем, как обычно
            if (comp instanceof JComponent) {
                ((JComponent) comp).setEnabled(enabled);
            }

            // спускаемся рекурсивно
            if (comp instanceof Container) {
                setEnabledForType((Container) comp, enabled, type);
            }
        }
    }

    public static void setDefaultForeground(Color defaultForeground) {
        SwingStyles.defaultForeground = defaultForeground;
    }

    /**
     * UIManager returns null when the current look and feel lacks the key, and the same holds for
     * the two lookups below.
     */
    public static Color lookupForeground() {
        return UIManager.getColor(strings[18]);
    }

    public static Color lookupBackground() {
        return UIManager.getColor(strings[20]);
    }

    public static Color lookupAccent(){
        return UIManager.getColor(strings[4]);
    }

    /**
     * Copies the current look-and-feel foreground into the state fallback.
     */
    public static void resetDefaultForeground() {
        defaultForeground = lookupForeground();
    }

    /**
     * Defaults: raise the chosen channel by 0.1 and lower the others by 0.2.
     */
    public static Color deriveColor(Color base, ColorChannel channel){
        return deriveColor(base,channel, 0.1f, 0.2f);
    }

    @NonNull
    public static Color deriveColor(Color base, ColorChannel channel, float i, float s){
        float r =  (float)base.getRed() / 255;
        float g = (float)base.getGreen() / 255;
        float b = (float)base.getBlue() / 255;

        return switch (channel) {
            case BLUE -> new Color(Math.max(r - s, 0), Math.max(g - s, 0), Math.min(b + i, 1));
            case RED -> new Color(Math.min(r + i, 1), Math.max(g - s, 0), Math.max(b - s, 0));
            case GREEN -> new Color(Math.max(r - s, 0), Math.min(g + i, 1), Math.max(b - s, 0));
            default -> null;
        };
    }

    /**
     * A strong tint. A white foreground becomes (153,153,255).
     */
    public static Color createBlueTint(){
        return deriveColor(lookupForeground(), ColorChannel.BLUE, 0.9f, 0.4f);
    }

    public static Color contrastingColor(Color color) {
        // Вычисление яркости с учетом особенностей человеческого восприятия
        double brightness = (float) (299 * color.getRed() + 587 * color.getGreen() + 114 * color.getBlue()) / 1000;

        // Пороговое значение для определения контраста
        double threshold = 128;

        return brightness >= threshold ? Color.black : Color.white;
    }

    /**
     * States 1 to 3 map to success, warning and error colours. Any other value, including 0, uses
     * defaultForeground, which may still be null.
     */
    public static void applyStateForeground(JComponent component, int state) {
        switch (state) {
            case 1 -> component.setForeground(successColor);
            case 2 -> component.setForeground(warningColor);
            case 3 -> component.setForeground(errorColor);
            default -> component.setForeground(defaultForeground);
        }
    }

    /**
     * Each spec factory builds a new GroupInfo from three string-table entries, so callers never
     * share an instance.
     */
    public static GroupInfo createPrimarySpec(){
        return new GroupInfo(strings[28], strings[0],strings[27]);
    }

    public static GroupInfo createSecondarySpec(){
        return new GroupInfo(strings[14], strings[11],strings[10]);
    }

    public static GroupInfo createDefaultSpec(){
        return new GroupInfo(strings[30], strings[19],strings[16]);
    }

    public static GroupInfo createTertiarySpec(){
        return new GroupInfo(strings[9], strings[17],strings[7]);
    }

    public static GroupInfo createDerivedSpec(){
        // Builds a copy of the default spec, then applies withValue to it with strings[23].
        return new GroupInfo(createDefaultSpec()).withValue(strings[23]);
    }

    public static GroupInfo createQuaternarySpec(){
        return new GroupInfo(strings[8], strings[25],strings[2]);
    }

    public static GroupInfo createSenarySpec(){
        return new GroupInfo(strings[6], strings[15],strings[22]);
    }

    public static GroupInfo createSeptenarySpec(){
        return new GroupInfo(strings[21], strings[12],strings[29]);
    }

    public static ComponentSpec createReadOnlyEditor(){
        // Builds a read-only JTextArea spec with empty messages.
        return new ComponentSpec(Messages.EMPTY,Messages.EMPTY,ItemState.READ_ONLY, JTextArea.class,null,true,null,strings[26]);
    }

    /**
     * Labels stay enabled whatever the state. Text components stay enabled, and only their
     * editability follows the state, so READ_ONLY gives an enabled field that cannot be edited.
     * Every other component is enabled only for ENABLED.
     */
    public static void setEditMode(JComponent component, ItemState state) {
        if (component instanceof JLabel) {
            component.setEnabled(true);
        } else if (component instanceof JTextComponent) {
            component.setEnabled(true);
            ((JTextComponent) component).setEditable(state == ItemState.ENABLED);
        } else {
            component.setEnabled(state == ItemState.ENABLED);
        }
    }

    public static JButton createButton(String caption, String icon, int margin, String toolTipText){
        return configureButton(caption, icon, margin,toolTipText, new JButton());
    }

    public static JToggleButton createToggleButton(String caption, String icon, int margin,String toolTipText){
        return configureButton(caption, icon, margin,toolTipText, new JToggleButton());
    }

    /**
     * The rollover icon is scaled 1.2 times and truncated, so margin 20 gives 24 and 16 gives 19.
     * Zero margins plus BUTTON_BORDER set the padding, and with no content fill or focus ring only
     * the icon and text are drawn. The same button is returned for chaining.
     */
    public static <T extends AbstractButton> T configureButton(String caption, String icon, int margin, String toolTipText, T button) {
        button.setText(caption);
        button.setIcon(IconLoader.getScaledIcon(icon, margin));
        button.setRolloverIcon(IconLoader.getScaledIcon(icon, (int) (margin * 1.2)));
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setVerticalAlignment(SwingConstants.CENTER);
        button.setToolTipText(toolTipText);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setBorder(BUTTON_BORDER);
        button.setFocusPainted(false);
        button.setOpaque(true);
        button.setContentAreaFilled(false);
        return button;
    }

    /**
     * Returns false with no side effects when an argument is null or the platform has no taskbar.
     * Otherwise it sets the NORMAL state and a value truncated by intValue, so 42.9 shows as 42.
     */
    public static boolean setTaskbarProgress(@NonNull Window window, @NonNull Float progressPercent) {
        if (window == null || progressPercent == null || !Taskbar.isTaskbarSupported()) {
            return false;
        }

        Taskbar taskbar = Taskbar.getTaskbar();
        taskbar.setWindowProgressState(window, Taskbar.State.NORMAL);
        taskbar.setWindowProgressValue(window, progressPercent.intValue());
        return true;
    }

    public static void attachPathListener(
            @NotNull Component component,
            @NotNull Component source,
            @NotNull Path file) {
        // The listener goes on source, while file and component are passed into it.
        source.addMouseListener(new PathMouseListener(file, component));
    }

    /**
     * Climbs from the focus owner through its parents. The result is true if the container is the
     * focus owner or one of its ancestors, and false when this application has no focus owner.
     */
    public static boolean isFocusWithin(@NotNull Component container) {
        Component focus = KeyboardFocusManager
                .getCurrentKeyboardFocusManager()
                .getFocusOwner();

        while (focus != null) {
            if (focus == container) return true;
            focus = focus.getParent();
        }
        return false;
    }

    public static TitledBorder createTitledBorder(String title, Color color, int thickness, Font font) {
        // The title is passed through Messages2.translate and drawn at the left of the top edge.
        return BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(color, thickness),
                Messages2.translate(title),
                TitledBorder.LEFT,
                TitledBorder.TOP,
                font);
    }

    public static TitledBorder createTitledBorder(String title) {
        // Uses a gray 2-pixel line with the bold 14-point title font.
        return createTitledBorder(title, TITLE_COLOR, 2, TITLE_FONT);
    }

    /**
     * The listener array holds class and listener pairs. Stepping back by two visits the most
     * recently added listeners first, and only entries registered as ChangeListener are called.
     */
    public static void fireChangeEvent(EventListenerList listenerList, ChangeEvent event) {
        final Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(event);
            }
        }
    }
}
