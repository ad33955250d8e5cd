/*
 * Builds and posts balloon notifications through one group keyed by the plugin id. Every overload
 * ends in show, or in open when a link is needed. Both replace a null title with the plugin name,
 * create the notification, set its title, post it to the given project and return it. The shorter
 * overloads pass a null title, so those notifications are titled with the plugin name.
 */
package com.xf.util.export.helper;

import com.intellij.notification.BrowseNotificationAction;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nullable;

public class NotificationHelper {
	/**
	 * Created at class load, which also loads Constants and runs its plugin name lookup.
	 */
	public static final NotificationGroup NOTIFICATION_GROUP = NotificationGroup.balloonGroup(Constants.PLUGIN_ID_NAME);

    /**
     * The notification is returned so a caller can still act on it after it is posted.
     */
    public static Notification show(@Nullable Project project, @Nullable String title, String content, NotificationType type) {
	    title = title == null ? Constants.PLUGIN_NAME : title;
        Notification notification = NOTIFICATION_GROUP.createNotification(content, type);
        notification.setTitle(title);
        notification.notify(project);
        return notification;
    }

	public static Notification open(@Nullable Project project, @Nullable String title, String content, NotificationType type,
	                                String urlText, String url) {
	    title = title == null ? Constants.PLUGIN_NAME : title;
        Notification notification = NOTIFICATION_GROUP.createNotification(content, type);
        notification.setTitle(title);
        // Adds a button labelled urlText that opens url in the browser.
        notification.addAction(new BrowseNotificationAction(urlText, url));
        notification.notify(project);
        return notification;
    }

    /**
     * Only the two info overloads that take urlText and url attach a link.
     */
    public static Notification showInfo(@Nullable Project project, @Nullable String title, String content,
                                        String urlText, String url) {
	    return open(project, title, content, NotificationType.INFORMATION, urlText, url);
    }

	/**
	 * Same linked info notification, titled with the plugin name.
	 */
	public static Notification showInfo(@Nullable Project project, String content,
	                                    String urlText, String url) {
	    return showInfo(project, null, content, urlText, url);
    }

    public static Notification showError(@Nullable Project project, @Nullable String title, String content) {
	    return show(project, title, content, NotificationType.ERROR);
    }

	/**
	 * Error without a title; the plugin name is used instead.
	 */
	public static Notification showError(@Nullable Project project, String content) {
	    return showError(project, null, content);
    }

	public static Notification showWarn(@Nullable Project project, @Nullable String title, String content) {
		return show(project, title, content, NotificationType.WARNING);
    }

	/**
	 * This is the overload ExportAction calls when nothing is selected.
	 */
	public static Notification showWarn(@Nullable Project project, String content) {
	    return showWarn(project, null, content);
    }

    public static Notification showInfo(@Nullable Project project, @Nullable String title, String content) {
        return show(project, title, content, NotificationType.INFORMATION);
    }

	public static Notification showInfo(@Nullable Project project, String content) {
	    return showInfo(project, null, content);
    }
}
