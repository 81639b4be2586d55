/*
 * Reads, writes and deletes template files under the template folder, and persists one serialized
 * store object in a fixed data file. Template names from callers are resolved against the template
 * folder, and a name whose normalized path falls outside it is rejected by an exception or a false
 * result. writeOut, readIn and the store writer first create any missing parent directories. The
 * store is written with Java serialization. When the store is read back, a failed read falls back
 * to a freshly constructed StoreSerializer, and a file whose class no longer matches is deleted.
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
import org.caltevan.generate.file.FileUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileBaseUtil {
	private static final Logger log = LoggerFactory.getLogger(FileBaseUtil.class);

	/**
	 * Writes the string as the whole content of the file at fileName, which, unlike the template
	 * methods, is not checked against the template folder; the bytes use the platform default
	 * charset, the same one readIn decodes with.
	 */
	public static void writeOut(String fileName,String context) throws IOException{
		FileOutputStream fileOutputStream = null;
		FileChannel fileChannel=null;
		FileLock fileLock = null;
		try{
			File file = new File(fileName);
			boolean result = createMissingParentDirectories(file);
			if(!result){
				throw new IOException("Failed to create parent directories for ["
						+ file.getAbsolutePath() + "]");	
			}
			// Opening a FileOutputStream truncates any existing file, so the write at position 0
			// replaces the old content.
			fileOutputStream = new FileOutputStream(file);
			fileChannel=fileOutputStream.getChannel();
			// tryLock returns at once, with null when another program holds an overlapping lock.
			fileLock=fileChannel.tryLock();
			fileChannel.position(0L); 
			fileChannel.write(ByteBuffer.wrap(context.getBytes()));
			fileOutputStream.flush();
		}finally{
			if (null != fileChannel && fileChannel.isOpen()){ fileChannel.close(); }
			if (null != fileOutputStream) { fileOutputStream.close(); }
			// Closing the channel above already invalidates the lock, so the isValid check keeps
			// release from being called on a closed channel.
			if (fileLock != null && fileLock.isValid()) { fileLock.release();}
		}
	}

	/**
	 * Resolves fileName against the template folder and creates the file through FileUtil; an
	 * absolute fileName replaces the base in resolve, so it passes only if it still lies inside
	 * the folder.
	 */
	public static File touchFile(String fileName) throws IOException{
		Path path = Paths.get(FileConst.TEMPLATE_FILE_PATH);
		path = path.resolve(fileName);
		if (!isInsideTemplateFolder(path)) {
			throw new IOException("Template file [" + fileName + "] is outside the template folder");
		}
		return FileUtil.touchFile(path);	
	}

	/**
	 * Returns false only when the name resolves outside the template folder; the result of
	 * File.delete is not reported.
	 */
	public static boolean deleteTemplate(String fileName){
		Path path = Paths.get(FileConst.TEMPLATE_FILE_PATH);
		path = path.resolve(fileName);
		if (!isInsideTemplateFolder(path)) {
			return false;
		}
		File file = FileUtil.getFile(path);
		file.delete();
		return true;
	}

	public static String readIn(String fileName) throws IOException{

		FileInputStream fileInputStream = null;
		// bytes are decoded once at the end so multi-byte characters are not split between reads
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		try{
			// Here the path is built by joining strings rather than by Path.resolve, and then goes
			// through the same folder check.
			File file = new File(FileConst.TEMPLATE_FILE_PATH + fileName);
			if (!isInsideTemplateFolder(file.toPath())) {
				throw new IOException("Template file [" + fileName + "] is outside the template folder");
			}
			boolean result = createMissingParentDirectories(file);
			if(!result){
				throw new IOException("Failed to create parent directories for ["
						+ file.getAbsolutePath() + "]");	
			}
			fileInputStream = new FileInputStream(file);
			byte[] buf = new byte[1024];
			int length = 0;
			while((length=fileInputStream.read(buf))!=-1){
				content.write(buf, 0, length);
			}
		}finally{
			if (null != fileInputStream) { fileInputStream.close(); }
		}
		return content.toString();
	}

	/**
	 * Serializes t over the fixed data file, replacing its content; being synchronized on the
	 * class, concurrent calls in this JVM write one at a time, and stream failures after directory
	 * creation are logged rather than thrown.
	 */
	public synchronized static < T > void  writeStoreSerializer( T t) throws FileNotFoundException,IOException{
		File file = new File(FileConst.DATA_FILE_NAME);
		boolean result = createMissingParentDirectories(file);
		if(!result) throw new IOException("Failed to create parent directories for [" + file.getAbsolutePath() + "]");	
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos);         
			oos.writeObject(t);      
			oos.reset();         
			fos.close();   
		} catch (FileNotFoundException e) { log.error("数据文件存储错误,文件不存在.", e);} catch (IOException e) {log.error("数据文件存储错误.", e);}    
		finally { if (null != fos) { fos.close(); } }
	}	

	public static boolean hasStoreSerializer(){
		File file = new File(FileConst.DATA_FILE_NAME);
		return file.exists();
	}

	/**
	 * Returns true whether or not the file existed or was removed.
	 */
	public static boolean deleteStoreSerializer(){
		File file = new File(FileConst.DATA_FILE_NAME);
		file.delete(); 
		return true;
	}
	/**
	 * Returns the deserialized store, or a freshly constructed StoreSerializer when the file is
	 * missing or cannot be read.
	 */
	public static StoreSerializer readStoreSerializer(){
		File file = new File(FileConst.DATA_FILE_NAME);
		FileInputStream fin = null;    
		ObjectInputStream oin = null;    
		StoreSerializer store = new StoreSerializer(); 
		boolean deleteStore = false;
		try {    
			fin = new FileInputStream(file);    
			oin = new ObjectInputStream(fin);    
			store = (StoreSerializer) oin.readObject();    
		} catch (FileNotFoundException e) {     
			log.error("数据文件读取错误,文件不存在.", e);    
		} catch (InvalidClassException e) {
			log.error("数据文件读取错误,类发生了改变.", e);
			deleteStore = true;
		} catch (ClassNotFoundException e) {     
			log.error("数据文件读取错误,StoreSerializer类错误.", e);    
		} catch (IOException e) {     
			log.error("数据文件读取错误.", e);   
		}finally{      
			try {       
				if(null!=oin){
					oin.close();           
				}
				if(null!=fin){
					fin.close(); 
				}
				// Deletion waits until both streams are closed.
				if(deleteStore){
					file.delete();
				}
			} catch (IOException e) { 
				e.printStackTrace();     
			}   
		}
		return store;
	}

	/**
	 * Calls {@link File#mkdirs()} to create <code>file</code>'s parent
	 * directory hierarchy.
	 * 
	 * @param file
	 *          the file whose parent directory hierarchy is to be created.
	 * @return true if the parent directory hierarchy exists after the call and
	 *         false otherwise
	 */
	public static boolean createMissingParentDirectories(File file) {
		// A bare name such as data.ser has no parent, which counts as success.
		File parent = file.getParentFile();
		if (parent == null) {
			// nothing to do
			return true;
		}
		// File.mkdirs() creates the parent hierarchy
		parent.mkdirs();
		// mkdirs returns false when the directories already exist, so success is judged by exists
		// instead.
		return parent.exists();
	}

	/**
	 * With a base of templates, templates/../x normalizes to x and fails, and templates2/x fails
	 * too because Path.startsWith compares whole name elements, not characters.
	 */
	private static boolean isInsideTemplateFolder(Path path) {
		Path base = Paths.get(FileConst.TEMPLATE_FILE_PATH).toAbsolutePath().normalize();
		return path.toAbsolutePath().normalize().startsWith(base);
	}

	/**
	 * Returns entry names rather than paths, or null when the folder is missing, is not a
	 * directory, or cannot be listed.
	 */
	public static String[] lsTemplates(){
		String[] child = null;
		File root = new File(FileConst.TEMPLATE_FILE_PATH);
		if(root.isDirectory()){
			child = root.list();
		}
		return child;
	}

}
