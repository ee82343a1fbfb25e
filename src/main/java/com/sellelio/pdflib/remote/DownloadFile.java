package com.sellelio.pdflib.remote;

/** Downloads a file from a URL to a local path and reports progress and the result to its listener. */
public interface DownloadFile {

    void download(String url, String destinationPath);

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
