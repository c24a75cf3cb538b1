package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelTreeCellRenderer extends TreeCellRenderer3 {

    private static final String panelConstraint = DecodeTool.decodeStrings("\u0018\u0007\u001a\u0006\nRzXNW");

    public PanelTreeCellRenderer(BaseTree context, Settings2 converters, List<String> keys, String valueKey,
                                 int width) {
        super(context, converters, keys, valueKey, width);
    }

    @Override
    protected JComponent createComponent(NodeValue et) {
        String progKey = BaseTree.getCurrentKey();
        JComponent component = new JPanel(new BorderLayout());
        component.setOpaque(true);
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        List<JLabel> labels = new ArrayList<>();

        for (String key : keys) {
            JLabel icoLabel = new JLabel(new ImageIcon());
            icoLabel.setVisible(false);
            labels.add(icoLabel);
            panel.add(icoLabel);
        }

        component.add(panel, panelConstraint);
        panel.setBorder(panelBorder);
        setBorder(border);

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            JLabel icoLabel = labels.get(i);
            applyIcon(et, icoLabel, key);
        }

        component.setOpaque(false);
        return component;
    }

    @Override
    protected void populate(CellValue eo, NodeValue et) {
        if (et == null) {
            return;
        }
        Object payload = et.getPayload();
        if (!(payload instanceof Item4)) {
            return;
        }
        Object wrapper = ((Item4) payload).getWrapper();
        if (!(wrapper instanceof ItemWrapper)) {
            return;
        }
        Item4 item = wrapper == null ? null : ((ItemWrapper) wrapper).getItem();
        if (item == null) {
            return;
        }

        eo.progress = item.getProgress();
        eo.showProgress = !item.isDone();
    }
}
