package com.intellij.idea;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * IntelliJ IDEA 替身(stand-in)的启动器，只做IDE的那部分工作：
 * 读取类路径上的 META-INF/plugin.xml，创建其中注册的action，用模块文件夹创建项目，
 * 然后在Swing事件线程上带着项目和选中的文件调用action。
 * 参数：&lt;模块文件夹&gt; [选中的文件或文件夹 ...]
 */
public class Launcher {

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("参数：<模块文件夹> [选中的文件或文件夹 ...]");
            System.exit(2);
        }
        start(args);
        // 和IDE一样一直运行，让后台任务(SCP上传)能够完成，直到被中断
        Thread.currentThread().join();
    }

    public static void start(String... args) throws Exception {
        Element action;
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml")) {
            action = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("action").item(0);
        }
        // Only the first action element is created, whereas IntelliJ registers every action a
        // plugin declares.
        AnAction anAction = (AnAction) Class.forName(action.getAttribute("class")).getDeclaredConstructor().newInstance();
        Project project = new Project(new File(args[0]));
        VirtualFile[] files = new VirtualFile[args.length - 1];
        for (int i = 1; i < args.length; i++) {
            files[i - 1] = LocalFileSystem.getInstance().findFileByPath(new File(args[i]).getAbsolutePath());
            if (files[i - 1] == null) {
                throw new IllegalArgumentException("文件不存在：" + args[i]);
            }
        }
        Map<DataKey<?>, Object> data = new HashMap<>();
        if (files.length > 0) {
            data.put(CommonDataKeys.VIRTUAL_FILE_ARRAY, files);
        }
        AnActionEvent event = new AnActionEvent(project, data);
        // actionPerformed is called without the update call IntelliJ makes first, and start
        // returns before it runs.
        SwingUtilities.invokeLater(() -> anAction.actionPerformed(event));
    }
}
