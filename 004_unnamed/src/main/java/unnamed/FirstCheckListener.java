package unnamed;

public class FirstCheckListener {
}
