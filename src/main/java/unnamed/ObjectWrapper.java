/*
 * Holds one fixed value; each apply dispatches that value to the consumer and returns it.
 */
package unnamed;

public final class ObjectWrapper implements ValueSupplier {
   public final Object value;

   public ObjectWrapper(Object value) { this.value = value; }

   @Override
   public final Object apply(ValueConsumer consumer) {
      final var value = this.value;
      ValueDispatcher.dispatch(value, consumer);
      return value;
   }
}
