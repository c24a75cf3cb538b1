package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter
{
	protected String          description;
	protected ExtensionLike[] extensions;
	protected ExtraOptions    group;

	public ExtensionFileFilter(final String description, final ExtensionLike... _extensions)
	{
		this(null, description);
		this.extensions = _extensions.clone();
	}

	public ExtensionFileFilter(final ExtraOptions group, final String description)
	{
		final int mode = RuntimeState.getMode();
		this.group = group;
		if (group != null)
		{
			this.extensions = group.getExtensions();
		}
		if (description == null)
		{
			this.description = this.extensions[0].toString();
			if (mode == 0) return;
		}
		this.description = description;
	}

	public ExtraOptions getGroup()
	{
		return group;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	public ExtensionLike[] getExtensions()
	{
		return extensions;
	}

	@Override
	public boolean accept(final File pathname)
	{
		final int mode = RuntimeState.getMode();
		if (pathname.isDirectory()) return true;
		final FileExtension fx = FileExtension.fromFileName(pathname.getName());
		int i = 0;
		final int n = extensions.length;
		// with a non-zero mode the first entry is compared before the bounds check
		if (mode != 0)
		{
			if (fx.equals(extensions[i])) return true;
			++i;
		}
		for (; i < n; ++i)
		{
			if (fx.equals(extensions[i])) return true;
		}
		return false;
	}
}
