package unnamed;

public class IconRendererComponent {
}
