package unnamed;

public class Junction {
}
