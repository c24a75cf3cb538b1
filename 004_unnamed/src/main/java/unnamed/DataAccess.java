/*
 * Declares a data-access contract over a JDBC Connection: generic counting, lookups, inserts and
 * updates keyed by table name and integer id, bulk saving and tagging of items and templates, link
 * handling on Context objects, and paging, on top of the listener and Versioned contracts it
 * extends.
 */
package unnamed;

import java.sql.Connection;
import java.util.List;

public interface DataAccess extends ActionContextListener, ResultListener, Versioned {
   Connection getConnection();

   void putSetting(String key, String value);

   int countRows(String table, String condition);

   String lookupName(String table, int id);

   int countMatches(String table, String value);

   int insertRecord(String table, int id, String name, String value);

   int updateField(String table, String value, int id);

   int updateCount(String table, int id, int count);

   void setItemFlag(AnchorLink item, boolean flag);

   /**
    * The only method in this interface with a throws clause, so callers must catch or declare a
    * checked Exception here.
    */
   void setTemplateFlag(CacheEntry template, boolean flag) throws Exception;

   void saveItems(List<AnchorLink> items);

   void saveTemplates(List<CacheEntry> templates, String name);

   void assignTags(CacheEntry template, List<String> tags);

   void attachRecord(List<CacheEntry> templates, PropertyBag record);

   void flush();

   boolean exists(String name);

   Object fetchById(int id);

   String nameOf(int id);

   boolean addLink(Context context);

   void setLinkLabel(Context context, String label);

   void setLinkTags(Context context, List<String> tags);

   void setItemField(AnchorLink item, String value, boolean flag);

   void setItemTags(AnchorLink item, List<String> tags, boolean flag);

   boolean removeLink(Context context);

   boolean linkTo(Context context, Project2 project);

   void moveToPage(int page);

   void setPageSize(int size);

   List<Context> findLinks(ItemIndex index);
}
