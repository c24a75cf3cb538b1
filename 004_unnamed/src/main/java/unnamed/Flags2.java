package unnamed;

public class Flags2 {
}
