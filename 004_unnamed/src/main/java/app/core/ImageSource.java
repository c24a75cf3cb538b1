/*
 * Binds a decoded BufferedImage to a StreamSource that a LocalResource resolves, obtained from
 * handler by the source key of the wrapped ImageResource. load acquires and joins the stream
 * source, checks its format, then decodes it with the orientation and target size. Validity is
 * pushed to both the shared entry and the base state. Width and height come from the decoded image
 * when present, otherwise from a header read that is cached in cachedSize.
 */
package app.core;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Objects;

import annotations.NotNull;
import annotations.Nullable;
import unnamed.CollectionUtils;
import unnamed.ExtensionLike;
import unnamed.ImageFormat;
import unnamed.ImageWriter;
import unnamed.Log;

class ImageSource extends Buffer2 implements Binding<StreamSource>
{
	@NotNull final ImageResource source;
	/**
	 * Set by the first header read in getWidth or getHeight and never cleared here, so a stored
	 * zero keeps being returned.
	 */
	private Dimension cachedSize;
	private static final String[] strings;

	// decode the message table
	static
	{
		// Runs once at class load, before any instance method can index strings, and every index
		// used below must stay under 14.
		String[] decoded = new String[14];
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\r';
		int offset = -1;
		outer:
		while (true)
		{
			int seed = 116;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int pass = -1;
			while (true)
			{
				int currentPass = pass;
				char[] chars = chunk.toCharArray();
				int limit = chars.length;
				int position = 0;
				int key = seed;
				int phase;
				if (limit <= 1)
				{
					phase = 0;
				}
				else
				{
					phase = 1;
				}
				while (true)
				{
					if (phase != 0)
					{
						if (limit <= position)
						{
							String value = new String(chars).intern();
							switch (currentPass)
							{
								case 0:
									decoded[index++] = value;
									if ((offset += chunkLength) < packedLength)
									{
										chunkLength = packed.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[index++] = value;
									if ((offset += chunkLength) < packedLength)
									{
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\u0010';
									offset = -1;
									break;
							}
							seed = 17;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							pass = 0;
							break;
						}
						phase = 0;
						continue;
					}
					int pos = position;
					while (true)
					{
						char ch = chars[pos];
						int mask;
						switch (position % 7)
						{
							case 0:
								mask = 82;
								break;
							case 1:
								mask = 123;
								break;
							case 2:
								mask = 19;
								break;
							case 3:
								mask = 90;
								break;
							case 4:
								mask = 34;
								break;
							case 5:
								mask = 1;
								break;
							default:
								mask = 97;
								break;
						}
						chars[pos] = (char) (ch ^ (key ^ mask));
						position++;
						if (key != 0)
						{
							phase = 1;
							break;
						}
						pos = key;
					}
				}
			}
		}
	}

	ImageSource(@NotNull ImageResource resource, @Nullable LoadMode loadMode, @NotNull CacheFactory gui)
	{
		super(loadMode, gui);
		// A null resource fails here with a NullPointerException whose message is strings[13].
		this.source = Objects.requireNonNull(resource, strings[13]);
	}

	@NotNull
	@Override
	public ImageResource getSource()
	{
		return this.source;
	}

	@Override
	public void setValid(boolean valid)
	{
		// obtain creates the entry if it is missing, so the entry is marked even before any load.
		this.getLocalResource().markValid(valid);
		super.setValid(valid);
	}

	@Nullable
	protected LocalResource getCacheEntry()
	{
		// Returns null when handler has no entry for the key; unlike getLocalResource, it never
		// creates one.
		return handler.find(getSourceKey());
	}

	@NotNull
	protected LocalResource getLocalResource()
	{
		return handler.obtain(getSourceKey());
	}

	@Override
	public boolean isAccessible()
	{
		return this.getSourceKey().getOrigin().isAvailable();
	}

	@Override
	public BufferedImage load() throws IOException
	{
		// resolve the source, then decode
		StreamSource resolved = this.getLocalResource().acquire(this).join();
		// The line above blocks on join until the entry has acquired a stream source for this
		// binding; its descriptor chooses the decoder.
		ExtensionLike format = resolved.getDescriptor();

		ImageFormat fmt = ImageFormat.of(format);
		// An unknown format is logged and invalidated but returns null instead of throwing.
		if (fmt == ImageFormat.UNKNOWN)
		{
			Log.logger.error(strings[7] + format.toString() + strings[2] + this);
			this.setValid(false);
			return null;
		}

		// The stream is closed on every path, including both catch blocks.
		try (InputStream input = resolved.openStream())
		{
			int orientation = this.getOrientation();
			Dimension targetSize = this.getSource().getTargetSize();
			BufferedImage img = ImageWriter.read(input, fmt, orientation, targetSize);

			// A null decode result is only logged and is returned without invalidating anything.
			if ( img == null )
			{
				String key = this.getSourceKey().toString();
				Log.logger.error(strings[3] + key);
			}

			return img;
		}
		catch (OutOfMemoryError e) {
			Log.logger.error(strings[8] + this);
			this.setValid(false);
			throw new IOException(strings[0], e);
		}
		catch (Exception e)
		{
			Log.logger.error(strings[10] + this);
			Log.logger.error(Log.stackTrace(e));
			this.setValid(false);
			throw new IOException(strings[6], e);
		}
	}

	ImageKey<?> getSourceKey() {
		return this.source.source;
	}

	@Override
	public boolean prepare(boolean force)
	{
		// A forced prepare for a key already in handler only adds a debug line; scheduling still
		// runs.
		if (force && handler.contains(this.getSourceKey()))
		{
			Log.logger.debug(strings[1]);
		}

		return getLocalResource().schedule(force);
	}

	@Override
	public Kind getKind()
	{
		return this.getLocalResource().getKind();
	}

	@Override
	public Path getPath()
	{
		// Only FILE kinds yield a path; every other kind gives null.
		return this.getKind() == Kind.FILE ? CollectionUtils.as(this.getLocalResource().getLocator().getPath(), Path.class) : null;
	}

	// return the uncompressed image's size in bytes
	@Override
	public long getMemorySize(boolean accurate)
	{
		// Reports 0 until the image is ready, even if cachedSize is known.
		if (this.isReady())
		{
			BufferedImage image = this.getValue();
			DataBuffer buffer = image.getRaster().getDataBuffer();

			// Elements times bits per element, divided by eight: a 100x50 TYPE_INT_ARGB image has
			// 5000 int elements, so 5000 * 32 / 8 = 20000 bytes. The cast to long comes before the
			// multiply to avoid int overflow.
			return (long) buffer.getSize() * DataBuffer.getDataTypeSize(buffer.getDataType()) / Byte.SIZE;
		}
		else
		{
			return 0L;
		}
	}

	@Override
	protected <G> boolean sameAs(Resource<G> other)
	{
		if (!(other instanceof ImageSource))
		{
			return false;
		}
		else
		{
			ImageSource img = (ImageSource) other;
			// Equality depends only on the source keys, so two bindings over one key count as the
			// same.
			return this.getSourceKey().equals(img.getSourceKey());
		}
	}

	@Override
	protected void unbind()
	{
		// find rather than obtain, so unbinding never creates an entry just to release it.
		LocalResource entry = this.getCacheEntry();
		if (entry != null)
		{
			entry.release(this);
		}
	}

	@Override
	public String toString()
	{
		return String.format(strings[4], super.toString(), this.getSource().toString());
	}

	@Override
	public int getWidth()
	{
		// Order of preference: the decoded image, then cachedSize, then a fresh header read.
		if (this.getValue() != null)
		{
			return this.getValue().getWidth();
		}
		else if (this.cachedSize != null)
		{
			return this.cachedSize.width;
		}
		else
		{
			try
			{
				// A null stream source gives 0 and leaves cachedSize unset, so the next call tries
				// again.
				StreamSource resolved = this.getLocalResource().acquire(this).join();
				if (resolved == null)
				{
					return 0;
				}

				ImageFormat f = ImageFormat.of(this.getLocalResource().getFileView());
				// The size is cached even when its width is 0, so later calls return that 0 from
				// the branch above without reading again.
				this.cachedSize = ImageWriter.readSize(resolved.open(), f);

				if (this.cachedSize.width != 0)
				{
					return this.cachedSize.width;
				}
			}
			catch (NullPointerException | IOException e) {
				Log.logger.debug(strings[9] + this.toString());
				Log.logger.debug(Log.stackTrace(e));
			}
			Log.logger.debug(strings[5] + this.toString());
			return 0;
		}
	}

	@Override
	public int getHeight()
	{
		if (this.getValue() != null)
		{
			return this.getValue().getHeight();
		}
		else if (this.cachedSize != null)
		{
			return this.cachedSize.height;
		}
		else
		{
			StreamSource resolved = this.getLocalResource().acquire(this).join();
			if (resolved != null)
			{
				// Unlike getWidth, this stream is closed after the header read.
				try (InputStream is = resolved.open())
				{
					this.cachedSize = ImageWriter.readSize(is, ImageFormat.of(this.getLocalResource().getFileView()));
					if (this.cachedSize.height != 0)
					{
						return this.cachedSize.height;
					}
				}
				catch (NullPointerException | IOException e)
				{
					Log.logger.debug(strings[11] + this.toString());
					Log.logger.debug(Log.stackTrace(e));
				}
			}
			Log.logger.debug(strings[12]);
			return 0;
		}
	}

	/**
	 * Internal resource RTTI
	 * @param other - may be NULL
	 * @return true only if is same resource
	 */
	@Override
	public boolean matches(Resource<? extends StreamSource> other)
	{
		if (!this.isActive() || other == null)
		{
			return false;
		}
		ImageKey<?> key = this.getSourceKey();
		// Compares other's source object directly with this binding's ImageKey.
		return other.getSource().equals(key);
	}
}
