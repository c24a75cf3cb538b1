package unnamed;

public class MeterBase {
    private final String name;
    private final int totalUses;
    private final int allowedUses;

    public MeterBase(String name, int totalUses, int allowedUses) {
        this.name = name;
        this.totalUses = totalUses;
        this.allowedUses = allowedUses;
    }

    public String getName() {
        return name;
    }

    public int getTotalUses() {
        return totalUses;
    }

    public int getAllowedUses() {
        return allowedUses;
    }

    /**
     * Negative when more uses were made than allowed: 12 used of 10 gives -2.
     */
    public int getAvailable() {
        return allowedUses - totalUses;
    }
}
