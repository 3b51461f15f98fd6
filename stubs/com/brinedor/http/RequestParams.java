// Stand-in for the maker's HTTP library's request parameters: android-async-http's RequestParams.
package com.brinedor.http;

public class RequestParams extends com.loopj.android.http.RequestParams {
}
