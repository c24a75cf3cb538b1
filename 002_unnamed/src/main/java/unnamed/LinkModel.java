package unnamed;

public class LinkModel {
}
