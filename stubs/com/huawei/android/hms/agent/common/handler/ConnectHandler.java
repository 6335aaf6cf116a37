// Stand-in for HMS Agent's connect callback: rst 0 means connected.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
