/*
 * Holds the server's base address and the path constants that callers append to it, as in MAIN +
 * PRODUCT_IDX followed by an id. Fields declared in an interface are implicitly public, static and
 * final, so any class can import them statically.
 */
package com.zalrarex.soodah.others;

public interface ServerAddress {

    // The web server's address; the system property "soodah.server" points it elsewhere.
    static final String MAIN = System.getProperty("soodah.server", "http://www.tea-service.example");
    static final String NAVER_LOGIN = "/mobile/naverMe";
    static final String KAKAO_LOGIN = "/mobile/kakaoMe";

    static final String USER_REGIST_ADDRESS = "/mobile/regist";


    // 레시피
    static final String RECIPE_ADDRESS = "/mobile/recipe";
    /**
     * Paths ending in a slash expect a value, such as an id, to be appended directly after them.
     */
    static final String MY_RECIPE_ADDRESS = "/mobile/myRecipe/";
    static final String MY_RECIPE_DELETE = "/mobile/rmMyRecipe";




    // Mypage
    static final String EMAIL_CHECK_ADDRESS = "/mobile/hasID/";
    static final String LOGIN_ADDRESS = "/mobile/login";
    static final String USER_INFO ="/mobile/userInfo";
    static final String HISTORY_ADD_ADDRESS = "/mobile/addHistory";
    static final String HISTORY_ADDRESS = "/mobile/history/";
    static final String HISTORY_SUB_ADDRESS = "/mobile/subHistory";


    // Product
    static final String PRODUCT_IDX = "/mobile/product/";
    static final String PRODUCT_BARCODE = "/mobile/productBarcode/";


    // MATCH
    static final String MY_MATCH_INFO ="/mobile/userInfo/";
    static final String MY_MATCH_POST ="/mobile/userMatch";
    static final String PROPOSE_ADDRESS ="/mobile/propose";
    static final String SUGGEST_ADDRESS ="/mobile/suggest";
    static final String MATCH_ADDRESS ="/mobile/match/";
}
