package unnamed;

// a text setting shared by the whole program, saved and read back with the graphics settings
public class TextSetting {
   /**
    * One static value for the whole program; any code that assigns it replaces it for everyone.
    */
   public static String value = "";
}
