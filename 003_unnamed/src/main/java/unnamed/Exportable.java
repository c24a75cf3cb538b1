package unnamed;

public class Exportable {
}
