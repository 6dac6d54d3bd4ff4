/*
 * Stores one object per named file in the app's private files directory using Java serialization,
 * and reads it back as whatever type the caller assigns it to. Both methods print and swallow any
 * failure.
 */
package com.elnotra.jingying.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ReadAndWriteUtil {

	public static <T> void writeToFile(Context context, T objectToWrite, String fileName){
		File cachePath = new File(context.getFilesDir(),fileName);
		// Replaces any existing file of that name; if the object graph is not Serializable, the
		// error is only printed.
		try (FileOutputStream out = new FileOutputStream(cachePath);
			ObjectOutputStream writer = new ObjectOutputStream(out)){
			writer.writeObject(objectToWrite);
			writer.flush();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static <T> T readFromFile(Context context, String fileName){
		T resultT = null;
		File cachePath = new File(context.getFilesDir(),fileName);
		try (FileInputStream in = new FileInputStream(cachePath);
			ObjectInputStream reader = new ObjectInputStream(in)){
			// The cast is unchecked, so a wrong target type fails where the caller assigns the
			// result, not here.
			resultT = (T) reader.readObject();
		}catch(Exception e){
			e.printStackTrace();

		}

		// Null when the file is missing or cannot be deserialized, so callers must check for null.
		return resultT;
	}
}
