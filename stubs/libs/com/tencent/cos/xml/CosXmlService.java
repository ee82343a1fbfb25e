// Stand-in for the COS SDK (com.tencent.cos.xml): the storage service. The stand-in keeps objects as files under the app's files
// folder (cos/<bucket>/<key>); their access URL is the file:// URL of that copy.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;

import java.io.File;

public class CosXmlService {
    private final File root;
    private final BasicLifecycleCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.root = new File(context.getFilesDir(), "cos");
        this.credentialProvider = credentialProvider;
    }

    /** Where the object bucket/key is kept. */
    public File objectFile(String bucket, String key) {
        return new File(new File(root, bucket == null ? "default" : bucket), key.startsWith("/") ? key.substring(1) : key);
    }

    public BasicLifecycleCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }
}
