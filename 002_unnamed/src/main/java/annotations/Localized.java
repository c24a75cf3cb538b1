package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * CLASS retention: kept in class files, but not visible through reflection at run time.
 */
@Retention(RetentionPolicy.CLASS)
public @interface Localized {
}
