package unnamed;

import java.nio.file.Path;

public class DocumentInfo {
    private final Path path;
    private final boolean exists;

    private DocumentInfo(Path path, boolean exists) {
        this.path = path;
        this.exists = exists;
    }

    public static DocumentInfo of(Path path, boolean absolute) {
        Path p = absolute ? path.toAbsolutePath().normalize() : path;
        return new DocumentInfo(p, p.toFile().exists());
    }

    public Path getPath() {
        return path;
    }

    // the file of one component of the document, beside the document's own file
    public Path resolveComponent(DocumentComponent component) {
        return component.resolve(getPath());
    }

    // the image of one component of the document: the document's own file for WHOLE, else the file beside it named
    // <base name><the kind's suffix><extension> (where 001 CopyJob.getComponentPath looks for it)
    public app.image.BaseImage2 getComponent(ComponentKind kind) {
        Path file = path;
        if (kind != null && kind != ComponentKind.WHOLE) {
            String name = getFileName();
            int dot = name.lastIndexOf('.');
            file = path.resolveSibling(dot < 0 ? name + kind.suffix() : name.substring(0, dot) + kind.suffix() + name.substring(dot));
        }
        return app.image.Context.FileKeys.load(file);
    }

    public boolean exists() {
        return exists;
    }

    public String getFileName() {
        Path name = path.getFileName();
        return name != null ? name.toString() : path.toString();
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
