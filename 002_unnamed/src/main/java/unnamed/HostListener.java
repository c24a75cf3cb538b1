package unnamed;

public interface HostListener {
}
