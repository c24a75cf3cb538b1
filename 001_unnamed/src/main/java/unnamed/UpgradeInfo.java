package unnamed;

// what a bundle knows of an upgrade to it; the bundle only keeps it
public class UpgradeInfo {
}
