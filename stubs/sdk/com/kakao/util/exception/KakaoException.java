// Stand-in for the Kakao SDK's exception (see com.kakao.auth.Session).
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
    public KakaoException(String message) {
        super(message);
    }
}
