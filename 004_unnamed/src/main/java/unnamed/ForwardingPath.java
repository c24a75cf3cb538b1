/*
 * Wraps another Path and forwards Path operations to it, with toFile the one place that adds
 * behaviour: it passes the delegate's File through PathFactory.wrapFile before returning it.
 * Methods such as getParent, resolve or normalize return the delegate's own result, so those Paths
 * are not ForwardingPath instances and lose the toFile wrapping. Arguments are handed to the
 * delegate exactly as given.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Iterator;

class ForwardingPath implements Path {

    private Path delegate;

    // Constructors
    ForwardingPath(final Path delegate) {
        this.delegate = delegate;
    }
    ForwardingPath(final URI uri) {
        // Paths.get(URI) picks the installed provider for the URI's scheme and throws if the URI
        // is not absolute or no provider matches.
        this(Paths.get(uri));
    }
    ForwardingPath(final String first) {
        // Paths.get(String) uses the default file system and throws InvalidPathException for a
        // string it cannot parse.
        this(Paths.get(first));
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
    public Path getName(final int index) {
        return delegate.getName(index);
    }

    @Override
    public Path subpath(final int beginIndex, final int endIndex) {
        return delegate.subpath(beginIndex, endIndex);
    }

    @Override
    public boolean startsWith(final Path other) {
        // The other Path is passed as given, so a ForwardingPath argument reaches the delegate
        // still wrapped.
        return delegate.startsWith(other);
    }

    @Override
    public boolean startsWith(final String other) {
        return delegate.startsWith(other);
    }

    @Override
    public boolean endsWith(final Path other) {
        return delegate.endsWith(other);
    }

    @Override
    public boolean endsWith(final String other) {
        return delegate.endsWith(other);
    }

    @Override
    public Path normalize() {
        return delegate.normalize();
    }

    @Override
    public Path resolve(final Path other) {
        // The resolved Path comes straight from the delegate, so calling toFile on it skips
        // PathFactory.wrapFile.
        return delegate.resolve(other);
    }

    @Override
    public Path resolve(final String other) {
        return delegate.resolve(other);
    }

    @Override
    public Path resolveSibling(final Path other) {
        return delegate.resolveSibling(other);
    }

    @Override
    public Path resolveSibling(final String other) {
        return delegate.resolveSibling(other);
    }

    @Override
    public Path relativize(final Path other) {
        return delegate.relativize(other);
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
    public Path toRealPath(final LinkOption... options) throws IOException {
        return delegate.toRealPath(options);
    }

    @Override
    public File toFile() {
        // Unlike the other methods, the File is not returned as the delegate made it but passed
        // through PathFactory.wrapFile first.
        return PathFactory.wrapFile(delegate.toFile());
    }

    @Override
    public WatchKey register(final WatchService watcher, final WatchEvent.Kind<?>[] events,
                             final WatchEvent.Modifier... modifiers) throws IOException {
        // The delegate registers itself, so the returned WatchKey's watchable is the delegate, not
        // this wrapper.
        return delegate.register(watcher, events, modifiers);
    }

    @Override
    public WatchKey register(final WatchService watcher, final WatchEvent.Kind<?>... events) throws IOException {
        return delegate.register(watcher, events);
    }

    @Override
    public Iterator<Path> iterator() {
        // Yields the delegate's name elements, each a plain Path from the delegate rather than a
        // ForwardingPath.
        return delegate.iterator();
    }

    @Override
    public int compareTo(final Path other) {
        return delegate.compareTo(other);
    }

}
