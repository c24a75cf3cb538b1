package unnamed;

public class Domain {
}
