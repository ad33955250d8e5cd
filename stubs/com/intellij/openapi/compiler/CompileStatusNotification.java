package com.intellij.openapi.compiler;

/**
 * IntelliJ IDEA 替身(stand-in)：编译结束时的回调
 */
public interface CompileStatusNotification {

    void finished(boolean aborted, int errors, int warnings, CompileContext compileContext);
}
