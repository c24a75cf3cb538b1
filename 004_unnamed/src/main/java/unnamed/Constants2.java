package unnamed;

public class Constants2 {
}
