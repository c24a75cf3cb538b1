package unnamed;

public class FilePoll {
}
