package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Static Swing helpers. Several public names delegate to the same implementation, so changing that
 * implementation changes all of them.
 */
public class ComponentUtil {
    private static final String MARKER = "";
    private static final Color LINK_COLOR = new Color(0, 102, 204);

    // a stand-alone editor of a measured value of the kind (its config gives the quantity and units shown): it keeps the
    // value itself, starting at the one given; the tooltip goes to its layout. The quantity type is that of the kind's
    // config, so it is not read again.
    public static PickerEditor createEditor(ItemKind2 kind, Quantity<UnitOption> type, Quantity<UnitOption> initial,
            String tooltip, Messages label) {
        // The holder is the only store of the value. The getter and setter lambdas below read and
        // write it, and nothing else does.
        ValueHolder holder = new ValueHolder(initial);
        CheckItem key = CheckFactory.<ValueHolder, Quantity<UnitOption>>create(kind, kind.name(), h -> h.value,
                (h, v) -> {
                    h.value = v;
                    // The setter reports true for every value written.
                    return true;
                }, h -> EditMode.ENABLED);
        return new PickerEditor(new PickerContext(label, key, holder, new LayoutBuilder().setTooltip(tooltip)));
    }

    // a stand-alone editor of a measured value of the kind, starting at the value given in the unit given
    public static PickerEditor createMeasureEditor(ItemKind2 kind, UnitOption unit, double initial, String tooltip,
            Messages label) {
        // The same quantity object is passed both as the type and as the starting value.
        Quantity<UnitOption> value = new Quantity<>(unit, initial);
        return createEditor(kind, value, value, tooltip, label);
    }

    // the value a stand-alone editor keeps
    private static final class ValueHolder implements CheckFactory {
        Quantity<UnitOption> value;

        ValueHolder(Quantity<UnitOption> value) {
            this.value = value;
        }
    }

    /**
     * getFlag, getMarker and getMode all return the same constant.
     */
    public static String getFlag() {
        return MARKER;
    }

    public static String getMarker() {
        return MARKER;
    }

    public static String getMode() {
        return MARKER;
    }

    public static void setEnabledRecursive(Component component, boolean enabled) {
        setEnabledRecursive(component, enabled, null);
    }

    /**
     * A component of the skipped class keeps its enabled state, but its children are still
     * visited. A null class skips nothing.
     */
    public static void setEnabledRecursive(Component component, boolean enabled, Class<?> skipped) {
        if (skipped == null || !skipped.isInstance(component))
            component.setEnabled(enabled);
        if (component instanceof Container container)
            for (Component child : container.getComponents())
                setEnabledRecursive(child, enabled, skipped);
    }

    /**
     * From here through applyEnabled and the next alias, each method is setEnabledRecursive with
     * nothing skipped.
     */
    public static void setEnabledRecursively(Component component, boolean enabled) {
        setEnabledRecursive(component, enabled);
    }

    public static void setPanelEnabled(Component component, boolean enabled) {
        setEnabledRecursive(component, enabled);
    }

    public static void setEnabledAll(Component component, boolean enabled) {
        setEnabledRecursive(component, enabled);
    }

    public static void setAllEnabled(Component component, boolean enabled) {
        setEnabledRecursive(component, enabled);
    }

    public static void applyEnabled(Component component, boolean enabled) {
        setEnabledRecursive(component, enabled);
    }

    public static void a(Component component, boolean enabled) {
        setEnabledRecursive(component, enabled);
    }

    /**
     * Unlike the aliases, the container itself keeps its enabled state; only its descendants
     * change.
     */
    public static void setChildrenEnabled(Container container, boolean enabled) {
        for (Component child : container.getComponents())
            setEnabledRecursive(child, enabled);
    }

    /**
     * Tool tips anywhere in the tree keep their state, while everything else under the component
     * is set.
     */
    public static void setEnabledUnlessTip(Component component, boolean enabled) {
        setEnabledRecursive(component, enabled, JToolTip.class);
    }

    /**
     * Every document change, including attribute-only changes, is reported as a ChangeEvent whose
     * source is the field. The listener stays bound to the document present now, so replacing the
     * field's document later stops the events.
     */
    public static void addChangeListener(JTextComponent field, ChangeListener listener) {
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                listener.stateChanged(new ChangeEvent(field));
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                listener.stateChanged(new ChangeEvent(field));
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                listener.stateChanged(new ChangeEvent(field));
            }
        });
    }

    public static void addTextChangeListener(JTextComponent field, ChangeListener listener) {
        addChangeListener(field, listener);
    }

    public static void addChangeHandler(JTextComponent field, ChangeListener handler) {
        addChangeListener(field, handler);
    }

    public static void onChange(JTextComponent field, ChangeListener listener) {
        addChangeListener(field, listener);
    }

    /**
     * Listeners run in list order, and an exception from one of them stops the rest.
     */
    public static void fireChangeEvent(List<? extends ChangeListener> listeners, ChangeEvent event) {
        for (ChangeListener listener : listeners)
            listener.stateChanged(event);
    }

    public static TitledBorder createBorder(Color color, String title) {
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), title);
    }

    /**
     * Uses a two-pixel line, where createBorder uses LineBorder's default single pixel.
     */
    public static TitledBorder highlightBorder(Color color, String title) {
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color, 2), title);
    }

    public static TitledBorder createTitledBorder(String title, Color color, int position, Font font) {
        TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), title);
        border.setTitlePosition(position);
        border.setTitleFont(font);
        return border;
    }

    public static void configureButton(String text, String icon, int iconSize, String tooltip, AbstractButton button) {
        button.setText(text);
        if (icon != null && !icon.isEmpty()) {
            // Resource names are made absolute, so they resolve from the classpath root rather
            // than this class's package. A missing resource leaves the button's icon unchanged and
            // raises no error.
            java.net.URL url = ComponentUtil.class.getResource(icon.startsWith("/") ? icon : "/" + icon);
            if (url != null) {
                ImageIcon image = new ImageIcon(url);
                // Scales the image to an iconSize by iconSize square; a size of zero or less keeps
                // the image's own size.
                if (iconSize > 0)
                    image = new ImageIcon(image.getImage().getScaledInstance(iconSize, iconSize, java.awt.Image.SCALE_SMOOTH));
                button.setIcon(image);
            }
        }
        // The tool tip is always set, so passing null clears an earlier one.
        button.setToolTipText(tooltip);
    }

    public static LayoutBuilder createDefaultLayout() {
        return new LayoutBuilder();
    }

    public static LayoutBuilder newLayout() {
        return new LayoutBuilder();
    }

    /**
     * The cell is left-aligned and stretched horizontally. Both weights stay zero, so the cell
     * takes no extra space when the container grows.
     */
    public static GridBagConstraints gridConstraints(int x, int y) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        return c;
    }

    public static Color getLinkColor() {
        return LINK_COLOR;
    }

    public static Color contrastColor(Color color) {
        // Weighted luminance on a 0-255 scale. For example, yellow (255,255,0) gives 225.9, so
        // black text; pure blue gives 29.1, so white. Exactly 128 also gives white.
        double luminance = 0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue();
        return luminance > 128 ? Color.BLACK : Color.WHITE;
    }

    public static Window getWindow(Component component) {
        return SwingUtilities.getWindowAncestor(component);
    }

    public static void attachPopup(JComponent component, JPopupMenu menu) {
        component.setComponentPopupMenu(menu);
        // Only direct children inherit the popup; deeper descendants get it only when their own
        // parent inherits it.
        for (Component child : component.getComponents())
            if (child instanceof JComponent c)
                c.setInheritsPopupMenu(true);
    }

    public static void applyStatus(JComponent component, int status) {
        // Status 2 or more shows red and 1 shows orange; anything else, including negatives, shows
        // black.
        component.setForeground(status >= 2 ? Color.RED : status == 1 ? Color.ORANGE : Color.BLACK);
    }

    public static void installPathActions(Window owner, javax.swing.JLabel label, java.nio.file.Path path) {
        attachPathLink(owner, label, path);
    }

    /**
     * A null path adds nothing. An existing tool tip is kept; otherwise the path text becomes the
     * tip. Each call adds one more mouse listener.
     */
    public static void attachPathLink(Window owner, javax.swing.JLabel label, java.nio.file.Path path) {
        if (path == null) {
            return;
        }
        label.addMouseListener(new PathLinkListener(path, label));
        if (label.getToolTipText() == null) {
            label.setToolTipText(path.toString());
        }
    }

    public static void setVisible(javax.swing.JPanel panel, boolean visible) {
        // A null or unchanged panel returns early, so the parent is not laid out again for
        // nothing.
        if (panel == null || panel.isVisible() == visible) {
            return;
        }
        panel.setVisible(visible);
        Container parent = panel.getParent();
        if (parent != null) {
            // The parent is revalidated and repainted so the space the panel frees or needs is
            // laid out at once.
            parent.revalidate();
            parent.repaint();
        }
    }
}
