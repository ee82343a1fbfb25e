/*
 * Uploads a local file to Tencent COS using temporary credentials fetched from the app's backend.
 * The public upload asks initSign for credentials over an asynchronous GET. When they arrive, the
 * lambda copies them into instance fields, builds a CosXmlService whose credential provider reads
 * those fields, and then calls the private upload. That method starts a sliced transfer task into
 * the fetched bucket and relays progress, the access URL or a failure message to the
 * CosUploadCallback. The credential fields, bucket, region and service are shared between the two
 * steps and are overwritten by every upload call.
 */
package com.sellelio.common.cos;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.common.network.MyOkHttp;
import com.sellelio.common.network.listener.JsonCallback;
import com.sellelio.network.bean.AppResponseBody;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

public class TencentCosUtils {

    /**
     * Created by getInstance on its first call and returned unchanged afterwards.
     */
    private static TencentCosUtils instance;

    /**
     * Stays null until a credential response succeeds, then is rebuilt on every successful one;
     * the private upload reads it, so it must be set first.
     */
    private CosXmlService cosXmlService;

    // 存储桶
    private String bucket;

    // 地区
    private String region;

    // 临时密钥
    String tmpSecretId;
    String tmpSecretKey;
    String sessionToken;
    /**
     * Both times stay 0 until credentials arrive and are then passed unchanged from the server
     * response into SessionQCloudCredentials.
     */
    long expiredTime = 0;
    long startTime = 0;

    /**
     * current and total come straight from the SDK's progress listener; uploadFail may also be
     * called from the credential step, before any transfer starts.
     */
    public interface CosUploadCallback {
        void progress(long current, long total);

        void uploadSuccess(String url);

        void uploadFail(String msg);
    }

    /**
     * result is 200 with a non-null bean, 100 when the server returned code 200 without data, or 0
     * for any other server code. Any exception thrown here is caught and only printed by initSign.
     */
    public interface CosSignCallback {
        void doCallback(CosSignBean b, int result, String msg) throws Exception;
    }

    public TencentCosUtils() throws Exception {
    }

    /**
     * 获取单例
     */
    public static TencentCosUtils getInstance() throws Exception {
        if (instance == null) {
            instance = new TencentCosUtils();
        }
        return instance;
    }

    /**
     * 上传到Cos
     *
     * @param targetPath   本地文件路径
     * @param uploadPath   COS上的存储路径
     * @param uploadCallback 回调
     */
    public TencentCosUtils upload(Context context,String targetPath, String uploadPath, CosUploadCallback uploadCallback) throws Exception {
        // 获取签名后初始化TxCos
        initSign((cosSignBean, code, msg) -> {
            // Codes 100 (no data) and 0 (server error) both land here; the failure is reported
            // to uploadCallback before the exception is thrown and swallowed inside initSign.
            if (code != 200) {
                uploadCallback.uploadFail(msg);
                throw new Exception(msg);
            }
            // 获取参数
            tmpSecretId = cosSignBean.getTmpSecretId();
            tmpSecretKey = cosSignBean.getTmpSecretKey();
            sessionToken = cosSignBean.getSessionToken();
            expiredTime = cosSignBean.getExpiredTime();
            startTime = cosSignBean.getStartTime();
            bucket = cosSignBean.getBucketName();
            region=cosSignBean.getRegion();
            //初始化TxCos
            CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                    .setRegion(region) //设置地域
                    .isHttps(true) //使用HTTPS请求
                    .builder();
            //初始化自定义 QCloudCredentialProvider
            BasicLifecycleCredentialProvider credentialProvider =
                    new BasicLifecycleCredentialProvider() {
                        // Reads the shared fields at call time, so a later upload that overwrites
                        // them changes what this provider hands out.
                        @Override
                        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
                            // 使用签名接口返回的临时密钥
                            return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken,
                                    startTime, expiredTime);
                        }
                    };
            //初始化cosXmlService
            cosXmlService = new CosXmlService(context, serviceConfig, credentialProvider);
            // Runs only after cosXmlService has been assigned just above; the private upload would
            // otherwise use a null or older service.
            upload(targetPath, uploadPath, uploadCallback);
        });
        // Returns at once; the outcome reaches uploadCallback later, because initSign only queues
        // the credential request.
        return this;
    }


    /**
     * Slices are 1 MB for files split at 2 MB or more; the object goes to the bucket from the last
     * credential response, under uploadPath.
     */
    private void upload(String targetPath, String uploadPath, CosUploadCallback uploadCallback) {

        //初始化 TransferConfig
        TransferConfig transferConfig = new TransferConfig.Builder().build();

        //初始化自定义分片配置的 TransferConfig
        TransferConfig transferConfig2 = new TransferConfig.Builder()
                //拷贝使用
                .setDividsionForCopy(5 * 1024 * 1024L)
                .setSliceSizeForCopy(5 * 1024 * 1024L)
                //上传使用
                .setDivisionForUpload(2 * 1024 * 1024L)
                .setSliceSizeForUpload(1 * 1024 * 1024L)
                .build();

        //初始化 TransferManager
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig2);

        //上传文件，targetPath 为本地文件所在位置
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, uploadPath, targetPath, null);

        // Progress values are forwarded unchanged as current and total.
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                uploadCallback.progress(complete, target);
            }
        });


        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // The cast relies on the transfer task delivering its own result type to this
                // listener.
                COSXMLUploadTask.COSXMLUploadTaskResult cosxmlUploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                String photoUrl = cosxmlUploadTaskResult.accessUrl;

                Log.e("accessUrl", photoUrl);
                // A null or empty access URL is treated as a failure, and the HTTP message is
                // reported in its place.
                if (!TextUtils.isEmpty(photoUrl)) {
                    uploadCallback.uploadSuccess(photoUrl);
                } else {
                    uploadCallback.uploadFail(cosxmlUploadTaskResult.httpMessage);
                }

            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException e, CosXmlServiceException e1) {
                // 客户端异常和服务端异常只有一个不为空
                uploadCallback.uploadFail(e != null ? e.getMessage() : (e1 != null ? e1.getMessage() : null));
            }
        });

        // State changes are ignored; only the progress and result listeners report to the caller.
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {

            }
        });
    }

    /**
     * 初始化签名
     */
    private void initSign(CosSignCallback cosSignCallback) throws Exception {
        // The token is read through MmkvHelper under the key access_token and sent as a query
        // parameter.
        String accessToken = MmkvHelper.getInstance().getString("access_token");

        ((GetRequest) MyOkHttp.get("system/qcloud/cos/getCredential")
                .params("access_token", accessToken))
                .execute(new JsonCallback<AppResponseBody<CosSignBean>>() {
                    @Override
                    public void onSuccess(Response<AppResponseBody<CosSignBean>> response) {
                        AppResponseBody<CosSignBean> resp = response.body();
                        // Only code 200 with data gives success. For example, code 200 with null
                        // data yields result 100, and code 401 yields result 0 with the server's
                        // message.
                        if (resp.getCode() == 200) {
                            CosSignBean b = response.body().getData();
                            if (b != null) {
                                try {
                                    cosSignCallback.doCallback(b, 200, "成功");
                                } catch (Exception e) {
                                    // Exceptions from the callback end here and are only printed,
                                    // including the one upload throws after reporting a failure.
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    cosSignCallback.doCallback(null, 100, resp.getMsg());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                cosSignCallback.doCallback(null, 0, resp.getMsg());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
