/*
 * Wraps one File together with a charset, UTF-8 by default, for whole-file reads and writes. Every
 * write goes through FileUtil.touchFile first, so missing parent folders and the file itself are
 * created before a stream is opened. Reads open the file directly and fail when it is missing.
 * Text methods encode and decode with the stored charset, while byte methods ignore it.
 */
package org.caltevan.generate.file;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;

public class FileWrapper implements Serializable {
    protected File file;
    protected Charset charset;

    public FileWrapper(File file) {
        this(file, StandardCharsets.UTF_8);
    }

    public FileWrapper(File file, Charset charset) {
        this.file = file;
        this.charset = charset;
    }

    /**
     * The path string is made canonical through FileUtil.getFile, so later reads and writes use
     * the resolved file.
     */
    public FileWrapper(String filePath, Charset charset) {
        this.file = FileUtil.getFile(Paths.get(filePath));
        this.charset = charset;
    }

    public File write(String content) throws IOException {
        return write(content, false);
    }

    public File append(String content) throws IOException {
        return write(content, true);
    }

    /**
     * Writes len bytes of data starting at off; when isAppend is false the file is truncated
     * first. The stream is closed in finally even when the write throws.
     */
    public File write(byte[] data, int off, int len, boolean isAppend) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(FileUtil.touchFile(this.file), isAppend);
            out.write(data, off, len);
            out.flush();
        } catch (IOException e) {
            throw e;
        } finally {
            if (null != out) {
                out.close();
            }
        }
        return this.file;
    }

    /**
     * 写入内容
     */
    public File write(String content, boolean isAppend) throws IOException {
        BufferedWriter writer = null;
        try {
            // When isAppend is false the file is truncated; closing the writer also closes the
            // file stream it wraps.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(FileUtil.touchFile(this.file), isAppend), this.charset));
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            throw e;
        } finally {
            if (null != writer) {
                writer.close();
            }
        }
        return this.file;
    }

    /**
     * Opens a stream that truncates the file; the caller must close it.
     */
    public BufferedOutputStream getOutputStream() throws IOException {
        try {
            return new BufferedOutputStream(new FileOutputStream(FileUtil.touchFile(this.file)));
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Sizes the buffer from File.length before reading, so a file of more than Integer.MAX_VALUE
     * bytes is refused. readFully throws EOFException if the file is shorter than that length by
     * the time it is read. Every failure, including a missing file, comes back wrapped in
     * IOException.
     */
    public byte[] readBytes() throws IOException {
        Long len = length();
        if (len  > Integer.MAX_VALUE) {
            throw new IOException("file is larger");
        }
        byte [] bytes = new byte[len.intValue()];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(this.file);
            new DataInputStream(fileInputStream).readFully(bytes);
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            if(null != fileInputStream) {
                fileInputStream.close();
            }
        }
        return bytes;
    }

    /**
     * 按照 {@link #charset} 的编码读取整个文件内容
     *
     * @return 文本
     */
    public String readString() throws IOException {
        byte[] bytes = readBytes();
        return new String(bytes, this.charset);
    }

    /**
     * 读取内容，返回每行内容
     *
     * @return 内容
     */
    public Collection<String> readLines() throws IOException {
        // The stream is opened before the try, so a missing file throws straight out. readLine
        // drops "\n", "\r" and "\r\n" endings, and an empty file gives an empty collection.
        InputStreamReader fileReader = new InputStreamReader(new FileInputStream(this.file), this.charset);
        BufferedReader reader = new BufferedReader(fileReader);
        Collection<String> collection = new ArrayList<>();
        try {
            String str;
            while ((str = reader.readLine()) != null) {
                collection.add(str);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            // Closing the BufferedReader also closes the file stream underneath it.
            reader.close();
        }
        return collection;
    }

    public boolean exists() {
        return this.file.exists();
    }

    public File getFile() {
        return file;
    }

    public long length() {
        return file.length();
    }
}
