package unnamed;

class MethodSignature {
	final boolean prefixed;
	boolean released = false;
	final String className;
	final String methodName;
	final String[] paramNames;
	private final String signature;
	private static final String[] constants;

	// decodes the string table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0002';
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 105;
						break;
					case 1:
						mask = 2;
						break;
					case 2:
						mask = 84;
						break;
					case 3:
						mask = 70;
						break;
					case 4:
						mask = 12;
						break;
					case 5:
						mask = 69;
						break;
					default:
						mask = 28;
						break;
				}
				chars[index] = (char) (chars[index] ^ (99 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			break;
		}
		constants = decoded;
	}

	MethodSignature(Class<?> type, String methodName, boolean prefixed, Class<?>[] parameterTypes) {
		this(type.getCanonicalName(), methodName, prefixed, parameterTypes);
	}

	public void release() {
		this.released = false;
		if (Resolver.releasedSignatures.size() < 100) {
			Resolver.releasedSignatures.add(this);
		}

	}

	public void acquire() {
		this.released = true;
		if (Resolver.acquiredSignatures.size() < 100) {
			Resolver.acquiredSignatures.add(this);
		}

	}

	MethodSignature(String className, String methodName, boolean prefixed, Class<?>[] parameterTypes) {
		Checks[] guards = Settings2.getGuards();
		this.released = false;
		this.className = className;
		this.methodName = methodName;
		this.prefixed = prefixed;
		StringBuilder builder = new StringBuilder(200);
		this.paramNames = new String[parameterTypes.length];
		int index = 0;
		// with guards present the first pass skips the bound check
		boolean skipCheck = guards != null;
		while (skipCheck || index < parameterTypes.length) {
			skipCheck = false;
			Class<?> type = parameterTypes[index];
			this.paramNames[index] = type.getSimpleName();
			index++;
		}
		builder.append((prefixed ? constants[1] : "") + this.className + "" + methodName + "");
		builder.append(String.join(constants[0], this.paramNames));
		builder.append("");
		this.signature = builder.toString();
		if (Checks.isEnabled()) {
			Settings2.setGuards(new Checks[2]);
		}
	}

	@Override
	public String toString() {
		return this.signature;
	}

	public String getSignature() {
		return this.signature;
	}

	@Override
	public int hashCode() {
		return this.signature.hashCode();
	}

	public boolean equalsSignature(MethodSignature other) {
		return this.signature.equals(other.signature);
	}

	public boolean matchesSignature(String text) {
		return this.signature.equals(text);
	}
}
