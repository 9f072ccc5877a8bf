package com.lanbelia.mimi.stub;

import com.ralteria.mimi.network.XXTEA;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One call as the app sends it: the query string, a form or multipart body, and _secdata
 * (the app's XXTEA-encrypted query string) that tells who is calling.
 */
public class Request {
	/** an uploaded file part */
	public static class Upload {
		public final String fileName;
		public final String contentType;
		public final byte[] bytes;

		Upload(String fileName, String contentType, byte[] bytes) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, Upload> files = new HashMap<String, Upload>();
	/** the fields of _secdata (_userid, _did, _lon, _lat ...) */
	public final Map<String, String> sec = new HashMap<String, String>();
	public String session;

	Request(String query, String contentType, InputStream body) throws IOException {
		parseForm(query, params);
		byte[] data = readAll(body);
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			parseMultipart(data, contentType);
		} else if (data.length > 0) {
			parseForm(new String(data, StandardCharsets.UTF_8), params);
		}
		String secdata = params.get("_secdata");
		if (secdata != null) {
			String plain = XXTEA.decrypt64(secdata);
			for (String pair : plain.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					sec.put(pair.substring(0, i), pair.substring(i + 1));
				}
			}
		}
	}

	public String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	public int getInt(String name, int def) {
		try {
			return Integer.parseInt(get(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** the calling user as _secdata names it, "" when nobody is logged in */
	public String userId() {
		String id = sec.get("_userid");
		return id == null || "null".equals(id) ? "" : id;
	}

	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void parseMultipart(byte[] data, String contentType) {
		int b = contentType.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = contentType.substring(b + 9).replace("\"", "").trim();
		int semi = boundary.indexOf(';');
		if (semi >= 0) {
			boundary = boundary.substring(0, semi);
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(data, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(data, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
			int bodyStart = headEnd + 4;
			int bodyEnd = next - 2; // CRLF before the delimiter
			byte[] part = new byte[Math.max(0, bodyEnd - bodyStart)];
			System.arraycopy(data, bodyStart, part, 0, part.length);
			String name = headerParam(head, "name");
			String fileName = headerParam(head, "filename");
			if (name != null) {
				if (fileName != null) {
					String type = "application/octet-stream";
					for (String line : head.split("\r\n")) {
						if (line.toLowerCase().startsWith("content-type:")) {
							type = line.substring(13).trim();
						}
					}
					files.put(name, new Upload(fileName, type, part));
				} else {
					params.put(name, new String(part, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerParam(String head, String key) {
		String marker = " " + key + "=\"";
		int i = head.indexOf(marker);
		if (i < 0) {
			marker = ";" + key + "=\"";
			i = head.indexOf(marker);
		}
		if (i < 0) {
			return null;
		}
		int s = i + marker.length();
		int e = head.indexOf('"', s);
		return e < 0 ? null : head.substring(s, e);
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
