package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Helper class for performing database queries
 */
public class DatabaseHelper {
    private static String[] columnNames;
    private static final String[] strings;

    // Decodes the packed string table used by this class
    static {
        String[] decoded = new String[50];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\b';
        int position = -1;
        int key = 13;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            partLength = '\u000e';
            position = -1;
            key = 61;
        }
        strings = decoded;
        columnNames = new String[] {
                strings[38],
                strings[23],
                strings[7],
                strings[9],
                strings[11],
                strings[9],
                strings[45],
                strings[10],
                strings[25],
                strings[44],
                strings[42],
                strings[1],
                strings[5],
                strings[13],
                strings[39],
                strings[40],
                strings[6],
                strings[20],
                strings[34],
                strings[3],
                strings[29],
                strings[48],
                strings[27],
                strings[43],
                strings[30],
                strings[20]
        };
    }

    public static boolean verify(final ConnectionManager2 connectionManager,
                                 final String recordsTableName) {
        QueryRunner.createTable(connectionManager, recordsTableName, strings[24],
                strings[47], columnNames, new String[] {strings[38]});
        QueryRunner.createIndex(connectionManager, recordsTableName, strings[24], strings[47],
                columnNames, strings[42]);
        QueryRunner.createIndex(connectionManager, recordsTableName, strings[24], strings[47],
                columnNames, strings[5]);
        QueryRunner.createIndex(connectionManager, recordsTableName, strings[24], strings[47],
                columnNames, strings[39]);
        QueryRunner.createIndex(connectionManager, recordsTableName, strings[24], strings[47],
                columnNames, strings[6]);
        QueryRunner.createIndex(connectionManager, recordsTableName, strings[24], strings[47],
                columnNames, strings[34]);
        QueryRunner.createIndex(connectionManager, recordsTableName, strings[24], strings[47],
                columnNames, strings[29]);
        final Guard2[] guard = ConnectionManager2.getGuard();
        QueryRunner.createIndex(connectionManager, recordsTableName, strings[24], strings[47],
                columnNames, strings[27]);
        final boolean b = QueryRunner.createIndex(connectionManager, recordsTableName, strings[24],
                strings[47], columnNames, strings[30]);
        if (Guard2.current() != null) {
            ConnectionManager2.setGuard(new Guard2[4]);
        }
        return b;
    }

    public static void execute(final ConnectionManager2 connectionManager, final String recordsTableName) {
        QueryRunner.updateTable(connectionManager, recordsTableName, strings[24],
                strings[47], columnNames, strings[38]);
    }

    /**
     * Insert a single record into the database
     *
     * @param connectionManager SQL connection manager
     * @param sql               Table to insert into
     * @param values            Row data
     * @return True if the record was inserted successfully
     */
    public static boolean insertRecord(final ConnectionManager2 connectionManager, final String sql,
                                       final PropertyBag values) {
        return QueryRunner.insertRow(connectionManager, sql, strings[47], columnNames, values);
    }

    /**
     * Insert a cell into the database
     *
     * @param connectionManager SQL connection manager
     * @param recordsTableName  Name of the records table
     * @param cell              Cell to insert
     * @return True if the cell was inserted successfully, false if it is null
     */
    public static boolean insertCell(
            final ConnectionManager2 connectionManager,
            final String recordsTableName,
            final AnchorLink cell) {
        if (cell == null) {
            return false;
        }
        return QueryRunner.insertRow(connectionManager, recordsTableName, strings[47], columnNames,
                cell.toPropertyBag());
    }

    /**
     * Apply an operation to a record at the specified index
     *
     * @param connectionManager SQL connection manager
     * @param recordsTableName  Records table name
     * @param id                Record identifier
     * @param action            Operation to apply to the cell
     * @return Number of rows affected
     */
    public static int applyToIndex(final ConnectionManager2 connectionManager,
                                   final String recordsTableName,
                                   final int id,
                                   Entity action) {
        return processInBatches(connectionManager, recordsTableName, CollectionUtils.listOf(id),
                action);
    }

    /**
     * Apply an operation to a list of records in batches
     *
     * @param connectionManager SQL connection manager
     * @param recordsTableName  Records table name
     * @param indices           Indices to cells to process
     * @param action            Operation to apply to the cell
     * @return Number of rows affected
     */
    public static int processInBatches(final ConnectionManager2 connectionManager,
                                       final String recordsTableName,
                                       final List<Integer> indices,
                                       Entity action) {
        final Guard2[] guard = ConnectionManager2.getGuard();
        if (CollectionUtils.isEmpty(indices)) {
            return 0;
        }
        int idColumnIndex = -1;
        if (action.getSelected(false) != null) {
            idColumnIndex = (int) action.getSelected(false).getId();
        }
        final List<List<String>> batches = new ArrayList<>();
        List<String> idBatch = new ArrayList<>();
        batches.add(idBatch);
        final Iterator<Integer> iterator = indices.iterator();
        boolean checkNext = guard != null;
        while (true) {
            if (checkNext && !iterator.hasNext()) {
                break;
            }
            final Integer id = iterator.next();
            if (id == idColumnIndex) {
                action.setSelected(null, true);
            }
            // Split the ids into batches of bounded size
            if (idBatch.size() > 10000) {
                idBatch = new ArrayList<>();
                batches.add(idBatch);
            }
            idBatch.add(String.valueOf(id));
            checkNext = true;
        }
        int rowsAffected = 0;
        final Iterator<List<String>> batchIterator = batches.iterator();
        checkNext = guard != null;
        while (true) {
            if (checkNext && !batchIterator.hasNext()) {
                break;
            }
            final List<String> idBatch2 = batchIterator.next();
            rowsAffected += ConnectionManager2.executeUpdateIn(connectionManager, recordsTableName,
                    strings[26], idBatch2);
            checkNext = true;
        }
        Log.logger.debug(strings[33] + indices.size() + strings[41]);
        return rowsAffected;
    }

    /**
     * Update a record in the database
     *
     * @param connectionManager SQL connection manager
     * @param sql               Table to update
     * @param values            Records fields to update
     * @return True if the record was updated successfully
     */
    private static boolean updateRecord(
            final ConnectionManager2 connectionManager,
            final String sql,
            final PropertyBag values) {
        return QueryRunner.updateRow(connectionManager, sql, strings[47], columnNames,
                strings[38], values);
    }

    /**
     * Update a cell in the database
     *
     * @param connectionManager SQL connection manager
     * @param recordsTableName  Name of the records table
     * @param cell              Cell update
     * @return True if the cell was updated successfully, false if it is null
     */
    public static boolean updateCell(
            final ConnectionManager2 connectionManager,
            final String recordsTableName,
            final AnchorLink cell) {
        if (cell == null) {
            return false;
        }
        assert cell.getId() != 1L;
        if (cell.getId() == 1L) {
        }
        if (cell.getId() == 1L) {
            assert Boolean.TRUE;
        }
        return updateRecord(connectionManager, recordsTableName, cell.toPropertyBag());
    }

    /**
     * Query for records matching the given index
     *
     * @param connectionManager SQL connection manager
     * @param sql               Table to query
     * @param index             Value to match
     * @return SQL result set
     */
    public static ResultSet selectRows(
            final ConnectionManager2 connectionManager,
            final String sql,
            final int index,
            final boolean byIdNotCell) {
        return QueryRunner.selectWhere(connectionManager, sql, strings[24], strings[47], columnNames,
                strings[7], index, SqlType.INT, byIdNotCell, strings[38]);
    }

    /**
     * Get all the records in the database with the specified index
     *
     * @param connectionManager SQL connection manager
     * @param sql               Table to query
     * @param index             Record id to select
     * @return Property bags built from the matching rows, or null if the query gave no result set
     */
    public static List<PropertyBag> fetchRecords(
            final ConnectionManager2 connectionManager,
            final String sql,
            final int index) {
        final Guard2[] guard = ConnectionManager2.getGuard();
        ArrayList<PropertyBag> list = null;
        final ResultSet set = selectRows(connectionManager, sql, index, true);
        if (set != null) {
            list = new ArrayList<>();
            try {
                boolean checkNext = guard != null;
                while (true) {
                    if (checkNext && !set.next()) {
                        break;
                    }
                    final PropertyBag row = fetchNextRow(set);
                    final AnchorLink cellFromPropertyBag = AnchorLink.fromPropertyBag(row);
                    final PropertyBag propertyBag2 = new PropertyBag();
                    propertyBag2.put(strings[31], cellFromPropertyBag);
                    propertyBag2.put(strings[0], (int) row.get(strings[42]));
                    list.add(propertyBag2);
                    checkNext = true;
                }
            } catch (Exception ex2) {
                final Logger logger = Log.logger;
                final String message = ex2.getMessage();
                logger.fatal(strings[18] + message);
            }
            try {
                set.close();
            } catch (Exception ex3) {
                final Logger logger2 = Log.logger;
                final String message2 = ex3.getMessage();
                logger2.fatal(strings[14] + message2);
            }
        }
        return list;
    }

    /**
     * Fetch the next row from the result set
     *
     * @param set Results from a query
     * @return Fields/values in a property bag
     */
    public static PropertyBag fetchNextRow(final ResultSet set) {
        return QueryRunner.readRow(set, columnNames);
    }

    /**
     * Returns the text of one field of a cell, or null if nothing is stored for the cell
     */
    public static String formatCellValue(final AnchorLink cell, final String s) {
        final Guard2[] guard = ConnectionManager2.getGuard();
        String n = null;
        final ClashContext clashContext = AppState.lookup(cell);
        if (clashContext == null) {
            final Logger logger = Log.logger;
            final String s2 = cell.getName();
            logger.error(strings[4] + s2 + strings[17]);
            return null;
        }
        if (s.equals(strings[46])) {
            n = new Timestamp(cell.getCreated().getTime()).toString();
        } else if (s.equals(strings[12])) {
            n = String.valueOf(cell.getIndex());
        } else if (s.equals(strings[2])) {
            if ((n = cell.getText()) == null) {
                n = "";
            }
        } else if (s.equals(strings[21])) {
            n = String.valueOf(cell.getId());
        } else if (s.equals(strings[28])) {
            n = String.valueOf(clashContext.getSource().getKey());
        } else if (s.equals(strings[8])) {
            if ((n = cell.getName()) == null) {
                n = "";
            }
        } else if (s.equals(strings[35])) {
            n = cell.getColor().getRed() + " " + cell.getColor().getGreen() + " " + cell.getColor().getBlue();
        } else if (s.equals(strings[37])) {
            if ((n = cell.getLabel()) == null) {
                n = "";
            }
        } else if (s.equals(strings[49])) {
            n = cell.getPosition().asText();
        } else if (s.equals(strings[15])) {
            final AnchorLink cj = cell.getParent();
            long n2;
            if (cj != null) {
                n2 = cell.getParent().getId();
            } else {
                n2 = 0L;
            }
            n = String.valueOf(n2);
        } else if (s.equals(strings[16])) {
            Timestamp timestamp;
            if (cell.getModified() == null) {
                timestamp = new Timestamp(cell.getCreated().getTime());
                if (guard == null) {
                    timestamp = new Timestamp(cell.getModified().getTime());
                }
            } else {
                timestamp = new Timestamp(cell.getModified().getTime());
            }
            n = timestamp.toString();
        } else if (s.equals(strings[36])) {
            n = String.valueOf(cell.getCount());
        } else if (s.equals(strings[22])) {
            n = String.valueOf(cell.isActive() ? 1 : 0);
        }
        return n;
    }

    /**
     * Update multiple records at once in the database
     *
     * @param connectionManager SQL connection manager
     * @param sql               Table to update
     * @param cells             Records to update
     * @param updatedValues     Updated values
     * @return True if the records were successfully updated
     */
    public static boolean updateBatch(
            final ConnectionManager2 connectionManager,
            final String sql,
            final List<AnchorLink> cells,
            final PropertyBag updatedValues) {
        final Guard2[] guard = ConnectionManager2.getGuard();
        if (cells == null) {
            return false;
        }
        if (cells.size() == 0) {
            return false;
        }
        final String[] array = new String[updatedValues.size()];
        final String[] array2 = new String[updatedValues.size()];
        int n = 0;
        final Iterator<?> iterator = updatedValues.getEntries().iterator();
        boolean checkNext = guard != null;
        while (true) {
            if (checkNext && !iterator.hasNext()) {
                break;
            }
            final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
            final String key = (String) entry.getKey();
            final String s = String.valueOf(entry.getValue());
            array[n] = key;
            array2[n] = s;
            ++n;
            checkNext = true;
        }
        final String[] ids = new String[cells.size()];
        int idCount = 0;
        final Iterator<AnchorLink> cellIterator = cells.iterator();
        checkNext = guard != null;
        while (true) {
            if (checkNext && !cellIterator.hasNext()) {
                break;
            }
            ids[idCount] = String.valueOf(cellIterator.next().getId());
            idCount++;
            checkNext = true;
        }
        return QueryRunner.updateRows(connectionManager, sql, strings[24], strings[47], columnNames,
                array, array2, strings[38], ids);
    }

    /**
     * Update a single table row
     *
     * @param connectionManager SQL connection manager
     * @param sql               Table to update
     * @param cell              Cell to update
     * @param updatedValues     Updated values
     * @return True if the row was updated successfully
     */
    public static boolean updateSingle(
            final ConnectionManager2 connectionManager,
            final String sql,
            final AnchorLink cell,
            final PropertyBag updatedValues) {
        final ArrayList<AnchorLink> list = new ArrayList<>();
        list.add(cell);
        return updateBatch(connectionManager, sql, list, updatedValues);
    }

    public static boolean importWorkbook(
            final ConnectionManager2 connectionManager,
            final String recordsTableName,
            final XSSFWorkbook workbook) {
        return QueryRunner.loadWorkbook(connectionManager, recordsTableName, strings[32], strings[19],
                columnNames, workbook);
    }
}
