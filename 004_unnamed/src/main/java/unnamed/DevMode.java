package unnamed;

public class DevMode {
}
