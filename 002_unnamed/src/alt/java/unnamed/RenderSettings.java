/*
 * Holds rendering options as public mutable fields with fixed defaults, plus one limit shared by
 * all instances through static accessors.
 */
package unnamed;

public class RenderSettings {
  /**
   * Static, so setLimit changes it for every instance at once; setLimit applies no range check.
   */
  private static int limit = 10000;

  public static int getLimit() {
    return limit;
  }

  public static void setLimit(int lim) {
    limit = lim;
  }

  public boolean useFlagB = false;
  public boolean useFlagC = false;
  public boolean useFlagD = false;
  public boolean useFlagE = false;
  public boolean useFlagF = false;
  public boolean useFlagG = true;
  public boolean useFlagH = true;
  public double offset = 0.0;
  /**
   * The static initializer below runs when the class loads, before any instance is built, so this
   * field gets the decoded DEFAULT_PREFIX.
   */
  public String namePrefix = DEFAULT_PREFIX;
  public boolean useFlagK = true;
  public boolean useFlagL = true;
  public boolean useFlagM = true;
  public boolean useFlagN = true;
  public boolean useFlagO = true;
  public boolean useFlagP = false;
  public boolean useFlagQ = false;
  public boolean useFlagR = false;
  public boolean useFlagS = false;
  public int tileWidth = 1024;
  public int maxValue = 255;
  public int maxWidth = 4096;
  public boolean useFlagW = true;
  public boolean useFlagX = false;
  public int maxHeight = 4096;
  public boolean useFlagZ = false;
  public boolean useFlagA = false;
  public int startIndex = 0;
  public int endIndex = -1;

  private static final String DEFAULT_PREFIX;

  // Decodes the class's string constant.
  static {
    char[] chars = "".toCharArray();
    int[] mask = {9, 117, 43, 82, 70, 65, 32};
    int i = 0;
    do {
      // Each char is XORed with 101 ^ mask[i % 7], with the mask repeating every seven chars.
      chars[i] = (char) (chars[i] ^ (101 ^ mask[i % 7]));
      i++;
    } while (i < chars.length);
    DEFAULT_PREFIX = new String(chars).intern();
  }
}
