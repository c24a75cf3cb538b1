/*
 * Checks one scan folder for a settings file and an image subfolder, and reports problems as an
 * array of ValidationError values with one slot per constant index. validate finds both entries
 * and calls parseSettings to learn whether a minimum image count applies. It then derives a name
 * prefix from the first image and calls checkImages, which crosses image names off remainingNames.
 * The fields carry state between these steps, and remainingNames is never refilled, so a second
 * validate call starts from the names the first call removed.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ImageFolderValidator {
  /**
   * The eleven expected image-name suffixes; checkImages removes each one it sees, so whatever is
   * left afterwards is missing.
   */
  private List<String> remainingNames = new ArrayList<>();
  private File folder;
  private String prefix;
  private boolean countRequired;
  private int expectedCount;
  /**
   * Indexed by ValidationError.index(); a slot stays null unless a problem of that kind was found.
   */
  private ValidationError[] errors;
  private static final String[] strings;

  public ImageFolderValidator(File folder) {
    this.remainingNames.addAll(Arrays.asList(new String[] { strings[11], strings[6], strings[29], strings[35], strings[26], strings[10], strings[28], strings[37], strings[20], strings[8], strings[7] }));
    int state = ValidationError.getState();
    this.folder = folder;
    this.prefix = null;
    this.errors = new ValidationError[ValidationError.values().length];
    if (state == 0)
      Settings4.apply("");
  }

  public ValidationError[] validate() {
    int state = ValidationError.getState();
    Log.logger.info(strings[21] + folder.getName());
    File locFile = null;
    File imgFolder = null;
    for (File child : this.folder.listFiles()) {
      if (child.isFile() && child.getName().equalsIgnoreCase(this.folder.getName() + strings[9])) {
        locFile = child;
        Log.logger.info(this.folder.getName() + strings[1]);
        parseSettings(locFile);
        if (state != 0)
          continue;
      }
      if (((child.isDirectory())) && (child.getName().equalsIgnoreCase(strings[30]))) {
        imgFolder = child;
        Log.logger.info(this.folder.getName() + strings[13]);
        File[] images = imgFolder.listFiles();
        if (images.length == 0) {
          // An empty image folder gives an empty prefix instead of null, so checkImages still runs
          // and reports missing images.
          this.prefix = "";
          continue;
        }
        // Only the first listed image is sampled: removing a matching expected suffix from its
        // name leaves the prefix the other images are assumed to share. replace removes every
        // occurrence of the suffix, not only the trailing one.
        File sample = images[0];
        Iterator<String> iterator = this.remainingNames.iterator();
        // With a zero state the first name is taken before hasNext is checked,
        // and later matches overwrite the prefix.
        boolean checkNext = state != 0;
        while (true) {
          if (checkNext) {
            if (!iterator.hasNext()) {
              break;
            }
            checkNext = false;
          } else {
            String remaining = iterator.next();
            if (sample.getName().endsWith(remaining)) {
              this.prefix = sample.getName().replace(remaining, "");
              if (state != 0) {
                break;
              }
            }
            checkNext = true;
          }
        }
      }
    }
    if (locFile == null) {
      Log.logger.error(this.folder.getName() + strings[19]);
      this.errors[ValidationError.LocFileNotFound.index()] = ValidationError.LocFileNotFound;
    } else if (locFile.length() == 0L) {
      Log.logger.error(this.folder.getName() + strings[18]);
      // The empty case shares the not-found slot, so at most one of the two is reported.
      this.errors[ValidationError.LocFileNotFound.index()] = ValidationError.LocFileEmpty;
    }
    if (imgFolder == null) {
      Log.logger.error(this.folder.getName() + strings[32]);
      this.errors[ValidationError.IMGFolderNotFound.index()] = ValidationError.IMGFolderNotFound;
      if (state == 0) {
        checkImages(imgFolder);
      }
    } else {
      checkImages(imgFolder);
    }
    Log.logger.info(strings[23]);

    if (Settings4.getCurrent() != null) {
      state += 1;

      ValidationError.setState(state);
    }
    return this.errors;
  }

  private void checkImages(File imgFolder)
  {
    int state = ValidationError.getAltState();
    // With a required count, reaching expectedCount is enough and the per-name check is skipped.
    if (this.countRequired) {
      if (imgFolder.listFiles().length >= this.expectedCount) {
        return;
      }
      Log.logger.error(this.folder.getName() + strings[15]);
      this.errors[ValidationError.MissingImages.index()] = ValidationError.MissingImages;
      if (state == 0)
        return;
    }
    // A null prefix means no sample image ended with an expected name, so names cannot be matched.
    if (this.prefix == null) {
      return;
    }
    boolean emptyImages = false;
    File[] images = imgFolder.listFiles();
    int index = 0;
    // With a non-zero state the first image is read before the bounds check.
    boolean checkBounds = state == 0;
    while (true) {
      if (checkBounds) {
        if (index >= images.length) {
          break;
        }
        checkBounds = false;
      } else {
        File img = images[index];
        String name = img.getName();
        if (img.length() == 0L) {
          emptyImages = true;
        }
        // Names are compared after the prefix is removed, so an image named prefix plus suffix
        // crosses off that suffix; remove ignores names that are not in the list.
        if (name.startsWith(this.prefix)) {
          name = name.substring(this.prefix.length());
        }
        this.remainingNames.remove(name);
        index++;
        checkBounds = true;
      }
    }
    if (emptyImages) {
      Log.logger.error(this.folder.getName() + strings[3]);
      // Zero-length images are recorded in the NoColoredImages slot, so a later NoColoredImages
      // result replaces this one.
      this.errors[ValidationError.NoColoredImages.index()] = ValidationError.EmptyImages;
    }
    // Exactly four names left, all of them the four listed here, means every other image was
    // present and only that group is missing.
    if (this.remainingNames.size() == 4) {
      if (this.remainingNames.containsAll(Arrays.asList(new String[] { strings[36], strings[22], strings[5], strings[16] }))) {
        Log.logger.error(this.folder.getName() + strings[31]);
        this.errors[ValidationError.NoColoredImages.index()] = ValidationError.NoColoredImages;
        if (state == 0) {
          return;
        }
      }
      Log.logger.error(this.folder.getName() + strings[33]);
      this.errors[ValidationError.MissingImages.index()] = ValidationError.MissingImages;
      if (state == 0) {
        return;
      }
    }
    // Any other non-empty remainder counts as missing images.
    if (this.remainingNames.isEmpty()) {
      return;
    }
    Log.logger.error(this.folder.getName() + strings[33]);
    this.errors[ValidationError.MissingImages.index()] = ValidationError.MissingImages;
  }

  private void parseSettings(File settingsFile)
  {
    int state = ValidationError.getState();
    try {
      String settings = new String(Files.readAllBytes(settingsFile.toPath()));

      String type = extractValue(settings, strings[4]);
      if ((type.equalsIgnoreCase(strings[17])) || (type.equalsIgnoreCase(strings[27]))) {
        Log.logger.info(this.folder.getName() + strings[25]);
        this.countRequired = true;
        // A non-numeric value throws NumberFormatException, which the IOException handler below
        // does not catch.
        int col = Integer.parseInt(extractValue(settings, strings[14]));
        int row = Integer.parseInt(extractValue(settings, strings[0]));
        // Each side is divided by 1024 with integer division and one is added: col 4096 and row
        // 2048 give 4 * 2 + 1 = 9 images, while any side under 1024 gives 1.
        this.expectedCount = (col / 1024 * (row / 1024) + 1);
        if (state != 0)
          return;
      }
      Log.logger.info(this.folder.getName() + strings[24]);
      this.countRequired = false;
    } catch (IOException e) {
      Log.logger.error(strings[2]);
      e.printStackTrace();
    }
  }

  private String extractValue(String settings, String key) {
    // Takes the last occurrence of the key and reads up to the next newline (char 10); the value
    // is the second piece after splitting on strings[34], with strings[12] matches removed and
    // trimmed. A missing key, or a key on the last line with no newline, makes substring throw.
    int keyIndex = settings.lastIndexOf(key);
    String keyValue = settings.substring(keyIndex, settings.indexOf(10, keyIndex));
    return keyValue.split(strings[34])[1].replaceAll(strings[12], "").trim();
  }

  // Decodes the string table: two blocks of length-prefixed, XOR-encoded segments.
  static
  {
    String[] decoded = new String[38];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int segmentLength = 6;
    int position = -1;
    int key = 87;
    boolean secondBlock = false;

    while (true)
    {
      position++;
      // Each character is XORed with the block key combined with a mask that cycles every seven
      // positions.
      char[] chars = data.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
        case 0:
          mask = 68;
          break;
        case 1:
          mask = 46;
          break;
        case 2:
          mask = 64;
          break;
        case 3:
          mask = 114;
          break;
        case 4:
          mask = 56;
          break;
        case 5:
          mask = 45;
          break;
        default:
          mask = 88;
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
      segmentLength = 6;
      position = -1;
      key = 103;
      secondBlock = true;
    }
    strings = decoded;
  }
}
