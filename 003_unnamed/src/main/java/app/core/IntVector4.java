package app.core;

/**
 * Has no fields or methods, so an instance carries no value.
 */
public class IntVector4 {
}
