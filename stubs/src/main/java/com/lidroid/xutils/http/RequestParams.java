// Stand-in for xUtils 2 RequestParams: body fields, sent url-encoded, or as multipart/form-data once a file is added.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /**
     * Every multipart body uses this fixed boundary, whereas xUtils builds multipart bodies with a
     * randomly generated boundary.
     */
    private static final String BOUNDARY = "----RequestParamsBoundary7MA4YWxk";

    /** {name, String or File, mime type} in the order added */
    private final List<Object[]> fields = new ArrayList<Object[]>();
    private boolean multipart;

    public void addBodyParameter(String name, String value) {
        fields.add(new Object[]{name, value == null ? "" : value, null});
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        fields.add(new Object[]{name, file, mimeType});
        multipart = true;
    }

    /** Content-Type of {@link #toBody()}; used by HttpUtils. */
    public String getContentType() {
        return multipart ? "multipart/form-data; boundary=" + BOUNDARY
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** The encoded request body (text in UTF-8); used by HttpUtils. */
    public byte[] toBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object[] f : fields) {
            String name = (String) f[0];
            if (!multipart) {
                write(out, (out.size() > 0 ? "&" : "") + URLEncoder.encode(name, "UTF-8") + "="
                        + URLEncoder.encode((String) f[1], "UTF-8"));
            } else if (f[1] instanceof File) {
                File file = (File) f[1];
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + f[2] + "\r\n\r\n");
                // Reads the whole file into memory before sending, whereas xUtils streams file
                // parts.
                out.write(Files.readAllBytes(file.toPath()));
                write(out, "\r\n");
            } else {
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
                        + "\"\r\n\r\n" + f[1] + "\r\n");
            }
        }
        if (multipart) {
            write(out, "--" + BOUNDARY + "--\r\n");
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.UTF_8));
    }
}
