package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the resource folders a plugin class brings along, read when the plugin is loaded. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PluginResources {
	/**
	 * RUNTIME retention lets the folder names be read by reflection when the plugin loads.
	 */
	String[] value();
}
