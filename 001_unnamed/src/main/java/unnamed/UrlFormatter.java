package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds formatted strings with URL-encoded values.
 */
public class UrlFormatter
{
   /**
    * Formats the text with a fixed pattern followed by the given number.
    * @param text The argument for the pattern.
    * @param value The number appended to the pattern.
    * @return The formatted string.
    */
   public static String formatWithIndex(String text, int value)
   { return String.format(strings[1] + value + "", text); }
   
   /**
    * Formats the text with a second fixed pattern followed by the given number.
    * @param text The argument for the pattern.
    * @param value The number appended to the pattern.
    * @return The formatted string.
    */
   public static String formatWithCount(String text, int value)
   { return String.format(strings[4] + value + "", text); }
   
   /**
    * Formats the text with the URL-encoded parameter name and value.
    * @param text The first format argument; an empty result is returned if it is empty.
    * @param param The parameter name.
    * @param value The value assigned to the parameter.
    * @return The formatted string, or an empty string if encoding fails.
    */
   public static String formatEncoded(String text, String param, String value)
   {
      String result = "";
      try
      {
         if (text != null && !text.isEmpty())
         {
            String formatStr = strings[0];
            if (param != null && !param.isEmpty())
            {
               formatStr += strings[2];
            }
            if (value != null && !value.isEmpty())
            {
               formatStr += strings[6];
            }
            result = String.format(formatStr, text, urlEncode(param), urlEncode(value));
         }
      }
      catch (UnsupportedEncodingException ex)
      {
         Log.logger.error(Log.describe(ex));
      }
      return result;
   }

   private static String urlEncode(String text) throws UnsupportedEncodingException
   {
      if (text == null || text.isEmpty())
      {
         return "";
      }
      return URLEncoder.encode(text, strings[5]).replace("", strings[3]);
   }

   private static final String[] strings;

   static
   {
      //decode the packed string table: two blocks of length-prefixed chunks
      String[] decoded = new String[7];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\t';
      int position = -1;
      int key = 114;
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
               mask = 14;
               break;
            case 1:
               mask = 66;
               break;
            case 2:
               mask = 106;
               break;
            case 3:
               mask = 76;
               break;
            case 4:
               mask = 60;
               break;
            case 5:
               mask = 25;
               break;
            default:
               mask = 76;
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
         chunkLength = '\u0005';
         position = -1;
         key = 27;
         lastBlock = true;
      }
      strings = decoded;
   }
}
