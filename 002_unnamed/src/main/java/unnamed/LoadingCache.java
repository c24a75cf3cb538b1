package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.jogamp.java3d.Texture;

/**
 * @param <TKey>  the type of key objects to associate
 *                with values in the cache.
 * @param <TData> the type of the objects these entries
 *                dereference into.
 */
public abstract class LoadingCache<TKey, TData> implements KeyedCache<TKey, TData> {
     /**
      * Backing store for this cache's entries.
      */
     @NonNull
     final CacheStore<TKey, TData> store;

     /**
      * The registry this cache belongs to.
      */
     @NonNull
     final CacheRegistry manager;

     /**
      * Creates a cache in the given registry for the given key and data types.
      *
      * @param manager not null, the
      *                associated
      *                registry.
      */
     public LoadingCache(@NonNull
                                 CacheRegistry manager, @NonNull Class<TKey> keyType, @NonNull Class<TData> dataType) {
          this.manager = Objects.requireNonNull(manager);
          this.store = this.manager.getOrCreateCache(keyType, dataType);
     }

     /**
      * Returns the registry this cache belongs to.
      *
      * @return not null, the associated registry.
      */
     protected CacheRegistry getManager() {
          return manager;
     }

     // LOAD METHODS

     /**
      * Returns the cached value for the given key, or loads it
      * synchronously if it is not cached.
      *
      * @throws LoadException if the key is neither cached nor loadable.
      * @param key    not null, the key of the requested value.
      * @param entry  the entry to store a loaded value under, or null
      *               to have {@link #createEntry} create one.
      * @return not null, the value for the key.
      */
     @NonNull
     protected final TData getOrLoad(@NonNull TKey key,
                                           @Nullable KeyedCacheEntry<TData> entry)
             throws LoadException, InterruptedException, ExecutionException, IOException {
          Object gotIfPresent = getIfPresent(key);
          if (gotIfPresent != null) {
               return (TData) gotIfPresent;
          }
          if (!isLoadable(key)) {
               throw new LoadException(this, key);
          }
          return loadValue(key, entry);
     }

     protected final TData loadValue(TKey key, KeyedCacheEntry<TData> entry) throws InterruptedException, ExecutionException, LoadException, IOException {
          /*
          Wait for a load already pending on this key, or claim the slot for this one.
           */
          CacheSlot slot = getSlot(key);
          CompletableFuture<TData> inbound;
          synchronized (slot) {
               inbound = slot.getPendingFuture();
               if (inbound != null) {
                    return inbound.get();
               }
               inbound = slot.createPendingFuture();
          }
          TData data = load(key);
          if (entry == null) {
               entry = createEntry(key);
          }
          storeValue(key, data, entry);
          inbound.complete(data);
          return data;
     }

     /**
      * Returns the value for the given key, loading it
      * and blocking if it is not cached.
      *
      * @param key not null, the key of the requested value.
      *
      * @return not null, the value for the key.
      *
      * @throws LoadException if the key is neither cached nor loadable.
      */
     @Override
     public final TData get(@NonNull TKey key)
             throws LoadException, InterruptedException, ExecutionException, IOException {
          return getOrLoad(key, null);
     }

     /**
      * Returns a future for the value of the given key, loading it
      * asynchronously if it is not cached. Requests made while a load
      * is pending share the same future.
      *
      * @param key not null, the key of the requested value.
      *
      * @return a future completed with the value, or failed with a
      *         {@link LoadException} if the key cannot be loaded.
      */
     @Override
     @NonNull
     public final CompletableFuture<TData> getAsync(@NonNull TKey key) {
          CompletableFuture<TData> imme = getFuture(key, null);
          return imme;
     }

     protected final CompletableFuture<TData> getFuture(TKey key, LoadingEntry loadingEntry) {
          Object gotIfPresent = getIfPresent(key);
          if (gotIfPresent != null) {
               return CompletableFuture.completedFuture((TData) gotIfPresent);
          }
          if (!isLoadable(key)) {
               return CompletableFuture.failedFuture(new LoadException(this, key));
          }
          return loadAsync(key, loadingEntry);
     }

     /**
      * Starts loading the given key asynchronously unless a load is
      * already pending, and stores the loaded value under the entry.
      * On failure the error is reported and the future completes
      * with {@code null}.
      *
      * @param entry
      *         the entry to store the value under, or null.
      *
      * @return the pending future for the key.
      */
     final synchronized CompletableFuture<TData> loadAsync(TKey key, @Nullable LoadingEntry entry) {
          CacheSlot slot = getSlot(key);
          CompletableFuture<TData> inbound;
          synchronized (slot) {
               inbound = slot.getPendingFuture();
               if (inbound != null) {
                    return inbound;
               }
               inbound = slot.createPendingFuture();
          }
          computeAsync(key)
                  .thenApply(loaded -> {
                       storeValue(key, loaded, entry);
                       return loaded;
                  })
                  .exceptionally(ex -> {
                       ErrorReporter.report(messages[1], ex, new Exception());
                       return null;
                  })
                  .thenAccept(inbound::complete);
          return inbound;
     }

     protected abstract CompletableFuture<TData> computeAsync(TKey key);

     public final <UData> LoadingCache<TKey, UData> mapValues(Class<UData> valueType, BiFunction<TKey, TData, UData> function) {
          return new TransformedCache<TKey, TData, UData>(this, getManager(), valueType, function);
     }

     public <UKey> LoadingCache<UKey, TData> mapKeys(Class<UKey> keyType, Function<UKey, TKey> function) {
          return new KeyMappedCache<UKey>(this, getManager(), keyType, store.getDataType(), function);
     }

     /**
      * Creates a new entry for the given key, bound to this cache.
      *
      * @return the new entry.
      */
     protected LoadingEntry createEntry(@NonNull TKey key) {
          return new LoadingEntry(this, key);
     }

     public boolean isCached(@NonNull TKey key) {
          return store.contains(this, key);
     }

     void validate(@Nullable KeyedCacheEntry<TData> entry) {
          if (entry instanceof LoadingEntry) {
               LoadingEntry loadingEntry = (LoadingEntry) entry;
               if (!loadingEntry.belongsTo(this)) {
                    throw new IllegalArgumentException(messages[2]);
               }
          }
     }

     /**
      * Returns the value stored for the given key, or {@code null}
      * if none is stored. Never loads.
      *
      * @return the stored value, or null.
      */
     @Nullable
     public TData getIfPresent(@NonNull TKey key) {
          return store.getValue(this, key);
     }

     /**
      * Creates an entry for the given key and registers it
      * with the key's slot.
      *
      * @return the new entry.
      */
     @Override
     @NonNull
     public KeyedCacheEntry<TData> newEntry(@NonNull TKey key) {
          LoadingEntry entry = new LoadingEntry(this, key);
          CacheSlot<TKey, TData> slot = getSlot(key);
          slot.addEntry(entry);
          return entry;
     }

     /**
      * Returns whether a slot exists for the given key and reports itself loaded.
      *
      * @param key
      *         the key to check.
      *
      * @return true if the key's value is loaded
      */
     protected boolean isLoaded(@NonNull TKey key) {
          CacheSlot slot = findSlot(key);
          if (slot == null) {
               return false;
          }
          return slot.isLoaded();
     }

     @NonNull
     protected CacheSlot<TKey, TData> getSlot(@NonNull TKey key) {
          return store.getOrCreateSlot(this, key);
     }

     @Nullable
     protected CacheSlot<TKey, TData> findSlot(@NonNull TKey key) {
          return store.findSlot(this, key);
     }

     // STORAGE LOGIC

     public KeyedCacheEntry<TData> put(@NonNull TKey key, @Nullable TData data) {
          KeyedCacheEntry<TData> entry = newEntry(key);
          storeValue(key, data, entry);
          return entry;
     }

     protected TData storeValue(@NonNull TKey key, @Nullable TData data, @Nullable KeyedCacheEntry<TData> entry) {
          validate(entry);
          return store.put(this, key, data, entry);
     }

     /**
      * Returns whether the given key can be loaded; keys that are neither
      * cached nor loadable make {@link #getOrLoad} throw a {@link LoadException}.
      */
     public abstract boolean isLoadable(@Nullable TKey key);

     // METHODS TO IMPLEMENT TO LOAD THESE OBJECTS

     /**
      * Loads the value for the given key synchronously.
      *
      * @param key
      *         the key of the requested value.
      */
     @NonNull
     protected abstract TData load(TKey key) throws InterruptedException, IOException, ExecutionException;

     /**
      * Returns whether this cache is ready.
      */
     protected abstract boolean isReady();

     /**
      * Returns the estimated size in bytes of the given value,
      * judged by this cache's data type.
      *
      * @param data
      *         the value to measure.
      *
      * @return the estimated size in bytes.
      */
     protected final long sizeOf(@NonNull TData data) {
          Class<TData> dataClass = store.getDataType();
          return estimateSize(dataClass, data);
     }

     @Override
     @Nullable
     public final TData getOrNull(@NonNull TKey key, boolean hint)  {
          try {
               return get(key);
          } catch (LoadException | IOException | ExecutionException ex) {
               // Report the failure only when asked to.
               if (hint) {
                    Log.LOGGER.error(Log.format(ex, messages[0] + this));
               }
          } catch (InterruptedException ex) {
               Thread.currentThread().interrupt(); // restore flag.
          }
          return null;
     }

     static <UData> long estimateSize(@NonNull Class<UData> class_, @Nullable UData data) {
          if (data == null) {
               return 0L;
          }
          if (class_ == String.class &&
                  data instanceof String) {
               return ((String) data).getBytes().length;
          }
          if (class_ == BufferedImage.class &&
                  data instanceof BufferedImage) {
               return ImageUtil.estimateBytes((BufferedImage) data);
          }
          if (class_ == Texture.class &&
                  data instanceof Texture) {
               Texture texture = (Texture) data;
               return 8L;
          }
          if (class_ == byte[].class &&
                  data instanceof byte[]) {
               return ((byte[]) data).length;
          }
          if (class_ == Double.class &&
                  data instanceof Double) {
               return 8L;
          }
          if (class_ == Object.class) {
               return 8L;
          }
          throw new IllegalArgumentException(messages[3]);
     }

     /**
      * Returns a human-readable description of the given key.
      *
      * @return not null, the description
      */
     @NonNull
     protected abstract String describe(@NonNull TKey key);

     protected static LoadingCache<ResourceId, Object> createDefault() {
          return new NullValueCache(
                  CacheRegistry.INSTANCE,
                  ResourceId.class, Object.class);
     }

     protected static <TData> LoadingCache<ResourceId, TData> create(Class<TData> dataType) {
          return createRaw(ResourceId.class, dataType);
     }

     private static <TKey, TData> LoadingCache<TKey, TData> createRaw(Class<TKey> keyType, Class<TData> dataType) {
          return new UnloadableCache(
                  CacheRegistry.INSTANCE,
                  keyType,
                  dataType
          );
     }

     public static <TKey, TData> LoadingCache<TKey, TData> createCache(Class<TKey> keyType, Class<TData> dataType) {
          return new StandardCache<TKey, TData, TData>(CacheRegistry.INSTANCE,
                  keyType,
                  dataType,
                  dataType
          );
     }

     public static void setEnabled(boolean srt) {
          LoadingCache.enabled = srt;
     }

     public static boolean isEnabled() {
          return enabled;
     }

     public static boolean isDisabled() {
          return !isEnabled();
     }

     private static boolean enabled;
     private static final String[] messages;

     static {
          String[] decoded = new String[4];
          int count = 0;
          setEnabled(false);
          // Two packed runs of length-prefixed strings, each masked with its own key.
          String[] packedRuns = {"", ""};
          char[] firstLengths = {'\u000e', '*'};
          int[] keys = {82, 62};
          int[] mask = {113, 39, 8, 96, 98, 38, 34};
          for (int run = 0; run < 2; run++) {
               String packed = packedRuns[run];
               int length = packed.length();
               char segmentLength = firstLengths[run];
               int position = -1;
               while (true) {
                    position++;
                    char[] chars = packed.substring(position, position + segmentLength).toCharArray();
                    int i = 0;
                    do {
                         chars[i] = (char) (chars[i] ^ (keys[run] ^ mask[i % 7]));
                    } while (++i < chars.length);
                    decoded[count++] = new String(chars).intern();
                    if ((position += segmentLength) >= length) {
                         break;
                    }
                    segmentLength = packed.charAt(position);
               }
          }
          messages = decoded;
     }
}
