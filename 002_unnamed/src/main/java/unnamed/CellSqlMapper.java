package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class CellSqlMapper
{
   private static String[] columns;
   private static final String[] strings;

   // Decodes the string table: two packed blocks of length-prefixed parts, each with its own key.
   static {
      final String[] decoded = new String[50];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char partLength = '\u000e';
      int offset = -1;
      while (true) {
         offset++;
         decoded[count++] = decode(data.substring(offset, offset + partLength), 29);
         if ((offset += partLength) < dataLength) {
            partLength = data.charAt(offset);
            continue;
         }
         break;
      }
      data = "";
      dataLength = data.length();
      partLength = '\r';
      offset = -1;
      while (true) {
         offset++;
         decoded[count++] = decode(data.substring(offset, offset + partLength), 76);
         if ((offset += partLength) < dataLength) {
            partLength = data.charAt(offset);
            continue;
         }
         break;
      }
      strings = decoded;
      columns = new String[]{ strings[14], strings[11], strings[40], strings[27], strings[12], strings[27], strings[19], strings[24], strings[35], strings[44], strings[13], strings[38], strings[45], strings[48], strings[36], strings[43], strings[23], strings[21], strings[0], strings[25], strings[9], strings[42], strings[39], strings[26], strings[20], strings[21] };
   }

   private static String decode(final String part, final int key) {
      final char[] chars = part.toCharArray();
      int index = 0;
      do {
         final int mask;
         switch (index % 7) {
            case 0:
               mask = 117;
               break;
            case 1:
               mask = 103;
               break;
            case 2:
               mask = 119;
               break;
            case 3:
               mask = 34;
               break;
            case 4:
               mask = 123;
               break;
            case 5:
               mask = 29;
               break;
            default:
               mask = 83;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   public static boolean createTable(final ConnectionManager connectionManager, final String s) {
      QueryExecutor.createTable(connectionManager, s, CellSqlMapper.strings[46], CellSqlMapper.strings[47], CellSqlMapper.columns, new String[] { CellSqlMapper.strings[14] });
      QueryExecutor.createIndex(connectionManager, s, CellSqlMapper.strings[46], CellSqlMapper.strings[47], CellSqlMapper.columns, CellSqlMapper.strings[13]);
      QueryExecutor.createIndex(connectionManager, s, CellSqlMapper.strings[46], CellSqlMapper.strings[47], CellSqlMapper.columns, CellSqlMapper.strings[45]);
      final int mode = ConnectionManager.getMode();
      QueryExecutor.createIndex(connectionManager, s, CellSqlMapper.strings[46], CellSqlMapper.strings[47], CellSqlMapper.columns, CellSqlMapper.strings[36]);
      QueryExecutor.createIndex(connectionManager, s, CellSqlMapper.strings[46], CellSqlMapper.strings[47], CellSqlMapper.columns, CellSqlMapper.strings[23]);
      QueryExecutor.createIndex(connectionManager, s, CellSqlMapper.strings[46], CellSqlMapper.strings[47], CellSqlMapper.columns, CellSqlMapper.strings[0]);
      QueryExecutor.createIndex(connectionManager, s, CellSqlMapper.strings[46], CellSqlMapper.strings[47], CellSqlMapper.columns, CellSqlMapper.strings[9]);
      QueryExecutor.createIndex(connectionManager, s, CellSqlMapper.strings[46], CellSqlMapper.strings[47], CellSqlMapper.columns, CellSqlMapper.strings[39]);
      final boolean created = QueryExecutor.createIndex(connectionManager, s, CellSqlMapper.strings[46], CellSqlMapper.strings[47], CellSqlMapper.columns, CellSqlMapper.strings[20]);
      if (Settings4.getCurrent() != null) {
         ConnectionManager.setMode(mode + 1);
      }
      return created;
   }
   
   public static void alterTable(final ConnectionManager connectionManager, final String s) {
      QueryExecutor.alterTable(connectionManager, s, CellSqlMapper.strings[46], CellSqlMapper.strings[47], CellSqlMapper.columns, CellSqlMapper.strings[14]);
   }
   
   public static boolean insertRow(final ConnectionManager connectionManager, final String s, final SettingsStore settingsStore) {
      return QueryExecutor.insertRow(connectionManager, s, CellSqlMapper.strings[47], CellSqlMapper.columns, settingsStore);
   }
   
   public static boolean insertDocument(final ConnectionManager connectionManager, final String s, final Document3 document3) {
      return document3 != null && QueryExecutor.insertRow(connectionManager, s, CellSqlMapper.strings[47], CellSqlMapper.columns, document3.toSettingsStore());
   }
   
   public static int deleteById(final ConnectionManager connectionManager, final String s, final int n, final CellHolder cellHolder) {
      return deleteByIds(connectionManager, s, CollectionUtils.asList(new Integer[] { n }), cellHolder);
   }
   
   public static int deleteByIds(final ConnectionManager connectionManager, final String s, final List<Integer> list, final CellHolder cellHolder) {
      if (CollectionUtils.isEmpty(list)) {
         return 0;
      }
      int t = -1;
      if (cellHolder.getSelected(false) != null) {
         t = (int)cellHolder.getSelected(false).getId();
      }
      final List<List<String>> list2 = new ArrayList<>();
      List<String> list3 = new ArrayList<>();
      list2.add(list3);
      int n = 0;
      for (final Integer id : list) {
         if (id.intValue() == t) {
            cellHolder.setSelected((Document3) null, true);
         }
         // ids are sent in batches so a single statement does not grow unbounded
         if (list3.size() > 10000) {
            list3 = new ArrayList<>();
            list2.add(list3);
         }
         list3.add(String.valueOf(id));
      }
      for (final List<String> list4 : list2) {
         n += ConnectionManager.deleteRecords(connectionManager, s, CellSqlMapper.strings[17], list4);
      }
      Log.logger.debug(CellSqlMapper.strings[10] + list.size() + CellSqlMapper.strings[6]);
      return n;
   }
   
   private static boolean updateRow(final ConnectionManager connectionManager, final String s, final SettingsStore settingsStore) {
      return QueryExecutor.updateRow(connectionManager, s, CellSqlMapper.strings[47], CellSqlMapper.columns, CellSqlMapper.strings[14], settingsStore);
   }
   
   public static boolean updateDocument(final ConnectionManager connectionManager, final String s, final Document3 document3) {
      if (document3 == null) {
         return false;
      }
      assert document3.getId() != 1L;
      if (document3.getId() == 1L) {}
      if (document3.getId() == 1L) {
         assert Boolean.TRUE;
      }
      return updateRow(connectionManager, s, document3.toSettingsStore());
   }
   
   public static ResultSet selectRows(final ConnectionManager connectionManager, final String s, final int n, final boolean b) {
      return QueryExecutor.selectRows(connectionManager, s, CellSqlMapper.strings[37], CellSqlMapper.strings[2], CellSqlMapper.columns, CellSqlMapper.strings[30], n, ParamType.INT, b, CellSqlMapper.strings[31]);
   }
   
   public static List<SettingsStore> loadEntries(final ConnectionManager connectionManager, final String s, final int n) {
      ArrayList<SettingsStore> list = null;
      final ResultSet set = selectRows(connectionManager, s, n, true);
      if (set != null) {
         list = new ArrayList<SettingsStore>();
         try {
            while (set.next()) {
               final SettingsStore row = readRow(set);
               final Document3 h = Document3.fromSettingsStore(row);
               final SettingsStore settingsStore = new SettingsStore();
               settingsStore.put(CellSqlMapper.strings[28], h);
               settingsStore.put(CellSqlMapper.strings[32], ((Integer) row.get(CellSqlMapper.strings[29])).intValue());
               list.add(settingsStore);
            }
         }
         catch (Exception ex) {
            Log.logger.fatal(CellSqlMapper.strings[22] + ex.getMessage());
         }
         try {
            set.close();
         }
         catch (Exception ex2) {
            Log.logger.fatal(CellSqlMapper.strings[33] + ex2.getMessage());
         }
      }
      return list;
   }
   
   public static SettingsStore readRow(final ResultSet set) {
      return QueryExecutor.readRow(set, CellSqlMapper.columns);
   }
   
   public static String getFieldValue(final Document3 document3, final String s) {
      String string = null;
      final Document5 resolved = AppContext5.find(document3);
      if (resolved == null) {
         Log.logger.error(CellSqlMapper.strings[49] + document3.getName() + CellSqlMapper.strings[4]);
         return null;
      }
      // field names are matched by hash first, then by equality
      switch (s.hashCode()) {
         case -1528310836:
            if (s.equals(CellSqlMapper.strings[15])) {
               string = new Timestamp(document3.getCreationDate().getTime()).toString();
            }
            break;
         case -909688281:
            if (s.equals(CellSqlMapper.strings[1])) {
               string = String.valueOf(document3.getIndex());
            }
            break;
         case -757077946:
            if (s.equals(CellSqlMapper.strings[7])) {
               string = document3.getDescription();
               if (string == null) {
                  string = "";
               }
            }
            break;
         case 2331:
            if (s.equals(CellSqlMapper.strings[14])) {
               string = String.valueOf(document3.getId());
            }
            break;
         case 2242268:
            if (s.equals(CellSqlMapper.strings[40])) {
               string = String.valueOf(resolved.getContainer().getIndex());
            }
            break;
         case 2388619:
            if (s.equals(CellSqlMapper.strings[5])) {
               string = document3.getName();
               if (string == null) {
                  string = "";
               }
            }
            break;
         case 64304963:
            if (s.equals(CellSqlMapper.strings[16])) {
               string = document3.getFillColor().getRed() + " " + document3.getFillColor().getGreen() + " " + document3.getFillColor().getBlue();
            }
            break;
         case 180211188:
            if (s.equals(CellSqlMapper.strings[41])) {
               string = document3.getLabel();
               if (string == null) {
                  string = "";
               }
            }
            break;
         case 332622639:
            if (s.equals(CellSqlMapper.strings[34])) {
               string = document3.getCategory();
            }
            break;
         case 663487031:
            if (s.equals(CellSqlMapper.strings[13])) {
               string = String.valueOf(document3.getParent() != null ? document3.getParent().getId() : 0L);
            }
            break;
         case 1223038284:
            if (s.equals(CellSqlMapper.strings[8])) {
               final Timestamp timestamp;
               if (document3.getModificationDate() == null) {
                  timestamp = new Timestamp(document3.getCreationDate().getTime());
               } else {
                  timestamp = new Timestamp(document3.getModificationDate().getTime());
               }
               string = timestamp.toString();
            }
            break;
         case 1485465561:
            if (s.equals(CellSqlMapper.strings[18])) {
               string = String.valueOf(document3.getLevel());
            }
            break;
         case 2086966711:
            if (s.equals(CellSqlMapper.strings[3])) {
               string = String.valueOf(document3.isActive() ? 1 : 0);
            }
            break;
         default:
            break;
      }
      return string;
   }
   
   public static boolean updateFields(final ConnectionManager connectionManager, final String s, final List<Document3> list, final SettingsStore settingsStore) {
      if (list != null && list.size() != 0) {
         final String[] keys = new String[settingsStore.size()];
         final String[] values = new String[settingsStore.size()];
         int i = 0;
         for (final Object item : settingsStore.entrySet()) {
            final Map.Entry entry = (Map.Entry) item;
            keys[i] = (String) entry.getKey();
            values[i] = String.valueOf(entry.getValue());
            i++;
         }
         final String[] ids = new String[list.size()];
         int j = 0;
         for (final Document3 document3 : list) {
            ids[j] = String.valueOf(document3.getId());
            j++;
         }
         return QueryExecutor.updateRows(connectionManager, s, CellSqlMapper.strings[46], CellSqlMapper.strings[47], CellSqlMapper.columns, keys, values, CellSqlMapper.strings[14], ids);
      }
      return false;
   }
   
   public static boolean updateDocumentFields(final ConnectionManager connectionManager, final String s, final Document3 document3, final SettingsStore settingsStore) {
      final ArrayList<Document3> list = new ArrayList<>();
      list.add(document3);
      return updateFields(connectionManager, s, list, settingsStore);
   }
   
   public static boolean exportToWorkbook(final ConnectionManager connectionManager, final String s, final XSSFWorkbook workbook) {
      return QueryExecutor.exportTable(connectionManager, s, CellSqlMapper.strings[46], CellSqlMapper.strings[47], CellSqlMapper.columns, workbook);
   }
}
