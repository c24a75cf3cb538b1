/*
 * KeyChord pairs a FieldKey and a Messages value with an ordered, mutable list of Modifier objects
 * built from ModifierMask arguments. It renders itself as text through toString and toSpec, checks
 * its list for emptiness and duplicates, compares lists position by position, and loads modifier
 * states from text tokens. The format, separator and log texts come from a static string table
 * filled in a static initializer before any instance is built.
 */
package modifier;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.CollectionUtils;
import unnamed.FieldKey;
import unnamed.Log;
import unnamed.Messages;

public class KeyChord {

  @NotNull
  private final Messages base;
  private FieldKey key;

  @NotNull
  protected List<Modifier> modifiers;

  @NotNull
  public String getName() {
    return key.name();
  }

  @NotNull
  public List<Modifier> getModifiers() {
    return modifiers;
  }

  @NotNull
  public Messages getCode() {
    return base;
  }

  @NotNull
  public Messages getCanonical() {
    return base.resolve();
  }

  @Deprecated
  public KeyChord(@NotNull KeyChord other) {
    // Delegates with no masks, then adds the other chord's Modifier references, so both chords
    // share the same modifier objects.
    this(other.getKey(), other.getCode());
    modifiers.addAll(other.getModifiers());
  }

  public KeyChord(@NotNull FieldKey key, @NotNull Messages base, ModifierMask... other) {
    this.key = Objects.requireNonNull(key, strings[4]);
    this.base = Objects.requireNonNull(base, strings[5]);
    modifiers = CollectionUtils.toList(other);
  }

  public FieldKey getKey() {
    return key;
  }

  @Override
  public String toString() {
    StringBuilder buffer;
    buffer =
        new StringBuilder(
            String.format(
                strings[0],
                getCode().toString(),
                getCanonical().toString()));
    // Each modifier goes on its own line after the header, which is formatted from the code and
    // its resolved form.
    getModifiers().forEach(m -> buffer.append(m.toString() + "\n"));
    buffer.append("");
    return buffer.toString();
  }

  @NotNull
  public boolean isWellFormed() {
    var mods = getModifiers();
    // An empty list counts as not well formed, even though it holds no duplicates.
    if (mods.isEmpty()) return false;
    return !Modifier.hasDuplicates(mods);
  }

  /**
   * Pools the modifiers of every chord, so a modifier equal to one in another chord counts as a
   * conflict, as does a repeat inside one chord; with no chords the pool is empty and the result
   * is false.
   */
  public static boolean hasConflict(KeyChord... combos) {
    List<Modifier> modifiers = new ArrayList<>();
    for (KeyChord combo : combos) {
      modifiers.addAll(combo.getModifiers());
    }
    return Modifier.hasDuplicates(modifiers);
  }

  public boolean matchesTokens(List<String> tokens) {
    // tokens must hold at least two entries. Each character of tokens[1] is loaded into the
    // modifier at the same index, so tokens ["X", "ab"] against one modifier loads "a" into
    // modifier 0 and logs an error for "b". Failures are only logged, and the result is true
    // whenever the name matches.
    if (!Objects.equals(getName(), tokens.get(0))) return false;
    for (var i = 0; i < tokens.get(1).split("").length; i++) {
      var modToken = tokens.get(1).split("")[i];
      if (i < getModifiers().size()) {
        if (!getModifiers().get(i).load(modToken))
          Log.logger.error(strings[1]);
      } else {
        Log.logger.error(strings[3]);
      }
    }
    return true;
  }

  public static List<ModifierMask> parseModifiers(String modifiers) {
    List<ModifierMask> masks = new ArrayList<>();
    // Each single character becomes its own mask, in order.
    for (String mod : modifiers.split("")) {
      masks.add(ModifierMask.parse(mod));
    }
    return masks;
  }

  public String toSpec() {
    StringBuilder modifiers = new StringBuilder(getName() + strings[2]);
    for (var i = 0; i < getModifiers().size(); i++) {
      // The separator is empty, so modifier texts follow the name and strings[2] with nothing
      // between them.
      if (i > 0) modifiers.append("");
      var modText = getModifiers().get(i).getText();
      modifiers.append(modText);
    }
    var string = modifiers.toString();
    return string;
  }

  public boolean equalsModifiers(KeyChord other) {
    // Lists of different lengths never match; equal-length lists are compared index by index.
    if (getModifiers().size() != other.getModifiers().size()) return false;
    for (var i = 0; i < getModifiers().size(); i++) {
      var otherModifier = other.modifierAt(i);
      if (otherModifier == null) continue;
      if (!otherModifier.equals(modifierAt(i))) return false;
    }
    return true;
  }

  private Modifier modifierAt(int index) {
    // Returns null for an index past the end instead of throwing.
    return index >= getModifiers().size() ? null : modifiers.get(index);
  }

  public void resetAll() {
    getModifiers()
        .forEach(
            m -> {
              m.clear();
            });
  }

  /**
   * One static array shared by all instances; the static block below sets it to null.
   */
  private static int[] sentinel;

  public static void setSentinel(int[] sentinel) {
    KeyChord.sentinel = sentinel;
  }

  public static int[] getSentinel() {
    return sentinel;
  }

  static {
    KeyChord.setSentinel(null);
  }

  private static final String[] strings;

  // Decodes the string table: each chunk is XOR-ed with the key and a rotating salt.
  static {
    // Six entries; strings[0] to strings[5] serve as the toString format, log messages, the spec
    // separator and the null-check messages.
    String[] decoded = new String[6];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0012';
    int offset = -1;
    int key = 111;
    boolean lastPart = false;
    while (true) {
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int salt;
        switch (index % 7) {
          case 0:
            salt = 114;
            break;
          case 1:
            salt = 48;
            break;
          case 2:
            salt = 97;
            break;
          case 3:
            salt = 82;
            break;
          case 4:
            salt = 20;
            break;
          case 5:
            salt = 55;
            break;
          default:
            salt = 10;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ salt));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      offset += chunkLength;
      // The character after each chunk gives the next chunk's length; once data runs out, one more
      // pass runs with key 122 before the loop ends.
      if (offset < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '"';
      offset = -1;
      key = 122;
      lastPart = true;
    }
    strings = decoded;
  }
}
