package unnamed;

// reads a named value of the item it stands for, in the given language where one is given
public interface ItemAccessor {
  /**
   * The language is optional, and callers may pass none.
   */
  Object getValue(String key, String... language);
}
