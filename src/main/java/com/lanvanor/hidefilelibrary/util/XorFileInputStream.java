/*
 * An InputStream over a file that XORs each of the first 1024 bytes with its position and returns
 * later bytes unchanged. For example, a stored 0x47 at position 5 reads as 0x42. The single-byte
 * read() tracks position in byteCount, while read(byte[]) tracks it in arrayBytesRead. Each method
 * counts only its own reads, so a stream should be read through one method only.
 */
package com.lanvanor.hidefilelibrary.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取文件时，前1024字节与其位置做异或解密
 */
public class XorFileInputStream extends InputStream {  
	
	protected int offset=0;  
	int byteCount = 0;
	int arrayBytesRead = 0;
	private String filePath;
	private File file;
	private FileInputStream fileStream;
	
	public XorFileInputStream(String path) {
		filePath = path;

		file = new File(filePath);
		
		// A FileNotFoundException is printed and fileStream stays null. available() then reports 0
		// and close() does nothing.
		openStream();
	}

	private void openStream()
	{
		try 
		{
			fileStream = new FileInputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int available() throws IOException
	{
		return fileStream == null ? 0 : fileStream.available();
	}
	
	@Override
	public int read() throws IOException {
		int value = fileStream.read();
		if (value == -1) {
			return -1;
		}
		if (byteCount < 1024) {
			// Masking with 0xFF keeps the low byte, so positions 256–1023 XOR with position modulo
			// 256.
			value = (value ^ byteCount) & 0xFF;
		}
		byteCount++;
		return value;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		int read =  fileStream.read(buffer);
		if (read > 0 && arrayBytesRead < 1024) {
			for (int i = 0; i < read && arrayBytesRead + i < 1024; i++)
			{
				// The compound assignment narrows the int back to a byte, which gives the same
				// low-byte XOR as read() applies.
				buffer[i] ^= arrayBytesRead + i;
			}
		}

		if (read > 0) {
			arrayBytesRead += read;
		}

		return read;
	}

	@Override
	public void close() throws IOException {
		if (fileStream != null) {
			fileStream.close();
		}
	}
	
}
