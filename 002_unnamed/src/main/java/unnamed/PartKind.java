package unnamed;

/**
 * Adding or reordering constants changes their ordinal values.
 */
public enum PartKind {
   TEXT_COLOR,
   TEXT_DEPTH,
   TEXT_MASK_Z,
   TEXT_PATCH_COLOR_Z,
   TEXT_PATCH_DEPTH_Z
}
