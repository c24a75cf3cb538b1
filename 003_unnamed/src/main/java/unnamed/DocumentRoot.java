package unnamed;

public class DocumentRoot {
}
