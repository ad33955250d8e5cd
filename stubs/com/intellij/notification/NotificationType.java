package com.intellij.notification;

/**
 * IntelliJ IDEA 替身(stand-in)：通知的类型
 */
public enum NotificationType {
    INFORMATION, WARNING, ERROR
}
