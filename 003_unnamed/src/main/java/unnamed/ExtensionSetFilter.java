package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * A extension file filter implementation. Use it with a file
 * chooser to filter the files showed. If a file accepted has an extensions
 * which matches one of the supplied extensions in constructor the files is
 * accepted.
 *
 */
class ExtensionSetFilter extends FileFilter {

    private final String description;
    private Set<String> extensionSet;

    /**
     * 
     * @param description_ Description to be used in file selection panel.
     * @param extensions_ Extensions which must match if file is accepted, defined without dot. 
     * i.e. "jpeg" instead of ".jpeg"
     */
    public ExtensionSetFilter(String description_, String... extensions_) {
        final int[] SENTINEL_ = FileUtils2.getFlags();
        this.description = description_;
        if (extensions_ != null) {
            this.extensionSet = new HashSet<>(Arrays.asList(extensions_));
            if (SENTINEL_ != null)
                return;
        }//fi
        this.extensionSet = null;
    }//<init>

    @Override
    public String getDescription() {
        return description;
    }//getDescription

    @Override
    public boolean accept(File f_) {
        if (extensionSet == null) {
            return true;
        }//fi
        if (f_ != null) {
            if (f_.isDirectory()) {
                return true;
            }//fi
            String fileName = f_.getName();
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex > 0 && dotIndex < (fileName.length() - 1)) {
                String extension = fileName.substring(dotIndex + 1).toLowerCase();
                return extensionSet.contains(extension);
            }//fi
        }//fi
        return false;
    }//accept

}//class ExtensionSetFilter
