package app.fetch;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.zip.ZipEntry;

import annotations.NotNull;
import unnamed.FilterFactory;
import unnamed.Log;

/**
 * A resource addressed by a URL inside a jar.
 */
public class JarResource extends Resource 
{
	private final FilterFactory fingerprint;
	final URL url;
	
	private boolean exists;
	/**
	 * Creates a resource for the given jar URL.
	 * @param url
	 */
	public JarResource(@NotNull URL url, @NotNull Path path,  @NotNull Factory cache) 
	{
		super(cache);
		this.url = Objects.requireNonNull(url);
		this.path = Objects.requireNonNull(path);
	  this.exists = checkExists(true);
	  this.fingerprint = FilterFactory.of(this.url.getFile());
	}
	
	private Path path;
	private static boolean isJarEntry(@NotNull URL url)
	{
		try {
			if (url.openConnection() instanceof JarURLConnection conn)
			{
				Paths.get(conn.getJarFileURL().toURI());
				String entryPath = url.getPath();
				String pathInJar = entryPath.substring(entryPath.indexOf('!') + 1);
				while (pathInJar.startsWith(""))
					pathInJar = pathInJar.substring(1);
				ZipEntry entry = conn.getJarFile().getEntry(pathInJar);
				return entry != null;
			}
		} catch (URISyntaxException | IOException iOException) {
			return false;
		} catch (Exception e) {
			Log.logger.error(Log.stackTraceOf(e));
			return false;
		}
		return false;
	}

	@Override
	protected StreamSource createHandle() {
		return new UrlStreamSource(this);
	}

	@Override
	protected <G> boolean matches(BuildFlags<G> o)
	{
		if (o instanceof JarResource w)
			return w.url.equals(this.url);
		return false;
	}

	@Override
	public FilterFactory getFingerprint() {
		return fingerprint;
	}

	@Override
	public String getLocation() {
		return url.toString();
	}

	@Override
	public long getSizeUnknown(boolean force) {
			return url.toString().length();
	}

	@Override
	public String toString()
	{
		return strings[1] + super.toString() + strings[0] + url.toString();
	}
	private static final String[] strings;
	static
	{
		// Decodes the string table, stored as length-prefixed chunks.
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0004';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 27;
						break;
					case 1:
						mask = 109;
						break;
					case 2:
						mask = 59;
						break;
					case 3:
						mask = 21;
						break;
					case 4:
						mask = 101;
						break;
					case 5:
						mask = 1;
						break;
					default:
						mask = 86;
						break;
				}
				chars[index] = (char) (chars[index] ^ (45 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(pos);
		}
		strings = decoded;
	}
	
	@Override
	public boolean checkExists(boolean force)
	{
		if (force)
			exists = isJarEntry(url);
		return exists;
	}

	@Override
	public ResourceType getType()
	{
		return ResourceType.IN_JAR_STREAM;
	}

	@Override
	public ModelRequest getRef() {
		return new ModelRequest<>(ImageKind.APP_PACKAGE, path);
	}
}
