/*
 * File name filter that rejects every name it is given.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class RejectAllFilter implements FilenameFilter
{
	@Override
	public boolean accept(File dir, String name)
	{
		return false;
	}
}
