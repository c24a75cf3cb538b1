package unnamed;

public enum InstallType {
    MYP, SITE_MYP
}
