package unnamed;

public class ContentHolder {
}
