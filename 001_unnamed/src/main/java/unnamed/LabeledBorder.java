package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import javax.swing.JComponent;
import javax.swing.border.Border;

public class LabeledBorder implements Border {
    private static final int OFFSET = 5;

    private final JComponent label;
    private final Border border;

    public LabeledBorder(JComponent label, JComponent container, Border border) {
        this.label = label;
        this.border = border;
        // The label becomes a real child of the container; the border only positions it.
        container.add(label);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Dimension size = label.getPreferredSize();
        // The line starts halfway down the label so the label straddles it: a 20-pixel label moves
        // it down 10.
        int top = size.height / 2;
        border.paintBorder(c, g, x, y + top, width, height - top);
        // Reset on every paint to x 5 at the top, following the label's current preferred size.
        label.setBounds(new Rectangle(OFFSET, 0, size.width, size.height));
    }

    @Override
    public Insets getBorderInsets(Component c) {
        Dimension size = label.getPreferredSize();
        Insets insets = border.getBorderInsets(c);
        // The top inset is at least the label height, so content never sits under the label.
        return new Insets(Math.max(insets.top, size.height), insets.left, insets.bottom, insets.right);
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }
}
