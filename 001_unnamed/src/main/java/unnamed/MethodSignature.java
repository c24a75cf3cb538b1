package unnamed;

class MethodSignature {
   final String declaringClass;
   final String methodName;
   final String[] parameterTypes;
   final boolean isStatic;
   private static final String[] parts;
   private final String signature;
   boolean pinned;

   MethodSignature(Class<?> declaringClass, String methodName, boolean isStatic, Class<?>[] parameterTypes) {
      this(declaringClass.getCanonicalName(), methodName, isStatic, parameterTypes);
   }

   public void unpin() {
      this.pinned = false;
      if (SignatureRegistry.unpinnedCache.size() < 100) {
         SignatureRegistry.unpinnedCache.add(this);
      }

   }

   public void pin() {
      this.pinned = true;
      if (SignatureRegistry.pinnedCache.size() < 100) {
         SignatureRegistry.pinnedCache.add(this);
      }

   }

   MethodSignature(String declaringClass, String methodName, boolean isStatic, Class<?>[] parameterTypes) {
      boolean probed = PropertyMap.probe() != null;
      this.pinned = false;
      this.declaringClass = declaringClass;
      this.methodName = methodName;
      this.isStatic = isStatic;
      StringBuilder signature = new StringBuilder(200);
      this.parameterTypes = new String[parameterTypes.length];
      int i = 0;
      // without a probe result the first type is read before the bounds check
      boolean checkBounds = probed;

      while (!checkBounds || i < parameterTypes.length) {
         Class<?> paramType = parameterTypes[i];
         this.parameterTypes[i] = paramType.getSimpleName();
         ++i;
         checkBounds = true;
      }

      signature.append((isStatic ? parts[1] : "") + this.declaringClass + "" + methodName + "");
      signature.append(String.join(parts[0], this.parameterTypes));
      signature.append("");
      this.signature = signature.toString();
      if (Settings3.getActive() != null) {
         PropertyMap.log("");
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

   public boolean matches(String otherSignature) {
      return this.signature.equals(otherSignature);
   }

   static {
      // the string table is decoded chunk by chunk from a packed block
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u0002';
      int pos = -1;

      while (true) {
         ++pos;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 4;
               break;
            case 1:
               mask = 122;
               break;
            case 2:
               mask = 43;
               break;
            case 3:
               mask = 14;
               break;
            case 4:
               mask = 6;
               break;
            case 5:
               mask = 92;
               break;
            default:
               mask = 88;
            }

            chars[index] = (char)(chars[index] ^ (43 ^ mask));
            ++index;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) >= packedLength) {
            break;
         }

         chunkLength = packed.charAt(pos);
      }

      parts = decoded;
   }
}
