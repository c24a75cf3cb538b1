package unnamed;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconRegistry {
	private static final Map<String, Icon> cache = new HashMap<>();

	/**
	 * Synchronized because the cache is a plain HashMap shared by all callers.
	 */
	public static synchronized Icon getIcon(String folder, String name, int size) {
		// The folder is joined to the name as it stands, so it must end with a separator.
		String path = folder + name;
		// Keyed by path and size, so one file gives a separate icon for each size.
		String key = path + '@' + size;
		Icon icon = cache.get(key);
		if (icon == null) {
			URL url = IconRegistry.class.getResource(path);
			if (url == null) {
				// Falls back to the name with .png appended.
				url = IconRegistry.class.getResource(path + ".png");
			}
			if (url == null) {
				Log.logger.warn(path);
				// A missing icon is not cached, so every call for it looks it up and logs again.
				return new ImageIcon();
			}
			icon = IconLoader2.loadIcon(url, size);
			cache.put(key, icon);
		}
		return icon;
	}
}
