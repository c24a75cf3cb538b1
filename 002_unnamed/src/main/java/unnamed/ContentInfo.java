package unnamed;

public class ContentInfo {
}
