/*
 * Groups account option kinds into nested holder classes, each declaring one empty marker
 * annotation with source retention, so the compiler drops every use of them and none can be seen
 * by reflection at runtime.
 */
package com.selnotor.common.account.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AccountConstants {
    public static class CheckUserNameType {
        @Retention(RetentionPolicy.SOURCE)
        public @interface CheckUserNameTypeEnum{}
    }

    public static class CheckBindThirdType {
        @Retention(RetentionPolicy.SOURCE)
        public @interface CheckBindThirdTypeEnum{}
    }

    public static class SendSMSType {
        @Retention(RetentionPolicy.SOURCE)
        public @interface SendSMSTypeEnum{}
    }

    public static class RegisterType {
        @Retention(RetentionPolicy.SOURCE)
        public @interface RegisterTypeEnum{}
    }

    public static class LoginType {
        @Retention(RetentionPolicy.SOURCE)
        public @interface LoginTypeEnum{}
    }

}
