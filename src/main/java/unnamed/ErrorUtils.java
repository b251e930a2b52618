/*
 * Builds the error map handed to React Native, pairing an error code with a fixed message.
 */
package unnamed;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

/**
 * Error info for the React Native pages: the code and its message, as a map that JS reads.
 */
public final class ErrorUtils {
    private static final Map<String, String> MESSAGES = Map.of("9003", "Device not found");

    private ErrorUtils() {
    }

    public static WritableMap getErrorInfo(String code) {
        WritableMap info = Arguments.createMap();
        info.putString("errorCode", code);
        // Codes with no entry in MESSAGES get a null errorMsg.
        info.putString("errorMsg", MESSAGES.get(code));
        return info;
    }
}
