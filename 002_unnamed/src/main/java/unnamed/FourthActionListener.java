package unnamed;

public class FourthActionListener {
}
