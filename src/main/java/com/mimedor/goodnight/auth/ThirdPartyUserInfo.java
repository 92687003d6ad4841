/*
 * Holds profile fields read from a third-party login JSON object, mapping snake_case keys such as
 * figureurl_qq_1 onto camelCase fields.
 */
package com.mimedor.goodnight.auth;

import org.json.JSONObject;

public class ThirdPartyUserInfo {
    public String nickname;
    public String gender;
    public String province;
    public String city;
    public String figureUrl;
    public String figureUrl1;
    public String figureUrlQq1;
    public String figureUrlQq2;

    public static ThirdPartyUserInfo fromJson(JSONObject json) {
        // Returns null for a null object. Missing keys become empty strings through optString
        // rather than throwing.
        ThirdPartyUserInfo userInfo = null;
        if (json != null) {
            userInfo = new ThirdPartyUserInfo();
            userInfo.nickname = json.optString("nickname");
            userInfo.gender = json.optString("gender");
            userInfo.province = json.optString("province");
            userInfo.city = json.optString("city");
            userInfo.figureUrl = json.optString("figureurl");
            userInfo.figureUrl1 = json.optString("figureurl_1");
            userInfo.figureUrlQq1 = json.optString("figureurl_qq_1");
            userInfo.figureUrlQq2 = json.optString("figureurl_qq_2");
        }
        return userInfo;
    }
}
