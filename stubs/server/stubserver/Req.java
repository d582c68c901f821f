/*
 * Parses one HTTP/1.1 request into the call path, its vN version (1 when absent) and one params
 * map filled from the query and then the body, so a body field overwrites a query field of the
 * same name. A request line with no space gives null, and serve() then closes without a reply.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One HTTP request of the backend stand-in (see StubServer), read straight off the socket: the call
 * path with its "vN/" version, and the parameters from the query, an urlencoded body or the text
 * parts of a multipart body; file parts are kept in files. The request line is split at its first
 * and last space because the app sends some values unencoded (chat times hold a space).
 */
class Req {

	String path;
	int ver = 1;
	final Map<String, String> params = new HashMap<String, String>();
	final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	static Req read(InputStream in, OutputStream out) throws IOException {
		String line = line(in);
		if (line == null || line.indexOf(' ') < 0) return null;
		line = new String(line.getBytes(ISO_8859_1), UTF_8);
		Req r = new Req();
		int a = line.indexOf(' '), b = line.lastIndexOf(' ');
		String target = line.substring(a + 1, b > a ? b : line.length());
		Map<String, String> h = new HashMap<String, String>();
		for (String l; (l = line(in)) != null && !l.isEmpty();) {
			int c = l.indexOf(':');
			if (c > 0) h.put(l.substring(0, c).trim().toLowerCase(), l.substring(c + 1).trim());
		}
		if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
			out.flush();
		}
		// Content-Length wins when chunked Transfer-Encoding is also sent, unlike HTTP/1.1, where
		// Transfer-Encoding overrides it.
		byte[] body = h.containsKey("content-length") ? in.readNBytes(Integer.parseInt(h.get("content-length")))
				: "chunked".equalsIgnoreCase(h.get("transfer-encoding")) ? chunked(in) : new byte[0];
		int q = target.indexOf('?');
		r.form(q < 0 ? "" : target.substring(q + 1));
		String path = (q < 0 ? target : target.substring(0, q)).replaceFirst("^https?://[^/]*", "")
				.replaceFirst("^/+", "").replaceFirst("^api/", "");
		Matcher m = Pattern.compile("^v(\\d+)/").matcher(path);
		if (m.find()) {
			r.ver = Integer.parseInt(m.group(1));
			path = path.substring(m.end());
		}
		r.path = path;
		String type = h.getOrDefault("content-type", "");
		if (type.startsWith("multipart/")) {
			r.multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else {
			r.form(new String(body, UTF_8));
		}
		return r;
	}

	void form(String s) {
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (!kv.isEmpty()) params.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
		}
	}

	void multipart(byte[] body, String boundary) {
		for (String part : new String(body, ISO_8859_1).split("--" + Pattern.quote(boundary))) {
			int e = part.indexOf("\r\n\r\n");
			Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(e < 0 ? "" : part.substring(0, e));
			if (n.find()) {
				String head = part.substring(0, e), data = part.substring(e + 4);
				byte[] bytes = data.substring(0, data.endsWith("\r\n") ? data.length() - 2 : data.length()).getBytes(ISO_8859_1);
				if (head.contains("filename=")) {
					files.put(n.group(1), bytes);
				} else {
					params.put(n.group(1), new String(bytes, UTF_8));
				}
			}
		}
	}

	String asString(String k) { return params.getOrDefault(k, ""); }

	long asLong(String k) { return (long) asDouble(k); }

	int asInt(String k) { return (int) asDouble(k); }

	double asDouble(String k) {
		try {
			return Double.parseDouble(asString(k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static byte[] chunked(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) b.write(in.readNBytes(n));
		line(in);
		return b.toByteArray();
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n';) {
			if (c < 0) return b.size() == 0 ? null : b.toString(ISO_8859_1);
			if (c != '\r') b.write(c);
		}
		return b.toString(ISO_8859_1);
	}
}
