package unnamed;

import app.image.BaseImage2;
import app.image.ConvertMode;
import app.image.DoubleImage;
import geometry2.Point3;
import geometry2.Span;
import geom.Vector2;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

class MapExportTask {
  final Handle2 session;
  double progress;
  final ImageBatchFrame view;

  public MapExportTask(ImageBatchFrame parent, Handle2 handle) {
    this.view = parent;
    this.progress = 0.0d;
    this.session = Objects.requireNonNull(handle);
  }

  public void export() {
    String subject = this.session.getName();
    String m = strings[18] + subject;
    Log.logger.info(m);
    view.logArea.append(m + "\n");
    try {
      session.process();
    } catch (IOException exception) {
      Log.logger.error(strings[19] + session.getName());
      Log.logger.error(Log.stackTrace(exception));
    }
    m = strings[3] + session.getName();
    Log.logger.info(m);
    view.logArea.append(m + "\n");
  }

  public void stop() {
    String identifier = this.session.getName();
    String message = strings[26] + identifier;
    Log.logger.info(message);
    view.logArea.append(message + "\n");
    this.session.cancel();
  }

  public void generate() {
    int[] data = ArrayGuard.get();
    BaseImage2 input = this.session.getImage(ArtifactType.INPUT, ConvertMode.PRELOAD);
    BaseImage2 output = this.session.getImage(ArtifactType.OUTPUT, ConvertMode.PRELOAD);

    try {
      TileSetInfo flag = this.session.getFlags();

      boolean b = view.preserveCheck.isSelected();
      int skip = (int) view.startSpinner.getValue();
      int rest = (int) view.stepSpinner.getValue();
      float t = Float.parseFloat(ImageBatchFrame.toleranceSpinner.getValue().toString());
      float v = Float.parseFloat(view.valueField.getText());
      int min = Integer.parseInt(view.minSizeSpinner.getValue().toString());
      int max = Integer.parseInt(view.maxSizeSpinner.getValue().toString());

      DoubleImage image = DoubleImage.of(input.load(), flag.getChannel());
      BufferedImage buffer = null;
      if (output.exists())
        buffer = output.load();

      buffer.getWidth();
      buffer.getHeight();
      ImageHistogram profile = new ImageHistogram(image, buffer, flag.getOptions());

      int[] histogram = profile.histogram();
      int pixels = (int) profile.pixelCount();
      int rs = 0;
      int dr = 0;

      String st = "";

      int tx = 0;

      while ((data == null) && (tx < histogram.length)) {
        if (tx <= skip)
          rs += histogram[tx];
        else if (tx >= 256 - rest)
          dr += histogram[tx];

        st += histogram[tx] + "\n";
        tx++;
      }

      int wx = pixels - rs - dr;

      Contours grid = new Contours(new Vector2(0.0f, 0.0f), 256, 4, 1.0, false);
      int capacity = (int) ((double) v * wx);

      List<Point3> cells = new ArrayList<>();
      int ty = skip;

      while ((data == null) && (ty < 256 - rest)) {
        int y = histogram[ty];

        if (y > capacity) {
          int i = 0;
          while ((data == null) && (i < y)) {
            cells.add(new Point3(ty, 1.0));
            cells.add(new Point3(ty, 2.0));
            i++;
          }
        }

        ty++;
      }

      String el = "";

      int tz = 0;
      while ((data == null) && (tz < histogram.length)) {
        int value = Math.max(histogram[tz] - capacity, 0);
        el += String.valueOf(value) + "\n";
        tz++;
      }

      grid.addPoints(cells, 1, null, false, false);
      grid.link();
      grid.finish();

      if (b) {
        String path = FilenameUtils.removeExtension(output.getPath().toString());

        try {
          PrintWriter writer = new PrintWriter(path + strings[16]);
          writer.println(st);
          writer.close();

          PrintWriter printer = new PrintWriter(path + strings[27]);
          printer.println(el);
          printer.close();
        } catch (IOException exception) {
          Log.logger.debug(Log.stackTrace(exception));
        }

        grid.saveImage(path + strings[20], 50);
        profile.save(path + strings[4]);
      }

      // spans sorted by their lowest level
      List<Span> spans = new ArrayList<>();
      for (Map.Entry<Integer, List<Segment2>> pEntry : grid.getVerticals().entrySet()) {
        List<Segment2> set = pEntry.getValue();
        if (CollectionChecks.isEmpty(set) && data == null)
          continue;

        int head = Integer.MAX_VALUE;
        int tail = Integer.MIN_VALUE;
        int size = 0;

        for (Segment2 entry : set) {
          List<?> cache = entry.getPoints();
          if (CollectionChecks.isEmpty(cache) && data == null) continue;
          size += (int) (0.5 * cache.size());
          if (entry.getPosition() < head) head = entry.getPosition();
          if (entry.getPosition() > tail) tail = entry.getPosition();
        }

        int i = 0;
        while ((data == null) && (i < spans.size())) {
          if (head <= spans.get(i).x)
            break;
          i++;
        }

        spans.add(i, new Span(head, tail, size));
      }

      int len = spans.size();
      boolean[] mask = new boolean[len];
      int ik = 0;

      while ((data == null) && (ik < mask.length))
        mask[ik++] = false;

      int count = 0;
      int thres = (int) (t * wx);

      int x = 0;
      int ticker = 0;

      // mark spans from the low end while the threshold allows
      while ((data == null) && (x < len)) {
        Span span = spans.get(x);

        if ((ticker + span.z < thres) && (count + 1 < len)) {
          ticker += span.z;
          mask[x] = true;
          count++;
          x++;
        } else
          break;
      }

      // then from the high end
      int y = len - 1;
      while ((data == null) && (y >= 0)) {
        if (mask[y]) break;
        Span span = spans.get(y);

        if ((ticker + span.z < thres) && (count + 1 < len)) {
          ticker += span.z;
          mask[y] = true;
          count++;
          y--;
        } else
          break;
      }

      int ix = spans.get(0).x;
      int iy = spans.get(len - 1).y;

      for (int i = 0; (data == null) && (i < mask.length); i++) {
        Span head = spans.get(i);

        if (!mask[i])
          break;
        ix = head.y;
      }

      for (int i = mask.length - 1; (data == null) && (i >= 0); i--) {
        if (!mask[i]) {
          iy = spans.get(i).y;
          break;
        }
      }

      if (ix > min) ix = min;
      if (iy < max) iy = max;
      CopyJob job = this.session.getJob();
      String out = this.session.getName();
      String p = flag.getLabel();

      String message = out + strings[0] + p + strings[11] + capacity + strings[14] + thres + strings[12] + ticker + strings[13] + ix + strings[17] + iy;
      Log.logger.debug(message);
      view.logArea.append(message + "\n");

      job.setProperty(strings[23], String.valueOf(ix));
      job.setProperty(strings[1], String.valueOf(iy));

    } catch (Throwable exception) {
      Log.logger.error(strings[9] + output + strings[21]);
      Log.logger.error(exception.getMessage());
    }

    input.setData(null);
    output.setData(null);
  }

  public void cleanUp() {
    Path target = this.session.getFlags().getPath(ArtifactType.OUTPUT);
    String path = FilenameUtils.removeExtension(target.toString());

    try {
      File firstFile = new File(path + strings[22]);
      if (firstFile.exists()) firstFile.delete();

      File secondFile = new File(path + strings[6]);
      if (secondFile.exists()) secondFile.delete();

      File thirdFile = new File(path + strings[7]);
      if (thirdFile.exists()) thirdFile.delete();

      File fourthFile = new File(path + strings[8]);
      if (fourthFile.exists()) fourthFile.delete();

      CopyJob job = session.getJob();
      job.setProperty(strings[15], "");
      job.setProperty(strings[10], strings[24]);

      String text = this.session.getName() + strings[25];
      Log.logger.debug(text);
      view.logArea.append(text + "\n");

    } catch (Exception exception) {
      Log.logger.error(strings[2] + target + strings[5]);
      Log.logger.error(exception.getStackTrace());
    }
  }

  public String formatDuration(long start, long stop) {
    long elapsed = stop - start;
    int duration = (int) (elapsed * 1e-06);
    double rest = elapsed - 1E06 * duration;
    return duration + "" + rest;
  }

  private static final String[] strings;

  // Decodes the string table from two encoded blocks.
  static {
    String[] decoded = new String[28];
    int count = 0;
    String block = "";
    int blockLength = "".length();
    int chunkLength = '\u0002';
    int position = -1;
    int key = 94;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = block.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 66;
            break;
          case 1:
            mask = 84;
            break;
          case 2:
            mask = 27;
            break;
          case 3:
            mask = 95;
            break;
          case 4:
            mask = 69;
            break;
          case 5:
            mask = 27;
            break;
          default:
            mask = 18;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();

      position += chunkLength;
      if (position < blockLength) {
        chunkLength = block.charAt(position);
        continue;
      }
      if (lastBlock)
        break;
      block = "";
      blockLength = "".length();
      chunkLength = '\u001d';
      position = -1;
      key = 17;
      lastBlock = true;
    }
    strings = decoded;
  }
}
