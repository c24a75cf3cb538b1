package unnamed;

public class Global {
}
