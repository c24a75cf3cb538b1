package unnamed;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Holds the state of one file's parse: the block being filled, the open scopes and frames, and the
 * errors met so far.
 */
public class ParseContext {
    private final File file;
    private Visited root = new EmptyVisited();
    /**
     * Starts on the root, so isAtRoot is true until another block is set.
     */
    private Visited current = root;
    private final Deque<ParseScope> scopes = new ArrayDeque<>();
    private final Deque<Frame> frames = new ArrayDeque<>();
    private final List<Exception> errors = new ArrayList<>();
    private KeyedTextStore textStore;

    public ParseContext(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public Visited getCurrentBlock() {
        return current;
    }

    /**
     * A null block is refused with false and leaves the current block as it was.
     */
    public boolean setCurrentBlock(Visited block) {
        if (block == null) {
            return false;
        }
        current = block;
        return true;
    }

    public Visited getRootBlock() {
        return root;
    }

    public boolean isAtRoot() {
        return current == root;
    }

    public Visited getCurrentNode() {
        return getCurrentBlock();
    }

    public boolean addNode(Visited node) {
        return setCurrentBlock(node);
    }

    public Visited getRoot() {
        return getRootBlock();
    }

    public Visited getVisited() {
        return getRootBlock();
    }

    public boolean hasMoreNodes() {
        return !isAtRoot();
    }

    public Deque<ParseScope> getScopes() {
        return scopes;
    }

    public Deque<Frame> getFrames() {
        return frames;
    }

    public void addError(Exception error) {
        errors.add(error);
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    /**
     * Only the first recorded error is returned, or null when there is none.
     */
    public Exception getError() {
        return errors.isEmpty() ? null : errors.get(0);
    }

    public boolean isSuccessful() {
        return !hasErrors();
    }

    public boolean isValid() {
        return isSuccessful();
    }

    public boolean validate() {
        return isSuccessful();
    }

    public void setTextStore(KeyedTextStore textStore) {
        this.textStore = textStore;
    }

    /**
     * Gives a fresh root and puts the current block back on it, so isAtRoot is true again; the
     * file is kept.
     */
    public void reset() {
        root = new EmptyVisited();
        current = root;
        scopes.clear();
        frames.clear();
        errors.clear();
        textStore = null;
    }
}
