// Stand-in for the Kakao SDK's sign-in types (see Session).
package com.kakao.auth;

public enum AuthType {
    KAKAO_LOGIN_ALL
}
