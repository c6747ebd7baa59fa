package vpn.master.free.unblock.proxy.vpnmaster.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter factory backed by Gson
 */
public class RabbitVPNConverterFactory extends Converter.Factory {
    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static RabbitVPNConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static RabbitVPNConverterFactory create(Gson gson) {
        return new RabbitVPNConverterFactory(gson);
    }

    private final Gson rabbitvpn_gson;

    private RabbitVPNConverterFactory(Gson gson) {
        // Fails here rather than on the first conversion, so every converter built by this factory
        // can rely on a non-null Gson.
        if (gson == null) throw new NullPointerException("rabbitvpn_gson == null");
        this.rabbitvpn_gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,Retrofit retrofit) {
        // The adapter is looked up once, when Retrofit asks for a converter for this type, and
        // then reused for every body of that type.
        TypeAdapter<?> adapter = rabbitvpn_gson.getAdapter(TypeToken.get(type));
        return new RabbitVPNResponseBodyConverter<>(rabbitvpn_gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,Annotation[] parameterAnnotations, Annotation[] methodAnnotations,Retrofit retrofit) {
        // The same Gson instance serves both directions, so any configuration on it applies to
        // requests and responses alike.
        TypeAdapter<?> adapter = rabbitvpn_gson.getAdapter(TypeToken.get(type));
        return new RabbitVPNRequestBodyConverter<>(rabbitvpn_gson, adapter);
    }
}
