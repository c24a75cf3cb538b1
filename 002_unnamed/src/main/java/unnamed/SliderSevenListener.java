package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderSevenListener implements ChangeListener {

  final Util panel;

  SliderSevenListener(Util panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    // The slider counts hundredths, so 50 commits a scale of 0.5.
    panel.commitScale(panel.sliderSeven.getValue() / 100.0, true);
  }
}
