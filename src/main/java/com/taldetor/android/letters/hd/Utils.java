/*
 * Static helper that reads a stream to its end in 1024-byte chunks and returns the bytes decoded
 * with the platform default charset, closing the stream after a full read.
 */
package com.taldetor.android.letters.hd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Utils {
	
	private Utils() {
	}
	
	public final static String readText(InputStream inputStream) {
	    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

	    byte buf[] = new byte[1024];
	    int len;
	    try {
	        while((len=inputStream.read(buf))!=-1) {
	            outputStream.write(buf, 0, len);
	        }
	        outputStream.close();
	        inputStream.close();
	    } catch (IOException e) {
	    }
	    return outputStream.toString();
	}

}
