/*
 * Accepts file names whose text after the last dot is in a fixed suffix set, or accepts every name
 * when built with a null array.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class ExtensionFilter implements FilenameFilter
{
	private final Set<String> extensions;

	public ExtensionFilter(String ... allowed_suffixes)
	{
		if (allowed_suffixes != null)
		{
			extensions = new HashSet<>(Arrays.asList(allowed_suffixes));
		}
		else
		{
			extensions = null;
		}
	}

	@Override
	public boolean accept(File dir, String filename)
	{
		if (extensions == null)
		{
			return true;
		}
		else if (filename != null && filename.length() > 0)
		{
			int dot = filename.lastIndexOf('.');
			// A leading dot, as in ".profile", or a trailing dot, as in "name.", gives no suffix
			// and is rejected.
			if (dot > 0 && dot < filename.length() - 1)
			{
				String ext = filename.substring(dot + 1).toLowerCase();
				return extensions.contains(ext);
			}
		}
		return false;
	}
}
