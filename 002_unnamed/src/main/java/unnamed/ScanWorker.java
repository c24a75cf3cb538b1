package unnamed;

import java.util.function.Consumer;

// the conversion thread of the scan frame: runs the frame's scan and reports its start and end to the progress callback
public class ScanWorker extends Thread {
	private final ScanFrame frame;
	private final Consumer<Double> progress;

	public ScanWorker(ScanFrame frame, Consumer<Double> progress) {
		this.frame = frame;
		this.progress = progress;
	}

	@Override
	public void run() {
		progress.accept(0.0);
		frame.startScan();
		progress.accept(1.0);
	}
}
