/*
 * parseError first tries the Retrofit converter on the error body and falls back to httpError,
 * which builds an APIError from the status line. A body that parses but has no message is treated
 * the same as one that fails to parse.
 */
package customer.enterprise.keeveecs.webriver.in.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Reads the error body of a non-2xx response as an APIError ({"statusCode": ..., "message": ...}).
 * Never returns null: when the body is missing, cannot be parsed or has no message, the result
 * carries the HTTP code and reason instead.
 */
public class ErrorUtils {

    public static APIError parseError(Retrofit retrofit, Response<?> response) {
        APIError error = null;
        ResponseBody errorBody = response.errorBody();
        // A null Retrofit skips parsing and goes straight to the fallback.
        if (retrofit != null && errorBody != null) {
            Converter<ResponseBody, APIError> converter =
                    retrofit.responseBodyConverter(APIError.class, new Annotation[0]);
            try {
                error = converter.convert(errorBody);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (error == null || error.message() == null) {
            error = httpError(response);
        }
        return error;
    }

    /**
     * APIError has no constructor or setters, so the fallback is filled through Gson, the same way
     * the converter fills a parsed one.
     */
    private static APIError httpError(Response<?> response) {
        String reason = response.message();
        JsonObject json = new JsonObject();
        json.addProperty("statusCode", response.code());
        // Example: a 503 with an empty reason gets the message "HTTP 503".
        json.addProperty("message", reason != null && reason.length() != 0 ? reason : "HTTP " + response.code());
        return new Gson().fromJson(json, APIError.class);
    }
}
