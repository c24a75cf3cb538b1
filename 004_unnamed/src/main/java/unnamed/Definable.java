package unnamed;

public class Definable {
}
