/*
 * Static helpers that turn a property map into one semicolon-separated line, save item lists to a
 * file, and strip internal keys from a map.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapExporter
{
  private MapExporter()
  {
  }

  public static void writeMapping(final BufferedWriter writer, final Map<PropertyKey, String> map, final Map<PropertyKey, String> pageMapPreset) throws IOException
  {
    writer.write(MapExporter.toMappingText(map, pageMapPreset));
  }

  public static String toMappingText(Map<PropertyKey, String> map, Map<PropertyKey, String> pageMapPreset)
  {

    // Only the keys of map are used; each value comes from pageMapPreset in the key set's
    // iteration order.
    Collection<String> values = collectValues(map.keySet(), pageMapPreset);

    return joinLines(values);

  }

  public static List<String> collectValues(Set<PropertyKey> keySet, Map<PropertyKey, String> pageMapPreset)
  {

    List<String> values = new ArrayList<>();

    for (PropertyKey key : keySet)
    {

      String value;
      // A key missing from the preset, or mapped to null, adds an empty field. For keys {A, B}
      // with preset {A: "x"}, the result is "x;" and then a newline.
      value = pageMapPreset.get(key);
      if (value == null)
      {
        value = "";
      }

      values.add(value);
    }

    return values;
  }

  public static String joinLines(Collection<String> values)
  {
    final String mapLine = String.join(";", values);
    final String mapLineNewLine = withNewline(mapLine);
    return mapLineNewLine;
  }

  public static String withNewline(String mapLine)
  {
    return mapLine + "\n";
  }

  public static boolean saveToFile(Path path, String fileName, List<? extends Item3> extension, @Nullable Callback overwriteQuestionHandler)

  {
    // The file name is resolved against path before the save is passed on; the callback may be
    // null.
    return Environment.saveFile(path.resolve(fileName), extension, overwriteQuestionHandler);
  }

  /**
   * Modifies the given map in place; removing a key that is absent does nothing.
   */
  public static void removeInternalKeys(Map<PropertyKey, String> map)
  {
    map.remove(Action2.PATH_NAME);
    map.remove(Action2.PATH_TYPE);
    map.remove(Action2.PARENT);
    map.remove(Action2.LOCALIZE);
    map.remove(Action2.SHOWNAME);
    map.remove(Action2.FOLLOW_LINK);
    map.remove(Action2.REMOVE);
    map.remove(ScanAttribute.LEVEL);
    map.remove(InputAttribute.INFILENAME);
    map.remove(LockAttribute.LOCKED);
  }
}
