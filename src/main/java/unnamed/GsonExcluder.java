/*
 * Decides which classes and fields are left out of JSON conversion. It uses version annotations,
 * field modifiers, inner, anonymous and local classes, an expose annotation and lists of ux0
 * strategies. As a ry0 factory, a() returns null for a type that is skipped in neither direction,
 * leaving it to other factories. Otherwise it returns an adapter that discards the value in the
 * skipped direction and uses a lazily fetched delegate from gson.m(this, type) in the other.
 * excludeField applies the matching checks to single fields.
 */
package unnamed;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

/**
 * This class selects which types/fields will be included/excluded from conversion.
 */
public final class GsonExcluder implements ry0, Cloneable {
  private static final double IGNORE_VERSIONS = -1.0D;

  public static final GsonExcluder EXCLUDER = new GsonExcluder();

  /**
   * The value -1.0 turns version checks off; any other value turns on the vy0 and wy0 checks
   * against it.
   */
  public double version = IGNORE_VERSIONS;
  /**
   * A field is dropped if it has any of these modifier bits; by default that means transient or
   * static fields.
   */
  public int modifiers = Modifier.TRANSIENT | Modifier.STATIC;
  public boolean serializeInnerClasses = true;
  public boolean requireExpose;
  public List<ux0> serializationStrategies = Collections.emptyList();
  public List<ux0> deserializationStrategies = Collections.emptyList();

  @Override public <T> qy0<T> a(final yx0 gson, final e01<T> type) {
    Class<? super T> rawType = type.c();

    final boolean skipSerialize = excludeType(rawType, true);
    final boolean skipDeserialize = excludeType(rawType, false);

    // Returning null tells the caller that this factory does not handle the type.
    if (!skipSerialize && !skipDeserialize) {
      return null;
    }

    return new qy0<T>() {
      /** The delegate is created lazily. */
      private qy0<T> delegate;

      @Override public T b(JsonReader in) throws IOException {
        if (skipDeserialize) {
          // The value is consumed even though it is discarded, so the reader moves on to the next
          // token.
          in.skipValue();
          return null;
        }
        return getDelegate().b(in);
      }

      @Override public void d(JsonWriter out, T value) throws IOException {
        if (skipSerialize) {
          // Writes a JSON null in place of the skipped value.
          out.nullValue();
          return;
        }
        getDelegate().d(out, value);
      }

      private qy0<T> getDelegate() {
        qy0<T> d = delegate;
        // Fetched only on first use, so a direction that is always skipped never asks gson for a
        // delegate.
        return d != null
            ? d
            : (delegate = gson.m(GsonExcluder.this, type));
      }
    };
  }

  @Override public GsonExcluder clone() {
    try {
      // super.clone makes a shallow copy, so the strategy lists stay shared with the original
      // until a field is reassigned.
      return (GsonExcluder) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  public boolean excludeType(Class<?> clazz, boolean serialize) {
    return isExcludedClass(clazz) || isExcludedByStrategy(clazz, serialize);
  }

  public final boolean isExcludedClass(Class<?> clazz) {
    if (version != IGNORE_VERSIONS) {
      if (!isValidVersion(clazz.getAnnotation(vy0.class), clazz.getAnnotation(wy0.class))) {
        return true;
      }
    }

    // Inner means a non-static member class; a static nested class passes this check.
    if (!serializeInnerClasses && isInnerClass(clazz)) {
      return true;
    }

    if (isAnonymousOrLocal(clazz)) {
      return true;
    }

    return false;
  }

  public final boolean isExcludedByStrategy(Class<?> clazz, boolean serialize) {
    List<ux0> list = serialize ? serializationStrategies : deserializationStrategies;
    for (ux0 exclusionStrategy : list) {
      if (exclusionStrategy.b(clazz)) {
        return true;
      }
    }
    return false;
  }

  public boolean excludeField(Field field, boolean serialize) {
    // Bitwise test: with the default mask, a field that is transient or static is excluded.
    if ((modifiers & field.getModifiers()) != 0) {
      return true;
    }

    if (version != IGNORE_VERSIONS
        && !isValidVersion(field.getAnnotation(vy0.class), field.getAnnotation(wy0.class))) {
      return true;
    }

    if (field.isSynthetic()) {
      return true;
    }

    if (requireExpose) {
      sy0 annotation = field.getAnnotation(sy0.class);
      // With requireExpose on, a field needs the sy0 annotation, and its flag for the current
      // direction must be true.
      if (annotation == null || (serialize ? !annotation.serialize() : !annotation.deserialize())) {
        return true;
      }
    }

    if (!serializeInnerClasses && isInnerClass(field.getType())) {
      return true;
    }

    if (isAnonymousOrLocal(field.getType())) {
      return true;
    }

    List<ux0> list = serialize ? serializationStrategies : deserializationStrategies;
    // vx0 is created only when there is at least one strategy to inspect it.
    if (!list.isEmpty()) {
      vx0 fieldAttributes = new vx0(field);
      for (ux0 exclusionStrategy : list) {
        if (exclusionStrategy.a(fieldAttributes)) {
          return true;
        }
      }
    }

    return false;
  }

  public final boolean isAnonymousOrLocal(Class<?> clazz) {
    // Enums and static classes are never counted as anonymous or local here.
    return !Enum.class.isAssignableFrom(clazz) && !isStatic(clazz)
        && (clazz.isAnonymousClass() || clazz.isLocalClass());
  }

  public final boolean isInnerClass(Class<?> clazz) {
    return clazz.isMemberClass() && !isStatic(clazz);
  }

  public final boolean isStatic(Class<?> clazz) {
    return (clazz.getModifiers() & Modifier.STATIC) != 0;
  }

  public final boolean isValidSince(vy0 annotation) {
    // The since bound is inclusive: with version 1.5, a value of 1.5 keeps the element and 2.0
    // excludes it.
    if (annotation != null && annotation.value() > version) {
      return false;
    }
    return true;
  }

  public final boolean isValidUntil(wy0 annotation) {
    // The until bound is exclusive: with version 1.5, a value of 1.5 excludes the element and 2.0
    // keeps it.
    if (annotation != null && annotation.value() <= version) {
      return false;
    }
    return true;
  }

  public final boolean isValidVersion(vy0 since, wy0 until) {
    return isValidSince(since) && isValidUntil(until);
  }
}
