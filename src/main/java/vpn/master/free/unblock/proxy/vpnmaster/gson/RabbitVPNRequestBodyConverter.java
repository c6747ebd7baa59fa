/*
 * Serializes a request object to a UTF-8 JSON request body with Gson. The factory hands it a Gson
 * and a TypeAdapter for the declared type, and convert writes the value through them into an
 * in-memory buffer.
 */
package vpn.master.free.unblock.proxy.vpnmaster.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

/**
 * Custom RequestBody Resolution Class of Gson
 */
public class RabbitVPNRequestBodyConverter<T> implements Converter<T, RequestBody> {
  private static final MediaType MEDIA_TYPE =
          MediaType.parse("application/json; charset=UTF-8");
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private final Gson rabbitvpn_gson;
  private final TypeAdapter<T> rabbitvpn_adapter;

  RabbitVPNRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.rabbitvpn_gson = gson;
    this.rabbitvpn_adapter = adapter;
  }

  @Override public RequestBody convert(T value) throws IOException {
    Buffer buffer = new Buffer();
    Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
    JsonWriter jsonWriter = rabbitvpn_gson.newJsonWriter(writer);
    rabbitvpn_adapter.write(jsonWriter, value);
    // Closing the JsonWriter flushes the OutputStreamWriter into the buffer; without this, encoded
    // characters could stay unwritten and the body would be cut short.
    jsonWriter.close();
    return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
  }
}
