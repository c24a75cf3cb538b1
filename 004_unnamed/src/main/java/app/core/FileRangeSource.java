/*
 * Supplies an input stream holding one byte range of a file, where the offset and length come from
 * the source's metadata. open skips to the offset and reads the whole range into memory. It then
 * returns the bytes as a byte-array stream, so the file is closed before the caller reads
 * anything. A string table built at class load holds the two error formats.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import annotations.Nullable;
import unnamed.ExtensionLike;
import unnamed.Guard2;
import unnamed.Log;

/** A stream source for a byte range of a file. */
class FileRangeSource implements StreamSource {
	
	final FileSource2 source;
	
	private static final String[] strings;

	// Decodes the packed string table, split into length-prefixed chunks.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '.';
		int index = -1;
		int xorKey = 50;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 18;
						break;
					case 1:
						mask = 91;
						break;
					case 2:
						mask = 105;
						break;
					case 3:
						mask = 18;
						break;
					case 4:
						mask = 36;
						break;
					case 5:
						mask = 64;
						break;
					default:
						mask = 59;
						break;
				}
				chars[i] = (char) (chars[i] ^ (xorKey ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(index);
		}
		strings = decoded;
	}

	FileRangeSource(FileSource2 source) {
		this.source = source;
	}

	@Override
	public ExtensionLike getDescriptor() { return source.key; }

	@Override
	public @Nullable InputStream open() {
		Guard2[] guards = Guard2.getGuards();
		try (FileInputStream stream = new FileInputStream(source.file)) {
			long r;
			// skip may skip fewer bytes than requested, for example near end of file, so a short
			// skip is an error instead of a read from the wrong position; the message gets the
			// offset, the bytes actually skipped and the file.
			if ((r = stream.skip(source.metadata.getOffset())) != source.metadata.getOffset()) {
				throw new Exception(String.format(strings[0], source.metadata.getOffset(), r, source.file));
			}

			int len = (int) source.metadata.getLength();
			byte[] array = new byte[len];
			// A single read can return fewer bytes than the buffer holds, or -1 at end of file;
			// any count other than the full length fails the load.
			if ((r = stream.read(array)) != source.metadata.getLength()) {
				throw new Exception(String.format(strings[1], source.metadata.getOffset(), source.metadata.getLength(), r, source.file));
			}

			return new ByteArrayInputStream(array);
		} catch (Exception exception) {
			// Both failures thrown above and any I/O error end here, so callers get null rather
			// than an exception.
			Log.logger.error(Log.stackTrace(exception));
			return null;
		}
	}
}
