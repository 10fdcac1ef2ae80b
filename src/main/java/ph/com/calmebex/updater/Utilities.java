/*
 * Static helpers for download checks. They compare free space on the data partition with the total
 * fileSize of update items plus a 512 KiB margin, test whether a file exists, and compare a file's
 * MD5 with a hex string.
 */
package ph.com.calmebex.updater;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

public final class Utilities {

	/**
	 * Computed in double, so the block count times the block size cannot overflow an int.
	 */
	private static double getAvailableSpace() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		double blockSize = stat.getBlockSize();
		double availableBlocks = stat.getAvailableBlocks();
	    return availableBlocks * blockSize;
	}

	public static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}
	
	/**
	 * For example, items of 1 MB and 2 MB need 3 MB plus 524288 bytes free on the data partition;
	 * an empty list needs only the margin.
	 */
	public static boolean hasEnoughSpace(List<UpdateItem> updateList) {
		double spaceNeeded = 0;
		for(UpdateItem item : updateList) {
			spaceNeeded += item.fileSize;
		}
		double bufferSpace = 1024 * 512; // 512kb buffer space
		double availableSpace = Utilities.getAvailableSpace() - bufferSpace;
		Log.d("Utilities", "phone space: " + Utilities.getAvailableSpace());
		Log.d("Utilities", "download size: " + spaceNeeded);
		return (availableSpace >=  spaceNeeded);
	}

	/**
	 * Returns false on any read or digest error. The comparison is case-sensitive against
	 * lowercase hex, so an uppercase expected value never matches.
	 */
	public static boolean md5Matches(String filePath, String md5) {
		try (InputStream fis = new FileInputStream(filePath)) {
			byte[] buffer = new byte[1024];
			MessageDigest complete = MessageDigest.getInstance("MD5");
			int numRead;
			do {
				numRead = fis.read(buffer);
				if (numRead > 0) {
					complete.update(buffer, 0, numRead);
				}
			} while (numRead != -1);
			
			byte[] checksum = complete.digest();
	            
			// Convert the digest to a lowercase hexadecimal string
			String result = "";
			for (int i=0; i < checksum.length; i++) {
				// Adding 0x100 forces three hex digits and substring(1) drops the first one, which
				// keeps a leading zero: byte 0x0a becomes 10a and then 0a.
				result +=
			        Integer.toString( ( checksum[i] & 0xff ) + 0x100, 16).substring( 1 );
			}
			return result.equals(md5);
		} catch (Exception e) {
		}
		
		return false;
	}
}
