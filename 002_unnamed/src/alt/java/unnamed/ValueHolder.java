/*
 * Holds one value for all attributes: getValue returns the same field whatever attribute is
 * passed, setValue overwrites it, and entries() lists none.
 */
package unnamed;

import java.util.stream.Stream;

/**
 * Holder to hold one value
 */
public class ValueHolder<T> implements Component2
{
   protected T value = null;
   private static final String label = "";

   @Override
   public Stream<Attribute> entries()
   {
      return Stream.empty();
   }

   @Override
   public String getLabel()
   {
      return label;
   }

   @Override
   @SuppressWarnings("unchecked") public T getValue(Attribute attribute)
   {
      // The value is null until setValue first stores one.
      return value;
   }

   @Override
   @SuppressWarnings("unchecked") public boolean setValue(Attribute attribute, Object value, boolean register)
   {
      try
         {
            // Attribute and register are not used; a call replaces any earlier value and returns
            // true unless the assignment throws.
            this.value = (T) value;
            return true;
         } catch(Exception e)
         {
            Log.logger.error(Log.stackTrace(e));
            return false;
         }
   }

}
