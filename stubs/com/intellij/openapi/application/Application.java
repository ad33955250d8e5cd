package com.intellij.openapi.application;

import javax.swing.SwingUtilities;

/**
 * IntelliJ IDEA 替身(stand-in)：应用，界面操作放到Swing事件线程执行
 */
public class Application {

    public void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }
}
