package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A zip archive: built from files under a base directory, with its properties kept in the zip comment.
 */
public class ZipArchive
{
    private Path baseDir;
    private final Map<String, String> properties = new LinkedHashMap<>();
    private final List<Path> files = new ArrayList<>();
    private int entryCount;
    private long size;

    protected ZipArchive()
    {
    }

    public static ZipArchive open(File file) throws IOException
    {
        // Only checks that the file exists and takes its folder as base; the archive is not read.
        return new ZipArchive().at(file);
    }

    protected ZipArchive at(File file) throws IOException
    {
        if (!file.exists())
            throw new FileNotFoundException(file.getPath());
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null)
            baseDir = parent.toPath();
        return this;
    }

    public static ZipArchive read(Path path)
    {
        ZipArchive archive = new ZipArchive();
        // Null when the path is not a regular file or cannot be read as a zip.
        return archive.load(path) ? archive : null;
    }

    protected boolean load(Path path)
    {
        if (path == null || !Files.isRegularFile(path))
            return false;
        try (ZipFile zipFile = new ZipFile(path.toFile()))
        {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements())
            {
                entries.nextElement();
                // Only counts entries; nothing of their contents is kept.
                entryCount++;
            }
            size = Files.size(path);
            return true;
        }
        catch (IOException e)
        {
            Log.logger.error(path + ": " + e.getMessage());
            return false;
        }
    }

    public void setBaseDir(Path baseDir)
    {
        this.baseDir = baseDir;
    }

    public void setProperty(String key, String value)
    {
        properties.put(key, value);
    }

    public void add(Path path)
    {
        files.add(path.toAbsolutePath());
        // The count now follows the added files, replacing any count a load gave.
        entryCount = files.size();
    }

    public int getEntryCount()
    {
        return entryCount;
    }

    public long getSize()
    {
        return size;
    }

    public boolean writeTo(Path target)
    {
        StringBuilder comment = new StringBuilder();
        for (Map.Entry<String, String> property : properties.entrySet())
            comment.append(property.getKey()).append('=').append(property.getValue()).append('\n');
        List<String> names = new ArrayList<>();
        for (Path file : files)
            names.add(file.toString());
        // Without a base folder, the target's folder is the root.
        Path root = baseDir != null ? baseDir.toAbsolutePath() : target.toAbsolutePath().getParent();
        try
        {
            ZipUtils.writeZip(root, comment.toString(), target, names, false);
            // size changes only after a successful write.
            size = Files.size(target);
            return true;
        }
        catch (IOException e)
        {
            Log.logger.error(target + ": " + e.getMessage());
            return false;
        }
    }
}
