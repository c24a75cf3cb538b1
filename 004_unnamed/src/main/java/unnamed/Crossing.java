package unnamed;

public class Crossing {
}
