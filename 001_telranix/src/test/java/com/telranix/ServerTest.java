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

    /** Starts (or restarts) the server on this test's world, with the mod loaded through the loader; its random is seeded. */
    void startServer() {
        server = TestHost.start(dir);
        level = server.overworld();
        // The world's chance rolls (treasure, double drops) come out the same on every run.
        level.getRandom().setSeed(0);
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }
}
