/*
 * Synchronized pool of byte arrays: obtain returns the first pooled array of at least 1024 bytes,
 * otherwise the oldest one, otherwise a new 1024-byte array.
 */
package unnamed;

import java.util.LinkedList;

public final class BufferPool {
	private LinkedList<byte[]> pool = new LinkedList<byte[]>();

	public synchronized void recycle(byte[] buffer) {
		// Arrays compare by reference here, so the same array is never pooled twice.
		if(!pool.contains(buffer)) {
			pool.addLast(buffer);
		}
	}
	
	public synchronized byte[] obtain() {
		int index = -1;
		int size = pool.size();
		for(int i = 0; i < size; ++i) {
			byte[] b = pool.get(i);
			if(b.length >= 1024) {
				index = i;
				break;
			}
		}
		if(index != -1) {
			return pool.remove(index);
		} else if(!pool.isEmpty()){
			return pool.remove(0);
		} else {
			return new byte[1024];
		}
	}
	
	
}
