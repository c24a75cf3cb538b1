package unnamed;

import java.util.function.Consumer;

// the progress of the conversion into the working folder, shown on the frame's working-space meter
class ProgressBridge implements Consumer<Float> {
	final ScanFrame frame;

	ProgressBridge(ScanFrame frame) {
		this.frame = frame;
	}

	/**
	 * Each progress value goes to the meter unchanged, with no clamping or rounding.
	 */
	@Override
	public void accept(Float progress) {
		frame.spaceMeter.setProgress(progress);
	}
}
