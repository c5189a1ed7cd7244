/* Stand-in for com.google.mytcjson (Gson repackaged under another name, not obtainable here): only the members this app calls, handing on to com.google.gson. */
package com.google.mytcjson;

/**
 * Thrown when JSON text does not match the expected shape.
 */
public class JsonSyntaxException extends RuntimeException {

    public JsonSyntaxException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
