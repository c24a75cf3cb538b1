package unnamed;

public class BackupStream {
}
