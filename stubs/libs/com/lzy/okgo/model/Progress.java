// Stand-in for OkGo's Progress: how far a download has come, as a fraction from 0 to 1.
package com.lzy.okgo.model;

public class Progress {
    public float fraction;

    public Progress(float fraction) {
        this.fraction = fraction;
    }
}
