/*
 * Supplies a BufferedImage that a loader produces elsewhere: the constructor asks the Loader3
 * registry for a Holder under the given key, and load waits on that Holder and passes the result
 * through the stored LoadMode. Failures end in one of three ways: a LoadException gives null, an
 * interruption restores the thread's interrupt flag and gives null, and an ExecutionException
 * becomes an IOException carrying the Holder's text.
 */
package app.core;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import annotations.NotNull;
import unnamed.CollectionUtils;
import unnamed.Holder;
import unnamed.LoadException;
import unnamed.Loader3;

class FutureImageSource extends ImageSource
{
	@NotNull Holder<BufferedImage> future;
	@NotNull private LoadMode loadMode;
	/**
	 * Filled once by the static block below; used only as the prefix of the IOException message in
	 * load.
	 */
	private static final String message;

	// decode the message text
	static
	{
		char[] chars = "".toCharArray();
		int limit = chars.length;
		int position = 0;
		int key = 120;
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
			if (phase == 0)
			{
				int pos = position;
				while (true)
				{
					char ch = chars[pos];
					int mask;
					switch (position % 7)
					{
						case 0:
							mask = 33;
							break;
						case 1:
							mask = 83;
							break;
						case 2:
							mask = 5;
							break;
						case 3:
							mask = 19;
							break;
						case 4:
							mask = 55;
							break;
						case 5:
							mask = 90;
							break;
						default:
							mask = 6;
							break;
					}
					chars[pos] = (char) (ch ^ (key ^ mask));
					position++;
					if (key != 0)
					{
						break;
					}
					pos = key;
				}
				phase = 1;
				continue;
			}
			if (limit <= position)
			{
				message = new String(chars).intern();
				break;
			}
			phase = 0;
		}
	}

	<TKey> FutureImageSource(Loader3<TKey,BufferedImage> registry, TKey key, LoadMode loadMode) {
		super(ImageSourceKey.create(), loadMode, ImageSourceKey.HANDLER);
		// The base class receives the raw loadMode, which may be null, while this field keeps the
		// value returned by CollectionUtils.orDefault with LoadMode.ANY.
		this.loadMode = CollectionUtils.orDefault(loadMode, LoadMode.ANY);
		this.future = registry.request(key);
	}

	@Override
	public BufferedImage load() throws IOException {
		try {
			// get blocks until the Holder has a result.
			return loadMode.apply(this.future.get());
		} catch (LoadException ex) {
			return null;
		} catch (InterruptedException ex) {
			// Re-setting the flag keeps the interruption visible to callers, since returning null
			// alone would hide it.
			Thread.currentThread().interrupt();
			return null;
		} catch (ExecutionException ex) {
			throw new IOException(message + this.future.toString(), ex);
		}
	}
}
