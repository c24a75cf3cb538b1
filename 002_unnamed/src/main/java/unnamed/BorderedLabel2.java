/*
 * A Swing label that shows a caption followed by a count or text, with a light gray line border
 * and 5-pixel side padding, and that recolors itself by state. The caption from the constructor is
 * kept in a field, and the show methods that take a new caption replace it, so later showCount and
 * setTooltipFromItems calls build on the latest one. updateState picks colors and font from a
 * nullable flag, clears the tooltip, and rebuilds it from pending entries when queuing is allowed.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class BorderedLabel2 extends JLabel {
  private static final long serialVersionUID = 1L;
  /**
   * Caption kept apart from the displayed text so count updates can rebuild the full string.
   */
  private String label = "";

  private static final String[] strings;
  static {
    String[] decoded = new String[9];
    // The first call fills slots from 0 and returns the next free slot, where the second call
    // continues appending.
    int count = decode("", 6, 8, decoded, 0);
    decode("", 2, 122, decoded, count);
    strings = decoded;
  }

  // Each blob is a run of XOR-masked chunks: the first chunk's length is given,
  // every later chunk is prefixed by a char holding its length.
  private static int decode(String blob, int chunkLength, int key, String[] out, int count) {
    int length = blob.length();
    int pos = 0;
    while (true) {
      char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 62;
            break;
          case 1:
            mask = 125;
            break;
          case 2:
            mask = 51;
            break;
          case 3:
            mask = 75;
            break;
          case 4:
            mask = 56;
            break;
          case 5:
            mask = 70;
            break;
          default:
            mask = 72;
            break;
        }
        // Each char is XORed with key ^ mask, and mask cycles through seven values by position;
        // for key 8 at index 8, 8 % 7 = 1 selects 125, giving 8 ^ 125 = 117.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      out[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos >= length) {
        return count;
      }
      // The char right after a chunk gives the next chunk's length, so pos steps past it before
      // the next substring.
      chunkLength = blob.charAt(pos);
      pos++;
    }
  }

  public BorderedLabel2(String text) {
    super(text);
    this.label = text;
    setHorizontalAlignment(LEFT);
    setFont(new Font(strings[0], Font.PLAIN, 10));
    setBorder(new LineBorder(Color.LIGHT_GRAY));
    // The line border just set becomes the outer part of a compound border, and the empty border
    // adds 5 pixels of inner padding left and right.
    Border b = getBorder();
    Border border = new EmptyBorder(0, 5, 0, 5);
    setBorder(new CompoundBorder(b, border));
    setOpaque(true);
    setVisible(true);
  }

  public void showCount(int count) {
    setText(label + strings[2] + count);
  }

  public void showLabeledCount(String labelText, int count) {
    // Storing the caption lets a later showCount reuse it.
    this.label = labelText;
    setText(labelText + strings[2] + count);
  }

  public void showLabeledText(String labelText, String text) {
    this.label = labelText;
    setText(labelText + strings[7] + text);
  }

  public void setTooltipFromItems(java.util.List<FileEntry> items) {
    String candidate = UiStyles.getCurrentKey();
    String tooltip = strings[1] + label + strings[8];
    for (FileEntry file : items) {
      // Entries without an alias add their name, and the alias append below is skipped for them
      // only while a current key exists.
      if (file.getAlias() == null) {
        tooltip += file.getName() + strings[4];
        if (candidate != null) {
          continue;
        }
      }
      tooltip += file.getAlias() + strings[4];
    }
    setToolTipText(tooltip + strings[6]);
    new TableUtil(this, strings[5], "", true);
  }

  public void updateState(Boolean hasA, Boolean canQueue, java.util.List<FileEntry> pending) {
    String candidate = UiStyles.getCurrentKey();
    style: {
      // A null flag gives black with a plain 10-point font and true gives the active background in
      // bold 11; each branch leaves the block early only when a current key is present, and
      // otherwise execution continues into the later styling.
      if (hasA == null) {
        setBackground(Color.BLACK);
        setFont(new Font(strings[3], Font.PLAIN, 10));
        if (candidate != null) {
          break style;
        }
      }
      if (hasA) {
        setBackground(Palette2.activeBackground);
        setFont(new Font(strings[3], Font.BOLD, 11));
        if (candidate != null) {
          break style;
        }
      }
      setBackground(Color.RED);
      setForeground(Color.YELLOW);
      setFont(new Font(strings[3], Font.BOLD, 11));
    }
    // Cleared first so the tooltip stays empty unless queuing is enabled and pending entries
    // exist.
    setToolTipText(null);
    if (canQueue && pending != null && !pending.isEmpty()) {
      setTooltipFromItems(pending);
    }
  }
}
