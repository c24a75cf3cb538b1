package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A delimited text file read as a header row of labels and the rows below it.
 */
public class MatchSpec {

    private final Path source;
    private final List<String> labels;
    private final List<String[]> rows;

    private MatchSpec(Path source, List<String> labels, List<String[]> rows) {
        this.source = source;
        this.labels = labels;
        this.rows = rows;
    }

    public static MatchSpec read(Path path) {
        List<String> lines;
        try {
            // A read failure is logged and gives an empty spec, not an exception.
            lines = Files.readAllLines(path, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.logger.error(Log.getStackTrace(e));
            lines = Collections.emptyList();
        }
        List<String> labels = new ArrayList<>();
        List<String[]> rows = new ArrayList<>();
        String separator = null;
        for (String line : lines) {
            // Blank lines are skipped anywhere, so the header is the first non-blank line.
            if (line.trim().isEmpty()) {
                continue;
            }
            if (separator == null) {
                // The separator is chosen once, from the header: ';' wins over tab, and tab over
                // ','. A data row that uses another separator comes out as one cell.
                separator = line.contains(";") ? ";" : line.contains("\t") ? "\t" : ",";
                // The limit -1 keeps trailing empty cells, so "a,b," gives three labels.
                for (String label : line.split(separator, -1)) {
                    labels.add(label.trim());
                }
                continue;
            }
            String[] cells = line.split(separator, -1);
            for (int i = 0; i < cells.length; i++) {
                cells[i] = cells[i].trim();
            }
            rows.add(cells);
        }
        return new MatchSpec(path, labels, rows);
    }

    public static MatchSpec fromPath(Path path) {
        return read(path);
    }

    public Path getSource() {
        return source;
    }

    public List<String> getLabels() {
        return labels;
    }

    public List<String> getHeaders() {
        return labels;
    }

    public List<String> getColumns() {
        return labels;
    }

    /** Number of columns of the widest row. */
    public int getLabelCount() {
        // Rows may be ragged. A header of 3 and a row of 5 cells gives 5.
        int count = labels.size();
        for (String[] row : rows) {
            count = Math.max(count, row.length);
        }
        return count;
    }

    public List<String[]> getRows() {
        return rows;
    }

    public String getValue(int row, int column) {
        String[] cells = rows.get(row);
        // A cell past the end of a short row reads as an empty string.
        return column < cells.length ? cells[column] : "";
    }
}
