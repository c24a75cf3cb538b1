/*
 * A ResourceId-keyed cache that never loads or accepts values. isLoadable is always false, load
 * returns null and storeValue throws. When LoadingCache.getOrLoad finds no stored value, it
 * therefore throws LoadException instead of loading. LoadingCache.createDefault returns one over
 * CacheRegistry.INSTANCE.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

class NullValueCache
        extends AbstractKeyedCache<ResourceId, Object> {
    NullValueCache(CacheRegistry manager, Class<ResourceId> keyType, Class<Object> dataType) {
        super(manager, keyType, dataType);
    }

    @Override
    protected Object load(ResourceId key) {
        return null;
    }

    @Override
    public boolean isLoadable(ResourceId key) {
        return false;
    }

    @Override
    protected String describe(ResourceId key) {
        return CollectionUtils.format(messages[1], key);
    }

    @Override
    protected Object storeValue(@NonNull ResourceId key, @Nullable Object data, @Nullable KeyedCacheEntry<Object> entry) {
        throw new UnsupportedOperationException(messages[0]);
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int count = 0;
        // Packed run of length-prefixed, masked strings.
        String packed = "";
        int length = packed.length();
        char segmentLength = 'Q';
        int position = -1;
        int[] mask = {43, 42, 7, 84, 16, 19, 111};
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (13 ^ mask[i % 7]));
            } while (++i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) >= length) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        messages = decoded;
    }
}
