/*
 * Callback contract for AsyncHttp: the int overloads are called for requests sent with an ID, and
 * the others for requests sent without one.
 */
package com.evrobex.mmd.network;

public interface CallAsyncHttpInterface {

    void requestSuccess(String jsonString);

    void requestFailure(String fail);

    void requestSuccess(int requestID, String jsonString);

    void requestFailure(int requestID, String fail);

}
