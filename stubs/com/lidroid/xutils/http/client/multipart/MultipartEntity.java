// Stand-in for xUtils MultipartEntity: named parts written as a multipart/form-data body (UTF-8).
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Writes the added parts, in order, as a multipart/form-data body under the random boundary that
 * getContentType names; each part carries its name, any filename and a Content-Type.
 */
public class MultipartEntity {
	private final String boundary = "----xu" + UUID.randomUUID().toString().replace("-", "");
	private final List<String> names = new ArrayList<String>();
	private final List<ContentBody> bodies = new ArrayList<ContentBody>();

	public MultipartEntity() {
	}

	public void addPart(String name, ContentBody body) {
		if (name == null) {
			throw new IllegalArgumentException("Name may not be null");
		}
		if (body == null) {
			throw new IllegalArgumentException("Body may not be null");
		}
		names.add(name);
		bodies.add(body);
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	public void writeTo(OutputStream out) throws IOException {
		for (int i = 0; i < names.size(); i++) {
			ContentBody body = bodies.get(i);
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
			if (body.getFilename() != null) {
				head.append("; filename=\"").append(body.getFilename()).append('"');
			}
			head.append("\r\n");
			head.append("Content-Type: ").append(body.getMimeType()).append("\r\n\r\n");
			out.write(head.toString().getBytes("UTF-8"));
			body.writeTo(out);
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}
}
