package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// a session saved to and loaded from one archive as a whole (SaveLoadManager): its own data and stream, the context
// its settings belong to and the application context the level data is read back into
public interface GameSession {
    /**
     * Each writer has its own reader: write pairs with readFrom, and writeStream pairs with
     * readStream.
     */
    void write(DataOutputStream out) throws IOException;

    void writeStream(OutputStream out) throws IOException;

    // reads what write wrote
    void readFrom(InputStream in, Object source) throws IOException;

    // reads what writeStream wrote
    void readStream(InputStream in, Object source, int offset) throws IOException;

    // after a load: the session brought up to date with what was read
    void finishLoad();

    AppContext3 getContext();

    AppContext getLoader();
}
