package unnamed;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes a UTF-8 XML file whose declaration line is written first, by the constructor, so every
 * element follows it.
 */
public class XmlFileWriter implements Closeable {
   private final BufferedWriter out;

   public XmlFileWriter(File f) throws IOException {
      // With no open options given, an existing file is truncated and a missing one is created.
      out = Files.newBufferedWriter(f.toPath(), StandardCharsets.UTF_8);
      out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      out.newLine();
   }

   // an empty element of the name, on a line of its own
   public void writeElement(String name) throws IOException {
      out.write("<" + name + "/>");
      out.newLine();
   }

   @Override
   public void close() throws IOException {
      out.close();
   }
}
