/*
 * Keeps resource decoders grouped in named buckets. Lookups scan the buckets in priority order,
 * then each bucket's decoders in the order they were added. buckets holds that order and decoders
 * maps each name to its entries. getOrAddEntryList keeps the two in step, while
 * setBucketPriorityList reorders the names without touching the entries. Every method synchronizes
 * on the registry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecoderRegistry {
  public final List<String> buckets = new ArrayList<>();
  public final Map<String, List<DecoderEntry<?, ?>>> decoders = new HashMap<>();

  /**
   * A new bucket name is appended at the end of the order, so it ranks below all existing buckets
   * until setBucketPriorityList moves it.
   */
  public synchronized <T, R> void add(String bucket, ResourceDecoder<T, R> decoder,
      Class<T> dataClass, Class<R> resourceClass) {
    List<DecoderEntry<?, ?>> entries = getOrAddEntryList(bucket);
    entries.add(new DecoderEntry<>(dataClass, resourceClass, decoder));
  }

  public synchronized <T, R> List<ResourceDecoder<T, R>> getDecoders(Class<T> dataClass,
      Class<R> resourceClass) {
    List<ResourceDecoder<T, R>> result = new ArrayList<>();
    for (String bucket : buckets) {
      List<DecoderEntry<?, ?>> bucketDecoders = decoders.get(bucket);
      // A bucket can be named in the priority list before any decoder is added to it, which leaves
      // it with no map entry; such a bucket is skipped.
      if (bucketDecoders == null) {
        continue;
      }

      for (DecoderEntry<?, ?> entry : bucketDecoders) {
        if (entry.matches(dataClass, resourceClass)) {
          result.add((ResourceDecoder<T, R>) entry.decoder);
        }
      }
    }

    return result;
  }

  public final synchronized List<DecoderEntry<?, ?>> getOrAddEntryList(String bucket) {
    if (!buckets.contains(bucket)) {
      buckets.add(bucket);
    }
    List<DecoderEntry<?, ?>> entries = decoders.get(bucket);
    if (entries == null) {
      entries = new ArrayList<>();
      decoders.put(bucket, entries);
    }
    return entries;
  }

  public synchronized <T, R> List<Class<R>> getResourceClasses(Class<T> dataClass,
      Class<R> resourceClass) {
    List<Class<R>> result = new ArrayList<>();
    for (String bucket : buckets) {
      List<DecoderEntry<?, ?>> bucketDecoders = decoders.get(bucket);
      if (bucketDecoders == null) {
        continue;
      }

      for (DecoderEntry<?, ?> entry : bucketDecoders) {
        // Deduplicates by resource class. Two decoders producing the same class contribute it
        // once, at the position of the first.
        if (entry.matches(dataClass, resourceClass) && !result.contains(entry.resourceClass)) {
          result.add((Class<R>) entry.resourceClass);
        }
      }
    }
    return result;
  }

  /**
   * Puts the given names first, in their given order, then appends any earlier buckets they omit,
   * keeping those in their old order. Example: buckets [a, b, c] with priority [c, x] becomes [c,
   * x, a, b].
   */
  public synchronized void setBucketPriorityList(List<String> bucketPriorityList) {
    List<String> previousBuckets = new ArrayList<>(buckets);
    buckets.clear();
    buckets.addAll(bucketPriorityList);
    for (String previousBucket : previousBuckets) {
      if (!bucketPriorityList.contains(previousBucket)) {
        buckets.add(previousBucket);
      }
    }
  }

  public static class DecoderEntry<T, R> {
    public final Class<T> dataClass;
    public final Class<R> resourceClass;
    public final ResourceDecoder<T, R> decoder;

    public DecoderEntry(Class<T> dataClass, Class<R> resourceClass,
        ResourceDecoder<T, R> decoder) {
      this.dataClass = dataClass;
      this.resourceClass = resourceClass;
      this.decoder = decoder;
    }

    /**
     * Uses the same direction rule as transcoder entries. The entry's input type must accept the
     * requested data class, and the requested resource type must accept the entry's output.
     */
    public boolean matches(Class<?> dataClass, Class<?> resourceClass) {
      return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(
          this.resourceClass);
    }
  }
}
