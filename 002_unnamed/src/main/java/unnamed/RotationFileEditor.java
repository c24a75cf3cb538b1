/*
 * Rewrites a text file of rotation data so it matches a camera move between two frames. The angle
 * is the horizontal shift of the end camera's position against the start camera's, each divided by
 * its frame width and scaled to radians. rewriteRotations reads a point set from the input file
 * through FileRotation. It copies those points into the output file's matching lines with x
 * negated and y and z swapped, then sets or inserts the angle line. Log messages, line keys and
 * line prefixes come from a table decoded once at class load.
 */
package unnamed;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import geometry.Point3;
import geometry.PointPair;

import org.apache.logging.log4j.Logger;

public class RotationFileEditor {
    public String name = null;
    public String title = null;
    public String author = null;
    public String inputPath = null;
    public String description = null;
    public String unit = null;
    public String outputPath = null;
    public String comment = null;

    /**
     * Cameras whose positions give the horizontal shift; each position's x is compared with its
     * own frame's width.
     */
    public Camera2 start = null;
    public Camera2 end = null;
    /**
     * Frame sizes; only x serves as the width in the angle, while writeFile also casts y to int
     * for the Dimension height.
     */
    public Point3 sourceSize = null;
    public Point3 targetSize = null;

    public boolean reversed = false;

    /**
     * Filled once by the static block; entries serve as log prefixes, the separator for splitting
     * lines, the keys matched against each line, and the prefixes of rewritten lines.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[26];
        // The second block starts at the slot count the first call returned, so both blocks fill
        // one table in order, each with its own first chunk length and key.
        int count = decodeBlock("", 14, 14, decoded, 0);
        decodeBlock("", 10, 23, decoded, count);
        messages = decoded;
    }

    // Splits a block into length-prefixed chunks and stores each decoded chunk in the table.
    private static int decodeBlock(String block, int firstLength, int key, String[] table, int count) {
        // The first chunk's length is passed in; every later chunk is preceded by one char whose
        // code is that chunk's length, read and skipped at the end of each pass.
        int chunkLength = firstLength;
        int pos = 0;
        while (true) {
            table[count++] = decode(block.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            // Stops once the position reaches or passes the block's end, returning the next free
            // slot so a later call can continue filling the table.
            if (pos >= block.length()) {
                return count;
            }
            chunkLength = block.charAt(pos);
            pos++;
        }
    }

    /**
     * XORs each char with the key combined with one of seven masks chosen by position modulo 7, so
     * positions 0 and 7 share a mask; interning lets equal results share one instance.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 106;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public String getName() {
        return name;
    }

    public String getCleanName() {
        if (name == null) {
            return "";
        }

        String base = name.replace("", "");
        if (!base.contains("")) {
            return base;
        }

        return base.substring(base.lastIndexOf("") + 1);
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getInputPath() {
        return inputPath;
    }

    public String getDescription() {
        return description;
    }

    public String getUnit() {
        return unit;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public String getComment() {
        return comment;
    }

    public boolean isReversed() {
        return reversed;
    }

    public String getDirectionLabel() {
        // Picks one of two table entries depending on the reversed field.
        return reversed ? messages[1] : messages[20];
    }

    public void setStart(Camera2 start) {
        this.start = start;
    }

    public void setEnd(Camera2 end) {
        this.end = end;
    }

    /**
     * Uses its own reversed argument, not the field, and hands it with the angle to a FileRotation
     * built on the output path; the sizes are cast to int, so fractional widths are truncated
     * first.
     */
    public void writeFile(boolean reversed) {
        FileRotation rotation = new FileRotation(Paths.get(this.outputPath), null, true);
        double angle = angleBetween(this.start, this.end, new Dimension((int) this.sourceSize.x, (int) this.sourceSize.y), new Dimension((int) this.targetSize.x, (int) this.targetSize.y));
        rotation.write(angle, reversed);
    }

    /**
     * Each camera's own size is its frame, so the two frames may differ in width.
     */
    public static double angleBetween(Camera2 start, Camera2 end) {
        return angleBetween(start, end, start.getSize(), end.getSize());
    }

    public static double angleBetween(Camera2 start, Camera2 end, Dimension refSize, Dimension targetSize) {
        PointPair refPos = start.getPosition();
        PointPair targetPos = end.getPosition();
        // Dividing by width turns each x into a share of its frame, and one full width of shift is
        // one full turn; target at 400 in a 400-wide frame and reference at 0 give (1 − 0)·2π =
        // 2π.
        return ((targetPos.x / targetSize.width) - (refPos.x / refSize.width)) * Math.PI * 2; //rads
    }

    /**
     * Checks run in order, and each failure logs one table message and returns before the output
     * file is read or written. The output file must already exist, because it is read, edited in
     * memory and overwritten rather than created.
     */
    public void rewriteRotations() {
        Logger logger = Log.logger;

        String logMsg = messages[4];

        logger.info(logMsg + this.outputPath);

        {
            File file = new File(this.inputPath);
            if (!file.exists()) {
                Logger logger2 = Log.logger;
                String logMsg2 = messages[15];

                logger2.error(logMsg2 + this.inputPath);

                return;
            }
        }
        FileRotation record = new FileRotation(Paths.get(this.inputPath), null, true);
        {
            Path filePath = record.toPath();
            File file = filePath.toFile();
            if (!file.exists()) {
                Logger logger2 = Log.logger;
                String msg2 = messages[25];

                logger2.error(msg2 + this.inputPath);

                return;
            }
        }
        {
            File result = new File(this.outputPath);
            if (!result.exists()) {
                Logger logger2 = Log.logger;
                String msg2 = messages[10];

                logger2.error(msg2 + this.outputPath);

                return;
            }
        }
        PointPair startPos = this.start.getPosition();
        {
            if (startPos == null) {
                Logger logger2 = Log.logger;
                String msg2 = messages[19];

                logger2.error(msg2 + this.inputPath);

                return;
            }
        }
        PointPair endPos = this.end.getPosition();
        {
            if (endPos == null) {
                Logger logger2 = Log.logger;
                String msg2 = messages[2];

                logger2.error(msg2 + this.outputPath);

                return;
            }
        }
        {
            Point3 srcSize = this.sourceSize;
            if (srcSize == null) {
                Logger logger2 = Log.logger;
                String msg2 = messages[17];

                logger2.error(msg2 + this.inputPath);

                return;
            }
        }
        {
            Point3 dstSize = this.targetSize;
            if (dstSize == null) {
                Logger logger2 = Log.logger;
                String msg2 = messages[6];

                logger2.error(msg2 + this.outputPath);

                return;
            }
        }
        // Same formula as angleBetween, but divided by the Point3 sizes' x with no int cast; a
        // zero result means no horizontal shift, and the file is left unchanged.
        double angle = 2.0 * Math.PI * (endPos.x / targetSize.x - startPos.x / sourceSize.x);
        if (angle == 0) {
            Logger logger2 = Log.logger;
            String msg2 = messages[8];

            logger2.warn(msg2 + this.outputPath);

            return;
        }
        // Indexes of the line holding the angle key and of the line before which a new angle line
        // goes; -1 means not found.
        int lineNumA = -1;
        int lineNumB = -1;

        ArrayList<String> dataList = new ArrayList();

        try {
            try (FileReader fr = new FileReader(this.outputPath)) {
                BufferedReader myReader = new BufferedReader(fr);

                String noll;
                // The whole file is held in memory so lines can be replaced in place and written
                // back in their order.
                while ((noll = myReader.readLine()) != null) {
                    dataList.add(noll);
                }
                int lineNum = 0;

                for (String line : dataList) {
                    // Lines without the separator split into one part and stay unchanged.
                    String[] cats = line.split(messages[7]);
                    if (cats.length > 1) {
                        String key = cats[0];
                        // The hash picks the candidate key, and the equals call in each case
                        // guards against another string with the same hash.
                        switch (key.hashCode()) {
                            case -238526269: {
                                if (key.equals(messages[18])) {
                                    lineNumA = lineNum;
                                }
                                break;
                            }
                            case 428289204: {
                                if (key.equals(messages[24])) {
                                    lineNumB = lineNum;
                                }
                                break;
                            }
                            case 1225072939: {
                                if (key.equals(messages[9])) {
                                    // Each point line is rebuilt from the matching point of the
                                    // input record with x negated and y and z swapped; a point (1,
                                    // 2, 3) becomes the values -1.0 3.0 2.0 after the line's
                                    // prefix.
                                    double newX = -record.getPointA().x;
                                    double newY = record.getPointA().z;
                                    double newZ = record.getPointA().y;

                                    // set keeps the list size, which ArrayList allows during the
                                    // for-each; the only addition waits until after the loop.
                                    dataList.set(lineNum, messages[16] + newX + " " + newY + " " + newZ);
                                }
                                break;
                            }
                            case -1264832483: {
                                if (key.equals(messages[23])) {
                                    double newX = -record.getPointD().x;
                                    double newY = record.getPointD().z;
                                    double newZ = record.getPointD().y;

                                    dataList.set(lineNum, messages[21] + newX + " " + newY + " " + newZ);
                                }
                                break;
                            }
                            case -1264832484: {
                                if (key.equals(messages[0])) {
                                    double newX = -record.getPointC().x;
                                    double newY = record.getPointC().z;
                                    double newZ = record.getPointC().y;

                                    dataList.set(lineNum, messages[5] + newX + " " + newY + " " + newZ);
                                }
                                break;
                            }
                            case -1264832485: {
                                if (key.equals(messages[11])) {
                                    double newX = -record.getPointB().x;
                                    double newY = record.getPointB().z;
                                    double newZ = record.getPointB().y;

                                    dataList.set(lineNum, messages[14] + newX + " " + newY + " " + newZ);
                                }
                                break;
                            }
                        }
                    }
                    ++lineNum;
                }
                // An existing angle line is replaced in place. Otherwise, if the insertion key
                // line was found, the angle line goes before it and shifts it down. With neither
                // line present, the angle line is appended with a different prefix.
                if (lineNumA != -1) {
                    dataList.set(lineNumA, messages[3] + angle);
                } else if (lineNumB == -1) {
                    dataList.add(messages[12] + angle);
                } else {
                    dataList.add(lineNumB, messages[3] + angle);
                }
                myReader.close();
            }
        } catch (Exception ex) {
            // Read failures are logged but not rethrown, so the write below still runs with the
            // lines gathered so far.
            String errorMsg = Log.format(ex);
            Log.logger.error(messages[22] + errorMsg);
        }

        // FileWriter truncates the output file; println ends each stored line with the platform
        // line separator, and closing the PrintWriter flushes it before the FileWriter closes.
        try (FileWriter fw = new FileWriter(this.outputPath)) {
            PrintWriter pw = new PrintWriter(fw);
            if (null != pw) {
                for (String dat : dataList) {
                    pw.println(dat);
                }
                pw.close();
            }
        } catch (IOException ex) {
            String errorMsg = Log.format(ex);
            Log.logger.error(messages[13] + errorMsg);
        }
    }
}
