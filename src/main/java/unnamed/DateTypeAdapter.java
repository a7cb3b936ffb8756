/*
 * Converts Date values to and from JSON strings. Reading tries each stored DateFormat in turn and
 * then falls back to yz0.c. Writing always uses the first format, which is the US medium date-time
 * style, so output does not depend on the default locale. Both paths synchronize on the shared
 * formats list because DateFormat instances hold mutable parse state.
 */
package unnamed;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This Gson TypeAdapter handles serialization & deserialization of Dates
 *
 */
public final class DateTypeAdapter extends qy0<Date> {

  public static final ry0 FACTORY = new ry0() {

    @Override
    @SuppressWarnings("unchecked")
    public <T> qy0<T> a(yx0 gson, e01<T> t) {
      // The class is compared with ==, so only exactly Date.class gets a new adapter; subclasses
      // of Date and every other type get null.
      return t.c() == java.util.Date.class ? (qy0<T>) new DateTypeAdapter() : null;
    }
  };

  public final List<DateFormat> formats = new ArrayList<DateFormat>();

  public DateTypeAdapter() {
    // Added first because d always formats with index 0.
    formats.add(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US));

    // Skipped when the default locale is US, which avoids adding the same format twice.
    if (!Locale.getDefault().equals(Locale.US)) {
        formats.add(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM));
    }

    if (bz0.d()) {
        formats.add(gz0.c(DateFormat.MEDIUM, DateFormat.MEDIUM));
    }
  }

  public final Date parseDate(JsonReader in) throws IOException {
    String dateString = in.nextString();
    synchronized (formats) {
      // The first format that parses the string wins; a ParseException only moves on to the next
      // format.
      for (DateFormat format : formats) {
        try {
          return format.parse(dateString);
        } catch (ParseException p) {
        }
      }
    }

    try {
        // Reached only after every stored format has failed; a failure here is rethrown as my0
        // with the text and the reader path.
        return yz0.c(dateString, new ParsePosition(0));
    } catch (ParseException ex) {
        throw new my0("Failed parsing '" + dateString + "' as Date; at path " + in.getPreviousPath(), ex);
    }
  }

  @Override
  public Date b(JsonReader in) throws IOException {
    // A JSON null is consumed and becomes a null Date, so parseDate never sees it.
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    return parseDate(in);
  }

  @Override
  public void d(JsonWriter out, Date value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }

    DateFormat dateFormat = formats.get(0);

    String dateFormatAsString;
    synchronized (formats) {
        dateFormatAsString = dateFormat.format(value);
    }

    out.value(dateFormatAsString);
  }
}
