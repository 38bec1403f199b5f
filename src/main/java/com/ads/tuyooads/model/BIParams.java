/*
 * An immutable result built through Builder; fields never set stay null, or 0 for the code. A
 * config request's success carries the response config, which AdLoader reads on CORRECT. Failures
 * and layer errors carry a message and code, which reach the game's no-fill callback when no layer
 * or stored config is left.
 */
package com.ads.tuyooads.model;

/** The outcome of a config request or a layer: the config received, or an error message and code. */
public class BIParams {
    private final String responseConfig;
    private final String errMsg;
    private final int errCode;

    private BIParams(Builder builder) {
        responseConfig = builder.responseConfig;
        errMsg = builder.errMsg;
        errCode = builder.errCode;
    }

    public String getResponseConfig() {
        return responseConfig;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public static class Builder {
        private String responseConfig;
        private String errMsg;
        private int errCode;

        public Builder setResponseConfig(String responseConfig) {
            this.responseConfig = responseConfig;
            return this;
        }

        public Builder setErrMsg(String errMsg) {
            this.errMsg = errMsg;
            return this;
        }

        public Builder setErrCodeWithInt(int errCode) {
            this.errCode = errCode;
            return this;
        }

        public BIParams build() {
            return new BIParams(this);
        }
    }
}
