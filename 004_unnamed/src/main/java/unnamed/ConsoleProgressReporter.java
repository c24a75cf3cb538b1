package unnamed;

public class ConsoleProgressReporter implements ProgressReporter {
	public ConsoleShell consoleShell;
	/**
	 * starts below any real percent, so the first call always prints, even at 0%
	 */
	private int lastPercent = -1;

	public ConsoleProgressReporter(ConsoleShell consoleShell) {
		this.consoleShell = consoleShell;
	}

	@Override
	public void setStatus(String status) {
		consoleShell.printLine(status);
	}

	// prints the share done as a whole percent, once for each percent reached
	@Override
	public void setProgress(double progress) {
		// clamps to 0..1 before rounding: 0.456 prints 46, 1.7 prints 100 and -0.2 prints 0
		int percent = (int) Math.round(Math.max(0, Math.min(1, progress)) * 100);
		if (percent != lastPercent) {
			lastPercent = percent;
			consoleShell.printLine(percent + "%");
		}
	}

	// the console keeps what was printed; nothing to take down
	@Override
	public void close() {
		// the next run prints its first percent again, even one equal to the last shown
		lastPercent = -1;
	}
}
