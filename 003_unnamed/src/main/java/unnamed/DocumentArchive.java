package unnamed;

public class DocumentArchive {
}
