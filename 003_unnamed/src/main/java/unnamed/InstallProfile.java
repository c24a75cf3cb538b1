package unnamed;

public class InstallProfile {
}
