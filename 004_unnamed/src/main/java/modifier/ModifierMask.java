package modifier;

import static java.awt.event.InputEvent.ALT_DOWN_MASK;
import static java.awt.event.InputEvent.ALT_GRAPH_DOWN_MASK;
import static java.awt.event.InputEvent.CTRL_DOWN_MASK;
import static java.awt.event.InputEvent.META_DOWN_MASK;
import static java.awt.event.InputEvent.SHIFT_DOWN_MASK;
import static java.awt.event.InputEvent.getMaskForButton;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.CollectionUtils;

public class ModifierMask implements Modifier {

  public ModifierMask() {
    this.clear();
  }

  public ModifierMask(int f) {
    this();
    this.flags = f;
  }

  public ModifierMask(@NotNull ModifierMask source) {
    this();
    this.flags = source.flags;
  }

  @Override
  @NotNull
  public String toString() {
    String mod = getText();
    return labels[9]
        + mod;
  }

  @Override
  @NotNull
  public String getText() {
    return InputEvent.getModifiersExText(flags);
  }

  @Override
  public boolean load(String text) {
    flags = parse(text).flags;
    return isNonZero();
  }

  public boolean containsAny(@Nullable Integer... keyMasks) {
    if (keyMasks == null) return false;
    if (keyMasks.length == 0) {
      return hasAnyKnownBit();
    }
    for (Integer keyMask : keyMasks) {
      if (keyMask == null) continue;
      if (hasButton(keyMask)) return true;
    }
    return false;
  }

  public boolean hasAnyKnownBit() {
    return (flags & knownMask) != 0;
  }

  @Override
  public boolean hasUnknownBits() {
    return (flags & ~knownMask) != 0;
  }

  public void clearKnownBits() {
    flags &= ~knownMask;
  }

  public boolean isNonZero() {
    return flags > 0;
  }

  public boolean containsAll(@Nullable Integer... keyMasks) {
    if (keyMasks == null) return false;
    for (Integer keyMask : keyMasks) {
      if (keyMask == null) return false;
      if (!hasButton(keyMask)) return false;
    }
    return true;
  }

  @Override
  public final void clear() {
    flags = 0;
  }

  public void setButton(int extState, boolean value, boolean reset) {
    if (reset || extState == 0) clearKnownBits();
    if (extState == 0) return;
    int bit = getMaskForButton(extState);
    setFlag(bit, value);
  }

  @Override
  public void setShift(boolean value) {
    setFlag(SHIFT_DOWN_MASK, value);
  }

  @Override
  public void setCtrl(boolean value) {
    setFlag(CTRL_DOWN_MASK, value);
  }

  @Override
  public void setMeta(boolean value) {
    setFlag(META_DOWN_MASK, value);
  }

  @Override
  public void setAlt(boolean value) {
    setFlag(ALT_DOWN_MASK, value);
  }

  @Override
  public void setAltGraph(boolean value) {
    setFlag(ALT_GRAPH_DOWN_MASK, value);
  }

  public void setFlag(int mask, boolean value) {
    flags = CollectionUtils.setFlag(flags, mask, value);
  }

  public boolean hasButton(int mask) {
    if ((getMaskForButton(mask) & flags) != 0) return true;
    return false;
  }

  @Override
  public boolean hasShift() {
    return (flags & SHIFT_DOWN_MASK) != 0;
  }

  @Override
  public boolean hasCtrl() {
    return (flags & CTRL_DOWN_MASK) != 0;
  }

  @Override
  public boolean hasMeta() {
    return (flags & META_DOWN_MASK) != 0;
  }

  @Override
  public boolean hasAlt() {
    return (flags & ALT_DOWN_MASK) != 0;
  }

  @Override
  public boolean hasAltGraph() {
    return (flags & ALT_GRAPH_DOWN_MASK) != 0;
  }

  protected static final int combineMasks() {
    int combinedMask = 0;
    int[] maskList = new int[] {};
    for (int i = 0; i < maskList.length; ++i) {
      combinedMask |= maskList[i];
    }
    return combinedMask;
  }

  public int firstButton() {
    for (int b = 1; b < 21; b++) {
      if (hasButton(b)) return b;
    }
    return 0;
  }

  public boolean sameFlagsAs(Object other) {
    if (other instanceof ModifierMask mods) {
      return this.flags == mods.flags;
    }
    return false;
  }

  @NotNull
  public static ModifierMask parse(String text) {
    ModifierMask mask = new ModifierMask();
    String[] labels = ModifierMask.labels;
    if (CollectionUtils.isEmpty(text)) return mask;
    List<String> elements = new ArrayList<>(Arrays.asList(text.split(labels[8])));
    mask.setMeta(elements.remove(labels[1]));
    mask.setCtrl(elements.remove(labels[4]));
    mask.setShift(elements.remove(labels[7]));
    mask.setAlt(elements.remove(labels[6]));
    var buttonPattern = Pattern.compile(labels[10]);
    for (var element : elements) {
      var m = buttonPattern.matcher(element);
      if (m.find()) {
        var code = Integer.parseInt(m.group(0).replaceAll(labels[5], ""));
        mask.setButton(code, true, false);
      }
    }
    return mask;
  }

  public static final String label0;
  public static final String label12;
  public static final String label3;
  public static final String label11;
  public static final String label2;
  public static final int knownMask;

  protected int flags;

  private static final String[] labels;

  // Decodes the string table: each chunk is XOR-ed with the key and a rotating salt.
  static {
    String[] decoded = new String[13];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\t';
    int offset = -1;
    int key = 58;
    boolean lastPart = false;
    while (true) {
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int salt;
        switch (index % 7) {
          case 0:
            salt = 35;
            break;
          case 1:
            salt = 40;
            break;
          case 2:
            salt = 18;
            break;
          case 3:
            salt = 45;
            break;
          case 4:
            salt = 27;
            break;
          case 5:
            salt = 89;
            break;
          default:
            salt = 64;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ salt));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '\u0004';
      offset = -1;
      key = 101;
      lastPart = true;
    }
    labels = decoded;
    label3 = labels[3];
    label12 = labels[12];
    label0 = labels[0];
    label11 = labels[11];
    label2 = labels[2];
    knownMask = combineMasks();
  }
}
