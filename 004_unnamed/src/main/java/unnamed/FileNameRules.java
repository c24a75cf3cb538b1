package unnamed;

public class FileNameRules {
}
