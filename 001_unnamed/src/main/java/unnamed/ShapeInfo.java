package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

public class ShapeInfo
{
    private final String name;
    private final boolean generated;
    private final Path path;

    private ShapeInfo(final String name, final boolean generated, final Path path)
    {
        this.name = name;
        this.generated = generated;
        this.path = path;
    }

    public static ShapeInfo create(final String name, final boolean generated, final String path)
    {
        return new ShapeInfo(name, generated, Paths.get(path));
    }

    public Path getPath()
    {
        return this.path;
    }

    @Override
    public String toString()
    {
        return this.name + (this.generated ? "*" : "") + "=" + this.path;
    }
}
