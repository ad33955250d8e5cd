/*
 * Keeps only a text and actionPerformed, without the presentation and update method of IntelliJ's
 * AnAction.
 */
package com.intellij.openapi.actionSystem;

/**
 * IntelliJ IDEA 替身(stand-in)：菜单里的一个动作
 */
public abstract class AnAction {

    private final String text;

    protected AnAction() {
        this(null);
    }

    protected AnAction(String text) {
        this.text = text;
    }

    public String getTemplateText() {
        return text;
    }

    public abstract void actionPerformed(AnActionEvent e);
}
