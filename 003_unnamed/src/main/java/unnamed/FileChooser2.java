package unnamed;

public class FileChooser2 {
}
