package unnamed;

public interface ItemChangeNotice {
}
