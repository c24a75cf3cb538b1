package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;

import app.core.ZipResourceLoader;

/**
 * Media source for image files.
 */
public class ImageFileSource extends MediaSource
{
    /** The project this file belongs to. */
    final MediaLibrary project;

	private static final String cacheDirectory;
	static
	{
		char[] chars = "".toCharArray();
		int index = 0;
		do
		{
			chars[index] = (char) (chars[index] ^ (5 ^ mask(index)));
			index++;
		}
		while (index < chars.length);
		cacheDirectory = new String(chars).intern();
	}

	private static int mask(int index)
	{
		switch (index % 7)
		{
			case 0:
				return 54;
			case 1:
				return 110;
			case 2:
				return 87;
			case 3:
				return 21;
			case 4:
				return 5;
			case 5:
				return 29;
			default:
				return 94;
		}
	}

    /**
     * Creates a new image file source.
     * 
     * @param project the project to which this image file belongs
     * @param path the filesystem path of the image file
     */
	ImageFileSource(MediaLibrary project, Path path)
	{
		super(path);
        this.project = project;
    }

    @Override
    public BufferedImage loadImage() {
        if (Entity.isArchived(project)) {
            // Read the image through the project's resource loader into a cache path
            Path projectPath = project.getRootPath();
            Path cache = Files2.join(Paths.get(cacheDirectory), new String[] {
                    project.getIdentifier()}).resolve(getPath());
            ZipResourceLoader loader = new ZipResourceLoader(projectPath);
            BufferedImage bufferedImage = loader.withReader(BufferedImage.class,
                    (Path p, InputStream x) -> project.readImage(p, x)).
                    load(cache, true);
            return bufferedImage;
        } else {
            File file = project.toFile(getPath());
            return (file == null) ? null : ImageWriter.read(file);
        }
    }
    
}
