/*
 * Tests FileUtil and FileWrapper. They resolve a classpath folder to an absolute path, both on
 * disk and inside a jar, and copy a folder tree out of a jar. They check that a file copy replaces
 * the target without leaving the source open, and that lines are decoded with the wrapper's
 * charset. The jar test swaps the thread's context class loader and puts the old one back in a
 * finally block.
 */
package org.caltevan.generate.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Stream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

    @Test
    void getAbsolutePathKeepsTheRootOfAClasspathFolder() {
        File folder = new File(FileUtil.getAbsolutePath("/codegen"));
        assertTrue(folder.isAbsolute());
        assertTrue(new File(folder, "template/DemoEntity.ftl").isFile());
    }

    @Test
    void copyOutOfAJarWritesTheFiles(@TempDir Path dir) throws Exception {
        Path jar = dir.resolve("lib.jar");
        // Builds a jar whose directory entries end in "/" and have empty bodies, plus one template
        // holding UTF-8 text.
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            for (String name : new String[] {"codegen/", "codegen/template/", "codegen/template/DemoEntity.ftl"}) {
                out.putNextEntry(new JarEntry(name));
                out.write(name.endsWith("/") ? new byte[0] : "模板".getBytes(StandardCharsets.UTF_8));
            }
        }
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        // With a null parent, only the bootstrap loader sits behind the jar, so no other resource
        // on the test classpath can supply /codegen.
        try (URLClassLoader jarLoader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, null)) {
            thread.setContextClassLoader(jarLoader);
            String path = FileUtil.getAbsolutePath("/codegen");
            // A resource inside a jar comes back as the jar's path, then "!/", then the entry
            // path.
            assertEquals(jar + "!/codegen", path);
            FileUtil.copy(Paths.get(path), dir.resolve("codegen"), false);
        } finally {
            // Restoring the old loader stops later tests on this thread from resolving resources
            // through the closed jar loader.
            thread.setContextClassLoader(loader);
        }
        Path template = dir.resolve("codegen/template/DemoEntity.ftl");
        assertEquals("模板", new String(Files.readAllBytes(template), StandardCharsets.UTF_8));
    }

    @Test
    void copyOfAFileReplacesAnExistingTargetAndReleasesTheSource(@TempDir Path dir) throws Exception {
        Path source = Files.write(dir.resolve("source.ftl"), "新".getBytes(StandardCharsets.UTF_8));
        Path target = Files.write(dir.resolve("target.ftl"), "old".getBytes(StandardCharsets.UTF_8));
        FileUtil.copy(source.toFile(), target.toFile(), true, true);
        assertEquals("新", new String(Files.readAllBytes(target), StandardCharsets.UTF_8));

        FileUtil.copy(source.toFile(), target.toFile(), false, false);
        // Each link in the Linux /proc/self/fd folder points at a file this process holds open, so
        // a link to the source means the copy never closed it.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            assertFalse(fds.anyMatch(fd -> source.equals(readLink(fd))), "source still open");
        }
    }

    /**
     * An entry that can't be read, such as a descriptor closed between listing and reading, gives
     * null and so never matches the source.
     */
    private static Path readLink(Path fd) {
        try {
            return Files.readSymbolicLink(fd);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    void readLinesDecodesWithTheWrappersCharset(@TempDir Path dir) throws Exception {
        FileWrapper wrapper = new FileWrapper(dir.resolve("lines.txt").toFile(), StandardCharsets.UTF_16);
        // The UTF-16 charset shows whether readLines uses the wrapper's charset, since a decode
        // with another charset would not give these lines back.
        wrapper.write("模板\n第二行");
        // Copying into an ArrayList makes the equality check compare elements, whatever collection
        // type readLines returns.
        assertEquals(Arrays.asList("模板", "第二行"), new ArrayList<>(wrapper.readLines()));
    }
}
