/*
 * Shows a ValueList as a JList inside a titled scroll pane, where each row is drawn by a per-item
 * editor built ahead of time. The constructor accepts only the GENERIC_LIST mode with a
 * ListAttribute subject and throws IllegalArgumentException otherwise. createComponent rebuilds
 * the cells list, one editor per element, and this class is itself the list's cell renderer: it
 * returns the component of the cell with the same index. Because of that, cells must stay aligned
 * with the list model's indices. getEditorValue is unsupported and setValue does nothing.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class ListEditor<T> extends BaseEditor<ValueList<T>> implements Component2, ListCellRenderer<T> {
    /**
     * The list model is built around this editor, so it reads its rows from this instance.
     */
    private AbstractListModel<T> listModel = new EditorListModel<>(this);
    private final ValueType rendererFactory;
    private static final String[] STRINGS;

    static {
        String[] table = new String[4];
        int count = decode("", 15, 9, table, 0);
        decode("", 24, 65, table, count);
        STRINGS = table;
    }

    // Decodes length-prefixed segments of an encoded string table
    private static int decode(String data, int length, int salt, String[] table, int count)
    {
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (salt ^ keyAt(index % 7)));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length())
                return count;
            length = data.charAt(pos);
            pos++;
        }
    }

    private static int keyAt(int slot)
    {
        switch (slot) {
            case 0:
                return 108;
            case 1:
                return 121;
            case 2:
                return 51;
            case 3:
                return 119;
            case 4:
                return 23;
            case 5:
                return 104;
            default:
                return 122;
        }
    }

    protected ListEditor(ComponentContext ctx)
    {
        super(ctx);
        // The mode is checked before the subject, so a wrong mode is reported first.
        if (ctx.getMode() != ValueType.GENERIC_LIST)
            throw new IllegalArgumentException(STRINGS[1]);
        PropertyKey subject = ctx.getSubject();
        if (!(subject instanceof ListAttribute))
            throw new IllegalArgumentException(STRINGS[3]);
        // This has to come after the ListAttribute check, because getSpec casts the subject.
        rendererFactory = getSpec().getRendererFactory();
        // cells is final and declared further down, so it is assigned here.
        cells = new ArrayList<>();
    }

    @Override
    public String getLabel()
    {
        return STRINGS[0];
    }

    private ListAttribute getSpec()
    {
        return (ListAttribute) getSubject();
    }

    private final List<BaseEditor<T>> cells;

    @Override
    protected JComponent createComponent()
    {
        JList<T> list = new JList<>(listModel);
        list.setCellRenderer(this);
        boolean pass = FeatureFlags.isTraceEnabled();
        list.setMinimumSize(new Dimension(0, 0));
        list.setMaximumSize(new Dimension(Integer.MAX_VALUE, 150));
        ValueList<T> collection = readValue();
        ListAttribute attr = getSpec();
        // Clearing keeps repeated createComponent calls from appending duplicate cells and
        // breaking the index alignment with the rows.
        cells.clear();
        for (int k = 0; (pass && k == 0) || k < collection.size(); k++) {
            T item = collection.get(k);
            Binding binding;
            // With tracing off, a READ_ONLY item leaves this block holding the Accessor binding,
            // and every other item gets the Component2 binding.
            choose: {
                if (attr.getStateAt(getModel(), k) == EnableState.READ_ONLY) {
                    binding = Accessor.create(rendererFactory, attr.getAttributeAt(k), v -> item);
                    if (!pass)
                        break choose;
                }
                // k changes during the loop, so the lambda captures a per-iteration string copy
                // instead.
                String kString = String.valueOf(k);
                binding = Component2.create(rendererFactory, attr.getAttributeAt(k), v -> item,
                        (v, nV) -> {
                            // The setter only logs the index and reports success; nothing is
                            // written back to the collection.
                            Log.logger.info(STRINGS[2] + kString);
                            return true;
                        }, v -> EnableState.ENABLED);
            }
            BaseEditor<T> cell = new ActionPanel(Messages.DEFAULT, binding, this).build();
            cells.add(cell);
        }
        // The list selection starts from the collection's own selected index.
        list.setSelectedIndex(collection.getSelectedIndex());
        JScrollPane scroll = new JScrollPane(list);
        scroll.setBorder(BorderFactory.createTitledBorder(getValueType().toString()));
        return scroll;
    }

    @Override
    public ValueList<T> getEditorValue()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    protected ValueList<T> readValue()
    {
        Object obj = super.getRawValue();
        return (ValueList<T>) obj;
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends T> list, T value,
                                                  int index, boolean isSelected, boolean cellHasFocus)
    {
        boolean pass = FeatureFlags.isTraceEnabled();
        // The prebuilt cell for this row is reused instead of creating a new component on each
        // paint.
        JComponent panel = cells.get(index).getComponent();
        if (isSelected) {
            panel.setBorder(BorderFactory.createLineBorder(Color.ORANGE,1));
            if (!pass)
                return panel;
        }
        // A 1-pixel empty border takes up the same space as the 1-pixel selection line, so rows
        // don't shift when selected.
        panel.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
        return panel;
    }

    @Override
    protected void setValue(ValueList<T> value) {
    }

    @Override
    public Stream<PropertyKey> getChildren()
    {
        // No child keys are exposed to callers.
        return Stream.of();
    }
}
