/*
 * Keeps the CopyJob items found under a directory and sorts them into statistic lists for a shared
 * CopyFrame. loadDirectory sets the status label and hands the items list to a DirectoryLoader.
 * collectFiles walks a directory tree through MediaFileUtils.mediaFilter, adding one CopyJob per
 * file and reporting progress to a callback. computeStats clears and refills the category lists
 * from items and writes the total and existing sizes into the CopyFrame's fields.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JLabel;

public class FileTracker
{
  //
  //
  //  Data
  //
  //

  // Items:
  List<CopyJob> items;

  // Statistics:
  private List<CopyJob> pending;
  /**
   * Each item lands in exactly one of nonSymmetric and symmetric and in exactly one of flagged and
   * unflagged, while primaryMatches and secondaryMatches can overlap or both miss an item.
   */
  List<CopyJob> nonSymmetric;
  List<CopyJob> symmetric;
  private List<CopyJob> flagged;
  List<CopyJob> unflagged;
  List<CopyJob> primaryMatches;
  List<CopyJob> secondaryMatches;

  List<CopyJob> extra;
  /**
   * Filled by computeStats with the items whose target file is already on disk.
   */
  List<CopyJob> existing;
  public int count;

  // Directory:
  private File directory;

  // Status label:
  JLabel statusLabel;

  // Status panel:
  StatusProgressPanel handler;

  // Copy frame:
  final CopyFrame stats;

  //
  //
  //  Accessors
  //
  //

  public List<CopyJob> getItems() {
    return items;
  }

  public void setItems(List<CopyJob> items) {
    this.items = items;
  }

  //
  //
  //  Constructor
  //
  //

  public FileTracker(final CopyFrame stats, final File directory, final JLabel statusLabel,
                     final StatusProgressPanel handler)
  {
    this.stats = stats;

    items = null;
    pending = new ArrayList<>();
    nonSymmetric = new ArrayList<>();
    symmetric = new ArrayList<>();
    flagged = new ArrayList<>();
    unflagged = new ArrayList<>();
    primaryMatches = new ArrayList<>();
    secondaryMatches = new ArrayList<>();

    extra = new ArrayList<>();
    existing = new ArrayList<>();
    count = 0;

    this.directory = null;
    this.statusLabel = null;
    this.handler = null;

    this.directory = directory;
    this.statusLabel = statusLabel;
    this.handler = handler;

    // Items start as an empty list, so computeStats' null guard is hit only after setItems(null).
    items = new ArrayList<>();
  }

  //
  //
  //  Methods
  //
  //

  final List<CopyJob> collectFiles(
          final File directory, List<CopyJob> files, BiConsumer<Float, Integer> handler)
  {
    // A null callback becomes a no-op so the loop below can call it without checks.
    if (handler == null) { handler = (track, cnt) -> {}; }

    // The same list is passed down through the recursion and collects files from every level;
    // callers may pass null at the top.
    if (files == null) { files = new ArrayList<>(); }

    int counter = 0;
    // listFiles returns null when the path is not a readable directory, which the check below
    // treats as having no entries.
    final File[] items = directory.listFiles(MediaFileUtils.mediaFilter);

    if (items != null) {
      final int total = items.length;
      for (final File item : items) {
        ++counter;
        if (!item.isDirectory()) {
          files.add(new CopyJob(item.toPath(), null));
          System.out.println(strings[2] + files.size());
          // The fraction covers only the current directory's entries, e.g. the 3rd of 4 entries
          // reports 0.75, so a nested call reports its own fraction starting from its first entry.
          handler.accept((float) counter / total, files.size());
        } else {
          // A subdirectory whose lowercased name contains strings[3] is skipped with its whole
          // subtree, though it still counts toward counter.
          if (!item.getName().toLowerCase().contains(strings[3])) {
            collectFiles(item, files, handler);
          }
        } // else
      } // iterator
    } // if

    return files;
  }

  public void loadDirectory(final File directory)
  {
    // Show the loading status:
    statusLabel.setText(strings[5]);
    statusLabel.setFont(new Font(strings[4], Font.BOLD, 12));
    statusLabel.setForeground(Color.ORANGE);

    if ((directory != null) && directory.isDirectory()) {
      // then start the loading task:
      final DirectoryLoader thread = new DirectoryLoader(this, items, directory);
      thread.execute();

    } else { // if no directory was specified ..
      // A null or non-directory argument replaces the loading text just set with an error text in
      // red.
      statusLabel.setText(strings[0]);
      statusLabel.setFont(new Font(strings[1], Font.BOLD, 12));
      statusLabel.setForeground(Color.RED);
    } // else
  }

  public void computeStats()
  {
    if (items == null) { return ; }

    count = 0;
    nonSymmetric.clear();
    symmetric.clear();
    flagged.clear();
    unflagged.clear();
    primaryMatches.clear();
    secondaryMatches.clear();
    extra.clear();
    existing.clear();

    // The CopyFrame totals are reset here, so each call reflects only the current items.
    stats.totalSize = 0L;

    stats.existingSize = 0;

    for (final CopyJob se: items) {
      // 1. Symmetry
      if (se.getPosition().getX() != -se.getPosition().getZ()) {
        nonSymmetric.add(se);
      } else { // if
        symmetric.add(se);
      } // else

      // 2. Flags
      if (se.isFlagged()) {
        flagged.add(se);
      } else { // if
        unflagged.add(se);
      } // else

      // 3. Categorize:

      // - Primary.
      if (se.includes(ImageVariant.PRIMARY)) {
        primaryMatches.add(se);
      } // if

      // - Secondary.
      if (se.includes(ImageVariant.SECONDARY)) {
        secondaryMatches.add(se);
      } // if

      // 4. Total size:
      stats.totalSize += se.getSize(new ImageVariant[] { ImageVariant.MEDIA });

      // 5. Existing targets:
      final String target = se.getTargetPath(null);
      final String newName = se.getTargetName();

      if ( (target != null) && (newName != null) ) {
        final File targetFile = new File(target + newName);
        if (targetFile.exists()) {
          existing.add(se);
          // This adds the length of the file already on disk, not the CopyJob's own size.
          stats.existingSize += targetFile.length();
        } // if
      } // if
    } // for
  }

  //
  //
  //  Static members
  //
  //

  static CopyFrame getStats(final FileTracker tracker) {
    return tracker.stats;
  }

  private static final String[] strings;

  static {
    // Two encoded strings of length-prefixed segments, each XOR-ed with a rotating key:
    final String[] decoded = new String[6];
    int stored = 0;
    String data = "";
    int key = 5;
    int segmentLength = 23;
    int position = -1;
    boolean secondPass = false;
    // Same length-prefixed scheme as the other decoding blocks, with its own keys, starting
    // lengths and mask cycle.
    while (true) {
      ++position;
      final char[] chars = data.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        final int mask;
        switch (index % 7) {
          case 0: mask = 47; break;
          case 1: mask = 15; break;
          case 2: mask = 87; break;
          case 3: mask = 110; break;
          case 4: mask = 52; break;
          case 5: mask = 15; break;
          default: mask = 12; break;
        }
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
      key = 10;
      segmentLength = 6;
      position = -1;
    }
    strings = decoded;
  }
}
