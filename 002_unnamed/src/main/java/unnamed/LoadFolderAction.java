package unnamed;

public class LoadFolderAction {
}
