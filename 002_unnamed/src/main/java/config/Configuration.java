package config;

// render budgets, worked out once from the memory the virtual machine may use
public final class Configuration {
	private static final Configuration CURRENT = forMemory(Runtime.getRuntime().maxMemory());

	private final float scale;
	private final long textureBytes;
	private final long meshBytes;

	private Configuration(float scale, long textureBytes, long meshBytes) {
		this.scale = scale;
		this.textureBytes = textureBytes;
		this.meshBytes = meshBytes;
	}

	private static Configuration forMemory(long maxMemory) {
		// With 3 GiB the scale is 0.75, the texture budget 768 MiB and the mesh budget 384 MiB.
		// With no limit, maxMemory is Long.MAX_VALUE and the scale is 1.
		float gib = maxMemory / (1024f * 1024f * 1024f);
		float scale = gib < 2 ? 0.5f : gib < 4 ? 0.75f : 1f;
		return new Configuration(scale, maxMemory / 4, maxMemory / 8);
	}

	public static Configuration current() {
		return CURRENT;
	}

	public float getScale() {
		return scale;
	}

	public long getTextureBytes() {
		return textureBytes;
	}

	public long getMeshBytes() {
		return meshBytes;
	}
}
