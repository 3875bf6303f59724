/*
 * Streams the multipart body instead of building it in memory: the constructor opens the
 * connection and its output stream, each addFormField or addFilePart writes one part at once, and
 * finish writes the closing boundary, sends the request and collects the reply. Calls must come in
 * that order; nothing can be added after finish, since closing the writer closes the stream.
 */
package com.dalderix.ppsavanimaster.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST: text fields and files go out as they are added, finish() reads the
 * answer. Runs blocking, so callers keep it off the UI thread.
 */
public class MultipartUtility {
    private static final String LINE_FEED = "\r\n";
    private final String boundary;
    private String charset;
    private HttpURLConnection httpConn;
    private OutputStream outputStream;
    private PrintWriter writer;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        // The boundary comes from the current time and marks where each part starts; the
        // Content-Type header below announces it to the server.
        boundary = "===" + System.currentTimeMillis() + "===";
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        // Headers must be set before getOutputStream connects; HttpURLConnection rejects request
        // properties after that.
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        outputStream = httpConn.getOutputStream();
        // Text parts go through this writer in the given charset; file bytes bypass it and go to
        // outputStream.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--" + boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=" + charset).append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(value).append(LINE_FEED);
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        writer.append("--" + boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"").append(LINE_FEED);
        writer.append("Content-Type: application/octet-stream").append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // Flushing pushes the part headers out before the raw file bytes reach the same stream,
        // keeping them in order.
        writer.flush();

        FileInputStream inputStream = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        inputStream.close();
        // This line break ends the file's bytes before the next boundary.
        writer.append(LINE_FEED);
        writer.flush();
    }

    /**
     * Closes the request and returns the answer's lines; an answer other than HTTP 200 throws.
     */
    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<String>();
        writer.append("--" + boundary + "--").append(LINE_FEED);
        writer.close();

        // getResponseCode waits for the server's reply; any status but 200, even another 2xx,
        // throws before the body is read.
        int status = httpConn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("Server returned non-OK status: " + status);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset));
        String line;
        while ((line = reader.readLine()) != null) {
            response.add(line);
        }
        reader.close();
        httpConn.disconnect();
        return response;
    }
}
