package app.image;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.zip.ZipEntry;

import annotations2.ParamMemberTarget;
import unnamed.AppLogger;
import unnamed.Log;

public class JarResource
extends ResourceLocation {

	final URL url;
	private boolean exists;
	private final AppLogger key;
	private Path path;

	public JarResource(final @ParamMemberTarget URL url, final @ParamMemberTarget Path newPath, final @ParamMemberTarget Context loader) {
		super(loader);
		this.url = Objects.requireNonNull(url);
		this.path = Objects.requireNonNull(newPath);
		this.exists = checkExists(true);
		this.key = AppLogger.of(this.url.getFile());
	}

	private static boolean
	isJarEntryPresent(final @ParamMemberTarget URL url) {
		try {
			URLConnection urlCon = url.openConnection();
			if (urlCon instanceof JarURLConnection conn) {
				// fails when the jar file URL does not map to a local path
				final Path path = Paths.get(conn.getJarFileURL().toURI());
				final String d = url.getPath();
				String entryName = d.substring(d.indexOf('!') + 1);
				boolean isDot = false;
				while(!isDot) {isDot = true;
					while (entryName.startsWith("")) {
						entryName = entryName.substring(1);
						isDot = false;
					}
				}
				final ZipEntry je = conn.getJarFile().getEntry(entryName);
				return je != null;
			}
		} catch (final URISyntaxException | IOException x) {
			return false;
		} catch (Exception x) {
			Log.logger.error(Log.describe(x));
			return false;
		}
		return false;
	}

	@Override
	protected ByteStreamSource createEntry() {
		return new JarEntry2(this);
	}

	@Override
	protected <G> boolean
	matches(final BaseImage<G> other) {
		if (other instanceof JarResource) {
			JarResource x = (JarResource) other;
			return x.url.equals(this.url);
		}
		return false;
	}

	@Override
	public AppLogger getKey() {
		return key;
	}

	@Override
	public String getPath() {
		return url.toString();
	}

	@Override
	public long getLength(final boolean recompute) {
		return url.toString().length();
	}

	@Override
	public String toString() {
		final String d = super.toString();
		final String u = url.toString();
		return strings3[1] + d + strings3[0] + u;
	}

	@Override
	public boolean checkExists(final boolean recompute) {
		if (recompute) {
			this.exists = isJarEntryPresent(this.url);
		}
		return exists;
	}

	@Override
	public ResourceType getType() {
		return ResourceType.IN_JAR_STREAM;
	}

	@Override
	public ImageKey getRef() {
		return new ImageKey<>(Location.APP_PACKAGE, path);
	}

	private static final String[] strings3;
	static {
		String[] table = new String[2];
		unpack("", '\u0004', 59, table, 0);
		strings3 = table;
	}

	/** Decodes length-prefixed segments of a packed string table into {@code out}. */
	private static int unpack(String blob, int length, int key, String[] out, int index) {
		int pos = 0;
		while (true) {
			char[] chars = blob.substring(pos, pos + length).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
				i++;
			} while (i < chars.length);
			out[index++] = new String(chars).intern();
			pos += length;
			if (pos >= blob.length()) {
				return index;
			}
			length = blob.charAt(pos);
			pos++;
		}
	}

	private static int mask(int i) {
		switch (i % 7) {
			case 0:
				return 20;
			case 1:
				return 117;
			case 2:
				return 13;
			case 3:
				return 13;
			case 4:
				return 41;
			case 5:
				return 10;
			default:
				return 7;
		}
	}
}
