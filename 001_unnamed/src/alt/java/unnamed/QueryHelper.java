/*
 * Wraps one database table behind static helpers. When the class loads, a string table is decoded,
 * and the table name and a six-entry column array are taken from it. Most methods pass these,
 * together with a caller-supplied key, on to DbHelper. findAll and findFirst read rows themselves
 * and turn each row into a PropertyMap through mapRow. Failures are logged and returned as false
 * or null instead of being thrown.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class QueryHelper {

	private static final String[] strings;
	private static final String tableName;
	private static String[] conditions;

	// The string table is stored encoded in two parts and decoded once when the class is loaded.
	static {
		String[] decoded = new String[20];
		int encodedIndex = 0;
		String encoded = "";
		int length = "".length();
		char c = ' ';
		int i = -1;
		int xorKey = 45;
		boolean secondPart = false;
		while (true) {
			i++;
			// The first entry's length is the starting value of c. Every later entry is preceded
			// by a length character, which the i++ above steps over.
			char[] chars = encoded.substring(i, i + c).toCharArray();
			int j = 0;
			do {
				int mask;
				// The mask depends on the character's position within its entry modulo 7, so
				// position 8 uses the mask for case 1. It is combined with the current part's key:
				// 45 for the first part, 109 for the second.
				switch (j % 7) {
					case 0:
						mask = 27;
						break;
					case 1:
						mask = 64;
						break;
					case 2:
						mask = 15;
						break;
					case 3:
						mask = 40;
						break;
					case 4:
						mask = 30;
						break;
					case 5:
						mask = 49;
						break;
					default:
						mask = 69;
						break;
				}
				chars[j] = (char) (chars[j] ^ (xorKey ^ mask));
				j++;
			} while (j < chars.length);
			String str = new String(chars).intern();
			decoded[encodedIndex++] = str;
			i += c;
			if (i < length) {
				c = encoded.charAt(i);
				continue;
			}
			// Once the first part is used up, the variables are reset for the second part, which
			// has its own starting length and key. decoded keeps filling from where the first part
			// stopped, so the indices used below span both parts.
			if (secondPart) {
				break;
			}
			encoded = "";
			length = "".length();
			c = 4;
			i = -1;
			xorKey = 109;
			secondPart = true;
		}
		strings = decoded;
		tableName = strings[3];
		// conditions is the only non-final static and is shared by every method below.
		conditions = new String[]{strings[4], strings[15], strings[12], strings[7], strings[6], strings[1]};
	}
	
	public static boolean importWorkbook(ConnectionManager connectionManager, String key, XSSFWorkbook workbook) {
		return DbHelper.importWorkbook(connectionManager, key, strings[8], tableName, conditions, workbook);
	}

	public static void delete(ConnectionManager connectionManager, String key) {
		DbHelper.delete(connectionManager, key, strings[8], tableName, conditions, strings[4]);
	}

	public static boolean exists(ConnectionManager connectionManager, String key) {
		// prepareTable always runs before the existence check, so each call does both.
		DbHelper.prepareTable(connectionManager, key, strings[8], tableName, conditions, new String[]{strings[4]});
		return DbHelper.exists(connectionManager, key, strings[8], tableName, conditions, strings[6]);
	}

	public static boolean removeMatching(ConnectionManager connectionManager, String key, PropertyMap propertyMap) {
		return DbHelper.removeMatching(connectionManager, key, tableName, conditions, propertyMap);
	}

	public static List<PropertyMap> findAll(ConnectionManager connectionManager, String key, boolean parse) {
		List<PropertyMap> v = null;
		ResultSet result = DbHelper.select(connectionManager, key, strings[14], strings[2], conditions, parse, strings[9]);
		if (result != null) {
			v = new ArrayList<>();

			try {
				while (result.next()) {
					v.add(mapRow(result));
				}
			} catch (Exception e) {
				Log.logger.fatal(strings[10] + e.getMessage());
			}

			try {
				result.close();
			} catch (Exception e) {
				Log.logger.fatal(strings[0] + e.getMessage());
			}
		}
		// v is null when select returned null. Otherwise it holds the rows read before any
		// exception, which may be none.
		return v;
	}

	public static boolean updateRecord(ConnectionManager connectionManager, String key, Layer entity)

	{
		PreparedStatement ps = (PreparedStatement) connectionManager.getStatement(key, (StatementType) StatementMode.UPDATE_DE);
		if (ps == null)
			return false;

		// Placeholders are bound in order: the id, the name, the audio content id, then the id
		// again as the fourth parameter.
		int index = 1;
		try {
			ps.setInt(index++, entity.getId());
			ps.setString(index++, entity.getName());

			AudioContent id = entity.getAudioContent(false);
			// Zero is bound when the entity has no audio content; otherwise the content's id is
			// cast to int.
			int ipofIdentifier = 0;
			if (id != null) {
				ipofIdentifier = (int) id.getId();
			}

			ps.setInt(index++, ipofIdentifier);
			ps.setInt(index++, entity.getId());

			ps.executeUpdate();
		} catch (Exception e) {
			Log.logger.fatal(strings[19] + e.getMessage());
			return false;
		}

		return true;
	}

	public static PropertyMap mapRow(ResultSet rowSet) {
		PropertyMap propertyMap = null;

		// A null rowSet gives null. If reading a column fails, the map keeps only the keys added
		// before the failure.
		if (rowSet != null) {

			try {
				propertyMap = new PropertyMap();
				propertyMap.put(strings[4], rowSet.getInt(1));
				propertyMap.put((Object) strings[18], (Object) rowSet.getString(2));
				propertyMap.put(strings[13], rowSet.getInt(3));
			} catch (Exception e) {
				Log.logger.debug(Log.getStackTrace(e));
			}
		}

		return propertyMap;
	}

	@SuppressWarnings("resource")
	public static PropertyMap findFirst(ConnectionManager connectionManager, String key, int identifier)

	{
		ResultSet resultSet = null;
		Statement preparedStatement = connectionManager.getStatement(key, (StatementType) StatementMode.SIMPLE);
		String query = strings[11];
		// the selected columns are every second entry of the conditions
		for (int i = 0; i < conditions.length / 2; i++) {
			if (i == 0) {
				query += conditions[2 * i];
			} else {
				query += strings[16] + conditions[2 * i];
			}
		}
		// With six conditions the loop appends entries 0, 2 and 4, joined by strings[16], before
		// the identifier is added.
		query += strings[5] + identifier;

		try {
			resultSet = preparedStatement.executeQuery(query);
		} catch (Exception e) {
			Log.logger.fatal(strings[17] + e.getMessage());
		}

		if (resultSet == null) {
			return null;
		}

		PropertyMap propertyMap = null;
		try {
			// An empty map is returned when no row matches. When several rows match, the last one
			// wins, because each row replaces the map.
			propertyMap = new PropertyMap();
			while (resultSet.next()) {
				propertyMap = mapRow(resultSet);
			}
		} catch (Exception e) {
			Log.logger.debug(Log.getStackTrace(e));
		}

		return propertyMap;
	}
}
