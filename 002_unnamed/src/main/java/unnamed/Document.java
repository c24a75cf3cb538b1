package unnamed;

public class Document {
}
