/*
 * Accepts directory entries whose name, after FileUtils2.normalize and trimming, exactly equals
 * the name given at construction; the directory argument is ignored.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class NameFilter implements FilenameFilter
{
	final NodeFactory owner;
	private final String name;

	NameFilter(NodeFactory tgc, String value)
	{
		owner = tgc;
		name = value;
	}

	@Override
	public boolean accept(File f, String s)
	{
		return FileUtils2.normalize(s).trim().equals(name);
	}
}
