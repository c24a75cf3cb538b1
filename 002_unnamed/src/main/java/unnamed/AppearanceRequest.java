package unnamed;

public class AppearanceRequest {
}
