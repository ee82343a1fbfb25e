package com.sellelio.pdflib.adapter;

/** Render settings taken from a PDF's first page: bitmap size, quality factor and off-screen page count. */
public class PdfRendererParams {

    private float renderQuality;
    private int offScreenSize;
    private int width;
    private int height;

    public float getRenderQuality() {
        return renderQuality;
    }

    public void setRenderQuality(float renderQuality) {
        this.renderQuality = renderQuality;
    }

    public int getOffScreenSize() {
        return offScreenSize;
    }

    public void setOffScreenSize(int offScreenSize) {
        this.offScreenSize = offScreenSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
