/*
 * Callbacks for HttpManager: body and URL on success, bare onError otherwise.
 */
package com.zaltanex.blackcard.http;

public interface HttpResult {

    void onNext(String str, String url);

    void onError();
}
