package app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * An image read from a file on the disk when it is asked for.
 */
public class ImageFileSource extends ImageSource
{
	private final Path file;

	public ImageFileSource( final Path file )
	{
		// Kept as decoded, with no conversion of pixel type, in the shared tracker.
		super( Point3Ref.ANY, ResizeTracker.INSTANCE );
		this.file = file;
	}

	@Override
	protected BufferedImage loadImage() throws IOException
	{
		final BufferedImage image = ImageIO.read( this.file.toFile() );
		// ImageIO.read gives null when no registered reader knows the format; this turns that into
		// an IOException.
		if ( image == null ) throw new IOException( "not an image: " + this.file );
		return image;
	}

	@Override
	public Path getFilePath() { return this.file; }
}
