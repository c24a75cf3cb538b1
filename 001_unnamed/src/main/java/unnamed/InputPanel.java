package unnamed;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

// the panel of an input dialog: once shown, its field has the focus with the text selected, so typing replaces it
class InputPanel extends JPanel {

  InputPanel(final JTextField field) {
    addAncestorListener(new AncestorListener() {
      @Override
      public void ancestorAdded(AncestorEvent event) {
        field.requestFocusInWindow();
        field.selectAll();
      }

      @Override
      public void ancestorRemoved(AncestorEvent event) {
      }

      @Override
      public void ancestorMoved(AncestorEvent event) {
      }
    });
  }
}
