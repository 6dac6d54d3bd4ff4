package com.elnotra.jingying.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

/**
 * 同步的multipart表单上传，每个文件都放在名为"file"的部分里，返回响应体
 */
public class UploadFileUtil {

	private static final String BOUNDARY = "----JingYingFormBoundary";
	private static final String LINE_END = "\r\n";

	public static String fileUpload(Map<String, String> params, ArrayList<File> files, String url)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> entry : params.entrySet()) {
			out.write(("--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END
					+ entry.getValue() + LINE_END).getBytes("UTF-8"));
		}
		for (File file : files) {
			out.write(("--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.write(LINE_END.getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
		out.flush();
		out.close();
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			copy(in, body);
		} finally {
			in.close();
			conn.disconnect();
		}
		return body.toString("UTF-8");
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
