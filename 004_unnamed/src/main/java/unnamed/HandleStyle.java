package unnamed;

public class HandleStyle {
}
