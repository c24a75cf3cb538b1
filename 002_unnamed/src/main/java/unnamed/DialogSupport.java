package unnamed;

import javax.swing.JComponent;

final class DialogSupport {
	private DialogSupport() {
	}

	static void prepare() {
		// Components created after this take the messages' locale; components that already exist
		// keep theirs.
		JComponent.setDefaultLocale(Messages.getLocale());
	}
}
