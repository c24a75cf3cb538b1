package unnamed;

/**
 * Fixed flags: this build is always read-only, never advanced or editor.
 */
public final class Edition {
   private Edition() {
   }

   public static boolean isAdvanced() {
      return false;
   }

   public static boolean isEditor() {
      return false;
   }

   public static boolean isReadOnly() {
      return true;
   }
}
