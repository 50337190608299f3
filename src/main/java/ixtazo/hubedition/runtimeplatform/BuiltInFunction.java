package ixtazo.hubedition.runtimeplatform;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class BuiltInFunction {

    /**
     * Form-encodes in UTF-8: a space becomes '+', e.g. "a b/c" gives "a+b%2Fc".
     */
    public static String encodeUrl(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
