package unnamed;

public class DocumentPanel {
}
