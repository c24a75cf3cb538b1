/*
 * Prints a fixed message to standard output for each menu event. Cancel, deselect and select each
 * print their own entry of a three-entry table built once at class load.
 */
package unnamed;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class MenuPrinter implements MenuListener {
  final MenuFrame frame;
  
  MenuPrinter(MenuFrame f) {
    frame = f;
  }

  private static final String[] messages;

    static {
        String[] strings = new String[3];
        int count = 0;

        String string = "";
        int key = 15;
        int length = string.length();
        char chunk = '\f';
        int idx = -1;

        // Runs are cut from the source, and each run's length is the character just before it.
        // Every character is XORed with a mask picked by position mod 7 and with key 15; position
        // 8 uses mask 124 (8 % 7 = 1).
        while (true) {
            String current = string.substring(++idx, idx + chunk);

            char[] characters = current.toCharArray();
            int i = 0;
            do {
                int mask = switch (i % 7) {
                    case 0 -> 91;
                    case 1 -> 124;
                    case 2 -> 86;
                    case 3 -> 116;
                    case 4 -> 4;
                    case 5 -> 80;
                    default -> 51;
                };
                characters[i] ^= mask ^ key;
                i++;
            } while (i < characters.length);
            strings[count++] = new String(characters).intern();

            // If text remains after this run, its next character gives the next run's length.
            if ((idx += chunk) < length) {
                chunk = string.charAt(idx);
                continue;
            }
            break;
        }

        messages = strings;
    }

  @Override
  public void menuCanceled(MenuEvent e) {
    System.out.println(messages[0]);
  }

  @Override
  public void menuDeselected(MenuEvent e) {
    System.out.println(messages[1]);
  }

  @Override
  public void menuSelected(MenuEvent e) {
    System.out.println(messages[2]);
  }
}
