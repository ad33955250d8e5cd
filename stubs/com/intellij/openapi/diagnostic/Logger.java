package com.intellij.openapi.diagnostic;

/**
 * IntelliJ IDEA 替身(stand-in)：日志，输出到标准错误
 */
public class Logger {

    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    public static Logger getInstance(Class<?> cl) {
        return new Logger(cl.getName());
    }

    public void info(String message) {
        System.err.println("INFO - " + name + " - " + message);
    }

    public void error(String message) {
        error(message, null);
    }

    public void error(String message, Throwable t) {
        System.err.println("ERROR - " + name + " - " + message);
        if (t != null) {
            t.printStackTrace();
        }
    }
}
