/*
 * Helpers that drive the export dialog as a user would. open starts Launcher and polls until the
 * dialog shows; field reaches private Swing components by reflection; edt and flush run work on
 * the event thread. Notifications are printed to standard output, so a static block copies
 * System.out into a buffer. A test takes mark before acting, and awaitNotification then polls the
 * text printed after it. Folders are rebuilt under target/work, and closeAll disposes every window
 * after each test.
 */
package com.xf.util.export;

import com.intellij.idea.Launcher;
import com.xf.util.export.helper.Constants;
import com.xf.util.export.ui.FastExportUI;
import com.xf.util.export.vo.RecentPathVO;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import cn.hutool.core.io.FileUtil;

import org.junit.jupiter.api.AfterEach;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * 测试的公共方法：像启动器一样打开对话框，操作它的控件，读取打印出来的通知
 */
public abstract class TestSupport {

    public static final Path WORK = Paths.get("target", "work").toAbsolutePath();
    /**
     * Holds every byte printed since the class loaded; a mark is an offset into it.
     */
    private static final ByteArrayOutputStream NOTIFICATIONS = new ByteArrayOutputStream();

    static {
        // 测试的用户目录在target下
        FileUtil.mkdir(Constants.USER_HOME_PATH);
        // 通知打印在标准输出上，同时记录一份
        PrintStream out = System.out;
        // Bytes are passed on one at a time to both the original stream and the buffer, so the
        // buffer keeps the UTF-8 bytes of each line.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                // Locked because lines can be printed from background threads while a test reads
                // the buffer.
                synchronized (NOTIFICATIONS) {
                    NOTIFICATIONS.write(b);
                }
            }
        }, true, StandardCharsets.UTF_8));
    }

    /**
     * 新建一个文件夹，写入文件：路径、内容、路径、内容……
     */
    public static Path folder(String name, String... pathAndContent) throws IOException {
        Path root = WORK.resolve(name);
        // Deleting first gives each test a fresh folder even when target/work is left over from
        // earlier runs.
        FileUtil.del(root);
        Files.createDirectories(root);
        // Arguments come in pairs; an odd count fails with ArrayIndexOutOfBoundsException on the
        // last path.
        for (int i = 0; i < pathAndContent.length; i += 2) {
            Path file = root.resolve(pathAndContent[i]);
            Files.createDirectories(file.getParent());
            Files.write(file, pathAndContent[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return root;
    }

    /**
     * 一个小的web模块：src下一个mapper.xml，WebRoot下的页面、js和css
     */
    public static Path webModule(String name) throws IOException {
        // Five files: three under WebRoot, mapper.xml under src and pom.xml at the module root.
        return folder(name, "src/com/a/mapper.xml", "<mapper/>", "WebRoot/index.jsp", "<html/>",
                "WebRoot/js/app.js", "const a = () => 1;", "WebRoot/css/site.css", "body {}", "pom.xml", "<project/>");
    }

    public static void deleteHistory() throws IOException {
        Files.deleteIfExists(Constants.HISTORY_CONFIG_PATH);
    }

    public static String history() throws IOException {
        return new String(Files.readAllBytes(Constants.HISTORY_CONFIG_PATH), StandardCharsets.UTF_8);
    }

    public static int mark() {
        synchronized (NOTIFICATIONS) {
            return NOTIFICATIONS.size();
        }
    }

    /**
     * mark之后打印的内容
     */
    public static String printedSince(int mark) {
        synchronized (NOTIFICATIONS) {
            // Decodes from mark to the end; mark should come from mark() so it falls on a
            // character boundary.
            return new String(NOTIFICATIONS.toByteArray(), mark, NOTIFICATIONS.size() - mark, StandardCharsets.UTF_8);
        }
    }

    /**
     * 等到mark之后打印出含有text的一行，返回这一行(只看已经打印完的行)
     */
    public static String awaitNotification(int mark, String text) throws Exception {
        return await(() -> {
            String printed = printedSince(mark);
            // Cutting after the last newline keeps only finished lines, so with "x\ny" printed
            // only x is searched; null makes await poll again.
            return Arrays.stream(printed.substring(0, printed.lastIndexOf('\n') + 1).split("\n"))
                    .filter(line -> line.contains(text)).findFirst().orElse(null);
        });
    }

    /**
     * 像启动器一样调用ExportAction，返回打开的对话框
     */
    public static FastExportUI open(Object... args) throws Exception {
        // Arguments become strings, so Paths can be passed; the first one is the module folder and
        // the rest are the selection.
        Launcher.start(Arrays.stream(args).map(String::valueOf).toArray(String[]::new));
        // start only queues the action, so the test polls until the dialog shows.
        FastExportUI ui = await(() -> dialog().orElse(null));
        // Lets work that the dialog queued while opening finish before tests read its fields.
        flush();
        return ui;
    }

    public static Optional<FastExportUI> dialog() {
        // Disposed dialogs are not showing, so after closeAll this finds only a newly opened one.
        return Arrays.stream(Window.getWindows()).filter(w -> w instanceof FastExportUI && w.isShowing()).map(w -> (FastExportUI) w).findFirst();
    }

    /**
     * 点击浏览按钮，在弹出的文件选择框中选中dir
     */
    public static void choose(AbstractButton browse, Path dir) throws Exception {
        // The click is queued without waiting, which leaves the test thread free to find the
        // chooser and approve a file.
        SwingUtilities.invokeLater(browse::doClick);
        JFileChooser chooser = await(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
                .map(TestSupport::find).filter(Objects::nonNull).findFirst().orElse(null));
        edt(() -> {
            chooser.setSelectedFile(dir.toFile());
            chooser.approveSelection();
        });
        flush();
    }

    private static JFileChooser find(Container container) {
        for (Component c : container.getComponents()) {
            // Depth-first: a JFileChooser is returned as soon as it is met, and other containers
            // are searched recursively.
            JFileChooser found = c instanceof JFileChooser ? (JFileChooser) c : c instanceof Container ? find((Container) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the target's own class, so inherited fields are not
        // found.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }

    public static void edt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /**
     * 等待事件线程上排队的操作(包括它们又排队的操作)执行完
     */
    public static void flush() throws Exception {
        // Five empty tasks let work that queued further work settle; a chain longer than five
        // steps is not waited for.
        for (int i = 0; i < 5; i++) {
            edt(() -> { });
        }
    }

    public static <T> T await(Callable<T> condition) throws Exception {
        // Polls every 50 ms for up to 60 seconds until the condition returns non-null.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        fail("等待超时");
        return null;
    }

    /**
     * 填写导出根路径，点击导出
     */
    public static void export(FastExportUI ui, Path dir) throws Exception {
        JTextField path = field(ui, "tomcatWebPath");
        JButton export = field(ui, "buttonExport");
        // The path and the click run in one event-thread task, so the click sees the new text.
        edt(() -> {
            path.setText(dir.toString());
            export.doClick();
        });
    }

    /**
     * 文件夹下所有文件的相对路径，排好序
     */
    public static List<String> files(Path dir) throws IOException {
        try (Stream<Path> walk = Files.walk(dir)) {
            // Sorted relative paths make the lists comparable; the separators follow the platform,
            // and the expected lists use '/'.
            return walk.filter(Files::isRegularFile).map(file -> dir.relativize(file).toString()).sorted().collect(Collectors.toList());
        }
    }

    /**
     * 关闭测试留下的窗口
     */
    @AfterEach
    public void closeAll() throws Exception {
        edt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    /**
     * 历史记录下拉框中的各项，以空格分隔
     */
    public static String items(FastExportUI ui) throws Exception {
        JComboBox<RecentPathVO> combo = field(ui, "historyCombo");
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < combo.getItemCount(); i++) {
            // Each item is appended through toString, which gives the path for RecentPathVO.
            items.append(i == 0 ? "" : " ").append(combo.getItemAt(i));
        }
        return items.toString();
    }

    public static String text(FastExportUI ui, String name) throws Exception {
        return ((JTextField) field(ui, name)).getText();
    }
}
