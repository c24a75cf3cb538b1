/*
 * Adapts a JarResource to a StreamSource: its info is the resource's fingerprint and its stream is
 * opened from the resource's URL. When opening fails, the failure is logged and an empty in-memory
 * stream is returned, so callers get no IOException.
 */
package app.fetch;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.FilterFactory;
import unnamed.Log;

class UrlStreamSource implements StreamSource {
	final JarResource source;

	UrlStreamSource(JarResource source) {
		this.source = source;
	}

	@Override
	public FilterFactory getInfo() {
		return this.source.getFingerprint();
	}

	@Override
	public InputStream openStream() {
		try {
			return this.source.url.openStream();
		} catch (IOException e) {
			Log.logger.error(errorMessage);
			Log.logger.error(Log.stackTrace(e));
			// A zero-length array means a reader sees end of stream on its first read.
			return new ByteArrayInputStream(new byte[0]);
		}
	}

	private static final String errorMessage;

	// Decodes the error message by XOR-ing its characters in place.
	static {
		char[] chars = "".toCharArray();
		int charCount = chars.length;
		int position = 0;
		int key = 9;
		boolean checkDone = charCount > 1;

		while (true) {
			if (!checkDone) {
				int index = position;
				while (true) {
					int mask;
					switch (position % 7) {
						case 0:
							mask = 114;
							break;
						case 1:
							mask = 85;
							break;
						case 2:
							mask = 122;
							break;
						case 3:
							mask = 36;
							break;
						case 4:
							mask = 8;
							break;
						case 5:
							mask = 123;
							break;
						default:
							mask = 12;
							break;
					}

					// Each character is XOR-ed with the key combined with a mask picked by
					// position modulo 7, so the masks repeat every seven characters.
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					position++;
					if (key != 0) {
						break;
					}
					index = key;
				}

				checkDone = true;
				continue;
			}

			if (charCount <= position) {
				errorMessage = new String(chars).intern();
				break;
			}

			checkDone = false;
		}
	}
}
