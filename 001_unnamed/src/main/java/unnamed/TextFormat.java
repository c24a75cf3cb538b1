package unnamed;

import java.awt.Color;

/**
 * Wraps and formats text with fixed leading and trailing parts.
 */
public class TextFormat
{
   /**
    * Text put before every formatted result.
    */
   public static String prefix;
   
   /**
    * Text appended by {@link #formatText(String)}.
    */
   public static String suffix;
   
   /**
    * Text put before the value in {@link #formatValue(String, String)}.
    */
   public static String valueOpen;
   
   /**
    * Text put after the value in {@link #formatValue(String, String)}.
    */
   public static String valueClose;
   
   private String separator = "\n";
   
   public TextFormat withSeparator(String separator)
   {
      this.separator = separator;
      return this;
   }
   
   public String getSeparator()
   { return separator; }
   
   private Engine search;
   
   private CheckFactory item;
   
   public Engine getSearch()
   { return search; }
   
   public CheckFactory getItem()
   { return item; }
   
   /**
    * Formats the header with the wrapped value and puts the prefix before it.
    * @param header The format string.
    * @param value The value string for substitution.
    * @return The formatted header string.
    */
   public static String formatValue(String header, String value)
   { return prefix+ String.format(header, valueOpen + value + valueClose); }
   
   /**
    * Replaces the matches of a fixed pattern and wraps the result in prefix and suffix.
    * @param content The text to format.
    * @return The formatted text.
    */
   public static String formatText(String content)
   { return prefix+content.replaceAll(strings[2], strings[1])+suffix; }
   
   /**
    * Replaces the matches of a fixed pattern and puts the prefix before the result.
    * @param content The text to format.
    * @return The formatted text.
    */
   public static String formatPlain(String content)
   { return prefix+content.replaceAll(strings[9], strings[4]); }
   
   /**
    * Formats the red, green and blue parts of the given color.
    * @param value The color to format.
    * @return The formatted color.
    */
   public static String formatRgb(Color value)
   {
      //clear alpha
      int rgb = (value.getRGB() & 0xFFFFFF);
      String text = String.format(strings[6], rgb);
      return text;
   }
   
   /**
    * Formats the given color including its alpha.
    * @param value The color to format.
    * @return The formatted color.
    */
   public static String formatArgb(Color value)
   {
      int rgb = value.getRGB();
      String c = String.format(strings[8], rgb);
      return c;
   }

   private static final String[] strings;
   
   static
   {
      //decode the packed string table: two blocks of length-prefixed chunks
      String[] decoded = new String[10];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\t';
      int position = -1;
      int key = 21;
      boolean lastBlock = false;
      while (true)
      {
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int charIndex = 0;
         do
         {
            int mask;
            switch (charIndex % 7)
            {
            case 0:
               mask = 47;
               break;
            case 1:
               mask = 126;
               break;
            case 2:
               mask = 112;
               break;
            case 3:
               mask = 32;
               break;
            case 4:
               mask = 36;
               break;
            case 5:
               mask = 109;
               break;
            default:
               mask = 13;
               break;
            }
            chars[charIndex] = (char)(chars[charIndex] ^ (key ^ mask));
            charIndex++;
         }
         while (charIndex < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((position += chunkLength) < packedLength)
         {
            chunkLength = packed.charAt(position);
            continue;
         }
         if (lastBlock)
         {
            break;
         }
         packed = "";
         packedLength = packed.length();
         chunkLength = '\u0003';
         position = -1;
         key = 88;
         lastBlock = true;
      }
      strings = decoded;
      prefix = strings[5];
      suffix = strings[7];
      valueOpen = strings[3];
      valueClose = strings[0];
   }
}
