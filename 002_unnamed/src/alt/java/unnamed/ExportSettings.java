/*
 * Holds export options as public mutable fields with defaults. The copy constructor lets a caller
 * derive a separate settings object, then change its primitive flags without affecting the source.
 */
package unnamed;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

public class ExportSettings
{
	public File sourceFile;

	public Document3 rootPage;

	public int pageLimit = Integer.MAX_VALUE - 1;

	public boolean verbose = false;

	public boolean strict = false;

	public boolean dryRun = false;

	public boolean includeHidden = true;

	public boolean includeLinks = true;

	public Map<String, List<ZipPageEntry>> tagIndex;

	public DirNode rootNode;

	public Color highlight;

	public boolean compact = false;

	public OptionSet style;

	public Path inputPath = null, outputPath = null;

	public ExportSettings()
	{

	}

	/**
	 * Copies all fields one by one, so the copy is shallow: tagIndex, rootNode, style and the
	 * other references point to the same objects, and changes made through either instance are
	 * visible in both. A null argument throws NullPointerException.
	 */
	public ExportSettings(ExportSettings other)
	{
		this.compact = other.compact;
		this.rootNode = other.rootNode;
		this.highlight = other.highlight;
		this.style = other.style;
		this.inputPath = other.inputPath;
		this.outputPath = other.outputPath;
		this.tagIndex = other.tagIndex;
		this.includeHidden = other.includeHidden;
		this.includeLinks = other.includeLinks;
		this.sourceFile = other.sourceFile;
		this.rootPage = other.rootPage;
		this.pageLimit = other.pageLimit;
		this.verbose = other.verbose;
		this.strict = other.strict;
		this.dryRun = other.dryRun;
	}
}
