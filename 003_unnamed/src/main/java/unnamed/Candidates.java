package unnamed;

public class Candidates {
}
