/*
 * Reports the device's connection state through ConnectivityManager and checks whether two
 * configured servers accept TCP connections. The two state methods use different codes:
 * getConnectedNetworkType gives 0 for mobile, where getNetworkType gives 2 for any connection that
 * is not Wi-Fi, and only getNetworkType catches errors. The reachability check turns a host name
 * into host:port via hostPortMap, lets ApiProvider.toServer map the address, and then tries a
 * socket connection.
 */
package com.calvivik.mobile.utils.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.AppContext;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public class NetworkUtil {
    //客户端设定，服务器域名对应的端口

    private static Map<String, String> hostPortMap = new HashMap<String, String>() {{
        // Keys are bare host names, and values add the port to connect to; areServersReachable
        // looks up only the first two hosts listed.
        put("datv2.alpha.example", "datv2.alpha.example:9089");
        put("resv2.alpha.example", "resv2.alpha.example:9089");
        put("uacserver.beta.example", "uacserver.beta.example:8086");
        put("cam.alpha.example", "cam.alpha.example:80");
        put("cas.alpha.example", "cas.alpha.example:80");
        put("ws.alpha.example", "ws.alpha.example:8085");
        put("ws.beta.example", "ws.beta.example:80");
    }};

    //获得当前联网的状态, 1:WIFI状态  2:其他网络  -1:未联网  -2:无法获取
    public static int getNetworkType() {
        Context context = AppContext.getContext();
        int netType;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                            netType = 1;
                        }else{
                            netType = 2;
                        }
                    } else {
                        netType = -1;
                    }
                } else {
                    netType = -1;
                }
            } else {
                netType = -2;
            }
        } catch (Exception ex) {
            netType = -2;
            }

        return netType;

    }

    //获取当前的联网状态
    public static int getConnectedNetworkType() {
        // Nothing here is caught, so a null Context or ConnectivityManager throws to the caller.
        Context context =AppContext.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {

            int inNetType = networkInfo.getType();

            switch (inNetType){

                case ConnectivityManager.TYPE_MOBILE://如果是GPRS连接
                    return 0;

                case ConnectivityManager.TYPE_WIFI://如果是WIFI连接
                    return 1;

                // Ethernet and other connected types give -1, the same as no connection.
                default:
                    return -1;
            }
        }

        return -1;
    }

    /**
     * 判断服务器是否可以连接上
     * */
    public static boolean areServersReachable(){
        String url1 = "resv2.alpha.example";
        String url2 = "datv2.alpha.example";

        // The two checks run in turn, and each can spend up to one second connecting, so the call
        // blocks. The result is true only when both hosts answer.
        Boolean b1 = isHostReachable(hostPortMap.get(url1));
        Boolean b2 = isHostReachable(hostPortMap.get(url2));

        return b1 && b2;
    }


    private static boolean isHostReachable(String hostnameAndPort) {
        boolean bRet = false;
        Socket socket = null;
        try {
            // Null or empty input, such as a host missing from hostPortMap, gives false.
            if(hostnameAndPort == null || hostnameAndPort.isEmpty()) return false;
            HttpUrl server = ApiProvider.toServer(HttpUrl.get("http://" + hostnameAndPort));
            // The host and port come from the URL that toServer returns, so they may differ from
            // the table entry.
            hostnameAndPort = server.host() + ":" + server.port();
            String[] findport = hostnameAndPort.split(":");
            String url = findport[0];
            int port = Integer.parseInt(findport[1]);
            if (url == null || url.isEmpty() || port == 0)
                return bRet;
            socket = new Socket();
            // A connect that takes longer than 1000 ms throws and leaves the result false.
            socket.connect(new InetSocketAddress(url, port), 1000);

            socket.setSoTimeout(1000);
            // Sending one byte of urgent data checks that the connection accepts writes; if this
            // throws, the host counts as unreachable.
            socket.sendUrgentData(0xFF);
            bRet = true;
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return bRet;
    }

}
