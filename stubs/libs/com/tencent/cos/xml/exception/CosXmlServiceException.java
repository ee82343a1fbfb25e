// Stand-in for the COS SDK (com.tencent.cos.xml): failure of a request (service side).
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
