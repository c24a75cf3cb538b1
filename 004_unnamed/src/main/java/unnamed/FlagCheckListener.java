package unnamed;

public class FlagCheckListener {
}
