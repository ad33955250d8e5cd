package com.intellij.openapi.project;

import com.intellij.openapi.module.Module;

import java.io.File;

/**
 * IntelliJ IDEA 替身(stand-in)：项目，只有一个模块，模块的根目录就是给定的文件夹
 */
public class Project {

    private final Module module;

    public Project(File moduleFolder) {
        this.module = new Module(moduleFolder);
    }

    public Module getModule() {
        return module;
    }
}
