package unnamed;

// the log text area of the copy and scan frames: appends a line, scrolls to it and logs it
public class LogArea extends LogTextArea {

	/**
	 * Fixed serial version; the class declares no state of its own.
	 */
	private static final long serialVersionUID = 1L;
}
