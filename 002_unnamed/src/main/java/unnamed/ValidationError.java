package unnamed;

public enum ValidationError {
  LocFileNotFound,
  LocFileEmpty,
  IMGFolderNotFound,
  MissingImages,
  EmptyImages,
  NoColoredImages;

  /**
   * One value is shared by all constants, not held per constant.
   */
  private static int state;
  private static int altState;

  /**
   * The index is the ordinal, so reordering the constants changes every index.
   */
  public int index() {
    return ordinal();
  }

  public static int getState() {
    return state;
  }

  public static void setState(int newState) {
    state = newState;
  }

  public static int getAltState() {
    return altState;
  }
}
