/*
 * Downloads one product's resources on a background thread and reports progress, completion and
 * errors to a Handler as messages 22, 26 and 27. run() first checks the network, then fetches the
 * product JSON and writes its decoded payload to a ".temp" file. It then parses that payload into
 * FileTypeBean entries and starts one ResourceDownloader per entry on a fixed pool. It polls the
 * tasks until all finish or one fails, and finishDownload() then post-processes each file and
 * sends the version numbers. fileTypeBeans, downloaders, downloadersByUrl, the counters and mState
 * are shared by these steps, so the steps must run in the order run() calls them.
 */
package com.calvivik.mobile.utils.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.data.entity.FileTypeBean;
import com.calvivik.m.data.middle.PolicyNodeMeta;
import com.calvivik.m.data.middle.datatype.EString;
import com.calvivik.m.data.rxModel.RxDataRequest;
import com.calvivik.m.exception.EBTException.EBTSoapHeaderException;
import com.calvivik.m.utils.ArchiveHelper;
import com.calvivik.m.utils.DeviceUtils;
import com.calvivik.m.utils.StringUtils;
import com.calvivik.m.utils.file.ArchiveExtractor;
import com.calvivik.m.utils.file.FileUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A Thread subclass, so start() runs the whole download sequence once; cancel() may be called from
 * another thread and stops it through the cancelled flag and interrupts.
 */
public class ProductDownloader2 extends Thread {
    private final String TAG = "Download4Product";
    /**
     * Computed once when the class loads and reused as the key argument for every decrypt and
     * unzip call in all instances.
     */
    private static String uniqueDeviceId = DeviceUtils.getUniqueDeviceId();
    private ArrayList<FileTypeBean> fileTypeBeans = new ArrayList<FileTypeBean>();
    private ArrayList<DownloadTask> downloaders = new ArrayList<DownloadTask>();
    /**
     * Maps each download URL to the tasks created for it; parsePolicyJson and downloadFiles must
     * put an entry for a URL before createDownloaders adds a task to it.
     */
    private Map<String, ArrayList<DownloadTask>> downloadersByUrl = new HashMap<String, ArrayList<DownloadTask>>();
    private boolean isPolicyMode;
    private int threadCount = 3;
    private int failedFileCount;
    private boolean hasPendingRetry;
    /**
     * totalBytes is set to the task count, not a byte size, so the monitor's comparison only
     * passes when the summed task progress reaches the number of tasks.
     */
    private double downloadedBytes = 0;
    private double totalBytes = 0;
    private int finishedCount = 0;
    // 任务总数
    private int taskCount = 0;
    private int fileCount = 0;
    private int finishedFileCount = 0;
    private int poolSize;
    private ProductInfo2 productInfo;
    /**
     * -100 until work starts; the code then sets 22 while files download, 25 on cancel, 26 on
     * finish and 27 on any error, and several steps return early when they see 27.
     */
    private int mState = -100;
    private boolean cancelled = false;
    /**
     * Shared by sendError and finishDownload, so keys put by one call stay in the bundle sent by a
     * later one.
     */
    private Bundle bundle = new Bundle();
    private int localProductVersion;
    private int localResourceVersion;
    private int catalogueIndex;
    private String productVersion, resourceVersion;
    private String productId;
    private String companyId;
    private String explanationUrl;//语音解说地址
    private ExecutorService executor;
    private Handler mHandler;
    private boolean hasJsonPayload;
    /**
     * Static and concurrent, so the count for a downloadKey keeps growing across all downloader
     * instances in the process.
     */
    public static Map<String, Integer> downloadCounts = new ConcurrentHashMap<>();// 下载次数管理

    /**
     * Copies the ids and local versions from productInfo and builds a pool of threadCount (3)
     * threads; explanationUrl stays null when there is no company info.
     */
    public ProductDownloader2(final ProductInfo2 productInfo, final Handler mHandler) {
        this.productInfo = productInfo;
        this.poolSize = threadCount;
        this.productId = "" + productInfo.ProductId;
        this.companyId = "" + productInfo.CompanyId;
        localProductVersion = productInfo.LocalProductVersion;
        localResourceVersion = productInfo.LocalResourceVersion;
        if(null != productInfo.companyInfo) {
            explanationUrl = productInfo.companyInfo.AutoExplanUrl;// 语音解说文件Url
        }else {
            explanationUrl = null;
        }

        productVersion = "";
        resourceVersion = "";

        executor = Executors.newFixedThreadPool(poolSize);
        this.mHandler = mHandler;
    }

    /**
     * Builds one ResourceDownloader per bean, in bean order, and resets catalogueIndex so that
     * getLocalPath numbers picture beans from 0. With 4 beans, taskCount and totalBytes become 4.
     */
    public void createDownloaders() {
        taskCount = 0;
        catalogueIndex = 0;
        for (FileTypeBean bean : fileTypeBeans) {
            final String strUrl = bean.getStrUrl();
            final String filePath = getLocalPath(bean);
            ++taskCount;
            ResourceDownloader downloader = new ResourceDownloader(bean, filePath, companyId, productId);
            downloaders.add(downloader);
            // Throws NullPointerException if no list was registered for this URL; beans sharing a
            // URL share one list, because each later put replaces the earlier empty list.
            downloadersByUrl.get(strUrl).add(downloader);
        }
        this.totalBytes = taskCount;
    }

    @Override public void run() {
        super.run();
        int errorCode = 5;
        if (cancelled) {
            return;
        }
        String msg = "";
        boolean areServersReachable = false;
        // -1 means no connected network, so the reachability probe is skipped and the error keeps
        // code 5.
        final int connectedNetworkType = NetworkUtil.getConnectedNetworkType();
        if (connectedNetworkType == -1) {
            msg = "网络异常，请检查手机网络设置";
        } else {
            // Tries the servers at most twice; the loop stops after the first successful probe.
            int count = 2;
            while (!areServersReachable && count > 0) {
                areServersReachable = NetworkUtil.areServersReachable();
                count--;
            }
            if (!areServersReachable) {
                msg = "网络异常，请检查手机网络设置";
                errorCode = 5;
            } else {
                errorCode = -1;
            }
        }

        // Covers both the no-network case and the failed-probe case, because areServersReachable
        // stays false in both.
        if (!areServersReachable) {
            mState = 27;
            sendError(msg, errorCode);
            return;
        }


        try {
            // 第一步，请求Json数据
            downloadPolicyJson();

            if (hasJsonPayload) {
                // 第二步，解析Json文件
                parsePolicyJson();
                // isPolicyMode is set as soon as parsing starts, so a parse error can still reach
                // downloadFiles, which then returns at once because mState is 27.
                if (isPolicyMode) {// 保单模式
                    // 第三步，下载文件
                    downloadFiles();
                } else if (!cancelled && mState != 27) {
                    finishDownload();
                }
            } else if (!cancelled && mState != 27) {
                finishDownload();
            }
            // 第四步，监视下载进度
            if (mState == 22) {
                // Only downloadFiles sets 22, so a finished or failed run skips the progress loop.
                monitorProgress();
            }
        } catch (EBTSoapHeaderException e) {
            ThrowableExtension.printStackTrace(e);
            mState = 27;
            String errorStr = "网络异常，请检查手机网络设置";
            sendError(errorStr, 0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            mState = 27;
            String errorStr = "下载失败";
            sendError(errorStr, 4);
        }
    }

    /** 下载Json文件 */
    private void downloadPolicyJson() throws EBTSoapHeaderException, IOException, JSONException {
        if (cancelled) {
            return;
        }
        // The temp file is localDir/localName.temp, which is the same as localPath + ".temp";
        // finishDownload later reads that path.
        String localPath = ProductPaths.getJsonPath(companyId, productId);

        String localName = localPath.substring(localPath.lastIndexOf('/') + 1);
        String localDir = localPath.substring(0, localPath.lastIndexOf("/"));
        String tempName = localName + ".temp";
        boolean downloaded = false;
        File dataFileDir = new File(localDir);
        if (!dataFileDir.exists()) {
            dataFileDir.mkdirs();
        }

        File tempFile = new File(localDir, tempName);
        tempFile.createNewFile();

        // Blocks on the first emission of the API call, so this thread waits for the whole
        // response body.
        byte[] data = ApiProvider.getApi()
                .getProductJson(RxDataRequest.getRestHeader("/dat/product/json/param1", productId), productId).blockingFirst().body().bytes();
        String responseString = new String(data);

        // An empty body leaves downloaded false, so the check at the end of this method reports
        // "下载失败" with code 4 and sets mState to 27.
        if (responseString == null || responseString.isEmpty()) {
            hasJsonPayload = false;
        } else if ("{\"validate\":false}".equals(responseString)) {
            hasJsonPayload = false;
            throw new EBTSoapHeaderException("网络异常，请检查手机网络设置");
        } else {
            JSONTokener jsonParser = new JSONTokener(responseString);
            JSONObject resultJson = (JSONObject)jsonParser.nextValue();
            productVersion = resultJson.getString("productVersion");
            resourceVersion = resultJson.getString("resourceVersion");
            String jsonString = resultJson.getString("json");
            // An empty "json" field still counts as downloaded, so run() skips parsing and goes
            // straight to finishDownload with only the version strings.
            if (jsonString == null || jsonString.isEmpty()) {
                hasJsonPayload = false;
                downloaded = true;
            } else {
                hasJsonPayload = true;
                // The decrypted text, not the raw field, is what gets written to the temp file and
                // later parsed.
                responseString = CipherUtils.decrypt(jsonString, "<json-decryption-key>");
                byte[] resultBytes = responseString.getBytes();
                int resultBytesSize = resultBytes.length;
                int downloadedSize = 0;
                InputStream input = new ByteArrayInputStream(resultBytes);
                RandomAccessFile output = new RandomAccessFile(tempFile, "rw");
                output.setLength(0L);
                output.seek(0L);

                byte buffer[] = new byte[10240];

                int size = 0;
                // Copies the bytes in 10240-byte chunks and stops early on cancel. If decryption
                // yields zero bytes, the first read returns -1, downloaded stays false and an
                // error follows.
                while (!cancelled) {
                    size = input.read(buffer);
                    if (size == -1) {
                        break;
                    }
                    output.write(buffer, 0, size);
                    downloadedSize += size;
                    // Marks success only when the full length has been written; leaving the loop
                    // through cancel leaves it false, and the temp file is deleted below.
                    if (downloadedSize == resultBytesSize) {
                        downloaded = true;
                        break;
                    }
                }
                output.close();
                input.close();
            }
        }
        if (cancelled) {// 已被中断
            if (tempFile != null && tempFile.exists()) {
                FileUtils.delete(tempFile);
            }
            return;
        }
        // Reports failure here instead of throwing, so run() sees mState 27 and neither parses nor
        // finishes.
        if (!downloaded && !cancelled) {// 请求Json文件失败
            mState = 27;
            String errorStr = "下载失败";
            sendError(errorStr, 4);
            return;
        }
    }

    /** 下载产品文件 */
    public void downloadFiles() {
        // 正在下载、已被中断或已失败
        if (mState == 22 || cancelled || mState == 27) {
            return;
        } else {
            // Setting 22 first makes a second call return at once, and it also lets run() enter
            // monitorProgress afterward.
            mState = 22;
        }

        finishedCount = 0;

        // Queues the company interpretation file when the company update time differs from the
        // local one, or when no local time exists. If the times match, it is queued only when the
        // interpretation file is missing on disk. In every case explanationUrl must be non-empty.
        if (productInfo.companyInfo != null && productInfo.companyInfo.CompanyUpdateTime != null) {
            boolean newProduct;
            if (productInfo.companyInfo.LocalCompanyUpdateTime != null) {
                newProduct = productInfo.companyInfo.CompanyUpdateTime.compareTo(productInfo.companyInfo.LocalCompanyUpdateTime) != 0;
            } else {
                newProduct = true;
            }
            if (!newProduct) {
                String interpretationPath = ProductPaths.getInterpretationPath(companyId, productId);
                File interpretationFile = new File(interpretationPath);
                if (!interpretationFile.exists()) {
                    if (null != fileTypeBeans) {
                        if (null != explanationUrl && !explanationUrl.isEmpty()) {
                            // merge stores 1 on the first use of a key, which gives index 0, and 2
                            // on the second use, which gives 1. processDownloadedFile then reads
                            // ".temp" for index 0 and ".temp1" for index 1.
                            int index = downloadCounts.merge(productInfo.companyInfo.downloadKey, 1, Integer::sum) - 1;
                            fileTypeBeans.add(new FileTypeBean(explanationUrl, "interpretation", "" + index));
                            downloadersByUrl.put(explanationUrl, new ArrayList<DownloadTask>());
                        }
                    }
                }
            } else {
                if (null != fileTypeBeans) {
                    if (null != explanationUrl && !explanationUrl.isEmpty()) {
                        int index = downloadCounts.merge(productInfo.companyInfo.downloadKey, 1, Integer::sum) - 1;
                        fileTypeBeans.add(new FileTypeBean(explanationUrl, "interpretation", "" + index));
                        downloadersByUrl.put(explanationUrl, new ArrayList<DownloadTask>());
                    }
                }
            }
        }
        // The interpretation bean may have been added after parsing, so the file count is taken
        // again here.
        fileCount = fileTypeBeans.size();
        createDownloaders();
        for (DownloadTask downloader : downloaders) {
            executor.execute(downloader);
        }
        // After shutdown the pool accepts no new tasks, and isTerminated becomes true only once
        // every submitted task has ended.
        executor.shutdown();

        long startTime = System.currentTimeMillis();

        // Busy-waits for at most 15 seconds. If the tasks end in time, a fresh pool runs the
        // autoexplain download; otherwise that download is skipped and this method returns with
        // the tasks still running.
        while (true) {
            if (System.currentTimeMillis() - startTime > 15 * 1000) {
                break;
            }

            if (executor.isTerminated()) {
                executor = Executors.newFixedThreadPool(poolSize);
                downloadAutoExplain();
                break;
            }
        }
    }

    /**
     * Fetches autoexplain.xml for the product into the interpretation path on the current pool and
     * then shuts that pool down. The task is not added to downloaders, so neither updateProgress
     * nor monitorProgress tracks it.
     */
    public void downloadAutoExplain(){
        String tmpUrl = "http://res.example/Doc/" + productId + "/autoexplain.xml";
        FileTypeBean bean = new FileTypeBean(tmpUrl, "interpretation", "0");
        final String tmpPath = getLocalPath(bean);
        File tmpInterDbFile = new File(tmpPath);
        if (tmpInterDbFile.exists()) {//重新下载时先删除
            tmpInterDbFile.delete();
        }
        ResourceDownloader autoTask = new ResourceDownloader(bean, tmpPath, companyId, productId);
        executor.execute(autoTask);
        executor.shutdown();
    }

    /** 解析Policy.json文件 */
    private void parsePolicyJson() {

        if (cancelled) {
            return;
        }

        // With a payload the parser reads the freshly written temp text; without one it reads the
        // stored JSON file through readDecryptedText with the device id.
        String localPath = "";
        if (hasJsonPayload) {
            localPath = ProductPaths.getJsonTempPath("" + companyId, "" + productId);

        } else {
            localPath = ProductPaths.getJsonPath("" + companyId, "" + productId);
        }
        File file = new File(localPath);
        // This reports message 27 and sets mState to 27, so no finish follows.
        if (!file.exists()) {
            mState = 27;
            Bundle bundle = new Bundle();
            bundle.putString("error", "没有需要下载的资源");
            Message msg = new Message();
            msg.what = 27;
            msg.setData(bundle);
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
            return;
        }

        FileInputStream inputStream = null;
        try {
            String jsonString;
            if (hasJsonPayload) {
                inputStream = FileStreams.openFileInputStream(localPath); // Parse Json txt file
                jsonString = FileStreams.readStreamAsString(inputStream);
            } else {
                FileOperations fileOps = new FileOperations();
                jsonString = fileOps.readDecryptedText(localPath, DeviceUtils.getUniqueDeviceId());
            }
            // Expects a top-level object holding a "productObj" array. A missing key or a
            // different shape throws and is reported below as "解析出错".
            JsonElement el = new JsonParser().parse(jsonString);
            String jsonArrStr = el.getAsJsonObject().get("productObj").getAsJsonArray().toString();

            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            Type type = new TypeToken<ArrayList<PolicyNodeMeta>>() {
            }.getType();
            ArrayList<PolicyNodeMeta> nodes = gson.fromJson(jsonArrStr, type);
            // Looks up only three fields, case-insensitively; each one found adds a bean whose URL
            // is the node's EString value, and the cast fails if the value has another type.
            isPolicyMode = true;
            PolicyNodeMeta node;
            node = getNodeByFieldName("policyTermURL", nodes);
            if (node != null) {
                fileTypeBeans.add(new FileTypeBean(((EString)node.getEBTValue()).getValue(), "policyTermURL"));

            }
            node = getNodeByFieldName("ERuleURL", nodes);
            if (node != null) {
                fileTypeBeans.add(new FileTypeBean(((EString)node.getEBTValue()).getValue(), "ERuleURL"));

            }
            node = getNodeByFieldName("chapterURL", nodes);
            if (node != null) {
                fileTypeBeans.add(new FileTypeBean(((EString)node.getEBTValue()).getValue(), "chapterURL"));

            }
            if (productInfo.Thumbnail != null) {
                fileTypeBeans.add(new FileTypeBean(productInfo.Thumbnail, "thumbnail"));
            }


            // Registers an empty task list for every bean URL, which createDownloaders needs
            // before it runs.
            fileCount = fileTypeBeans.size();
            for (FileTypeBean bean : fileTypeBeans) {
                downloadersByUrl.put(bean.getStrUrl(), new ArrayList<DownloadTask>());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            mState = 27;
            Bundle bundle = new Bundle();
            bundle.putString("error", "解析出错");
            Message msg = new Message();
            msg.what = 27;
            msg.setData(bundle);

            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
        } finally {
            if (inputStream != null) {
                try {
                    FileStreams.closeStream(inputStream);
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            // 已报告错误时不再向上抛出
            if (mState == 27) {
                return;
            }
        }
    }

    /**
     * Recomputes every counter from scratch by reading all tasks, so each call reflects only the
     * tasks' current state. hasPendingRetry is set when a failure is seen and is never cleared
     * here.
     */
    public void updateProgress() {
        downloadedBytes = 0;
        finishedCount = 0;
        finishedFileCount = 0;
        failedFileCount = 0;
        for (DownloadTask task : downloaders) {
            downloadedBytes += task.getProgress();
            if (task.isCompleted()) {
                finishedCount++;
            }
            if (task.isFailed()) {
                failedFileCount++;
            }
            // failedFileCount counts tasks, not files, despite its name; one failed task is enough
            // to make the monitor report an error.
            if (task.isFailed()) {
                hasPendingRetry = true;
            }
        }
        // A file counts as finished only when every task under its URL is complete; a URL with an
        // empty task list counts as finished.
        for (FileTypeBean fileBean : fileTypeBeans) {
            boolean allCompleted = true;
            for (DownloadTask downloader : downloadersByUrl.get(fileBean.getStrUrl())) {
                if (!downloader.isCompleted()) {
                    allCompleted = false;
                }
            }
            if (allCompleted) {
                finishedFileCount++;
            }
        }
    }

    /**
     * Runs after all downloads finish, or directly when there is no payload. It passes the JSON
     * temp file and each downloaded file to their post-processing. It then sends message 26 with
     * the version numbers.
     */
    private void finishDownload() {
        // The temp path equals the path written in downloadPolicyJson; the device id is passed for
        // both key arguments.
        if (this.hasJsonPayload) {
            final String localPath = ProductPaths.getJsonPath("" + companyId, "" + productId);
            FileOperations fileOps = new FileOperations();
            fileOps.decryptFile(localPath + ".temp", uniqueDeviceId, uniqueDeviceId);
        }

        String localPath;
        // Reset so that picture beans map to the same indexed paths they were downloaded to in
        // createDownloaders.
        catalogueIndex = 0;
        for (FileTypeBean fileTypeBean : fileTypeBeans) {
            localPath = getLocalPath(fileTypeBean);
            processDownloadedFile(fileTypeBean, localPath);
        }
        int prodVer, resVer;
        mState = 26;
        bundle.putString("finish", "下载完成");
        // "" and null give 0, and the bundle key is then left out. A non-numeric string makes
        // parseInt throw, which run() catches and reports as "下载失败" with code 4.
        if (productVersion != null && !productVersion.isEmpty()) {
            prodVer = Integer.parseInt(productVersion);
        } else {
            prodVer = 0;
        }
        if (resourceVersion != null && !resourceVersion.isEmpty()) {
            resVer = Integer.parseInt(resourceVersion);
        } else {
            resVer = 0;
        }
        if (prodVer != 0) {
            bundle.putInt("ProductVersion", prodVer);
        }
        if (resVer != 0) {
            bundle.putInt("ResourceVersion", resVer);
        }

        // cleanupOldFiles does nothing while cleanupStartIndex is 0.
        if (this.isPolicyMode) {
            cleanupOldFiles();
        }

        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 26;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Cancels and interrupts every task, marks state 25 and interrupts this thread so that any
     * sleep in monitorProgress ends. Exceptions are only logged.
     */
    public void cancel() {
        try {
            cancelled = true;
            for (DownloadTask downloader : downloaders) {
                downloader.cancel();
                downloader.interrupt();
            }

            mState = 25;
            this.interrupt();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /** 监视下载进度 */
    private void monitorProgress() {
        // flag alternates between two steps: a report step that sends the last computed counts,
        // and a refresh step that checks the network and calls updateProgress. The first report
        // therefore uses the zeros left before any refresh, for example 0 of 4, and it simply
        // sleeps and sends progress.
        boolean running = true;
        boolean flag = true;
        while (running && !cancelled) {
            // This bundle is local to the report step, so the network-loss branch below writes its
            // error into the shared field bundle instead.
            if (flag) {
                Bundle bundle = new Bundle();
                bundle.putDouble("downloadLenth", downloadedBytes);
                bundle.putInt("fileNum", fileCount);
                bundle.putInt("downFileNum", finishedFileCount);
                bundle.putDouble("fileTotalSize", totalBytes);
                if (failedFileCount == 0) {
                    // Zero downloaded out of zero total, with no files, counts as finished.
                    if (downloadedBytes < totalBytes || fileCount != finishedFileCount) {
                        // Waits 100 ms between reports. An interrupt from cancel ends the sleep
                        // early, and the cancelled check then stops the loop.
                        flag = false;
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        if (mHandler != null && !cancelled) {
                            Message msg = new Message();
                            msg.what = 22;
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        // Sends a final 100% progress message before the finish message that
                        // finishDownload sends.
                        if (mHandler != null && !cancelled) {
                            Message msg = new Message();
                            msg.what = 22;
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                        this.finishDownload();
                        break;
                    }
                } else {
                    // Any failed task ends the whole download; cancel sets mState to 25, which the
                    // next line replaces with 27.
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 27;
                        bundle.putString("error", "下载失败");
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                    this.cancel();
                    mState = 27;
                    break;
                }
            } else {
                // Only a complete loss of connection is checked here; the server-reachability
                // probe from run() is not repeated.
                if (NetworkUtil.getConnectedNetworkType() == -1) {

                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 27;
                        bundle.putString("error", "网络异常，请检查手机网络设置");
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                    this.cancel();
                    mState = 27;
                    break;
                } else {
                    updateProgress();
                    flag = true;
                }
            }
        }
    }

    /**
     * Puts the text and code into the shared bundle and sends message 27; setting mState is left
     * to the caller.
     */
    private void sendError(String errorStr, int errorNum) {
        bundle.putString("error", errorStr);
        bundle.putInt("error_num", errorNum);
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 27;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Maps a bean's file type to its local target path, and returns null for any type not listed,
     * such as "companyVid". Only the picture branch has a side effect, so callers must walk the
     * beans in the same order after resetting catalogueIndex.
     */
    private String getLocalPath(FileTypeBean fileTypeBean) {
        if ("policyJOSN".equals(fileTypeBean.getFileType())) {
            return ProductPaths.getJsonPath(companyId, productId);
        } else if ("chapterURL".equals(fileTypeBean.getFileType())) {
            return ProductPaths.getListPath(companyId, productId);
        } else if ("catloguePictureURL".equals(fileTypeBean.getFileType())) {
            // The first picture bean gets index 0, the next 1, and so on within one pass.
            String localPath = ProductPaths.getPicturePath(companyId, productId, catalogueIndex);
            catalogueIndex++;
            return localPath;
        } else if ("ERuleURL".equals(fileTypeBean.getFileType())) {
            return ProductPaths.getRulePath(companyId, productId);
        } else if ("policyTermURL".equals(fileTypeBean.getFileType())) {
            return ProductPaths.getTermPath(companyId, productId);
        } else if ("JAR".equals(fileTypeBean.getFileType())) {
            return ProductPaths.getRootDir();
        } else if ("thumbnail".equals(fileTypeBean.getFileType())) {
            return ProductPaths.getThumbnailPath(companyId, productId);
        } else if ("AreaBenefit".equalsIgnoreCase(fileTypeBean.getFileType())) {
            return ProductPaths.getResourcePath(companyId, productId, fileTypeBean.getStrUrl());
        } else if ("logo".equals(fileTypeBean.getFileType())) {
            return ProductPaths.getLogoPath(companyId);
        } else if ("companyPic".equalsIgnoreCase(fileTypeBean.getFileType())) {//公司介绍图片
            return ProductPaths.getImagePath(companyId, fileTypeBean.getIndex());
        } else if ("interpretation".equalsIgnoreCase(fileTypeBean.getFileType())) {//语音解说
            return ProductPaths.getInterpretationPath(companyId, productId);
        }  else if ("other".equals(fileTypeBean.getFileType())) {//附件
            // Uses the text after the last '/': "a/b/c.pdf" gives "c.pdf", and a URL with no '/'
            // gives the whole string, because lastIndexOf returns -1.
            String strUrl = fileTypeBean.getStrUrl();
            String suffix = strUrl.substring(strUrl.lastIndexOf('/') + 1);
            return ProductPaths.getAttachmentPath(companyId, productId, suffix);
        }
        else if ("card_thumbnail".equals(fileTypeBean.getFileType())) {//card thumbnail
            String strUrl = fileTypeBean.getStrUrl();
            String suffix = strUrl.substring(strUrl.lastIndexOf('/') + 1);
            return ProductPaths.getTempPath(strUrl);
        } else if ("RateTableDBUrl".equals(fileTypeBean.getFileType())) {// 费率表
            return ProductPaths.getProductDbPath(companyId, productId);
        } else if ("proposal_benefit_attachment_zip_db".equals(fileTypeBean.getFileType())) {// 计划书附件压缩包

            String strUrl = fileTypeBean.getStrUrl();
            String fileName = strUrl.substring(strUrl.lastIndexOf('/') + 1);
            return ProductPaths.getZipPath(companyId, productId, fileName);
        }

        return null;
    }

    /** 处理下载的文件，例如解密、解压等 */
    private void processDownloadedFile(FileTypeBean fileTypeBean, String localPath) {
        FileOperations fileOps=new FileOperations();


        if ("other".equalsIgnoreCase(fileTypeBean.getFileType())
                || "catloguePictureURL".equalsIgnoreCase(fileTypeBean.getFileType())
                || "thumbnail".equalsIgnoreCase(fileTypeBean.getFileType())
                || "AreaBenefit".equalsIgnoreCase(fileTypeBean.getFileType())
                || "companyPic".equalsIgnoreCase(fileTypeBean.getFileType())
                || "companyVid".equalsIgnoreCase(fileTypeBean.getFileType())
                || "logo".equalsIgnoreCase(fileTypeBean.getFileType())
                || "card_thumbnail".equalsIgnoreCase(fileTypeBean.getFileType())) {
            // 这些文件无需处理
        } else if ("JAR".equalsIgnoreCase(fileTypeBean.getFileType())) {
            FileUtils.copyFile(localPath + ".temp", localPath);
        } else if ("interpretation".equalsIgnoreCase(fileTypeBean.getFileType())) {
            String path = localPath + ".temp";
            // Index "0" reads localPath + ".temp"; index "2" reads localPath + ".temp2", matching
            // the index assigned when the bean was queued.
            if (!"0".equals(fileTypeBean.getIndex())) {
                path = localPath + ".temp" + fileTypeBean.getIndex();
            }
            fileOps.unzipFile(path, uniqueDeviceId);
        } else if ("RateTableDBUrl".equalsIgnoreCase(fileTypeBean.getFileType())) {// 复制临时文件
            FileUtils.copyFile(localPath + ".temp", localPath);
            String rateFileDir = "";
            // Takes the parent directory using the platform separator, for example "/x/y/rate.db"
            // gives "/x/y". A path without that separator makes lastIndexOf return -1 and
            // substring throw.
            if ((File.separator).equals("/")) {
                rateFileDir = localPath.substring(0, localPath.lastIndexOf("/"));
            } else {
                rateFileDir = localPath.substring(0, localPath.lastIndexOf("\\"));
            }
            String tempFileDir = rateFileDir + File.separator + "temp";
            FileUtils.createDir(tempFileDir);
            try {
                ArchiveExtractor.extract(localPath, tempFileDir);
                File file = new File(tempFileDir);
                if (FileUtils.isDirectory(file)) {
                    File[] files = file.listFiles();
                    // Keeps only the first entry whose name contains ".db", in listing order,
                    // which File.listFiles does not fix. The temp directory is removed only when
                    // extraction gets this far, and errors are logged and not reported.
                    for (File tempFile : files) {
                        if (tempFile.getName().contains(".db")) {
                            FileUtils.writeToFile(FileStreams.openFileInputStream(tempFile.getAbsolutePath()), rateFileDir + File.separator + ProductPaths.getRateDbFileName());
                            break;
                        }
                    }
                    FileUtils.deleteFile(tempFileDir);
                }
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        } else if ("proposal_benefit_attachment_zip_db".equalsIgnoreCase(fileTypeBean.getFileType())) {// 复制临时文件
            FileUtils.copyFile(localPath + ".temp", localPath);
            String rateFileDir = "";
            if ((File.separator).equals("/")) {
                rateFileDir = localPath.substring(0, localPath.lastIndexOf("/"));
            } else {
                rateFileDir = localPath.substring(0, localPath.lastIndexOf("\\"));
            }
            String tempFileDir = rateFileDir + File.separator + "temp";
            FileUtils.createDir(tempFileDir);
            try {
                String fileName = fileTypeBean.getFilePath();
                ArchiveHelper.unzip(new File(localPath), tempFileDir);
                File file = new File(tempFileDir);
                if (FileUtils.isDirectory(file)) {
                    File[] files = file.listFiles();
                    for (File tempFile : files) {
                        if (tempFile.getName().contains(".db")) {
                            FileUtils.writeToFile(FileStreams.openFileInputStream(tempFile.getAbsolutePath()), rateFileDir + File.separator + ProductPaths.getDbFileName(fileName));
                            break;
                        }
                    }
                    FileUtils.deleteFile(tempFileDir);
                }
            } catch (ZipException zipex) {
                ThrowableExtension.printStackTrace(zipex);
            } catch (IOException ioex) {
                ThrowableExtension.printStackTrace(ioex);
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        } else {
            // Every other type, including the three policy files, is handed to decryptFile with
            // its ".temp" path and the device id.
            fileOps.decryptFile(localPath + ".temp", uniqueDeviceId, uniqueDeviceId);
        }
    }

    /**
     * Returns the first non-null node whose field name matches, ignoring case, or null when none
     * matches or the name is empty; nodes must not be null.
     */
    public static PolicyNodeMeta getNodeByFieldName(String fieldName, ArrayList<PolicyNodeMeta> nodes) {
        if (StringUtils.isEmpty(fieldName)) {
            return null;
        }
        for (int i = 0; i < nodes.size(); i++) {
            PolicyNodeMeta node = nodes.get(i);
            if (node != null && fieldName.equalsIgnoreCase(node.getFieldName())) {
                return node;
            }
        }
        return null;
    }

    /**
     * Stays 0 in this class, which keeps cleanupOldFiles from deleting anything.
     */
    private int cleanupStartIndex = 0;

    /**
     * Deletes picture files at consecutive indexes starting at cleanupStartIndex and stops at the
     * first index with no file.
     */
    private void cleanupOldFiles() {
        if (cleanupStartIndex > 0) {
            int index = cleanupStartIndex;
            String localPath = ProductPaths.getPicturePath(companyId, productId, index);
            File file = new File(localPath);
            while (file.exists()) {
                file.delete();
                index++;
                localPath = ProductPaths.getPicturePath(companyId, productId, index);
                file = new File(localPath);
            }
        }
    }


}
