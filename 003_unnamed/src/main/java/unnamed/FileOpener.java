package unnamed;

public class FileOpener {
}
