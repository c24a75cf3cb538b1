package unnamed;

public class Flags7 {
	public static Flags7 DEFAULT;
	public static Flags7 USE_MATRIX;
	public static Flags7 INTERLACED;
	public static Flags7 CLIP;
	public long byteCount;
	public long memoryLimit;

	public long getByteCount() {
		return byteCount;
	}

	public Object setMemoryLimit(long l) {
		this.memoryLimit = l; return null;
	}
}
