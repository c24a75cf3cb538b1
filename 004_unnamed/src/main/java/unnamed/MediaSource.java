package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Objects;

/**
 * Base class for media sources identified by their filesystem path.
 */
public abstract class MediaSource implements PlaylistEntry
{
    /** File name of the underlying resource. */
    private final String name;
    
    /** Filesystem path of the media source. */
    private final Path path;

	private static String[] cachedStrings;

	static
	{
		if (MediaSource.getCachedStrings() != null)
		{
			MediaSource.setCachedStrings(new String[4]);
		}
	}

    /**
     * Creates a new media source from the specified path.
     * 
     * @param path the filesystem path
     */
    MediaSource(Path path) {
        this.path = Objects.requireNonNull(path);
        this.name = path.getFileName().toString();
    }
    
    /**
     * Returns the name of this media source.
     * 
     * @return the name of this media source
     */
	public String getName() {
        return name;
    }
    
    /**
     * Returns the filesystem path of this media source.
     * 
     * @return the filesystem path of this media source
     */
    public Path getPath() {
        return path;
    }

    /**
     * Returns the image representation of this media source.
     *
     * @return the image representation of this media source
     */
    public abstract BufferedImage loadImage();
    
    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof MediaSource) {
            MediaSource o = (MediaSource) other;
			return getClass() == other.getClass() && path.equals(o.getPath());
        }
        return false;
    }

	public static void setCachedStrings(String[] cachedStrings)
	{
		MediaSource.cachedStrings = cachedStrings;
	}

	public static String[] getCachedStrings()
	{
		return cachedStrings;
	}
}
