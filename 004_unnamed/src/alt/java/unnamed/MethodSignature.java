package unnamed;

class MethodSignature {

    final boolean isStatic;
    final String methodName;
    final String className;
    final String[] paramTypes;
    boolean inUse;

    private final String key;

    MethodSignature(Class<?> clazz, String methodName, boolean isStatic, Class<?>[] paramTypes) {
        this(clazz.getCanonicalName(), methodName, isStatic, paramTypes);
    }

    public void release() {
        inUse = false;
        if (SignatureRegistry.released.size() < 100)
            SignatureRegistry.released.add(this);
    }

    public void acquire() {
        inUse = true;
        if (SignatureRegistry.acquired.size() < 100)
            SignatureRegistry.acquired.add(this);
    }

    MethodSignature(String className, String methodName, boolean isStatic, Class<?>[] paramTypes) {
        Guard2[] G = PropertyBag.getTable();
        this.inUse = false;
        this.className = className;
        this.methodName = methodName;
        this.isStatic = isStatic;
        StringBuilder builder = new StringBuilder(200);
        this.paramTypes = new String[paramTypes.length];

        // with the guard table set, the first parameter is read before the bound check
        for (int i = 0; (i == 0 && G != null) || i < paramTypes.length; i++) {
            Class<?> param = paramTypes[i];
            this.paramTypes[i] = param.getSimpleName();
        }

        builder.append((isStatic ? constants[0] : "") + this.className + "" + methodName + "");
        builder.append(String.join(constants[1], this.paramTypes));
        builder.append("");
        this.key = builder.toString();
        if (Guard2.current() != null)
            PropertyBag.setTable(new Guard2[2]);
    }

    @Override
    public String toString() {
        return key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    public boolean sameKeyAs(MethodSignature other) {
        return key.equals(other.key);
    }

    public boolean matchesKey(String key) {
        return this.key.equals(key);
    }

    private static final String[] constants;

    static {
        String[] decoded = new String[2];
        int count = 0;
        // encoded blob of length-prefixed chunks
        String data = "";
        int length = data.length();
        char chunkLength = '\u0003';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (23 ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) >= length)
                break;
            chunkLength = data.charAt(pos);
        }
        constants = decoded;
    }

}
