package com.intellij.openapi.fileChooser;

/**
 * IntelliJ IDEA 替身(stand-in)：文件选择框的设置
 */
public class FileChooserDescriptor {

    final boolean chooseFiles;
    final boolean chooseFolders;
    String title;
    boolean hideIgnored = true;

    /**
     * chooseJars, chooseJarsAsFiles, chooseJarContents and chooseMultiple are ignored here.
     */
    public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles,
                                 boolean chooseJarContents, boolean chooseMultiple) {
        this.chooseFiles = chooseFiles;
        this.chooseFolders = chooseFolders;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Swing的文件选择框总能切换到文件系统的根目录，这里不用处理
     */
    public void setShowFileSystemRoots(boolean showFileSystemRoots) {
    }

    public void setHideIgnored(boolean hideIgnored) {
        this.hideIgnored = hideIgnored;
    }
}
