/*
 * Implements SystemTestingSource by forwarding ID card image upload, identity matching and
 * identity retrieval straight to its own SystemTestingRemoteSource. Unlike the step and app store
 * repositories, it has no singleton. Each instance made with the implicit public constructor
 * builds a separate remote source.
 */
package com.renrimex.blockchain.model.source;

import com.renrimex.blockchain.model.bean.ResponseResult;
import com.renrimex.blockchain.model.bean.SystemTesting;
import com.renrimex.blockchain.model.source.remote.SystemTestingRemoteSource;

/**
 * SystemTesting 数据层仓库
 */

public class SystemTestingRepository implements SystemTestingSource {

    /**
     * Each repository instance gets its own remote source; results reach callers only through the
     * callbacks passed in.
     */
    private SystemTestingRemoteSource remoteSource = new SystemTestingRemoteSource();

    @Override
    public void uploadIdCardImage(String path, GeneralUploadCallback<String> callBack) {
        // Uses GeneralUploadCallback rather than GeneralCallback and delivers a String result.
        remoteSource.uploadIdCardImage(path, callBack);
    }

    @Override
    public void matchingIdentityInformation(String identityName, String idCertNo,
                                            GeneralCallback<ResponseResult<SystemTesting>> callBack) {
        remoteSource.matchingIdentityInformation(identityName, idCertNo, callBack);
    }

    @Override
    public void retrieveIdentityInformation(String identityName, String idCertNo, String verifiedCode, GeneralCallback<ResponseResult<Object>> callBack) {
        remoteSource.retrieveIdentityInformation(identityName, idCertNo, verifiedCode, callBack);

    }
}
