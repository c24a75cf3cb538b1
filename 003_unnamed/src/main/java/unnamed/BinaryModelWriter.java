package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Stand-in: the CAD model's binary writer (the cadex kernel is not rebuilt); the parts' wires and strokes are not
// written, so the wire and stroke files it makes stay empty and their counts zero. The export succeeds once the writer
// is finished.
public class BinaryModelWriter extends AssemblyTreeVisitor {
    ExportOptions exportSettings;
    int wireCount;
    int strokeCount;
    private final String name;
    /**
     * Reads as a write failure until finish runs, so an export left unfinished reports an error.
     */
    private ExportResult result = ExportResult.ERROR_WRITING_TO_FILE_FAILED;

    BinaryModelWriter(String baseName, boolean primaryFlag, boolean secondaryFlag, EventBus context, Object owner,
            File wireFile, File strokeFile, ExportOptions options, int totalSteps) {
        this.name = baseName;
        // Each file is created, or emptied if it exists. A file that cannot be opened is only
        // logged, and construction goes on.
        for (File file : new File[] { wireFile, strokeFile }) {
            try {
                new FileOutputStream(file).close();
            } catch (IOException e) {
                Log.logger.error(e.getMessage());
            }
        }
    }

    // GUESS: the model's name and the two texts given
    void writeHeader(EventBus context, String first, String second, DataOutputStream out) throws IOException {
        // writeUTF writes a two-byte length and then modified UTF-8, so a text over 65535 encoded
        // bytes throws.
        out.writeUTF(name);
        out.writeUTF(first);
        out.writeUTF(second);
    }

    void finish() {
        finished = true;
        result = ExportResult.SUCCESS;
    }

    ExportResult getResult() {
        return result;
    }
}
