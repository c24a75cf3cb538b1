package unnamed;

public class MediaProject {
}
