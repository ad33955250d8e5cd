/*
 * Shows a modal dialog that copies the files selected in the IDE into a web application directory.
 * It can also stage the same files for an SCP upload and pass .js files through an `npm start`
 * conversion step. The constructor lays out the form, loads a JSON config holding recent export
 * paths plus SSH and conversion settings, and attaches listeners. On export, onOK groups the
 * chosen files by module and keeps those under a source root or a web marker path. If any .java
 * file is present it compiles the modules first, then builds a map of target path to source path
 * and copies the entries in parallel. Both export and cancel write the shared Config back to disk
 * through saveHistory.
 */
package com.xf.util.export.ui;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.Pair;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.RuntimeUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.DES;
import cn.hutool.crypto.symmetric.SymmetricAlgorithm;
import cn.hutool.json.JSONUtil;
import cn.hutool.system.SystemUtil;

import com.google.common.collect.Lists;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.xf.util.export.config.Config;
import com.xf.util.export.helper.Constants;
import com.xf.util.export.helper.NotificationHelper;
import com.xf.util.export.vo.Es6ToEs5VO;
import com.xf.util.export.vo.RecentPathVO;
import com.xf.util.export.vo.SSHVO;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.future.AuthFuture;
import org.apache.sshd.client.keyverifier.DefaultKnownHostsServerKeyVerifier;
import org.apache.sshd.client.keyverifier.RejectAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.scp.client.ScpClient;
import org.apache.sshd.scp.client.ScpClientCreator;
import org.jetbrains.annotations.NotNull;

/**
 * Every component field is assigned inside $$$setupUI$$$, so all of them are null until the
 * constructor has called it. The config object is the only state that outlives one dialog, because
 * saveHistory writes it to disk.
 */
public class FastExportUI extends JDialog {

    private final static Logger LOG = Logger.getInstance(FastExportUI.class);

    private JPanel contentPane;
    private JButton buttonExport;
    private JButton buttonCancel;
    /**
     * Destination root for the export. Its text is read again at copy time to build the
     * WEB-INF/classes and static-file targets, so whatever it holds then is where files land. It
     * also feeds the recent-path history through the focus listener and saveHistory.
     */
    private JTextField tomcatWebPath;
    private JButton chooseTomcatWebPath;
    private JComboBox<RecentPathVO> historyCombo;
    private JTextField sshPathText;
    private JTextField sshUserText;
    private JPasswordField sshPasswordText;
    private JTextField sshPortText;
    private JTextField sshHostText;
    private JRadioButton sshExportYesBtn;
    private JRadioButton sshExportNoBtn;
    /**
     * Must be non-blank when SSH export is on, or onOK refuses to run. saveHistory persists it
     * like the other SSH fields.
     */
    private JTextField sshBashPath;
    private JRadioButton es6Toes5RadioYesBtn;
    private JRadioButton es6Toes5RadioNoBtn;
    /**
     * Working directory for `npm start` in runEs6ToEs5. Both the Windows and the bash command line
     * include it unquoted.
     */
    private JTextField es6Toes5RootPathText;
    private JButton es6Toes5RootPathChooseBtn;
    /**
     * Staging directory for the conversion step. onOK deletes and recreates it on every export
     * with conversion on. fillStaticFile copies .js sources under it and later reads the converted
     * file and its .map sibling back from the same relative path.
     */
    private JTextField es6Toes5SrcFileRootPathText;
    private JButton es6Toes5SrcFileRootPathChooseBtn;
    /**
     * Kept for its project, which onOK uses when it shows notifications.
     */
    private final AnActionEvent event;
    private final VirtualFile[] selectedFiles;
    /**
     * Backing model of historyCombo, filled from config.getData(). It is cleared and refilled on
     * the event thread whenever a path is added, so its order follows the config's newest-first
     * order.
     */
    private final DefaultComboBoxModel<RecentPathVO> recentPathComboBoxModel = new DefaultComboBoxModel<>();
    /**
     * Static, so all three browse buttons share one instance. Each listener sets its own title
     * right before opening the chooser, because the last title set would otherwise carry over. The
     * constructor flags allow picking a single folder only, not files or jars.
     */
    private static final FileChooserDescriptor descriptor = new FileChooserDescriptor(false, true, false, false, false, false);

    static {
        descriptor.setShowFileSystemRoots(true);
        descriptor.setHideIgnored(false);
    }

    /**
     * Newest history entry when the dialog opened. It is the chooser's starting folder and the
     * path selected at start.
     */
    private RecentPathVO prevPath = null;
    /**
     * Null until initConfigFile succeeds. Every later method dereferences it and its ssh and
     * es6ToEs5 parts without checks, and initData makes sure those two parts exist.
     */
    private Config config = null;
    private final Project project;

    /**
     * The steps have to run in this order: $$$setupUI$$$ creates the components that every later
     * line touches. If initData returns false, no listeners are attached, so the export, cancel
     * and browse buttons do nothing.
     */
    public FastExportUI(AnActionEvent event, VirtualFile[] selectedFiles) {
        $$$setupUI$$$();
        setContentPane(contentPane);
        setModal(true);
        getRootPane().setDefaultButton(buttonExport);


        // Grouping makes each yes/no pair mutually exclusive. $$$setupUI$$$ preselects the "no"
        // button of both pairs, so SSH export and conversion start switched off.
        ButtonGroup sshBtnGroup = new ButtonGroup();
        sshBtnGroup.add(sshExportYesBtn);
        sshBtnGroup.add(sshExportNoBtn);

        ButtonGroup es6ToEs5BtnGroup = new ButtonGroup();
        es6ToEs5BtnGroup.add(es6Toes5RadioYesBtn);
        es6ToEs5BtnGroup.add(es6Toes5RadioNoBtn);

        this.event = event;
        this.selectedFiles = selectedFiles;
        project = event.getProject();
        // 初始化数据
        if (!initData()) {
            return;
        }
        // 初始化监听器
        initListener();
    }

    /**
     * Returns false only when the config file cannot be created. On success config holds a
     * newest-first history list, an SSH part with a key, and a conversion part, and the text
     * fields show the saved values.
     */
    private boolean initData() {
        if (!initConfigFile()) {
            return false;
        }
        historyCombo.setModel(recentPathComboBoxModel);
        //设置上次保存的数据信息
        prevPath = config.getData().get(0);

        // The combo model and the text field are changed later on the event thread. Adding the
        // first element to an empty DefaultComboBoxModel selects it, which fires the item listener
        // once initListener has attached it.
        ApplicationManager.getApplication().invokeLater(() -> {
            //填充历史路径下拉项
            for (RecentPathVO historyPath : config.getData()) {
                recentPathComboBoxModel.addElement(historyPath);
            }
            // 自动选中上次保存的数据
            if (prevPath != null) {
                tomcatWebPath.setText(prevPath.getPath());
                historyCombo.setSelectedItem(prevPath);
            }
        });

        // Older config files may lack the ssh part. Creating it here lets the code below and
        // saveHistory call config.getSsh() without null checks.
        if (config.getSsh() == null) {
            config.setSsh(new SSHVO());
        }
        // A fresh random key is produced when none is stored, encoded as Base64. It lives only in
        // memory until saveHistory writes the config, so a dialog closed without saving makes a
        // new key next time.
        if (StrUtil.isBlank(config.getSsh().getKey())) {
            final byte[] key = SecureUtil.generateKey(SymmetricAlgorithm.AES.getValue()).getEncoded();
            String secretKey = Base64.encode(key);
            config.getSsh().setKey(secretKey);
        }

        if (StrUtil.isNotBlank(config.getSsh().getOutPath())) {
            sshPathText.setText(config.getSsh().getOutPath());
        }
        if (StrUtil.isNotBlank(config.getSsh().getBashPath())) {
            sshBashPath.setText(config.getSsh().getBashPath());
        }
        if (StrUtil.isNotBlank(config.getSsh().getHost())) {
            sshHostText.setText(config.getSsh().getHost());
        }
        if (StrUtil.isNotBlank(config.getSsh().getPort())) {
            sshPortText.setText(config.getSsh().getPort());
        }
        if (StrUtil.isNotBlank(config.getSsh().getUser())) {
            sshUserText.setText(config.getSsh().getUser());
        }
        // The stored password is the hex text produced by encrypt. It is turned back into plain
        // text with the key from the same config before it goes into the password field.
        if (StrUtil.isNotBlank(config.getSsh().getPassword())) {
            sshPasswordText.setText(decode(config.getSsh().getPassword()));
        }


        // Same guard as the ssh part: older configs may lack it, and the browse listeners read its
        // paths.
        if (config.getEs6ToEs5() == null) {
            config.setEs6ToEs5(new Es6ToEs5VO());
        }
        if (StrUtil.isNotBlank(config.getEs6ToEs5().getRootPath())) {
            es6Toes5RootPathText.setText(config.getEs6ToEs5().getRootPath());
        }
        if (StrUtil.isNotBlank(config.getEs6ToEs5().getFileRootPath())) {
            es6Toes5SrcFileRootPathText.setText(config.getEs6ToEs5().getFileRootPath());
        }
        return true;
    }

    /**
     * Creates the history file with "{}" when it is missing, then parses it in up to three
     * formats. The result is always a non-null, de-duplicated list sorted by descending timestamp.
     * An IOException while creating the file logs and returns false. A parse failure in the last
     * fallback is not caught and propagates out of the constructor.
     */
    private boolean initConfigFile() {
        final Path path = Constants.HISTORY_CONFIG_PATH;
        if (Files.notExists(path)) {
            try {
                Files.createFile(path);
                FileUtil.writeString("{}", Constants.HISTORY_CONFIG_PATH.toFile(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                LOG.error("历史记录文件创建失败", e);
                return false;
            }
        }
        final String historyPathStr = FileUtil.readString(Constants.HISTORY_CONFIG_PATH.toFile(), StandardCharsets.UTF_8);
        try {
            // Current format: a JSON object with the path list under data and the ssh and es6ToEs5
            // parts.
            config = JSONUtil.toBean(historyPathStr, Config.class);
        } catch (Exception e) {
            config = new Config();
            List<RecentPathVO> recentPaths = null;
            try {
                // 尝试使用对象数组的方式解析数据
                recentPaths = JSONUtil.toList(historyPathStr, RecentPathVO.class);
            } catch (Exception ee) {
                // Plain string arrays get synthetic timestamps now, now+1, and so on. For
                // ["a","b"] at time T, a gets T and b gets T+1, so after the descending sort below
                // b comes first.
                List<String> temp = JSONUtil.toList(historyPathStr, String.class);
                if (CollUtil.isNotEmpty(temp)) {
                    AtomicLong timeMillis = new AtomicLong(System.currentTimeMillis());
                    recentPaths = temp.stream().map(item -> RecentPathVO.getInstance(item, timeMillis.getAndIncrement())).collect(Collectors.toList());
                }
            }
            config.setData(recentPaths);
        }

        // Reached for "{}", for an empty string list, or when data is absent. The history is
        // seeded with one entry for Constants.DESKTOP_PATH so index 0 exists for initData.
        if (config.getData() == null) {
            config.setData(Lists.newArrayList(RecentPathVO.getInstance(Constants.DESKTOP_PATH, System.currentTimeMillis())));
        }

        // distinct() depends on RecentPathVO.equals. The sort puts the largest timestamp first,
        // which initData and the combo rely on as "most recent".
        final List<RecentPathVO> historyPaths = config.getData().stream().distinct().sorted(Comparator.comparingLong(RecentPathVO::getTimestamp).reversed()).collect(Collectors.toList());
        config.setData(historyPaths);
        return true;
    }

    /**
     * Attaches every listener. Close, Escape and the cancel button all go through onCancel, so
     * history is saved however the dialog is dismissed.
     */
    private void initListener() {
        buttonExport.addActionListener(e -> onOK());

        buttonCancel.addActionListener(e -> onCancel());

// call onCancel() when cross is clicked
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                onCancel();
            }
        });

// call onCancel() on ESCAPE
        contentPane.registerKeyboardAction(e -> onCancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Starts the chooser at the newest saved path when it still resolves on disk. A chosen
        // folder becomes the newest history entry and fills the text field.
        chooseTomcatWebPath.addActionListener(e -> {
            descriptor.setTitle("请选择Tomcat的webapps中的目录");
            VirtualFile toSelect = prevPath == null ? null : LocalFileSystem.getInstance().findFileByPath(prevPath.getPath());
            VirtualFile virtualFile = FileChooser.chooseFile(descriptor, null, toSelect);
            if (virtualFile != null && virtualFile.exists()) {
                addOneRecentPath(virtualFile.getCanonicalPath());
            }
        });

        // A typed path is recorded as history as soon as the field loses focus. Each focus loss
        // moves it to the top with a new timestamp, even if it was already there.
        tomcatWebPath.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                final String newValue = tomcatWebPath.getText();
                if (StrUtil.isNotBlank(newValue)) {
                    addOneRecentPath(newValue);
                }
            }
        });

        historyCombo.addItemListener(e -> {
            //监听选中的项
            if (ItemEvent.SELECTED == e.getStateChange()) {
                RecentPathVO path = (RecentPathVO) e.getItem();
                ApplicationManager.getApplication().invokeLater(() -> {
                    tomcatWebPath.setText(path.getPath());
                });
            }
        });

        // Reads the text field, not the combo selection. That selection already reached the field
        // through the item listener, so leaving the combo re-stamps the current path.
        historyCombo.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                final String newValue = tomcatWebPath.getText();
                if (StrUtil.isNotBlank(newValue)) {
                    addOneRecentPath(newValue);
                }
            }
        });

        // The starting folder comes from the saved config, not from the current text. The chosen
        // path goes only into the text field; the config changes when saveHistory runs.
        es6Toes5RootPathChooseBtn.addActionListener((e) -> {
            descriptor.setTitle("请选择Es6转Es5的根目录");
            VirtualFile toSelect = config.getEs6ToEs5().getRootPath() == null ? null : LocalFileSystem.getInstance().findFileByPath(config.getEs6ToEs5().getRootPath());
            VirtualFile virtualFile = FileChooser.chooseFile(descriptor, null, toSelect);
            if (virtualFile != null && virtualFile.exists()) {
                ApplicationManager.getApplication().invokeLater(() -> {
                    es6Toes5RootPathText.setText(virtualFile.getPath());
                });
            }
        });

        // Works like the root-path button, but for the staging folder whose contents onOK deletes
        // before each conversion export.
        es6Toes5SrcFileRootPathChooseBtn.addActionListener((e) -> {
            descriptor.setTitle("请选择Es6转Es5文件转换的根目录");
            VirtualFile toSelect = config.getEs6ToEs5().getFileRootPath() == null ? null : LocalFileSystem.getInstance().findFileByPath(config.getEs6ToEs5().getFileRootPath());
            VirtualFile virtualFile = FileChooser.chooseFile(descriptor, null, toSelect);
            if (virtualFile != null && virtualFile.exists()) {
                ApplicationManager.getApplication().invokeLater(() -> {
                    es6Toes5SrcFileRootPathText.setText(virtualFile.getPath());
                });
            }
        });

        // Puts the caret in the export path field when the dialog opens.
        tomcatWebPath.requestFocus();
    }

    /**
     * 新添加的文件路径
     *
     * @param path
     */
    private void addOneRecentPath(String path) {
        changeHistoryPath(path);
        ApplicationManager.getApplication().invokeLater(() -> {
            //重新填充历史路径下拉项
            recentPathComboBoxModel.removeAllElements();
            for (RecentPathVO recentPath : config.getData()) {
                recentPathComboBoxModel.addElement(recentPath);
            }
            tomcatWebPath.setText(path);
            tomcatWebPath.setToolTipText(path);
            // 自动选中新添加的路径
            config.getData().stream().filter(item -> path.equals(item.getPath()))
                    .findFirst().ifPresent(item -> historyCombo.setSelectedItem(item));
        });
    }

    /**
     * Checks the option fields, collects exportable files per module, prepares the temp folders,
     * then queues the compile-and-copy work on the event thread. History is saved and the dialog
     * is disposed before that queued work runs. The text fields still hold their values after
     * dispose, and the export reads them from there. The SSH password is not part of the
     * completeness check.
     */
    private void onOK() {
        if (sshExportYesBtn.isSelected() && !StrUtil.isAllNotBlank(sshPathText.getText(), sshUserText.getText(), sshHostText.getText(), sshPortText.getText(), sshBashPath.getText())) {
            NotificationHelper.showError(event.getProject(), "请先填写完整SSH的配置！");
            return;
        }
        if (es6Toes5RadioYesBtn.isSelected() && !StrUtil.isAllNotBlank(es6Toes5RootPathText.getText(), es6Toes5SrcFileRootPathText.getText())) {
            NotificationHelper.showError(event.getProject(), "请先填写完整ES6转ES5的配置！");
            return;
        }
        // 按模块分组记录要导出的文件
        Map<Module, Set<VirtualFile>> module2Files = new HashMap<>();
        // 记录已经扫描过的目录有效性
        Map<Module, List<String>> moduleMapSourcePaths = new HashMap<>();
        // 是否存在java文件
        final boolean[] hasJavaArray = {false};
        for (VirtualFile file : this.selectedFiles) {
            // Files outside any module only trigger a warning and are left out of the export.
            Module module = ModuleUtil.findModuleForFile(file, project);
            if (module != null) {
                // Returns the module's existing set or a new empty one. The put after the branch
                // stores a new set in the map.
                final Set<VirtualFile> virtualFiles = MapUtil.get(module2Files, module, HashSet.class, new HashSet<>());
                if (!file.isDirectory()) {
                    // A file qualifies when its URL starts with one of the module's source root
                    // URLs, or when it contains a web marker. Both checks share the
                    // moduleMapSourcePaths cache: the source check fills it with source root URLs,
                    // and the web check appends each web root prefix it finds to the same list.
                    if (checkSourcePathValid(moduleMapSourcePaths, module, file.getUrl())
                            || checkWebPathValid(moduleMapSourcePaths, module, file.getUrl())) {
                        virtualFiles.add(file);
                        if (file.getName().toLowerCase().endsWith(".java")) {
                            hasJavaArray[0] = true;
                        }
                    }
                } else {
                    // Selected folders are walked in full. Only regular files are tested, and
                    // returning the visitor's default keeps the walk going into subfolders.
                    VfsUtilCore.visitChildrenRecursively(file, new VirtualFileVisitor<VirtualFile>() {
                        @Override
                        public boolean visitFile(@NotNull VirtualFile child) {
                            if (!child.isDirectory() && (checkSourcePathValid(moduleMapSourcePaths, module, child.getUrl()) || checkWebPathValid(moduleMapSourcePaths, module, child.getUrl()))) {
                                virtualFiles.add(child);
                                if (child.getName().toLowerCase().endsWith(".java")) {
                                    hasJavaArray[0] = true;
                                }
                            }
                            return super.visitFile(child);
                        }
                    });
                }
                module2Files.put(module, virtualFiles);
            } else {
                NotificationHelper.showWarn(event.getProject(), file.getCanonicalPath() + "没有找到对应的模块");
            }
        }

        // A module can be present with an empty set when nothing under it qualified, so the total
        // count is checked as well as the map size.
        long sum = module2Files.values().stream().mapToLong(Set::size).sum();
        if (module2Files.isEmpty() || sum == 0) {
            NotificationHelper.showError(event.getProject(), "请先选中要导出的文件或文件夹！");
            return;
        }

        try {
            // sshSCP uploads every child of this folder, so it is wiped and recreated first so
            // that only this run's files are sent.
            if (sshExportYesBtn.isSelected()) {
                // 创建SSH传输的临时文件夹
                FileUtil.del(Constants.SSH_TEMP_PATH);
                Files.createDirectories(Constants.SSH_TEMP_PATH);
            }
            // Removes everything under the folder entered as the conversion file root, so stale
            // .js and .map files from earlier runs cannot be copied back as converted output.
            if (es6Toes5RadioYesBtn.isSelected()) {
                // 创建ES6转ES5的临时文件夹
                FileUtil.del(es6Toes5SrcFileRootPathText.getText());
                Files.createDirectories(Paths.get(es6Toes5SrcFileRootPathText.getText()));
            }
        } catch (IOException e) {
            LOG.error("创建文件夹失败：", e);
            // Rethrown unchecked, the exception leaves the action listener, so the dialog stays
            // open and history is not saved.
            throw new RuntimeException(e);
        }

        LOG.info("选中的数据：" + sum);
        CompilerManager compilerManager = CompilerManager.getInstance(project);
        final Module[] modules = module2Files.keySet().toArray(new Module[0]);
        // Copied into an effectively final local so the lambdas below can capture it.
        final boolean hasJava = hasJavaArray[0];
        ApplicationManager.getApplication().invokeLater(() -> {
            // 如果存在java文件，则需要进行编译操作
            if (hasJava) {
                // Builds only the affected modules. The callback carries the compile context that
                // runExport needs to find each module's output folder. An abort or any error count
                // above zero ends the export with a notification and copies nothing.
                compilerManager.make(project, modules, (aborted, errors, warnings, compileContext) -> {
                    if (aborted) {
                        NotificationHelper.showError(project, "代码编译被终止！");
                        return;
                    }

                    if (errors != 0) {
                        NotificationHelper.showError(project, "代码编译时发生错误！");
                        return;
                    }

                    try {
                        LOG.info("编译成功，准备导出.......");
                        runExport(module2Files, modules, compileContext);
                        // Starts only after runExport returns, and the parallel copies have all
                        // been joined by then, so the SSH staging folder is complete when the
                        // upload is queued.
                        sshSCP();
                        LOG.info("编译成功，导出完成！");
                    } catch (Exception e) {
                        NotificationHelper.showError(project, "导出class到web容器失败！<br>" + e.getMessage());
                        LOG.error("", e);
                    }
                });
            } else {
                try {
                    LOG.info("非java文件导出，准备导出.......");
                    // With no Java sources there is nothing to compile, so the source files
                    // themselves are copied and no compile context is needed.
                    runExport4WithoutJava(module2Files);
                    sshSCP();
                    LOG.info("非java文件导出，导出完成！");
                } catch (Exception e) {
                    NotificationHelper.showError(project, "导出class到web容器失败！<br>" + e.getMessage());
                    LOG.error("导出class到web容器失败", e);
                }
            }
        });
        saveHistory();
        this.dispose();
    }

    /**
     * Maps every selected file to the files that go to the web folder and, with SSH on, to the
     * staging folder, then hands both maps to copyFileAndShowMessage. If any module has no output
     * folder, the method returns before copying anything and no result message is shown; the
     * caller still starts sshSCP.
     */
    private void runExport(Map<Module, Set<VirtualFile>> module2Files, Module[] modules, CompileContext compileContext) {
        Map<Path, Path> destFileMapSourceFile = new HashMap<>();
        Map<Path, Path> es6ToEs5DestFileMapSourceFile = new HashMap<>();
        LOG.info("编译成功，添加要导出的文件.......");
        for (Module module : modules) {
            final VirtualFile compilerOutputPath = compileContext.getModuleOutputDirectory(module);
            if (compilerOutputPath == null) {
                LOG.error("编译成功，添加要导出的文件, 获取模块的编译输出路径为null， 不可导出！");
                return;
            }

            // Passing false leaves test source roots out, so files under them only export when
            // they contain a web marker.
            final VirtualFile[] sourceRoots = ModuleRootManager.getInstance(module).getSourceRoots(false);

            final Set<VirtualFile> virtualFiles = module2Files.get(module);
            for (VirtualFile exportFile : virtualFiles) {
                // A folder walk can reach files of a nested module. They are skipped here because
                // their output folder differs.
                final Module moduleForFile = ModuleUtil.findModuleForFile(exportFile, project);
                if (!module.equals(moduleForFile)) {
                    continue;
                }
                // 要导出文件的包路径全名 com/xxx/xx
                Optional<VirtualFile> first = Stream.of(sourceRoots).filter(virtualFile -> {
                    return exportFile.getUrl().contains(virtualFile.getUrl());
                }).findFirst();
                if (first.isPresent()) {
                    // Package folder relative to the root: relativizing /p/src/main/java against
                    // /p/src/main/java/com/a gives com/a.
                    final Path packagePath = Paths.get(first.get().getPath()).relativize(Paths.get(exportFile.getParent().getPath()));
                    // 要导出文件的名称 xxx.java
                    final String classFileNameSuffix = exportFile.getName();
                    // 要导出文件的class的位置 g:/aaa/compiler/xx/target/xxx/com.xxx.
                    final Path classFilesPath = Paths.get(compilerOutputPath.getPath(), packagePath.toString());
                    // 导出到指定web容器的地址
                    final Path saveClassPath = Paths.get(tomcatWebPath.getText(), "WEB-INF", "classes", packagePath.toString());
                    final Path saveSshClassPath = Paths.get(Constants.SSH_TEMP_PATH.toString(), "WEB-INF", "classes", packagePath.toString());
                    // 如果选中的是java文件，则要获取其中包含的类，分别进行复制导出
                    final PsiFile psiFile = PsiManager.getInstance(project).findFile(exportFile);
                    // For Java sources the .class names come from the PSI classes the file
                    // declares, not from the file name, so one file can produce several outputs.
                    // Other files under a source root are expected in the output folder under the
                    // same name, the way resources are copied on build.
                    if (psiFile instanceof PsiJavaFile) {
                        final PsiJavaFile javaFile = (PsiJavaFile) psiFile;
                        final PsiClass[] classes = javaFile.getClasses();
                        for (PsiClass aClass : classes) {
                            findAllClasses(aClass, destFileMapSourceFile, classFilesPath, saveClassPath, "");
                            if (sshExportYesBtn.isSelected()) {
                                findAllClasses(aClass, destFileMapSourceFile, classFilesPath, saveSshClassPath, "");
                            }
                        }
                    } else {
                        final Path src = Paths.get(classFilesPath.toString(), classFileNameSuffix);
                        final Path target = Paths.get(saveClassPath.toString(), classFileNameSuffix);
                        destFileMapSourceFile.put(target, src);
                        if (sshExportYesBtn.isSelected()) {
                            final Path sshTarget = Paths.get(saveSshClassPath.toString(), classFileNameSuffix);
                            destFileMapSourceFile.put(sshTarget, src);
                        }
                    }
                } else if (containWeb(exportFile.getPath())) {
                    fillStaticFile(destFileMapSourceFile, es6ToEs5DestFileMapSourceFile, exportFile);
                }
            }
        }

        LOG.info("编译成功，共添加要导出的文件：" + destFileMapSourceFile.size() + "个");
        copyFileAndShowMessage(module2Files, destFileMapSourceFile, es6ToEs5DestFileMapSourceFile);
    }

    /**
     * 拷贝文件并且输出完成的消息
     *
     * @param module2Files                用于统计原始文件的数量
     * @param destFileMapSourceFile       输出文件和输入文件的映射关系
     * @param es6ToEs5DestFileMapSourceFile es6转es5的目标文件和源文件的映射关系
     */
    private void copyFileAndShowMessage(Map<Module, Set<VirtualFile>> module2Files, Map<Path, Path> destFileMapSourceFile, Map<Path, Path> es6ToEs5DestFileMapSourceFile) {
        // A true result means conversion failed; nothing is copied and no success message appears.
        if (runEs6ToEs5(es6ToEs5DestFileMapSourceFile)) {
            // 如果为true，则代表终止后续操作
            return;
        }

        Pair<Integer, Integer> num = runAsyncForCopyFile(destFileMapSourceFile);
        final Integer successTotal = num.getKey();
        final Integer failedTotal = num.getValue();
        long count = module2Files.values().stream().mapToLong(Set::size).sum();

        String content = "导出成功(" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + ").<br> " +
                "(选中的源码总数量：" + count + "个).<br> " +
                " (编译后总数量：" + destFileMapSourceFile.size() + "个，导出成功：" + successTotal + "个，导出失败：" + failedTotal + "个).<br> ";

        NotificationHelper.showInfo(project, content, "打开导出的根路径", "file://" + this.tomcatWebPath.getText());
    }

    /**
     * Returns true only when the conversion ran and its output lacked the success marker. The work
     * runs on a pool thread, but get() blocks the caller until it finishes, and any exception is
     * rethrown unchecked. With conversion on but no .js files mapped, npm is not run and the
     * result is false.
     */
    private boolean runEs6ToEs5(Map<Path, Path> es6ToEs5DestFileMapSourceFile) {
        if (es6Toes5RadioYesBtn.isSelected()) {
            CompletableFuture<Boolean> booleanCompletableFuture = CompletableFuture.supplyAsync(() -> {
                LOG.info("ES6转ES5开关已开启！需要进行转换操作......");
                if (!es6ToEs5DestFileMapSourceFile.isEmpty()) {
                    // Each original .js is copied into the staging tree first. Copy failures are
                    // only logged, so npm still runs on whatever made it.
                    es6ToEs5DestFileMapSourceFile.forEach((dest, src) -> {
                        try {
                            copyFile(dest, src);
                        } catch (IOException e1) {
                            LOG.error("文件复制出错", e1);
                        }
                    });

                    // 只记录环境变量名，不输出变量值
                    List<String> envp = new ArrayList<>();
                    for (Map.Entry<String, String> entry : System.getenv().entrySet()) {
                        envp.add(entry.getKey());
                    }

                    LOG.info("获取到的系统环境变量：" + JSONUtil.toJsonStr(envp));

                    String npm;
                    String[] cmds;
                    // Windows gets a single cmd string that uses cd /d so a drive change works.
                    // Other systems run bash -c with the whole chain as one argument, so both
                    // steps run in the same shell.
                    if (SystemUtil.getOsInfo().isWindows()) {
                        npm = String.format("cmd /c cd /d %s && npm.cmd start ", es6Toes5RootPathText.getText());
                        cmds = new String[]{npm};
                    } else {
                        // bash -c 后面的命令要作为一个参数传入，不能带引号
                        npm = String.format("cd %s && npm start", es6Toes5RootPathText.getText());
                        cmds = new String[]{"bash", "-c", npm};
                    }
                    LOG.info("需要执行的命令为：" + String.join(" ", cmds));
                    // Blocks until the command exits and returns its output as text, which is then
                    // logged in full.
                    String result = RuntimeUtil.execForStr(cmds);
                    LOG.info("CMD/sh执行结果输出:" + result);
                    // Success is recognised only by this text in the command output. Any other
                    // output, including an empty one, counts as failure and makes this task return
                    // true, which stops the export.
                    if (!StrUtil.contains(result, "Finished 'default' after")) {
                        NotificationHelper.showError(event.getProject(), "ES6转ES5转换失败", result);
                        return true;
                    }

                }
                LOG.info("ES6转ES5开关已开启！转换操作完成！");
                return false;
            });
            try {
                return booleanCompletableFuture.get();
            } catch (Exception e) {
                LOG.error("线程处理过程中异常", e);
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /**
     * 填充静态网页文件
     *
     * @param destFileMapSourceFile
     * @param es6ToEs5DestFileMapSourceFile
     * @param exportFile
     */
    private void fillStaticFile(Map<Path, Path> destFileMapSourceFile, Map<Path, Path> es6ToEs5DestFileMapSourceFile, VirtualFile exportFile) {
        // 源文件
        final Path src = Paths.get(exportFile.getPath());
        // web后面的子相对路径，xxx/xxx/xxx
        final String relativeFilePath = findWebSubPath(exportFile.getPath());
        final Path saveSshStaticPath = Paths.get(Constants.SSH_TEMP_PATH.toString(), relativeFilePath);
        if (es6Toes5RadioYesBtn.isSelected() && exportFile.getPath().toLowerCase().endsWith(".js")) {
            final Path fileRootPathJsFile = Paths.get(es6Toes5SrcFileRootPathText.getText(), relativeFilePath);
            // Source-to-staging pair, copied by runEs6ToEs5 before npm runs.
            es6ToEs5DestFileMapSourceFile.put(fileRootPathJsFile, src);
            final Path fileRootPathJsMapFile = Paths.get(es6Toes5SrcFileRootPathText.getText(), relativeFilePath + ".map");

            final Path saveStaticJsPath = Paths.get(tomcatWebPath.getText(), relativeFilePath);
            final Path saveStaticJsMapPath = Paths.get(tomcatWebPath.getText(), relativeFilePath + ".map");

            // The web copy reads the converted file from staging, not the original. The .map entry
            // needs npm to have produced it, or its copy is counted as failed.
            destFileMapSourceFile.put(saveStaticJsPath, fileRootPathJsFile);
            destFileMapSourceFile.put(saveStaticJsMapPath, fileRootPathJsMapFile);
            if (sshExportYesBtn.isSelected()) {
                final Path saveSshStaticJsMapPath = Paths.get(Constants.SSH_TEMP_PATH.toString(), relativeFilePath + ".map");
                destFileMapSourceFile.put(saveSshStaticPath, fileRootPathJsFile);
                destFileMapSourceFile.put(saveSshStaticJsMapPath, fileRootPathJsMapFile);
            }
        } else {
            // 要导出到web容器的绝对文件
            final Path saveStaticPath = Paths.get(tomcatWebPath.getText(), relativeFilePath);
            destFileMapSourceFile.put(saveStaticPath, src);
            if (sshExportYesBtn.isSelected()) {
                destFileMapSourceFile.put(saveSshStaticPath, src);
            }
        }
    }

    /**
     * Creates missing parent folders so deep package paths need no setup, and replaces an existing
     * target. A missing source throws, which runAsyncForCopyFile counts as a failure.
     */
    private static void copyFile(Path dest, Path src) throws IOException {
        if (Files.notExists(dest.getParent())) {
            Files.createDirectories(dest.getParent());
        }
        LOG.info("复制文件，" + src + ", 到：" + dest);
        Files.copy(src, dest, StandardCopyOption.REPLACE_EXISTING);
        LOG.info("复制文件，" + src + ", 到：" + dest + "成功！");
    }

    private void sshSCP() {
        // This runs in the background and is not awaited. Failures are logged and shown as an error
        // notification, and a finished upload shows an info one.
        CompletableFuture.runAsync(() -> {
            LOG.info("是否开启scp传输：" + sshExportYesBtn.isSelected());
            if (sshExportYesBtn.isSelected()) {
                LOG.info("创建 SSH客户端");
                try (SshClient sshClient = SshClient.setUpDefaultClient()) {
                    // 只信任 ~/.ssh/known_hosts 中记录的主机公钥，未知或不一致的主机一律拒绝
                    sshClient.setServerKeyVerifier(new DefaultKnownHostsServerKeyVerifier(RejectAllServerKeyVerifier.INSTANCE));
                    LOG.info("启动 SSH客户端");
                    sshClient.start();
                    LOG.info("通过主机IP、端口和用户名，连接主机，获取Session");
                    // A non-numeric port makes parseInt throw, which the catch below turns into an
                    // error notification.
                    ClientSession clientSession = sshClient.connect(sshUserText.getText(), sshHostText.getText(), Integer.parseInt(sshPortText.getText())).verify().getClientSession();
                    LOG.info("给Session添加密码");
                    // Only password authentication is offered; the value comes straight from the
                    // field, not from the stored encrypted form.
                    clientSession.addPasswordIdentity(String.valueOf(sshPasswordText.getPassword()));
                    LOG.info("校验用户名和密码的有效性");
                    AuthFuture auth = clientSession.auth();
                    // When authentication fails, nothing is uploaded and no notification appears;
                    // the try-with-resources block still closes the client.
                    boolean isSuccess = auth.verify().isSuccess();
                    if (isSuccess) {
                        LOG.info("校验有效性通过！创建scp通道");
                        ScpClientCreator creator = ScpClientCreator.instance();
                        LOG.info("创建scp客户端......");
                        ScpClient scpClient = creator.createScpClient(clientSession);

                        Path local = Constants.SSH_TEMP_PATH;
                        String remote = sshPathText.getText();
                        LOG.info("Scp 开始上传. local=" + local + ",remote=" + remote);
                        // 获取临时目录下的一级文件和文件夹，逐个递归上传
                        String[] localChildArray =
                                Arrays.stream(Objects.requireNonNull(local.toFile().listFiles())).map(File::getAbsolutePath).collect(Collectors.toSet()).toArray(new String[0]);
                        // 上传多个文件到远程ssh目录
                        scpClient.upload(localChildArray, remote, ScpClient.Option.Recursive);
                        LOG.info("Scp 上传完成.");

                        // Closed by hand before the notification. The try-with-resources close on
                        // the client then runs a second time.
                        if (clientSession.isOpen()) {
                            clientSession.close();
                        }
                        if (sshClient.isOpen()) {
                            sshClient.stop();
                            sshClient.close();
                        }
                        String content = "上传地址：host=" + sshHostText.getText() + ",port=" + sshPortText.getText() + ",user=" + sshUserText.getText();
                        content += "\nlocal=" + local;
                        content += "\nremote=" + remote;
                        content += "\n完成！";
                        NotificationHelper.showInfo(project, "上传SSH提示", content);
                    }
                } catch (Exception e) {
                    LOG.error("scp失败", e);
                    NotificationHelper.showError(project, "上传SSH提示", "scp失败！<br>" + e.getMessage());
                }
            }
        });
    }

    /**
     * Maps a class, its numbered anonymous classes and all named inner classes. Each nesting level
     * joins names with $. For Outer holding Inner, the entries are Outer.class, Outer$1.class,
     * Outer$Inner.class and Outer$Inner$1.class. The main .class entry is added whether or not it
     * exists, so a missing file only shows up as a failed copy.
     */
    private void findAllClasses(PsiClass aClass, Map<Path, Path> destFileMapSourceFile, Path classFilesPath, Path saveClassPath, String prefixName) {
        // 文件前缀名称
        final String fileName = (StrUtil.isBlank(prefixName) ? "" : prefixName + "$") + aClass.getName();
        // 主类 xxx.class
        Path src = Paths.get(classFilesPath.toString(), fileName + ".class");
        // 要导出到的具体文件
        Path target = Paths.get(saveClassPath.toString(), src.getFileName().toString());
        destFileMapSourceFile.put(target, src);
        // 过滤Xxx$1.class 这样的格式
        try (DirectoryStream<Path> anonymousClassPaths = Files.newDirectoryStream(classFilesPath, (entry) -> entry.getFileName().toString().matches("^" + Pattern.quote(fileName + "$") + "\\d+\\.class$"))) {
            for (Path src2 : anonymousClassPaths) {
                // 要导出到的具体文件
                Path target2 = Paths.get(saveClassPath.toString(), src2.getFileName().toString());
                destFileMapSourceFile.put(target2, src2);
            }
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        }

        // 递归查询内部类
        for (PsiClass innerClass : aClass.getInnerClasses()) {
            findAllClasses(innerClass, destFileMapSourceFile, classFilesPath, saveClassPath, fileName);
        }
    }

    /**
     * Same traversal as runExport, but files under a source root are copied from the source tree
     * as they are, with no compiler output involved.
     */
    private void runExport4WithoutJava(Map<Module, Set<VirtualFile>> module2Files) {
        Map<Path, Path> destFileMapSourceFile = new HashMap<>();
        Map<Path, Path> es6ToEs5DestFileMapSourceFile = new HashMap<>();
        LOG.info("非java文件导出，添加要导出的文件.......");
        for (Map.Entry<Module, Set<VirtualFile>> entry : module2Files.entrySet()) {

            final Module module = entry.getKey();
            final Set<VirtualFile> virtualFiles = entry.getValue();
            final VirtualFile[] sourceRoots = ModuleRootManager.getInstance(module).getSourceRoots(false);
            for (VirtualFile exportFile : virtualFiles) {
                final Module moduleForFile = ModuleUtil.findModuleForFile(exportFile, project);
                if (!module.equals(moduleForFile)) {
                    continue;
                }
                // 要导出文件的包路径全名 com/xxx/xx
                Optional<VirtualFile> first = Stream.of(sourceRoots).filter(virtualFile -> {
                    return exportFile.getUrl().contains(virtualFile.getUrl());
                }).findFirst();
                if (first.isPresent()) {
                    final Path packagePath = Paths.get(first.get().getPath()).relativize(Paths.get(exportFile.getParent().getPath()));
                    // 要导出文件的名称
                    final String classFileNameSuffix = exportFile.getName();
                    // 导出到指定web容器的地址
                    final Path saveClassPath = Paths.get(tomcatWebPath.getText(), "WEB-INF", "classes", packagePath.toString());
                    final Path saveSshClassPath = Paths.get(Constants.SSH_TEMP_PATH.toString(), "WEB-INF", "classes", packagePath.toString());
                    final Path src = Paths.get(exportFile.getPath());
                    final Path target = Paths.get(saveClassPath.toString(), classFileNameSuffix);
                    destFileMapSourceFile.put(target, src);
                    if (sshExportYesBtn.isSelected()) {
                        final Path sshTarget = Paths.get(saveSshClassPath.toString(), classFileNameSuffix);
                        destFileMapSourceFile.put(sshTarget, src);
                    }
                } else if (containWeb(exportFile.getPath())) {
                    fillStaticFile(destFileMapSourceFile, es6ToEs5DestFileMapSourceFile, exportFile);
                }
            }
        }
        LOG.info("非java文件导出，共添加要导出的文件：" + destFileMapSourceFile.size() + "个");
        copyFileAndShowMessage(module2Files, destFileMapSourceFile, es6ToEs5DestFileMapSourceFile);
    }

    /**
     * 异步复制文件
     *
     * @param destFileMapSourceFile
     * @return 返回结果： 总共成功数量，失败数量
     */
    private static Pair<Integer, Integer> runAsyncForCopyFile(Map<Path, Path> destFileMapSourceFile) {
        // 异步执行复制操作
        List<CompletableFuture<Void>> all = new ArrayList<>();
        AtomicInteger successTotal = new AtomicInteger();
        AtomicInteger failedTotal = new AtomicInteger();
        destFileMapSourceFile.forEach((dest, src) -> {
            // 异步文件拷贝
            all.add(CompletableFuture.runAsync(() -> {
                try {
                    copyFile(dest, src);
                    successTotal.getAndIncrement();
                } catch (Exception e) {
                    failedTotal.getAndIncrement();
                    LOG.error("", e);
                }
            }));
        });
        // 在此处阻塞等待全部完成
        CompletableFuture.allOf(all.toArray(new CompletableFuture[0])).join();

        return new Pair<>(successTotal.get(), failedTotal.get());
    }

    /**
     * Callers reach this only after containWeb is true, so a marker is found. The empty result
     * would make Paths.get fall back to the export root itself.
     */
    private String findWebSubPath(String path) {
        for (String webPath : Constants.WEB_PATH) {
            if (path.contains(webPath)) {
                int webIndex = path.lastIndexOf(webPath);
                return path.substring(webIndex).replace(webPath, "");
            }
        }
        return "";
    }

    /**
     * Returns the path up to and including the marker. For P+W+R this is P+W, the prefix that
     * checkWebPathValid caches.
     */
    private String findWebPath(String path) {
        for (String webPath : Constants.WEB_PATH) {
            if (path.contains(webPath)) {
                int webIndex = path.lastIndexOf(webPath);
                return path.substring(0, webIndex + webPath.length());
            }
        }
        return "";
    }

    /**
     * True when any marker appears anywhere in the path, not just as a whole path segment.
     */
    private boolean containWeb(String path) {
        return Arrays.stream(Constants.WEB_PATH).anyMatch(item -> path.lastIndexOf(item) > -1);
    }

    /**
     * Source root URLs are looked up once per module and cached in the shared map. Matching is a
     * plain string prefix test on URLs, so a selected file URL must start with the root URL.
     */
    private boolean checkSourcePathValid(Map<Module, List<String>> moduleMapSourcePaths, Module module, String path) {
        // 检查是否存在源文件路径
        List<String> sourcePaths = MapUtil.get(moduleMapSourcePaths, module, List.class);
        if (sourcePaths == null) {
            String[] sourceRoots = ModuleRootManager.getInstance(module).getSourceRootUrls(false);
            sourcePaths = ListUtil.toList(sourceRoots);
            moduleMapSourcePaths.put(module, sourcePaths);
        }
        return sourcePaths.stream().anyMatch(path::startsWith);
    }

    /**
     * Usually runs after checkSourcePathValid has cached the module's list; it creates an empty
     * one only otherwise. Each new web root prefix is appended to that list, so later files under
     * it match by prefix. After that, checkSourcePathValid also accepts them.
     */
    private boolean checkWebPathValid(Map<Module, List<String>> moduleMapSourcePaths, Module module, String path) {
        // 检查是否存在web路径
        List<String> sourcePaths = MapUtil.get(moduleMapSourcePaths, module, List.class);
        if (sourcePaths == null) {
            sourcePaths = new ArrayList<>();
            moduleMapSourcePaths.put(module, sourcePaths);
        }
        if (sourcePaths.stream().anyMatch(path::startsWith)) {
            return true;
        }
        // 检查路径中是否存在web 路径，如存在，则记录路径
        if (containWeb(path)) {
            sourcePaths.add(findWebPath(path));
            return true;
        }
        return false;
    }

    /**
     * Saving before dispose keeps typed paths and SSH settings even when nothing is exported.
     */
    private void onCancel() {
        saveHistory();
        dispose();
    }

    /**
     * Writes the whole Config back as pretty JSON after merging the form into it. Blank fields
     * leave saved values untouched, so clearing a field does not erase it. The port is stored only
     * when numeric, and the password only when non-empty, encrypted with the stored key.
     */
    private void saveHistory() {
        String text = tomcatWebPath.getText();
        if (StrUtil.isNotBlank(text)) {
            changeHistoryPath(text);
        }
        List<RecentPathVO> sub = config.getData();
        // The list is sorted newest first, so keeping indexes 0 to 49 drops the oldest entries
        // beyond 50.
        if (config.getData().size() > 50) {
            sub = CollUtil.sub(config.getData(), 0, 50);
        }
        config.setData(sub);

        if (StrUtil.isNotBlank(sshPathText.getText())) {
            config.getSsh().setOutPath(sshPathText.getText());
        }
        if (StrUtil.isNotBlank(sshBashPath.getText())) {
            config.getSsh().setBashPath(sshBashPath.getText());
        }
        if (StrUtil.isNotBlank(sshHostText.getText())) {
            config.getSsh().setHost(sshHostText.getText());
        }
        if (StrUtil.isNumeric(sshPortText.getText())) {
            config.getSsh().setPort(sshPortText.getText());
        }
        if (StrUtil.isNotBlank(sshUserText.getText())) {
            config.getSsh().setUser(sshUserText.getText());
        }
        if (sshPasswordText.getPassword() != null && sshPasswordText.getPassword().length > 0) {
            config.getSsh().setPassword(encrypt(String.valueOf(sshPasswordText.getPassword())));
        }


        if (StrUtil.isNotBlank(es6Toes5RootPathText.getText())) {
            config.getEs6ToEs5().setRootPath(es6Toes5RootPathText.getText());
        }
        if (StrUtil.isNotBlank(es6Toes5SrcFileRootPathText.getText())) {
            config.getEs6ToEs5().setFileRootPath(es6Toes5SrcFileRootPathText.getText());
        }
        FileUtil.writeString(JSONUtil.toJsonPrettyStr(config), Constants.HISTORY_CONFIG_PATH.toFile(), StandardCharsets.UTF_8);
    }

    /**
     * Decodes the stored Base64 key and uses it for DES, returning hex text. decode uses the same
     * key, so it reverses this only while the stored key stays the same.
     */
    public String encrypt(String info) {
        // 读取保存的秘钥
        byte[] key = Base64.decode(config.getSsh().getKey());

// 加密
        DES des = SecureUtil.des(key);
        return des.encryptHex(info);
    }

    /**
     * Expects text produced by encrypt with the same stored key; initData calls it for the saved
     * password.
     */
    public String decode(String encrypt) {
        byte[] key = Base64.decode(config.getSsh().getKey());
        DES des = SecureUtil.des(key);
// 解密为原字符串
        return des.decryptStr(encrypt);
    }

    /**
     * 修改历史数据源顺序
     *
     * @param path
     */
    private void changeHistoryPath(String path) {
        if (StrUtil.isBlank(path)) {
            return;
        }
        // 需要删除已经存在的相同数据
        config.getData().removeIf(item -> StrUtil.equals(item.getPath(), path));

        config.getData().add(RecentPathVO.getInstance(path, System.currentTimeMillis()));
        config.setData(config
                .getData()
                .stream()
                .distinct()
                .sorted(Comparator.comparingLong(RecentPathVO::getTimestamp).reversed())
                .collect(Collectors.toList()));
    }

    /**
     * $$$ Generated Code $$$
     */
    private void $$$setupUI$$$() {
        // The root grid has two rows: the form on top and the button bar below, both spanning two
        // columns with 10-pixel insets.
        contentPane = new JPanel();
        contentPane.setLayout(new GridLayoutManager(2, 2, new Insets(10, 10, 10, 10), -1, -1, false, false));
        contentPane.setMaximumSize(new Dimension(-1, -1));
        contentPane.setMinimumSize(new Dimension(-1, -1));
        contentPane.setPreferredSize(new Dimension(-1, -1));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPane.add(panel1, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        // The spacer in column 0 takes the spare width, pushing the button pair to the right.
        panel1.add(spacer1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null, 0, false));
        final JPanel panel2 = new JPanel();
        // The true flag gives both columns the same width, so Export and Cancel match in size.
        panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, true, false));
        panel1.add(panel2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        buttonExport = new JButton();
        buttonExport.setText("导出");
        panel2.add(buttonExport, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        buttonCancel = new JButton();
        buttonCancel.setText("取消");
        panel2.add(buttonCancel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JPanel panel3 = new JPanel();
        // Form grid of ten rows and five columns. Labels sit in column 0, and the inputs mostly
        // span columns 1 to 3. The browse buttons sit in column 4 on rows 0, 8 and 9.
        panel3.setLayout(new GridLayoutManager(10, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPane.add(panel3, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        historyCombo = new JComboBox();
        historyCombo.setModel(new DefaultComboBoxModel());
        panel3.add(historyCombo, new GridConstraints(1, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        tomcatWebPath = new JTextField();
        tomcatWebPath.setAutoscrolls(true);
        tomcatWebPath.setText("");
        tomcatWebPath.setToolTipText("需要填写的目录例如：..\\ApacheJetspeed\\webapps\\seeyon");
        panel3.add(tomcatWebPath, new GridConstraints(0, 1, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label1 = new JLabel();
        label1.setText("历史记录：");
        panel3.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setText("导出根路径：");
        panel3.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chooseTomcatWebPath = new JButton();
        chooseTomcatWebPath.setText("浏览");
        panel3.add(chooseTomcatWebPath, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label3 = new JLabel();
        label3.setText("SSH导出路径：");
        panel3.add(label3, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        sshPathText = new JTextField();
        // The Dimension in the preferred-size slot sets a 150-pixel preferred width for the text
        // field and leaves the height free.
        panel3.add(sshPathText, new GridConstraints(4, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        final JLabel label4 = new JLabel();
        label4.setText("SSH 账号：");
        panel3.add(label4, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label5 = new JLabel();
        label5.setText("SSH 密码：");
        panel3.add(label5, new GridConstraints(6, 2, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        sshUserText = new JTextField();
        panel3.add(sshUserText, new GridConstraints(6, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        sshPasswordText = new JPasswordField();
        panel3.add(sshPasswordText, new GridConstraints(6, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        final JLabel label6 = new JLabel();
        label6.setText("SSH HOST：");
        panel3.add(label6, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label7 = new JLabel();
        label7.setText("SSH 端口：");
        panel3.add(label7, new GridConstraints(5, 2, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        sshPortText = new JTextField();
        panel3.add(sshPortText, new GridConstraints(5, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        sshHostText = new JTextField();
        panel3.add(sshHostText, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        final JLabel label8 = new JLabel();
        label8.setText("是否开启SSH导出：");
        panel3.add(label8, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        sshExportYesBtn = new JRadioButton();
        sshExportYesBtn.setText("是");
        panel3.add(sshExportYesBtn, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        sshExportNoBtn = new JRadioButton();
        // This and the matching line on the conversion "no" button give the default state that
        // onOK reads through the "yes" buttons.
        sshExportNoBtn.setSelected(true);
        sshExportNoBtn.setText("否");
        panel3.add(sshExportNoBtn, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label9 = new JLabel();
        label9.setText("SSH 可执行bash程序路径：");
        panel3.add(label9, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        sshBashPath = new JTextField();
        panel3.add(sshBashPath, new GridConstraints(3, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        final JLabel label10 = new JLabel();
        label10.setText("是否开启JavaScript ES6转ES5：");
        panel3.add(label10, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label11 = new JLabel();
        label11.setText("ES6转ES5功能根目录：");
        panel3.add(label11, new GridConstraints(8, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label12 = new JLabel();
        label12.setText("ES6转ES5功能文件转换根目录：");
        panel3.add(label12, new GridConstraints(9, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        es6Toes5RadioYesBtn = new JRadioButton();
        es6Toes5RadioYesBtn.setText("是");
        panel3.add(es6Toes5RadioYesBtn, new GridConstraints(7, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        es6Toes5RadioNoBtn = new JRadioButton();
        es6Toes5RadioNoBtn.setSelected(true);
        es6Toes5RadioNoBtn.setText("否");
        panel3.add(es6Toes5RadioNoBtn, new GridConstraints(7, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        es6Toes5RootPathText = new JTextField();
        panel3.add(es6Toes5RootPathText, new GridConstraints(8, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        es6Toes5RootPathChooseBtn = new JButton();
        es6Toes5RootPathChooseBtn.setText("浏览");
        panel3.add(es6Toes5RootPathChooseBtn, new GridConstraints(8, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        es6Toes5SrcFileRootPathText = new JTextField();
        panel3.add(es6Toes5SrcFileRootPathText, new GridConstraints(9, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        es6Toes5SrcFileRootPathChooseBtn = new JButton();
        es6Toes5SrcFileRootPathChooseBtn.setText("浏览");
        panel3.add(es6Toes5SrcFileRootPathChooseBtn, new GridConstraints(9, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    /**
     * $$$ Generated Code $$$
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the root panel that $$$setupUI$$$ built and the constructor installs as the
        // content pane.
        return contentPane;
    }

}
