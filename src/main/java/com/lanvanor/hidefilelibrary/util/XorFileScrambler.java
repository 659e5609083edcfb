/*
 * Applies the same in-place transform as XorFileCipher: the first min(size, 1024) bytes are XOR-ed
 * with their own index through a read-write memory map and then forced to storage. xorFile and
 * xorFileByPath differ only in taking a File or building one from a path, so decryptFile and
 * decryptFileByPath give the same result. Running either one twice on the same file restores its
 * original bytes.
 */
package com.lanvanor.hidefilelibrary.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class XorFileScrambler {

    private static boolean xorFile(File file) {
        try {
            // 使用RandomAccessFile，可以从任意位置读写文件
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            long fileSize = raf.length();
            // 确定要处理的数据量，这里选择文件大小和1024字节中的较小值
            int bytesToProcess = (int) (fileSize < 1024 ? fileSize : 1024);
            // 将文件内容映射到内存
            FileChannel fc = raf.getChannel();
            // The int cast above stays in range because the value is at most 1024. A zero-length
            // file maps zero bytes, so the loop does nothing.
            MappedByteBuffer mbb = fc.map(FileChannel.MapMode.READ_WRITE, 0, bytesToProcess);
            // 对前bytesToProcess个字节进行异或操作
            for (int i = 0; i < bytesToProcess; i++) {
                byte origByte = mbb.get(i);
                mbb.put(i, (byte) (origByte ^ i));
            }

            // 强制将修改刷新到磁盘
            mbb.force();
            ((Buffer) mbb).clear();
            // Closing happens only after force has written the mapped changes out, so the changed
            // bytes are on storage once true is returned.
            fc.close();
            raf.close();
            return true;
        } catch (Exception e) {
            // A false result means an exception was thrown at some step above, whether opening the
            // file, mapping it, changing bytes or closing.
            e.printStackTrace();
            return false;
        }
    }

    private static boolean xorFileByPath(String filePath) {
        try {
            File file = new File(filePath);
            // 使用RandomAccessFile，可以从任意位置读写文件
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            long fileSize = raf.length();
            // 确定要处理的数据量，这里选择文件大小和1024字节中的较小值
            int bytesToProcess = (int) (fileSize < 1024 ? fileSize : 1024);
            // 将文件内容映射到内存
            FileChannel fc = raf.getChannel();
            MappedByteBuffer mbb = fc.map(FileChannel.MapMode.READ_WRITE, 0, bytesToProcess);
            // 对前bytesToProcess个字节进行异或操作
            for (int i = 0; i < bytesToProcess; i++) {
                byte origByte = mbb.get(i);
                mbb.put(i, (byte) (origByte ^ i));
            }

            // 强制将修改刷新到磁盘
            mbb.force();
            ((Buffer) mbb).clear();
            fc.close();
            raf.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean decryptFile(File file){
        return xorFile(file);
    }

    public static boolean decryptFileByPath(String filePath){
        return xorFileByPath(filePath);
    }


}
