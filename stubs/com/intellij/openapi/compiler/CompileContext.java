package com.intellij.openapi.compiler;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashMap;
import java.util.Map;

/**
 * IntelliJ IDEA 替身(stand-in)：一次编译的结果，记录每个模块的输出目录
 */
public class CompileContext {

    final Map<Module, VirtualFile> outputDirectories = new HashMap<>();

    public VirtualFile getModuleOutputDirectory(Module module) {
        // Map lookup, not derived from module settings.
        return outputDirectories.get(module);
    }
}
