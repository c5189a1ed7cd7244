package com.fentedor.android;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/** Test helper: the replacement server's log (System.out), kept while also printed, to read what it sent. */
final class ServerLog {

    private final PrintStream console = System.out;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    ServerLog() throws UnsupportedEncodingException {
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (log) {
                    log.write(b);
                }
            }
        }, true, "UTF-8"));
    }

    String text() {
        synchronized (log) {
            return new String(log.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** How many times the service answered without error. */
    int answered(String serviceName) {
        return text().split("\\[server] " + serviceName + " -> 0000", -1).length - 1;
    }

    void release() {
        System.setOut(console);
    }
}
