package unnamed;

public class FirstActionListener {
}
