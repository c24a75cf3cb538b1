package unnamed;

public class ListenerGuard {
}
