package unnamed;

public class DocumentReport {
}
