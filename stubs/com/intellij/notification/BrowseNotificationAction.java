package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * IntelliJ IDEA 替身(stand-in)：通知上的链接，点击时用浏览器打开url
 */
public class BrowseNotificationAction extends AnAction {

    private final String url;

    public BrowseNotificationAction(String text, String url) {
        super(text);
        this.url = url;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        try {
            Desktop.getDesktop().browse(URI.create(url));
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public String toString() {
        // Adds the url to the text, which IntelliJ's action does not show this way.
        return getTemplateText() + " " + url;
    }
}
