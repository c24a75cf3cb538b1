package unnamed;

import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

public class PathWrapper implements Path {
    private final Path delegate;

    public PathWrapper(Path path) {
        // Nested wrappers are flattened, so the delegate is never a PathWrapper and wrapping twice
        // gives one level.
        this.delegate = path instanceof PathWrapper w ? w.delegate : path;
        // Every wrapper built logs its path once.
        FileFactory.logFormatted("path %s", this.delegate);
    }

    public PathWrapper(URI uri) {
        this(Path.of(uri));
    }

    public PathWrapper(String first) {
        this(Path.of(first));
    }

    /**
     * Paths of the default provider reject paths of another class in resolve, relativize,
     * startsWith, endsWith and compareTo, so wrappers are stripped before they are passed on.
     */
    private static Path unwrap(Path other) {
        return other instanceof PathWrapper w ? w.delegate : other;
    }

    @Override
    public FileSystem getFileSystem() {
        return delegate.getFileSystem();
    }

    @Override
    public boolean isAbsolute() {
        return delegate.isAbsolute();
    }

    @Override
    public Path getRoot() {
        // Results come back as the delegate's own paths, not wrappers, so they are not logged.
        return delegate.getRoot();
    }

    @Override
    public Path getFileName() {
        return delegate.getFileName();
    }

    @Override
    public Path getParent() {
        return delegate.getParent();
    }

    @Override
    public int getNameCount() {
        return delegate.getNameCount();
    }

    @Override
    public Path getName(int index) {
        return delegate.getName(index);
    }

    @Override
    public Path subpath(int beginIndex, int endIndex) {
        return delegate.subpath(beginIndex, endIndex);
    }

    @Override
    public boolean startsWith(Path other) {
        return delegate.startsWith(unwrap(other));
    }

    @Override
    public boolean endsWith(Path other) {
        return delegate.endsWith(unwrap(other));
    }

    @Override
    public Path normalize() {
        return delegate.normalize();
    }

    @Override
    public Path resolve(Path other) {
        return delegate.resolve(unwrap(other));
    }

    @Override
    public Path relativize(Path other) {
        return delegate.relativize(unwrap(other));
    }

    @Override
    public URI toUri() {
        return delegate.toUri();
    }

    @Override
    public Path toAbsolutePath() {
        return delegate.toAbsolutePath();
    }

    @Override
    public Path toRealPath(LinkOption... options) throws IOException {
        return delegate.toRealPath(options);
    }

    @Override
    public WatchKey register(WatchService watcher, WatchEvent.Kind<?>[] events, WatchEvent.Modifier... modifiers)
            throws IOException {
        // The watch key reports the delegate, not this wrapper, as its watchable.
        return delegate.register(watcher, events, modifiers);
    }

    @Override
    public int compareTo(Path other) {
        return delegate.compareTo(unwrap(other));
    }

    @Override
    public boolean equals(Object other) {
        // A wrapper equals any Path whose unwrapped form equals the delegate, and the hash is the
        // delegate's, so the two agree.
        return other instanceof Path p && delegate.equals(unwrap(p));
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
