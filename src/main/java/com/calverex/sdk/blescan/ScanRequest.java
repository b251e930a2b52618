/*
 * An immutable request built through Builder. Since equals is not overridden, ThingBleScanner's
 * map keys it by identity.
 */
package com.calverex.sdk.blescan;

/**
 * One client's BLE scan: what it looks for, how long it runs (duration in seconds) and where results go.
 */
public class ScanRequest {
    final FilterTypeEnum type;
    /**
     * Multiplied by 1000 to give the timeout. Zero, the Builder default when setDuration is never
     * called, ends the request almost at once.
     */
    final long durationSeconds;
    /**
     * Must not be null: the scanner calls it unguarded from addScanRequest, the scan callback and
     * the main-thread timeout.
     */
    final LeScanResponse response;

    private ScanRequest(Builder builder) {
        type = builder.type;
        durationSeconds = builder.duration;
        response = builder.response;
    }

    public static class Builder {
        private FilterTypeEnum type;
        private long duration;
        private LeScanResponse response;

        public Builder setType(FilterTypeEnum type) {
            this.type = type;
            return this;
        }

        /** How long the request scans, in seconds. */
        public Builder setDuration(long seconds) {
            this.duration = seconds;
            return this;
        }

        public Builder setResponse(LeScanResponse response) {
            this.response = response;
            return this;
        }

        /**
         * Fields that were never set stay null or 0, because build checks nothing.
         */
        public ScanRequest build() {
            return new ScanRequest(this);
        }
    }
}
