package unnamed;

public class DownloadEntry {
}
