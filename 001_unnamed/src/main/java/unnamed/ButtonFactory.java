package unnamed;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

public class ButtonFactory {
    Object text;
    private Object tooltip;
    Object items;
    Integer count;
    Object label;
    Object state;
    // what the share/review handlers allow on the item the button stands for; not ENABLED disables the button
    public EditMode editMode;
    private final Boolean flag;
    private final Class<? extends JComponent> type;
    private Object action;
    private String name;

    public ButtonFactory(Object text, Object tooltip, Object options, Integer size, Object state, Boolean flag,
            Class<? extends JComponent> type) {
        this.text = text;
        this.tooltip = tooltip;
        this.items = options;
        this.count = size;
        this.label = text;
        this.state = state;
        this.flag = flag;
        this.type = type;
    }

    public ButtonFactory(Object text, Object tooltip, Object options, Integer size, Object state, Boolean flag,
            Class<? extends JComponent> type, Object cursor, Object command, Object action) {
        this(text, tooltip, options, size, state, flag, type);
        this.action = action;
    }

    public ButtonFactory(Object text, Object tooltip, Object label, Object options, Integer size, Object state,
            Boolean flag, Class<? extends JComponent> type, Object cursor, Object command, Object action) {
        this(text == null || text.toString().isEmpty() ? label : text, tooltip, options, size, state, flag, type);
        this.action = action;
    }

    public ButtonFactory withName(String name) {
        this.name = name;
        return this;
    }

    public ButtonFactory withAction(Object action) {
        this.action = action;
        return this;
    }

    public ButtonFactory setText(String text) {
        this.text = text;
        return this;
    }

    // shown where the text is empty
    public ButtonFactory setLabel(Messages label) {
        this.label = label;
        return this;
    }

    public ButtonFactory setTooltip(Messages tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public ButtonFactory setIcon(Messages icon) {
        this.items = icon == null ? null : icon.getKey();
        return this;
    }

    public ButtonFactory setIconSize(int size) {
        this.count = size;
        return this;
    }

    public ButtonFactory setSize(int size) {
        return setIconSize(size);
    }

    private Object caption() {
        return text == null || text.toString().isEmpty() ? label : text;
    }

    public JComponent build() {
        return createComponent();
    }

    public Action getAction() {
        return toAction(action);
    }

    public void setAction(Object action) {
        this.action = action;
    }

    // told when a button made by the factory is pressed (the buttons built from now on)
    private final List<ActionListener> listeners = new ArrayList<>();

    public void addListener(ActionListener listener) {
        listeners.add(listener);
    }

    public Object getState() {
        return state;
    }

    public boolean isEnabled() {
        return (editMode == null || editMode == EditMode.ENABLED)
                && (state == null || "ENABLED".equals(String.valueOf(state)));
    }

    public String createMenuEntry(Action menuAction) {
        if (this.action == null)
            this.action = menuAction;
        return text(text);
    }

    public Item createMenuItem(Action menuAction) {
        String label = text(text);
        List<String> icons = names(items);
        Icon icon = icons.isEmpty() ? null : loadIcon(null, icons.get(0), count == null ? 0 : count);
        boolean enabled = isEnabled();
        return new Item() {
            @Override
            public String getText() {
                return label;
            }

            @Override
            public Icon getIcon() {
                return icon;
            }

            @Override
            public boolean isEnabled() {
                return enabled && (menuAction == null || menuAction.isEnabled());
            }

            @Override
            public Runnable getAction() {
                return () -> {
                    if (menuAction != null)
                        menuAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, label));
                };
            }
        };
    }

    public JComponent createComponent() {
        JComponent component;
        try {
            component = (type == null ? JButton.class : type).getDeclaredConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException
                | NoSuchMethodException e) {
            component = new JButton();
        }
        if (component instanceof AbstractButton b) {
            Action a = getAction();
            if (a != null)
                b.setAction(a);
            for (ActionListener listener : listeners)
                b.addActionListener(listener);
            b.setText(text(caption()));
            List<String> icons = names(items);
            setIcons(b, null, icons, count == null ? 0 : count);
            if (flag != null)
                b.setFocusable(flag);
            b.setEnabled(isEnabled());
        }
        String tip = text(tooltip);
        if (!tip.isEmpty())
            component.setToolTipText(tip);
        if (name != null)
            component.setName(name);
        return component;
    }

    // the option keys of a toggle, one per name (the key registered under that name)
    public static List<CheckItem> toOptionList(String[] names) {
        List<CheckItem> options = new ArrayList<>();
        for (String name : names)
            options.add(CheckItem.Custom.REGISTRY.computeIfAbsent(name, CheckItem.Custom::new));
        return options;
    }

    static String text(Object o) {
        return o == null ? "" : o.toString();
    }

    static List<String> names(Object icons) {
        if (icons instanceof Collection<?> c) {
            List<String> list = new ArrayList<>();
            for (Object o : c)
                list.add(String.valueOf(o));
            return list;
        }
        if (icons instanceof Object[] a)
            return listOf(a);
        if (icons instanceof String s && !s.isEmpty())
            return List.of(s);
        return List.of();
    }

    static Icon loadIcon(String dir, String name, int size) {
        if (name == null || name.isEmpty())
            return null;
        String path = dir == null || dir.isEmpty() ? name : dir + "/" + name;
        URL url = ButtonFactory.class.getResource(path.startsWith("/") ? path : "/" + path);
        ImageIcon icon = null;
        if (url != null)
            icon = new ImageIcon(url);
        else if (new File(path).isFile())
            icon = new ImageIcon(path);
        if (icon == null || icon.getIconWidth() <= 0)
            return null;
        if (size > 0 && icon.getIconWidth() != size)
            icon = new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
        return icon;
    }

    private static <B extends AbstractButton> B setIcons(B b, String dir, List<String> icons, int size) {
        for (int i = 0; i < icons.size() && i < 4; i++) {
            Icon icon = loadIcon(dir, icons.get(i), size);
            if (icon == null)
                continue;
            switch (i) {
                case 0 -> b.setIcon(icon);
                case 1 -> b.setRolloverIcon(icon);
                case 2 -> {
                    b.setPressedIcon(icon);
                    b.setSelectedIcon(icon);
                }
                default -> b.setDisabledIcon(icon);
            }
        }
        return b;
    }

    private static <B extends AbstractButton> B build(B b, Object text, List<String> icons, String dir,
            ActionListener action, Object tooltip, int size) {
        if (action instanceof Action a)
            b.setAction(a);
        else if (action != null)
            b.addActionListener(action);
        setIcons(b, dir, icons, size);
        String label = text(text);
        if (b.getIcon() == null || !label.isEmpty())
            b.setText(label);
        String tip = text(tooltip);
        if (!tip.isEmpty())
            b.setToolTipText(tip);
        return b;
    }

    private static int sizeOf(Object... candidates) {
        for (Object o : candidates)
            if (o instanceof Number n)
                return n.intValue();
        return 0;
    }

    private static <B extends AbstractButton> B build(B b, String normal, String rollover, String pressed,
            String disabled, String dir, String selected, ActionListener action, Object tooltip, int size) {
        build(b, null, Arrays.asList(normal, rollover, pressed, disabled), dir, action, tooltip, size);
        Icon icon = loadIcon(dir, selected, size);
        if (icon != null)
            b.setSelectedIcon(icon);
        return b;
    }

    public static JButton createButton(Object bundle, String normal, String rollover, String pressed, String disabled,
            String dir, String selected, ActionListener action, Object tooltip, int size) {
        return build(new JButton(), normal, rollover, pressed, disabled, dir, selected, action, tooltip, size);
    }

    public static JButton createActionButton(Object bundle, String normal, String rollover, String pressed,
            String disabled, String dir, String selected, ActionListener action, Object tooltip, int size) {
        return createButton(bundle, normal, rollover, pressed, disabled, dir, selected, action, tooltip, size);
    }

    public static JButton create(Object bundle, String normal, String rollover, String pressed, String disabled,
            String dir, String selected, ActionListener action, Object tooltip, int size) {
        return createButton(bundle, normal, rollover, pressed, disabled, dir, selected, action, tooltip, size);
    }

    public static JButton createModeButton(Object bundle, String normal, String rollover, String pressed,
            String disabled, String dir, String selected, ActionListener action, Object tooltip, int size) {
        return createButton(bundle, normal, rollover, pressed, disabled, dir, selected, action, tooltip, size);
    }

    public static JRadioButton createToggleButton(Object bundle, String normal, String rollover, String pressed,
            String disabled, String dir, String selected, ActionListener action, Object tooltip, int size) {
        return build(new JRadioButton(), normal, rollover, pressed, disabled, dir, selected, action, tooltip, size);
    }

    public static JToggleButton createToggle(Object bundle, String normal, String rollover, String pressed,
            String disabled, String dir, String selected, ActionListener action, Object tooltip, int size) {
        return createToggleButton(bundle, normal, rollover, pressed, disabled, dir, selected, action, tooltip, size);
    }

    public static JRadioButton createRadioButton(Object bundle, String normal, String rollover, String pressed,
            String disabled, String dir, String selected, ActionListener action, Object tooltip, int size) {
        return build(new JRadioButton(), normal, rollover, pressed, disabled, dir, selected, action, tooltip, size);
    }

    public static JRadioButton createRadio(Object bundle, String normal, String rollover, String pressed,
            String disabled, String dir, String selected, ActionListener action, Object tooltip, int size) {
        return createRadioButton(bundle, normal, rollover, pressed, disabled, dir, selected, action, tooltip, size);
    }

    public static JRadioButton createActionRadioButton(Object bundle, String normal, String rollover,
            String pressed, String disabled, String dir, String selected, ActionListener action, Object tooltip,
            int size) {
        return createRadioButton(bundle, normal, rollover, pressed, disabled, dir, selected, action, tooltip, size);
    }

    public static JButton createButton(Object bundle, Object icons, Object text, Object dir, ActionListener action,
            Object tooltip, Object size) {
        return build(new JButton(), text instanceof Number || text instanceof ButtonStyle ? null : text, names(icons),
                dir instanceof String s ? s : null, action, tooltip, sizeOf(size, text));
    }

    public static JButton create(Object bundle, Object icons, Object text, Object dir, ActionListener action,
            Object tooltip, Object size) {
        return createButton(bundle, icons, text, dir, action, tooltip, size);
    }

    public static JRadioButton createModeButton(Object bundle, Object icons, Object text, Object dir,
            ActionListener action, Object tooltip, Object size) {
        return createRadioButton(bundle, icons, text, dir, action, tooltip, size);
    }

    // a toggle of icons: a radio button (itself a toggle button), as the frames that group their toggles take it
    public static JRadioButton createToggleButton(Object bundle, Object icons, Object text, Object dir,
            ActionListener action, Object tooltip, Object size) {
        return build(new JRadioButton(), text instanceof Number || text instanceof ButtonStyle ? null : text, names(icons),
                dir instanceof String s ? s : null, action, tooltip, sizeOf(size, text));
    }

    public static JToggleButton createToggle(Object bundle, Object icons, Object text, Object dir,
            ActionListener action, Object tooltip, Object size) {
        return createToggleButton(bundle, icons, text, dir, action, tooltip, size);
    }

    public static JToggleButton toggleButton(Object bundle, Object icons, Object text, Object dir,
            ActionListener action, Object tooltip, Object size) {
        return createToggleButton(bundle, icons, text, dir, action, tooltip, size);
    }

    public static JRadioButton createRadioButton(Object bundle, Object icons, Object text, Object dir,
            ActionListener action, Object tooltip, Object size) {
        return build(new JRadioButton(), text instanceof Number || text instanceof ButtonStyle ? null : text, names(icons),
                dir instanceof String s ? s : null, action, tooltip, sizeOf(size, text));
    }

    public static JRadioButton createIconRadioButton(Object bundle, Object icons, Object text, Object dir,
            ActionListener action, Object tooltip, Object size) {
        return createRadioButton(bundle, icons, text, dir, action, tooltip, size);
    }

    public static JToggleButton createToggleButton(Object bundle, Object icons, Object dir, Object tooltip, int size,
            boolean selected) {
        JToggleButton b = build(new JToggleButton(), null, names(icons), dir instanceof String s ? s : null, null,
                tooltip, size);
        b.setSelected(selected);
        return b;
    }

    public static JToggleButton createToggle(Object bundle, Object icons, Object dir, Object tooltip, int size,
            boolean selected) {
        return createToggleButton(bundle, icons, dir, tooltip, size, selected);
    }

    public static JButton createButton(Object text, Object icon, ActionListener action) {
        JButton b = build(new JButton(), icon instanceof Icon ? null : icon, List.of(), null, action, null, 0);
        if (icon instanceof Icon i)
            b.setIcon(i);
        if (text instanceof Icon i)
            b.setIcon(i);
        else if (text != null)
            b.setText(text(text));
        return b;
    }

    public static JButton create(Object text, Object icon, ActionListener action) {
        return createButton(text, icon, action);
    }

    public static JButton createButton(Object icons, Object title, Object tooltip, int size, ActionListener action) {
        return build(new JButton(), title, names(icons), null, action, tooltip, size);
    }

    public static Action createAction(Runnable runnable) {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                runnable.run();
            }
        };
    }

    public static Action toAction(Runnable runnable) {
        return createAction(runnable);
    }

    public static Action wrapAction(Runnable runnable) {
        return createAction(runnable);
    }

    public static Action action(Runnable runnable) {
        return createAction(runnable);
    }

    public static ActionListener createListener(Runnable runnable) {
        return e -> runnable.run();
    }

    static Action toAction(Object action) {
        if (action instanceof Action a)
            return a;
        if (action instanceof ActionListener l)
            return new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    l.actionPerformed(e);
                }
            };
        if (action instanceof Runnable r)
            return createAction(r);
        return null;
    }

    public static List<String> listOf(Object... names) {
        List<String> list = new ArrayList<>();
        for (Object o : names)
            list.add(o == null ? null : String.valueOf(o));
        return list;
    }

    public static List<String> toList(Object... names) {
        return listOf(names);
    }

    public static List<String> asList(Object... names) {
        return listOf(names);
    }

    public static List<String> loadIcons(Object... names) {
        return listOf(names);
    }

    public static List<String> icons(Object... names) {
        return listOf(names);
    }

    public static List<String> iconNames(Object... names) {
        return listOf(names);
    }

    public static List<String> iconList(Object... names) {
        return listOf(names);
    }

    public static List<String> createIconList(Object... names) {
        return listOf(names);
    }

    public static List<String> createIcons(Object... names) {
        return listOf(names);
    }

    public static List<String> createIconSet(Object... names) {
        return listOf(names);
    }

    public static List<String> loadToggleIcons(Object... names) {
        return listOf(names);
    }

    public static List<String> iconSet(Object... names) {
        return listOf(names);
    }

    public static List<String> iconPath(Object... names) {
        return listOf(names);
    }

    public static List<String> paths(Object... names) {
        return listOf(names);
    }

    public static List<String> createList(Object... names) {
        return listOf(names);
    }

    public static List<String> createColorList(Object... names) {
        return listOf(names);
    }

    public static List<String> buildOptions(Object... names) {
        return listOf(names);
    }

    public static List<String> buildItemList(Object... names) {
        return listOf(names);
    }

    public static List<String> buildChoices(Object... names) {
        return listOf(names);
    }

    public static List<String> optionsOf(Object... names) {
        return listOf(names);
    }

    public static List<String> createOptions(Object... names) {
        return listOf(names);
    }

    public static List<String> createIcon(Object... names) {
        return listOf(names);
    }

    public static List<String> toLabel(Object... names) {
        return listOf(names);
    }
}
