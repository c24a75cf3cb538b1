package unnamed;

import geometry.DoublePoint3;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;

// one point of a text export (ExportFormat PTS or XYZ) a line: x y z, then red green blue;
// where the writer converts its colours, the one value the colour was converted to (read back as intensity)
public class PointLineWriter {
   public static void write(BufferedWriter writer, ElementRecord record, boolean converted) throws IOException {
      DoublePoint3 p = record.getPoint();
      StringBuilder line = new StringBuilder();
      line.append(p.x).append(' ').append(p.y).append(' ').append(p.z);
      Color color = record.getColor();
      // Without a colour the line holds only x y z.
      if (color != null) {
         if (converted) {
            // getRGB packs alpha and RGB into one int. For example, opaque red gives -65536.
            line.append(' ').append(color.getRGB());
         } else {
            line.append(' ').append(color.getRed()).append(' ').append(color.getGreen()).append(' ').append(color.getBlue());
         }
      }
      writer.write(line.toString());
      writer.newLine();
   }
}
