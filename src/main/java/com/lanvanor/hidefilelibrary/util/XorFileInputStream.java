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
		return (int)file.length();
	}
	
	@Override
	public int read() throws IOException {
		int value = fileStream.read();
		if (byteCount < 1024) {
			value ^= byteCount;
		}
		byteCount++;
		return value;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		int read =  fileStream.read(buffer);
		if (arrayBytesRead < 1024) {
			if (buffer.length < 1024) {
				for (int i = 0; i < buffer.length; i++)
				{
					buffer[i] ^= i;
				}
			} else {
				for (int i = 0; i < 1024; i++)
				{
					buffer[i] ^= i;
				}
			}
		}

		arrayBytesRead += buffer.length;

		return read;
	}
	
}
