/*
 * Declares the identity verification operations: uploading an ID card image from a file path,
 * matching a name with an ID number, and retrieving identity information with a verification code.
 * All results come back through callbacks.
 */
package com.renrimex.blockchain.model.source;

import com.renrimex.blockchain.model.bean.ResponseResult;
import com.renrimex.blockchain.model.bean.SystemTesting;

public interface SystemTestingSource {
    void uploadIdCardImage(String path, GeneralUploadCallback<String> callBack);

    void matchingIdentityInformation(String identityName, String idCertNo, GeneralCallback<ResponseResult<SystemTesting>> callBack);

    void retrieveIdentityInformation(String identityName, String idCertNo, String verifiedCode,
                                     GeneralCallback<ResponseResult<Object>> callBack);
}
