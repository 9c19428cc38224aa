/*
 * Stores bytes in one private app file per name, and turns values to and from a tagged binary
 * form. write emits a tag byte followed by the value; read dispatches on that tag and rebuilds
 * lists as Vectors. Load and deserialize failures are logged and give null, while a serialize
 * failure throws.
 */
package com.jalvedex.utils;

import com.jalvedex.Core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * The SDK's local store (one file per name in the app's private files) and the serialized form of
 * command Vectors that both the store and the server connection use: a tag byte per value, then
 * the value: N null, Z boolean, I int, J long, S UTF-8 string, B byte array, V list.
 */
public class LocalStore {

	private static File file(String name) {
		// Resolves the name inside the app's private files directory, so the name must not contain
		// a path separator.
		return Core.getContext().getFileStreamPath(name);
	}

	public static boolean contains(String name) {
		return file(name).exists();
	}

	/**
	 * Gives null when the file is missing or unreadable.
	 */
	public static byte[] load(String name) {
		try {
			FileInputStream in = new FileInputStream(file(name));
			try {
				return IoUtils.readAll(in);
			} finally {
				IoUtils.close(in);
			}
		} catch (IOException e) {
			Logger.warn(e, "failed to load %s", name);
			return null;
		}
	}

	public static boolean save(String name, byte[] data) {
		// Overwrites any earlier content under the same name.
		return IoUtils.writeBytes(file(name), data);
	}

	public static void delete(String name) {
		file(name).delete();
	}

	public static byte[] serialize(Object value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			write(new DataOutputStream(bytes), value);
			return bytes.toByteArray();
		} catch (IOException e) {
			// A ByteArrayOutputStream does not fail on writes, so this wraps an exception that
			// should not arise.
			throw new IllegalArgumentException(e);
		}
	}

	public static Object deserialize(byte[] data) {
		try {
			return read(new DataInputStream(new ByteArrayInputStream(data)));
		} catch (IOException e) {
			Logger.error(e, "failed to deserialize");
			// Unknown tags and truncated data both end here as null; bytes after the first value
			// are ignored.
			return null;
		}
	}

	private static void write(DataOutputStream out, Object value) throws IOException {
		if (value == null) {
			out.writeByte('N');
		} else if (value instanceof Boolean) {
			out.writeByte('Z');
			out.writeBoolean((Boolean) value);
		} else if (value instanceof Long) {
			out.writeByte('J');
			out.writeLong((Long) value);
		} else if (value instanceof Number) {
			out.writeByte('I');
			out.writeInt(((Number) value).intValue());
		} else if (value instanceof byte[]) {
			out.writeByte('B');
			out.writeInt(((byte[]) value).length);
			out.write((byte[]) value);
		} else if (value instanceof List) {
			out.writeByte('V');
			out.writeInt(((List) value).size());
			for (Object item : (List) value) {
				write(out, item);
			}
		} else {
			// Any other type is stored as its toString text, so it reads back as a String. The
			// length counts UTF-8 bytes, not chars.
			byte[] text = value.toString().getBytes("UTF-8");
			out.writeByte('S');
			out.writeInt(text.length);
			out.write(text);
		}
	}

	private static Object read(DataInputStream in) throws IOException {
		// The tag is read as a signed byte and compared with the ASCII tag letters.
		int tag = in.readByte();
		switch (tag) {
		case 'N':
			return null;
		case 'Z':
			return in.readBoolean();
		case 'J':
			return in.readLong();
		case 'I':
			return in.readInt();
		case 'B':
		// B and S share the same length-then-bytes layout and differ only in what is returned.
		case 'S': {
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			return tag == 'B' ? data : new String(data, "UTF-8");
		}
		case 'V': {
			int size = in.readInt();
			// Lists always come back as Vectors, and numbers as Integer or Long, whatever was
			// written.
			Vector list = new Vector(size);
			for (int i = 0; i < size; i++) {
				list.add(read(in));
			}
			return list;
		}
		default:
			throw new IOException("unknown tag " + tag);
		}
	}
}
