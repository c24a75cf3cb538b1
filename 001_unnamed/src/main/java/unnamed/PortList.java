package unnamed;

public class PortList {
}
