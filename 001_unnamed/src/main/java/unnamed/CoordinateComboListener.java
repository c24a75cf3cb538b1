package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the coordinate system picked in the panel's combo becomes the context's selected one
class CoordinateComboListener implements ActionListener {
  final ColorPickerPanel owner;

  CoordinateComboListener(ColorPickerPanel owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event) {
    CoordinateSystem selected = (CoordinateSystem) this.owner.comboBox.getSelectedItem();
    // An empty combo gives null, and the context's selection is then left as it was.
    if (selected != null) {
      AppContext5.getInstance().select(selected);
    }
  }
}
