/*
 * Decides which files, names and extensions a file chooser accepts, and builds the chooser's
 * filters. The path and name checks default to wrapping the file name in a FileExtension and
 * asking acceptsItem, so implementers supply acceptsItem and the filter builders.
 */
package unnamed;

import java.io.File;
import java.util.List;

import geometry.Matrix4;
import javafx.stage.FileChooser;

public interface FileChooserPolicy {

    boolean acceptFile(File xlsx, Controller controller, KeyedTextStore newSection, Matrix4 metrics);

    default boolean acceptsTag(ArchiveExporter tag) {
        return false;
    }

    boolean allowsMultiple();

    boolean acceptsItem(ExtensionLike extension);

    ExtensionFileFilter chooseItems(List<ExtensionFileFilter> filters, List<ExtensionLike> items);

    default boolean acceptsName(String name) {
        return acceptsItem(new FileExtension(name));
    }

    /**
     @return whether the file's name is accepted.
     */
    default boolean acceptsPath(File toTest) {
        return acceptsName(toTest.getName());
    }

    FileChooser.ExtensionFilter constructMatrix(List<FileChooser.ExtensionFilter> filters, List<String> extensions);
}
