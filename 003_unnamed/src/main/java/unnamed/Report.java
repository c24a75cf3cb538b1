package unnamed;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class Report {
  // the report labels of the configuration (Settings8 sets them) and the first of them
  public static String[] reportLabels;
  public static String currentLabel;

  private Map<Category2, List<ReportItem>> entriesByState;
  // the measured shapes (PathShape) the report lists, by their shown names (GUESS: nothing files one yet)
  private final Map<String, Object> shapes = new LinkedHashMap<>();

  public Map<String, Object> getShapes() {
    return shapes;
  }
  
  public Report() {
    entriesByState = new EnumMap<>(Category2.class);
    for (Category2 category : Category2.values()) {
      entriesByState.put(category, new LinkedList<ReportItem>());
    }
  }
  
  public String getCurrentLabel() {
    return currentLabel;
  }
  
  // a property's value as a report line: its name, a tab, the value (the report's lines are tab-separated; guess)
  public String format(String name, String value) {
    return name + "\t" + (value != null ? value : "");
  }
  
  public ReportItem addEntry(ReportItem entry) {
    entriesByState.get(entry.getType()).add(entry);
    return entry;
  }
  
  public static boolean allValid(List<ReportItem> entries) {
    for (ReportItem entry : entries) {
      if (!entry.isHidden()) {
        return false;
      }
    }
    return true;
  }
  
  public List<ReportItem> entriesFor(Category2 state) {
    return entriesByState.get(state);
  }
  
  /**
   * Append report to the input file, creating the file if it does not exist.
   */
  public void writeReport(Path path, Date date, int totalEntries) {
    FileUtils2.prepareDirectory(path);
    if (!path.toFile().exists()) {
      try {
        if (!path.toFile().createNewFile()) {
          throw new IOException(stringTable[4] + path);
        }
      }catch (IOException e) {
        Log.logger.error(stringTable[8] + e.toString());
        Log.logger.error(Log.stackTraceOf(e));
        return;
      }
    }
    try {
      PrintWriter pw = new PrintWriter(new FileOutputStream(path.toFile(), true));
      try {
        pw.println(stringTable[9]);
        pw.println(date.toString());
        pw.println(stringTable[7] + totalEntries);
        pw.println();
        writeEntries(pw);
      }finally {
        if (pw != null)
          pw.close();
      }
    }catch (FileNotFoundException e) {
      Log.logger.error(stringTable[0] + path);
      Log.logger.error(Log.stackTraceOf(e));
    }catch (IOException e) {
      Log.logger.error(stringTable[3] + path);
      Log.logger.error(Log.stackTraceOf(e));
    }
  }
  
  private void writeEntries(PrintWriter pw) throws IOException {
    for (Category2 type : Category2.values()) {
      List<ReportItem> entries = entriesFor(type);
      List<ReportItem> skippedEntrySort = new ArrayList<>();
      int count = 0;
      for (ReportItem entry : entries) {
        if (!entry.isHidden()) {
          count++;
          skippedEntrySort.add(entry);
        }
      }
      if (count == 0) continue;
      String category = type.getGroup();
      pw.println(stringTable[10] + category);
      pw.println();
      
      StringBuilder line = new StringBuilder();
      
      String previousHash = "";
      List<Integer> numbers = new ArrayList<>();
      line.append("\t" + SectionLabel.formatCount(count));
      for (ReportItem entry : skippedEntrySort) {
        // consecutive entries of the same group share one line segment
        if (Strings.isNotEmpty(previousHash)) {
          if (!previousHash.equals(entry.getGroup())) {
            if (Strings.isNotEmpty(previousHash)) {
              line.append("\t" + SectionLabel.formatName(previousHash));
              line.append("\t" + SectionLabel.formatIds(numbers));
            }
            numbers.clear();
          }
        }
        numbers.add(entry.getNumber());
        previousHash = entry.getGroup();
      }
      line.append("\t" + SectionLabel.formatName(previousHash));
      line.append("\t" + SectionLabel.formatIds(numbers));
      pw.println(line.toString());
      pw.println();
    }
  }
  
  private static final String[] stringTable;

    static {
        String[] strings = new String[11];
        int count = 0;

        String string = "";
        int key = 125;
        int length = string.length();
        char chunk = '!';
        int idx = -1;
        boolean secondPart = false;

        while (true) {
            String current = string.substring(++idx, idx + chunk);

            char[] characters = current.toCharArray();
            int i = 0;
            do {
                int mask = switch (i % 7) {
                    case 0 -> 44;
                    case 1 -> 24;
                    case 2 -> 98;
                    case 3 -> 76;
                    case 4 -> 56;
                    case 5 -> 72;
                    default -> 69;
                };
                characters[i] ^= mask ^ key;
                i++;
            } while (i < characters.length);
            strings[count++] = new String(characters).intern();

            if ((idx += chunk) < length) {
                chunk = string.charAt(idx);
                continue;
            }

            if (secondPart) {
                break;
            }

            string = "";
            length = string.length();
            chunk = '\u000e';
            idx = -1;
            key = 88;
            secondPart = true;
        }

        stringTable = strings;

        reportText6 = strings[6];
        reportText2 = strings[2];
        reportText5 = strings[5];
        reportText1 = strings[1];
    }

  public static final String reportText2;
  public static final String reportText5;
  public static final String reportText6;
  public static final String reportText1;
}
