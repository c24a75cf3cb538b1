package unnamed;

// the kind of scan a conversion's source folder holds (ConversionFrame's format box, default the third: panoramas);
// GUESS: the names follow FileType2's primary scan types, none is named at the callers
public enum SourceFormat {
    /**
     * Keep the order: the format box's default is the third constant, PANO.
     */
    UNDEFINED, UHD, PANO, PTX, E57, E57RGBBW
}
