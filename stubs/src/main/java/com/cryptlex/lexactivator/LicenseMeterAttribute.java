// Stand-in for the Cryptlex lexactivator client library, which no registry serves: a meter attribute as the client returns it.
package com.cryptlex.lexactivator;

public class LicenseMeterAttribute {
    public final String name;
    public final int allowedUses;
    public final int totalUses;
    public final int grossUses;

    public LicenseMeterAttribute(String name, int allowedUses, int totalUses, int grossUses) {
        this.name = name;
        this.allowedUses = allowedUses;
        this.totalUses = totalUses;
        this.grossUses = grossUses;
    }
}
