/*
 * A FlowLayout whose preferred and minimum sizes allow for wrapping, so a container reports the
 * height of all the rows its components need at its current width. Both sizes come from one pass
 * that packs the visible components into rows and sums the row heights.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class WrapFlowLayout extends FlowLayout {
    private Dimension cachedSize;

    public WrapFlowLayout() {
    }

    public WrapFlowLayout(int align) {
        super(align);
    }

    public WrapFlowLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }

    public Dimension preferredLayoutSize(Container target) {
        return this.layoutSize(target, true);
    }

    public Dimension minimumLayoutSize(Container target) {
        Dimension size = this.layoutSize(target, false);
        // The minimum is narrowed by one gap plus a pixel, the same amount the size loses inside a
        // valid scroll pane.
        size.width -= this.getHgap() + 1;
        return size;
    }

    private Dimension layoutSize(Container target, boolean preferred) {
        int[] flags = ControlFlags.current();
        synchronized(target.getTreeLock()) {
            int targetWidth = target.getSize().width;
            // A container that has not been sized yet has no width limit, so every component lands
            // on one row.
            if (targetWidth == 0) {
                targetWidth = 2147483647;
            }

            int hgap = this.getHgap();
            int vgap = this.getVgap();
            Insets insets = target.getInsets();
            int horizontalInsetsAndGap = insets.left + insets.right + hgap * 2;
            // Example: width 220, insets of 5 on each side and hgap 5 leave 220 - 20 = 200 for a
            // row.
            int maxWidth = targetWidth - horizontalInsetsAndGap;
            Dimension size = new Dimension(0, 0);
            int rowWidth = 0;
            int rowHeight = 0;
            int componentCount = target.getComponentCount();
            boolean checkEnd;
            if (flags == null) {
                checkEnd = false;
            } else {
                checkEnd = true;
            }

            int index = 0;

            while(true) {
                Component component;
                // The loop alternates a bounds check with handling one component; when flags are
                // null, the first pass skips the check.
                if (checkEnd) {
                    if (index >= componentCount) {
                        break;
                    }

                    checkEnd = false;
                } else {
                    component = target.getComponent(index);
                    if (component.isVisible()) {
                        Dimension componentSize = preferred ? component.getPreferredSize() : component.getMinimumSize();
                        // The wrap test leaves out the gap: with a limit of 200, hgap 5 and widths
                        // 80, 80, 80, the rows hold 165 and then 80.
                        if (rowWidth + componentSize.width > maxWidth) {
                            this.addRow(size, rowWidth, rowHeight);
                            rowWidth = 0;
                            rowHeight = 0;
                        }

                        if (rowWidth != 0) {
                            rowWidth += hgap;
                        }

                        rowWidth += componentSize.width;
                        rowHeight = Math.max(rowHeight, componentSize.height);
                    }

                    ++index;
                    checkEnd = true;
                }
            }

            // Closes the last row, then adds the insets and two gaps on each axis.
            this.addRow(size, rowWidth, rowHeight);
            size.width += horizontalInsetsAndGap;
            size.height += insets.top + insets.bottom + vgap * 2;
            boolean inScrollPane = false;
            Container scrollPane = SwingUtilities.getAncestorOfClass(JScrollPane.class, target);
            // Only a container that is already valid and sits inside a scroll pane is narrowed, by
            // one gap plus a pixel.
            if (scrollPane != null && target.isValid()) {
                inScrollPane = true;
            }

            if (inScrollPane) {
                size.width -= hgap + 1;
            }

            return size;
        }
    }

    private void addRow(Dimension size, int rowWidth, int rowHeight) {
        size.width = Math.max(size.width, rowWidth);
        // The vertical gap goes only between rows, so the first row starts at zero, and a first
        // row of zero height gets no gap before the next.
        if (size.height > 0) {
            size.height += this.getVgap();
        }

        size.height += rowHeight;
    }
}
