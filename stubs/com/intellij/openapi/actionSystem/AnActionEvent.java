package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import java.util.Map;

/**
 * IntelliJ IDEA 替身(stand-in)：调用动作时的上下文，带着项目和选中的数据
 */
public class AnActionEvent {

    private final Project project;
    private final Map<DataKey<?>, Object> data;

    public AnActionEvent(Project project, Map<DataKey<?>, Object> data) {
        this.project = project;
        this.data = data;
    }

    public Project getProject() {
        return project;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(DataKey<T> key) {
        // Reads a fixed map, unlike IntelliJ's DataContext lookup.
        return (T) data.get(key);
    }
}
