package unnamed;

public class DocumentSession {
}
