package unnamed;

public class ImportService {
}
