// Starts the stand-in for the app's web server (TeaServer) for a test run: surefire loads this JUnit
// listener, which starts one server per JVM on 127.0.0.1 (port: -Dsoodah.server.port, default a free
// one; data: -Dsoodah.seed=<file>, default /stubs/seed.sql) and points the app at it by setting
// -Dsoodah.server before any app class loads. When soodah.server is already set, the run points
// elsewhere and nothing is started.
package com.zalrarex.soodah.stubs;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class ServerListener extends RunListener {
    private static TeaServer server;

    @Override
    public synchronized void testRunStarted(Description description) throws Exception {
        if (System.getProperty("soodah.server") != null) return;
        server = new TeaServer(Integer.getInteger("soodah.server.port", 0), System.getProperty("soodah.seed"));
        System.setProperty("soodah.server", server.address());
    }

    @Override
    public synchronized void testRunFinished(Result result) throws Exception {
        if (server == null) return;
        server.stop();
        server = null;
        System.clearProperty("soodah.server");
    }
}
