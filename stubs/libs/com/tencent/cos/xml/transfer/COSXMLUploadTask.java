// Stand-in for the COS SDK (com.tencent.cos.xml): one upload. The stand-in copies the file into the service's folder in slices
// of the configured size, reporting progress after each slice. Where the setting sellelio.storage names a storage address,
// the copy is PUT there under its key (each part URL-encoded) and the result's accessUrl is that address; else it is
// the file:// URL of the copy.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class COSXMLUploadTask {
    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    private final CosXmlService service;
    private final TransferConfig config;
    private final CosXmlRequest request;
    private final String srcPath;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private TransferStateListener stateListener;

    COSXMLUploadTask(CosXmlService service, TransferConfig config, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.config = config;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    void start() {
        // Posted, so the listeners set right after upload() returns are in place.
        new Handler(Looper.getMainLooper()).post(() -> new Thread(this::run).start());
    }

    private void run() {
        state(TransferState.IN_PROGRESS);
        File src = new File(srcPath == null ? "" : srcPath);
        File dest = service.objectFile(request.bucket, request.cosPath);
        try {
            // The credentials are fetched and then dropped, while the SDK signs each request with
            // them.
            service.getCredentialProvider().getCredentials();
            if (!src.isFile()) throw new java.io.FileNotFoundException("no such file: " + srcPath);
            dest.getParentFile().mkdirs();
            long total = src.length();
            long done = 0;
            // Here the slice size only bounds this copy buffer, while the SDK switches to a
            // multipart upload for files above divisionForUpload.
            byte[] buf = new byte[(int) Math.max(8192, Math.min(config.sliceSizeForUpload, 1024 * 1024))];
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (progressListener != null) progressListener.onProgress(done, total);
                }
            }
            String storage = System.getProperty("sellelio.storage");
            // Without sellelio.storage nothing leaves the device, while the SDK uploads the file
            // to the COS bucket.
            String accessUrl = dest.toURI().toString();
            if (storage != null) {
                StringBuilder key = new StringBuilder();
                for (String part : request.cosPath.replaceFirst("^/+", "").split("/", -1)) {
                    key.append(key.length() > 0 ? "/" : "").append(java.net.URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
                }
                accessUrl = storage + key;
                java.net.HttpURLConnection put = (java.net.HttpURLConnection) new java.net.URL(accessUrl).openConnection();
                put.setRequestMethod("PUT");
                put.setDoOutput(true);
                try (OutputStream out = put.getOutputStream()) {
                    java.nio.file.Files.copy(dest.toPath(), out);
                }
                if (put.getResponseCode() != 200) throw new java.io.IOException("storage answered " + put.getResponseCode());
            }
            COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
            result.httpCode = 200;
            result.httpMessage = "OK";
            result.accessUrl = accessUrl;
            state(TransferState.COMPLETED);
            if (resultListener != null) resultListener.onSuccess(request, result);
        } catch (Exception e) {
            state(TransferState.FAILED);
            // Every failure here is a client exception, while the SDK reports errors answered by
            // COS as a CosXmlServiceException.
            if (resultListener != null) resultListener.onFail(request, new CosXmlClientException(e.getMessage()), null);
        }
    }

    private void state(TransferState s) {
        if (stateListener != null) stateListener.onStateChanged(s);
    }
}
