package unnamed;

public final class DomainRegistry {
	private static final DomainRegistry instance = new DomainRegistry();
	private static ActivationState state = ActivationState.UNDEFINED;
	private String name = "";

	private DomainRegistry() {
	}

	public static DomainRegistry getInstance() {
		return instance;
	}

	public String getName() {
		return name;
	}

	public static boolean isAvailable() {
		return false;
	}

	public static ActivationState getState() {
		return state;
	}

	public static void setActivation(ActivationState activation) {
		state = activation == null ? ActivationState.UNDEFINED : activation;
	}

	public static void applyLicenseType(ActivationState licenseType) {
		setActivation(licenseType);
	}
}
