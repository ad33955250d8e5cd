package com.intellij.notification;

/**
 * IntelliJ IDEA 替身(stand-in)：通知分组，创建通知
 */
public class NotificationGroup {

    private NotificationGroup() {
    }

    /**
     * displayId is ignored, unlike IntelliJ, which keeps it as the group's id.
     */
    public static NotificationGroup balloonGroup(String displayId) {
        return new NotificationGroup();
    }

    public Notification createNotification(String content, NotificationType type) {
        return new Notification(content, type);
    }
}
