package com.drateno.analytics.util;

import android.os.Environment;

import com.drateno.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdCardStorage {
	public static final String YODO1FILE = ".drateno";

	/**
	 * 写deviceId的sd卡文件（追加写入）
	 *
	 * @param writestr  写入的数据
	 * @param filename sd卡文件名称
	 */
	public static void writeFilesToSDCard(String writestr,String filename) {
		// Nothing is written, and no error raised, when external storage is not mounted.
		String sdcardState = Environment.getExternalStorageState();
		// 判断Sd卡上的状态
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			File sdCardPath = Environment.getExternalStorageDirectory();
			File file = new File(sdCardPath, filename);
			// Append mode: each call adds to the end, so repeated writes concatenate rather
			// than replace the content. The stream is closed whether the write succeeds or not.
			try (FileOutputStream stream = new FileOutputStream(file, true)) {
				stream.write(writestr.getBytes());
				Logger.d("deviceId存入sd卡");
			} catch (FileNotFoundException e) {
				Logger.d("sd卡读取deviceId失败");
			} catch (IOException e) {
				Logger.d("sd卡读取deviceId失败");
			}
		}
	}

	/**
	 * 读deviceId的sd卡文件
	 *
	 * @param filename sd卡文件名称
	 *
	 * @return 文件内容，sd卡不可用或读取失败时为null
	 */
	public static String readFilesFromSDCard(String filename) {
		// 判断Sd卡的状态
		String sdcardState = Environment.getExternalStorageState();
		String content = null;
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			// 获取sd卡的路径
			File sdPath = Environment.getExternalStorageDirectory();
			// 读sd卡文件
			File readFile = new File(sdPath, filename);
			try (FileInputStream stream = new FileInputStream(readFile)) {
				// 创建输出字节流
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				// Loops until read returns -1 at end of file; an empty file yields an empty
				// string.
				int length = -1;
				// 每次读1024字节
				while ((length = stream.read(buffer)) != -1) {
					baos.write(buffer, 0, length);
					Logger.d("sd卡读取deviceId成功");
				}
				// Decodes with the platform default charset, matching getBytes() in
				// writeFilesToSDCard on the same device.
				content = baos.toString();
				// 关闭流
				baos.close();
			} catch (FileNotFoundException e) {
				Logger.d("sd卡读取deviceId失败");
			} catch (IOException e) {
				Logger.d("sd卡读取deviceId失败");
			}
		}
		return content;
	}
}
