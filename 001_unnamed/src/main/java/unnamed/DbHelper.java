package unnamed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Table set-up, reads and writes for tables whose columns are given as pairs of name and SQL type.
 * Values always go in as statement parameters.
 */
public class DbHelper {

    private DbHelper() {
    }

    public static boolean createTable(ConnectionManager3 manager, String url, String catalog, String table, String[] columns, String[] keys) {
        return ensureTable(manager, url, catalog, table, columns, keys);
    }

    public static boolean ensureTable(ConnectionManager3 manager, String url, String catalog, String table, String[] columns, String[] keys) {
        Connection connection = connect(manager, url);
        // The connection belongs to the manager and is never closed here.
        if (connection == null)
            return false;
        // An existing table is left as it is. Its missing columns are added only by addColumn.
        if (tableExists(connection, catalog, table))
            return true;
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
        // Columns alternate name and type, and a trailing odd entry is ignored.
        // {"id","INT","name","VARCHAR(40)"} gives "CREATE TABLE t (id INT, name VARCHAR(40))".
        for (int i = 0; i + 1 < columns.length; i += 2) {
            if (i > 0)
                sql.append(", ");
            sql.append(columns[i]).append(' ').append(columns[i + 1]);
        }
        if (keys != null && keys.length > 0)
            sql.append(", PRIMARY KEY (").append(String.join(", ", keys)).append(')');
        sql.append(')');
        return execute(connection, sql.toString());
    }

    public static boolean addColumn(ConnectionManager3 manager, String url, String catalog, String table, String[] columns, String column) {
        Connection connection = connect(manager, url);
        if (connection == null)
            return false;
        if (columnExists(connection, catalog, table, column))
            return true;
        // The type comes from the column list. A column not listed there is logged and not added.
        String type = typeOf(columns, column);
        if (type == null) {
            Log.logger.error("No type is defined for column " + column + " of " + table);
            return false;
        }
        return execute(connection, "ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
    }

    public static boolean createIndex(ConnectionManager3 manager, String url, String catalog, String table, String[] columns, String column) {
        return ensureIndex(manager, url, catalog, table, columns, column);
    }

    public static boolean ensureIndex(ConnectionManager3 manager, String url, String catalog, String table, String[] columns, String column) {
        return ensureIndex(manager, url, catalog, table, columns, column, false);
    }

    // the column is added when missing and gets a unique index
    public static boolean ensureKeyColumn(ConnectionManager3 manager, String url, String catalog, String table, String[] columns, String column) {
        // The index is tried only once the column exists or was added.
        return addColumn(manager, url, catalog, table, columns, column)
                && ensureIndex(manager, url, catalog, table, columns, column, true);
    }

    private static boolean ensureIndex(ConnectionManager3 manager, String url, String catalog, String table, String[] columns, String column, boolean unique) {
        Connection connection = connect(manager, url);
        if (connection == null)
            return false;
        // Any index on the column counts, unique or not.
        if (indexExists(connection, catalog, table, column))
            return true;
        // For example, table parts and column code give parts_code_key or parts_code_idx.
        String name = table + "_" + column + (unique ? "_key" : "_idx");
        return execute(connection, "CREATE " + (unique ? "UNIQUE " : "") + "INDEX " + name + " ON " + table + " (" + column + ")");
    }

    public static boolean insert(ConnectionManager3 manager, String url, String table, String[] columns, PropertyMap values) {
        return writeRow(manager, url, table, columns, values);
    }

    public static boolean writeRow(ConnectionManager3 manager, String url, String table, String[] columns, PropertyMap values) {
        Connection connection = connect(manager, url);
        if (connection == null || values == null)
            return false;
        List<String> names = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        for (Map.Entry<Object, Object> e : values.entrySet()) {
            String name = String.valueOf(e.getKey());
            // Keys not in the column list are dropped, matched ignoring case.
            if (typeOf(columns, name) != null) {
                names.add(name);
                params.add(e.getValue());
            }
        }
        // False when no given key names a listed column.
        if (names.isEmpty())
            return false;
        String sql = "INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES (" + placeholders(names.size()) + ")";
        // Success means at least one row was inserted.
        return update(connection, sql, params) > 0;
    }

    public static boolean update(ConnectionManager3 manager, String url, String table, String[] columns, String keyColumn, PropertyMap values) {
        Connection connection = connect(manager, url);
        // The values must hold the key column.
        if (connection == null || values == null || !values.containsKey(keyColumn))
            return false;
        return updateByKey(connection, table, columns, keyColumn, values) > 0;
    }

    // updates the row holding the key value, or inserts it when there is none
    public static boolean writeRowByKey(ConnectionManager3 manager, String url, String table, String[] columns, String keyColumn, PropertyMap values) {
        Connection connection = connect(manager, url);
        if (connection == null || values == null || !values.containsKey(keyColumn))
            return false;
        // -1 means an SQL error, so no insert is tried. 0 means no row matched, or no non-key
        // column was given.
        int rows = updateByKey(connection, table, columns, keyColumn, values);
        if (rows > 0)
            return true;
        return rows == 0 && writeRow(manager, url, table, columns, values);
    }

    private static int updateByKey(Connection connection, String table, String[] columns, String keyColumn, PropertyMap values) {
        List<String> sets = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        for (Map.Entry<Object, Object> e : values.entrySet()) {
            String name = String.valueOf(e.getKey());
            // The key column never goes into SET. Its value is bound to the WHERE clause.
            if (!name.equals(keyColumn) && typeOf(columns, name) != null) {
                sets.add(name + " = ?");
                params.add(e.getValue());
            }
        }
        if (sets.isEmpty())
            return 0;
        // Added last to match the placeholder after WHERE.
        params.add(values.get(keyColumn));
        return update(connection, "UPDATE " + table + " SET " + String.join(", ", sets) + " WHERE " + keyColumn + " = ?", params);
    }

    public static boolean updateWhereIn(ConnectionManager3 manager, String url, String catalog, String table, String[] columns,
                                        String[] setColumns, String[] setValues, String idColumn, String[] ids) {
        Connection connection = connect(manager, url);
        if (connection == null || ids == null || ids.length == 0)
            return false;
        List<String> sets = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        // setValues must be at least as long as setColumns, paired by index.
        for (int i = 0; i < setColumns.length; i++) {
            if (typeOf(columns, setColumns[i]) != null) {
                sets.add(setColumns[i] + " = ?");
                params.add(setValues[i]);
            }
        }
        if (sets.isEmpty())
            return false;
        // The ids are bound after the set values, in placeholder order.
        for (String id : ids)
            params.add(id);
        String sql = "UPDATE " + table + " SET " + String.join(", ", sets) + " WHERE " + idColumn + " IN (" + placeholders(ids.length) + ")";
        // True even when no row matched. Only an SQL error (-1) fails.
        return update(connection, sql, params) >= 0;
    }

    public static ResultSet select(ConnectionManager3 manager, String url, String catalog, String table, String[] columns,
                                   String column, Object value, SqlType type, boolean ascending, String orderColumn) {
        return selectWhere(manager, url, catalog, table, columns, column, value, type, ascending, orderColumn);
    }

    // the caller closes the result set; its statement closes with it
    public static ResultSet selectWhere(ConnectionManager3 manager, String url, String catalog, String table, String[] columns,
                                        String column, Object value, SqlType type, boolean ascending, String orderColumn) {
        Connection connection = connect(manager, url);
        if (connection == null)
            return null;
        // Only the value is a parameter. Names and the order column go into the text as given.
        String sql = "SELECT " + String.join(", ", namesOf(columns)) + " FROM " + table + " WHERE " + column + " = ?";
        if (orderColumn != null)
            sql += " ORDER BY " + orderColumn + (ascending ? " ASC" : " DESC");
        try {
            PreparedStatement statement = connection.prepareStatement(sql);
            if (value == null)
                statement.setNull(1, type == SqlType.INT ? Types.INTEGER : Types.VARCHAR);
            else if (type == SqlType.INT)
                statement.setInt(1, ((Number) value).intValue());
            else
                statement.setString(1, String.valueOf(value));
            statement.closeOnCompletion();
            return statement.executeQuery();
        } catch (SQLException e) {
            ConnectionManager3.logSqlException(e);
            return null;
        }
    }

    public static PropertyMap readRow(ResultSet result, String[] columns) {
        PropertyMap row = new PropertyMap();
        for (String name : namesOf(columns)) {
            try {
                // A column missing from the result is logged at debug level and left out of the
                // row.
                row.put(name, result.getObject(name));
            } catch (SQLException e) {
                Log.logger.debug("Column " + name + " is not in the result: " + e.getMessage());
            }
        }
        return row;
    }

    // the first row of the first sheet names the columns; each further row is inserted
    public static boolean importWorkbook(ConnectionManager3 manager, String url, String catalog, String table, String[] columns, XSSFWorkbook workbook) {
        if (workbook == null || workbook.getNumberOfSheets() == 0)
            return false;
        Sheet sheet = workbook.getSheetAt(0);
        Row header = sheet.getRow(sheet.getFirstRowNum());
        if (header == null)
            return false;
        DataFormatter formatter = new DataFormatter();
        List<String> names = new ArrayList<>();
        // Names are the header cells as DataFormatter shows them, trimmed.
        for (Cell cell : header)
            names.add(formatter.formatCellValue(cell).trim());
        boolean ok = true;
        // getLastRowNum is inclusive. Rows that do not exist are skipped.
        for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            if (row == null)
                continue;
            PropertyMap values = new PropertyMap();
            for (int c = 0; c < names.size(); c++) {
                Cell cell = row.getCell(c);
                // Values go in as shown text. Empty cells are left out of the row.
                if (cell != null)
                    values.put(names.get(c), formatter.formatCellValue(cell));
            }
            if (!values.isEmpty())
                ok &= writeRow(manager, url, table, columns, values);
        }
        return ok;
    }

    private static Connection connect(ConnectionManager3 manager, String url) {
        // A null manager is logged the same as a missing connection.
        Connection connection = manager == null ? null : manager.getConnection(url);
        if (connection == null)
            Log.logger.error("No open connection for " + url);
        return connection;
    }

    private static String typeOf(String[] columns, String column) {
        // Matched ignoring case. A trailing name without a type is never found.
        for (int i = 0; i + 1 < columns.length; i += 2) {
            if (columns[i].equalsIgnoreCase(column))
                return columns[i + 1];
        }
        return null;
    }

    private static List<String> namesOf(String[] columns) {
        List<String> names = new ArrayList<>();
        // Unlike typeOf, a trailing name without a type is still listed.
        for (int i = 0; i < columns.length; i += 2)
            names.add(columns[i]);
        return names;
    }

    private static String placeholders(int count) {
        return String.join(", ", Collections.nCopies(count, "?"));
    }

    private static boolean tableExists(Connection connection, String catalog, String table) {
        try {
            DatabaseMetaData meta = connection.getMetaData();
            // Also tried upper-cased, as some databases store unquoted names that way.
            for (String name : new String[]{table, table.toUpperCase(Locale.ROOT)}) {
                try (ResultSet rs = meta.getTables(catalog, null, name, null)) {
                    if (rs.next())
                        return true;
                }
            }
        } catch (SQLException e) {
            ConnectionManager3.logSqlException(e);
        }
        return false;
    }

    private static boolean columnExists(Connection connection, String catalog, String table, String column) {
        try {
            DatabaseMetaData meta = connection.getMetaData();
            for (String name : new String[]{table, table.toUpperCase(Locale.ROOT)}) {
                try (ResultSet rs = meta.getColumns(catalog, null, name, null)) {
                    while (rs.next()) {
                        if (column.equalsIgnoreCase(rs.getString("COLUMN_NAME")))
                            return true;
                    }
                }
            }
        } catch (SQLException e) {
            ConnectionManager3.logSqlException(e);
        }
        return false;
    }

    private static boolean indexExists(Connection connection, String catalog, String table, String column) {
        try {
            DatabaseMetaData meta = connection.getMetaData();
            for (String name : new String[]{table, table.toUpperCase(Locale.ROOT)}) {
                // False asks for all indexes, not only unique ones.
                try (ResultSet rs = meta.getIndexInfo(catalog, null, name, false, true)) {
                    while (rs.next()) {
                        if (column.equalsIgnoreCase(rs.getString("COLUMN_NAME")))
                            return true;
                    }
                }
            }
        } catch (SQLException e) {
            ConnectionManager3.logSqlException(e);
        }
        return false;
    }

    private static boolean execute(Connection connection, String sql) {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
            return true;
        } catch (SQLException e) {
            ConnectionManager3.logSqlException(e);
            // The failing statement is logged after the exception.
            Log.logger.error(sql);
            return false;
        }
    }

    private static int update(Connection connection, String sql, List<Object> params) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++)
                statement.setObject(i + 1, params.get(i));
            return statement.executeUpdate();
        } catch (SQLException e) {
            ConnectionManager3.logSqlException(e);
            Log.logger.error(sql);
            // -1 tells a failure apart from 0 rows changed.
            return -1;
        }
    }
}
