package annotations2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 保留到class文件的标记注解，保留策略为{@link RetentionPolicy#CLASS}
 */
@Retention(RetentionPolicy.CLASS)
public @interface ClassOnly {}
