/* Stand-in for the Alibaba JAQ security SDK (not obtainable here): only the members this app calls. */
package com.alibaba.wireless.security.jaq;

public class JAQException extends Exception {

    public JAQException(String message, Throwable cause) {
        super(message, cause);
    }
}
