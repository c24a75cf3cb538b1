/*
 * A cache that only serves values put into it. load returns null, and a key counts as loadable
 * only when isCached finds it stored. LoadingCache.create and createRaw build it over
 * CacheRegistry.INSTANCE.
 */
package unnamed;

class UnloadableCache extends AbstractKeyedCache {
     UnloadableCache(CacheRegistry manager, Class keyType, Class dataType) {
          super(manager, keyType, dataType);
     }

     @Override
     protected Object load(Object key) {
          return null;
     }

     @Override
     public boolean isLoadable(Object key) {
          return isCached(key);
     }

     @Override
     protected String describe(Object key) {
          return CollectionUtils.format(message, key);
     }

     static {
          char[] chars = "".toCharArray();
          int[] mask = {39, 32, 13, 112, 85, 116, 28};
          int i = 0;
          do {
               chars[i] = (char) (chars[i] ^ (9 ^ mask[i % 7]));
          } while (++i < chars.length);
          message = new String(chars).intern();
     }

     private static final String message;
}
