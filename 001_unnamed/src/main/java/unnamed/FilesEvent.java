package unnamed;

import java.io.File;
import java.util.EventObject;

/**
 * Event class representing a collection of files.
 */
public class FilesEvent extends EventObject {

    /**
     * Serial version UID for serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new FilesEvent with the specified files and source object.
     * 
     * @param f The array of files associated with this event
     * @param source The object that is firing this event
     */
    public FilesEvent(File[] f, Object source) {
        super(source);
        this.files = f;
    }
    
    /**
     * Returns the array of files associated with this event.
     * 
     * @return the files in this event
     */
    public File[] getFiles() {
        return this.files;
    }
    
    /**
     * Array of files associated with this event.
     */
    private File[] files;
    
}
