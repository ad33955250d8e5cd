package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * IntelliJ IDEA 替身(stand-in)：用JFileChooser选择文件或文件夹
 */
public class FileChooser {

    /**
     * 返回选中的文件，取消时返回null
     */
    public static VirtualFile chooseFile(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(descriptor.title);
        chooser.setFileSelectionMode(!descriptor.chooseFiles ? JFileChooser.DIRECTORIES_ONLY
                : descriptor.chooseFolders ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.FILES_ONLY);
        // This hides files the OS marks hidden, not the ignored file types that IntelliJ hides.
        chooser.setFileHidingEnabled(descriptor.hideIgnored);
        if (toSelect != null) {
            chooser.setSelectedFile(new File(toSelect.getPath()));
        }
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return LocalFileSystem.getInstance().findFileByPath(chooser.getSelectedFile().getPath());
    }
}
