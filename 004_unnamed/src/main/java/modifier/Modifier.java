package modifier;

import annotations.NotNull;

import java.util.List;

public interface Modifier {

  void clear();

  void setShift(boolean value);

  void setCtrl(boolean value);

  void setMeta(boolean value);

  void setAlt(boolean value);

  void setAltGraph(boolean value);

  boolean hasShift();

  boolean hasCtrl();

  boolean hasMeta();

  boolean hasAlt();

  boolean hasAltGraph();

  boolean hasUnknownBits();

  /**
   * The function checks if there are duplicate modifiers in a given list.
   *
   * @param modifiers The "modifiers" parameter is a List of objects that represents the modifiers to
   *     be checked for duplicates.
   * @return a boolean value indicating whether there are any duplicate modifiers in the given list.
   */
  @NotNull
  public static boolean hasDuplicates(List<Modifier> modifiers) {
    for (var i = 0; i < modifiers.size(); i++) {
      for (var j = i + 1; j < modifiers.size(); j++) {
        if (modifiers.get(i).equals(modifiers.get(j))) {
          return true;
        }
      }
    }
    return false;
  }

  @NotNull
  String getText();

  boolean load(@NotNull String keyToken);
}
