/*
 * Static helpers for file deletion, copying and moving, size and time formatting, and
 * external-storage checks. Deletion is recursive because deleteDirectoryContents, deleteFile and
 * forceDelete call one another down the tree. moveFile tries a rename first and falls back to
 * copyFile, which validates its inputs before doCopyFile moves the bytes. warnIfStorageUnavailable
 * builds on isExternalStorageReady and hasEnoughSpace, which in turn depend on ensureDirectory and
 * getAvailableMegabytes.
 */
package com.lanvanor.hidefilelibrary.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.lanvanor.hidefilelibrary.R;
import com.lanvanor.hidefilelibrary.StoragePaths;
import com.lanvanor.hidefilelibrary.file.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class FileUtils {
    public static final BigInteger KILO_BIG_INTEGER = BigInteger.valueOf(1024L);
    /**
     * The pattern "#.00" always prints two decimals but drops a zero integer part, so 0.5 formats
     * as ".50". The formatters below add the leading "0" themselves.
     */
    static DecimalFormat sizeFormat = new DecimalFormat("#.00");
    static int kilobyte = 1024;
    static int megabyte = kilobyte * kilobyte;
    /**
     * 1024 cubed is 1073741824, which still fits in an int.
     */
    static int gigabyte = kilobyte * megabyte;
	private static final String TAG = "l";

	/**
	 * Returns true when StoragePaths.packageDir already exists or mkdirs creates it, and false
	 * only when creation fails.
	 */
	public static boolean ensureDirectory() {
		File f = new File(StoragePaths.packageDir);
		if (!f.exists()) {
			if (!f.mkdirs()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Empties the directory but keeps the directory itself. Each child goes through deleteFile,
	 * and subdirectories recurse through forceDelete. A failing child does not stop the loop, so
	 * every child is attempted before any error is raised.
	 */
	public static void deleteDirectoryContents(File directory) throws IOException {
		if (!directory.exists()) {
			throw new IllegalArgumentException(directory + " does not exist");
		}
		if (!directory.isDirectory()) {
			throw new IllegalArgumentException(directory + " is not a directory");
		}

		File[] files = directory.listFiles();
		if (files == null) {
			throw new IOException("Failed to list contents of " + directory);
		}

		// Only the most recent failure is kept and rethrown; earlier IOExceptions from other
		// children are discarded.
		IOException exception = null;
		for (File file : files) {
			try {
				deleteFile(file);
			} catch (IOException ioe) {
				exception = ioe;
			}
		}

		if (null != exception) {
			throw exception;
		}
	}

	/**
	 * Directories are handed to forceDelete, which empties them first. For plain files, existence
	 * is sampled before delete so that a failed delete can report FileNotFoundException for a
	 * missing file and a generic IOException for a file that is present but could not be removed.
	 */
	public static void deleteFile(File file) throws IOException {
		if (file.isDirectory()) {
			forceDelete(file);
		}
		else {
			boolean filePresent = file.exists();
			if (!file.delete()) {
				if (!filePresent){
					throw new FileNotFoundException("File does not exist: " + file);
				}
				String message =
						"Unable to delete file: " + file;
				throw new IOException(message);
			}
		}
	}
	public static void copyFile(File source, File destination) throws IOException {
        copyFileOptionalDate(source, destination, true);
    }
	/**
	 * Checks run in a fixed order: nulls, missing source, directory source, identical paths,
	 * parent directory creation, read-only destination. The first check that fails throws, so
	 * nothing is written unless every check passes.
	 */
	public static void copyFileOptionalDate(File source, File destination, boolean preserveFileDate) throws IOException {
        if (source == null) {
            throw new NullPointerException("Source must not be null");
        }
        if (destination == null) {
            throw new NullPointerException("Destination must not be null");
        }
        if (source.exists() == false) {
            throw new FileNotFoundException("Source '" + source + "' does not exist");
        }
        if (source.isDirectory()) {
            throw new IOException("Source '" + source + "' exists but is a directory");
        }
        // Comparing canonical paths catches the same file reached through different spellings, for
        // example "dir/../a.txt" versus "a.txt".
        if (source.getCanonicalPath().equals(destination.getCanonicalPath())) {
            throw new IOException("Source '" + source + "' and destination '" + destination + "' are the same");
        }
        File parentFile = destination.getParentFile();
        // mkdirs returns false when the directory already exists, so the isDirectory test is what
        // separates an existing parent from a creation failure.
        if (parentFile != null && !parentFile.mkdirs() && !parentFile.isDirectory()) {
            throw new IOException("Destination '" + parentFile + "' directory cannot be created");
        }
        if (destination.exists() && destination.canWrite() == false) {
            throw new IOException("Destination '" + destination + "' exists but is read-only");
        }
        doCopyFile(source, destination, preserveFileDate);
    }
	/**
	 * A missing file is a silent no-op. For a symbolic link, the contents step is skipped so that
	 * only the link is removed and the target's files survive. Any other directory is emptied
	 * recursively before it is deleted.
	 */
	public static void forceDelete(File file) throws IOException {
        if (!file.exists()) {
            return;
        }

        boolean isSymlink = isSymbolicLink(file);
        if (!isSymlink) {
            deleteDirectoryContents(file);
        }

        if (!file.delete()) {
        	String message =
                "Unable to delete directory " + file + ".";
        	throw new IOException(message);
        }
    }
	/**
	 * Never throws. Returns false for null, tries to empty a directory while ignoring any error,
	 * and then returns whatever delete reports.
	 */
	public static boolean deleteQuietly(File file) {
        if (file == null) {
            return false;
        }
        try {
            if (file.isDirectory()) {
            	deleteDirectoryContents(file);
            }
        } catch (Exception ignored) {
        }

        try {
            return file.delete();
        } catch (Exception ignored) {
            return false;
        }
    }
	/**
	 * Copies through FileChannel.transferFrom and then verifies that the source and destination
	 * lengths match. The source's modification time is copied only when preserveFileDate is set.
	 */
	private static void doCopyFile(File srcFile, File destFile, boolean preserveFileDate) throws IOException {
        if (destFile.exists() && destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile + "' exists but is a directory");
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel input = null;
        FileChannel output = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(destFile);
            input  = fis.getChannel();
            output = fos.getChannel();
            long size = input.size();
            long pos = 0;
            long count = 0;
            // 每次最多传输30MB
            while (pos < size) {
                count = (size - pos) > 31457280L ? 31457280L : (size - pos);
                pos += output.transferFrom(input, pos, count);
            }
        } finally {
        	// Channels are closed before their streams. The length check below runs only after
        	// every handle is closed.
        	IoUtils.closeQuietly(output);
        	IoUtils.closeOutputStream(fos);
        	IoUtils.closeQuietly(input);
        	IoUtils.closeInputStream(fis);
        }

        if (srcFile.length() != destFile.length()) {
            throw new IOException("Failed to copy full contents from '" + srcFile + "' to '" + destFile + "'");
        }
        if (preserveFileDate) {
            destFile.setLastModified(srcFile.lastModified());
        }
    }
	/**
	 * Resolves the parent directory canonically and then compares the canonical and absolute forms
	 * of the file inside it. A difference can only come from the last path element, so it marks a
	 * link. A file with no parent is compared as it stands.
	 */
	public static boolean isSymbolicLink(File file) throws IOException {
		if (file == null) {
			throw new NullPointerException("File must not be null");
		}
		if (FileSeparatorUtils.isWindowsSeparator()) {
			return false;
		}
		File fileInCanonicalDir = null;
		if (file.getParent() == null) {
			fileInCanonicalDir = file;
		} else {
			// Canonicalizing the parent first keeps links higher up in the path from marking the
			// file itself as a link.
			File canonicalDir = file.getParentFile().getCanonicalFile();
			fileInCanonicalDir = new File(canonicalDir, file.getName());
		}

		if (fileInCanonicalDir.getCanonicalFile().equals(fileInCanonicalDir.getAbsoluteFile())) {
			return false;
		}
		else {
			return true;
		}
	}
	/**
	 * Divides by 1048576. For example, 1572864 bytes gives 1.5 and returns "1.50M", while 524288
	 * bytes gives 0.5, which formats as ".50" and becomes "0.50M".
	 */
	public static String formatMegabytes(long bytes) {
		double result = ((double)bytes + 0.0) / (double)megabyte;
		if (result < 1) {
			return "0" + sizeFormat.format(result) + "M";
		} else {
			return sizeFormat.format(result) + "M";
		}
	}
	/**
	 * Long.valueOf throws NumberFormatException for null or non-numeric text.
	 */
	public static String formatMegabytesFromString(String bytes) {
		return formatMegabytes(Long.valueOf(bytes));
	}
	/**
	* 将秒级时间戳格式化为日期时间字符串
	*/
	public static String formatTimestamp(String modified_seconds) {
		// The argument is in seconds and is multiplied by 1000 to get milliseconds for Date. The
		// result uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(modified_seconds)*1000L));
	}
	/**
	 * Available space equals the block size multiplied by the count of free blocks on external
	 * storage.
	 */
	public static long getAvailableBytes(){
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long size = fs.getBlockSize();
        int blocks = fs.getAvailableBlocks();
        return size*blocks;
	}
	public static String getParentPath(String filePath){
        // Keeps the trailing slash, so "/a/b/c.jpg" gives "/a/b/". With no slash, lastIndexOf
        // returns -1 and the result is "".
        return filePath.substring(0, filePath.lastIndexOf("/") + 1);	
	}
	public static String getFileName(String filePath){
        // "/a/b/c.jpg" gives "c.jpg". With no slash, the whole string is returned.
        return filePath.substring(filePath.lastIndexOf("/") + 1);	
	}
	/**
     * sd卡上可用容量（m）
     */
    public static long getAvailableMegabytes(){
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long size = fs.getBlockSize();
        int blocks = fs.getAvailableBlocks();
        // Dividing by 1024 twice truncates, so 15.9 MB of free space reports as 15.
        return size*blocks/1024/1024;
    }
	/**
	* 获取文件扩展名
	*/
	public static String getFileExtension(String file) {
		if (file == null)
	        return null;
	    // Only the text after the last dot is returned, so "a.tar.gz" gives "gz". With no dot, i
	    // is -1 and the whole name comes back.
	    int i = file.lastIndexOf(".");
	    return file.substring(i+1);
	}
	/**sd卡剩余容量是否大于10M。注意：不是剩余总内存。
	     */
	public static boolean hasEnoughSpace(){
		// Requires strictly more than 10 MB, so exactly 10 counts as not enough.
		if(getAvailableMegabytes() > 10){
			return true;
		}else{
			return false;
		}
	}
	public static boolean isExternalStorageReady() {
		// The && short-circuits, so the package directory is created only when the media is
		// mounted.
		return (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) && ensureDirectory();
	}
	/**
	 * Moves one file. Any existing destination is deleted first, and parent directories are
	 * created as needed. A rename is tried before falling back to copyFile, which keeps the date.
	 */
	public static void moveFile(File srcFile, File destFile) throws IOException {
        if (srcFile == null) {
            throw new NullPointerException("Source must not be null");
        }
        if (destFile == null) {
            throw new NullPointerException("Destination must not be null");
        }
        if (!srcFile.exists()) {
            throw new FileNotFoundException("Source '" + srcFile + "' does not exist");
        }
        if (srcFile.isDirectory()) {
            throw new IOException("Source '" + srcFile + "' is a directory");
        }
        if (destFile.exists()) {
        	// A non-empty directory cannot be deleted here, so it still exists and is rejected by
        	// the check just below.
        	destFile.delete();
        }
        if (destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile + "' is a directory");
        }
        
        if(!destFile.getParentFile().exists())
        {
        	destFile.getParentFile().mkdirs();
        }
        // When renameTo returns false the content is copied instead, and the source is then
        // removed below.
        boolean rename = srcFile.renameTo(destFile);
        Logger.debug(TAG, "is rename :"+rename);
        if (!rename) {
            copyFile( srcFile, destFile );
        }
        // After a successful rename the source path no longer exists, so this delete returns false
        // and deleteQuietly runs on a missing file, which has no effect.
        if (!srcFile.delete()) {
        	String filePath = srcFile.getAbsolutePath();
        	FileUtils.deleteQuietly(new File(filePath) );
        }
    }
	/**
	 * 安全的moveFile，目标目录不存在也可创建
	 */
	public static boolean tryMoveFile(String from, String to) {
		File fromFile = new File(from);
		File toFile = new File(to);

		try {
			moveFile(fromFile, toFile);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 安全地移动文件，并且设置修改时间
	 */
	public synchronized static boolean moveFileAndSetTime(String from, String to, String time) {
		File fromFile = new File(from);
		File toFile = new File(to);

		try {
			moveFile(fromFile, toFile);
			if (time != null) {
				toFile.setLastModified(Long.valueOf(time));
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Returns true when a warning toast was shown: storage not ready, or 10 MB or less free. It
	 * returns false when storage is usable.
	 */
	public static boolean warnIfStorageUnavailable(Context context) {
		if (!isExternalStorageReady()) {
			Toast.makeText(
					context.getApplicationContext(),
					context.getString(R.string.common_no_sdcard),
					Toast.LENGTH_SHORT).show();
			return true;
		} else if (!hasEnoughSpace()) {
			Toast.makeText(
					context.getApplicationContext(),
					context.getString(R.string.common_sdcard_full),
					Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
    /**
     * Both names are resolved inside the same directory. A failed move is printed and not
     * rethrown, so callers cannot tell whether the rename worked.
     */
    public static void renameFile(String path,String oldName,String newName){
        Logger.info(TAG, "old:"+oldName);
        Logger.info(TAG, "new:"+newName);
        File old = new File(path,oldName);
        File target = new File(path,newName);
        try {
            FileUtils.moveFile(old, target);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
