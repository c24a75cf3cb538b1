package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class DatabaseAccess {
	private static final String[] decodedStrings;

	static {
		int index = 0;
		String[] strings = new String[20];
		String value = "";
		int cursor = -1;
		char length = 3;
		int key = 84;
		String temp = value.substring(++cursor, cursor + length);
		int flag = -1;
		loop: while (true) {
			char[] chars = temp.toCharArray();
			int size = chars.length;
			int i = 0;
			boolean hasMore = (size > 1);
			while (true) {
				if (hasMore) {
					if (size <= i) {
						break;
					} else {
						hasMore = false;
						continue;
					}
				} else {
					while (true) {
						char c = chars[i];
						char m;
						switch (i++ % 7) {
							case 0:
								m = 55;
								break;
							case 1:
								m = 54;
								break;
							case 2:
								m = 50;
								break;
							case 3:
								m = 108;
								break;
							case 4:
								m = 60;
								break;
							case 5:
								m = 32;
								break;
							default:
								m = 7;
								break;
						}
						chars[i - 1] = (char)(c ^ (key ^ m));
						if (hasMore = !hasMore)
							break;
					}
				}
			}
			final String output = new String(chars).intern();
			switch (flag) {
				default:
					strings[index++] = output;
					if ((cursor += length) < value.length()) {
						length = value.charAt(cursor);
					} else {
						value = "";
						length = 13;
						cursor = -1;
						key = 45;
						flag = 0;
					}
					break;
				case 0:
					strings[index++] = output;
					if ((cursor += length) < value.length()) {
						length = value.charAt(cursor);
					} else {
						break loop;
					}
			}
			temp = value.substring(++cursor, cursor + length);
		}
		decodedStrings = strings;
	}

	/* constant strings */
	private static final String table;
	static {
		table = decodedStrings[3];
	}

	private static String[] columnPairs;

	static {
		/* add column and type members as a list of pairs */
		columnPairs = new String[] {decodedStrings[17], decodedStrings[16],
			decodedStrings[11], decodedStrings[14], decodedStrings[6],
			decodedStrings[0]};
	}

	/**
	 * Clear the data table.
	 * @param connectCtx the database API construct
	 * @param tableid the table name
	 */
	public static void clearTable(final ConnectionManager connectCtx, final String tableid) {
		QueryExecutor.clear(connectCtx, tableid, decodedStrings[19], decodedStrings[10], columnPairs, decodedStrings[15]);
	}

	/**
	 * Create the data table.
	 * @param connectCtx the database API construct
	 * @param tableid the table name
	 * @return true if successful
	 */
	public static boolean createTable(final ConnectionManager connectCtx, final String tableid) {
		String constraintList[];

		constraintList = new String[] {decodedStrings[17]};
		QueryExecutor.prepare(connectCtx, tableid, decodedStrings[7], DatabaseAccess.table, columnPairs, constraintList);

		return QueryExecutor.create(connectCtx, tableid, decodedStrings[7], DatabaseAccess.table, columnPairs, decodedStrings[18]);
	}

	/**
	 * A convenience function to insert the row into the table.
	 * @param connectCtx the database API construct
	 * @param tableid the table name
	 * @param record the row to insert
	 * @return true if successful
	 */
	public static boolean insertRecord(final ConnectionManager connectCtx, final String tableid, final SettingsStore record) {
		return QueryExecutor.insert(connectCtx, tableid, DatabaseAccess.table, DatabaseAccess.columnPairs, record);
	}

	/**
	 * Select rows from the store.  Return an array of the rows with the given values.
	 * @param connectCtx the database API construct
	 * @param tableid the table name
	 * @param distinct the distinct flag passed to the query
	 * @return a list of rows or null if the query failed
	 */
	public static List<SettingsStore> selectRecords(final ConnectionManager connectCtx, final String tableid, final boolean distinct) {
		List<SettingsStore> ret = null;
		final boolean debugging = ConnectionManager.getModeCode() != 0;
		final ResultSet set = QueryExecutor.select(connectCtx, tableid, decodedStrings[7], DatabaseAccess.table,
			DatabaseAccess.columnPairs, distinct, decodedStrings[17]);
		if (set != null) {
			ret = new ArrayList<SettingsStore>();
			try {
				/* alternate between advancing the cursor and mapping the row */
				boolean fetchNext = !debugging;
				while (true) {
					if (fetchNext) {
						if (!set.next())
							break;
						fetchNext = false;
					} else {
						ret.add(DatabaseAccess.mapRow(set));
						fetchNext = true;
					}
				}
			}
			catch (final Exception ex) {
				Log.logger.fatal(decodedStrings[8] + ex.getMessage());
			}
			try {
				set.close();
			}
			catch (final Exception ex) {
				Log.logger.fatal(decodedStrings[2] + ex.getMessage());
			}
		}
		return ret;
	}

	/**
	 * Update the selected cell.
	 * @param connectCtx the database API construct
	 * @param tableid the table name
	 * @param cell the cell to update
	 * @return true if successful
	 */
	public static boolean updateRecord(final ConnectionManager connectCtx, final String tableid, final Document3 cell) {
		boolean retval = true;
		PreparedStatement updatePrepStmt;
		/* get prepared statement for the update command */
		updatePrepStmt = (PreparedStatement)connectCtx.getStatement(tableid, StatementKind.UPDATE_DE);
		if (updatePrepStmt == null)
			return false;
		int prepIndx = 1;
		try {
			/* add parameters to update cell */
			updatePrepStmt.setInt(prepIndx++, (int)cell.getId());
			updatePrepStmt.setString(prepIndx++, cell.getText());
			final Document3 id = cell.getParent();
			updatePrepStmt.setInt(prepIndx++, id == null ? 0 : (int)id.getId());
			updatePrepStmt.setInt(prepIndx++, (int)cell.getId());
			/* perform the query and check for success */
			updatePrepStmt.executeUpdate();
		}
		catch (final Exception ex) {
			Log.logger.fatal(decodedStrings[1] + ex.getMessage());
			retval = false;
		}
		return retval;
	}

	/**
	 * Maps the current row in the given ResultSet to a SettingsStore object.
	 */
	public static SettingsStore mapRow(final ResultSet set) {
		SettingsStore map = null;
		if (set == null) return null;
		try {
			map = new SettingsStore();
			map.put(decodedStrings[17], set.getInt(1));
			map.put((Object)decodedStrings[5], (Object)set.getString(2));
			map.put(decodedStrings[18], set.getInt(3));
		}
		catch (final Exception ex) {
			Log.logger.debug(Log.formatException(ex));
		}
		return map;
	}

	/**
	 * Selects the row with the given number.
	 */
	public static SettingsStore selectOne(final ConnectionManager connectCtx, final String tableid, final int Number) {
		final boolean debugging = ConnectionManager.getMode() != 0;
		ResultSet set = null;
		String query;
		final Statement statement = connectCtx.getStatement(tableid, StatementKind.SIMPLE);

		query = decodedStrings[13];
		/* alternate between the end check and appending a column */
		boolean atCheck = debugging;
		int ii = 0;
		while (true) {
			if (atCheck) {
				if (ii >= DatabaseAccess.columnPairs.length / 2) break;
				atCheck = false;
				continue;
			}
			if (0 == ii)
				query += DatabaseAccess.columnPairs[2 * ii];
			if (0 != ii || !debugging)
				query += decodedStrings[4] + DatabaseAccess.columnPairs[2 * ii];
			ii++;
			atCheck = true;
		}
		query += decodedStrings[12] + Number;

		try {
			set = statement.executeQuery(query);
		}
		catch (final Exception ex) {
			Log.logger.fatal(decodedStrings[9] + ex.getMessage());
		}
		if (set == null)
			return null;
		SettingsStore ret = null;
		try {
			ret = new SettingsStore();
			boolean fetchNext = debugging;
			while (true) {
				if (fetchNext) {
					if (!set.next())
						break;
					fetchNext = false;
				} else {
					ret = DatabaseAccess.mapRow(set);
					fetchNext = true;
				}
			}
		}
		catch (final Exception ex) {
			Log.logger.debug(Log.formatException(ex));
		}
		return ret;
	}

	public static boolean writeWorkbook(final ConnectionManager connectCtx, final String tableid, final XSSFWorkbook book) {
		return QueryExecutor.export(connectCtx, tableid, decodedStrings[7], DatabaseAccess.table, DatabaseAccess.columnPairs, book);
	}
}
