package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderFourListener implements ChangeListener {

  final Util panel;

  SliderFourListener(Util panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    // The slider counts hundredths, so 150 commits a distance of 1.5.
    panel.commitDistance(panel.sliderFour.getValue() / 100.0, true);
  }
}
