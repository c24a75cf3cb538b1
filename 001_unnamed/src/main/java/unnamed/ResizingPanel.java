/*
 * Panel that, on each layout pass, sets its parent dialog's label minimum size from that dialog's
 * panel width before laying out normally.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

class ResizingPanel extends JPanel {

    private static final long serialVersionUID = -5480653629449387824L;
    final NumberInputDialog parent;

    ResizingPanel(NumberInputDialog parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void doLayout() {
        // A 300-pixel-wide panel gives a 275 by 25 minimum; setting it before super.doLayout lets
        // this pass use it.
        parent.label.setMinimumSize(new Dimension(parent.panel.getWidth() - 25, 25));
        super.doLayout();
    }
}
