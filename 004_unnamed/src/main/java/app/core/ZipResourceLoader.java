/*
 * Reads path-keyed resources out of one zip archive on disk. Each lookup reopens the archive
 * through openZip and closes it again, so no handle is held between calls. load matches an entry
 * whose name equals the key exactly and copies its bytes into memory before the archive closes.
 * EntryReader instead matches by path suffix, passes the bytes to a reader the caller supplies,
 * and can keep a copy on disk so later reads skip the archive.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Iterator;
import java.util.function.BiFunction;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

import annotations.NotNull;
import annotations.Nullable;
import unnamed.AbstractResourceLoader;
import unnamed.CacheRegistry;
import unnamed.ExtensionLike;
import unnamed.FileExtension;
import unnamed.Log;

public final class ZipResourceLoader extends AbstractResourceLoader<Path, InputStream> implements Loader2<Path> {
	private Path zipPath;

	public ZipResourceLoader(Path zipPath) {
		super(CacheRegistry.INSTANCE, Path.class, InputStream.class);
		this.zipPath = zipPath;
	}

	@Override
	public LocalResource open(CacheFactory cache, Path key, Object... optionalData) {
		return new ZipResource(key, this, cache);
	}

	@NotNull
	public ZipFile openZip() throws ZipException, IOException {
		return new ZipFile(zipPath.toFile(), ZipFile.OPEN_READ);
	}

	@Override
	public String toString() {
		return messages[0] + zipPath;
	}

	@Override
	public boolean exists(@Nullable Path key) {
		// Any failure, including a missing or unreadable archive, counts as absent instead of
		// propagating.
		try (ZipFile input = this.openZip()) {
			return findEntry(key, input) != null;
		} catch (Exception ignored) {
			return false;
		}
	}

	@NotNull
	@Override
	protected InputStream load(Path key) throws IOException {
		// The entry is copied into memory inside the try block because its stream belongs to the
		// ZipFile, which try-with-resources closes on return.
		try (ZipFile input = this.openZip()) {
			ZipEntry entry = findEntry(key, input);
			InputStream inStream = input.getInputStream(entry);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			final ExtensionLike extension = FileExtension.fromPath(key);
			IOUtils.copy(inStream, out);
			return StreamSource.of(out.toByteArray(), extension).open();
		} catch (IllegalStateException e1) {
			throw new IOException(messages[2]+describe(key),e1);
		}
	}

	/** Reads archive entries through the given reader, whose result is of the given type. */
	public <R> EntryReader<R> withReader(Class<R> type, BiFunction<Path, InputStream, R> reader) {
		return new EntryReader<>(type, reader);
	}

	/** The entry whose name the target path ends with, the longest such name; null when there is none. */
	@Nullable
	static ZipEntry findEntryFor(Path target, @NotNull ZipFile input) {
		// Directory entries are skipped, and a strictly greater name count is needed to replace a
		// match, so on a tie the earlier entry stays. Example: target a/b/c.png with entries c.png
		// and b/c.png matches both, and b/c.png wins with two name elements against one.
		ZipEntry found = null;
		int foundLength = -1;
		for (ZipEntry e : Collections.list(input.entries())) {
			if (e.isDirectory()) {
				continue;
			}
			Path name = Paths.get(e.getName());
			if (target.endsWith(name) && name.getNameCount() > foundLength) {
				found = e;
				foundLength = name.getNameCount();
			}
		}
		return found;
	}

	/** Reads the archive entry a target path ends with; with store set, the entry is kept at the target path and read from there next time. */
	public final class EntryReader<R> {
		private final Class<R> type;
		private final BiFunction<Path, InputStream, R> reader;

		EntryReader(Class<R> type, BiFunction<Path, InputStream, R> reader) {
			this.type = type;
			this.reader = reader;
		}

		@Nullable
		public R load(@NotNull Path target, boolean store) {
			try {
				// With store set, a regular file already at the target is read directly and the
				// archive is never opened.
				if (store && Files.isRegularFile(target)) {
					try (InputStream in = Files.newInputStream(target)) {
						return type.cast(reader.apply(target, in));
					}
				}
				byte[] bytes;
				// The archive is closed before the reader runs, so the reader sees an in-memory
				// copy of the entry.
				try (ZipFile input = openZip()) {
					ZipEntry entry = findEntryFor(target, input);
					if (entry == null) {
						Log.logger.error(describe(target));
						return null;
					}
					try (InputStream in = input.getInputStream(entry)) {
						bytes = IOUtils.toByteArray(in);
					}
				}
				if (store) {
					// A bare file name has no parent, so directories are created only when one
					// exists; Files.write replaces any file already there.
					if (target.getParent() != null) {
						Files.createDirectories(target.getParent());
					}
					Files.write(target, bytes);
				}
				return type.cast(reader.apply(target, new ByteArrayInputStream(bytes)));
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
				return null;
			}
		}
	}

	@Nullable
	static ZipEntry findEntry(Path key, @NotNull ZipFile input) {
		ZipEntry e;
		for (Iterator<? extends ZipEntry> entries = Collections.list(input.entries()).iterator(); entries.hasNext(); ) {
			e = entries.next();
			// Unlike findEntryFor, the entry name as a Path must equal the key exactly,
			// directories are not skipped, and the first match in archive order is returned.
			if (Paths.get(e.getName()).equals(key)) {
				return e;
			}
		}
		return null;
	}

	@Override
	@NotNull
	protected String describe(@NotNull Path key) {
		// Shared by load's wrapped error and EntryReader's missing-entry log, so both name the key
		// together with this archive's path.
		return String.format(messages[1], key.toString(), zipPath.toString());
	}

	private static final String[] messages;

	// Decodes the message table, chunk by chunk
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\n';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 118;
						break;
					case 1:
						key = 95;
						break;
					case 2:
						key = 117;
						break;
					case 3:
						key = 92;
						break;
					case 4:
						key = 61;
						break;
					case 5:
						key = 66;
						break;
					default:
						key = 76;
						break;
				}
				chars[index] = (char) (chars[index] ^ (104 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		messages = decoded;
	}
}
