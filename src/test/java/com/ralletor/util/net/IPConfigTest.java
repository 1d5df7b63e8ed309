package com.ralletor.util.net;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs IPConfig's main as its user does: os.name says Windows and the stand-in stubs/netsh is on
 * the PATH. ("OS X" keeps JDK 17's process launcher willing to start processes.)
 */
public class IPConfigTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String runMain() throws Exception {
        String classes = new File(IPConfig.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Dos.name=Windows OS X", "-cp", classes, IPConfig.class.getName());
        pb.environment().put("PATH", new File("stubs").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        pb.environment().put("NETSH_LOG", new File(tmp.getRoot(), "netsh.log").getPath());
        pb.environment().put("NETSH_STATE", new File(tmp.getRoot(), "netsh.state").getPath());
        pb.redirectErrorStream(true);
        Process p = pb.start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    @Test
    public void dhcpIsSetThroughNetshAndItsFailureIsReported() throws Exception {
        assertEquals("Setting IP address OK", runMain());
        assertEquals("interface ip set address local dhcp",
                new String(Files.readAllBytes(new File(tmp.getRoot(), "netsh.log").toPath())).trim());
        // netsh refuses to enable DHCP a second time
        assertEquals("Setting IP address NOK", runMain());
    }
}
