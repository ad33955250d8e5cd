package com.intellij.openapi.actionSystem;

import com.intellij.openapi.vfs.VirtualFile;

/**
 * IntelliJ IDEA 替身(stand-in)：常用的上下文数据键
 */
public class CommonDataKeys {
    /**
     * 项目视图中选中的文件和文件夹
     */
    public static final DataKey<VirtualFile[]> VIRTUAL_FILE_ARRAY = DataKey.create("virtualFileArray");
}
