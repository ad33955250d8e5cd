package com.intellij.openapi.module;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

/**
 * IntelliJ IDEA 替身(stand-in)：模块，名称是其根目录的文件夹名
 */
public class Module {

    private final VirtualFile folder;

    public Module(File folder) {
        this.folder = new VirtualFile(folder);
    }

    public String getName() {
        return folder.getName();
    }

    public VirtualFile getFolder() {
        return folder;
    }
}
