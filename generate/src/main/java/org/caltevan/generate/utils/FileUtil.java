/*
 * Static file helpers for two stores under the codegen directory: template files in the template
 * folder and one Java-serialized StoreSerializer data file. The template helpers resolve a name
 * against the template folder, normalize it and refuse any result outside that folder before
 * delegating or reading. writeOut writes text to any given path after creating its parent
 * directories. writeStoreSerializer overwrites the data file, and readStoreSerializer reads it
 * back, falling back to an empty StoreSerializer and deleting the file when the stored class no
 * longer matches.
 */
package org.caltevan.generate.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.caltevan.generate.cache.StoreSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtil{

    private static final Logger log = LoggerFactory.getLogger(FileUtil.class);

    /**
     * 写文件
     *
     * @param fileName 文件
     * @param context 文件内容
     * @throws IOException e
     */
    public static void writeOut(String fileName,String context) throws IOException {

        FileOutputStream fileOutputStream = null;

        FileChannel fileChannel = null;
        FileLock fileLock = null;
        try {

            File file = new File(fileName);
            // Parents are created first because FileOutputStream cannot open a file in a missing
            // directory.
            boolean result = createMissingParentDirectories(file);
            if(!result) {
                throw new IOException("Failed to create parent directories for ["+file.getAbsolutePath()+"]");
            }
            // Opening the stream truncates an existing file, so the new text replaces the old
            // content.
            fileOutputStream = new FileOutputStream(file);
            fileChannel = fileOutputStream.getChannel();
            // tryLock does not wait: it returns null if another program holds a lock, and the
            // finally block only releases a non-null, valid lock.
            fileLock = fileChannel.tryLock();

            fileChannel.position(0L);

            // getBytes uses the platform default charset, the same one readIn uses when it turns
            // bytes back into a string.
            fileChannel.write(ByteBuffer.wrap(context.getBytes()));

            fileOutputStream.flush();
        } finally {

            if(null != fileChannel && fileChannel.isOpen()){
                fileChannel.close();
            }
            if (null != fileOutputStream){
                fileOutputStream.close();
            }
            if(fileLock != null && fileLock.isValid()) {// 释放文件锁
                fileLock.release();
            }
        }
    }

    public static File touchFile(String fileName) throws IOException {
        // The name is resolved against the template folder and then checked, so a name like
        // ../data, which normalizes to codegen/data, is rejected.
        Path path = Paths.get(FileConst.TEMPLATE_FILE_PATH);

        path = path.resolve(fileName);
        if (!isInTemplateDir(path)) {
            throw new IOException("Invalid template file name ["+fileName+"]");
        }
        // Fully qualified because this class shares its simple name with the FileUtil in the file
        // package.
        File file = org.caltevan.generate.file.FileUtil.touchFile(path);

        return file;
    }

    public static boolean deleteTemplate(String fileName){
        Path path = Paths.get(FileConst.TEMPLATE_FILE_PATH);

        path = path.resolve(fileName);
        // A path outside the folder returns false before any file is looked up.
        if (!isInTemplateDir(path)) {
            return false;
        }
        File file = org.caltevan.generate.file.FileUtil.getFile(path);
        file.delete();
        return true;
    }

    /**
     * Both paths are made absolute and normalized, so . and .. segments are removed first;
     * startsWith compares whole name elements, so codegen/templateX does not count as inside
     * codegen/template.
     */
    private static boolean isInTemplateDir(Path path) {
        Path base = Paths.get(FileConst.TEMPLATE_FILE_PATH).toAbsolutePath().normalize();
        return path.toAbsolutePath().normalize().startsWith(base);
    }

    public static String readIn(String fileName) throws IOException {
        FileInputStream fileInputStream = null;

        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try {

            // Plain concatenation relies on the trailing separator in TEMPLATE_FILE_PATH; the
            // check then rejects names that climb out of the folder.
            File file = new File(FileConst.TEMPLATE_FILE_PATH+fileName);
            if (!isInTemplateDir(file.toPath())) {
                throw new IOException("Invalid template file name ["+fileName+"]");
            }
            // Parent directories are created even for a read; a missing file still fails with
            // FileNotFoundException from the stream.
            boolean result = createMissingParentDirectories(file);
            if(!result) {
                throw new IOException("Failed to create parent directories for ["+file.getAbsolutePath()+"]");
            }
            fileInputStream = new FileInputStream(file);


            // Reads 1024-byte chunks until read returns -1, then decodes the whole buffer with the
            // default charset.
            byte[] buf = new byte[1024];
            int length = 0;
            while((length = fileInputStream.read(buf)) != -1){
                content.write(buf, 0, length);
            }

        } finally {
            if (null != fileInputStream){
                fileInputStream.close();
            }
        }
        return content.toString();
    }

    /**
     * 将数据序列化保存.
     *
     * @param <T> 类型
     * @param t 存储数据文件
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static synchronized <T> void writeStoreSerializer(T t)
                                                             throws FileNotFoundException,
                                                             IOException {

        // Every save overwrites the single data file; the method is synchronized on the class, so
        // concurrent saves in this JVM do not interleave.
        File file = new File(FileConst.DATA_FILE_NAME);
        boolean result = createMissingParentDirectories(file);
        if(!result) {
            throw new IOException("Failed to create parent directories for ["+file.getAbsolutePath()+"]");
        }
        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);

            // Write errors, including NotSerializableException for an object graph that cannot be
            // serialized, are caught and logged, so the caller only sees failures from creating
            // directories or the final close.
            oos.writeObject(t);
            oos.reset();
            fos.close();

        } catch ( FileNotFoundException e ) {

            log.error("数据文件存储错误,文件不存在.", e);

        } catch ( IOException e ) {
            log.error("数据文件存储错误.", e);
        } finally {
            // A second close after the one in the try has no effect; this close matters when
            // writing failed first.
            if (null != fos) {
                fos.close();
            }
        }

    }

    /**
     * 判断是否存在数据文件
     *
     * @return 存在返回true
     */
    public static boolean hasStoreSerializer() {
        // Only existence is checked; readability and content are not examined.
        File file = new File(FileConst.DATA_FILE_NAME);
        return file.exists();
    }

    /**
     * 读取数据文件,类发生改变时删除该文件
     * @return 库
     */
    public static StoreSerializer readStoreSerializer() {

        File file = new File(FileConst.DATA_FILE_NAME);
        FileInputStream fin = null;
        ObjectInputStream oin = null;
        // Starts as an empty StoreSerializer, which is what every caught read failure returns, so
        // callers get a non-null object.
        StoreSerializer o = new StoreSerializer();
        boolean flag = false;
        try {
            fin = new FileInputStream(file);
            oin = new ObjectInputStream(fin);

            o = (StoreSerializer) oin.readObject();

        } catch ( FileNotFoundException e ) {
            log.error("数据文件读取错误,文件不存在.", e);

        } catch ( InvalidClassException e ) {
            log.error("数据文件读取错误,类发生了改变.", e);
            flag = true;
        } catch ( ClassNotFoundException e ) {
            log.error("数据文件读取错误,StoreSerializer类错误.", e);

        } catch ( IOException e ) {
            log.error("数据文件读取错误.", e);

        } finally {

            try {
                if ( null != oin ) {
                    oin.close();
                }
                if ( null != fin ) {
                    fin.close();
                }
                // Deletion happens only after both streams are closed.
                if(flag) {
                    file.delete();
                }

            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
        return o;
    }

    /**
     * 创建缺失的父目录
     * @param file 文件
     * @return 父目录存在返回true
     */
    public static boolean createMissingParentDirectories(File file) {
        // A bare file name has no parent, so there is nothing to create and the result is true.
        File parent = file.getParentFile();
        if (parent == null) {
            return true;
        }
        // The mkdirs result is not used because it is false when the directory already exists;
        // exists reports the real outcome.
        parent.mkdirs();
        return parent.exists();
    }

    /**
     * lsTemplates
     * @return 模版列表
     */
    public static String[] lsTemplates() {
        // Returns null when the template folder is missing or not a directory; otherwise the plain
        // names of its entries, subdirectories included.
        String[] child = null;

        File root = new File(FileConst.TEMPLATE_FILE_PATH);
        if(root.isDirectory()) {
            child = root.list();
        }

        return  child;
    }
}
