// Stand-in for xUtils ContentBody: one part of a multipart body.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody {
	String getMimeType();

	/** The file name sent with the part, or null for a plain field. */
	String getFilename();

	void writeTo(OutputStream out) throws IOException;
}
