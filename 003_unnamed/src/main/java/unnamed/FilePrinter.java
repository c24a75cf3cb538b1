/*
 * Prints a text file to standard output, taking its name from the class's message table rather
 * than from the command line. main hands that name to printFile, which reports a missing file and
 * stops, or else prints a header and then each line behind a prefix. All fixed text comes from the
 * six-entry table built in the static initializer, which runs before main.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class FilePrinter {

  public static void main(String args[]) {
    try {
      // The args array is never read; the name is entry 2 of the table.
      String filename = strings[2];
      printFile(filename);
    }catch (Exception e) {
      System.out.println(strings[5]);
    }
  } 

  public static void printFile(String filename) {
    File f = new File(filename);
    // A missing file is reported before any reader is opened.
    if (!f.exists()) {
      System.out.println(strings[3] + filename);
      return;
    }
    
    System.out.println(strings[0] + filename);

    try {
      FileReader fr = new FileReader(filename);
      BufferedReader br = new BufferedReader(fr);
      String line;

      // readLine returns null at end of stream, which ends the loop.
      while ((line = br.readLine()) != null) {
        System.out.println(strings[1] + line);
      }

      br.close();
      fr.close();

    }catch (Exception e) {
      System.out.println(strings[4] + e.getMessage());
    }
  } 
  private static final String[] strings;

    static {
        String[] decoded = new String[6];
        int count = 0;

        String string = "";
        int key = 96;
        int length = string.length();
        char chunk = ' ';
        int idx = -1;
        boolean secondPart = false;

        // Each run's length is the character just before it, and the first run's length is the
        // initial chunk value. Every character is XORed with a mask picked by position mod 7 and
        // with key; position 9 uses mask 22 (9 % 7 = 2). When the first source runs out, a second
        // one is read with key 62 and a first run of 20.
        while (true) {
            String current = string.substring(++idx, idx + chunk);

            char[] characters = current.toCharArray();
            int i = 0;
            do {
                int mask = switch (i % 7) {
                    case 0 -> 121;
                    case 1 -> 91;
                    case 2 -> 22;
                    case 3 -> 21;
                    case 4 -> 125;
                    case 5 -> 36;
                    default -> 92;
                };
                characters[i] ^= mask ^ key;
                i++;
            } while (i < characters.length);
            decoded[count++] = new String(characters).intern();

            if ((idx += chunk) < length) {
                chunk = string.charAt(idx);
                continue;
            }

            if (secondPart) {
                break;
            }

            string = "";
            length = string.length();
            chunk = '\u0014';
            idx = -1;
            key = 62;
            secondPart = true;
        }

        strings = decoded;
    }

}
