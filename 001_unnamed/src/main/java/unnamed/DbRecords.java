/*
 * Stores and reads AudioContent rows in a database table through DbHelper and ConnectionManager3.
 * Every column name, key and log message is taken by index from the strings table decoded in the
 * static initializer. The columns array, built from that same table, is passed to every DbHelper
 * call as the schema. saveEntry builds the table; rows are then added through insertRow or
 * insertEntry, changed through updateEntry or batchUpdate, and read back as PropertyMap lists from
 * loadRows. Several loops check a ConnectionManager3 mode or default flag to decide whether to
 * test for a next element before the first read, and saveEntry can change that mode.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class DbRecords {
    /**
     * Creates the table keyed on the keys[19] column, then adds eight more columns one call at a
     * time. Only the last addColumn result is returned, so an earlier failure does not change the
     * return value. When Settings3 has a current value, the connection mode becomes the default
     * flag plus one; for example, a default flag of 0 stores mode 1, which countEntriesByIds later
     * reads.
     */
    public static boolean saveEntry(ConnectionManager3 manager, String table) {
        String[] keys = strings;
        DbHelper.createTable(manager, table,
                keys[34],
                keys[11], columns,
                new String[]{keys[19]});
        DbHelper.addColumn(manager, table,
                keys[34],
                keys[11], columns,
                keys[32]);
        DbHelper.addColumn(manager, table,
                keys[34],
                keys[11], columns,
                keys[13]);
        DbHelper.addColumn(manager, table,
                keys[34],
                keys[11], columns,
                keys[42]);
        DbHelper.addColumn(manager, table,
                keys[34],
                keys[11], columns,
                keys[35]);
        DbHelper.addColumn(manager, table,
                keys[34],
                keys[11], columns,
                keys[49]);
        DbHelper.addColumn(manager, table,
                keys[34],
                keys[11], columns,
                keys[48]);
        int flag = ConnectionManager3.getDefaultFlag();
        DbHelper.addColumn(manager, table,
                keys[34],
                keys[11], columns,
                keys[3]);
        int mode = flag;
        boolean result = DbHelper.addColumn(manager, table,
                keys[34],
                keys[11], columns,
                keys[21]);
        if (Settings3.getCurrent() != null) {
            mode++;
            ConnectionManager3.setMode(mode);
        }
        return result;
    }

    /**
     * Asks DbHelper to create an index over the keys[19] column, using the same key arguments and
     * schema as saveEntry.
     */
    public static void deleteEntry(ConnectionManager3 manager,
                                   String table) {
        String[] keys = strings;
        DbHelper.createIndex(manager, table,
                keys[34],
                keys[11], columns,
                keys[19]);
    }

    /**
     * Passes the prepared values straight to DbHelper.insert with no null check, unlike
     * insertEntry.
     */
    public static boolean insertRow(ConnectionManager3 manager,
                                    String table,
                                    PropertyMap values) {
        return DbHelper.insert(manager, table, strings[11], columns, values);
    }

    /**
     * Returns false for null content without touching the database; otherwise it inserts the
     * content's property map.
     */
    public static boolean insertEntry(ConnectionManager3 manager,
                                      String table,
                                      AudioContent content) {
        if (content == null)
            return false;
        return DbHelper.insert(manager, table, strings[11], columns, content.toPropertyMap());
    }

    /**
     * Wraps a single id in a list so that the batched path in countEntriesByIds handles it.
     */
    public static int countEntries(ConnectionManager3 conMan, String table, int diff, CellHolder state) {
        return countEntriesByIds(conMan, table, CollectionUtils.listOf(diff), state);
    }

    /**
     * Runs executeUpdate2 over the ids in batches and returns the sum of the counts it reports. An
     * empty list returns 0 at once. That early check matters, because with mode 0 the first
     * iter.next() runs with no hasNext guard and would otherwise be called on an empty iterator.
     */
    public static int countEntriesByIds(ConnectionManager3 manager,
                                        String table,
                                        List<Integer> ids,
                                        CellHolder state) {
        int mode = ConnectionManager3.getMode();
        if (CollectionUtils.isEmpty(ids))
            return 0;
        int selectedId = -1;
        if (state.getSelected(false) != null)
            selectedId = (int) state.getSelected(false).getId();
        List<List<String>> batches = new ArrayList<>();
        List<String> batch = new ArrayList<>();
        batches.add(batch);
        Iterator<Integer> iter = ids.iterator();
        // with mode 0 the first element is taken before hasNext is checked
        boolean skipCheck = mode == 0;
        while (skipCheck || iter.hasNext()) {
            skipCheck = false;
            Integer id = iter.next();
            // If the document currently selected in state has one of these ids, the selection is
            // cleared, with true passed as the second argument.
            if (id.intValue() == selectedId)
                state.setSelected((Document3) null, true);
            // A new batch starts only after the current one holds more than 10000 entries, so full
            // batches hold 10001 ids; for example, 25000 ids give batches of 10001, 10001 and
            // 4998.
            if (batch.size() > 10000) {
                batch = new ArrayList<>();
                batches.add(batch);
            }
            batch.add(String.valueOf(id));
        }
        int total = 0;
        Iterator<List<String>> iter2 = batches.iterator();
        skipCheck = mode == 0;
        while (skipCheck || iter2.hasNext()) {
            skipCheck = false;
            List<String> current = iter2.next();
            // Makes one executeUpdate2 call per batch with the ids as strings, and adds up the
            // returned counts; the batches list always holds at least one list, so the unguarded
            // first read is safe here.
            total += ConnectionManager3.executeUpdate2(manager, table, strings[16], current);
        }
        // The debug message reports how many ids were requested, not the total that was returned.
        Log.logger.debug(strings[6] + ids.size() + strings[14]);
        return total;
    }

    /**
     * Private helper used by updateEntry; it passes strings[28] and strings[22] to DbHelper.update
     * along with the shared schema.
     */
    private static boolean updateRow(ConnectionManager3 manager, String table, PropertyMap contentValues) {
        return DbHelper.update(manager, table, strings[28], columns, strings[22], contentValues);
    }

    /**
     * Returns false for null. With assertions enabled, an entity whose id is 1 fails the assertion
     * before any update is sent.
     */
    public static boolean updateEntry(ConnectionManager3 manager, String table, AudioContent entity) {
        if (entity == null)
            return false;
        assert (entity.getId() != 1L);
        if (entity.getId() == 1L) {
        }
        if (entity.getId() == 1L) {
            assert Boolean.TRUE;
        }
        return updateRow(manager, table, entity.toPropertyMap());
    }

    /**
     * Selects rows whose keys[27] column matches filter as an INT value, passing isFav and the
     * keys[19] column through to DbHelper.select. The caller receives the ResultSet and closes it,
     * as loadRows does.
     */
    public static ResultSet queryRows(ConnectionManager3 manager, String table, int filter, boolean isFav) {
        String[] keys = strings;
        return DbHelper.select(manager, table, keys[34], keys[11], columns, keys[27], Integer.valueOf(filter), SqlType.INT, isFav, keys[19]);
    }


    /**
     * Returns null when the query gives no ResultSet. Otherwise it returns a list with one map per
     * row, holding the rebuilt AudioContent under strings[47] and the row's strings[32] integer
     * under strings[39]. Any exception while reading stops the loop and is logged, but the rows
     * collected so far are still returned. The ResultSet is closed in a separate try, so a failure
     * on close is logged without losing the list.
     */
    public static java.util.List<PropertyMap> loadRows(ConnectionManager3 manager, String table, int matchType) {
        int flag = ConnectionManager3.getDefaultFlag();
        java.util.List<PropertyMap> rows;
        rows = null;
        ResultSet results = DbRecords.queryRows(manager, table, matchType, true);
        if(results != null) {
            rows = new java.util.ArrayList<>();
            try {
                // with a non-zero flag the first row is read before next() is called
                boolean skipCheck = flag != 0;
                while(skipCheck || results.next()) {
                    skipCheck = false;
                    PropertyMap row = DbRecords.readRow(results);
                    AudioContent entity = AudioContent.fromPropertyMap(row);
                    PropertyMap entry = new PropertyMap();
                    entry.put(strings[47], entity);
                    // The strings[32] value must be an Integer in the row map; if it is missing or
                    // has another type, the cast or unboxing throws and the catch below ends the
                    // read.
                    entry.put(strings[39], Integer.valueOf(((Integer) row.get(strings[32])).intValue()));
                    rows.add(entry);
                }
            } catch(Exception exception) {
                Log.logger.fatal(strings[9] + exception.getMessage());
            }
            try {
                results.close();
            }
            catch(Exception exception) {
                Log.logger.fatal(strings[5] + exception.getMessage());
            }
        }
        return rows;
    }

    /**
     * Converts the result set's current row into a map through DbHelper using the shared columns
     * schema; loadRows calls it after positioning the cursor with next().
     */
    public static PropertyMap readRow(ResultSet result) {
        return DbHelper.readRow(result, columns);
    }

    /**
     * Renders one field of content as text for the named column, or returns null when the column
     * matches no case. The content's document must resolve through AppContext5; if it does not, an
     * error is logged and null is returned, even for columns that never use the container.
     */
    public static String readField(AudioContent content, String column) {
        int flag = ConnectionManager3.getDefaultFlag();
        String str = null;
        Document5 audioContainer = AppContext5.find(content.getDocument());
        if (audioContainer == null) {
            Log.logger.error(strings[2] + content.getName() + strings[17]);
            return null;
        }
        // The switch first compares String.hashCode values and then confirms with equals, so a
        // different column name with a colliding hash falls through and returns null.
        switch (column.hashCode()) {
            case -1528310836:
                if (!column.equals(strings[1]))
                    break;
                str = new Timestamp(content.getCreationDate().getTime()).toString();
                break;
            case -909688281:
                if (!column.equals(strings[7]))
                    break;
                str = String.valueOf(content.getIndex());
                break;
            case -757077946:
                if (!column.equals(strings[41]))
                    break;
                str = content.getDescription();
                // A text field with no value is written as an empty string rather than null; the
                // name and title cases below do the same.
                if (str == null)
                    str = "";
                break;
            case 2331:
                if (!column.equals(strings[19]))
                    break;
                str = String.valueOf(content.getId());
                break;
            case 2242268:
                if (!column.equals(strings[31]))
                    break;
                // Only this column uses the resolved container, reading the index of its
                // container.
                str = String.valueOf(audioContainer.getContainer().getIndex());
                break;
            case 2388619:
                if (!column.equals(strings[15]))
                    break;
                str = content.getName();
                if (str == null)
                    str = "";
                break;
            case 64304963:
                if (!column.equals(strings[12]))
                    break;
                // The colour is written as three space-separated components; for example, red 255,
                // green 0 and blue 128 give "255 0 128".
                str = content.getColor().getRed() + " " + content.getColor().getGreen() + " " + content.getColor().getBlue();
                break;
            case 180211188:
                if (!column.equals(strings[33]))
                    break;
                str = content.getTitle();
                if (str == null)
                    str = "";
                break;
            case 332622639:
                if (!column.equals(strings[43]))
                    break;
                str = content.getType().getName();
                break;
            case 663487031:
                if (!column.equals(strings[44]))
                    break;
                // A content with no parent is written with parent id 0.
                str = String.valueOf(content.getParent() != null ? content.getParent().getId() : 0L);
                break;
            case 1223038284: {
                if (!column.equals(strings[20]))
                    break;
                Timestamp timestamp;
                // falls back to the creation date when no modification date is set
                if (content.getModificationDate() == null && flag == 0) {
                    timestamp = new Timestamp(content.getCreationDate().getTime());
                } else {
                    timestamp = new Timestamp(content.getModificationDate().getTime());
                }
                str = timestamp.toString();
                break;
            }
            case 1485465561:
                if (!column.equals(strings[18]))
                    break;
                str = String.valueOf(content.getScore());
                break;
            case 2086966711:
                if (!column.equals(strings[8]))
                    break;
                // The active flag is stored as 1 or 0 rather than as a boolean word.
                str = String.valueOf(content.isActive() ? 1 : 0);
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Applies the same column values to every item's row in one DbHelper.updateWhereIn call,
     * matched by id on the strings[19] column. Returns false for a null or empty item list before
     * reading values.
     */
    public static boolean batchUpdate(ConnectionManager3 manager, String table, List<AudioContent> items, PropertyMap values) {
        int state = ConnectionManager3.getDefaultFlag();
        if (items == null || items.size() == 0)
            return false;
        // columnList and valueList are parallel arrays: slot i of each comes from the same map
        // entry, in the map's iteration order, with both key and value turned into text by
        // String.valueOf, so a null value becomes "null".
        String columnList[] = new String[values.size()];
        String valueList[] = new String[values.size()];

        int row = 0;
        Iterator<Map.Entry<Object, Object>> iter = values.entrySet().iterator();
        // with a non-zero flag the first element is taken before hasNext is checked
        boolean skipCheck = state != 0;
        while (skipCheck || iter.hasNext()) {
            skipCheck = false;
            Map.Entry<Object, Object> entry = iter.next();
            String key;
            String value;
            key = String.valueOf(entry.getKey());
            value = String.valueOf(entry.getValue());
            columnList[row] = key;
            valueList[row] = value;
            ++row;
        }

        // Ids are collected in list order as decimal strings, one slot per item; for example,
        // items with ids 7 and 42 give ["7", "42"].
        String ids[] = new String[items.size()];
        row = 0;
        Iterator<AudioContent> itemsIter = items.iterator();
        skipCheck = state != 0;
        while (skipCheck || itemsIter.hasNext()) {
            skipCheck = false;
            long id = itemsIter.next().getId();
            ids[row++] = String.valueOf(id);
        }

        return DbHelper.updateWhereIn(manager, table, strings[30], strings[11], columns, columnList, valueList, strings[19], ids);
    }

    /**
     * Wraps one item in a list so it takes the batchUpdate path; the list always has one element,
     * so the empty-list check there never returns false.
     */
    public static boolean batchUpdateOne(ConnectionManager3 manager, String table, AudioContent item, PropertyMap values) {
        List<AudioContent> items = new ArrayList<>();
        items.add(item);
        return batchUpdate(manager, table, items, values);
    }

    /**
     * Delegates the workbook import to DbHelper with the same key arguments and schema that
     * saveEntry uses.
     */
    public static boolean importWorkbook(ConnectionManager3 manager, String table, XSSFWorkbook workbook) {
        String[] keys = strings;
        return DbHelper.importWorkbook(manager, table,
                keys[34],
                keys[11], columns, workbook);
    }

    /**
     * Column schema of 26 names copied from strings by the static initializer; entries 3 and 5
     * both take keys[4], and entries 17 and 25 both take keys[26].
     */
    private static String[] columns;
    /**
     * Fifty decoded entries, read by fixed index for column names, call arguments and parts of log
     * messages.
     */
    private static final String strings[];

    // Decodes the string table; column names and messages are taken from it
    static {
        // Each chunk is read from data at the current position. Every character is XORed with key
        // ^ mask, where mask cycles through seven values by index % 7, and the result is interned
        // and stored in the next free slot. The first chunk length is 12 ('\f'); after each chunk,
        // the character at the new position gives the next chunk's length.
        String[] decoded = new String[50];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\f';
        int position = -1;
        decode:
        while (true) {
            int key = 47;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                // chunks of at most one character are decoded before the first bounds check
                boolean checkBounds = chars.length > 1;
                while (!checkBounds || index < chars.length) {
                    checkBounds = true;
                    int mask;
                    // Worked example: index 8 gives 8 % 7 = 1 and mask 45, so in the first pass
                    // the character is XORed with 47 ^ 45 = 2, and in the second pass with 110 ^
                    // 45 = 67.
                    switch (index % 7) {
                        case 0:
                            mask = 77;
                            break;
                        case 1:
                            mask = 45;
                            break;
                        case 2:
                            mask = 94;
                            break;
                        case 3:
                            mask = 4;
                            break;
                        case 4:
                            mask = 95;
                            break;
                        case 5:
                            mask = 58;
                            break;
                        default:
                            mask = 102;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
                String value = new String(chars).intern();
                decoded[count++] = value;
                position += chunkLength;
                // phase is -1 while the first data string is decoded with key 47. When that string
                // runs out, data is reset, the chunk length is set to 8, and phase 0 decodes the
                // rest with key 110, leaving the outer loop once that data is used up.
                if (phase == 0) {
                    if (position < dataLength) {
                        chunkLength = data.charAt(position);
                    } else {
                        break decode;
                    }
                } else {
                    if (position < dataLength) {
                        chunkLength = data.charAt(position);
                        continue decode;
                    }
                    data = "";
                    dataLength = data.length();
                    chunkLength = '\b';
                    position = -1;
                }
                key = 110;
                position++;
                chunk = data.substring(position, position + chunkLength);
                phase = 0;
            }
        }
        strings = decoded;
        String[] keys = strings;
        // columns is built only after strings is assigned, because each name is copied from it by
        // index.
        String[] names = new String[26];
        names[0] = keys[19];
        names[1] = keys[45];
        names[2] = keys[27];
        names[3] = keys[4];
        names[4] = keys[38];
        names[5] = keys[4];
        names[6] = keys[40];
        names[7] = keys[37];
        names[8] = keys[24];
        names[9] = keys[25];
        names[10] = keys[32];
        names[11] = keys[36];
        names[12] = keys[13];
        names[13] = keys[46];
        names[14] = keys[42];
        names[15] = keys[0];
        names[16] = keys[35];
        names[17] = keys[26];
        names[18] = keys[49];
        names[19] = keys[10];
        names[20] = keys[48];
        names[21] = keys[29];
        names[22] = keys[3];
        names[23] = keys[23];
        names[24] = keys[21];
        names[25] = keys[26];
        columns = names;
    }

}
