package unnamed;

// a view that the application registers with its event bus as one of its views
public interface ViewComponent {
}
