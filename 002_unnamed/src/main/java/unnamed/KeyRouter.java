package unnamed;

public class KeyRouter {
}
