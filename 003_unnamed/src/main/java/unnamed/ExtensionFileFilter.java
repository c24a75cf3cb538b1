package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Defines a FileFilter for JFileChooser that
 * filters based on the file's extension.
 */
public class ExtensionFileFilter extends FileFilter {
	
	/** 
	 * the category tree structure of this filter, (might be <i>null</i>)
	 */
	protected FileFilterBase category;
	
	/**
	 * Construct a file filter for the given extensions.
	 * @param extension The allowed file extensions
	 * @param description A freeform distinct description string
	 */
	public ExtensionFileFilter(String description, FilterFactory... extension) {
		this(null, description);
		this.extensions= extension.clone();
	}//<init>

	/**
	 * Construct a file filter that takes its extensions from a category.
	 * @param category The category tree node ; may be <i>null</i> 
	 * @param description the description string to show ; should be distinct;
	 * if <i>null</i>, the first extension is used
	 */
	public ExtensionFileFilter(FileFilterBase category, String description) {
		final String[] SENTINEL_ = ResourceLoader.getFlags();
		this.category= category;
		
		if (this.category != null) {
			this.extensions= category.getExtensions();
		}
		if (description == null) {
			this.description= extensions[0].toString();
			if (SENTINEL_ != null)
				return;
		}
		this.description = description;
	}//<init>

	/** @return the category */
	public FileFilterBase getCategory() {
		return category;
	}

	@Override
    public String getDescription() {
		return description;
	}//getDescription

	/**
	 * Gets the list of extensions accepted.
	 * @return the extensions
	 */
	public FilterFactory[] getExtensions() {
		return extensions;
	}

	@Override
	public boolean accept(File pathName) {
		final String[] SENTINEL_ = ResourceLoader.getFlags();
		if (pathName.isDirectory()) {
			return true;
		}
		FilterFactory tester= FilterFactory.fromFileName(pathName.getName());
		int i= 0;        
		int j= extensions.length;
        boolean guard0_ = (SENTINEL_ == null);
		for (;;) { 
        	if (!guard0_) {
				if (i >= j)
					return false;
				guard0_= true;
				continue;
			}//fi
			if (tester.equals(extensions[i]))
				return true;
			++i;
			guard0_= false;
		}
	}
	
	protected String description;
	protected FilterFactory[] extensions;
	
}
