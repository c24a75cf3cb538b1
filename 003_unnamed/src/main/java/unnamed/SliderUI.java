package unnamed;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public class SliderUI extends BasicSliderUI {

    public SliderUI(JSlider slider) {
        super(slider);
    }

    // labels the major ticks with the formatter's text; null keeps the slider's own labels
    public void setLabelFormatter(Function<Integer, String> formatter) {
        // A zero or negative spacing would keep the loop below from advancing, so the slider's own
        // labels are left as they are.
        if (formatter == null || slider.getMajorTickSpacing() <= 0) {
            return;
        }
        Dictionary<Integer, JComponent> labels = new Hashtable<>();
        // Labels sit at minimum, minimum + spacing and so on. For example, 0..100 by 25 gives 0,
        // 25, 50, 75 and 100.
        for (int v = slider.getMinimum(); v <= slider.getMaximum(); v += slider.getMajorTickSpacing()) {
            labels.put(v, new JLabel(formatter.apply(v)));
        }
        slider.setLabelTable(labels);
        slider.setPaintLabels(true);
    }
}
