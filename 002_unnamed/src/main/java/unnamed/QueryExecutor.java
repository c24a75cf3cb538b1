package unnamed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Builds and runs the statements of a table whose columns are given as pairs of name and type.
 * Identifiers come from the callers' column tables; every value is bound as a parameter.
 */
public class QueryExecutor {

	private QueryExecutor() {
	}

	public static boolean createTable(final ConnectionManager connections, final String key, final String schema, final String table,
			final String[] columnPairs, final String[] primaryKeys) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(qualify(schema, table)).append(" (");
		// Pairs alternate name and type; a trailing name without a type is left out.
		for (int i = 0; i + 1 < columnPairs.length; i += 2) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(columnPairs[i]).append(' ').append(columnPairs[i + 1]);
		}
		// Primary keys become a table constraint after the columns; null or empty adds none.
		if (primaryKeys != null && primaryKeys.length > 0) {
			sql.append(", PRIMARY KEY (").append(String.join(", ", primaryKeys)).append(')');
		}
		sql.append(')');
		return execute(connections, key, sql.toString());
	}

	public static boolean prepare(final ConnectionManager connections, final String key, final String schema, final String table,
			final String[] columnPairs, final String[] primaryKeys) {
		return createTable(connections, key, schema, table, columnPairs, primaryKeys);
	}

	public static boolean createIndex(final ConnectionManager connections, final String key, final String schema, final String table,
			final String[] columnPairs, final String column) {
		// The index name is built from the bare table and column names: table T with column C
		// gives T_C_IDX.
		String sql = "CREATE INDEX " + table + "_" + column + "_IDX ON " + qualify(schema, table) + " (" + column + ")";
		return execute(connections, key, sql);
	}

	public static boolean create(final ConnectionManager connections, final String key, final String schema, final String table,
			final String[] columnPairs, final String column) {
		return createIndex(connections, key, schema, table, columnPairs, column);
	}

	// adds the columns of the table description that the stored table does not have yet
	public static boolean alterTable(final ConnectionManager connections, final String key, final String schema, final String table,
			final String[] columnPairs, final String keyColumn) {
		// Returns false, after logging, when there is no connection or the stored columns cannot
		// be read.
		Connection connection = connections.getConnection(key);
		if (connection == null) {
			Log.logger.error("no connection for " + key);
			return false;
		}
		Set<String> present = new HashSet<>();
		try {
			DatabaseMetaData meta = connection.getMetaData();
			try (ResultSet columns = meta.getColumns(null, schema, table, null)) {
				while (columns.next()) {
					// Names are compared in upper case so that a case difference from the metadata
					// does not add a column twice.
					present.add(columns.getString("COLUMN_NAME").toUpperCase());
				}
			}
		} catch (SQLException e) {
			Log.logger.error("cannot read the columns of " + table + ": " + e.getMessage());
			return false;
		}
		// Every missing column is tried even after one fails; the result is false if any ALTER
		// failed.
		boolean altered = true;
		for (int i = 0; i + 1 < columnPairs.length; i += 2) {
			String column = columnPairs[i];
			// The key column is never added, and a name repeated in the description is added only
			// once.
			if (column.equalsIgnoreCase(keyColumn) || present.contains(column.toUpperCase())) {
				continue;
			}
			present.add(column.toUpperCase());
			altered &= execute(connections, key, "ALTER TABLE " + qualify(schema, table) + " ADD COLUMN " + column + " " + columnPairs[i + 1]);
		}
		return altered;
	}

	public static void clear(final ConnectionManager connections, final String key, final String schema, final String table,
			final String[] columnPairs, final String keyColumn) {
		// Removes every row but keeps the table; a failure is only logged.
		execute(connections, key, "DELETE FROM " + qualify(schema, table));
	}

	// inserts the values the row holds for the described columns
	public static boolean insertRow(final ConnectionManager connections, final String key, final String table, final String[] columnPairs,
			final SettingsStore row) {
		List<String> names = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		// Only columns the row holds are inserted, each once; the table name is used as given,
		// without a schema.
		for (int i = 0; i < columnPairs.length; i += 2) {
			if (row.containsKey(columnPairs[i]) && !names.contains(columnPairs[i])) {
				names.add(columnPairs[i]);
				values.add(row.get(columnPairs[i]));
			}
		}
		// A row with none of the columns returns false without touching the database.
		if (names.isEmpty()) {
			return false;
		}
		String sql = "INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES (" + placeholders(names.size()) + ")";
		// True only when at least one row was inserted.
		return update(connections, key, sql, values) > 0;
	}

	public static boolean insert(final ConnectionManager connections, final String key, final String table, final String[] columnPairs,
			final SettingsStore row) {
		return insertRow(connections, key, table, columnPairs, row);
	}

	// updates the row whose key column holds the row's key value
	public static boolean updateRow(final ConnectionManager connections, final String key, final String table, final String[] columnPairs,
			final String keyColumn, final SettingsStore row) {
		// Without a key value there is nothing to match, so no statement runs.
		if (!row.containsKey(keyColumn)) {
			return false;
		}
		List<String> assignments = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (int i = 0; i < columnPairs.length; i += 2) {
			String column = columnPairs[i];
			// The key column is never assigned, and repeated names are set once.
			if (!column.equals(keyColumn) && row.containsKey(column) && !assignments.contains(column + " = ?")) {
				assignments.add(column + " = ?");
				values.add(row.get(column));
			}
		}
		if (assignments.isEmpty()) {
			return false;
		}
		// The key value goes last because its placeholder follows all the SET placeholders.
		values.add(row.get(keyColumn));
		String sql = "UPDATE " + table + " SET " + String.join(", ", assignments) + " WHERE " + keyColumn + " = ?";
		return update(connections, key, sql, values) > 0;
	}

	// sets the same values on every row whose key column is one of the ids
	public static boolean updateRows(final ConnectionManager connections, final String key, final String schema, final String table,
			final String[] columnPairs, final String[] keys, final String[] values, final String keyColumn, final String[] ids) {
		// Keys and values are parallel arrays, so values needs at least as many entries as keys.
		// All values and ids are bound as strings.
		if (keys.length == 0 || ids.length == 0) {
			return false;
		}
		List<String> assignments = new ArrayList<>();
		List<Object> parameters = new ArrayList<>();
		for (int i = 0; i < keys.length; i++) {
			assignments.add(keys[i] + " = ?");
			parameters.add(values[i]);
		}
		for (String id : ids) {
			parameters.add(id);
		}
		String sql = "UPDATE " + qualify(schema, table) + " SET " + String.join(", ", assignments) + " WHERE " + keyColumn + " IN ("
				+ placeholders(ids.length) + ")";
		return update(connections, key, sql, parameters) > 0;
	}

	// the rows whose column holds the value, in the order of the order column; the caller closes the result
	public static ResultSet selectRows(final ConnectionManager connections, final String key, final String schema, final String table,
			final String[] columnPairs, final String column, final int value, final ParamType type, final boolean ascending,
			final String orderColumn) {
		String sql = "SELECT " + columnList(columnPairs) + " FROM " + qualify(schema, table) + " WHERE " + column + " = ? ORDER BY "
				+ orderColumn + (ascending ? " ASC" : " DESC");
		Connection connection = connections.getConnection(key);
		if (connection == null) {
			Log.logger.error("no connection for " + key);
			return null;
		}
		try {
			PreparedStatement statement = connection.prepareStatement(sql);
			// The value is bound as an int or as its decimal string, depending on the column's
			// type.
			if (type == ParamType.INT) {
				statement.setInt(1, value);
			} else {
				statement.setString(1, String.valueOf(value));
			}
			// Closing the result set then closes its statement too, which is why the caller must
			// close it. Returns null on any failure.
			statement.closeOnCompletion();
			return statement.executeQuery();
		} catch (SQLException e) {
			Log.logger.error("query failed: " + e.getMessage());
			return null;
		}
	}

	// every row of the table, distinct if asked, in the order of the order column; the caller closes the result
	public static ResultSet select(final ConnectionManager connections, final String key, final String schema, final String table,
			final String[] columnPairs, final boolean distinct, final String orderColumn) {
		String sql = "SELECT " + (distinct ? "DISTINCT " : "") + columnList(columnPairs) + " FROM " + qualify(schema, table) + " ORDER BY "
				+ orderColumn;
		Connection connection = connections.getConnection(key);
		if (connection == null) {
			Log.logger.error("no connection for " + key);
			return null;
		}
		try {
			Statement statement = connection.createStatement();
			// As in selectRows, closing the result set also closes the statement.
			statement.closeOnCompletion();
			return statement.executeQuery(sql);
		} catch (SQLException e) {
			Log.logger.error("query failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Null columns are left out, so containsKey is false for them; on a read error, the columns
	 * read so far are returned.
	 */
	public static SettingsStore readRow(final ResultSet set, final String[] columnPairs) {
		SettingsStore row = new SettingsStore();
		try {
			for (int i = 0; i < columnPairs.length; i += 2) {
				Object value = set.getObject(columnPairs[i]);
				if (value != null) {
					row.put(columnPairs[i], value);
				}
			}
		} catch (SQLException e) {
			Log.logger.error("cannot read the row: " + e.getMessage());
		}
		return row;
	}

	// writes the table into a sheet of its own: a row of column names, then one row for each record
	public static boolean exportTable(final ConnectionManager connections, final String key, final String schema, final String table,
			final String[] columnPairs, final XSSFWorkbook workbook) {
		Connection connection = connections.getConnection(key);
		if (connection == null) {
			Log.logger.error("no connection for " + key);
			return false;
		}
		String sql = "SELECT " + columnList(columnPairs) + " FROM " + qualify(schema, table);
		try (Statement statement = connection.createStatement(); ResultSet set = statement.executeQuery(sql)) {
			// One sheet per table, named after it. Numbers become numeric cells and other values
			// text, while nulls leave the cell blank.
			Sheet sheet = workbook.createSheet(table);
			Row header = sheet.createRow(0);
			int columns = 0;
			for (int i = 0; i < columnPairs.length; i += 2) {
				header.createCell(columns++).setCellValue(columnPairs[i]);
			}
			int rowIndex = 1;
			while (set.next()) {
				Row row = sheet.createRow(rowIndex++);
				for (int c = 0; c < columns; c++) {
					Object value = set.getObject(c + 1);
					if (value instanceof Number number) {
						row.createCell(c).setCellValue(number.doubleValue());
					} else if (value != null) {
						row.createCell(c).setCellValue(value.toString());
					}
				}
			}
			return true;
		} catch (SQLException e) {
			Log.logger.error("cannot export " + table + ": " + e.getMessage());
			return false;
		}
	}

	public static boolean export(final ConnectionManager connections, final String key, final String schema, final String table,
			final String[] columnPairs, final XSSFWorkbook workbook) {
		return exportTable(connections, key, schema, table, columnPairs, workbook);
	}

	private static String qualify(final String schema, final String table) {
		// A null or empty schema gives the bare table name.
		return schema == null || schema.isEmpty() ? table : schema + "." + table;
	}

	/**
	 * Names keep their first-seen order; repeats are dropped.
	 */
	private static String columnList(final String[] columnPairs) {
		List<String> names = new ArrayList<>();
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
	 * Failures are logged and reported as false, never thrown.
	 */
	private static boolean execute(final ConnectionManager connections, final String key, final String sql) {
		Connection connection = connections.getConnection(key);
		if (connection == null) {
			Log.logger.error("no connection for " + key);
			return false;
		}
		try (Statement statement = connection.createStatement()) {
			statement.execute(sql);
			return true;
		} catch (SQLException e) {
			Log.logger.error("statement failed: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Returns the affected row count, or 0 on any failure, so a failure looks the same as no
	 * matching row.
	 */
	private static int update(final ConnectionManager connections, final String key, final String sql, final List<Object> values) {
		Connection connection = connections.getConnection(key);
		if (connection == null) {
			Log.logger.error("no connection for " + key);
			return 0;
		}
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.size(); i++) {
				statement.setObject(i + 1, values.get(i));
			}
			return statement.executeUpdate();
		} catch (SQLException e) {
			Log.logger.error("update failed: " + e.getMessage());
			return 0;
		}
	}
}
