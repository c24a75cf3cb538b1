/*
 * Gathers shaded points and either streams each one as a line to a PTS or XYZ file or, when no
 * writer exists, keeps them in memory. Each added element passes an optional filter, is shaded
 * against one fixed light, may have its color converted, and is counted. For PTS, lines go to a
 * temporary sibling file, and close() copies them into the final file after a first line holding
 * the count. So close must follow the last addPoint. Log messages and the temp suffix come from
 * STRINGS, decoded in the static initializer.
 */
package unnamed;

import geometry.Direction;
import geometry.DoublePoint3;
import geometry.FloatVector3;

import annotations.NotNull;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import javafx.util.Pair;

public class PointWriter {
   /**
    * Seven decoded strings used by index: 4 is the temp-file suffix, and the others are log
    * messages.
    */
   private static final String[] STRINGS;
   private List<Element3> points;
   private Path outputPath;
   private Path tempPath;
   private BufferedWriter writer;
   private ExportFormat format;
   /**
    * Points accepted so far, whether written or kept in memory; it becomes the PTS header line.
    */
   private long count;
   private double scale;
   private double jitter;
   private Random random;
   private Predicate<Element3> filter;
   private boolean convert = false;
   /**
    * Direction and intensity pairs handed to Shading.shade; the constructor adds a single light of
    * intensity 1.0.
    */
   private List<Pair<Direction, Double>> lights;

   public List<Element3> getPoints() {
      return this.points;
   }

   public Path getOutputPath() {
      return this.outputPath;
   }

   public double getScale() {
      return this.scale;
   }

   public double getJitter() {
      return this.jitter;
   }

   public Random getRandom() {
      return this.random;
   }

   public void setFilter(Predicate<Element3> filter) {
      this.filter = filter;
   }

   public boolean isConvert() {
      return this.convert;
   }

   /**
    * Without a path there is no writer, so addPoint keeps records in the points list. Jitter is
    * stored as its absolute value so that low never exceeds high in jitterValue.
    */
   public PointWriter(double scale, double jitter, boolean convert, Random random) {
      this.scale = scale;
      this.jitter = Math.abs(jitter);
      this.random = random;
      this.convert = convert;
      this.lights = new ArrayList();
      FloatVector3 direction = new FloatVector3(-0.707F, -0.707F, -0.707F);
      // Equal components normalize to about -0.577 each, a unit light pointing down all three
      // axes.
      direction.normalize();
      this.lights.add(new Pair(direction, new Double(1.0)));
   }

   public PointWriter(Path outputPath, ExportFormat format, double scale, double jitter, boolean convert, Random random) {
      this(scale, jitter, convert, random);
      this.outputPath = outputPath;
      this.format = format;

      switch (format) {
         case PTS:
            // PTS output goes to a temporary file first; the point count header is prepended on close
            this.tempPath = this.outputPath.getParent().resolve(this.outputPath.getFileName().toString() + STRINGS[4]);
            break;
         case XYZ:
            break;
         // Other formats are only logged; with no temp path, the writer still opens directly on
         // outputPath.
         default:
            Log.logger.error(STRINGS[1] + (format == null ? STRINGS[6] : format.toString()));
      }

      try {
         Path path = this.tempPath != null ? this.tempPath : this.outputPath;
         FileWriter fileWriter = new FileWriter(path.toFile());
         this.writer = new BufferedWriter(fileWriter);
      } catch (IOException e) {
         Log.logger.error(STRINGS[5]);
         Log.logger.error(Log.stackTrace(e));
      }
   }

   public void close() {
      // In-memory mode has no file to flush or rewrite.
      if (this.writer == null) {
         return;
      }

      try {
         this.writer.flush();
         this.writer.close();
      } catch (IOException e) {
         Log.logger.error(STRINGS[0]);
         Log.logger.error(Log.stackTrace(e));
      }

      if (this.format == ExportFormat.PTS) {
         try {
            File tempFile = this.tempPath.toFile();
            FileInputStream input = new FileInputStream(tempFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            FileOutputStream output = new FileOutputStream(this.outputPath.toFile());
            PrintWriter printer = new PrintWriter(output);
            // Writes the count first, then copies every temporary line beneath it.
            printer.println(this.count);
            String line = "";

            while ((line = reader.readLine()) != null) {
               printer.println(line);
            }

            printer.flush();
            printer.close();
            reader.close();
            // The temp file is deleted only after a full copy; an exception leaves it in place and
            // logs.
            tempFile.delete();
         } catch (Exception e) {
            Log.logger.error(STRINGS[2]);
            Log.logger.error(Log.stackTrace(e));
         }
      }
   }

   /**
    * Returns a uniform value in [value - jitter/2, value + jitter/2); for example, value 10 with
    * jitter 0.2 gives [9.9, 10.1). Jitter below EPSILON or no Random returns the value unchanged.
    */
   public double jitterValue(double value) {
      if (this.random != null && !(this.jitter < Constants.EPSILON)) {
         double low = value - 0.5 * this.jitter;
         double high = value + 0.5 * this.jitter;
         return this.random.nextDouble(low, high);
      }

      return value;
   }

   public DoublePoint3 jitterVector(DoublePoint3 point) {
      if (this.random == null) {
         return point;
      }

      // Each axis is jittered independently, always producing a new point, even when jitter is too
      // small to change it.
      return new DoublePoint3(this.jitterValue(point.x), this.jitterValue(point.y), this.jitterValue(point.z));
   }

   public void addPoint(@NotNull Element3 element) {
      // Rejected elements are neither stored nor counted.
      if (this.filter != null && !this.filter.test(element)) {
         return;
      }

      Color color = Shading.shade(element.getColor(), element.getNormal(), this.lights);
      ElementRecord record = new ElementRecord(element);
      int rgb = color.getRGB();
      // The same convert flag is passed to PointLineWriter, so color and line format stay
      // consistent.
      int value = this.convert ? ImageWriter.convertRgb(rgb) : rgb;
      record.setColor(value);
      if (this.writer != null) {
         try {
            PointLineWriter.write(this.writer, record, this.isConvert());
            // Counts only after a successful write; a failed line is logged and dropped, not moved
            // into the list.
            ++this.count;
         } catch (IOException e) {
            Log.logger.error(STRINGS[3]);
            Log.logger.error(Log.stackTrace(e));
         }

         return;
      }

      // The list is created lazily, so getPoints stays null until the first in-memory point.
      if (this.points == null) {
         this.points = new ArrayList();
      }

      this.points.add(record);
      ++this.count;
   }

   static {
      String[] decoded = new String[7];
      int count = 0;

      // Two packed blobs of length-prefixed entries, each XOR-encoded with its own key
      for (int pass = 0; pass < 2; pass++) {
         String packed = pass == 0 ? "" : "";
         int blobKey = pass == 0 ? 123 : 121;
         int length = packed.length();
         int chunk = pass == 0 ? 15 : 28;
         int index = -1;

         while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunk).toCharArray();
            int pos = 0;

            do {
               int key;
               switch (pos % 7) {
                  case 0:
                     key = 103;
                     break;
                  case 1:
                     key = 4;
                     break;
                  case 2:
                     key = 93;
                     break;
                  case 3:
                     key = 69;
                     break;
                  case 4:
                     key = 117;
                     break;
                  case 5:
                     key = 99;
                     break;
                  default:
                     key = 53;
               }

               // The pass key is combined with the positional key cycling every seven chars.
               chars[pos] = (char)(chars[pos] ^ (blobKey ^ key));
               pos++;
            } while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((index += chunk) >= length) {
               break;
            }

            chunk = packed.charAt(index);
         }
      }

      STRINGS = decoded;
   }
}
