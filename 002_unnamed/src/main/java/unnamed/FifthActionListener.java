package unnamed;

public class FifthActionListener {
}
