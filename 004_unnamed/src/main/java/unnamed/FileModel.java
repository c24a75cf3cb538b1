package unnamed;

public class FileModel {
}
