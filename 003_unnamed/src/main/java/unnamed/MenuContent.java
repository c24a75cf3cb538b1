package unnamed;

/**
 * Texts and values a menu looks up by name.
 */
public interface MenuContent {

    String getText(String name);

    Object getValue(String name);
}
