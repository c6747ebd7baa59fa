/*
 * Parses a response body into the declared type with the Gson TypeAdapter the factory chose,
 * reading characters in the body's charset.
 */
package vpn.master.free.unblock.proxy.vpnmaster.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Custom ResponseBody Resolution Class of Gson
 */
public class RabbitVPNResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  private final Gson rabbitvpn_gson;
  private final TypeAdapter<T> rabbitvpn_adapter;

  RabbitVPNResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.rabbitvpn_gson = gson;
    this.rabbitvpn_adapter = adapter;
  }

  @Override public T convert(ResponseBody value) throws IOException {
    try {
      return  rabbitvpn_adapter.read(rabbitvpn_gson.newJsonReader(value.charStream()));
    } finally {
      value.close();
    }
  }

}
