package annotations2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 运行时可见的标记注解，保留策略为{@link RetentionPolicy#RUNTIME}
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeOnly {}
