/*
 * Receives the result of a paged request made for a WebsiteProductAdapter, holding the adapter, a
 * loading dialog and the page number and size that were asked for. Failure closes the dialog and
 * shows a toast. Success hands the page values back to the adapter, refreshes its page, notifies
 * the optional listener and then closes the dialog.
 */
package com.briterel.aa.adapter;

import com.briterel.aa.entry.BCD;
import com.briterel.aa.http.RequestCallback3;

import unnamed.LoadingDialog;

public class WebsiteProductAdapterClosure extends RequestCallback3<BCD<Object>> {

    public int pageNo;
    public int pageSize;
    public LoadingDialog loadingDialog;
    public WebsiteProductAdapter owner;

    WebsiteProductAdapterClosure(WebsiteProductAdapter owner, LoadingDialog loadingDialog, int pageNo, int pageSize) {
        this.owner = owner;
        this.loadingDialog = loadingDialog;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override // com.briterel.aa.http.RequestCallback3
    public void onFailure(int httpCode, int errorCode, String message, BCD<Object> response) {
        super.onFailure(httpCode, errorCode, message, response);
        this.loadingDialog.dismiss();
        // When a response body was parsed, its message is shown; otherwise the transport message
        // is used.
        WebsiteProductAdapter.getPage(this.owner).showToast(response != null ? response.getMessage() : message);
    }

    @Override // com.briterel.aa.http.RequestCallback3
    public void onSuccess(BCD<Object> response) {
        WebsiteProductAdapter.updatePage(this.owner, this.pageNo, this.pageSize);
        WebsiteProductAdapter.getPage(this.owner).refresh();
        if (WebsiteProductAdapter.getCallback(this.owner) != null) {
            WebsiteProductAdapter.getCallback(this.owner).onUpdated();
        }
        this.loadingDialog.dismiss();
    }
}
