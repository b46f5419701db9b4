/*
 * Starts product downloads on a shared pool, tracks them by product id so they can be cancelled,
 * fetches the user key for SOAP headers, and checks that a product's downloaded resources are
 * present. Each ProductDownloader2 is recorded in productThreads before it is submitted, and
 * cancelling walks that list. The resource check reads the encrypted product JSON, finds which
 * optional resources it declares, and tests that each matching file exists.
 */
package com.calvivik.mobile.utils.android;

import android.os.Handler;

import com.calvivik.m.data.middle.PolicyNodeMeta;
import com.calvivik.m.utils.DeviceUtils;
import com.calvivik.m.utils.StringUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProductDownloader {
    private  static String TAG="ProductDownloader";
    /**
     * Maps a product id to the downloaders started for it; an entry stays until cancel or
     * removeDownloadProductThread drops it.
     */
    private static Map<Integer, ArrayList<ProductDownloader2>> productThreads =  new ConcurrentHashMap<Integer, ArrayList<ProductDownloader2>>();
    /**
     * At most two downloads run at once; further ones wait in the pool's queue.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(2);

    // 下载产品----------------------------------------------------------------------------------
    public static void downloadProduct(ProductInfo2 productInfo ,Handler updateUiHandler) {
        try {
            ProductDownloader2 productDownloader = new ProductDownloader2(productInfo ,updateUiHandler);

            // Appends to any existing list, so repeated downloads of one product all stay
            // cancellable.
            ArrayList<ProductDownloader2> threads = productThreads.get(productInfo.ProductId);
            if (threads == null) {
                threads = new ArrayList<ProductDownloader2>();
            }
            threads.add(productDownloader);
            productThreads.put(productInfo.ProductId, threads);

            // The task is recorded before it runs, so a cancel made right after this call still
            // finds it.
            executor.execute(productDownloader);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    // 获取SOAP头部所需的用户密钥
    public static String downloadSoapHeaderKey(String uacAcc,String uacPsw) {

        // Built with empty header credentials; WebServiceRequestHelper turns the key returned here
        // into the header password for later calls.
        SoapObject mWsObject = new SoapObject("http://uac.gamma.example/","","");
        mWsObject.setWsURL("http://uacserver.beta.example:8086/UACService.asmx?wsdl");
        mWsObject.setSoapAction("http://uac.gamma.example/");

        mWsObject.setMethod("GetUserKey");
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("user", uacAcc);
        mParams.put("password", uacPsw);
        mWsObject.setParams(mParams);

        // Any exception from the request leaves the empty string as the result.
        String strUserKey = "";
        try {
            strUserKey = mWsObject.sendRequest();
        } catch (Exception e) {

        }
        return strUserKey;

    }

    /**
     * Cancels each downloader recorded for productId and forgets them; nothing happens when none
     * are recorded.
     */
    public static void cancel(int companyId, int productId) {
        ArrayList<ProductDownloader2> threads = productThreads.get(productId);
        if (threads != null) {
            for (ProductDownloader2 downloader : threads) {
                downloader.cancel();
            }

            productThreads.remove(productId);
        }
    }

    public static void removeDownloadProductThread(int productId) {
        ArrayList<ProductDownloader2> threads = productThreads.get(productId);
        if (threads != null) {
            for (ProductDownloader2 downloader : threads) {
                downloader.cancel();
            }

            productThreads.remove(productId);
        }
    }

    /**
     * Case-insensitive linear search that skips null entries and returns the first match. An empty
     * fieldName or no match gives null, and nodes must not be null.
     */
    public static PolicyNodeMeta getNodeByFieldName(String fieldName, ArrayList<PolicyNodeMeta> nodes) {
        if (StringUtils.isEmpty(fieldName))
            return null;

        for (int i = 0; i < nodes.size(); i++) {
            PolicyNodeMeta node = nodes.get(i);
            if (node == null)
                continue;

            if (fieldName.equalsIgnoreCase(node.getFieldName())) {
                return node;
            }
        }

        return null;
    }

    /**
     * An empty list gives true, so a product that declares none of the checked resources passes.
     */
    private static boolean isAllFileExist(ArrayList<File> files) {
        for (File file : files) {
            if (!file.exists()) {
                return false;
            }
        }

        return true;
    }

    public static boolean isProductResExist(int companyId, int productId) {
        try {
            String path = ProductPaths.getJsonPath(companyId + "", productId + "");
            File file = new File(path);
            if (!file.exists()) {
                return false;
            } else {
                ArrayList<File> files = new ArrayList<File>();
                FileOperations operations = new FileOperations();
                // Decrypts with the device string from DeviceUtils, the same value ProductPaths
                // mixes into file names.
                String text = operations.readDecryptedText(path, DeviceUtils.getUniqueAdviceStr());
                JsonParser parser = new JsonParser();
                JsonObject object = parser.parse(text).getAsJsonObject();
                // The text must be an object whose productObj member is an array; any other shape
                // throws and ends in false.
                String json = object.get("productObj").getAsJsonArray().toString();

                Gson mGson = new GsonBuilder().setPrettyPrinting().create();
                ArrayList<PolicyNodeMeta> productNodes = mGson.fromJson(json, new TypeToken<ArrayList<PolicyNodeMeta>>() {}.getType());

                // Each URL field the product declares adds the file its download should produce.
                // For example, a product with policyTermURL and RateTableDBUrl but no ERuleURL
                // checks only the term and rate database files.
                PolicyNodeMeta node = getNodeByFieldName("policyTermURL", productNodes);
                if (node != null) {
                    files.add(new File(ProductPaths.getTermPath(companyId + "", productId + "")));
                }

                node = getNodeByFieldName("ERuleURL", productNodes);
                if (node != null) {
                    files.add(new File(ProductPaths.getRulePath(companyId + "", productId + "")));
                }

                // 条款列表的文件不参与检查
                getNodeByFieldName("chapterURL", productNodes);

                node = getNodeByFieldName("RateTableDBUrl", productNodes);
                if (node != null) {
                    files.add(new File(ProductPaths.getRateDbPath(companyId + "", productId + "")));
                }

                return isAllFileExist(files);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return false;
    }
}
