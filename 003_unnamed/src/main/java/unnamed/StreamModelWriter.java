package unnamed;

import cadex.ModelData_Assembly;
import cadex.ModelData_Part;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

// Plain stand-in for the CAD model's stream writer (the cadex kernel is not rebuilt): opens the file at the path, reports
// each part and assembly the model walk visits as a step of the exporter's progress and lets the exporter write its
// records into the file; the parts' meshes are not written. A file that cannot be opened cancels the writer.
public class StreamModelWriter extends AssemblyTreeVisitor {
    boolean cancelled;
    private final ModelExporter2 owner;
    private DataOutputStream out;
    private int step;

    StreamModelWriter(String path, boolean primaryFlag, boolean secondaryFlag, EventBus context, ModelExporter2 owner) {
        this.owner = owner;
        try {
            // The stream is buffered, so records reach the file in blocks. Nothing is surely on
            // disk until finish closes the stream.
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
        } catch (IOException e) {
            Log.logger.error(e.getMessage());
            // A failed open leaves out null, so write and finish then do nothing.
            cancelled = true;
        }
    }

    @Override
    public void Apply(ModelData_Part part) {
        // Parts and assemblies share one counter, so the reported step is the number of nodes
        // visited so far.
        owner.reportProgress(++step);
    }

    @Override
    public boolean VisitEnter(ModelData_Assembly assembly) {
        owner.reportProgress(++step);
        // A cancelled writer still counts the assembly but returns false.
        return !cancelled;
    }

    void write(Consumer<DataOutputStream> records) {
        if (out != null) {
            records.accept(out);
        }
    }

    void finish() {
        if (out == null) {
            return;
        }
        try {
            // Closing flushes the buffer. A failure here is logged, not thrown.
            out.close();
        } catch (IOException e) {
            Log.logger.error(e.getMessage());
        }
        // Set to null so a second finish or a later write does nothing.
        out = null;
    }
}
