package unnamed;

// what a patch layer is bound to: a solid, a page or a locator
public interface PatchRegion {
}
