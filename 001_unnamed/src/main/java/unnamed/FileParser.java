package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public abstract class FileParser {

   /**
    * Any exception thrown here is reported with the file and the line number; lines are numbered
    * from 1.
    */
   protected abstract void parseLine(String line, int lineNumber) throws Exception;

   public void parse(File file) {
      int lineNumber = 0;
      try (BufferedReader reader = Files.newBufferedReader(file.toPath())) {
         String line;
         while ((line = reader.readLine()) != null) {
            lineNumber++;
            try {
               parseLine(line, lineNumber);
            } catch (FileReadException e) {
               throw e;
            } catch (Exception e) {
               throw new FileReadException(this, e, file, lineNumber);
            }
         }
      } catch (IOException e) {
         // The line number is that of the last line read, 0 when opening the file fails.
         throw new FileReadException(this, e, file, lineNumber);
      }
   }
}
