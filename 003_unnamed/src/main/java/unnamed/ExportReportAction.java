/*
 * Writes the items held by the owner's controller to a report file chosen by the user, one line
 * per item after a header line, then offers to open the folder that holds it. actionPerformed runs
 * the flow in order: choose a path, normalise its suffix, write the header and rows, log the
 * outcome, and ask the user. All user-visible and file text comes from the STRINGS table, so every
 * index used here depends on that table's order.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class ExportReportAction extends AbstractAction {

  final MainFrame10 owner;

  ExportReportAction(final MainFrame10 dlg, final String title) {
    super(title);
    this.owner = dlg;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    // Abort the export if no data is available
    if (this.owner.controller == null) return;

    // A null result, or a path whose parent is not a valid directory, ends the action without
    // writing anything.
    final Path saveDir = AppFileChooser.chooseFileDetailed(Messages.get(STRINGS[6], new Object[0]),
                                                     null,
                                                     STRINGS[14],
                                                     EventBus.getInstance().getFrame(),
                                                     0,
                                                     null,
                                                     true);
    if (saveDir != null && !FileUtils2.isValidDirectory(saveDir.getParent())) {
      return;
    }
    if (saveDir == null) return;

    String fileName = saveDir.toFile().getAbsolutePath();
    // The suffix is stripped if the user already typed it, so appending it again below leaves a
    // single copy rather than two.
    if (fileName.endsWith(STRINGS[17])) {
      fileName = fileName.substring(0, fileName.length() - STRINGS[17].length());
    }

    // LinkedHashMap keeps insertion order, so the header columns come out in the order of these
    // puts, which must match the order of the per-item values.
    final Map<String, String> header = new LinkedHashMap<>();
    header.put(STRINGS[16], STRINGS[9]);
    header.put(STRINGS[10], STRINGS[18]);
    header.put(STRINGS[12], STRINGS[3]);
    header.put(STRINGS[1], STRINGS[2]);
    header.put(STRINGS[4], STRINGS[5]);

    final File exportfile = new File(fileName + STRINGS[17]);
    // try-with-resources closes the writer even when a write fails; FileWriter replaces any
    // existing file of that name.
    try (BufferedWriter bw = new BufferedWriter(new FileWriter(exportfile))) {
      bw.write(String.join("", header.values()) + "\n");

      final List<Item3> itemlist = this.owner.controller.getItems();
      // If the item list is reported empty, the file holds only the header line.
      if (!CollectionUtil.isEmpty(itemlist)) {
        for (final Item3 node : itemlist) {
          final List<String> attributes = new ArrayList<>();
          attributes.add(Objects.requireNonNullElse(node.getLabel(), ""));
          attributes
            .add(Objects.requireNonNullElse(String.format(STRINGS[13], Double.valueOf(100.0 * node.getPrimaryRatio())), ""));
          attributes
            .add(Objects.requireNonNullElse(String.format(STRINGS[0], Double.valueOf(100.0 * node.getSecondaryRatio())), ""));
          attributes
            .add(Objects.requireNonNullElse(String.format(STRINGS[0], Double.valueOf(100.0 * node.getTertiaryRatio())), ""));
          attributes.add(Objects.requireNonNullElse(node.getDetails(false), ""));
          bw.write(String.join("", attributes) + "\n");
        }
      }
    } catch (final IOException e) {
      // On a write failure the error is logged and the action returns, so neither the success log
      // nor the open-folder prompt follows.
      Log.logger.error(STRINGS[19] + Log.describe(e));
      return;
    }
    Log.logger.info(STRINGS[7] + exportfile);

    final Path data = exportfile.toPath();
    final Path folder = data.getParent();
    final String message = Messages.get(STRINGS[11], new Object[0]) + folder + "\n"
                           + Messages.get(STRINGS[15], new Object[0]);
    final int dir =
                  JOptionPane.showConfirmDialog(this.owner, message, STRINGS[8], JOptionPane.YES_NO_OPTION);
    // Only a Yes answer opens the folder; No or closing the dialog ends the action.
    if (dir == JOptionPane.YES_OPTION) {
      FileOpener.open(folder);
    }
  }

  /**
   * Indexed text table filled once in the static initializer; entries are interned and must keep
   * the positions the export code reads.
   */
  private static final String[] STRINGS;
  static {
    final String[] decoded = new String[20];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int chunkLength = 4;
    int offset = -1;
    int key = 27;
    int stage = -1;
    while (true) {
      offset++;
      final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int j = 0;
      do {
        final int mask = switch (j % 7) {
          case 0 -> 107;
          case 1 -> 23;
          case 2 -> 119;
          case 3 -> 69;
          case 4 -> 98;
          case 5 -> 30;
          default -> 2;
        };
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      if (stage == 0) {
        break;
      }
      // switch to the second encoded block
      data = "";
      dataLength = "".length();
      chunkLength = 17;
      offset = -1;
      key = 127;
      stage = 0;
    }
    STRINGS = decoded;
  }

}
