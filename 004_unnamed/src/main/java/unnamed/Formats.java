package unnamed;

public class Formats {
}
