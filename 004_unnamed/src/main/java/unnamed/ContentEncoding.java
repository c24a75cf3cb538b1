package unnamed;

public class ContentEncoding {
}
