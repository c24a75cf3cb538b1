package unnamed;

// a stored segment: its file, and the directory it lies in under the document's segment folder
public class SegmentInfo {

   /**
    * Both kept exactly as given; null or empty values are not checked.
    */
   private final String directory;
   private final String fileName;

   public SegmentInfo(String directory, String fileName) {
      this.directory = directory;
      this.fileName = fileName;
   }

   public String getDirectory() {
      return directory;
   }

   public String getFileName() {
      return fileName;
   }
}
