/*
 * Encodes objects by looking up per-type encoders, with a fallback encoder for types that have
 * none. A Builder collects the encoders, and build hands copies of its maps to the serializer, so
 * registering more encoders later leaves built serializers unchanged. Each writeTo call makes a
 * fresh StreamEncoderContext around the output stream and the encoder maps. encode runs writeTo
 * into an in-memory buffer and returns its bytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ObjectSerializer {

    public final Map<Class<?>, TypeEncoder<?>> encoders;
    public final Map<Class<?>, ValueTypeEncoder<?>> fieldEncoders;
    public final TypeEncoder<Object> fallbackEncoder;

    public ObjectSerializer(
            Map<Class<?>, TypeEncoder<?>> encoders,
            Map<Class<?>, ValueTypeEncoder<?>> fieldEncoders,
            TypeEncoder<Object> fallbackEncoder) {
        this.encoders = encoders;
        this.fieldEncoders = fieldEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * A new instance of the {@code Builder} class for the {@code ObjectSerializer}
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Encodes the given object to the output stream.
     */
    public void writeTo(Object object, OutputStream outputStream) throws IOException {
        // A new context on every call means no encoding state carries over from one call to the
        // next.
        new StreamEncoderContext(outputStream, encoders, fieldEncoders, fallbackEncoder).write(object);
    }

    /**
     * Converts the given object to a byte array.
     */
    public byte[] encode(Object object) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
         // An IOException is swallowed, and the bytes written before it are returned.
         try {
            writeTo(object, output);
        } catch (IOException ignored) { }
        return output.toByteArray();
    }

    /**
     * The {@code Builder} class for the {@code ObjectSerializer}
     */
    public static final class Builder implements EncoderRegistry {
        /**
         * The default fallback throws, naming the class of the value that has no encoder.
         */
        public static final TypeEncoder<Object> DEFAULT_ENCODER = Builder::failMissingEncoder;

        public final Map<Class<?>, TypeEncoder<?>> valueEncoders = new HashMap<>();
        public final Map<Class<?>, ValueTypeEncoder<?>> mapEncoders = new HashMap<>();
        public TypeEncoder<Object> defaultEncoder = DEFAULT_ENCODER;

        public static void failMissingEncoder(Object o, EncoderContext context) throws IOException {
            throw new EncodeFailedException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
        }

        @Override
        public EncoderRegistry register(Class cls, TypeEncoder encoder) {
            registerEncoder(cls, encoder);
            return this;
        }

        public ObjectSerializer build() {
            // The maps are copied here, so the built serializer is unaffected by later changes to
            // this builder.
            return new ObjectSerializer(
                    new HashMap<>(valueEncoders), new HashMap<>(mapEncoders), defaultEncoder);
        }

        /**
         * Applies the configuration of the given module to this builder.
         */
        public Builder registerModule(EncoderModule module) {
            module.configure(this);
            return this;
        }

        public <U> Builder registerEncoder(Class<U> type, TypeEncoder<? super U> encoder) {
            valueEncoders.put(type, encoder);
            // Registering a type encoder drops any field encoder for the same class, so each class
            // keeps a single kind of encoder.
            mapEncoders.remove(type);
            return this;
        }

    }

}
