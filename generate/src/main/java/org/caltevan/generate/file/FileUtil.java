/*
 * Static file helpers that resolve paths against the classpath and copy, list, create and move
 * files, treating a path with a segment ending in ".jar!" as pointing inside a jar archive.
 * getAbsolutePath turns a resource name into a path string through the class loader's URL. When
 * the resource sits in a jar, normalize leaves a form like "/app/lib.jar!/templates", which isJar
 * recognises and getJarPath splits into the archive file and the folder inside it. listFileNames
 * and copy then read jar entries directly, while plain paths go through java.io.File, and every
 * copied file passes through create, which decides whether an existing target is overwritten.
 * Progress is printed to standard output.
 */
package org.caltevan.generate.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtil {
    /**
     * A path segment ending in this marks the archive in a path taken from a jar URL, such as
     * "lib.jar!" in "/app/lib.jar!/t"; getJarPath drops its last character to get the archive's
     * own file name.
     */
    public static String JAR_PATH_FLAG = ".jar!";
    public static String FILE_URL_PREFIX = "file:";
    public static String FILE_JAR_EXT = ".jar";

    /**
     * Returns a File for the canonical path, or for the absolute path when canonicalising throws;
     * a null path gives null.
     */
    public static File getFile(Path path) {
        if (null == path) {
            return null;
        }
        return new File(FileUtil.getAbsolutePath(path.toFile()));
    }

    public static File touchFile(Path path) throws IOException {
        if (null == path) {
            return null;
        }
        File file = getFile(path);
        return touchFile(file);
    }

    /**
     * Missing parent folders are made first, since createNewFile throws when the parent is absent.
     * createNewFile returns false without error for a file that is already there, so an existing
     * file is returned with its content kept.
     */
    public static File touchFile(File file) throws IOException {
        if (null == file) {
            return null;
        }
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            if (null != parentFile && !parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        file.createNewFile();
        return file;
    }

    /**
     * Returns the direct children of a directory, folders included; a null path gives null, and
     * anything that is not a directory raises IOException.
     */
    public static File[] ls(Path path) throws IOException {
        if (path == null) {
            return null;
        }
        File file = path.toFile();
        if (file.isDirectory()) {
            return file.listFiles();
        }

        throw new IOException(path + " is not directory. ");
    }

    /**
     * For a plain folder, returns the names of the regular files directly inside it, without
     * descending into subfolders. For a path inside a jar, returns the full inner name of every
     * entry in the whole archive, folder entries included, such as "templates/" and
     * "templates/a.ftl".
     */
    public static List<String> listFileNames(Path path) throws IOException {
        if (path == null) {
            return new ArrayList<>(0);
        }
        List<String> paths = new ArrayList<>();
        if (!isJar(path)) {
            File[] files = ls(path);
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getName());
                }
            }
            return paths;
        }
        JarFile jarFile = null;
        try {
            Path[] ps = getJarPath(path);
            jarFile = new JarFile(ps[0].toString());
            Enumeration<JarEntry> enumeration = jarFile.entries();
            while (enumeration.hasMoreElements()) {
                JarEntry jarEntry = enumeration.nextElement();
                paths.add(jarEntry.getName());
            }
        } catch (IOException e) {
            throw new IOException(e);
        } finally {
            if (null != jarFile) {
                jarFile.close();
            }
        }
        return paths;
    }

    public static File move(String source, String target) throws IOException {
        Path sourcePath = Paths.get(source);
        Path targetPath = Paths.get(target);
        File file = move(sourcePath, targetPath);
        return file;
    }

    /**
     * Checks each name segment on its own: "/app/lib.jar!/t" has segments "app", "lib.jar!" and
     * "t" and counts as a jar path, while "/app/lib.jar/t" does not.
     */
    public static boolean isJar(Path path) {
        boolean jar = false;
        Iterator<Path> it = path.iterator();
        while (it.hasNext()) {
            String pt = it.next().toString();
            if (pt.endsWith(JAR_PATH_FLAG)) {
                jar = true;
                break;
            }
        }
        return jar;
    }

    public static File copy(Path source, Path target, boolean isOverride) throws IOException {
        return copy(source, target, isOverride, false);
    }

    /**
     * For a jar path, every entry under the inner folder is written to the matching place under
     * target: with inner folder "templates", entry "templates/sub/a.ftl" becomes target/sub/a.ftl.
     * Path.startsWith compares whole segments, so "templatesX/a" is not taken. Returns the last
     * file written, or null when the folder held no files.
     */
    public static File copy(Path source, Path target, boolean isOverride, boolean isCopyAttributes) throws IOException {
        if (!isJar(source)) {
            return copy(source.toFile(), target.toFile(), isOverride, isCopyAttributes);
        }
        File destFile = null;
        JarFile jarFile = null;
        try {
            Path[] jarpath = getJarPath(source);
            jarFile = new JarFile(jarpath[0].toString());
            Path jarRelativePath = jarpath[1];
            Enumeration<JarEntry> enumeration = jarFile.entries();
            while (enumeration.hasMoreElements()) {
                JarEntry jarEntry = enumeration.nextElement();
                Path tempPath = Paths.get(jarEntry.getName());
                if (tempPath.startsWith(jarRelativePath)) {
                    Path filePath = target.resolve(jarRelativePath.relativize(tempPath));
                    File targetFile = filePath.toFile();
                    // A folder entry creates itself, and a file entry creates its parent, because
                    // a jar need not hold separate entries for every folder.
                    File folder = jarEntry.isDirectory() ? targetFile : targetFile.getAbsoluteFile().getParentFile();
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    if (!jarEntry.isDirectory()) {
                        destFile = create(jarFile.getInputStream(jarEntry), targetFile, isOverride, isCopyAttributes);
                    }
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (null != jarFile) {
                jarFile.close();
            }
        }
        return destFile;
    }

    /**
     * Splits a jar path into the archive file and the part inside it by re-joining segments from
     * the root up to the one ending in ".jar!". For "/app/lib.jar!/templates/x", one becomes
     * "/app/lib.jar!", index 1 gets "templates/x" and index 0 gets "/app/lib.jar". Because it
     * starts from getRoot, the path is expected to have a root.
     */
    private static Path[] getJarPath(Path path) {
        Path[] paths = new Path[2];// jarpath,jarRelativePath
        Path one = path.getRoot();
        Iterator<Path> it = path.iterator();
        while (it.hasNext()) {
            Path pt = it.next();
            if (pt.toString().endsWith(JAR_PATH_FLAG)) {
                one = one.resolve(pt);
                break;
            } else {
                one = one.resolve(pt);
            }
        }
        paths[1] = (one.relativize(path));
        String name = one.getFileName().toString();
        paths[0] = (one.getParent().resolve(name.substring(0, name.length() - 1)));
        return paths;
    }

    /**
     * Copies a File tree recursively: a folder is mirrored by making target and copying each child
     * under the same name, and a file is streamed into target through create. Returns target in
     * both cases, even when create kept an existing file unchanged.
     */
    public static File copy(File source, File target, boolean isOverride, boolean isCopyAttributes) throws IOException {
        if (!source.exists()) {
            throw new FileNotFoundException("file not found.");
        }
        if (source.isDirectory()) {
            if (!target.exists()) {
                target.mkdirs();
            }
            File[] fs = source.listFiles();
            for (File f : fs) {
                File temp = target.toPath().resolve(f.getName()).toFile();
                copy(f, temp, isOverride, isCopyAttributes);
            }
        } else {
            // try-with-resources closes the stream, which create leaves open.
            try (InputStream in = new FileInputStream(source)) {
                create(in, target, isOverride, isCopyAttributes);
            }
        }
        return target;
    }


    /**
     * ATOMIC_MOVE makes Files.move either complete in one step or throw
     * AtomicMoveNotSupportedException, for example when source and target are on different file
     * systems.
     */
    private static File move(Path sourcePath, Path targetPath) throws IOException {
        System.out.println(String.format("move file:{%s} to: {%s}. ", sourcePath, targetPath));
        Files.move(sourcePath, targetPath, StandardCopyOption.ATOMIC_MOVE);
        System.out.println(String.format("move file :{%s} success", sourcePath));
        return targetPath.toFile();
    }

    /**
     * An existing target is kept as is unless isOverride is set. An absent target gets no options,
     * so a file created in between makes Files.copy throw FileAlreadyExistsException. A stream
     * carries no file attributes, so isCopyAttributes has nothing to copy here.
     */
    public static File create(InputStream source, File target, boolean isOverride, boolean isCopyAttributes) throws IOException, FileNotFoundException {
        List<CopyOption> options = new ArrayList<>();
        if (target.exists()) {
            if (!target.createNewFile()) {
                System.out.println(String.format("create file: {%s} existed", target.getName()));
                if (!isOverride) {
                    return target;
                }
                options.add(StandardCopyOption.REPLACE_EXISTING);
            }
        }

        // Files.copy reads the stream to its end but does not close it, so the caller keeps
        // ownership of the stream.
        Files.copy(source, target.toPath(), options.toArray(new CopyOption[0]));
        System.out.println(String.format("create file: {%s} success", target.getName()));
        return target;
    }

    /**
     * Resolves a path string to a file system path. A drive-letter path is returned normalized.
     * Otherwise the string is looked up as a classpath resource and the URL path of that resource
     * is returned, and failing that, it is appended to the URL path of the class loader's root.
     * Only a drive letter counts as absolute here, so "/usr/x" also goes to the classpath lookup,
     * and a null path is looked up as the empty name.
     */
    public static String getAbsolutePath(String path, Class<?> baseClass) {
        String normalPath;
        if (path == null) {
            normalPath = "";
        } else {
            normalPath = normalize(path);
            if (isAbsolutePath(normalPath)) {
                return normalPath;
            }
        }
        URL url = getResource(normalPath, baseClass);
        if (null != url) {
            // URL.getPath of a jar: URL keeps the inner "file:", as in "file:/C:/app.jar!/t" from
            // "jar:file:/C:/app.jar!/t", and normalize strips it.
            return normalize(url.getPath());
        }

        url = getDefaultClassLoader().getResource("");
        if (null != url) {
            // The path is appended to the root URL's path with no separator added; if no root URL
            // is found, the path comes back unnormalized.
            path = normalize(url.getPath() + path);
        }
        return path;
    }

    /**
     * 获取默认的 ClassLoader
     * <p>
     * 途径如下：
     * <ul>
     * <li>1. 获取当前线程的 ContextClassLoader</li>
     * <li>2. 获取当前 FileUtil 类对应的 ClassLoader</li>
     * <li>3. 获取系统 ClassLoader（ {@link ClassLoader#getSystemClassLoader()}）</li>
     * </ul>
     *
     * @return 类加载器
     */
    public static ClassLoader getDefaultClassLoader() {
        ClassLoader cl = null;
        try {
            cl = Thread.currentThread().getContextClassLoader();
        } catch (Throwable ex) {
            // Cannot access thread context ClassLoader - falling back to the class loader of this class...
        }
        if (cl == null) {
            // No thread context class loader -> use class loader of this class.
            cl = FileUtil.class.getClassLoader();
            if (cl == null) {
                // getClassLoader() returning null indicates the bootstrap ClassLoader
                try {
                    cl = ClassLoader.getSystemClassLoader();
                } catch (Throwable ex) {
                    // Cannot access system ClassLoader - the caller gets null
                }
            }
        }

        return cl;
    }

    /**
     * Class loader resource names have no leading slash, so one is removed: "/org/x" is looked up
     * as "org/x". A class from the bootstrap loader reports a null class loader, hence the
     * fallback to the default one.
     */
    private static URL getResource(String normalPath, Class<?> baseClass) {
        if (normalPath.startsWith("/")) {
            normalPath = normalPath.substring(1);
        }
        if (null == baseClass) {
            return getDefaultClassLoader().getResource(normalPath);
        }
        ClassLoader classLoader = baseClass.getClassLoader();
        if (null == classLoader) {
            classLoader = getDefaultClassLoader();
        }
        URL url = classLoader.getResource(normalPath);
        return url;
    }

    /**
     * "//" is collapsed in a single pass, so "///" becomes "//". The "file:" prefix is dropped, and
     * the leading "/" only before a drive letter: "/C:/x/" becomes "C:/x/", "file:/C:/app.jar!/t"
     * becomes "C:/app.jar!/t", "file:/app/lib.jar!/t" becomes "/app/lib.jar!/t".
     */
    private static String normalize(String path) {
        String pathUse = path.replaceAll("//", "/").trim();

        // 去除file:前缀
        if (pathUse.startsWith(FILE_URL_PREFIX)) {
            pathUse = pathUse.substring(FILE_URL_PREFIX.length());
        }
        if (pathUse.startsWith("/") && isAbsolutePath(pathUse.substring(1))) {
            pathUse = pathUse.substring(1);
        }

        return pathUse;
    }

    public static String getAbsolutePath(String path) {
        return getAbsolutePath(path, null);
    }

    public static String getAbsolutePath(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /**
     * True when the string starts with a letter and a colon, such as "C:" or "d:/x"; the slash
     * group after the colon is optional and so does not change the result. Null or empty gives
     * false.
     */
    public static boolean isAbsolutePath(String path) {
        if (null != path && !"".equals(path)) {
            Pattern pattern = Pattern.compile("^[a-zA-Z]:([/\\\\]*)?");
            Matcher matcher = pattern.matcher(path);
            return matcher.find();
        }
        return false;
    }

    /**
     * Manual run against this package's folder on the classpath: it lists the folder two ways,
     * copies it with override into "ssseeeee" under the working directory, and prints a relative
     * path made absolute.
     */
    public static void main(String[] args) throws IOException {
        String path = getAbsolutePath("/org/caltevan/generate/file");
        ls(Paths.get(path));
        listFileNames(Paths.get(path));
        copy(Paths.get(path), Paths.get("ssseeeee"), true);
        Path path2 = Paths.get("org/caltevan/generate/file/");
        System.out.println(path2.toAbsolutePath());
    }
}
