package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.treetable.MutableTreeTableNode;

public class TreeCellRenderer3 extends DefaultTreeCellRenderer {
    private static final String[] lookupNames = {
            DecodeTool.decodeStrings("ws%\u007F[`AwwSQgl@^Uwp$+F\u0015!/VvoUyIiGYm{`ZgI{BiVev7"),
            DecodeTool.decodeStrings("pcdvp6p"),
            DecodeTool.decodeStrings("\u00196y&#`@z}`"),
            DecodeTool.decodeStrings("VD&\u000B|\u0016\"\u0017aHEk}j\u000Ftrxbn\u0012"),
            DecodeTool.decodeStrings("N~ulpl"),
    };

    Settings2 converters;
    List<String> keys;
    String valueKey;
    int width;
    BaseTree context;
    static final Font labelFont = new JLabel(" ").getFont();
    static final Color labelBackground = new JLabel(" ").getBackground();
    static final Color labelForeground = new JLabel(" ").getForeground();
    protected Border border = BorderFactory.createEmptyBorder(-1, 0, 0, 0);
    protected Border panelBorder = BorderFactory.createEmptyBorder(-1, 0, 0, 0);
    private static final Icon closedIcon = (Icon) UIManager.get(lookupNames[2]);
    private static final Icon openIcon = (Icon) UIManager.get(lookupNames[3]);

    public TreeCellRenderer3(BaseTree context, Settings2 converters, List<String> keys, String valueKey, int width) {
        this.converters = converters;
        this.keys = keys;
        this.valueKey = valueKey;
        this.width = width;
        this.context = context;
        setOpenIcon(openIcon);
        setClosedIcon(closedIcon);
    }

    protected JComponent createComponent(NodeValue et) {
        Box box = Box.createHorizontalBox();
        String progKey = BaseTree.getCurrentKey();
        box.setOpaque(false);
        int height = getHeight();

        if (height == 0) {
            height = 25;
        }

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            try {
                Object v = et.getValue(key);
                if (v == null) {
                    continue;
                }
                Settings2 ht = converters.getTyped(key, Settings2.class);
                ImageIcon icon = ht.getTyped(v, ImageIcon.class);
                if (icon == null) {
                    continue;
                }
                JLabel label = new JLabel(icon);
                try {
                    if (i > 0) {
                        box.add(Box.createHorizontalStrut(5));
                    }
                } catch (Exception e) {
                    throw e;
                }
                box.add(label);
            } catch (Exception e) {
            }
        }
        try {
            Object v = et.getValue(valueKey);
            if (v != null) {
                JLabel label = new JLabel(v.toString());
                try {
                    label.setPreferredSize(new Dimension(width, height));
                    if (box.getComponentCount() > 0) {
                        box.add(Box.createHorizontalStrut(5));
                    }
                } catch (Exception e) {
                    throw e;
                }
                box.add(label);
            }
        } catch (Exception ex) {
            String message = MessageFormat.format(lookupNames[0], valueKey,
                    et.getClass().getName());
            Log.logger.error(message);
        }

        return box;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel, boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, leaf, expanded, leaf, row, hasFocus);
        NodeValue et = (NodeValue) ((MutableTreeTableNode) value).getUserObject();
        JComponent component = createComponent(et);
        decorate(et, component);
        return component;
    }

    private void decorate(NodeValue et, JComponent component) {
        buildCell(et, component);
    }

    protected void applyIcon(NodeValue et, JLabel icoLabel, String key) {
        Object v = null;
        ImageIcon icon = null;
        Settings2 h = null;
        boolean valueAvailable = false;
        try {
            v = et.getValue(key);
            valueAvailable = true;
            h = (Settings2) converters.get(key);
            if (h != null) {
                try {
                    icon = h.getTyped(v, ImageIcon.class);
                } catch (Exception ex) {
                    throw ex;
                }
            }
        } catch (Exception ex) {
        }
        try {
            if (v != null && valueAvailable && icon != null) {
                icoLabel.setIcon(icon);
                icoLabel.setVisible(true);
            } else {
                icoLabel.setVisible(false);
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    protected void addCellComponent(CellValue eo, JComponent component) {
        String progKey = BaseTree.getCurrentKey();
        if (eo.showProgress) {
            JProgressBar progressBar = new JProgressBar(0, 100);
            progressBar.setValue(eo.progress);
            progressBar.setString(eo.text);
            progressBar.setStringPainted(true);
            progressBar.setForeground(Color.GREEN);
            component.add(progressBar, lookupNames[4]);
            if (progKey != null) {
                return;
            }
        }
        JLabel label = new JLabel(" ");
        label.setPreferredSize(new Dimension(width, 0));
        label.setBorder(border);
        label.setFont(eo.font);
        label.setBackground(labelBackground);
        label.setForeground(eo.foreground);
        label.setText(eo.text);
        component.add(label, lookupNames[1]);
    }

    private void buildCell(NodeValue et, JComponent component) {
        CellValue eo = new CellValue();

        try {
            if(FeatureFlags.TOUCH_SCREEN.isEnabled()) {
                try {
                    if (et.getPayload() instanceof LargeTextNode) {
                        eo.font = eo.font.deriveFont(RenderSettings.cameraDistance);
                    }
                } catch (Exception ex) {
                    throw ex;
                }
            }

            Object v = null;
            try {
                v = et != null
                        ? et.getValue(valueKey)
                        : null;
            } catch (Exception ex) {
                throw ex;
            }
            try {
                if (v != null) {
                    String t = v.toString();
                    eo.text = t;
                }
            } catch (Exception ex) {
                throw ex;
            }
            populate(eo, et);
        } catch (Exception ext) {
            Log.logger.error(ext);
        }
        addCellComponent(eo, component);
    }

    protected void populate(CellValue eo, NodeValue et) {
    }
}
