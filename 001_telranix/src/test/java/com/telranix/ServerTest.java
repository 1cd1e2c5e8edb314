package com.telranix;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/** A world of its own for each test, in a temporary folder, stopped after the test. */
abstract class ServerTest {
    @TempDir
    Path dir;
    MinecraftServer server;
    ServerLevel level;

    /** Starts (or restarts) the server on this test's world, with the mod loaded through the loader. */
    void startServer() {
        server = TestHost.start(dir);
        level = server.overworld();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }
}
