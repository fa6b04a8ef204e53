/*
 * Uploads one log file to a log server as a multipart POST and reports the outcome through an
 * optional LoganCallback. sendLog drives the flow: it picks the upload URL from the HtLogan
 * config, takes the file date from the file name, and posts the file. It then calls finish() and
 * deletes the file if its name marks it as a copy. getFileDate must run before the headers are
 * built, because the file-date and signature headers read the field it sets. doPostRequest returns
 * the raw response body only on HTTP 200, and handleSendLogBackData turns that body into success
 * or failure from its JSON "code".
 */
package com.garvabex.logan;

import android.text.TextUtils;
import android.util.Log;

import com.dianping.logan.SendLogRunnable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 发送日志runnable
 */
public class RealSendLogRunnable extends SendLogRunnable {



    /**
     * 上传日志的地址
     */
   private String mUploadLogUrl;
    /**
     * Set by getFileDate on each sendLog call, and reused by getActionHeader for the file-date and
     * signature headers.
     */
    private String fileDateLong;

    /**
     * Optional listener; every progress, success and failure report is skipped while it is null.
     */
    private LoganCallback mLoganCallback = null;

    /**
     * @param file 待发送的log文件
     */
    @Override
    public void sendLog(File file) {

        // A non-empty configured URL always wins; only when it is empty or null does the debug
        // flag choose between the two built-in endpoints.
        if(TextUtils.isEmpty(HtLogan.INSTANCE.getHtLoganConfig().upLoadUrl)){
            if(HtLogan.INSTANCE.getHtLoganConfig().isDebug){
                mUploadLogUrl ="https://api.testing1.logupload.example/logan-server/logan/mobile";
            }else {
                mUploadLogUrl ="https://api.logupload.example/logan-server/logan/mobile";
            }
        } else {
            mUploadLogUrl = HtLogan.INSTANCE.getHtLoganConfig().upLoadUrl;
        }
        // Must come before the upload so the headers carry this file's date instead of the
        // previous file's.
        getFileDate(file);

        // The boolean result is ignored here; the outcome reaches callers only through the
        // callback.
        doSendFileByAction(file);

        // Called after the upload attempt whether it succeeded or failed.
        finish();

        //如果文件是复制文件，发送后删除
        if (file.getName().contains(".copy")) {
            // Any name containing ".copy" anywhere is deleted, although getFileDate trims the
            // suffix only when it ends the name.
            file.delete();
        }
    }

    /**
     * 截取文件上传日期
     */
    public void getFileDate(File file ) {
        String fileName = file.getName();
        // Removes the last five characters of the name, which is exactly the length of ".copy".
        // For example, "12345.copy" becomes "12345". A name without that suffix is used as it
        // is.
        String fileTime = fileName.endsWith(".copy") ? fileName.substring(0, fileName.length() - 5) : fileName;
        // Stored raw, with no date parsing, so any file name becomes the header value.
        fileDateLong = fileTime;
    }

    /**
     * 封装头
     */
    String BOUNDARY = UUID.randomUUID().toString();
    /**
     * PREFIX, BOUNDARY and LINEND build the multipart delimiters. BOUNDARY is a random UUID fixed
     * for each instance, so the header and the body share the same value.
     */
    String PREFIX = "--";
    String LINEND = "\r\n";
    String MULTIPART_FROM_DATA = "multipart/form-data";
    String CHARSET = "UTF-8";

    /**
     * Built fresh for each request because fileDateLong and the thread name can change between
     * calls. Null config values are passed through to the connection as they are.
     */
    private HashMap<String, String> getActionHeader() {
        HashMap<String, String> header = new HashMap<>();
        header.put("connection", "Keep-Alive");
        header.put("Content-Type", "multipart/form-data");
        header.put("client", "android");
        header.put("app-id", HtLogan.INSTANCE.getHtLoganConfig().appId);
        header.put("device-id", HtLogan.INSTANCE.getHtLoganConfig().deviceId);
        header.put("union-id", HtLogan.INSTANCE.getHtLoganConfig().userId);
        header.put("file-date", fileDateLong);
        header.put("thread", Thread.currentThread().getName());
        header.put("build-version", "1.2.4");
        header.put("app-version", HtLogan.INSTANCE.getHtLoganConfig().appVersion);
        header.put("custom-info", HtLogan.INSTANCE.getHtLoganConfig().customInfo);
        // The signature is simply the device id followed by the file date. For example, "abc" and
        // "12345" give "abc12345".
        header.put("signature", HtLogan.INSTANCE.getHtLoganConfig().deviceId + fileDateLong);
        return header;
    }

    /**
     * Only a JSONException from parsing the response is caught here. Network and HTTP failures
     * have already been reported inside doPostRequest, which then returns null.
     */
    private boolean doSendFileByAction( File file) {

        boolean isSendSuccess = false;
        try {
            byte[] back = doPostRequest(mUploadLogUrl, file, getActionHeader());
            isSendSuccess = handleSendLogBackData(back);
        } catch (JSONException e) {
            if (mLoganCallback != null) {
                mLoganCallback.failed("数据异常，日志上传失败");
            }
        }
        return isSendSuccess;
    }


    /**
     * 向指定URL传送POST方法的请求
     *
     * @param url      发送请求的URL
     * @param header   请求header
     * @return 返回请求的数据
     */
    private  byte[] doPostRequest(String url, File logFile, Map<String, String> header) {

        // The four resources are declared outside the try so that the finally block can close
        // whichever of them were opened.
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        InputStream mInputStream = null;
        try {

            byte[] bytes = new byte[2048];
            mInputStream = new FileInputStream(logFile);
            // Read once up front and used as the denominator for progress percentages.
            long length = logFile.length();

            conn = (HttpURLConnection) new URL(url).openConnection();

            // The verifier only delegates to the platform default, so hostname checking behaves as
            // it would with no custom verifier.
            if ( conn instanceof HttpsURLConnection ) {  // https 情况
                ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                       return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            }


            StringBuilder headers = new StringBuilder();
            Set<Map.Entry<String, String>> entrys = header.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                // addRequestProperty appends values. The "Content-Type" and "connection" entries
                // added here are later replaced by setRequestProperty, which overwrites every
                // earlier value for that key.
                conn.addRequestProperty(entry.getKey(), entry.getValue());
                if (HtLogan.INSTANCE.getHtLoganConfig().isDebug) {
                    headers.append(entry.getKey()).append(":").append(entry.getValue()).append(",");
                }
            }

            if (HtLogan.INSTANCE.getHtLoganConfig().isDebug) {
                Log.e("Logan", "logan>>>>http:doPostRequest url:" + url + ",\nparam:" + headers.toString());
            }
            //以POST方式请求
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            // This value replaces the plain multipart type from the header map, because the server
            // needs the boundary to split the body.
            conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);
            conn.setReadTimeout(60 * 1000);
            conn.setConnectTimeout(60 * 1000);
            //存在输入输出流
            conn.setDoInput(true);
            conn.setDoOutput(true);
            os = conn.getOutputStream();
            StringBuilder sb = new StringBuilder();
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINEND);
            //文件表单字段
            sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"file\"" + LINEND);
            //文件内容类型
            sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINEND);
            sb.append(LINEND);
            // The part preamble is "--BOUNDARY", CRLF, the two part headers, then a blank line.
            // The file bytes follow directly after it.
            os.write(sb.toString().getBytes());

            int len = 0;
            long total = 0;
            //从读入流中读到字节数组当中（缓冲）
            while ((len = mInputStream.read(bytes)) != -1) {
                //从缓冲中写到输出流流当中
                os.write(bytes, 0, len);
                if (mLoganCallback != null) {
                    total += len;
                    // The multiplication uses long, so it cannot overflow before the division. For
                    // example, 1024 bytes sent of 4096 gives 102400 / 4096 = 25. The loop body
                    // never runs for an empty file, so length is never 0 here.
                    int progress = (int) (total * 100 / length);
                    mLoganCallback.progress(progress);
                }
            }
            // The CRLF ends the file data, and the closing delimiter "--BOUNDARY--" ends the
            // multipart body.
            os.write(LINEND.getBytes());
            //multipart结尾
            byte[] endData = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
            os.write(endData);
            os.flush();

            //200表示请求成功
            if (conn.getResponseCode() == 200) {
                //读取响应内容
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                is = conn.getInputStream();
                // The response body is buffered whole in memory before it is returned. The
                // 2048-byte upload buffer is reused for reading it.
                while (-1 != (len = is.read(bytes))) {
                    bos.write(bytes, 0, len);
                }

                byte[] back = bos.toByteArray();
                return back;
            } else {
                // Any status other than 200 is reported here and falls through to return null.
                if (mLoganCallback != null) {
                    mLoganCallback.failed("服务器异常，日志上传失败");
                }
            }
        } catch (FileNotFoundException e) {
            if (mLoganCallback != null) {
                mLoganCallback.failed("数据异常，日志上传失败");
            }
        } catch (UnknownHostException e) {
            if (mLoganCallback != null) {
                mLoganCallback.failed("服务器异常，日志上传失败");
            }
        } catch (ConnectException e) {
            if (mLoganCallback != null) {
                mLoganCallback.failed("网络异常，日志上传失败");
            }
        } catch (SocketException e) {
            if (mLoganCallback != null) {
                mLoganCallback.failed("网络异常，日志上传失败");
            }
        } catch (SocketTimeoutException e) {
            if (mLoganCallback != null) {
                mLoganCallback.failed("网络异常，日志上传失败");
            }
        } catch (IOException e) {
            if (mLoganCallback != null) {
                mLoganCallback.failed("网络异常，日志上传失败");
            }
        } catch (Exception e) {
            if (mLoganCallback != null) {
                mLoganCallback.failed("数据异常，日志上传失败");
            }
        } finally {
            // Closing is best effort: each stream is closed separately, so one failure does not
            // stop the others, and the connection is disconnected last.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached on every path except a 200 response. Callers must treat null as an
        // already-reported failure.
        return null;
    }

    /**
     * 处理数据
     *
     * @throws JSONException
     */
    private boolean handleSendLogBackData(byte[] back) throws JSONException {

        // A null or empty body returns false without a callback, because doPostRequest has already
        // reported those failures.
        if (back == null) {
            return false;
        }
        // The bytes are decoded with the platform default charset.
        String result = new String(back);
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        JSONObject object = null;
        object = new JSONObject(result);
        // Both getInt and get throw JSONException when the key is missing. doSendFileByAction
        // turns that into a data-error callback.
        int code = object.getInt("code");
        Object message = object.get("message");
        // Only code 0 counts as success. For any other code, the server's message text is passed
        // to failed.
        if (code == 0) {
            if (mLoganCallback != null) {
                mLoganCallback.success();
            }
            return true;
        } else {
            if (mLoganCallback != null) {
                mLoganCallback.failed(message.toString());
            }
            return false;
        }
    }



    /**
     * Not synchronized. Set the callback before the runnable runs, or the upload's reports are
     * lost.
     */
    public void setmLoganCallback(LoganCallback callback) {
        this.mLoganCallback = callback;
    }
}
