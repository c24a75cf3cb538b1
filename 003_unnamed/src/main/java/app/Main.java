package app;

import unnamed.Item3;
import unnamed.Settings2;
import unnamed.ShapeFactory;

public final class Main
{
   private Main()
   {
   }

   // the settings an item keeps under a key: its attribute's property text, read back; null when it has none
   public static Settings2 lookupSettings(Item3 item, String key)
   {
      // A null item or missing key gives null; any other value is parsed through its toString.
      Object text = item == null ? null : item.getAttributes().get(key);
      return text == null ? null : ShapeFactory.parse(text.toString());
   }
}
