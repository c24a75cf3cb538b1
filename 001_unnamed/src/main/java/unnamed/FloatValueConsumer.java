/*
 * Passes each progress value it receives to the frame's tertiaryGauge.
 */
package unnamed;

import java.util.function.Consumer;

class FloatValueConsumer implements Consumer<Float> {
	final MainFrame3 panel;

	FloatValueConsumer(MainFrame3 panel) {
		this.panel = panel;
	}

    @Override
    public void accept(Float d) {
		panel.tertiaryGauge.setProgress(d);
	}
}
