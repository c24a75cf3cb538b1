/*
 * Static data-access helpers map CopyJob records onto one table whose name, column list and key
 * column are picked by index from a string array that the static initializer fills. Most methods
 * forward to DbHelper with those fixed table settings. The two update methods build and bind a
 * prepared statement themselves from record names, using the connection stored under the schema in
 * manager.connections. recordToMap and fieldValue turn a record into a PropertyMap or into a
 * single column's text for the write paths. Several loops read a ConnectionManager3 flag to decide
 * whether their first pass checks the loop condition.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordStore {
    private static final String tableName;
    /**
     * This is the column list passed to every DbHelper call. It is not final, but only the static
     * initializer assigns it.
     */
    private static String[] columns;
    private static final String nameColumn;
    /**
     * Holds the 36 unpacked names. Every table, column and field name in this class is selected
     * from it by index, so moving an entry changes which SQL name each use gets.
     */
    private static final String[] strings;

    /**
     * Calls ensureTable with nameColumn as the key, then ensureIndex for two different columns.
     * The boolean returned comes only from the last ensureIndex call; the results of the first two
     * calls are discarded.
     */
    public static boolean purgeRecords(ConnectionManager3 manager, String schema) {
        DbHelper.ensureTable(manager, schema, strings[3], tableName, columns, new String[]{nameColumn});
        DbHelper.ensureIndex(manager, schema, strings[3], tableName, columns, strings[18]);
        return DbHelper.ensureIndex(manager, schema, strings[3], tableName, columns, strings[35]);
    }

    public static void clearRecords(ConnectionManager3 manager, String schema) {
        // strings[24] is the same entry the static initializer assigns to nameColumn, so this
        // passes the key column.
        DbHelper.ensureKeyColumn(manager, schema, strings[3], tableName, columns, strings[24]);
    }

    /**
     * Wraps the record in a one-element list and reuses executePreparedUpdate, so it returns that
     * method's update count, or 0 when the statement fails.
     */
    public static int updateOne(ConnectionManager3 manager, String schema, CopyJob record) {
        return executePreparedUpdate(manager, schema, CollectionUtils.listOf(new CopyJob[]{record}));
    }

    /**
     * Builds SQL from the strings[33] prefix plus one "?" per record and binds each record's name
     * in list order. It returns the executeUpdate count, or 0 for an empty list. Statement errors
     * are logged at fatal level and also produce 0 instead of an exception.
     */
    @Deprecated
    public static int executeRawUpdate(ConnectionManager3 manager, String schema, List<CopyJob> records) {
        try {
            int flag = ConnectionManager3.primaryFlag();

            try {
                if (CollectionUtils.isEmpty(records)) return 0;
            } catch (Exception e) {
                // passThrough hands back the same exception, so this rethrows it unchanged; the
                // outer catch then passes it on through sneakyThrow.
                throw passThrough(e);
            }

            StringBuilder query = new StringBuilder(strings[33]);
            List<String> names = new ArrayList<>(records.size());
            boolean first = true;

            Iterator<CopyJob> iterator = records.iterator();
            // with the flag unset, the first record is read before hasNext() is checked
            boolean checkNext = flag != 0;
            while (!checkNext || iterator.hasNext()) {
                checkNext = true;
                String name = iterator.next().getName();
                String addEntry = "?";
                // With a nonzero flag the continue skips the second append, so each record adds
                // exactly one placeholder and one name.
                if (first) {
                    first = false;
                    query.append(addEntry);
                    names.add(name);
                    if (flag != 0) continue;
                }
                query.append("" + addEntry);
                names.add(name);
            }
            query.append("");

            int result = 0;
            Connection connection = manager.connections.get(schema);
            try (PreparedStatement statement = connection.prepareStatement(query.toString())) {
                // JDBC parameters are 1-based, hence parameter + 1; names are bound in the order
                // their placeholders were appended.
                for (int parameter = 0; parameter < names.size(); parameter++) {
                    statement.setString(parameter + 1, names.get(parameter));
                }
                result = statement.executeUpdate();
            } catch (Exception e) {
                Log.logger.fatal(strings[7] + e.getMessage());
            }

            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Adds a placeholder only for non-null records and joins them with strings[9] after the
     * strings[4] prefix. It then binds the names of those same non-null records, so positions stay
     * aligned: for [a, null, b] two placeholders are built, and a and b go to parameters 1 and 2.
     */
    public static int executePreparedUpdate(ConnectionManager3 manager, String schema, List<CopyJob> records) {
        try {
            int flag = ConnectionManager3.primaryFlag();

            try {
                if (CollectionUtils.isEmpty(records)) return 0;
            } catch (Exception e) {
                throw passThrough(e);
            }

            StringBuilder query = new StringBuilder(strings[4]);
            List<String> placeholders = new ArrayList<>(records.size());

            Iterator<CopyJob> iterator = records.iterator();
            // with the flag unset, the first record is read before hasNext() is checked
            boolean checkNext = flag != 0;
            while (!checkNext || iterator.hasNext()) {
                checkNext = true;
                if (iterator.next() != null) {
                    placeholders.add("");
                }
            }
            query.append(String.join(strings[9], placeholders) + "");

            int result = 0;
            String sql = query.toString();
            // Exceptions from preparing, binding or executing are caught below and logged, which
            // leaves result at 0.
            Connection connection = manager.connections.get(schema);

            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                int index = 0;
                int parameter = 0;
                // with the flag unset, the first record is bound before the bound is checked
                boolean checkBound = flag != 0;
                while (!checkBound || index < records.size()) {
                    checkBound = true;
                    if (records.get(index) != null) {
                        // The pre-increment numbers parameters only for non-null records, matching
                        // the placeholder count built above.
                        statement.setString(++parameter, records.get(index).getName());
                    }
                    index++;
                }
                result = statement.executeUpdate();
            } catch (Exception e) {
                Log.logger.fatal(strings[6] + e.getMessage());
            }

            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Copies the property map into parallel key and value arrays by position and collects every
     * record's name. Both go to DbHelper.updateWhereIn along with the table settings, with
     * nameColumn as the column matched against the names. An empty record list returns false
     * before the database is touched.
     */
    public static boolean matchesAll(ConnectionManager3 manager, String schema, ArrayList<CopyJob> records, PropertyMap properties) {
        int flag = ConnectionManager3.primaryFlag();

        if (CollectionUtils.isEmpty(records)) return false;

        String[] keys = new String[properties.size()];
        String[] values = new String[properties.size()];

        int index = 0;
        // with the flag unset, the first entry is read before the bound is checked
        boolean checkBound = flag != 0;
        while (!checkBound || index < properties.size()) {
            checkBound = true;
            String key = (String) properties.keyAt(index);

            // String.valueOf turns a null property value into the text "null" rather than a null
            // array entry.
            String value = String.valueOf(properties.get((Object) key));
            keys[index] = key;
            values[index] = value;
            index++;
        }

        String[] recordNames = new String[records.size()];

        int position = 0;
        Iterator<CopyJob> iterator = records.iterator();
        boolean checkNext = flag != 0;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            // Concatenating with the empty strings turns a null record name into the text "null".
            recordNames[position] = "" + iterator.next().getName() + "";
            position++;
        }

        return DbHelper.updateWhereIn(manager, schema, strings[15], strings[17], columns, keys, values, nameColumn, recordNames);
    }

    /**
     * Builds a fresh ArrayList for the single record because matchesAll is declared to take that
     * type.
     */
    public static boolean matchesOne(ConnectionManager3 manager, String schema, CopyJob record, PropertyMap properties) {
        ArrayList<CopyJob> records = new ArrayList<>();
        records.add(record);
        return matchesAll(manager, schema, records, properties);
    }

    /**
     * Converts the record through recordToMap, so the same keys and values recordToMap builds
     * reach writeRowByKey via matchesFields.
     */
    public static boolean matchesRecord(ConnectionManager3 manager, String schema, CopyJob record) {
        return matchesFields(manager, schema, recordToMap(record));
    }

    public static boolean matchesFields(ConnectionManager3 manager, String schema, PropertyMap properties) {
        return DbHelper.writeRowByKey(manager, schema, tableName, columns, nameColumn, properties);
    }

    /**
     * Unlike matchesFields, this and containsRecord call writeRow with no key column.
     */
    public static boolean containsFields(ConnectionManager3 manager, String schema, PropertyMap properties) {
        return DbHelper.writeRow(manager, schema, tableName, columns, properties);
    }

    public static boolean containsRecord(ConnectionManager3 manager, String schema, CopyJob record) {
        return DbHelper.writeRow(manager, schema, tableName, columns, recordToMap(record));
    }

    public static ResultSet queryByColumn(ConnectionManager3 manager, String schema, String column, Object value, SqlType type, boolean condition) {
        return DbHelper.selectWhere(manager, schema, strings[3], tableName, columns, column, value, type, condition, nameColumn);
    }

    /**
     * Passes exactly the same arguments as queryByColumn. hasRecord goes through this one.
     */
    public static ResultSet queryByColumnCopy(ConnectionManager3 manager, String schema, String column, Object value, SqlType type, boolean condition) {
        return DbHelper.selectWhere(manager, schema, strings[3], tableName, columns, column, value, type, condition, nameColumn);
    }

    /**
     * Queries rows whose nameColumn equals the record's name, counts them, and returns true when
     * at least one was counted. A null ResultSet gives false. An exception while stepping the rows
     * is logged at debug level, and the count reached so far decides the result.
     */
    public static boolean hasRecord(ConnectionManager3 manager, String schema, CopyJob record) {
        try {
            int flag = ConnectionManager3.secondaryFlag();

            int resultCount;
            try {
                resultCount = 0;
                ResultSet rs = queryByColumnCopy(manager, schema, nameColumn, record.getName(), SqlType.STRING, false);

                if (rs != null) {
                    try {
                        // with the flag set, one row is counted before next() is called
                        boolean checkNext = flag == 0;
                        while (!checkNext || rs.next()) {
                            checkNext = true;
                            resultCount++;
                        }
                    } catch (Exception e) {
                        Log.logger.debug(Log.describe(e));
                    }
                }

                return resultCount == 0 ? false : true;
            } catch (Exception e) {
                throw passThrough(e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads a row through the same static column list every write uses, so the map's keys follow
     * that list.
     */
    public static PropertyMap rowToMap(ResultSet rs) {
        return DbHelper.readRow(rs, columns);
    }

    /**
     * Returns one column's text for a record by comparing field with the stored names. An
     * unmatched field returns null. Matched text fields replace a null getter result with "", and
     * the date comes from Timestamp.toString in yyyy-mm-dd hh:mm:ss.fffffffff form.
     */
    public static String fieldValue(CopyJob record, String field) {
        String output = null;
        // The book is read before any field is matched, so getOwner() and getBook() run for every
        // field, not only the title.
        Book book = record.getOwner().getBook();
        if (field.equals(strings[34])) {
            output = new Timestamp(record.getDate().getTime()).toString();
        } else if (field.equals(strings[10])) {
            output = String.valueOf(record.getId());
        } else if (field.equals(strings[28])) {
            output = record.getLabel();
            if (output == null) output = "";
        } else if (field.equals(strings[24])) {
            output = record.getName();
            if (output == null) output = "";
        } else if (field.equals(strings[18])) {
            output = record.getSource().toString();
            if (output == null) output = "";
        } else if (field.equals(strings[30])) {
            output = record.getDescription();
            if (output == null) output = "";
        } else if (field.equals(strings[29])) {
            output = record.getOrigin().getName();
            if (output == null) output = "";
        } else if (field.equals(strings[35])) {
            output = record.getChecksum();
            if (output == null) output = "";
        } else if (field.equals(strings[1])) {
            output = record.getAttributes().toString();
            if (output == null) output = "";
        } else if (field.equals(strings[5])) {
            output = book.getTitle();
            if (output == null) output = "";
        }
        return output;
    }

    /**
     * Builds the column-to-value map used by matchesRecord and containsRecord. The id is stored as
     * an Integer and the date as a Timestamp, and the attributes object is stored as returned.
     * Only the origin name is replaced by "" when null; other getter results go to put unchanged.
     */
    public static PropertyMap recordToMap(CopyJob record) {
        Book book = record.getOwner().getBook();
        int flag = ConnectionManager3.primaryFlag();
        PropertyMap output = new PropertyMap();

        output.put((Object) strings[26], (Object) record.getName());
        output.put(strings[32], record.getAttributes());
        output.put((Object) strings[14], (Object) book.getKey().toString());
        output.put((Object) strings[31], (Object) record.getDescription());
        output.put((Object) strings[12], (Object) record.getLabel());
        output.put(strings[13], Integer.valueOf(record.getId()));
        output.put(strings[21], new Timestamp(record.getDate().getTime()));

        String originName = record.getOrigin().getName();
        if (originName == null) originName = "";
        output.put((Object) strings[22], (Object) originName);
        output.put((Object) strings[11], (Object) record.getSource().toString());
        output.put((Object) strings[8], (Object) record.getChecksum());
        // Settings4.report runs only when the primary flag is 0, after every entry has been put.
        if (flag == 0) {
            Settings4.report("");
        }

        return output;
    }

    /**
     * Forwards to DbHelper.importWorkbook with the same fixed table settings as the other methods.
     */
    public static boolean importWorkbook(ConnectionManager3 manager, String schema, XSSFWorkbook workbook) {
        return DbHelper.importWorkbook(manager, schema, strings[3], tableName, columns, workbook);
    }

    /**
     * Returns its argument, which lets callers write throw passThrough(e) and rethrow the
     * exception unchanged.
     */
    private static Exception passThrough(Exception e) {
        return e;
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave without a throws clause; erasure
     * makes it no cast at runtime, so the original object propagates unwrapped. It never returns
     * normally, and the RuntimeException return type only allows throw sneakyThrow(...) at call
     * sites.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // each segment after the first is preceded by a char holding its length
    private static int unpackStrings(String packed, int seed, String[] target, int count) {
        // position starts at -1 so the first increment lands on 0. After each segment it rests on
        // the next length char, which the following increment steps past. A packed length of 14
        // stores one entry and returns count + 1; the result is always the next free slot in
        // target.
        int length = packed.length();
        int segmentLength = 14;
        int position = -1;
        while (true) {
            position++;
            target[count++] = decodeSegment(packed.substring(position, position + segmentLength), seed);
            position += segmentLength;
            if (position >= length) {
                return count;
            }
            segmentLength = packed.charAt(position);
        }
    }

    /**
     * XORs each char with seed ^ key, where key cycles through seven constants by index mod 7
     * (index 8 reuses the constant for index 1). The result is interned, so equal entries share
     * one instance.
     */
    private static String decodeSegment(String segment, int seed) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 106;
                    break;
                case 4:
                    key = 111;
                    break;
                case 5:
                    key = 30;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    static {
        // Fills 36 slots from two packed sources with different seeds; the second unpack starts at
        // the count the first one returned.
        String[] decoded = new String[36];
        int count = unpackStrings("", 88, decoded, 0);
        unpackStrings("", 18, decoded, count);
        strings = decoded;
        // These assignments must come after strings is set because they index into it. columns[0]
        // is the same entry as nameColumn.
        nameColumn = strings[24];
        tableName = strings[20];
        columns = new String[]{
                strings[24], strings[19], strings[1], strings[16], strings[5],
                strings[2], strings[30], strings[27], strings[28], strings[2],
                strings[10], strings[23], strings[34], strings[25], strings[29],
                strings[0], strings[18], strings[2], strings[35], strings[2]
        };
    }
}
