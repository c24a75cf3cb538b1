package unnamed;

public class Callbacks {
}
