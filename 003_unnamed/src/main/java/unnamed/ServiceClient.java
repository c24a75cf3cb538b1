package unnamed;

// an object the windows register with the Services (MainFrame10 registers its column controller as one)
public interface ServiceClient {
}
