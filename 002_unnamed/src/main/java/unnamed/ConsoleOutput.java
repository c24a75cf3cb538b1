package unnamed;

final class ConsoleOutput {
	private ConsoleOutput() {
	}

	static void print(String text) {
		// No newline is added; the flush makes partial lines appear at once.
		System.out.print(text);
		System.out.flush();
	}
}
