/*
 * Maps Context objects to rows of one database table and runs create, alter, insert, update,
 * lookup and workbook-import operations on it, mostly by handing them to QueryRunner. A static
 * initializer builds a table of 36 strings that supplies the table name, the column list, the SQL
 * fragments and the column names used by every other method, so it has to complete first, which
 * class initialization ensures. toRow and fieldValue turn a Context into column values. The query
 * methods pass the shared table and columns arrays along with a ConnectionManager2 and a table
 * name.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class QueryHelper {
  /**
   * Twenty column names taken from the decoded strings, in the order given to every QueryRunner
   * call; strings[34] fills four of the slots.
   */
  private static String[] columns;
  private static final String table;
  private static final String nameColumn;

  /**
   * Decoded string table; the indices read in this class run from 1 to 35, within its 36 slots.
   */
  private static final String[] strings;
  static {
    String[] decoded = new String[36];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // Holds the length of the next chunk as a char value; after each chunk, the character at the
    // current position becomes the next length and the loop's position++ steps past it.
    char chunkLength = '0';
    int position = -1;
    int seed = 24;
    boolean lastPart = false;
    while (true) {
      // Starts at -1 so that this increment lands on index 0 for the first chunk.
      position++;
      String chunk = packed.substring(position, position + chunkLength);
      char[] chars = chunk.toCharArray();
      int j = 0;
      // each character is XORed with the seed and a rotating seven-value key
      do {
        int k;
        switch (j % 7) {
          case 0:
            k = 97;
            break;
          case 1:
            k = 68;
            break;
          case 2:
            k = 75;
            break;
          case 3:
            k = 35;
            break;
          case 4:
            k = 7;
            break;
          case 5:
            k = 104;
            break;
          default:
            k = 119;
            break;
        }
        chars[j] = (char) (chars[j] ^ (seed ^ k));
        j++;
      } while (j < chars.length);
      // Each decoded chunk fills the next slot in order, so a chunk's place in the packed data
      // fixes its index in strings.
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      // The first pass ends when its packed data runs out and then reloads with a second block, a
      // fixed first-chunk length and a different seed; lastPart stops the loop after that block.
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '\f';
      position = -1;
      seed = 52;
      lastPart = true;
    }
    strings = decoded;
    // table and nameColumn read the decoded array, so these assignments must come after the loop.
    table = strings[17];
    nameColumn = strings[3];
    columns =
        new String[] {strings[3], strings[11], strings[12],
            strings[1], strings[26], strings[34], strings[8],
            strings[35], strings[31], strings[34], strings[16],
            strings[22], strings[23], strings[29], strings[25],
            strings[5], strings[10], strings[34], strings[18],
            strings[34]};
  }

  /**
   * Creates the table with strings[3] as its key column list and then applies two alterations in
   * order; only the second alteration's result is returned, so a failed first alteration is not
   * reported.
   */
  public static boolean checkExists(ConnectionManager2 cm, String tblName) {
    QueryRunner.createTable(cm, tblName, strings[33], table, columns,
        new String[] {strings[3]});
    QueryRunner.alterTable(cm, tblName, strings[33], table, columns, strings[32]);
    return QueryRunner.alterTable(cm, tblName, strings[33], table, columns, strings[20]);
  }

  public static void insertRecord(ConnectionManager2 cm, String tblName) {
    QueryRunner.insertRecord(cm, tblName, strings[33], table, columns, strings[3]);
  }

  public static int executeUpdate2(ConnectionManager2 cm, String tableName,
                                   Context candidate) {
    // Wraps one candidate in a one-element list so that it takes the same batch path as a list.
    return executeUpdateParams(cm, tableName, CollectionUtils.listOf(new Context[] {candidate}));
  }

  @Deprecated
  public static int executeUpdateSimple(ConnectionManager2 cm, String tableName,
                                        List<Context> candidates) {
    // Repeats the empty check of executeUpdateParams, so an empty list returns 0 without touching
    // the connection.
    if (CollectionUtils.isEmpty(candidates)) {
      return 0;
    }
    return executeUpdateParams(cm, tableName, candidates);
  }

  public static int executeUpdateParams(ConnectionManager2 cm, String tableName,
                                        List<Context> candidates) {
    if (CollectionUtils.isEmpty(candidates)) {
      return 0;
    }
    // Starts from the statement prefix and appends one entry per non-null candidate, joined by
    // strings[15]; for three non-null candidates out of five, three entries and two separators are
    // appended.
    String query = strings[14];
    StringBuilder b = new StringBuilder(query);
    List<String> newrows = new ArrayList<>(candidates.size());
    for (Context candidate : candidates) {
      if (candidate == null) {
        continue;
      }
      newrows.add("");
    }
    b.append(String.join(strings[15], newrows) + "");
    query = b.toString();

    int executeUpdate = 0;
    // Taken from the manager's cache by table name and not closed here; only the statement is
    // closed, by try-with-resources.
    Connection connection = cm.connectionCache.get(tableName);
    try {
      try (PreparedStatement statement = connection.prepareStatement(query)) {
        // null candidates have no placeholder, so parameters are numbered separately
        int parameterIndex = 1;
        for (int i = 0; i < candidates.size(); i++) {
          if (candidates.get(i) == null) {
            continue;
          }
          // Binds each non-null candidate's name in list order; for the list [a, null, b], the
          // names of a and b go to parameters 1 and 2.
          statement.setString(parameterIndex++, candidates.get(i).getName());
        }
        executeUpdate = statement.executeUpdate();
      }
    } catch (Exception e) {
      Log.log.fatal(strings[24] + e.getMessage());
    }

    return executeUpdate;
  }

  public static boolean updateRecords(ConnectionManager2 cm, String tblName,
                                      ArrayList<Context> candidates, PropertyBag candidates_) {
    // Returns false before the property bag is read when there are no candidates.
    if (CollectionUtils.isEmpty(candidates)) {
      return false;
    }
    String[] keys = new String[candidates_.size()];
    String[] values = new String[candidates_.size()];
    // Both counters advance together, so keys and values stay parallel arrays in the bag's key
    // order.
    for (int i = 0, prescientIncrement = 0; prescientIncrement < candidates_
        .size(); i++, prescientIncrement++) {
      String key = (String) candidates_.keyAt(prescientIncrement);
      // String.valueOf turns a null property into the text "null" rather than leaving it null.
      String value = String.valueOf(candidates_.get(key));
      keys[i] = key;
      values[i] = value;
    }
    // One condition per candidate, built from its name, which QueryRunner matches against
    // nameColumn.
    String[] conditions = new String[candidates.size()];
    for (int i = 0; i < conditions.length; i++) {
      conditions[i] =
          "" +
              candidates.get(i).getName() +
              "";
    }

    return QueryRunner.updateRecords(cm, tblName, strings[33], table, columns,
        keys, values, nameColumn, conditions);
  }

  public static boolean updateRecord(ConnectionManager2 cm, String tblName,
                                     Context candidate, PropertyBag candidate_) {

    // Single-record form of updateRecords, built on a one-element list.
    ArrayList<Context> candidates = new ArrayList<>();
    candidates.add(candidate);
    return updateRecords(cm, tblName, candidates, candidate_);
  }

  public static boolean containsRecord(ConnectionManager2 cm, String tblName,
                                       Context candidate) {
    // Matches on the name column; existsFor builds the same row but checks it with
    // QueryRunner.hasRecordByKey.
    return hasRecord(cm, tblName, toRow(candidate));
  }

  public static boolean hasRecord(ConnectionManager2 cm, String tblName,
                                  PropertyBag candidate) {
    return QueryRunner.hasRecord(cm, tblName, table, columns,
        nameColumn, candidate);
  }

  public static boolean hasRecordByKey(ConnectionManager2 cm, String tblName,
                                       PropertyBag candidate) {
    return QueryRunner.hasRecordByKey(cm, tblName, table, columns, candidate);
  }

  public static boolean existsFor(ConnectionManager2 cm, String tblName,
                                  Context candidate) {
    return QueryRunner.hasRecordByKey(cm, tblName, table, columns, toRow(candidate));
  }

  public static ResultSet queryRecords(ConnectionManager2 cm, String tblName,
                                       String searchingFor, Object searchingForValue, SqlType columnType,
                                       boolean isLike) {
    return QueryRunner.queryRecords(cm, tblName, strings[33], table,
        columns, searchingFor, searchingForValue, columnType, isLike,
        nameColumn);
  }

  public static ResultSet queryRecordsBy(ConnectionManager2 cm, String tblName,
                                         String searchColumn, Object searchColumnValue, SqlType columnType,
                                         boolean isLike) {
    // Unlike queryRecords, this passes strings[6] and strings[2] where the other queries pass
    // strings[33] and table.
    return QueryRunner.queryRecords(cm, tblName, strings[6], strings[2],
        columns, searchColumn, searchColumnValue, columnType, isLike,
        nameColumn);
  }

  public static boolean recordExists(ConnectionManager2 cm, String tblName,
                                     Context candidate) {
    // Searches column strings[21] for an exact match, not a LIKE match, on the candidate's name.
    ResultSet searchRecords =
        queryRecordsBy(cm, tblName, strings[21], candidate.getName(),
            SqlType.STRING, false);

    int count = 0;
    try {
      if (searchRecords != null) {
        // Counts every row; any single row makes the result true.
        while (searchRecords.next()) {
          count++;
        }
      }
    } catch (Exception e) {
      Log.log.debug(Log.stackTrace(e));
    }

    if (count == 0) {
      return false;
    }
    return true;
  }

  public static PropertyBag readRow(ResultSet rs) {
    return QueryRunner.readRow(rs, columns);
  }

  public static String fieldValue(Context candidate, String column) {
    String value = null;
    // Read before any column check, so getSource() and getCandidate() run for every column and not
    // only for strings[27].
    Candidate candidate_ = candidate.getSource().getCandidate();

    // An unmatched column returns null, while a matched string field that is null comes back as an
    // empty string.
    if (column.equals(strings[30])) {
      value = new Timestamp(candidate.getCreated().getTime()).toString();
    } else if (column.equals(strings[28])) {
      value = String.valueOf(candidate.getNumber());
    } else if (column.equals(strings[19])) {
      value = candidate.getDescription();
      if (value == null) {
        value = "";
      }
    } else if (column.equals(strings[3])) {
      value = candidate.getName();
      if (value == null) {
        value = "";
      }
    } else if (column.equals(strings[10])) {
      // toString runs before the null check, so the check guards only a null result from toString
      // and not a null status.
      value = candidate.getStatus().toString();
      if (value == null) {
        value = "";
      }
    } else if (column.equals(strings[7])) {
      value = candidate.getTitle();
      if (value == null) {
        value = "";
      }
    } else if (column.equals(strings[4])) {
      value = candidate.getCategory().getName();
      if (value == null) {
        value = "";
      }
    } else if (column.equals(strings[18])) {
      value = candidate.getNotes();
      if (value == null) {
        value = "";
      }
    } else if (column.equals(strings[13])) {
      value = candidate.getUniqueId().toString();
      if (value == null) {
        value = "";
      }
    } else if (column.equals(strings[27])) {
      value = candidate_.getName();
      if (value == null) {
        value = "";
      }
    }

    return value;
  }

  public static PropertyBag toRow(Context candidate) {
    // Unlike fieldValue, values keep their types here: the unique id as an object, the number as
    // Integer and the creation time as Timestamp. Only a null category name is replaced by an
    // empty string; title, description and notes may be stored as null.
    Candidate candidate_ = candidate.getSource().getCandidate();
    PropertyBag b = new PropertyBag();
    b.put((Object) strings[3],
        (Object) candidate.getName());
    b.put(strings[13],
        candidate.getUniqueId());
    b.put((Object) strings[27],
        (Object) candidate_.getId().toString());
    b.put((Object) strings[7], (Object) candidate.getTitle());
    b.put((Object) strings[19], (Object) candidate.getDescription());
    b.put(strings[28], Integer.valueOf(candidate.getNumber()));
    b.put(strings[30], new Timestamp(candidate.getCreated().getTime()));
    String job = candidate.getCategory().getName();
    if (job == null) {
      job = "";
    }
    b.put((Object) strings[4], (Object) job);
    b.put((Object) strings[10],
        (Object) candidate.getStatus().toString());
    b.put((Object) strings[18], (Object) candidate.getNotes());
    return b;
  }

  public static boolean importWorkbook(ConnectionManager2 cm, String tblName,
                                       XSSFWorkbook workbook) {
    // Hands the whole workbook to QueryRunner along with the shared table and column arrays.
    return QueryRunner.importWorkbook(cm, tblName, strings[33], table, columns,
        workbook);
  }
}
