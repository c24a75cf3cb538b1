package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Marks a method that returns a new object on every call.
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface NewInstance {}
