/*
 * Turns an object into bytes with standard Java serialization and back, returning null instead of
 * throwing when either direction fails.
 */
package de.brarenix.Tools;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class Serializer {

	// serialize
   public static byte[] serializeObject(Object obj) {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      ObjectOutput out = null;
      byte[] obj_bytes = null;
      try {
    	 
    	out = new ObjectOutputStream(bos);   
        out.writeObject(obj);
        
        // Closing first flushes the object stream, so toByteArray sees all the written data.
        out.close();
        obj_bytes = bos.toByteArray();
      } catch (IOException e) {
      }
      
      // This is null when writing fails, for instance with an object that is not serializable.
      return  obj_bytes; 
   }
   
   // deserialize
   public static Object deserializeObject(byte[] obj_bytes) {
      ObjectInputStream in;
      Object obj = null;
      try {
         in = new ObjectInputStream(new ByteArrayInputStream(obj_bytes));

         obj = in.readObject();
         
         in.close();
      } catch (ClassNotFoundException e) {
         // A class missing from the classpath gives null without a log entry, and only I/O errors
         // are logged.
         obj = null;
      } catch (IOException ioe) {
          Log.e("deserializeObject", "io error", ioe);
          obj = null;
        }
      return obj;
   }
}
