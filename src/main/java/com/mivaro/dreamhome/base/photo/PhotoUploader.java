/*
 * Sends images and form fields to a server as a hand-built multipart/form-data POST.
 * uploadImagesCompressed decodes each path on a new thread, re-encodes it as JPEG within a size
 * limit and passes the batch to sendUploadResult. sendUploadResult calls postMultipart and turns
 * the JSON reply into one Handler message. postMultipart writes text fields, then file parts, then
 * the closing boundary, and returns the response body or throws RuntimeException. All parts and
 * the Content-Type header share one static boundary.
 */
package com.mivaro.dreamhome.base.photo;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.BitmapDecoder;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;
import com.mivaro.statistics.CloudytraceLog;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class PhotoUploader {
    /**
     * Generated once per class load, so every request from this process uses the same boundary in
     * its header and body.
     */
    private static final String boundary = UUID.randomUUID().toString(); // 边界标识 随机生成

    /**
     * Writes one multipart part per file, each framed by the boundary and ended by CRLF. The name
     * attribute takes getFieldName and filename takes getFileName. A null list throws, unlike the
     * form-field writer.
     */
    private static void writeFileParts(List<UploadFile> formFiles, DataOutputStream outStream) {
        StringBuilder fileExplain = null;
        UploadFile formFile = null;

        int filesSize = formFiles.size();

        for (int i = 0; i < filesSize; i++) {
            formFile = formFiles.get(i);
            fileExplain = new StringBuilder();
            fileExplain.append("--" + boundary + "\r\n");
            fileExplain.append("Content-Disposition: form-data; name=\"" + formFile.getFieldName() + "\"; filename=\""
                    + formFile.getFileName() + "\"\r\n");
            fileExplain.append("Content-Type: " + formFile.getContentType() + "\r\n");
            fileExplain.append("\r\n");
            try {
                outStream.writeBytes(fileExplain.toString());
                // Copies getData in 1024-byte chunks, e.g. 2500 bytes go out as 1024, 1024 and
                // 452.
                InputStream is = new ByteArrayInputStream(formFile.getData());
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }

                is.close();
                outStream.writeBytes("\r\n");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

        }
    }

    /**
     * Writes one text part per entry, using the key as the field name and the value's toString as
     * the body; a null set writes nothing, which sendUploadResult relies on by passing null.
     */
    private static void writeFormFields(Set<Map.Entry<Object, Object>> entrys, DataOutputStream outStream) {
        if (entrys == null)
            return;
        StringBuilder textEntity = null;

        for (Map.Entry<Object, Object> entry : entrys) {
            textEntity = new StringBuilder();
            textEntity.append("--" + boundary + "\r\n");
            textEntity.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
            textEntity.append("\r\n");
            try {
                outStream.writeBytes(textEntity.toString());
                outStream.write(entry.getValue().toString().getBytes());
                // This CRLF ends the value so the next --boundary line begins at a line start, as
                // multipart framing needs.
                outStream.writeBytes("\r\n");// 必须多加一个 \r\n

            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * Opens the connection through SNInstrumentation, writes the whole body, then reads the reply.
     * Only HTTP 200 returns; its lines are joined with CRLF, so a trailing CRLF is always added.
     * Any other status, and any exception, ends as a RuntimeException, so callers never get null.
     */
    public static String postMultipart(String path, Set<Map.Entry<Object, Object>> formFields, List<UploadFile> formFiles) {
        URL url = null;
        HttpURLConnection connection = null;
        DataOutputStream outStream = null;
        BufferedReader reader = null;

        try {
            url = new URL(path);
            connection = (HttpURLConnection) SNInstrumentation.openConnection(url);
            // Both timeouts are 20000 ms, so a stalled connect or read fails the call after 20
            // seconds.
            connection.setReadTimeout(20000);
            connection.setConnectTimeout(20000);
            connection.setDoInput(true); // 允许输入流
            connection.setDoOutput(true); // 允许输出流
            connection.setUseCaches(false); // 不允许使用缓存
            connection.setRequestMethod("POST");

            connection.setRequestProperty("Charset", "utf-8");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // The boundary here must match the one written before each part, or the server cannot
            // split the body.
            connection.setRequestProperty("Content-Type", "multipart/form-data; charset=utf-8; " + "boundary=" + boundary); // 设置边界

            outStream = new DataOutputStream(connection.getOutputStream());

            // 写入表单文本字段
            writeFormFields(formFields, outStream);

            // 写入文件字段
            writeFileParts(formFiles, outStream);

            // The closing delimiter adds -- after the boundary; without it the body has no end
            // marker.
            outStream.writeBytes("--" + boundary + "--" + "\r\n");// 结束标志 --boundary--
            outStream.flush();

            int code = connection.getResponseCode();
            Logger.debug(" =    ~~~~~~~~~~~~~      = ", code + "");
            if (code == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder buffer = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\r\n");
                }
                return buffer.toString();
            }
            throw new RuntimeException("request '" + path + "' error!");
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Closes the output stream, then the reader, then disconnects; a throw from close here
            // replaces whatever the try produced.
            try {
                if (outStream != null)
                    outStream.close();
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Same as uploadImagesCompressed with a 1024 KB limit per image.
     */
    public void uploadImages(final String url, final Set<String> imagePaths, final Handler handler) {
        uploadImagesCompressed(url, imagePaths, 1024, handler);
    }

    /**
     * Returns at once; decoding, compression and upload run on a new thread, and results arrive
     * only through handler.
     */
    public void uploadImagesCompressed(final String url, final Set<String> images, final int maxSize, final Handler handler) {
        try {
            new Thread() {
                @Override
                public void run() {
                    final List<UploadFile> uploadImages = new ArrayList<UploadFile>();
                    for (String image : images) {
                        UploadFile item = new UploadFile();
                        // Every image is sent under the same field name, images, so the server
                        // receives them as repeated parts.
                        item.setFieldName("images");

                        Bitmap bitmap = BitmapDecoder.decodeFromSdCard(image);
                        if (bitmap != null) {
                            item.setFileName(bitmap.hashCode() + ".jpg");
                        } else {
                            // One unreadable path aborts the whole batch: a single failure message
                            // is sent and nothing is uploaded, even for images already decoded.
                            final Message message = Message.obtain();
                            message.what = 1101;
                            message.obj = "上传失败";
                            handler.sendMessage(message);
                            return;
                        }

                        item.setData(compressBitmap(bitmap, maxSize));
                        uploadImages.add(item);
                    }

                    // Runs on this worker thread, so the network call stays off the caller's
                    // thread.
                    sendUploadResult(url, uploadImages, handler);
                }
            }.start();

        } catch (Exception e) {
            CloudytraceLog.e("UploadUtils", "ucwv upload ConcurrentModificationException");
        }
    }

    /**
     * Re-encodes at quality 100, then 100, 90, 80... until the JPEG fits maxSize KB, e.g. 1024
     * gives a 1,048,576-byte limit. The first loop pass repeats quality 100. If the image never
     * fits, the quality 0 encoding is kept.
     */
    private byte[] compressBitmap(Bitmap bitmap, int maxSize) {
        //压缩文件
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length > maxSize * 1024 && options >= 0) { //循环判断压缩后图片是否大于 maxSize KB,大于继续压缩
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        byte[] uploadBytes = baos.toByteArray();
        Logger.errorWithTag("------------", "upload image data.length = " + uploadBytes.length);
        return uploadBytes;
    }

    /**
     * Turns one upload into one message: what starts at 1102 and becomes 1101 on every failure
     * path, with obj holding the url on success, otherwise an error text, or null when the reply
     * is not JSON.
     */
    private void sendUploadResult(String url, List<UploadFile> uploadImages, Handler handler) {
        Message message = new Message();
        message.what = 1102;
        String result = null;
        try {
            // A null field set means the body holds only image parts.
            result = postMultipart(url, null, uploadImages);
            Logger.debug(" = UploadPicActivity upload = ", result);
        } catch (RuntimeException e) {
            message.what = 1101;
        }

        // result is null only when postMultipart threw, since it otherwise returns a string.
        if (result != null) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                // errorCode 1 marks a failure; errorMessage is used when present, else the fixed
                // failure text.
                if ("1".equalsIgnoreCase(jsonObj.optString("errorCode"))) {
                    message.what = 1101;
                    String info = jsonObj.optString("errorMessage");
                    message.obj = TextUtils.isEmpty(info) ? "上传失败" : info;
                } else {
                    // Any other errorCode, including none, counts as success; optString gives an
                    // empty string if url is missing.
                    message.obj = jsonObj.optString("url");
                }
            } catch (Exception e) {
                // A reply that is not a JSON object fails with obj left null.
                message.what = 1101;
            }
        } else {
            message.what = 1101;
            message.obj = "上传失败";
        }

        handler.sendMessage(message);
    }
}
