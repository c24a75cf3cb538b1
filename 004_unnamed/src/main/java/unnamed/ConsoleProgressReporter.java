package unnamed;

public class ConsoleProgressReporter {
	public ConsoleShell consoleShell;
	public ConsoleProgressReporter(ConsoleShell consoleShell) {
		this.consoleShell = consoleShell;
	}
}
