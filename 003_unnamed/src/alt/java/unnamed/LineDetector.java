/*
 * Finds straight lines among the pure-black pixels of an image. detectLines gathers those pixels
 * as flat indices built with the image width, and extractLines repeatedly takes the best
 * RANSAC-style fit from sampleLine and removes its inliers from the pool. mergeLines then joins
 * lines whose end-to-end angles differ by under 10 degrees and that have some points closer than 3
 * pixels. The same width must be passed to every helper so the indices decode correctly. Log text
 * comes from the messages array filled by the static initializer; main draws six test segments and
 * logs what is found.
 */
package unnamed;

import annotations.Nullable;

import geom.Point5;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javafx.util.Pair;

// Поиск прямых линий на изображении методом RANSAC с последующим слиянием близких линий.

public class LineDetector {

  // Минимальное количество точек на линии
  private static final int minPoints = 5;
  // Максимальное расстояние между точками соседних линий
  private static final double maxDistance = 3.0;
  // Максимальная разница углов для слияния линий
  private static final double maxAngleDiff = 10.0;
  /**
   * Number of random two-point samples sampleLine tries per line; each try scans every remaining
   * point, so cost grows as iterations times pool size.
   */
  private static final int maxIterations = 100;
  // Допустимое расстояние до модели для инлайеров
  private static final double tolerance = 2.0;

  public static List<List<Integer>> detectLines(BufferedImage image) {
    List<Integer> darkPixels = findDarkPixels(image);
    return darkPixels != null ? extractLines(darkPixels, image.getWidth()) : null;
  }

  public static List<List<Integer>> extractLines(@Nullable List<Integer> darkPixels, int width) {
    List<List<Integer>> lines = new ArrayList<>();
    // Working copy, so removing accepted inliers never alters the caller's list.
    List<Integer> remaining = new ArrayList<>(darkPixels);

    while(!remaining.isEmpty()) {
      List<Integer> inliers = sampleLine(remaining, width);
      // sampleLine already returns the best of 100 tries, so a best fit below minPoints means no
      // line is left to find.
      if (inliers.size() < minPoints){
        break;
      }
      if (inliers.size() >= minPoints) {
        lines.add(new ArrayList<>(inliers));
        Log.logger.debug(messages[3] + inliers.size());
        Log.logger.debug(messages[1] + lines.size());
        if (lines.size() == 19) {
          Diagnostics.initialize();
        }
        List<Integer> newRemaining = new ArrayList<>();
        // A set makes each membership test constant time; removing 800 inliers from 4000 points
        // costs 4000 lookups instead of about 3.2 million comparisons.
        Set<Integer> inlierSet = new HashSet<>(inliers);
        for (Integer p : remaining) {
          if (inlierSet.contains(p) == false) {
            newRemaining.add(p);
          }
        }
        Log.logger.debug(messages[5]);
        remaining = newRemaining;
      }
      try {
        // With fewer than minPoints left, no later sample could pass the threshold, so looping
        // again would only waste iterations.
        if (CollectionUtil.isEmpty(inliers) || remaining.size() < minPoints) {
          break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    Log.logger.debug(messages[7]);
    return mergeLines(lines, width);
  }

  private static List<Integer> findDarkPixels(BufferedImage image) {
    List<Integer> darkPixels = new ArrayList<>();
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        // The alpha byte is masked off; only exact black counts, so grey or antialiased pixels are
        // never collected.
        int rgb = image.getRGB(x, y) & 0xFFFFFF;
        if (rgb == 0x000000) {
          int index = PixelCoords.index(x, y, image.getWidth());
          darkPixels.add(index);
        }
      }
    }
    return darkPixels;
  }

  private static List<Integer> sampleLine(List<Integer> points, int width) {
    // Seed 0 makes results repeatable for the same input; each call restarts the sequence, but the
    // shrinking pool changes which points are drawn.
    Random random = new Random(0);
    List<Integer> bestInliers = new ArrayList<>();
    for (int iter = 0; iter < maxIterations; iter++) {
      int p1 = points.get(random.nextInt(points.size()));
      int p2 = points.get(random.nextInt(points.size()));
      // Drawing the same pixel twice defines no line, so that try is skipped rather than counted.
      if (p1 == p2){
        continue;
      }
      double x1 = PixelCoords.x(p1, width);
      double y1 = PixelCoords.y(p1, width);
      double x2 = PixelCoords.x(p2, width);
      double y2 = PixelCoords.y(p2, width);
      // The model is y = a*x + b, and the 1e-6 keeps the denominator non-zero. For (100,500) and
      // (900,500): a = 0 / 800.000001 = 0, b = 500, so the inliers are the points with y from 499
      // to 501.
      double a = (y2 - y1) / (x2 - x1 + 1e-6);
      double b = y1 - a * x1;
      List<Integer> inliers = new ArrayList<>();
      for (int p : points) {
        double xi = PixelCoords.x(p, width);
        double yi = PixelCoords.y(p, width);
        // This is the vertical offset from the line, not the perpendicular distance, so steeper
        // lines accept a narrower horizontal band.
        double dist = Math.abs(a * xi + b - yi);
        if (dist < tolerance){
          inliers.add(p);
        }
      }
      // A strict comparison keeps the earliest sample when two tries tie.
      if (inliers.size() > bestInliers.size()) {
        bestInliers = inliers;
      }
    }
    return bestInliers;
  }

  private static double lineAngle(List<Integer> line, int width) {
    // The angle is taken from the first and last stored points, whose order follows row-major
    // scanning and then merge appends. For (100,100) to (900,900), atan2(800, 800) gives 45
    // degrees.
    int p1 = line.get(0);
    int p2 = line.get(line.size() - 1);
    double dx = PixelCoords.x(p2, width) - PixelCoords.x(p1, width);
    double dy = PixelCoords.y(p2, width) - PixelCoords.y(p1, width);
    return Math.toDegrees(Math.atan2(dy, dx));
  }

  private static List<List<Integer>> mergeLines(List<List<Integer>> lines, int width) {
    List<List<Integer>> merged = new ArrayList<>();
    boolean[] used = new boolean[lines.size()];
    for (int i = 0; i < lines.size(); i++) {
      if (used[i]){
        continue;
      }
      List<Integer> merge = new ArrayList<>(lines.get(i));
      double angle = lineAngle(lines.get(i), width);
      for (int j = i + 1; j < lines.size(); j++) {
        if (used[j]){
          continue;
        }
        double angleJ = lineAngle(lines.get(j), width);
        // The raw difference of atan2 results in (-180, 180] is compared; for example, 179 and
        // -179 count as 358 apart.
        if (Math.abs(angle - angleJ) < maxAngleDiff) {
          // The test is made against the growing merge rather than line i alone, so lines can
          // chain together through earlier additions.
          if (isNearLine(merge, lines.get(j), width)) {
            merge.addAll(lines.get(j));
            used[j] = true;
          }
        }
      }
      merged.add(merge);
      used[i] = true;
    }
    return merged;
  }

  /**
   * Compares every pair of points, at a cost of size1 times size2, and returns on the first pair
   * under 3 pixels apart.
   */
  private static boolean isNearLine(List<Integer> line1, List<Integer> line2, int width) {
    for (int p1 : line1) {
      for (int p2 : line2) {
        double dist = PixelCoords.distance(p1, p2, width);
        if (dist < 3.0){
          return true;
        }
      }
    }
    return false;
  }

  public static void main(String[] args) {
    int width = 1000;
    int height = 1000;
    List<Pair<Point5, Point5>> lines = new ArrayList<>();
    lines.add(new Pair<>(new Point5(100, 500), new Point5(900, 500)));   // горизонталь
    lines.add(new Pair<>(new Point5(100, 100), new Point5(900, 900)));   // диагональ \
    lines.add(new Pair<>(new Point5(300, 100), new Point5(700, 900)));   // остальные
    lines.add(new Pair<>(new Point5(400, 100), new Point5(600, 900)));
    lines.add(new Pair<>(new Point5(100, 300), new Point5(900, 700)));
    lines.add(new Pair<>(new Point5(100, 400), new Point5(900, 600)));
    BufferedImage img = drawLines(width, height, lines);
    List<List<Integer>> foundLines = detectLines(img);
    Log.logger.debug(messages[6]);
    // Точки в виде [X + Y * width] преобразуются обратно в координаты
    for (int i = 0; i < foundLines.size(); i++) {
      List<Point5> segment = new ArrayList<>();
      List<Integer> line = foundLines.get(i);
      for (Integer p : line) {
        // Decoding uses the same width of 1000 that was given to the image, matching how
        // detectLines encoded the indices.
        int x = PixelCoords.x(p, width);
        int y = PixelCoords.y(p, width);
        segment.add(new Point5(x, y));
      }
      PointSeries series = new PointSeries(segment);
      Log.logger.debug(messages[0] + (i + 1) + messages[2] + foundLines.get(i).size() + messages[8] + CollectionUtil.join(series.firstValues(), " ") + messages[4] + CollectionUtil.join(series.secondValues(), " "));
    }
  }

  /**
   * Fills a white RGB canvas, then draws each segment in black, so only the drawn lines become
   * pixels that findDarkPixels collects.
   */
  private static BufferedImage drawLines(int width, int height, @Nullable List<Pair<Point5, Point5>> lines) {
    BufferedImage image1;
    image1 = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < height; y++){
      for (int x = 0; x < width; x++){
        image1.setRGB(x, y, 0xFFFFFF);
      }
    }
    Graphics2D g = image1.createGraphics();
    g.drawImage(image1, 0, 0, null);
    g.setPaint(Color.BLACK);
    for (Pair<Point5, Point5> line : lines) {
      Point5 start = line.getKey();
      Point5 end = line.getValue();
      g.drawLine(start.x, start.y, end.x, end.y);
    }
    g.dispose();
    return image1;
  }

  /**
   * Set by the static initializer to an array of three empty slots; only the accessors below read
   * or replace it.
   */
  private static Checks[] guards;

  private static final String[] messages;

  // Расшифровка строк сообщений: блоки с префиксом длины, XOR с ключом и таблицей
  static {
    // Nine slots are made, and messages is indexed from 0 to 8 by the logging calls.
    String[] decoded = new String[9];
    int count = 0;
    String blob = "";
    int blobLength = blob.length();
    LineDetector.setGuards(new Checks[3]);
    // Only the first block length is fixed here; each later length is read from the character just
    // after the previous block.
    char partLength = '\u0011';
    int pos = -1;
    int key = 76;
    boolean lastBlob = false;
    while (true) {
      pos++;
      char[] chars = blob.substring(pos, pos + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles through seven values by position, and each character is XORed with
        // key^mask.
        switch (index % 7) {
          case 0:
            mask = 37;
            break;
          case 1:
            mask = 78;
            break;
          case 2:
            mask = 93;
            break;
          case 3:
            mask = 2;
            break;
          case 4:
            mask = 122;
            break;
          case 5:
            mask = 78;
            break;
          default:
            mask = 26;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // pos += partLength below lands on the next length character, and the pos++ at the loop top
      // then steps past it.
      decoded[count++] = new String(chars).intern();
      pos += partLength;
      if (pos < blobLength) {
        partLength = blob.charAt(pos);
        continue;
      }
      if (lastBlob) {
        break;
      }
      // Switches to the second blob with its own first length and key 11; lastBlob makes the loop
      // stop once this blob runs out.
      blob = "";
      blobLength = blob.length();
      partLength = '\u001e';
      pos = -1;
      key = 11;
      lastBlob = true;
    }
    messages = decoded;
  }

  /**
   * Replaces the shared guards array; the static initializer calls this before decoding.
   */
  public static void setGuards(Checks[] arrc) {
    guards = arrc;
  }

  public static Checks[] getGuards() {
    return guards;
  }

}
