package unnamed;

public class GeneralSettings {
}
