package unnamed;

public class FileTableColumn {
}
