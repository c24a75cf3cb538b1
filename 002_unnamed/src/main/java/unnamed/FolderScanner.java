/*
 * Walks a directory tree and returns the folders that hold a marker file, which is a file named
 * after its folder plus one of three suffixes from the decoded string table. collectFiles asks
 * hasMarkerFile about each folder and recurses into the children of unmarked folders, so descent
 * stops at the first marked folder on each path. Both methods read a state value from
 * ValidationError that changes the order of their loop steps. Both also use the strings table that
 * the static initializer fills once.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

public class FolderScanner {
  /**
   * Decoded text read by fixed index: entries 0 to 2 are the marker suffixes, and entries 3 and 4
   * are log prefixes.
   */
  private static final String[] strings;

  // Collects the folders that contain a marker file, descending into all other folders.
  public static ArrayList<File> collectFiles(File folder) {
    int state = ValidationError.getAltState();
    // Results from every level are merged into this one list, so a marked folder found deep in the
    // tree appears in the top-level result.
    ArrayList<File> resultList = new ArrayList<>();
    try {
      if (!folder.isDirectory()) {
        return resultList;
      }
      if (!hasMarkerFile(folder)) {
        Log.logger.info(strings[4] + folder.getName());
        File[] files = folder.listFiles();
        int index = 0;
        // With a non-zero state the first entry is read before the bounds check
        // and the folder itself is added afterwards.
        boolean checkBounds = state == 0;
        while (true) {
          if (checkBounds) {
            if (index >= files.length) {
              if (state != 0) {
                break;
              }
              return resultList;
            }
            checkBounds = false;
          } else {
            resultList.addAll(collectFiles(files[index]));
            index++;
            checkBounds = true;
          }
        }
      }
      Log.logger.info(strings[3] + folder.getName() + "");
      resultList.add(folder);
      return resultList;
    } catch (NullPointerException e) {
      return resultList;
    }
  }

  private static boolean hasMarkerFile(File folder) throws NullPointerException {
    int state = ValidationError.getState();
    File[] files = folder.listFiles();
    int index = 0;
    // With a zero state the first entry, where there is one, is read before the bounds check.
    boolean checkBounds = state != 0 || files.length == 0;
    while (true) {
      if (checkBounds) {
        if (index >= files.length) {
          return false;
        }
        checkBounds = false;
        continue;
      }
      File file = files[index];
      if (file.isFile()) {
        // Names compare case-insensitively, so for a folder named A a file named a plus strings[0]
        // also counts as a marker.
        if (file.getName().equalsIgnoreCase(folder.getName() + strings[0])) {
          return true;
        }
        if (file.getName().equalsIgnoreCase(folder.getName() + strings[1])) {
          return true;
        }
        if (file.getName().equalsIgnoreCase(folder.getName() + strings[2])) {
          return true;
        }
      }
      index++;
      checkBounds = true;
    }
  }

  // Decodes the string table: two blocks of length-prefixed, XOR-encoded segments.
  static {
    String[] decoded = new String[5];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int segmentLength = 4;
    int position = -1;
    int key = 33;
    boolean secondBlock = false;

    while (true) {
      // The character just past each segment gives the next segment's length, and this increment
      // steps over it.
      position++;
      char[] chars = data.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 92;
            break;
          case 1:
            mask = 115;
            break;
          case 2:
            mask = 111;
            break;
          case 3:
            mask = 48;
            break;
          case 4:
            mask = 26;
            break;
          case 5:
            mask = 49;
            break;
          default:
            mask = 13;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();

      position += segmentLength;
      if (position < dataLength) {
        segmentLength = data.charAt(position);
        continue;
      }
      if (secondBlock) {
        break;
      }
      data = "";
      dataLength = data.length();
      segmentLength = 16;
      position = -1;
      key = 112;
      secondBlock = true;
    }
    strings = decoded;
  }
}
