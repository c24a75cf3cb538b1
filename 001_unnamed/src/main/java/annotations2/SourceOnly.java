package annotations2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 仅保留在源码中的标记注解，保留策略为{@link RetentionPolicy#SOURCE}
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnly {}
