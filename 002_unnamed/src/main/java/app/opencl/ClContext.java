package app.opencl;

import com.jogamp.opencl.CLMemory;

public class ClContext {
	public static final CLMemory.Mem floatMemFlags = CLMemory.Mem.READ_ONLY;
	public static final CLMemory.Mem intMemFlags = CLMemory.Mem.WRITE_ONLY;

	public static int roundUp(int groupSize, int globalSize) {
		int r = globalSize % groupSize;
		return r == 0 ? globalSize : globalSize + groupSize - r;
	}
}
