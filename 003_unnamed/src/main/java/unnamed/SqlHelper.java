package unnamed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Runs the statements of a table whose columns are given as pairs of name and type, on the
 * connection the connector keeps under a key. Identifiers come from the callers' tables; every
 * value is bound as a parameter.
 */
public class SqlHelper {

  private SqlHelper() {
  }

  // removes every row of the table
  public static boolean execute(final DatabaseConnector connector,
      final String key,
      final String schema,
      final String table,
      final String[] columnPairs,
      final String keyColumn) {
    // Only the rows are removed. The table definition stays.
    return run(connector, key, "DELETE FROM " + qualify(schema, table));
  }

  // creates the table with its columns and primary key columns
  public static boolean executeKeys(final DatabaseConnector connector,
      final String key,
      final String schema,
      final String table,
      final String[] columnPairs,
      final String[] primaryKeys) {
    final StringBuilder sql = new StringBuilder("CREATE TABLE ").append(qualify(schema, table)).append(" (");
    // Entries come as name, type pairs. For example, {id, INT, name, VARCHAR(20)} gives "id INT,
    // name VARCHAR(20)". A trailing name without a type is dropped.
    for (int i = 0; i + 1 < columnPairs.length; i += 2) {
      if (i > 0) {
        sql.append(", ");
      }
      sql.append(columnPairs[i]).append(' ').append(columnPairs[i + 1]);
    }
    // A null or empty primaryKeys gives a table without a key clause.
    if (primaryKeys != null && primaryKeys.length > 0) {
      sql.append(", PRIMARY KEY (").append(String.join(", ", primaryKeys)).append(')');
    }
    sql.append(')');
    return run(connector, key, sql.toString());
  }

  // whether the stored table has the column
  public static boolean check(final DatabaseConnector connector,
      final String key,
      final String schema,
      final String table,
      final String[] columnPairs,
      final String column) {
    final Connection connection = connector.getConnection(key);
    // Without a connection the column counts as missing.
    if (connection == null) {
      Log.logger.error("no connection for " + key);
      return false;
    }
    try {
      final DatabaseMetaData meta = connection.getMetaData();
      // Databases fold unquoted names to different cases, and the lookup matches names exactly, so
      // three spellings are tried.
      for (final String name : new String[] {table, table.toUpperCase(), table.toLowerCase()}) {
        try (ResultSet columns = meta.getColumns(null, null, name, null)) {
          while (columns.next()) {
            // Names compare ignoring case, and the first match ends the search.
            if (columns.getString("COLUMN_NAME").equalsIgnoreCase(column)) {
              return true;
            }
          }
        }
      }
    } catch (final SQLException e) {
      // A metadata failure is logged and reported as a missing column.
      Log.logger.error("cannot read the columns of " + qualify(schema, table) + ": " + e.getMessage());
    }
    return false;
  }

  // inserts the values the row holds for the described columns
  public static boolean insert(final DatabaseConnector connector,
      final String key,
      final String table,
      final String[] columnPairs,
      final Settings2 row) {
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();
    for (int i = 0; i < columnPairs.length; i += 2) {
      // Only the row's keys that name described columns are inserted, each once, in the order of
      // columnPairs.
      if (row.containsKey(columnPairs[i]) && !names.contains(columnPairs[i])) {
        names.add(columnPairs[i]);
        values.add(row.get(columnPairs[i]));
      }
    }
    // With nothing to insert, this returns false without touching the database.
    if (names.isEmpty()) {
      return false;
    }
    // The table name is used as given, since this method takes no schema.
    final String sql = "INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES ("
        + placeholders(names.size()) + ")";
    // True only when a row was written. A missing connection or an SQL error counts as 0.
    return update(connector, key, sql, values) > 0;
  }

  // every row of the table in the order of the order column; the caller closes the result
  public static ResultSet query(final DatabaseConnector connector,
      final String key,
      final String schema,
      final String table,
      final String[] columnPairs,
      final boolean descending,
      final String orderColumn) {
    // A name listed twice in columnPairs is selected once.
    final String sql = "SELECT " + columnList(columnPairs) + " FROM " + qualify(schema, table)
        + " ORDER BY " + orderColumn + (descending ? " DESC" : " ASC");
    final Connection connection = connector.getConnection(key);
    if (connection == null) {
      Log.logger.error("no connection for " + key);
      return null;
    }
    try {
      // The statement is not closed here, since that would close the result too. closeOnCompletion
      // closes it when the caller closes the ResultSet.
      final Statement statement = connection.createStatement();
      statement.closeOnCompletion();
      return statement.executeQuery(sql);
    } catch (final SQLException e) {
      Log.logger.error("query failed: " + e.getMessage());
      return null;
    }
  }

  // inserts the rows of the workbook's sheet of the table (else its first sheet): a row of column names, then the records
  public static boolean importWorkbook(final DatabaseConnector connector,
      final String key,
      final String schema,
      final String table,
      final String[] columnPairs,
      final XSSFWorkbook workbook) {
    // A sheet named after the table is preferred, otherwise the first sheet is used.
    Sheet sheet = workbook.getSheet(table);
    if (sheet == null && workbook.getNumberOfSheets() > 0) {
      sheet = workbook.getSheetAt(0);
    }
    // The first present row is the header, so a sheet with no rows imports nothing.
    if (sheet == null || sheet.getRow(sheet.getFirstRowNum()) == null) {
      return false;
    }
    final Map<Integer, String> columns = new HashMap<>();
    final Row header = sheet.getRow(sheet.getFirstRowNum());
    for (final Cell cell : header) {
      // Non-text header cells match no column. A match ignoring case is stored under the column's
      // own spelling.
      final String name = cell.getCellType() == CellType.STRING ? cell.getStringCellValue().trim() : "";
      for (int i = 0; i < columnPairs.length; i += 2) {
        if (columnPairs[i].equalsIgnoreCase(name)) {
          columns.put(cell.getColumnIndex(), columnPairs[i]);
        }
      }
    }
    if (columns.isEmpty()) {
      return false;
    }
    // Sheet column indices are sorted so the names and each row's values follow the same
    // left-to-right order.
    final List<Integer> indices = new ArrayList<>(columns.keySet());
    Collections.sort(indices);
    final List<String> names = new ArrayList<>();
    for (final Integer index : indices) {
      names.add(columns.get(index));
    }
    final String sql = "INSERT INTO " + qualify(schema, table) + " (" + String.join(", ", names) + ") VALUES ("
        + placeholders(names.size()) + ")";
    boolean imported = true;
    // Missing rows are skipped. A present row without matching cells still inserts nulls.
    for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
      final Row row = sheet.getRow(r);
      if (row == null) {
        continue;
      }
      final List<Object> values = new ArrayList<>();
      for (final Integer index : indices) {
        values.add(cellValue(row.getCell(index)));
      }
      // Every row is tried. One failed insert makes the result false but does not stop the import,
      // and rows already inserted stay.
      imported &= update(connector, key, sql, values) > 0;
    }
    return imported;
  }

  private static Object cellValue(final Cell cell) {
    if (cell == null) {
      return null;
    }
    switch (cell.getCellType()) {
      case NUMERIC:
        final double number = cell.getNumericCellValue();
        // Whole numbers within long range become a Long so integer columns get an integer. For
        // example, 42.0 gives 42L, while 2.5 stays a Double.
        return number == Math.rint(number) && Math.abs(number) < Long.MAX_VALUE ? (Object) (long) number : (Object) number;
      case BOOLEAN:
        return cell.getBooleanCellValue();
      case STRING:
        return cell.getStringCellValue();
      // Formula, blank and error cells are stored as null. A formula's cached value is not read.
      default:
        return null;
    }
  }

  private static String qualify(final String schema, final String table) {
    // A null or empty schema leaves the name unqualified.
    return schema == null || schema.isEmpty() ? table : schema + "." + table;
  }

  private static String columnList(final String[] columnPairs) {
    final List<String> names = new ArrayList<>();
    for (int i = 0; i < columnPairs.length; i += 2) {
      if (!names.contains(columnPairs[i])) {
        names.add(columnPairs[i]);
      }
    }
    return String.join(", ", names);
  }

  private static String placeholders(final int count) {
    return String.join(", ", Collections.nCopies(count, "?"));
  }

  /**
   * For statements without parameters. The statement is closed whatever happens.
   */
  private static boolean run(final DatabaseConnector connector, final String key, final String sql) {
    final Connection connection = connector.getConnection(key);
    if (connection == null) {
      Log.logger.error("no connection for " + key);
      return false;
    }
    try (Statement statement = connection.createStatement()) {
      statement.execute(sql);
      return true;
    } catch (final SQLException e) {
      Log.logger.error("statement failed: " + e.getMessage());
      return false;
    }
  }

  /**
   * Binds the values to the ? marks in order, starting at 1. Returns the changed row count, or 0
   * on any failure.
   */
  private static int update(final DatabaseConnector connector, final String key, final String sql, final List<Object> values) {
    final Connection connection = connector.getConnection(key);
    if (connection == null) {
      Log.logger.error("no connection for " + key);
      return 0;
    }
    try (PreparedStatement statement = connection.prepareStatement(sql)) {
      for (int i = 0; i < values.size(); i++) {
        statement.setObject(i + 1, values.get(i));
      }
      return statement.executeUpdate();
    } catch (final SQLException e) {
      Log.logger.error("update failed: " + e.getMessage());
      return 0;
    }
  }
}
