package unnamed;

public interface FileChooserProvider {
}
