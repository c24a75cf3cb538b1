package unnamed;

import annotations.Derived;
import annotations.NotNull;
import annotations.Nullable;

import app.fetch.ProgressListener2;

import java.awt.image.BufferedImage;

public class ImageLayer extends ImageFrame
{
	protected @NotNull
	ImageFrame mask;

	private double scale;

	public double getScale()
	{
		return scale;
	}

	/*Returns true if this layer has a mask*/
	public final boolean hasMask()
	{
		return mask != null ? true : false;
	}

	public static @Nullable
		ImageLayer of(@Nullable ImageFrame registered, @Nullable BufferedImage img)
	{
		return wrap(registered, ImageFrame.fromImage(img, registered.getType()));
	}

	/**
	 * Wraps the registered frame together with the given mask.
	 * 
	 * @return the new layer, or null if registered is null.
	 */
	public static @Nullable
		ImageLayer wrap(@Nullable ImageFrame registered, @Nullable ImageFrame mask)
	{
		if (registered == null)
			return null;
		return new ImageLayer(registered, mask);
	}

	/*Constructor*/
	protected ImageLayer(@NotNull ImageFrame f, @Nullable ImageFrame newMask)
	{
		super(f);
		this.mask = newMask;
		if (this.hasMask())
		{
			if (this.getWidth() != newMask.getWidth())
				Log.logger.warn(MESSAGES[1] + newMask.getWidth()
					+ MESSAGES[0] + this.getWidth() + "");
			updateScale(true);
		}
	}

	/**
	 * Recomputes the mask to layer width ratio when forced or not yet set.
	 */
	private void updateScale(boolean force)
	{
		if (force || this.getScale() == 0.)
		{
			double wRatio = mask.getWidth(), wSlide = this.getWidth();
			if (wRatio == 0. || wSlide == 0.)
				this.scale = 0.;
			else
				scale = wRatio / wSlide;
		}
	}

	/*Factory*/
	public static ImageLayer create(ImageFrame frame, ImageFrame newMask)
	{
		return wrap(frame, newMask);
	}

	/*Build a specific mask for this layer*/
	public ImageFrame buildMask()
	{
		this.mask = this.computeMask();
		return this.mask;
	}

	/*Get a specific mask for this layer*/
	public ImageFrame getMaskOrBuild()
	{
		if (!this.hasMask())
			this.buildMask();
		return this.mask;
	}

	public ImageFrame getMaskImage()
	{
		return this.mask;
	}

	/*Remove the mask for this layer*/
	public void clearMask()
	{
		if (!hasMask())
			return;
		this.mask = null;
	}

	/*Get an ImageLayer at the specified pyramidal level*/
	public static ImageLayer atLevel(ImageLayer ml, int l, boolean def)
	{
		ImageFrame fr2 = ml.pyramidLevel(l, def);

		ImageFrame fr2Mask = ml.hasMask() ? ml.mask.pyramidLevel(l, def)
			: null;

		return new ImageLayer(fr2, fr2Mask);
	}

	/*Returns the tile at the specified coordinate*/
	@Override
	public ProgressListener2 getTile(int x, int y)
	{
		if (this.hasMask())
		{
			int x0 = x, y0 = y;
			ImageFrame mask = this.mask;
			this.updateScale(false);
			if (this.getScale() != 1)
			{
				x = (int) Math.round(this.getScale() * x);
				y = (int) Math.round(this.getScale() * y);
			}
			// returns a mask tile if valid
			ProgressListener2 tileMask = lookupTile(mask.getImage(),
				mask.getType(), x0, y0);
			if (ProgressListener2.isValid(tileMask))
				return tileMask;
		}
		// returns a slide tile
		return lookupTile(this.getImage(), this.getType(), x, y);

	}

	/* Returns the pixel value at the specified coordinate */
	@Override
	public double getPixelValue(int xPos, int yPos)
	{
		if (this.hasMask())
		{
			int xPos0 = xPos, yPos0 = yPos;
			ImageFrame mask = this.mask;
			this.updateScale(false);
			if (this.getScale() != 1)
			{
				yPos0 = (int) Math.round(this.getScale() * yPos);
				xPos0 = (int) Math.round(this.getScale() * xPos);
			}
			ProgressListener2 tileMask = this.lookupTile(mask.getImage(),
				mask.getType(), xPos0, yPos0);
			if (ProgressListener2.isValid(tileMask))
				return mask.getPixelValue(xPos0, yPos0);
		}
		return super.getPixelValue(xPos, yPos);
	}

	// Returns the pixel sample.
	@Override
	public PixelSample getPixel(int xPos, int yPos)
	{
		boolean debug = PickResult2.isDebug();
		int pixel;
		lookup:
		{
			if (this.hasMask())
			{
				int xPos0 = xPos, yPos0 = yPos;
				this.updateScale(false);
				if (this.getScale() != 1)
				{
					xPos0 = (int) Math.round(this.getScale() * xPos);
					yPos0 = (int) Math.round(this.getScale() * yPos);
				}
				ProgressListener2 tileMask = this.lookupTile(
					this.mask.getImage(), this.mask.getType(), xPos0, yPos0);
				if (ProgressListener2.isValid(tileMask))
				{
					pixel = this.mask.getImage().getRGB(xPos0, yPos0);
					if (!debug)
						break lookup;
				}
				pixel = this.getImage().getRGB(xPos0, yPos0);
				if (!debug)
					break lookup;
			}
			try
			{
				pixel = this.getImage().getRGB(xPos, yPos);
			}
			catch (Exception e)
			{
				Log.logger.error(Log.describe(e));
				pixel = 0;
			}
		}

		return new PixelSample(this.getType(), pixel, this.getWidth(),
			this.getHeight());
	}

	private static final String[] MESSAGES;
	// Unpacks the length-prefixed, XOR-encoded messages
	static
	{
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		char segmentLength = '*';
		int offset = -1;
		while (true)
		{
			offset++;
			char[] ca = packed.substring(offset, offset + segmentLength)
				.toCharArray();
			int i = 0;
			do
			{
				switch (i % 7)
				{
				case 0:
					ca[i] ^= 49 ^ 39;
					break;
				case 1:
					ca[i] ^= 49 ^ 32;
					break;
				case 2:
					ca[i] ^= 49 ^ 68;
					break;
				case 3:
					ca[i] ^= 49 ^ 117;
					break;
				case 4:
					ca[i] ^= 49 ^ 101;
					break;
				case 5:
					ca[i] ^= 49 ^ 48;
					break;
				default:
					ca[i] ^= 49 ^ 21;
					break;
				}
				i++;
			} while (i < ca.length);
			decoded[count++] = new String(ca).intern();
			offset += segmentLength;
			if (offset >= packed.length())
				break;
			segmentLength = packed.charAt(offset);
		}
		MESSAGES = decoded;
	}

	/**
	 * Merges this layer with its mask.
	 * 
	 * @return the merged frame, or null if there is no mask
	 */
	public @Derived
	ImageFrame composite()
	{
		if (this.hasMask())
		{
			ImageFrame mask = ImageFrame.copyOf(this.getMaskImage(), false);
			ImageFrame slide = ImageFrame.copyOf(this, true);
			return ImageFrame.withType(ImageFrame.merge(slide, mask), this.getType());
		}
		Log.logger.warn(MESSAGES[2]);
		return null;
	}
}
