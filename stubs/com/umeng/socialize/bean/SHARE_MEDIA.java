// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize, not served): the platforms the app shares to or signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE
}
