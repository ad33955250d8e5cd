package com.intellij.openapi.vfs;

/**
 * IntelliJ IDEA 替身(stand-in)：遍历文件夹时对每个文件的回调，返回true则继续往下遍历
 */
public abstract class VirtualFileVisitor<T> {

    public boolean visitFile(VirtualFile file) {
        return true;
    }
}
