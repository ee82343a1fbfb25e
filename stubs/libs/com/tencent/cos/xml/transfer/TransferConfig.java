// Stand-in for the COS SDK (com.tencent.cos.xml): sizes above which uploads and copies are split, and the slice sizes.
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    /**
     * Unlike the SDK, no upload in this stub is split into parts by this size, and
     * sliceSizeForUpload only sizes the copy buffer.
     */
    final long divisionForUpload;
    final long sliceSizeForUpload;

    private TransferConfig(Builder b) {
        divisionForUpload = b.divisionForUpload;
        sliceSizeForUpload = b.sliceSizeForUpload;
    }

    public static class Builder {
        private long divisionForCopy = 5 * 1024 * 1024L;
        private long sliceSizeForCopy = 5 * 1024 * 1024L;
        private long divisionForUpload = 2 * 1024 * 1024L;
        private long sliceSizeForUpload = 1024 * 1024L;

        public Builder setDividsionForCopy(long size) {
            divisionForCopy = size;
            return this;
        }

        public Builder setSliceSizeForCopy(long size) {
            sliceSizeForCopy = size;
            return this;
        }

        public Builder setDivisionForUpload(long size) {
            divisionForUpload = size;
            return this;
        }

        public Builder setSliceSizeForUpload(long size) {
            sliceSizeForUpload = size;
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig(this);
        }
    }
}
