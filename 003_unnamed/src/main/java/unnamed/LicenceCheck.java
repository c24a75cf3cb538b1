package unnamed;

public class LicenceCheck {
}
