/*
 * Runs for a MainFrame2 owner to finish an operation. It hides the owner's state display and posts
 * a notice, then records and logs the elapsed time and opens a DetailDialog showing the owner's
 * collected text. The string constants it uses come from a table decoded once when the class
 * loads.
 */
package unnamed;

class DialogTask implements Runnable {

  final MainFrame2 owner;
  /**
   * Filled by the static block; run reads slots 0 to 5, so all six must be set.
   */
  private static final String[] STRINGS;

  // Decodes the class's packed string constants.
  static {
    String[] strings = new String[6];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int segmentLength = '\u0014';
    int index = -1;
    while (true) {
      // Segments after the first take their length from the char just past the previous segment,
      // so index is moved past that length char before each substring.
      index++;
      strings[count++] = decode(packed.substring(index, index + segmentLength), 30);
      index += segmentLength;
      if (index >= packedLength)
        break;
      segmentLength = packed.charAt(index);
    }
    packed = "";
    packedLength = packed.length();
    segmentLength = '\u001a';
    index = -1;
    while (true) {
      index++;
      strings[count++] = decode(packed.substring(index, index + segmentLength), 114);
      index += segmentLength;
      if (index >= packedLength)
        break;
      segmentLength = packed.charAt(index);
    }
    STRINGS = strings;
  }

  /**
   * Each char is XORed with key ^ mask[i % 7], so the mask repeats every seven chars; the do-while
   * needs a non-empty segment.
   */
  private static String decode(String segment, int key) {
    char[] chars = segment.toCharArray();
    int[] mask = {56, 16, 122, 127, 17, 16, 10};
    int i = 0;
    do {
      chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  DialogTask(MainFrame2 owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.state.setVisible(false);

    Messages message = new Messages(STRINGS[3]);
    owner.application.getNotifier().show(message, 3, null);

    String time = TimeUtils.formatDuration(TimeUtils.roundMillis(owner.timestamp));
    // The entry is stored before getText is read, so the elapsed time appears in the dialog's
    // text.
    owner.listeners.put(STRINGS[1], STRINGS[4] + time);
    Log.logger.info(STRINGS[2] + time);

    String stats = owner.listeners.getText();
    DetailDialog dlg = new DetailDialog(Messages.format(STRINGS[5], new Object[0]), message.toString(), stats, owner);
    // The dialog's contents are written to the file named by STRINGS[3] before it is shown.
    dlg.saveToFile(STRINGS[0]);
    dlg.setVisible(true);
  }
}
