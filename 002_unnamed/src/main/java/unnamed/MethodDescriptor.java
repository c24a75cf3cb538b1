package unnamed;

class MethodDescriptor {
    final boolean hasPrefix;
    boolean cached;
    final String className;
    final String methodName;
    final String[] paramNames;
    private final String descriptor;

    MethodDescriptor(Class<?> target, String methodName, boolean hasPrefix, Class<?>[] paramTypes) {
        this(target.getCanonicalName(), methodName, hasPrefix, paramTypes);
    }

    public void release() {
        cached = false;
        if (Evaluator.releasedDescriptors.size() < 100) {
            Evaluator.releasedDescriptors.add(this);
        }
    }

    public void retain() {
        cached = true;
        if (Evaluator.retainedDescriptors.size() < 100) {
            Evaluator.retainedDescriptors.add(this);
        }
    }


    MethodDescriptor(String className, String methodName, boolean hasPrefix, Class<?>[] paramTypes) {
        cached = false;

        this.className = className;
        this.methodName = methodName;
        this.hasPrefix = hasPrefix;

        StringBuilder builder = new StringBuilder(200);
        paramNames = new String[paramTypes.length];
        for (int index = 0; index < paramTypes.length; index++) {
            paramNames[index] = paramTypes[index].getSimpleName();
        }

        builder.append((hasPrefix ? strings[0] : "") + this.className + "" + methodName + "");
        builder.append(String.join(strings[1], paramNames));
        builder.append("");
        descriptor = builder.toString();
    }

    @Override
    public String toString() {
        return descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }

    @Override
    public int hashCode() {
        return descriptor.hashCode();
    }

    public boolean equalsDescriptor(MethodDescriptor descriptor) {
        return this.descriptor.equals(descriptor.descriptor);
    }

    public boolean matchesDescriptor(String otherDescriptor) {
        return descriptor.equals(otherDescriptor);
    }
	private static final String[] strings;

	// Decodes the string table, chunk by chunk, with key 38.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0003';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 98;
						break;
					case 1:
						mask = 88;
						break;
					case 2:
						mask = 76;
						break;
					case 3:
						mask = 126;
						break;
					case 4:
						mask = 31;
						break;
					case 5:
						mask = 23;
						break;
					default:
						mask = 27;
						break;
				}
				chars[j] = (char) (chars[j] ^ (38 ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			break;
		}
		strings = decoded;
	}

}
