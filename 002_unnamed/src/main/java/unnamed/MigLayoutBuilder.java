package unnamed;

public class MigLayoutBuilder {
}
