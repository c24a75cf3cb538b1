package unnamed;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

public final class StethoManager {

	private StethoManager() {
	}

	public static void setTracing(boolean tracing) {
		// Tracing sets the root logger to TRACE, otherwise to INFO.
		Configurator.setRootLevel(tracing ? Level.TRACE : Level.INFO);
	}
}
