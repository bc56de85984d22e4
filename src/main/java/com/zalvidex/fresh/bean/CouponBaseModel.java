/*
 * Treats the result codes "0", "201" and "114" as success and every other code as invalid.
 */
package com.zalvidex.fresh.bean;

import com.selnotor.common.network.model.BaseModel;

public class CouponBaseModel extends BaseModel {
    @Override
    public boolean isSuccess() {
        // A null resultCode matches none of the literals, so it counts as a failure.
        if ("0".equals(this.resultCode)) {
            return true;
        } else if ("201".equals(this.resultCode)) {
            return true;
        }else if ("114".equals(this.resultCode)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isCodeInvalid() {
        return !this.isSuccess();
    }
}
