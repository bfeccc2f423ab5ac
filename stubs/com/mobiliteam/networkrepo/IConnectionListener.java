// Stand-in for the mobiliteam networking SDK (no public artifact): callback of an asynchronous request.
package com.mobiliteam.networkrepo;

import okhttp3.Call;

public interface IConnectionListener {
    void onFailure(Call call, NetworkResponse response);

    void onResponse(Call call, NetworkResponse response);
}
