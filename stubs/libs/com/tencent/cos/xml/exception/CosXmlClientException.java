// Stand-in for the COS SDK (com.tencent.cos.xml): failure of a request (client side).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message) {
        super(message);
    }
}
