package app.image;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The pixel type an image is wanted in: as it was read, or converted to RGB, ARGB or grey.
 */
public enum Point3Ref
{
	/**
	 * -1 is no image type; ANY never converts, so it never reaches the BufferedImage constructor.
	 */
	ANY( -1 ),
	RGB( BufferedImage.TYPE_INT_RGB ),
	ARGB( BufferedImage.TYPE_INT_ARGB ),
	GRAY( BufferedImage.TYPE_BYTE_GRAY );
	
	private final int imageType;
	
	Point3Ref( final int imageType )
	{
		this.imageType = imageType;
	}
	
	/**
	 * @return the image in this mode's pixel type; the image itself when it has that type already, or for ANY
	 */
	public BufferedImage apply( final BufferedImage image )
	{
		// The same object comes back when no conversion is needed, so a caller cannot count on a
		// copy.
		if ( image == null || this == ANY || image.getType() == this.imageType )
			return image;
		
		BufferedImage converted = new BufferedImage( image.getWidth(), image.getHeight(), this.imageType );
		Graphics2D g = converted.createGraphics();
		try
		{
			// Drawing converts the pixels; in a type without alpha, transparent pixels stay black.
			g.drawImage( image, 0, 0, null );
		}
		finally
		{
			g.dispose();
		}
		return converted;
	}
}
