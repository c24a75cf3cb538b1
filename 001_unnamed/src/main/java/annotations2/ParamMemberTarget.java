package annotations2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 保留到class文件的标记注解，可以用于类型参数、类型使用、方法、字段和参数上 */
@Retention(RetentionPolicy.CLASS)
@Target({
        //type
        ElementType.TYPE_PARAMETER, ElementType.TYPE_USE,
        //member and param
        ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER,
})
public @interface ParamMemberTarget {}
