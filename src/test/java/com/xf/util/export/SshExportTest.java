/*
 * Tests SSH upload against an in-process Apache MINA SSHD server that serves SCP from a local
 * folder. Trust in the host depends on known_hosts under the test user home. When the server's key
 * is written there, the exported tree is uploaded to /up. When the file is missing, the local
 * export still runs but the upload fails. A blank SSH field stops the whole export.
 */
package com.xf.util.export;

import cn.hutool.core.io.FileUtil;

import com.xf.util.export.helper.Constants;
import com.xf.util.export.ui.FastExportUI;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.PublicKey;
import java.util.Collections;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SshExportTest extends TestSupport {

    /**
     * The tests set host trust through this file, either writing the server's key into it or
     * deleting it.
     */
    private static final Path KNOWN_HOSTS = Paths.get(Constants.USER_HOME_PATH, ".ssh", "known_hosts");

    /**
     * 开启SSH导出：导出目录照常填好，同样的文件通过SCP上传到 known_hosts 中记录过的主机
     */
    @Test
    void theExportedTreeIsUploaded() throws Exception {
        Path remote = folder("ssh-remote");
        SshServer server = server(remote);
        try {
            // Takes the public half of the server's host key, so it can be recorded in
            // known_hosts.
            PublicKey hostKey = server.getKeyPairProvider().loadKeys(null).iterator().next().getPublic();
            // A non-default port is written as [host]:port, the known_hosts form for such entries.
            FileUtil.writeUtf8String("[localhost]:" + server.getPort() + " " + PublicKeyEntry.toString(hostKey) + "\n", KNOWN_HOSTS.toFile());
            Path module = webModule("ssh");
            Path export = folder("ssh-export");
            FastExportUI ui = open(module, module.resolve("WebRoot"), module.resolve("src/com/a/mapper.xml"));
            // The server accepts only the user deploy with the password pw, and ssh fills in
            // exactly these.
            ssh(ui, "localhost", String.valueOf(server.getPort()));
            int mark = mark();
            export(ui, export);
            awaitNotification(mark, "导出成功");
            // Upload completion is printed as its own notification, so it is awaited separately
            // from the export's success line.
            awaitNotification(mark, "完成！");
            assertTrue(printedSince(mark).contains("[INFORMATION] 上传SSH提示: 上传地址：host=localhost,port=" + server.getPort()
                    + ",user=deploy\nlocal=" + Constants.SSH_TEMP_PATH + "\nremote=/up\n完成！"), printedSince(mark));
            assertEquals(4, files(export).size());
            // The server's /up maps to remote/up through the virtual file system, so the two trees
            // can be compared directly.
            assertEquals(files(export), files(remote.resolve("up")));
        } finally {
            server.stop();
        }
    }

    /**
     * 主机公钥不在 known_hosts 中：本地照常导出，不上传，并提示失败
     */
    @Test
    void anUnknownHostGetsNothing() throws Exception {
        Path remote = folder("ssh-unknown-remote");
        SshServer server = server(remote);
        try {
            Files.deleteIfExists(KNOWN_HOSTS);
            Path module = webModule("ssh");
            Path export = folder("ssh-unknown-export");
            FastExportUI ui = open(module, module.resolve("WebRoot"));
            ssh(ui, "localhost", String.valueOf(server.getPort()));
            int mark = mark();
            export(ui, export);
            awaitNotification(mark, "[ERROR] 上传SSH提示: scp失败！");
            // Only WebRoot is selected here, so three files are exported locally.
            assertEquals(3, files(export).size());
            assertEquals(Collections.emptyList(), files(remote.resolve("up")));
        } finally {
            server.stop();
        }
    }

    @Test
    void aBlankSshFieldExportsNothing() throws Exception {
        Path module = webModule("ssh");
        Path export = folder("ssh-blank-export");
        FastExportUI ui = open(module, module.resolve("WebRoot"));
        // An empty host is enough to reject the SSH settings before anything is written.
        ssh(ui, "", "22");
        int mark = mark();
        export(ui, export);
        awaitNotification(mark, "[ERROR] 快速导出: 请先填写完整SSH的配置！");
        assertEquals(Collections.emptyList(), files(export));
    }

    /**
     * Starts a server rooted at remote with an up folder, which accepts only deploy/pw and runs
     * SCP commands.
     */
    private static SshServer server(Path remote) throws IOException {
        Files.createDirectories(remote.resolve("up"));
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("localhost");
        // Port 0 lets the system pick a free port, which is read back through getPort.
        server.setPort(0);
        // The host key is generated into this file when missing and loaded from it otherwise, so
        // the same key is served across runs.
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(WORK.resolve("ssh-host-key")));
        server.setPasswordAuthenticator((user, password, session) -> "deploy".equals(user) && "pw".equals(password));
        server.setFileSystemFactory(new VirtualFileSystemFactory(remote));
        server.setCommandFactory(new ScpCommandFactory());
        server.start();
        return server;
    }

    private static void ssh(FastExportUI ui, String host, String port) throws Exception {
        JRadioButton yes = field(ui, "sshExportYesBtn");
        // The password field is set with setText like the others, since JPasswordField extends
        // JTextField.
        String[][] values = {{"sshHostText", host}, {"sshPortText", port}, {"sshUserText", "deploy"}, {"sshPasswordText", "pw"},
                {"sshPathText", "/up"}, {"sshBashPath", "/bin/bash"}};
        for (String[] value : values) {
            JTextField text = field(ui, value[0]);
            edt(() -> text.setText(value[1]));
        }
        edt(yes::doClick);
    }
}
