/*
 * Reads and writes one table's rows through static methods that share a string table built once in
 * the static initializer. The table name, the six-entry column list, SQL fragments, map keys and
 * log prefixes are all taken from it by index. Delete, exists, insert, list query and workbook
 * import pass their work to SqlHelper, while update and findById drive JDBC statements directly.
 * Rows come back as Settings2 maps built by mapRow from the first three result columns, and errors
 * in this class's own JDBC calls are logged rather than thrown.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordDao {

  private static final String tableName;

  /**
   * Order matters: findById selects entries 0, 2 and 4 by position, and mapRow reads result
   * columns by position.
   */
  private static String[] columnNames;

  private static final String[] strings;

  // Decodes the obfuscated string table.
  static {
    // Holds at most 20 entries; indices up to 19 are read below, so more chunks would overflow the
    // array.
    final String[] decoded = new String[20];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 12;
    // Starts at -1 because each pass begins with position++, which also steps over the length
    // character that follows the previous chunk.
    int position = -1;
    int key = 90;
    boolean lastPart = false;
    while (true) {
      position++;
      final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        final int mask;
        switch (index % 7) {
          case 0:
            mask = 44;
            break;
          case 1:
            mask = 55;
            break;
          case 2:
            mask = 3;
            break;
          case 3:
            mask = 11;
            break;
          case 4:
            mask = 81;
            break;
          case 5:
            mask = 60;
            break;
          default:
            mask = 46;
            break;
        }
        // Each character is XORed with key ^ mask, and mask cycles through seven values by index;
        // for example index 8 gives 8 % 7 = 1, so mask 55, and with key 90 the XOR value is 90 ^
        // 55 = 109.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      } while (++index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < packedLength) {
        // The character right after a chunk holds the next chunk's length, so a length can be up
        // to 65535.
        chunkLength = packed.charAt(position);
        continue;
      }
      // A second pass runs with its own starting length 32 and key 101, and lastPart ends the loop
      // after it.
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = 32;
      position = -1;
      key = 101;
      lastPart = true;
    }
    strings = decoded;
    tableName = strings[7];
    // Six column names in a fixed order shared by every method below.
    columnNames = new String[] {strings[13],
        strings[6],
        strings[11],
        strings[8],
        strings[5],
        strings[10]};
  }
  
  public static void delete(final DatabaseConnector connector,
      final String owner) {
    SqlHelper.execute(connector, 
      owner, 
      strings[3], 
      tableName, 
      columnNames, 
      strings[13]);
  }
  
  public static boolean exists(final DatabaseConnector connector,
      final String owner) {
    // The key list holds only the first column name.
    final String[] colNms = {strings[13]};
    SqlHelper.executeKeys(connector, 
        owner, 
        strings[3], 
        tableName,
        columnNames, 
        colNms);
    
    return SqlHelper.check(connector, 
        owner, 
        strings[3],
        tableName, 
        columnNames, 
        strings[5]);
  }

  public static boolean insert(final DatabaseConnector connector,
      final String owner,
      final Settings2 h) {
    return SqlHelper.insert(
        connector, 
        owner, 
        strings[1], 
        columnNames, 
        h);
  }

  public static List<Settings2> queryList(final DatabaseConnector connector,
      final String owner,
      final boolean descending) {
    List<Settings2> result = null;
    final boolean quietSnapshot = DatabaseConnector.isQuiet();
    final ResultSet rs = SqlHelper.query(
        connector, 
        owner,
        strings[3], 
        tableName, 
        columnNames, 
        descending, 
        strings[13]);

    if (rs != null) {
      result = new ArrayList<Settings2>();
      try {
        // unless the flag is set, the current row is read before the first advance
        for(boolean firstRow = !quietSnapshot; firstRow || rs.next();) {
          result.add(mapRow(rs));
          firstRow = false;
        }
      } catch (final Exception e) {
        // A failing row stops the loop but keeps the rows already added, and the result set is
        // still closed below.
        Log.logger.fatal(strings[18] + e.getMessage());
      }

      try {
        rs.close();
      } catch (final Exception e) {
        Log.logger.fatal(strings[9] + e.getMessage());
      }
    }
    return result;
  }

  public static boolean update(final DatabaseConnector connector,
      final String owner,
      final NodeFactory curStudent){
    PreparedStatement pst = null;
    // Returns false without touching the database when the connector gives no update statement for
    // this owner.
    if ((pst = (PreparedStatement) connector.getStatement(
        owner, 
        StatementKind.UPDATE_DE)) == null) {
      return false;
    }

    try {
      int colIdx = 1;
      // Parameters are bound in fixed order: id, name, item order, then id again, so the prepared
      // statement's placeholders must follow this sequence.
      pst.setInt(colIdx++, curStudent.getId());
      pst.setString(colIdx++, curStudent.getName());

      int order = 0;
      final Item4 plan = curStudent.getItem(false);
      if (plan != null) {
        order = plan.getOrder();
      }
      // Stays 0 when getItem(false) returns null.
      pst.setInt(colIdx++, order);

      pst.setInt(colIdx++, curStudent.getId());

      pst.executeUpdate();
      return true;
    } catch (final Exception e) {
      Log.logger.fatal(strings[12] + e.getMessage());
      return false;
    } 
  }
  
  /**
   * Reads columns 1 to 3 of the current row as int, string and int under three fixed keys; the
   * cursor must already be on a row.
   */
  public static Settings2 mapRow(final ResultSet rs) {
    if (rs == null) {
      return null;
    }

    Settings2 student = null;
    try {
      // Created before the reads, so a failing read returns a partly filled map instead of null.
      student = new Settings2();

      student.put(strings[15], 
          rs.getInt(1));
      student.put((Object) strings[16], 
          (Object) rs.getString(2));
      student.put(strings[4], 
          rs.getInt(3));
    } catch (final Exception e) {
      Log.logger.debug(Log.describe(e));
    }

    return student;
  }

  public static Settings2 findById(final DatabaseConnector connector,
      final String owner,
      final int plan){
    Settings2 h = null;
    final Statement st = connector.getStatement(
        owner, 
        StatementKind.SIMPLE);
    final boolean strictSnapshot = DatabaseConnector.isStrict();

    // selects every second column name
    String query = strings[19];
    // With six names the loop runs for i = 0, 1, 2 and takes entries 0, 2 and 4; entry 0 is
    // appended bare and later ones after strings[2], while in strict mode the i == 0 step also
    // falls through and appends entry 0 again after strings[2].
    for (int i = 0; i < columnNames.length / 2; ++i) {
      if (i == 0) {
        query += columnNames[i * 2];
        if (!strictSnapshot) {
          continue;
        }
      }

      final String key = columnNames[i * 2];
      query += strings[2] + key;
    }

    query += strings[14] + plan;

    ResultSet rs = null;
    try {
      rs = st.executeQuery(query);
    } catch (final Exception e) {
      Log.logger.fatal(strings[17] + e.getMessage());
    }

    if (rs != null) {
      try {
        h = new Settings2();
        // Each row overwrites h, so the last row read is returned; with no rows in non-strict mode
        // the empty Settings2 comes back, and if the query failed the result is null.
        for(boolean firstPass = strictSnapshot; firstPass || rs.next();) {
          h = mapRow(rs);
          firstPass = false;
        }
      } catch (final Exception e) {
        Log.logger.debug(Log.describe(e));
      }
    }
    return h;
  }

  public static boolean importWorkbook(final DatabaseConnector connector,
      final String owner,
      final XSSFWorkbook workbook){
    return SqlHelper.importWorkbook(
        connector,  
        owner, 
        strings[0],
        tableName,
        columnNames,  
        workbook);
  }

}
