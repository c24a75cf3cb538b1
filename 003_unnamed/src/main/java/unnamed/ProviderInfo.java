package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// other names a plugin provider is known by
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderInfo {

    /**
     * RUNTIME retention keeps it readable through reflection. By default there are no aliases.
     */
    String[] aliases() default {};
}
