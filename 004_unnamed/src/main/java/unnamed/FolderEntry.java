package unnamed;

public class FolderEntry {

}
