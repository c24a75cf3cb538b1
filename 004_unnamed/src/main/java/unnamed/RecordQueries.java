package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordQueries {
   private static final String tableName;
   private static String[] columns;
   private static final String[] strings;

   // Decodes the obfuscated string table in two passes with different keys
   static {
      String[] decoded = new String[20];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u0002';
      int pos = -1;
      int key = 99;
      boolean lastPart = false;
      while (true) {
         pos++;
         char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         boolean checkEnd = chars.length > 1;
         while (!checkEnd || index < chars.length) {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 107;
                  break;
               case 1:
                  mask = 81;
                  break;
               case 2:
                  mask = 47;
                  break;
               case 3:
                  mask = 53;
                  break;
               case 4:
                  mask = 14;
                  break;
               case 5:
                  mask = 11;
                  break;
               default:
                  mask = 109;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
            checkEnd = true;
         }
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < encodedLength) {
            chunkLength = encoded.charAt(pos);
            continue;
         }
         if (lastPart) {
            strings = decoded;
            tableName = strings[3];
            columns = new String[]{strings[7], strings[2], strings[16], strings[19], strings[8], strings[14]};
            break;
         }
         encoded = "";
         encodedLength = "".length();
         chunkLength = '\r';
         pos = -1;
         key = 90;
         lastPart = true;
      }
   }

   public static void resetTable(ConnectionManager2 manager, String schema) {
      String[] names = strings;
      QueryRunner.recreateTable(manager, schema, names[5], tableName, columns, names[0]);
   }

   public static boolean verifyTable(ConnectionManager2 manager, String schema) {
      String[] names = strings;
      QueryRunner.createTable(manager, schema, names[5], tableName, columns, new String[]{names[0]});
      return QueryRunner.verifyTable(manager, schema, names[5], tableName, columns, names[18]);
   }

   public static boolean saveRecord(ConnectionManager2 manager, String schema, PropertyBag record) {
      return QueryRunner.insertRecord(manager, schema, strings[17], columns, record);
   }

   public static List<PropertyBag> loadRecords(ConnectionManager2 manager, String schema, boolean ordered) {
      Flag[] flags = ConnectionManager2.getFlags();
      List<PropertyBag> records = null;
      ResultSet set = QueryRunner.selectAll(manager, schema, strings[5], tableName, columns, ordered, strings[0]);
      if (set != null) {
         records = new ArrayList<>();
         try {
            boolean advance = flags != null;
            while (true) {
               if (advance) {
                  if (!set.next()) {
                     break;
                  }
                  advance = false;
               } else {
                  records.add(readRecord(set));
                  advance = true;
               }
            }
         } catch (Exception e) {
            Logger logger = Log.logger;
            String message = e.getMessage();
            logger.fatal(strings[15] + message);
         }

         try {
            set.close();
         } catch (Exception e) {
            Logger logger = Log.logger;
            String message = e.getMessage();
            logger.fatal(strings[6] + message);
         }
      }

      return records;
   }

   public static boolean saveEntity(ConnectionManager2 manager, String schema, Entity entity) {
      boolean saved = true;
      PreparedStatement statement = (PreparedStatement) manager.createStatement(schema, (StatementKey) StatementKind.UPDATE_DE);
      if (statement == null) {
         return false;
      }
      int index = 1;
      try {
         statement.setInt(index, entity.getId());
         index++;
         statement.setString(index, entity.getName());
         index++;
         int linkId = 0;
         AnchorLink link = entity.getLink(false);
         if (link != null) {
            linkId = (int) link.getId();
         }
         statement.setInt(index, linkId);
         index++;
         statement.setInt(index, entity.getId());
         index++;
         statement.executeUpdate();
      } catch (Exception e) {
         Logger logger = Log.logger;
         String message = e.getMessage();
         logger.fatal(strings[1] + message);
         saved = false;
      }
      return saved;
   }

   public static PropertyBag readRecord(ResultSet set) {
      if (set == null) {
         return null;
      }
      PropertyBag record = null;
      try {
         record = new PropertyBag();
         record.put(strings[0], Integer.valueOf(set.getInt(1)));
         record.put((Object) strings[11], (Object) set.getString(2));
         record.put(strings[18], Integer.valueOf(set.getInt(3)));
      } catch (Exception e) {
         Log.logger.debug(Log.stackTrace(e));
      }
      return record;
   }

   public static PropertyBag findRecord(ConnectionManager2 manager, String schema, int id) {
      ResultSet set = null;
      Flag[] flags = ConnectionManager2.getFlags();
      Statement statement = manager.createStatement(schema, (StatementKey) StatementKind.SIMPLE);
      String query = strings[10];
      int column = 0;
      boolean checkEnd = flags != null;
      // Appends every second column name to the query
      while (!checkEnd || column < columns.length / 2) {
         if (column == 0) {
            query = query + columns[2 * column];
            if (flags == null) {
               query = query + strings[13] + columns[2 * column];
            }
         } else {
            query = query + strings[13] + columns[2 * column];
         }
         column++;
         checkEnd = true;
      }

      String sql = query + strings[9] + id;
      try {
         set = statement.executeQuery(sql);
      } catch (Exception e) {
         Logger logger = Log.logger;
         String message = e.getMessage();
         logger.fatal(strings[4] + message);
      }
      if (set == null) {
         return null;
      }
      PropertyBag record = null;
      try {
         record = new PropertyBag();
         boolean advance = flags != null;
         while (true) {
            if (advance) {
               if (!set.next()) {
                  return record;
               }
               advance = false;
            } else {
               record = readRecord(set);
               advance = true;
            }
         }
      } catch (Exception e) {
         Log.logger.debug(Log.stackTrace(e));
      }
      return record;
   }

   public static boolean exportToWorkbook(ConnectionManager2 manager, String schema, XSSFWorkbook workbook) {
      String[] names = strings;
      return QueryRunner.exportSheet(manager, schema, names[12], tableName, columns, workbook);
   }
}
