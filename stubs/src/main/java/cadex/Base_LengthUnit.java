// Stand-in for the cadex CAD kernel, which no registry serves: the length units of the kernel.
package cadex;

public enum Base_LengthUnit {
    Base_LU_Meters
}
