package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.sun.source.tree.ClassTree;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.Tree;
import com.sun.source.util.JavacTask;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * IntelliJ IDEA 替身(stand-in)：把文件解析成PsiFile，java文件用JDK自带的解析器解析
 */
public class PsiManager {

    public static PsiManager getInstance(Project project) {
        return new PsiManager();
    }

    /**
     * Each call parses the file from disk again and gives new PsiClass objects, unlike IntelliJ,
     * which caches PSI per file; parse errors go to an empty listener.
     */
    public PsiFile findFile(VirtualFile file) {
        if (!file.getName().endsWith(".java")) {
            return new PsiFile();
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fileManager = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            JavacTask task = (JavacTask) javac.getTask(null, fileManager, diagnostic -> { }, null, null, fileManager.getJavaFileObjects(file.getPath()));
            List<PsiClass> classes = new ArrayList<>();
            for (CompilationUnitTree unit : task.parse()) {
                for (Tree type : unit.getTypeDecls()) {
                    if (type instanceof ClassTree) {
                        classes.add(new PsiClass((ClassTree) type));
                    }
                }
            }
            return new PsiJavaFile(classes.toArray(new PsiClass[0]));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
