// Stand-in for LoadSir Callback: one load state of a page (empty, error, timeout ...), given by the
// layout resource its subclass returns from onCreateView().
package com.kingja.loadsir.callback;

public abstract class Callback {
    protected abstract int onCreateView();
}
