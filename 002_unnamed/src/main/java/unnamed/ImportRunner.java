package unnamed;

public class ImportRunner {
}
