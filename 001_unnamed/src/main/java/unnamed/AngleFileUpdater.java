/*
 * Holds the settings for one update, reads two marker positions and derives an angle from them,
 * then edits a line-based text file at the output path. The angle is the difference of each
 * marker's x as a fraction of a width, times 2π. rewriteAngles checks its inputs and reads the
 * whole output file. It then replaces vector lines with values from a CopyJob built on the input
 * path, writes the angle line by replacing, inserting or appending, and writes the file back. The
 * markers must be set with setStart/setEnd, and startPoint/endPoint assigned, before writeOutput
 * or rewriteAngles runs.
 */
package unnamed;

import geometry.Point22;
import geometry2.Size2;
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
import java.util.Iterator;
import java.util.List;

public class AngleFileUpdater implements Buildable
{
    public String name;
    public String label;
    public String prefix;
    public String inputPath;
    public String suffix;
    public String tag;
    public String outputPath;
    public String marker;
    public PositionMarker start;
    public PositionMarker end;
    public Size2 startPoint;
    public Size2 endPoint;
    public boolean legacy;
    /**
     * Text table filled once by the static initializer; methods index into it for log prefixes,
     * line commands, the separator and rewritten line prefixes.
     */
    private static final String[] strings;

    public AngleFileUpdater() {
        this.name = null;
        this.label = null;
        this.prefix = null;
        this.inputPath = null;
        this.suffix = null;
        this.tag = null;
        this.outputPath = null;
        this.marker = null;
        this.start = null;
        this.end = null;
        this.startPoint = null;
        this.endPoint = null;
        this.legacy = false;
    }

    public String getName() {
        return this.name;
    }

    public String getBaseName() {

        // A null name yields an empty string rather than null.
        if (this.name == null) {

            return "";
        }
        final String baseName = this.name.replace("", "");
        if (!baseName.contains("")) {

            return baseName;
        }
        return baseName.substring(baseName.lastIndexOf("") + 1);
    }

    public String getLabel() {
        return this.label;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getInputPath() {
        return this.inputPath;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public String getTag() {
        return this.tag;
    }

    public String getOutputPath() {
        return this.outputPath;
    }

    public String getMarker() {
        return this.marker;
    }

    public boolean isLegacy() {
        return this.legacy;
    }

    public String getModeLabel() {
        // Chooses between two fixed table entries by the legacy flag alone.
        if (this.legacy) {

            return AngleFileUpdater.strings[12];
        }
        return AngleFileUpdater.strings[5];
    }

    public void setStart(final PositionMarker start) {
        this.start = start;
    }

    public void setEnd(final PositionMarker end) {
        this.end = end;
    }

    /**
     * Nothing here is null-checked, so start, end, startPoint and endPoint must all be set first.
     * The angle uses startPoint/endPoint as the widths, not the markers' own sizes, and race is
     * passed to rotate unchanged.
     */
    public void writeOutput(final boolean race) {
        final CopyJob destination = new CopyJob(Paths.get(this.outputPath, new String[0]), null, true);
        destination.rotate(computeAngleWithSizes(this.start, this.end, new Dimension(this.startPoint.x, this.startPoint.y), new Dimension(this.endPoint.x, this.endPoint.y)), race);
    }

    public static double computeAngle(final PositionMarker pos, final PositionMarker theta) {
        // Same as computeAngleWithSizes, with each marker's own size as its width.
        return computeAngleWithSizes(pos, theta, pos.getSize(), theta.getSize());
    }

    public static double computeAngleWithSizes(final PositionMarker pos, final PositionMarker theta, final Dimension posSize, final Dimension thetaSize) {
        final Point22 fromPoint = pos.getPosition();
        final Point22 toPoint = theta.getPosition();
        // x fractions of 0.25 and 0.75 give (0.75 - 0.25) × 2 × π = π; the result is negative when
        // the target lies left of the source.
        final double fromTheta = fromPoint.x / posSize.width;
        final double toTheta = toPoint.x / thetaSize.width;
        return (toTheta - fromTheta) * 2.0 * 3.141592653589793;
    }

    /**
     * Each failed check below logs one error and returns before the output file is read or
     * written.
     */
    public void rewriteAngles() {

        Log.logger.info(strings[2] + this.outputPath);
        final File file = new File(this.inputPath);
        if (!file.exists()) {

            Log.logger.error(strings[14] + this.inputPath);
            return;
        }
        // The resolved path of this job is checked as well, because the vector values written
        // below come from this same job.
        final CopyJob destination = new CopyJob(Paths.get(this.inputPath, new String[0]), null, true);
        final Path inputPathObj = destination.getResolvedPath();
        if (!inputPathObj.toFile().exists()) {

            Log.logger.error(strings[3] + this.inputPath);
            return;
        }
        final File file2 = new File(this.outputPath);
        if (!file2.exists()) {

            Log.logger.error(strings[9] + this.outputPath);
            return;
        }
        // start and end themselves are dereferenced without a check; only their positions are
        // tested for null.
        final Point22 posNow = this.start.getPosition();
        if (posNow == null) {

            Log.logger.error(strings[0] + this.inputPath);
            return;
        }
        final Point22 thetaNow = this.end.getPosition();
        if (thetaNow == null) {

            Log.logger.error(strings[19] + this.outputPath);
            return;
        }
        if (this.startPoint == null) {

            Log.logger.error(strings[15] + this.inputPath);
            return;
        }
        if (this.endPoint == null) {

            Log.logger.error(strings[4] + this.outputPath);
            return;
        }
        // Same formula as computeAngleWithSizes, with the x of startPoint and endPoint as the
        // widths, so it matches the angle writeOutput uses.
        final double posANow = posNow.x / this.startPoint.x;
        final double thetaANow = thetaNow.x / this.endPoint.x;
        final double dAngle = (thetaANow - posANow) * 2.0 * 3.141592653589793;
        // An exact zero angle leaves the file untouched and only logs a warning.
        if (dAngle == 0.0) {

            Log.logger.warn(strings[17] + this.outputPath);
            return;
        }
        // The whole file is read into memory first, because the same path is truncated and
        // rewritten afterwards.
        final List<String> lines = new ArrayList<>();
        try (final FileReader reader = new FileReader(this.outputPath)) {
            final BufferedReader bufferedReader = new BufferedReader(reader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {

                lines.add(line);
            }
            // lineNo follows the iterator by hand; lines.set only replaces elements and does not
            // change the list's size, so the iteration stays valid.
            int lineNo = 0;
            int replaceIndex = -1;
            int insertIndex = -1;
            final Iterator<String> iterator = lines.iterator();
            while (iterator.hasNext()) {

                final String nextLine = iterator.next();
                final String[] arguments = nextLine.split(strings[10]);
                // Lines with no separator give one element and are kept as they are.
                if (arguments.length > 1) {

                    final String command = arguments[0];
                    // Vectors are written with x negated and y/z swapped
                    if (command.equals(strings[22])) {

                        final double x = -destination.getSecondVector().x;
                        final double z = destination.getSecondVector().z;
                        final double y = destination.getSecondVector().y;
                        lines.set(lineNo, strings[25] + x + " " + z + " " + y);
                    }
                    else if (command.equals(strings[8])) {

                        final double x = -destination.getFourthVector().x;
                        final double z = destination.getFourthVector().z;
                        final double y = destination.getFourthVector().y;
                        lines.set(lineNo, strings[11] + x + " " + z + " " + y);
                    }
                    else if (command.equals(strings[20])) {

                        final double x = -destination.getThirdVector().x;
                        final double z = destination.getThirdVector().z;
                        final double y = destination.getThirdVector().y;
                        lines.set(lineNo, strings[7] + x + " " + z + " " + y);
                    }
                    else if (command.equals(strings[16])) {

                        // If the command appears more than once, the last occurrence is the one
                        // used; the same holds for insertIndex.
                        replaceIndex = lineNo;
                    }
                    else if (command.equals(strings[24])) {

                        insertIndex = lineNo;
                    }
                    else if (command.equals(strings[18])) {

                        final double x = -destination.getFirstVector().x;
                        final double z = destination.getFirstVector().z;
                        final double y = destination.getFirstVector().y;
                        lines.set(lineNo, strings[21] + x + " " + z + " " + y);
                    }
                }
                lineNo++;
            }
            // A replace line takes precedence. Without one, an anchor line makes the angle be
            // inserted at its index, pushing the anchor down: an anchor at 3 moves to 4. With
            // neither, the angle is appended using a different prefix entry.
            if (replaceIndex != -1) {

                lines.set(replaceIndex, strings[6] + dAngle);
            }
            else if (insertIndex == -1) {

                lines.add(strings[1] + dAngle);
            }
            else {

                lines.add(insertIndex, strings[6] + dAngle);
            }
            // The explicit close also closes the FileReader, which try-with-resources closes
            // again.
            bufferedReader.close();
        }
        catch (Exception ex) {
            // After a read error, execution still goes on to the write below with whatever lines
            // were collected by then.
            Log.logger.error(strings[13] + Log.describe(ex));
        }
        // Opening the FileWriter truncates the file at once, and each line is written with the
        // platform line separator by println.
        try (final FileWriter fileWriter = new FileWriter(this.outputPath)) {
            PrintWriter printWriter = null;
            printWriter = new PrintWriter(fileWriter);
            if (printWriter != null) {

                final Iterator<String> iter = lines.iterator();
                while (iter.hasNext()) {

                    final String line2 = iter.next();
                    printWriter.println(line2);
                }
                printWriter.close();
            }
        }
        catch (IOException ex2) {

            Log.logger.error(strings[23] + Log.describe(ex2));
        }
    }

    static {

        // Decodes the string table used by this class
        final String[] decoded = new String[26];
        // count is the next free slot in decoded; each chunk taken from a blob fills one slot in
        // order.
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = '2';
        int offset = -1;
        int key = 73;
        boolean lastBlob = false;
        while (true) {

            // Takes chunkLength characters starting just past the current offset; offset is
            // advanced first by ++offset.
            final char[] chars = blob.substring(++offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask cycles through seven fixed values by character position and is combined
                // with the current key before the XOR.
                switch (index % 7) {

                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded entries share one instance.
            decoded[count++] = new String(chars).intern();
            // The character just after a chunk gives the length of the next chunk, until the blob
            // is used up.
            if ((offset += chunkLength) < blobLength) {

                chunkLength = blob.charAt(offset);
                continue;
            }
            if (lastBlob) {

                break;
            }
            // After the first blob, the loop starts over on a second blob with its own key and
            // first chunk length, and stops when that one is exhausted.
            lastBlob = true;
            blob = "";
            blobLength = "".length();
            chunkLength = '\n';
            offset = -1;
            key = 111;
        }
        strings = decoded;
    }
}
