/*
 * Applies the non-null bold, italic and underline overrides to an item, either through per-style
 * setters on a CacheEntry or through one applyStyle call on an AnchorLink.
 */
package unnamed;

import annotations.NotNull;

public class AttributeUpdate {
    public boolean recursive;
    public Boolean boldOverride;
    public Boolean italicOverride;
    public Boolean underlineOverride;

    public void apply(@NotNull Item2 callback) {
        Guard2[] buffer = BundleImporter.getScratchBuffer();
        if (callback instanceof CacheEntry entry) {
            if (boldOverride != null)
                entry.setBold(boldOverride.booleanValue(), recursive);
            if (italicOverride != null)
                entry.setItalic(italicOverride.booleanValue(), recursive);
            // For a CacheEntry, a null underline override returns here, before the AnchorLink
            // check below.
            if (underlineOverride == null) return;
            entry.setUnderline(underlineOverride.booleanValue(), recursive);
            if (buffer != null) return;
        }
        if (callback instanceof AnchorLink anchor) {
            // Overrides pass through as given, null included, in italic, underline, bold order.
            anchor.applyStyle(italicOverride, underlineOverride, boldOverride, null, null, recursive);
        }
    }
}
