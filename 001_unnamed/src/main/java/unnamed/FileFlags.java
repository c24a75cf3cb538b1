package unnamed;

public enum FileFlags {
    ImportedFiles, AutoloadFiles, RecycleBin, Subscriptions, ValidationProcess;

    /**
     * A flag matches when its name equals the name of the content's change origin; null when none
     * does.
     */
    public static FileFlags of(AudioContent content) {
        ChangeOrigin origin = ChangeOrigin.of(content);
        for (FileFlags flags : values())
            if (flags.name().equals(origin.name()))
                return flags;
        return null;
    }

    public boolean isSet(AudioContent content) {
        return of(content) == this;
    }

    /**
     * Throws when no ChangeOrigin constant has this flag's name.
     */
    public int getCode() {
        return ChangeOrigin.valueOf(name()).getId();
    }
}
