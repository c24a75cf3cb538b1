package app.opencl;

public enum ClConstants {
    /**
     * Sizes are bytes per element: a CL_FLOAT buffer of 256 elements takes 1024 bytes.
     */
    CL_CHAR(1),
    CL_UCHAR(1),
    CL_INT(4),
    CL_FLOAT(4);

    private final int size;

    ClConstants(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
