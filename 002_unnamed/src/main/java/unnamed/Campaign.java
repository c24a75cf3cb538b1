package unnamed;

public class Campaign {
}
