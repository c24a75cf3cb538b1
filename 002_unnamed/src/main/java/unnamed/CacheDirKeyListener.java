package unnamed;

public class CacheDirKeyListener {
}
