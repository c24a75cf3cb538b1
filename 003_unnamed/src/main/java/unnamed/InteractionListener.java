package unnamed;

public class InteractionListener {
}
