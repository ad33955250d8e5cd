package com.intellij.openapi.application;

/**
 * IntelliJ IDEA 替身(stand-in)：取得当前应用
 */
public class ApplicationManager {

    private static final Application APPLICATION = new Application();

    public static Application getApplication() {
        return APPLICATION;
    }
}
