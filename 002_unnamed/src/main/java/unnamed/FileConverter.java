/*
 * Converts image files named on the command line: each argument is either walked recursively as a
 * directory or handled as a single file, and every path reaches processFile. processFile finds the
 * source format from the path, prefers the format's primary target over its secondary one, derives
 * the target file and hands both files to ImageUtil.convert. Console messages come from the
 * strings table built in the static block. After all arguments are processed, it waits on
 * ProcessRunner.pause and exits with status 0.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

public class FileConverter
{
  public static void main(final String... parameters)
          throws IOException
  {
    Log.init(Paths.get(""));

    final FileConverter fileConverter = new FileConverter();
    System.out.printf(FileConverter.strings[2], parameters.length);

    for (final String parameter : parameters) {
      System.out.printf(FileConverter.strings[7], parameter);
      final Path path = Paths.get(parameter);
      // Any path that is not a directory goes to processFile, including one that does not exist;
      // processFile reports and skips it.
      if (path.toFile().isDirectory()) {
        fileConverter.processDirectory(path);
      } else {
        fileConverter.processFile(path);
      }
    }

    System.out.println(FileConverter.strings[3]);
    ProcessRunner.pause(System.in, FileConverter.strings[4]);
    // The explicit exit ends the JVM even if other non-daemon threads are still running.
    System.exit(0);
  }

  void processDirectory(final Path directory)
          throws IOException
  {
    // Files.walk also yields the directories themselves, so processFile sees them too; the catch
    // turns any UncheckedIOException from the walk or the wrapped processFile back into its
    // IOException cause.
    try (Stream<Path> walk = Files.walk(directory)) {
      walk.forEach(CollectionUtils.unchecked(this::processFile));
    } catch (UncheckedIOException e) {
      throw e.getCause();
    }
  }

  void processFile(final Path file)
          throws IOException
  {
    final String fullPath = file.toString();

    ImageFormat sourceFormat = ImageFormat.of(fullPath);
    File target = file.toFile();

    // Paths with an UNKNOWN format or no file on disk only print strings[0] and return, so nothing
    // is converted.
    if (sourceFormat == ImageFormat.UNKNOWN || !target.exists()) { // if
      System.out.printf(FileConverter.strings[0], fullPath);
      return ;
    } // if

    ImageFormat after;

    // The primary target wins whenever it exists; the secondary target is used only when
    // hasPrimaryTarget is false, and each branch prints its own message first.
    if (sourceFormat.hasPrimaryTarget()) {        // if
      System.out.printf(FileConverter.strings[5], fullPath);
      after = sourceFormat.getPrimaryTarget();
    } else {                      // if
      System.out.printf(FileConverter.strings[6], fullPath);
      after = sourceFormat.getSecondaryTarget();
    } // else

    File after2 = after.targetFile(file.toFile(), true);

    ImageUtil.convert(target, after2);

    System.out.println(FileConverter.strings[1]);
  }

  private static final String[] strings;

  static {
    // Two encoded strings of length-prefixed segments, each XOR-ed with a rotating key:
    final String[] decoded = new String[8];
    int stored = 0;
    String data = "";
    int key = 19;
    int segmentLength = 31;
    int position = -1;
    boolean secondPass = false;
    // After a segment of segmentLength characters is decoded, the character right after it gives
    // the next segment's length, and the ++position at the top skips over that length character;
    // when the first source is used up, the second source is read with its own key and starting
    // length, and then the loop ends.
    while (true) {
      ++position;
      final char[] chars = data.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        final int mask;
        switch (index % 7) {
          case 0: mask = 22; break;
          case 1: mask = 41; break;
          case 2: mask = 31; break;
          case 3: mask = 83; break;
          case 4: mask = 101; break;
          case 5: mask = 113; break;
          default: mask = 5; break;
        }
        // The mask cycles through seven values by index % 7 and is combined with the pass key
        // before each character is XOR-ed.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        ++index;
      } while (index < chars.length);
      decoded[stored++] = new String(chars).intern();

      position += segmentLength;
      if (position < data.length()) {
        segmentLength = data.charAt(position);
        continue;
      }
      if (secondPass) {
        break;
      }
      secondPass = true;
      data = "";
      key = 37;
      segmentLength = 27;
      position = -1;
    }
    strings = decoded;
  }
}
