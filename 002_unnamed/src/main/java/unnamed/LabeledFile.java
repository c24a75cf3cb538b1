/*
 * Wraps a file as a DataSource4 with an open Archive3 and a tag that selects one record in it. The
 * header and the position are both looked up by that tag. buildName joins an optional base name,
 * header names and a padded index with underscores, and can cut the result at a separator.
 */
package unnamed;

import java.io.File;

public class LabeledFile extends DataSource4 {

  private String tag;
  private File file;
  private Archive3 archive;

  public LabeledFile(FileListPanel panel, File file, String filetype, String messageId, int nMsg, boolean isMono) {
    super(panel, file, PixelFormat.E57RGBBW, messageId, nMsg, -1, "");
    this.tag = filetype;
    this.file = file;
    // Opened once here; getHeader and readPosition reuse this archive.
    this.archive = Archive3.open(this.file, isMono);
  }

  public E57Header getHeader() {
    return archive.readHeader(tag);
  }

  // the position of the row's scan: the offset of its track in the archive, none where no track is named so
  public String readPosition() {
    // The first track whose name equals tag wins, and later duplicates are ignored.
    for (AnimationTrack track : archive.getRecords())
      if (track.getName().equals(tag))
        return String.valueOf(track.getOffset());
    return "";
  }

  // the name the file is given on output
  public String getLabel() {
    return getOutputName();
  }

  /**
   * Writes the output name that getLabel returns and leaves tag unchanged.
   */
  public void setTag(String label) {
    setOutputName(label);
  }

  // the sequence number of the file in its output names
  public void setIndex(int index) {
    setId(index);
  }

  private static final String ID_PREFIX;

  // Decodes the class's string constant.
  static {
    char[] chars = "".toCharArray();
    int[] mask = {104, 76, 45, 48, 97, 76, 60};
    int i = 0;
    do {
      chars[i] = (char) (chars[i] ^ (68 ^ mask[i % 7]));
      i++;
    } while (i < chars.length);
    ID_PREFIX = new String(chars).intern();
  }

  public String buildName(int index, boolean b0, boolean b1, boolean b2, boolean b3, int multiplier, String separator) {
    String s0 = "";
    String s1 = "_";
    String s2 = "_";
    String s3 = "_";
    // Header names are added only for WITH_HEADER files; otherwise s1 and s2 stay "_" and are
    // dropped below.
    if (FileType.WITH_HEADER.equals(getFileType())) {
      E57Header h = getHeader();
      if (b1) {
        s1 += h.getPrimaryName();
      }
      if (b2) {
        s2 += h.getSecondaryName();
      }
    }

    if (b0) {
      s0 = getBaseName();
    }

    if (b3) {
      s3 += formatIndex(index);
    }

    // Example: b1 is true with primary name "A", b3 is true with index 7, and b0 and b2 are false.
    // This gives "_A" plus "_" + ID_PREFIX + "007"; the leading "_" is then stripped.
    String s = s0;
    if (s.equals("_")) {
      s = "";
    }
    if (s1.equals("_")) {
      s1 = "";
    }
    if (s2.equals("_")) {
      s2 = "";
    }
    if (s3.equals("_")) {
      s3 = "";
    }
    s += s1 + s2 + s3;
    if (s.startsWith("_")) {
      s = s.substring(1);
    }
    // Only the sign matters. Zero keeps all of s, a negative value keeps the text after the first
    // separator, and a positive one keeps the text up to idx - 1. For "ab-cd" with "-", a positive
    // value gives "a".
    if (multiplier == 0)
      return s;
    int idx = s.indexOf(separator);
    if (idx <= -1)
      return s;

    if (multiplier < 0) {
      s = s.substring(idx + separator.length());
      return s;
    }

    s = s.substring(0, idx - 1);
    return s;
  }

  public String formatIndex(int i) {
    String index = String.valueOf(i);
    // Left-pads to three digits: 7 gives "007" and 1234 stays "1234".
    String formattedIndex = new String(new char[Math.max(0, 3 - index.length())]).replace('\0', '0') + index;
    return ID_PREFIX + formattedIndex;
  }
}
