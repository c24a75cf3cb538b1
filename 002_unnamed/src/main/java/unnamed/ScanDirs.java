package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// names the version folders whose jars a plugin class also loads when run from a development build
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ScanDirs {
	/**
	 * Retention is RUNTIME, so the folders can be read by reflection; applies to types only.
	 */
	String[] dirs();
}
