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
 * The key names the connection of the manager; values always go in as statement parameters.
 */
public class QueryRunner {

    /**
     * The columns array is flat name/type pairs, e.g. {"id", "INTEGER", "name", "VARCHAR(40)"}.
     * The schema only narrows the metadata lookups; every statement names the table without it.
     */
    private QueryRunner() {
    }

    public static boolean createTable(ConnectionManager2 manager, String key, String schema, String table, String[] columns, String[] keys) {
        Connection connection = connect(manager, key);
        if (connection == null)
            return false;
        // An existing table is left as it is, whatever its columns, and counts as success.
        if (tableExists(connection, schema, table))
            return true;
        return execute(connection, createSql(table, columns, keys));
    }

    // drops the table and creates it empty, keyed by the key column
    public static boolean recreateTable(ConnectionManager2 manager, String key, String schema, String table, String[] columns, String keyColumn) {
        Connection connection = connect(manager, key);
        if (connection == null)
            return false;
        // When the drop fails, no create is tried, so the old table stays.
        if (tableExists(connection, schema, table) && !execute(connection, "DROP TABLE " + table))
            return false;
        return execute(connection, createSql(table, columns, new String[] {keyColumn}));
    }

    public static boolean createIndex(ConnectionManager2 manager, String key, String schema, String table, String[] columns, String column) {
        // The columns are not used here; the index gets the name <table>_<column>_idx.
        return ensureIndex(manager, key, schema, table, column, false);
    }

    // adds the described columns the stored table does not have yet, the key column aside
    public static boolean updateTable(ConnectionManager2 manager, String key, String schema, String table, String[] columns, String keyColumn) {
        boolean ok = true;
        for (String name : namesOf(columns)) {
            // The key column is matched ignoring case. &= does not short-circuit, so every column
            // is tried even after one fails.
            if (!name.equalsIgnoreCase(keyColumn))
                ok &= addColumn(manager, key, schema, table, columns, name);
        }
        return ok;
    }

    public static boolean alterTable(ConnectionManager2 manager, String key, String schema, String table, String[] columns, String column) {
        return addColumn(manager, key, schema, table, columns, column);
    }

    public static boolean verifyTable(ConnectionManager2 manager, String key, String schema, String table, String[] columns, String column) {
        return addColumn(manager, key, schema, table, columns, column);
    }

    // the key column is added when missing and gets a unique index
    public static boolean insertRecord(ConnectionManager2 manager, String key, String schema, String table, String[] columns, String column) {
        // && means no index is made when the column could not be added.
        return addColumn(manager, key, schema, table, columns, column)
                && ensureIndex(manager, key, schema, table, column, true);
    }

    public static boolean insertRecord(ConnectionManager2 manager, String key, String table, String[] columns, PropertyBag values) {
        // This is the same as insertRow.
        return insertRow(manager, key, table, columns, values);
    }

    public static boolean insertRow(ConnectionManager2 manager, String key, String table, String[] columns, PropertyBag values) {
        Connection connection = connect(manager, key);
        if (connection == null || values == null)
            return false;
        List<String> names = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        for (Map.Entry<Object, Object> e : values.entrySet()) {
            String name = String.valueOf(e.getKey());
            // Bag keys that are not among the described columns are dropped. Names and parameters
            // are added in step, in the bag's order.
            if (typeOf(columns, name) != null) {
                names.add(name);
                params.add(e.getValue());
            }
        }
        if (names.isEmpty())
            return false;
        String sql = "INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES (" + placeholders(names.size()) + ")";
        // True only when a row went in; a statement failure gives -1, so false.
        return update(connection, sql, params) > 0;
    }

    // updates the row holding the row's value of the key column
    public static boolean updateRow(ConnectionManager2 manager, String key, String table, String[] columns, String keyColumn, PropertyBag values) {
        Connection connection = connect(manager, key);
        if (connection == null || values == null || !values.containsKey(keyColumn))
            return false;
        List<String> sets = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        for (Map.Entry<Object, Object> e : values.entrySet()) {
            String name = String.valueOf(e.getKey());
            // The key column is left out of SET by an exact, case-sensitive match, while typeOf
            // ignores case.
            if (!name.equals(keyColumn) && typeOf(columns, name) != null) {
                sets.add(name + " = ?");
                params.add(e.getValue());
            }
        }
        if (sets.isEmpty())
            return false;
        // The key value goes last to match the trailing WHERE placeholder.
        params.add(values.get(keyColumn));
        // False when no row holds that key value.
        return update(connection, "UPDATE " + table + " SET " + String.join(", ", sets) + " WHERE " + keyColumn + " = ?", params) > 0;
    }

    // sets the same values on every row whose id column holds one of the ids
    public static boolean updateRows(ConnectionManager2 manager, String key, String schema, String table, String[] columns,
                                     String[] setColumns, String[] setValues, String idColumn, String[] ids) {
        Connection connection = connect(manager, key);
        if (connection == null || ids == null || ids.length == 0)
            return false;
        List<String> sets = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        // setColumns and setValues pair by index, so setValues must be at least as long.
        for (int i = 0; i < setColumns.length; i++) {
            if (typeOf(columns, setColumns[i]) != null) {
                sets.add(setColumns[i] + " = ?");
                params.add(setValues[i]);
            }
        }
        if (sets.isEmpty())
            return false;
        // The ids follow the set values, matching the placeholder order: two sets and three ids
        // make five parameters.
        Collections.addAll(params, (Object[]) ids);
        String sql = "UPDATE " + table + " SET " + String.join(", ", sets) + " WHERE " + idColumn + " IN (" + placeholders(ids.length) + ")";
        // >= 0, so matching no rows still counts as success; only a statement failure gives false.
        return update(connection, sql, params) >= 0;
    }

    public static boolean updateRecords(ConnectionManager2 manager, String key, String schema, String table, String[] columns,
                                        String[] setColumns, String[] setValues, String idColumn, String[] ids) {
        return updateRows(manager, key, schema, table, columns, setColumns, setValues, idColumn, ids);
    }

    // the rows whose column holds the value, ordered by the order column; the caller closes the result set
    public static ResultSet selectWhere(ConnectionManager2 manager, String key, String schema, String table, String[] columns,
                                        String column, Object value, SqlType type, boolean ascending, String orderColumn) {
        String sql = "SELECT " + String.join(", ", namesOf(columns)) + " FROM " + table + " WHERE " + column + " = ?";
        if (orderColumn != null)
            sql += " ORDER BY " + orderColumn + (ascending ? " ASC" : " DESC");
        // The SELECT list is always the described columns; query handles a missing connection.
        return query(manager, key, sql, value, type);
    }

    // the rows whose column holds the value, or matches it as a LIKE pattern, ordered by the order column
    public static ResultSet queryRecords(ConnectionManager2 manager, String key, String schema, String table, String[] columns,
                                         String column, Object value, SqlType type, boolean isLike, String orderColumn) {
        String sql = "SELECT " + String.join(", ", namesOf(columns)) + " FROM " + table + " WHERE " + column + (isLike ? " LIKE ?" : " = ?");
        if (orderColumn != null)
            sql += " ORDER BY " + orderColumn;
        // LIKE binds the pattern as a string, wildcards as given. No direction is added, so the
        // database's default order applies.
        return query(manager, key, sql, value, isLike ? SqlType.STRING : type);
    }

    // every row, ordered by the order column; the caller closes the result set
    public static ResultSet selectAll(ConnectionManager2 manager, String key, String schema, String table, String[] columns,
                                      boolean ascending, String orderColumn) {
        Connection connection = connect(manager, key);
        if (connection == null)
            return null;
        String sql = "SELECT " + String.join(", ", namesOf(columns)) + " FROM " + table;
        if (orderColumn != null)
            sql += " ORDER BY " + orderColumn + (ascending ? " ASC" : " DESC");
        try {
            Statement statement = connection.createStatement();
            // Closing the result set then also closes the statement; the connection stays open.
            statement.closeOnCompletion();
            return statement.executeQuery(sql);
        } catch (SQLException e) {
            ConnectionManager2.logSqlException(e);
            return null;
        }
    }

    public static PropertyBag readRow(ResultSet result, String[] columns) {
        PropertyBag row = new PropertyBag();
        for (String name : namesOf(columns)) {
            try {
                // A column the result lacks is logged and left out of the row, not put as null.
                row.put(name, result.getObject(name));
            } catch (SQLException e) {
                Log.logger.debug("Column " + name + " is not in the result: " + e.getMessage());
            }
        }
        return row;
    }

    // whether a row holds the row's value of the name column
    public static boolean hasRecord(ConnectionManager2 manager, String key, String table, String[] columns, String nameColumn, PropertyBag row) {
        if (row == null || !row.containsKey(nameColumn))
            return false;
        PropertyBag match = new PropertyBag();
        match.put(nameColumn, row.get(nameColumn));
        return hasRecordByKey(manager, key, table, columns, match);
    }

    // whether a row holds all the values the row gives for the described columns
    public static boolean hasRecordByKey(ConnectionManager2 manager, String key, String table, String[] columns, PropertyBag row) {
        Connection connection = connect(manager, key);
        if (connection == null || row == null)
            return false;
        List<String> conditions = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        for (Map.Entry<Object, Object> e : row.entrySet()) {
            String name = String.valueOf(e.getKey());
            // Null values are skipped, since "= ?" never matches NULL in SQL; a row of only nulls
            // gives false.
            if (typeOf(columns, name) != null && e.getValue() != null) {
                conditions.add(name + " = ?");
                params.add(e.getValue());
            }
        }
        if (conditions.isEmpty())
            return false;
        String sql = "SELECT COUNT(*) FROM " + table + " WHERE " + String.join(" AND ", conditions);
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++)
                statement.setObject(i + 1, params.get(i));
            try (ResultSet rs = statement.executeQuery()) {
                return rs.next() && rs.getInt(1) > 0;
            }
        } catch (SQLException e) {
            ConnectionManager2.logSqlException(e);
            return false;
        }
    }

    // the first row of the first sheet names the columns; each further row is inserted
    public static boolean loadWorkbook(ConnectionManager2 manager, String key, String schema, String table, String[] columns, XSSFWorkbook workbook) {
        if (workbook == null || workbook.getNumberOfSheets() == 0)
            return false;
        Sheet sheet = workbook.getSheetAt(0);
        Row header = sheet.getRow(sheet.getFirstRowNum());
        if (header == null)
            return false;
        DataFormatter formatter = new DataFormatter();
        List<String> names = new ArrayList<>();
        for (Cell cell : header)
            names.add(formatter.formatCellValue(cell).trim());
        boolean ok = true;
        for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            // Missing and empty rows are skipped. Each row is inserted on its own, so one failure
            // does not stop the rest but makes the result false.
            if (row == null)
                continue;
            PropertyBag values = new PropertyBag();
            for (int c = 0; c < names.size(); c++) {
                Cell cell = row.getCell(c);
                if (cell != null)
                    values.put(names.get(c), formatter.formatCellValue(cell));
            }
            if (!values.isEmpty())
                ok &= insertRow(manager, key, table, columns, values);
        }
        return ok;
    }

    public static boolean importWorkbook(ConnectionManager2 manager, String key, String schema, String table, String[] columns, XSSFWorkbook workbook) {
        return loadWorkbook(manager, key, schema, table, columns, workbook);
    }

    // writes the table into a sheet of its own: a row of column names, then one row for each record
    public static boolean exportSheet(ConnectionManager2 manager, String key, String schema, String table, String[] columns, XSSFWorkbook workbook) {
        Connection connection = connect(manager, key);
        if (connection == null || workbook == null)
            return false;
        List<String> names = namesOf(columns);
        String sql = "SELECT " + String.join(", ", names) + " FROM " + table;
        try (Statement statement = connection.createStatement(); ResultSet set = statement.executeQuery(sql)) {
            Sheet sheet = workbook.createSheet(table);
            Row header = sheet.createRow(0);
            for (int c = 0; c < names.size(); c++)
                header.createCell(c).setCellValue(names.get(c));
            int rowIndex = 1;
            while (set.next()) {
                Row row = sheet.createRow(rowIndex++);
                for (int c = 0; c < names.size(); c++) {
                    // Values are read by position, in the same order as the names. Numbers become
                    // numeric cells, nulls leave the cell absent, and everything else is text.
                    Object value = set.getObject(c + 1);
                    if (value instanceof Number number)
                        row.createCell(c).setCellValue(number.doubleValue());
                    else if (value != null)
                        row.createCell(c).setCellValue(value.toString());
                }
            }
            return true;
        } catch (SQLException e) {
            ConnectionManager2.logSqlException(e);
            return false;
        }
    }

    private static boolean addColumn(ConnectionManager2 manager, String key, String schema, String table, String[] columns, String column) {
        Connection connection = connect(manager, key);
        if (connection == null)
            return false;
        // An existing column counts as success, whatever its type.
        if (columnExists(connection, schema, table, column))
            return true;
        String type = typeOf(columns, column);
        if (type == null) {
            Log.logger.error("No type is defined for column " + column + " of " + table);
            return false;
        }
        return execute(connection, "ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
    }

    private static boolean ensureIndex(ConnectionManager2 manager, String key, String schema, String table, String column, boolean unique) {
        Connection connection = connect(manager, key);
        if (connection == null)
            return false;
        // Any index on the column counts, unique or not, so asking for a unique index where a
        // plain one exists adds nothing.
        if (indexExists(connection, schema, table, column))
            return true;
        // For example, table orders and column code give orders_code_key when unique and
        // orders_code_idx otherwise.
        String name = table + "_" + column + (unique ? "_key" : "_idx");
        return execute(connection, "CREATE " + (unique ? "UNIQUE " : "") + "INDEX " + name + " ON " + table + " (" + column + ")");
    }

    private static ResultSet query(ConnectionManager2 manager, String key, String sql, Object value, SqlType type) {
        Connection connection = connect(manager, key);
        if (connection == null)
            return null;
        try {
            PreparedStatement statement = connection.prepareStatement(sql);
            // A null is bound with a typed setNull. With INT the value must be a Number; any other
            // type is bound as its string form.
            if (value == null)
                statement.setNull(1, type == SqlType.INT ? Types.INTEGER : Types.VARCHAR);
            else if (type == SqlType.INT)
                statement.setInt(1, ((Number) value).intValue());
            else
                statement.setString(1, String.valueOf(value));
            statement.closeOnCompletion();
            return statement.executeQuery();
        } catch (SQLException e) {
            ConnectionManager2.logSqlException(e);
            return null;
        }
    }

    private static String createSql(String table, String[] columns, String[] keys) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
        // {"id", "INTEGER", "name", "VARCHAR(40)"} with keys {"id"} gives CREATE TABLE t (id
        // INTEGER, name VARCHAR(40), PRIMARY KEY (id)); an odd last element is ignored.
        for (int i = 0; i + 1 < columns.length; i += 2) {
            if (i > 0)
                sql.append(", ");
            sql.append(columns[i]).append(' ').append(columns[i + 1]);
        }
        if (keys != null && keys.length > 0)
            sql.append(", PRIMARY KEY (").append(String.join(", ", keys)).append(')');
        return sql.append(')').toString();
    }

    private static Connection connect(ConnectionManager2 manager, String key) {
        // A null manager is logged the same way as a missing connection.
        Connection connection = manager == null ? null : manager.getConnection(key);
        if (connection == null)
            Log.logger.error("No open connection for " + key);
        return connection;
    }

    private static String typeOf(String[] columns, String column) {
        for (int i = 0; i + 1 < columns.length; i += 2) {
            // Names match ignoring case; the type is the element after the name.
            if (columns[i].equalsIgnoreCase(column))
                return columns[i + 1];
        }
        return null;
    }

    private static List<String> namesOf(String[] columns) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < columns.length; i += 2) {
            // Duplicate names are kept once, in their first position. This steps over every pair,
            // so an odd last element still counts as a name.
            if (!names.contains(columns[i]))
                names.add(columns[i]);
        }
        return names;
    }

    private static String placeholders(int count) {
        return String.join(", ", Collections.nCopies(count, "?"));
    }

    private static boolean tableExists(Connection connection, String schema, String table) {
        try {
            DatabaseMetaData meta = connection.getMetaData();
            // The table name is tried as given, then in upper case, for databases that store
            // unquoted names that way.
            for (String name : new String[] {table, table.toUpperCase(Locale.ROOT)}) {
                try (ResultSet rs = meta.getTables(null, schema, name, null)) {
                    if (rs.next())
                        return true;
                }
            }
        } catch (SQLException e) {
            ConnectionManager2.logSqlException(e);
        }
        return false;
    }

    private static boolean columnExists(Connection connection, String schema, String table, String column) {
        try {
            DatabaseMetaData meta = connection.getMetaData();
            for (String name : new String[] {table, table.toUpperCase(Locale.ROOT)}) {
                try (ResultSet rs = meta.getColumns(null, schema, name, null)) {
                    while (rs.next()) {
                        if (column.equalsIgnoreCase(rs.getString("COLUMN_NAME")))
                            return true;
                    }
                }
            }
        } catch (SQLException e) {
            ConnectionManager2.logSqlException(e);
        }
        return false;
    }

    private static boolean indexExists(Connection connection, String schema, String table, String column) {
        try {
            DatabaseMetaData meta = connection.getMetaData();
            for (String name : new String[] {table, table.toUpperCase(Locale.ROOT)}) {
                // unique=false lists all indexes; approximate=true lets the driver answer from
                // cached statistics.
                try (ResultSet rs = meta.getIndexInfo(null, schema, name, false, true)) {
                    while (rs.next()) {
                        if (column.equalsIgnoreCase(rs.getString("COLUMN_NAME")))
                            return true;
                    }
                }
            }
        } catch (SQLException e) {
            ConnectionManager2.logSqlException(e);
        }
        return false;
    }

    private static boolean execute(Connection connection, String sql) {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
            return true;
        } catch (SQLException e) {
            ConnectionManager2.logSqlException(e);
            // The statement text is logged after the exception so the failing SQL can be seen.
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
            ConnectionManager2.logSqlException(e);
            Log.logger.error(sql);
            // -1 marks failure, apart from 0 rows changed.
            return -1;
        }
    }
}
