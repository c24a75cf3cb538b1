/*
 * Seeks the owner's target to the slider value times 1000 plus baseValue on each change, e.g.
 * value 5 with base 200 gives 5200.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SeekSliderListener implements ChangeListener {
    final SceneControlFrame owner;
    private final long baseValue;

    SeekSliderListener(SceneControlFrame sf, long base) {
        owner = sf;
        baseValue = base;
    }

    @Override
    public void stateChanged(ChangeEvent evt) {
        JSlider slider = (JSlider) evt.getSource();
        int value = slider.getValue();
        owner.target.seek(0L, (value * 1000 + baseValue), null, false);
    }
}
