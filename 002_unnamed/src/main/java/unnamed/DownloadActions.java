package unnamed;

public class DownloadActions {
}
