package unnamed;

public class FileNameBuilder {
}
