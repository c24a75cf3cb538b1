package unnamed;

// a cache of the values put in it: a key is loadable while its value is kept, and loads as that value
class StandardCache<TKey, TData, TValue> extends AbstractKeyedCache<TKey, TData> {
     private final Class<TValue> valueType;

     StandardCache(CacheRegistry manager, Class<TKey> keyType, Class<TData> dataType, Class<TValue> valueType) {
          super(manager, keyType, dataType);
          this.valueType = valueType;
     }

     @Override
     protected TData load(TKey key) {
          // Nothing is built here: a key loads only what is already cached.
          return getIfPresent(key);
     }

     @Override
     public boolean isLoadable(TKey key) {
          return isCached(key);
     }

     @Override
     protected String describe(TKey key) {
          // Example: value type String and key 7 give "String 7".
          return valueType.getSimpleName() + " " + key;
     }
}
