package unnamed;

import app.image.Guard;
import app.image.Grid;
import unnamed.profile.ProfileOption;
import app.image.ImageSource;
import geometry.Interval;
import geometry.Span;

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

class ExportTask2 {

    final LayerSet session;
    final ImageToolFrame panel;
    double scale;

    public ExportTask2(ImageToolFrame panel, LayerSet session)
    {
        this.panel = panel;
        this.scale = 0;
        this.session = Objects.requireNonNull(session);
    }

    public void saveOutput()
    {
        String display = this.session.getDisplayName();
        String message = strings[24] + display;

        Log.v.info(message);
        this.panel.logArea.append(message + "\n");

        try
        {
            this.session.write();
        } catch (IOException ex)
        {
            Log.v.error(strings[27] +
            this.session.getDisplayName());
            Log.v.error(Log.format(ex));
        }

        display = this.session.getDisplayName();
        message = strings[17] + display;

        Log.v.info(message);
        this.panel.logArea.append(message + "\n");
    }

    /**
     * Logs and resets the session.
     */
    public void shutdown()
    {
        String display = this.session.getDisplayName();
        String message = strings[5] + display;

        Log.v.info(message);
        this.panel.logArea.append(message + "\n");

        this.session.reset();
    }

    public void renderPlan()
        {
            // Source image and component image for this run.
            ImageSource sourceResult = this.session.loadProfile(ComponentKind.SOURCE, ProfileOption.PRELOAD);
            ImageSource componentResult = this.session.loadProfile(ComponentKind.COMPONENT, ProfileOption.PRELOAD);

            try
            {
                GridFactory info = this.session.getScene();
                boolean writeFiles = this.panel.centerCheckBox.isSelected();
                int start = (int) this.panel.countSpinner.getValue();
                int end = (int) this.panel.stepSpinner.getValue();
                float topRatio = Float.parseFloat(ImageToolFrame.maxSpinner.getValue().toString());
                float bottomRatio = Float.parseFloat(this.panel.valueField.getText());
                int smallSize = Integer.parseInt(this.panel.sizeSpinner.getValue().toString());
                int largeSize = Integer.parseInt(this.panel.maxSizeSpinner.getValue().toString());
                Grid image = Grid.from(sourceResult.getImage(), info.getLayout());
                BufferedImage tempImage = componentResult.hasImage() ? componentResult.getImage() : null;
                tempImage.getWidth();
                tempImage.getHeight();

                final int N_VALUES = 256;

                double stabilizeImageFactor = 1.0;

                Histogram stats = new Histogram(image, tempImage, info.getOptions());
                int[] ints = stats.getBins();
                int totalPixels = (int) stats.getCount();
                int dark = 0;
                int light = 0;
                String averageRun = "";

                // Sum the pixels of the skipped low and high intensities.
                for (int k = 0; k < ints.length; k++)
                {
                    if (k <= start)
                    {
                        dark += ints[k];
                    } else if (k >= N_VALUES - end)
                    {
                        light += ints[k];
                    }
                    averageRun = averageRun + String.valueOf(ints[k]) + "\n";
                }

                int midPixels = totalPixels - dark - light;

                Contours contours = new Contours(new Point2(0.0F, 0.0F),
                                                        N_VALUES,
                                                        4,
                                                         stabilizeImageFactor,
                false);

                int maxThreshold = (int) ((double) bottomRatio * midPixels);

                // Two intervals per pixel for every intensity whose count is above the threshold.
                List<Interval> range = new ArrayList<>();
                for (int k = start; k < N_VALUES - end; k++)
                {
                    int count = ints[k];
                    if (count > maxThreshold)
                    {
                        for (int p = 0; p < count; p++)
                        {
                            range.add(new Interval(k, 1.0));
                            range.add(new Interval(k, 2.0));
                        }
                    }
                }

                String clippedRun = "";
                for (int k = 0; k < ints.length; k++)
                {
                    clippedRun = clippedRun + String.valueOf(Math.max(ints[k] - maxThreshold, 0)) + "\n";
                }

                contours.build(range, 1, null, false, false);
                contours.link();
                contours.finish();

                if (writeFiles)
                {
                    String fname = FilenameUtils.removeExtension(componentResult.getPath().toString());
                    try
                    {
                        PrintWriter countWriter = new PrintWriter(fname + strings[21]);
                        countWriter.println(averageRun);
                        countWriter.close();
                        PrintWriter fout = new PrintWriter(fname + strings[4]);
                        fout.println(clippedRun);
                        fout.close();
                    } catch (IOException ex)
                    {
                        Log.v.debug(Log.format(ex));
                    }
                    contours.saveImage(fname + strings[15], 50);
                    stats.writeTo(fname + strings[0]);
                }

                // One span per vertical, kept sorted by its start.
                List<Span> processRuns = new ArrayList<>();
                for (Object vals : contours.getVerticals().entrySet())
                {
                    List segments = (List) ((Map.Entry) vals).getValue();
                    if (CollectionTools.isEmpty(segments))
                    {
                        continue;
                    }

                    int dx = Integer.MAX_VALUE;
                    int dy = Integer.MIN_VALUE;
                    int dt = 0;

                    for (Object item : segments)
                    {
                        Segment2 segment = (Segment2) item;
                        List rangeSegments = segment.getSegments();

                        if (CollectionTools.isEmpty(rangeSegments))
                        {
                            continue;
                        }

                        dt += (int) (0.5 * rangeSegments.size());

                        if (segment.getPosition() < dx)
                        {
                            dx = segment.getPosition();
                        }

                        if (segment.getPosition() > dy)
                        {
                            dy = segment.getPosition();
                        }
                    }

                    int q = 0;
                    for (int i = 0; i < processRuns.size(); i++)
                    {
                        if (dx > processRuns.get(i).x)
                        {
                            q = i + 1;
                        } else
                        {
                            break;
                        }
                    }

                    processRuns.add(q, new Span(dx, dy, dt));
                }

                int size = processRuns.size();
                boolean[] kept = new boolean[size];
                for (int i = 0; i < kept.length; i++)
                {
                    kept[i] = false;
                }

                int passCount = 0;
                int threshold = (int) (topRatio * midPixels);
                int sum = 0;

                // Take spans from both ends while their total stays below the threshold.
                for (int i = 0; i < size; i++)
                {
                    Span span = processRuns.get(i);
                    if (sum + span.z < threshold && passCount + 1 < size)
                    {
                        sum += span.z;
                        kept[i] = true;
                        passCount++;
                    } else
                    {
                        break;
                    }
                }

                for (int i = size - 1; i >= 0; i--)
                {
                    if (kept[i])
                    {
                        break;
                    }
                    Span span = processRuns.get(i);
                    if (sum + span.z >= threshold || passCount + 1 >= size)
                    {
                        break;
                    }
                    sum += span.z;
                    kept[i] = true;
                    passCount++;
                }

                int x = processRuns.get(0).x;
                int y = processRuns.get(size - 1).y;

                for (int i = 0; i < kept.length; i++)
                {
                    Span span = processRuns.get(i);
                    if (!kept[i])
                    {
                        break;
                    }
                    x = span.y;
                }

                for (int i = kept.length - 1; i >= 0; i--)
                {
                    if (!kept[i])
                    {
                        y = processRuns.get(i).y;
                        break;
                    }
                }

                if (x > smallSize)
                {
                    x = smallSize;
                }

                if (y < largeSize)
                {
                    y = largeSize;
                }

                FileEntry fileEntry = this.session.getFileEntry();
                String message = this.session.getDisplayName();
                String textMessage = info.getName();
                message += strings[3] + textMessage + strings[26] + maxThreshold + strings[11] + threshold + strings[19] + sum + strings[23] + x +
                        strings[14] + y;

                Log.v.debug(message);
                this.panel.logArea.append(message + "\n");

                fileEntry.put(strings[18], String.valueOf(x));
                fileEntry.put(strings[8], String.valueOf(y));
        } catch (Throwable v2)
        {
            Log.v.error(strings[9] + String.valueOf(componentResult) +
                    strings[16]);
            Log.v.error(v2.getMessage());
        }

        sourceResult.release((Guard) null);
        componentResult.release((Guard) null);
    }

    // Deletes the side files written next to the component image.
    public void deleteTempFiles()
    {
        // the component image's file (the set knows its folder; its grid does not), not read
        Path size = this.session.loadProfile(ComponentKind.COMPONENT, ProfileOption.NONE).getPath();

        String name = FilenameUtils.removeExtension(size.toString());

        try
        {
            File fileHistmean = new File(name + strings[25]);
            File fileHistPng = new File(name + strings[13]);
            File fileContoursCnt = new File(name + strings[12]);
            File fileCors = new File(name + strings[6]);
            try
            {
                if (fileHistmean.exists())
                    fileHistmean.delete();
            } catch (Exception ex) {
                throw ex;
            }
            try
            {
                if (fileHistPng.exists())
                    fileHistPng.delete();
            } catch (Exception ex)
            {
                throw ex;
            }
            try
            {
                if (fileContoursCnt.exists())
                    fileContoursCnt.delete();
            } catch (Exception ex)
            {
                throw ex;
            }
            try
            {
                if (fileCors.exists())
                    fileCors.delete();
            } catch (Exception ex) {
                throw ex;
            }
            FileEntry source = this.session.getFileEntry();
            source.put(strings[10], "");
            source.put(strings[22], strings[20]);
            String message = this.session.getDisplayName() + strings[7];
            Log.v.debug(message);
            this.panel.logArea.append(message +
                    "\n");
        } catch (Exception ex)
        {
            Log.v.error(strings[2] + String.valueOf(size) +
            strings[1]);
            Log.v.error(ex.getStackTrace());
        }
    }

    public String formatElapsed(long start, long stop)
    {
        long elapsed = (stop - start);
        int s = (int) (elapsed * 1e-6);
        return s + "" + (elapsed - 1e6 * s);
    }
    private static final String[] strings;

    private static Exception wrapUnchecked(Exception ex)
    {
        return ex;
    }

    static {
        final String[] t = new String[28];

        int n = 0;

        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0007';
        int pos = -1;
        int key = 32;
        boolean secondPart = false;

        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            t[n++] = new String(chars).intern();

            if ((pos += partLength) < encodedLength) {
                partLength = encoded.charAt(pos);
                continue;
            }

            if (secondPart) {
                break;
            }

            // Continue with the second encoded block.
            encoded = "";
            encodedLength = encoded.length();
            partLength = '\u0006';
            pos = -1;
            key = 108;
            secondPart = true;
        }

        strings = t;
    }
}
