/*
 * Configurable store with a name, version and locale, values and flags by key, and a save
 * operation.
 */
package unnamed;

public interface PropertyStore extends Configurable {
   String getName();

   long getVersion();

   String getLocale();

   Object getValue(String key);

   void setValue(String key, Object value, boolean flag);

   void setFlag(String key, boolean value);

   void save();
}
