package annotations2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * CLASS retention: kept in the class file but not readable through reflection at run time
 */
@Retention(RetentionPolicy.CLASS)
public @interface NotNull {
}
