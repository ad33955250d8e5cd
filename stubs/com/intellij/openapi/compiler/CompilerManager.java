package com.intellij.openapi.compiler;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * IntelliJ IDEA 替身(stand-in)：构建模块。
 * 用JDK的编译器编译源码根目录下的java文件到 &lt;模块&gt;/out/production/&lt;模块名&gt;，
 * 其它文件原样复制过去，然后回调编译结果
 */
public class CompilerManager {

    /**
     * Returns a new manager on each call, unlike IntelliJ, which keeps one per project.
     */
    public static CompilerManager getInstance(Project project) {
        return new CompilerManager();
    }

    /**
     * In this stub the build runs on the calling thread and calls back before returning, with
     * aborted always false; IntelliJ's make builds in the background and reports later. Test roots
     * are never compiled.
     */
    public void make(Project project, Module[] modules, CompileStatusNotification callback) {
        CompileContext context = new CompileContext();
        int errors = 0;
        int warnings = 0;
        for (Module module : modules) {
            File out = Paths.get(module.getFolder().getPath(), "out", "production", module.getName()).toFile();
            context.outputDirectories.put(module, new VirtualFile(out));
            DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
            try {
                Files.createDirectories(out.toPath());
                List<File> sources = new ArrayList<>();
                for (VirtualFile root : ModuleRootManager.getInstance(module).getSourceRoots(false)) {
                    Path rootPath = Paths.get(root.getPath());
                    List<Path> files;
                    try (Stream<Path> walk = Files.walk(rootPath)) {
                        files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
                    }
                    for (Path file : files) {
                        if (file.toString().endsWith(".java")) {
                            sources.add(file.toFile());
                        } else {
                            // 资源文件复制到输出目录
                            Path target = out.toPath().resolve(rootPath.relativize(file));
                            Files.createDirectories(target.getParent());
                            Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
                if (!sources.isEmpty()) {
                    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
                    try (StandardJavaFileManager fileManager = javac.getStandardFileManager(diagnostics, null, StandardCharsets.UTF_8)) {
                        List<String> options = Arrays.asList("-d", out.getPath(), "-encoding", "UTF-8");
                        javac.getTask(null, fileManager, diagnostics, options, null, fileManager.getJavaFileObjectsFromFiles(sources)).call();
                    }
                }
            } catch (IOException e) {
                System.err.println("构建模块失败：" + module.getName() + "，" + e);
                errors++;
            }
            for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
                System.err.println(diagnostic);
                if (diagnostic.getKind() == Diagnostic.Kind.ERROR) {
                    errors++;
                } else if (diagnostic.getKind() == Diagnostic.Kind.WARNING || diagnostic.getKind() == Diagnostic.Kind.MANDATORY_WARNING) {
                    warnings++;
                }
            }
        }
        callback.finished(false, errors, warnings, context);
    }
}
