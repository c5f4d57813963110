/*
 * Static helpers to build a path under the JNI folder of external storage and to delete a file or
 * directory tree recursively.
 */
package com.welbeno.huffman.vpr;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Util {
	
	/**
	 * 拼接文件的绝对路径
	 * @return
	 */
	public static String absolutePath(String fileName) {
		return Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"JNI"+"/"+fileName;
	}
	
	/**
	 * 删除目录文件
	 * @param file
	 */
	public static void deleteDirectory(File file) {
	   if (file.exists()) {
		    if(file.isFile()){
		    	Log.d(Util.class.getName(), "delete file:"+file.getName());
		    	file.delete();
		    	return;
		    }
		    File[] files = file.listFiles();
		    // Children go first because File.delete removes only an empty directory; a path that
		    // does not exist is left alone.
		    for(File fl:files){	
		      deleteDirectory(fl);
		    }
		    Log.d(Util.class.getName(), "delete directory:"+file.getName());
		    file.delete();
	   }
	}
}
