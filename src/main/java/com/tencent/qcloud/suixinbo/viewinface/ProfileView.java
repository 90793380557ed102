/*
 * Receives user profiles: a single one, or a list tagged with the request code the caller
 * supplied.
 */
package com.tencent.qcloud.suixinbo.viewinface;

import com.tencent.TIMUserProfile;

import java.util.List;

/**
 * 用户资料回调
 */
public interface ProfileView {
    void updateProfileInfo(TIMUserProfile profile);

    void updateUserInfo(int requestCode, List<TIMUserProfile> profiles);
}
