package unnamed;

import java.io.DataOutputStream;

// one save of a document: the stream its objects write themselves to, the file version written
// and the write options handed on to the transform writers
public class SaveContext {
    private final DataOutputStream output;
    private final int version;
    /**
     * Kept untyped; getOptions and getFlags return this same object.
     */
    private final Object options;

    public SaveContext(DataOutputStream output, int version, Object options) {
        this.output = output;
        this.version = version;
        this.options = options;
    }

    public DataOutputStream getOutput() {
        return output;
    }

    public int getVersion() {
        return version;
    }

    public Object getOptions() {
        return options;
    }

    // the write options, under the name the point clouds read them by
    public Object getFlags() {
        return options;
    }
}
