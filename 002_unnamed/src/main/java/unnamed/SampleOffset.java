package unnamed;

// where a sample lies in the plane of a bin's frame: its offsets along the frame's two cross axes
record SampleOffset(double x, double y) {
}
