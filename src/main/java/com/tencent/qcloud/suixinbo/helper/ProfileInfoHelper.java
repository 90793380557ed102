/*
 * Keeps the ProfileView given to its constructor as the receiver for profile results.
 */
package com.tencent.qcloud.suixinbo.helper;

import com.tencent.qcloud.suixinbo.viewinface.ProfileView;

/**
 * 用户资料，结果交给 ProfileView
 */
public class ProfileInfoHelper {
    private ProfileView mProfileView;

    public ProfileInfoHelper(ProfileView view) {
        mProfileView = view;
    }
}
