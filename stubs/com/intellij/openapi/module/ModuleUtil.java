package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * IntelliJ IDEA 替身(stand-in)：查找文件所属的模块
 */
public class ModuleUtil {

    /**
     * 模块根目录包含该文件时返回该模块，否则返回null
     */
    public static Module findModuleForFile(VirtualFile file, Project project) {
        Module module = project.getModule();
        String folder = module.getFolder().getPath();
        // String prefix check on the single module's root.
        return file.getPath().equals(folder) || file.getPath().startsWith(folder + "/") ? module : null;
    }
}
