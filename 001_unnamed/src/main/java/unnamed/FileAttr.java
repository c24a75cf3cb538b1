package unnamed;

/**
 * A check item with a single entry.
 */
public enum FileAttr implements CheckItem {
  INFILENAME
}
