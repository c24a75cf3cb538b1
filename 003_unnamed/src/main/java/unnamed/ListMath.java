package unnamed;

public class ListMath {
}
