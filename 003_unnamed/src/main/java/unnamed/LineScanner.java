package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.jogamp.java3d.loaders.IncorrectFormatException;

// reads the points of a text export (ExportFormat): one point a line, x y z, then intensity and/or red green blue;
// OBJ vertex lines start with "v" and give their colours from 0 to 1
public class LineScanner {

    // the index one past the last line of the file; -1 where it can't be read
    public static int findEndLine(File file, ExportFormat format) {
        // Counts every line, blank or not; the format does not change the count.
        int count = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            while (reader.readLine() != null) {
                count++;
            }
        } catch (IOException e) {
            return -1;
        }
        return count;
    }

    // PTS files start with a line that holds the point count
    public static int getStartLine(ExportFormat format) {
        return format == ExportFormat.PTS ? 1 : 0;
    }

    /**
     * Throws IncorrectFormatException for any line without a point, even when first is true.
     */
    public static ScanPoint parseLine(String line, boolean first) {
        IteratorState state = new IteratorState();
        if (!parse(line, state, first)) {
            throw new IncorrectFormatException(line);
        }
        return new ItemImpl(state);
    }

    // reads lines up to the next point line and puts its values in the state; false at the end of the file
    public static boolean scan(BufferedReader reader, IteratorState state, boolean first) throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            state.line++;
            if (parse(line, state, first)) {
                return true;
            }
            // Only the first line read may be a short count line; later short lines throw.
            first = false;
        }
        return false;
    }

    // false for a line that holds no point (blank, comment, other OBJ records, a count line at the start)
    private static boolean parse(String line, IteratorState state, boolean first) {
        String text = line.trim();
        if (text.isEmpty() || text.startsWith("#")) {
            return false;
        }
        // Whitespace, commas and semicolons all separate values, and a run of them counts as one.
        String[] tokens = text.split("[\\s,;]+");
        int start = 0;
        boolean unitColors = false;
        if (Character.isLetter(tokens[0].charAt(0))) {
            if (!tokens[0].equals("v")) {
                return false;
            }
            start = 1;
            unitColors = true;
        }
        int count = tokens.length - start;
        if (count < 3) {
            if (first) {
                return false;
            }
            throw new IncorrectFormatException(line);
        }
        try {
            state.x = Float.parseFloat(tokens[start]);
            state.y = Float.parseFloat(tokens[start + 1]);
            state.z = Float.parseFloat(tokens[start + 2]);
            int colorAt = start + 3;
            state.weight = 1;
            // 4 values give x y z and intensity, and 6 give x y z and RGB. 7 or more give x y z,
            // intensity, then RGB. With 5 values the last two are ignored.
            if (count == 4 || count >= 7) {
                state.weight = Float.parseFloat(tokens[start + 3]);
                colorAt++;
            }
            state.color = 0;
            if (tokens.length >= colorAt + 3) {
                int rgb = 0;
                for (int i = 0; i < 3; i++) {
                    double value = Double.parseDouble(tokens[colorAt + i]);
                    // OBJ colours in 0..1 scale to 0..255, so 0.5 becomes 128. Each channel is
                    // clamped, then packed as 0xRRGGBB.
                    int channel = (int) Math.round(unitColors ? value * 255.0 : value);
                    rgb = (rgb << 8) | Math.max(0, Math.min(255, channel));
                }
                state.color = rgb;
            }
        } catch (NumberFormatException e) {
            throw new IncorrectFormatException(line);
        }
        return true;
    }
}
