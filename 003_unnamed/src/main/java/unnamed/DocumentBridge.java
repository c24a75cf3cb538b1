package unnamed;

public class DocumentBridge {
}
