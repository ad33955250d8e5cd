package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * IntelliJ IDEA 替身(stand-in)：通知，notify时在标准输出打印一行：类型、标题、内容和附带的动作
 */
public class Notification {

    private final String content;
    private final NotificationType type;
    private final List<AnAction> actions = new ArrayList<>();
    private String title = "";

    public Notification(String content, NotificationType type) {
        this.content = content;
        this.type = type;
    }

    public Notification setTitle(String title) {
        this.title = title;
        return this;
    }

    public Notification addAction(AnAction action) {
        actions.add(action);
        return this;
    }

    /**
     * The project is ignored here; IntelliJ uses it to choose where the balloon appears.
     */
    public void notify(Project project) {
        StringBuilder line = new StringBuilder("[" + type + "] " + title + ": " + content);
        for (AnAction action : actions) {
            line.append(" [").append(action).append("]");
        }
        System.out.println(line);
    }
}
