/*
 * Maps a decoded resource class to a transcoder that converts it to a requested class. Entries are
 * searched in the order they were registered. All three methods synchronize on the registry
 * instance. A type pair that is already assignable needs no entry at all.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
  public final List<TranscoderEntry<?, ?>> entries = new ArrayList<>();

  @SuppressWarnings("unchecked")
  public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(Class<Z> decodedClass,
      Class<R> transcodedClass) {
    // When the decoded type already is the target, for example Bitmap requested as Object, the
    // unit transcoder is returned without consulting any entries.
    if (transcodedClass.isAssignableFrom(decodedClass)) {
      return (ResourceTranscoder<Z, R>) Transcoders.unit();
    }

    // The first match wins, so an earlier registration shadows a later one for the same pair.
    for (TranscoderEntry<?, ?> entry : entries) {
      if (entry.matches(decodedClass, transcodedClass)) {
        return (ResourceTranscoder<Z, R>) entry.transcoder;
      }
    }

    throw new IllegalArgumentException(
        "No transcoder registered to transcode from " + decodedClass + " to " + transcodedClass);
  }

  @SuppressWarnings("unchecked")
  public synchronized <Z, R> List<Class<R>> getTranscodeClasses(
      Class<Z> decodeClass, Class<R> transcodeClass) {
    List<Class<R>> transcodeClasses = new ArrayList<>();
    if (transcodeClass.isAssignableFrom(decodeClass)) {
      transcodeClasses.add(transcodeClass);
      return transcodeClasses;
    }

    for (TranscoderEntry<?, ?> entry : entries) {
      if (entry.matches(decodeClass, transcodeClass)) {
        // Adds the requested class once per matching entry, so two matching registrations give a
        // two-element list. An empty list means no transcoder applies.
        transcodeClasses.add(transcodeClass);
      }
    }
    return transcodeClasses;
  }

  public synchronized <Z, R> void register(Class<Z> decodeClass,
      Class<R> transcodeClass, ResourceTranscoder<Z, R> transcoder) {
    entries.add(new TranscoderEntry<>(decodeClass, transcodeClass, transcoder));
  }

  public static final class TranscoderEntry<Z, R> {
    public final Class<Z> fromClass;
    public final Class<R> toClass;
    public final ResourceTranscoder<Z, R> transcoder;

    public TranscoderEntry(
        Class<Z> fromClass, Class<R> toClass,
        ResourceTranscoder<Z, R> transcoder) {
      this.fromClass = fromClass;
      this.toClass = toClass;
      this.transcoder = transcoder;
    }

    /**
     * Matches when the entry accepts a supertype of the requested input and produces a subtype of
     * the requested output.
     */
    public boolean matches(Class<?> fromClass, Class<?> toClass) {
      return this.fromClass.isAssignableFrom(fromClass) && toClass.isAssignableFrom(this.toClass);
    }
  }
}
