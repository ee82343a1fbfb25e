package com.sellelio.pdflib.service;

import android.app.IntentService;
import android.content.Intent;

/**
 * Every intent this service receives is dropped, since onHandleIntent has an empty body.
 */
public class CopyAssetService extends IntentService {

    /**
     * Creates an IntentService.
     *
     * @param name Used to name the worker thread.
     */
    public CopyAssetService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
