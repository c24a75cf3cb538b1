package unnamed;

public class Host2 {
}
