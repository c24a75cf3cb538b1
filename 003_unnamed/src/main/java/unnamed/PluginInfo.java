/*
 * Marks a type with string arrays of names and aliases; RUNTIME retention keeps them readable
 * through reflection.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = ElementType.TYPE)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface PluginInfo {
	public String[] names();
	public String[] aliases();
}
