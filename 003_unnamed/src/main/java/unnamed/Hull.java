package unnamed;

public class Hull {
}
